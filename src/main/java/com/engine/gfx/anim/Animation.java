/*
 * Loads animation records from a binary asset and tracks which frames they reference, so that only
 * those frames get read or released. loadAnimations picks one of two loaders: a combined stream
 * whose frame data follows the animation table, or a default archive whose frames sit in per-index
 * files. Both loaders sort the requested indices, read matching records through readFrom, skip the
 * others by offset differences, then flag referenced frames through markUsed. The static frames
 * array and format are shared by every instance, and format stays at the value from the last
 * versioned header read. releaseFrames undoes a load by clearing the listed animations and
 * releasing the flagged frames.
 */
package com.engine.gfx.anim;

import com.engine.io.AssetStore;

import com.engine.gfx.Frame;

import game.GameData;

import java.io.DataInputStream;
import java.io.IOException;

public final class Animation {

	public static Frame[] frames;
	public static short format = 0;
	static int loadCount = 0;

	public short partCount, frameCount;

	protected short intCount, pointCount, stampCount, vertexCount, boneCount, slotCount, keyCount;

	protected short[] partKeys, overrideKeys;

	public short[] frameCoords;

	protected short[] pairShorts, boneData, slotData, cachedValues;

	protected short[][] partLinks;

	public short[][] partAlternates;

	protected byte[] vertexIds, pointFlags, pointBytes, keyData,
			frameByteA, frameByteB, frameByteC, frameByteD,
			frameByteE, frameByteF;

	public byte[] vertexFlags;

	protected short[] frameShorts;

	protected int[] stamps, intValues;

	protected short[] pointOffsets;

	public short[] vertexOffsets;

	/**
	 * Reads one record in a fixed field order, and every array is sized from a count read just
	 * before it, so the order must match the writer exactly; the point and vertex offset tables
	 * hold count + 1 entries.
	 */
	private void readFrom(DataInputStream reader) throws IOException {
		short header = reader.readShort();

		// 9999 marks a header carrying the format version
		if (header == 9999) {
			format = reader.readShort();
			partCount = reader.readShort();
		} else {
			partCount = header;
		}
		partKeys = new short[partCount];
		overrideKeys = new short[partCount];
		partLinks = new short[partCount][];
		partAlternates = new short[partCount][];
		for (int i = 0; i < partCount; i++) {
			partKeys[i] = reader.readShort();
			overrideKeys[i] = partKeys[i];
		}
		for (int i = 0; i < partCount; i++) {
			short linkCount = reader.readShort();
			partLinks[i] = new short[linkCount];
			for (int j = 0; j < linkCount; j++) {
				partLinks[i][j] = reader.readShort();
			}
		}
		for (int i = 0; i < partCount; i++) {
			byte altCount = reader.readByte();
			partAlternates[i] = new short[altCount];
			for (int j = 0; j < altCount; j++) {
				partAlternates[i][j] = reader.readShort();
			}
		}
		intCount = reader.readShort();
		intValues = new int[intCount];
		for (int i = 0; i < intCount; i++)
			intValues[i] = reader.readInt();
		pointCount = reader.readShort();
		pointBytes = new byte[pointCount << 1];
		reader.read(pointBytes);
		pointFlags = new byte[pointCount];
		reader.read(pointFlags);
		pointOffsets = new short[pointCount + 1];
		for (int i = 0; i < pointOffsets.length; i++) {
			pointOffsets[i] = reader.readShort();
		}
		stampCount = reader.readShort();
		stamps = new int[stampCount];
		pairShorts = new short[stampCount << 1];
		for (int i = 0; i < stampCount; i++) {
			stamps[i] = reader.readInt();
			// Pair shorts exist only in versioned records; otherwise pairShorts stays zero-filled.
			if (header == 9999) {
				pairShorts[i << 1] = reader.readShort();
				pairShorts[(i << 1) + 1] = reader.readShort();
			}
		}
		vertexCount = reader.readShort();
		vertexIds = new byte[vertexCount];
		reader.read(vertexIds);
		vertexFlags = new byte[vertexCount];
		reader.read(vertexFlags);
		vertexOffsets = new short[vertexCount + 1];
		for (int i = 0; i < vertexOffsets.length; i++)
			vertexOffsets[i] = reader.readShort();
		frameCount = reader.readShort();

		// Per-frame byte fields exist from format 202 and frameShorts from 203, otherwise they
		// stay null; since format is static, an unversioned record read after a versioned one
		// still uses the earlier format.
		if (format >= 202) {
			frameByteA = new byte[frameCount];
			frameByteB = new byte[frameCount];
			frameByteC = new byte[frameCount];
			frameByteD = new byte[frameCount];
			frameByteE = new byte[frameCount];
			frameByteF = new byte[frameCount];
			if (format >= 203) {
				frameShorts = new short[frameCount];
			}
			for (int i = 0; i < frameCount; i++) {
				frameByteA[i] = reader.readByte();
				frameByteB[i] = reader.readByte();
				frameByteC[i] = reader.readByte();
				frameByteD[i] = reader.readByte();
				frameByteE[i] = reader.readByte();
				frameByteF[i] = reader.readByte();
				if (format >= 203) {
					// Read unsigned, so the stored value is in the range 0..255.
					frameShorts[i] = (short) reader.readUnsignedByte();
					game.stats.FrameStats.begin();
					game.stats.FrameStats.record(frameShorts[i]);
				}
			}
		}

		// Two coordinates per frame.
		frameCoords = new short[frameCount << 1];
		for (int i = 0; i < frameCoords.length; i++)
			frameCoords[i] = reader.readShort();
		boneCount = reader.readShort();
		slotCount = reader.readShort();
		// Four shorts per bone entry and four per slot entry.
		boneData = new short[boneCount << 2];
		slotData = new short[slotCount << 2];
		for (int i = 0; i < boneData.length; i++)
			boneData[i] = reader.readShort();
		for (int i = 0; i < slotData.length; i++)
			slotData[i] = reader.readShort();
		keyCount = reader.readShort();
		// Five bytes per key entry.
		keyData = new byte[keyCount * 5];
		reader.read(keyData);
		// Called here so the zero-filled cache of length partCount exists from load time; the
		// returned copy is discarded.
		copyCachedValues();
	}

