// Stand-in for the JSON library's JSONArray: an ArrayList that serializes as JSON text through Jackson.
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings({ "rawtypes", "serial" })
public class JSONArray extends ArrayList implements JSONArtifact {

	@Override
	public String serialize() throws IOException {
		return JSON.write(this, false);
	}
}
