// Stand-in for the JSON library's JSONArtifact: the common type of a parsed JSON object or array.
package com.ibm.json.java;

import java.io.IOException;

public interface JSONArtifact {

	/** Returns the compact JSON text. */
	String serialize() throws IOException;
}