	/**
	 * In-place bubble sort of the caller's array, so {5,2,9} becomes {2,5,9}; the loaders rely on
	 * ascending order to match indices against the stream in a single pass.
	 */
	private static void sortAscending(int[] array) {
		int i, k;
		for (i = 1; i < array.length; i++) {
			for (k = array.length - 1; k >= i; k--) {
				if (array[k] < array[k - 1]) {
					final int temp = array[k - 1];
					array[k - 1] = array[k];
					array[k] = temp;
				}
			}
		}
	}

	public static void releaseFrames(int[] usedIndices, Animation[] animations, Frame[] frames) {
		// One bit per frame in 64-bit words, so 130 frames need 3 longs.
		long[] usedBits = new long[frames.length / 64 + 1];
		for (int i = 0; i < usedIndices.length; i++) {
			if (animations[usedIndices[i]] != null) {
				animations[usedIndices[i]].markUsed(usedBits);
				animations[usedIndices[i]].clearData();
				animations[usedIndices[i]] = null;
			}
		}
		for (int i = 0; i < frames.length; i++) {
			// Frame i maps to bit i % 64 of word i / 64, so frame 70 is bit 6 of word 1.
			if ((usedBits[i / 64] & 1L << i % 64) != 0 && frames[i] != null) {
				frames[i].release();
				frames[i] = null;
			}
		}
	}

	// sets the bit of every frame referenced by this animation's parts
	private void markUsed(long[] bits) {
		for (int i = 0; i < partKeys.length; i++) {
			// loadCount counts every part marked across calls; loadFromDefault resets it before
			// marking.
			loadCount++;
			bits[partKeys[i] / 64] |= 1L << partKeys[i] % 64;
		}
	}

	public static void setFrames(Frame[] newFrames) {
		frames = newFrames;
	}

	/**
	 * Only the exact name "animation.bin" routes to the default archive, which ignores the name;
	 * any other name is opened as a combined stream.
	 */
	public static Animation[] loadAnimations(String file, int[] indices, Animation[] animations, Frame[] frames) {
		return !"animation.bin".equals(file) ? loadFromStream(file, indices, animations, frames)
				: loadFromDefault(indices, animations, frames);
	}

	public static Frame[] getFrames() {
		return frames;
	}

	/**
	 * Turns a type's animation id list into sorted, distinct ids through a bitmap, so {7,3,7}
	 * yields {3,7}; the first pass counts set bits to size the result and the second fills it.
	 */
	public static int[] collectIndices(int enemyType) {
		long[] bitmap = new long[GameData.animationCount / 64 + 1];
		for (int i = GameData.typeAnimations[enemyType].length - 1; i >= 0; i--) {
			final short animId = GameData.typeAnimations[enemyType][i];
			bitmap[animId / 64] |= 1L << animId % 64;
		}
		int totalUsed = 0;
		for (int i = 0; i < GameData.animationCount; i++) {
			if ((bitmap[i / 64] & 1L << i % 64) != 0)
				totalUsed++;
		}
		int resultIndex = 0;
		int[] result = new int[totalUsed];
		for (int i = 0; i < GameData.animationCount; i++) {
			if ((bitmap[i / 64] & 1L << i % 64) != 0) {
				result[resultIndex] = i;
				resultIndex++;
			}
		}
		return result;
	}

