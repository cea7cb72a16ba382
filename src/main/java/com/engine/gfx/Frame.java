package com.engine.gfx;

import java.io.DataInputStream;
import java.io.IOException;

import mr.ui.gfx.Graphics;

/**
 * One picture of the frame table.
 */
public final class Frame {

	/** Reset by the draw methods of the animations. */
	public static boolean drawOverride;

	public short width, height;

	private int[] pixels;

	/**
	 * Reads the record: short width, short height, then width*height ARGB ints, row by row.
	 */
	public static Frame read(DataInputStream reader) throws IOException {
		Frame frame = new Frame();
		frame.width = reader.readShort();
		frame.height = reader.readShort();
		frame.pixels = new int[frame.width * frame.height];
		for (int i = 0; i < frame.pixels.length; i++)
			frame.pixels[i] = reader.readInt();
		return frame;
	}

	/** Drops the pixels. */
	public final void release() {
		pixels = null;
	}

	/**
	 * Draws the pixels with (x, y) at the top left, the columns reversed when flip is set.
	 */
	public final void draw(Graphics graphics, int x, int y, boolean flip) {
		int[] rgb = pixels;
		if (flip) {
			rgb = new int[pixels.length];
			for (int i = 0; i < rgb.length; i++)
				rgb[i] = pixels[i - i % width + width - 1 - i % width];
		}
		graphics.drawRGB(rgb, x, y, width, height);
	}
}
