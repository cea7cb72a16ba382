package game;

/**
 * Game settings.
 */
public final class Config {

	/** Prints debug lines when set. */
	public static boolean debug;
}
