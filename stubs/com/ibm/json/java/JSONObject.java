// Stand-in for the JSON library's JSONObject: a HashMap that parses and serializes JSON text through Jackson.
package com.ibm.json.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.HashMap;

/**
 * Unlike the JSON library, which rejects them, this stub accepts null and non-String keys.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class JSONObject extends HashMap implements JSONArtifact {

	/** Parses JSON text whose top level is an object; a top-level array fails the cast. */
	public static JSONObject parse(String text) throws IOException {
		return (JSONObject) JSON.parse(text);
	}

	public static JSONObject parse(Reader reader) throws IOException {
		return (JSONObject) JSON.parse(reader);
	}

	public static JSONObject parse(InputStream in) throws IOException {
		return (JSONObject) JSON.parse(in);
	}

	@Override
	public String serialize() throws IOException {
		return JSON.write(this, false);
	}

	/** Returns the JSON text, indented when verbose. */
	public String serialize(boolean verbose) throws IOException {
		return JSON.write(this, verbose);
	}

	/** Writes the JSON text to the writer and flushes it; the writer is left open. */
	public void serialize(Writer writer, boolean verbose) throws IOException {
		JSON.write(this, writer, verbose);
	}

	@Override
	public String toString() {
		try {
			return serialize();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
