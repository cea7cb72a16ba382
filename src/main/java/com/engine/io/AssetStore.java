package com.engine.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens assets from the classpath, each read whole into memory.
 */
public final class AssetStore {

	private static byte[] data;

	/**
	 * Reads the resource "/" + name into memory, so read(byte[]) and skip(n) always do the whole
	 * span. A missing asset throws FileNotFoundException.
	 */
	public static DataInputStream open(String name) throws IOException {
		InputStream in = AssetStore.class.getResourceAsStream("/" + name);
		if (in == null)
			throw new FileNotFoundException(name);
		try (in) {
			data = in.readAllBytes();
		}
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/** Drops the memory of the last opened asset. */
	public static void release() {
		data = null;
	}
}
