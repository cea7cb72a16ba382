/*
 * Draws sample animation 0 through the image-backed Graphics and checks single pixels. Each test
 * gets a fresh 64x32 image and frame table, with the enemy placed at (20, 8). A pixel reading 0
 * was never drawn, since a new image starts fully transparent.
 */
package com.engine.gfx.anim;

import static org.junit.Assert.*;

import com.engine.gfx.Frame;

import game.Config;
import game.GameData;
import game.view.Camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mr.ui.gfx.Graphics;

import org.junit.Before;
import org.junit.Test;

/**
 * Drawing sample animation 0: pose 0 puts the 8x8 body (black left column) at (0, 4) and the 8x4
 * hat (white left column) at (0, 0); pose 1 puts them at (1, 4) and (2, 0). Action 1 faces left.
 */
public class PositionedAnimationTest {

	private static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF, RED = 0xFFCC2222, GREEN = 0xFF22AA22;

	private PositionedAnimation enemy;
	private BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
	private Graphics graphics = new Graphics(image);

	@Before
	public void loadAnimation() {
		GameData.frames = new Frame[4];
		Animation.setFrames(GameData.frames);
		Animation[] animations = Animation.loadAnimations("anim.pak", new int[] { 0 }, new Animation[3], GameData.frames);
		enemy = new PositionedAnimation(animations[0], 20, 8);
	}

	@Test
	public void drawsAtPositionMirroredWhenFacingLeft() {
		enemy.draw(graphics);
		// Pose 0 puts the body at offset (0, 4), so its black column lands at (20, 12).
		assertEquals(BLACK, image.getRGB(20, 12));
		assertEquals(WHITE, image.getRGB(20, 8));
		enemy.setAction(1);
		enemy.setPosition(50, 8);
		enemy.draw(graphics);
		// the body covers 51..58 unflipped, so 41..48 mirrored, its black column at 48
		assertEquals(RED, image.getRGB(41, 12));
		assertEquals(BLACK, image.getRGB(48, 12));
		// The hat at dx 2, width 8, mirrors to 50 - 2 - 8 = 40, covering 40..47, so its white left
		// column ends at 47.
		assertEquals(WHITE, image.getRGB(47, 8));
		assertEquals(0, image.getRGB(51, 12));
	}

	@Test
	public void drawsOnePoseByIndex() {
		// Pose 1 shifts the body to dx 1 and the hat to dx 2, leaving x = 20 untouched.
		enemy.drawWithFlag(graphics, 1);
		assertEquals(0, image.getRGB(20, 12));
		assertEquals(BLACK, image.getRGB(21, 12));
		assertEquals(WHITE, image.getRGB(22, 8));
	}

	@Test
	public void suitShowsItemFrameUntilCleared() {
		// Item 1 on part 0 swaps the body for its alternate frame; the hat, part 1, keeps its
		// white column.
		enemy.setSuit2(0, 1);
		enemy.drawWithSuit(graphics, enemy.getSuit());
		assertEquals(GREEN, image.getRGB(21, 12));
		assertEquals(WHITE, image.getRGB(20, 8));
		enemy.clear();
		assertNull(enemy.getSuit());
	}

	@Test
	public void setSuit2WithoutAnimationChangesNothingAndPrintsOnlyInDebug() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured, then System.out and Config.debug are restored in finally, even if an
		// assertion fails.
		System.setOut(new PrintStream(printed));
		try {
			PositionedAnimation empty = new PositionedAnimation();
			Config.debug = false;
			empty.setSuit2(0, 1);
			assertEquals(0, printed.size());
			Config.debug = true;
			empty.setSuit2(0, 1);
			assertNull(empty.getSuit());
		} finally {
			Config.debug = false;
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("suitInfo = null"));
	}

	@Test
	public void drawsAgainstCamera() {
		Camera.offsetX = 5;
		Camera.offsetY = 3;
		// The camera offset is subtracted: (25, 11) minus (5, 3) gives (20, 8), the first test's
		// spot.
		enemy.setPosition(25, 11);
		enemy.drawWithSuitOffset(graphics, null);
		assertEquals(BLACK, image.getRGB(20, 12));
	}
}
