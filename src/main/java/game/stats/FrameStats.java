package game.stats;

/**
 * Counts the frame samples read and totals their values.
 */
public final class FrameStats {

	public static int sampleCount;
	public static long total;

	/** Opens one sample. */
	public static void begin() {
		sampleCount++;
	}

	/** Adds the value to the open sample. */
	public static void record(short value) {
		total += value;
	}
}
