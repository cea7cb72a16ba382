package game;

import com.engine.gfx.Frame;

/**
 * Tables of the game's data. The game fills them.
 */
public final class GameData {

	/** The number of animations in the game. */
	public static int animationCount;
	/** The animation ids each enemy type uses, by type. */
	public static short[][] typeAnimations;
	/** The frame table that ensureLoaded fills. */
	public static Frame[] frames;
}
