package game.view;

/**
 * The view's offset into the world.
 */
public final class Camera {

	public static int offsetX, offsetY;
}