	private static Animation[] loadFromStream(String file, int[] indices, Animation[] animations, Frame[] frames) {
		try (DataInputStream reader = AssetStore.open(file)) {
			long[] bits = new long[frames.length / 64 + 1];
			short animCount = reader.readShort();
			short frameCount = reader.readShort();
			int[] animOffsets = new int[animCount + 1];
			for (int i = 0; i < animOffsets.length; i++)
				animOffsets[i] = reader.readInt();
			sortAscending(indices);
			int indexPointer = 0;
			// Walks animation slots in stream order and reads a record when the slot equals the
			// next sorted index.
			for (int i = 0; i < animations.length; i++) {
				if (indices.length > 0 && i == indices[indexPointer]) {
					animations[i] = new Animation();
					animations[i].readFrom(reader);
					indexPointer++;
					// The pointer is clamped to the last index so it never runs past the array;
					// the last index has already matched, so no later slot matches again.
					if (indexPointer >= indices.length - 1)
						indexPointer = indices.length - 1;
				} else if (i < animCount) {
					// Skipping the difference of adjacent offsets keeps the stream aligned on the
					// next record; slots at or past animCount consume nothing.
					reader.skip(animOffsets[i + 1] - animOffsets[i]);
				}
			}
			// The frame offset table follows the animation records.
			int[] frameOffsets = new int[frameCount + 1];
			for (int i = 0; i < frameOffsets.length; i++)
				frameOffsets[i] = reader.readInt();
			for (int i = 0; i < indices.length; i++) {
				animations[indices[i]].markUsed(bits);
			}
			// Flagged frames are decoded and the rest skipped, stopping at the shorter of the
			// frames array and the offset table.
			for (int i = 0; i < frames.length && i < frameOffsets.length - 1; i++) {
				if ((bits[i / 64] & 1L << i % 64) != 0) {
					frames[i] = Frame.read(reader);
				} else {
					reader.skip(frameOffsets[i + 1] - frameOffsets[i]);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// Runs on success and on failure; exceptions are only printed, and the array is
			// returned partly filled.
			AssetStore.release();
		}
		return animations;
	}

	/**
	 * Loads one frame from its own file into GameData.frames if it is still null; an index outside
	 * the array loads nothing.
	 */
	public static void ensureLoaded(final int frameIndex) {
		try {
			DataInputStream reader;
			for (int i = 0; i < GameData.frames.length; i++)
				if (i == frameIndex && GameData.frames[i] == null) {
					reader = AssetStore.open("ani/" + i + ".am");
					GameData.frames[i] = Frame.read(reader);
					AssetStore.release();
					reader.close();
				}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			AssetStore.release();
		}
	}

	private static Animation[] loadFromDefault(int[] indices, Animation[] animations, Frame[] frames) {
		try {
			DataInputStream reader = AssetStore.open("ani/ani.a");
			long[] bits = new long[frames.length / 64 + 1];
			short animCount = reader.readShort();
			// The frame count is read only to advance the stream, because this archive stores
			// frames in per-index files.
			reader.readShort();
			int[] animOffsets = new int[animCount + 1];
			for (int i = 0; i < animOffsets.length; i++)
				animOffsets[i] = reader.readInt();
			sortAscending(indices);
			int indexPointer = 0;
			for (int i = 0; i < animations.length; i++) {
				if (indices.length > 0 && i == indices[indexPointer]) {
					animations[i] = new Animation();
					animations[i].readFrom(reader);
					indexPointer++;
					if (indexPointer >= indices.length - 1)
						indexPointer = indices.length - 1;
				} else if (i < animCount) {
					reader.skip(animOffsets[i + 1] - animOffsets[i]);
				}
			}
			loadCount = 0;
			for (int i = 0; i < indices.length; i++) {
				animations[indices[i]].markUsed(bits);
			}
			AssetStore.release();
			reader.close();
			// each referenced frame lives in its own file
			for (int i = 0; i < frames.length; i++) {
				// Only flagged frames not already present are opened, so a repeated load reuses
				// existing frames.
				if ((bits[i / 64] & 1L << i % 64) != 0 && frames[i] == null) {
					reader = AssetStore.open("ani/" + i + ".am");
					frames[i] = Frame.read(reader);
					AssetStore.release();
					reader.close();
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			AssetStore.release();
		}
		return animations;
	}

	/**
	 * Finds the position whose part key equals frameIndex and returns the static frame named by
	 * overrideKeys at that position; overrideKeys starts as a copy of partKeys, so it returns
	 * frames[frameIndex] unless an override was written.
	 */
	protected final Frame findFrame(int frameIndex) {
		int k;
		for (k = 0; k < partCount; k++)
			if (partKeys[k] == frameIndex)
				break;
		return frames[overrideKeys[k]];
	}

	/**
	 * Drops the bulk per-record arrays but keeps partKeys, overrideKeys and the offset tables, so
	 * markUsed and findFrame still work afterwards.
	 */
	public final void clearData() {
		intValues = null;
		pointBytes = null;
		pointFlags = null;
		stamps = null;
		vertexIds = null;
		vertexFlags = null;
		frameCoords = null;
		boneData = null;
		slotData = null;
		keyData = null;
	}

	/**
	 * Creates the zero-filled cache on first use and returns a copy, so callers can edit the
	 * result without changing the cache.
	 */
	public final short[] copyCachedValues() {
		if (cachedValues == null)
			cachedValues = new short[partCount];
		short[] result = new short[partCount];
		System.arraycopy(cachedValues, 0, result, 0, partCount);
		return result;
	}
}
