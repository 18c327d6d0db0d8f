// Stand-in for the image codec's PNGEncodeParam: what a PNG is written with, here its private chunks.
package com.sun.media.jai.codec;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.media.jai.RenderedOp;

public class PNGEncodeParam {
	private final Map<String, byte[]> privateChunks = new LinkedHashMap<String, byte[]>();

	public static PNGEncodeParam getDefaultEncodeParam(RenderedOp image) {
		// Ignores the image, whereas the codec library picks a Palette, Gray or RGB subclass from
		// its colour model.
		return new PNGEncodeParam();
	}

	/** Adds a chunk of the four-letter type (lower case first and second letters: ancillary and
	 *  private) holding the bytes. */
	public void addPrivateChunk(String type, byte[] data) {
		if (type == null || type.length() != 4)
			throw new IllegalArgumentException("A chunk type has four letters: " + type);
		privateChunks.put(type, data.clone());
	}

	Map<String, byte[]> getPrivateChunks() {
		return privateChunks;
	}
}
