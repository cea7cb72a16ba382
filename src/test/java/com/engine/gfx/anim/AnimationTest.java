/*
 * Tests the animation loader on the sample assets through one shared frame table. Before each test
 * a fresh four-slot array is wired into both GameData.frames and Animation; the tests then load,
 * ensure or release and check which animation and frame slots are filled or empty.
 */
package com.engine.gfx.anim;

import static org.junit.Assert.*;

import com.engine.gfx.Frame;
import com.engine.io.AssetStore;

import game.GameData;
import game.stats.FrameStats;

import org.junit.Before;
import org.junit.Test;

/**
 * Loading and releasing, on the sample assets: animation 0 uses frames 0 and 1 (frame 2 is its
 * suit item), animation 1 frame 3, animation 2 frame 1.
 */
public class AnimationTest {

	private Frame[] frames;

	/**
	 * Both holders must get the same array, because drawPose looks frames up in GameData.frames
	 * right after ensureLoaded fills them.
	 */
	@Before
	public void wireFrameTable() {
		frames = new Frame[4];
		GameData.frames = frames;
		Animation.setFrames(frames);
	}

	@Test
	public void loadsChosenAnimationsAndTheirFramesFromPackedFile() {
		// FrameStats counters are static and keep growing across tests, so only the change from
		// these entry values is checked.
		int samples = FrameStats.sampleCount;
		long total = FrameStats.total;
		Animation[] animations = Animation.loadAnimations("anim.pak", new int[] { 2, 0 }, new Animation[3], frames);
		// Only ids 2 and 0 were asked for, so slot 1 stays empty.
		assertNull(animations[1]);
		// animation 0 has a 9999 header of format 203; animation 2 reads with that format
		assertArrayEquals(new short[] { 11, 12 }, animations[0].pairShorts);
		assertEquals(200, animations[0].frameShorts[0]);
		assertEquals(5, animations[2].frameShorts[0]);
		assertEquals(samples + 5, FrameStats.sampleCount);
		assertEquals(total + 211, FrameStats.total);
		assertEquals(8, frames[0].width);
		assertEquals(4, frames[1].height);
		// Frame 2 is only a suit item and frame 3 belongs to animation 1, so neither is read.
		assertNull(frames[2]);
		assertNull(frames[3]);
	}

	@Test
	public void loadsEachFrameFromItsOwnFileKeepingThosePresent() throws Exception {
		GameData.animationCount = 3;
		GameData.typeAnimations = new short[][] { { 2, 0, 2 } };
		// Slot 1 is filled before loading; the assertSame below shows the loader keeps that object
		// instead of reading a new one.
		Frame kept = Frame.read(AssetStore.open("ani/1.am"));
		frames[1] = kept;
		Animation[] animations = Animation.loadAnimations(new String("animation.bin"), Animation.collectIndices(0),
				new Animation[3], frames);
		assertNotNull(animations[0]);
		assertNull(animations[1]);
		assertNotNull(animations[2]);
		assertEquals(8, frames[0].height);
		assertSame(kept, frames[1]);
		assertNull(frames[3]);
	}

	@Test
	public void missingAssetLeavesAnimationsUnloaded() {
		// No checked exception escapes: the missing file just leaves every slot empty.
		Animation[] animations = Animation.loadAnimations("missing.pak", new int[] { 0 }, new Animation[3], frames);
		assertNull(animations[0]);
		assertNull(frames[0]);
	}

	@Test
	public void ensureLoadedLoadsOneFrameInRange() {
		Animation.ensureLoaded(2);
		// Indices 4 and -1 lie outside the four slots; the final assertion shows they change
		// nothing.
		Animation.ensureLoaded(4);
		Animation.ensureLoaded(-1);
		assertEquals(8, frames[2].width);
		assertArrayEquals(new Frame[] { null, null, frames[2], null }, frames);
	}

	@Test
	public void releasesListedAnimationsAndTheirFrames() {
		Animation[] animations = Animation.loadAnimations("anim.pak", new int[] { 0, 2 }, new Animation[3], frames);
		Animation.ensureLoaded(3);
		// Id 0 is listed twice; its frames 0 and 1 empty, while frame 3, loaded separately, stays.
		Animation.releaseFrames(new int[] { 0, 0 }, animations, frames);
		assertNull(animations[0]);
		assertNotNull(animations[2]);
		assertNull(frames[0]);
		assertNull(frames[1]);
		assertNotNull(frames[3]);
	}

	@Test
	public void collectsEachIdOnceAscending() {
		GameData.animationCount = 70;
		GameData.typeAnimations = new short[][] { { 65, 3, 65 } };
		// 65 appears twice and 3 once; the result lists each once, ascending.
		assertArrayEquals(new int[] { 3, 65 }, Animation.collectIndices(0));
	}
}
