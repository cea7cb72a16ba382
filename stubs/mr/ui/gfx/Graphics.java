package mr.ui.gfx;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the platform's renderer, which no registry serves: it draws into a BufferedImage.
 */
public final class Graphics {

	private final BufferedImage image;

	public Graphics(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Draws width*height ARGB pixels, row by row, with (x, y) at the top left. Pixels with alpha 0
	 * and those outside the image are left out.
	 */
	public final void drawRGB(int[] rgb, int x, int y, int width, int height) {
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++) {
				int argb = rgb[row * width + col];
				if (argb >>> 24 != 0 && x + col >= 0 && x + col < image.getWidth() && y + row >= 0
						&& y + row < image.getHeight())
					image.setRGB(x + col, y + row, argb);
			}
	}
}
