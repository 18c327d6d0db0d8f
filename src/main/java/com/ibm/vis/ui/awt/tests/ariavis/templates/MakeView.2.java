package com.ibm.vis.ui.awt.tests.ariavis.templates;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.spec.AestheticSpec;
import com.ibm.vis.spec.DataSpec;
import com.ibm.vis.spec.ElementsSpec;
import com.ibm.vis.spec.GrammarSpec;
import com.ibm.vis.spec.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.ariavis.data.DataStore;
import com.ibm.vis.ui.awt.tests.ariavis.rave.AriaVisComponent;

import java.io.IOException;

/**
 * Builds chart specs from JSON templates stored beside this class and hands them to an
 * AriaVisComponent.
 */
public class MakeView {
	private final DataStore data;
	public MakeView(DataStore data) {
		this.data = data;
	}
	
	public void setOperaOverview(AriaVisComponent ariaVisComponent) {
		DataSpec orig = data.opera;
		DataSpec opera = orig;
		DataSpec composer = data.composer;
		
		VisJSONSpec spec = make("operaTimeLine", opera, composer);
		ariaVisComponent.setSpec(spec);
	}

	public void setVoices(AriaVisComponent ariaVisComponent) {
		VisJSONSpec spec = make("stack", data.ariaFiltered);
		ariaVisComponent.setSpec(spec);
	}
	
	public void setAriaVoiceRange(AriaVisComponent ariaVisComponent) {
		VisJSONSpec spec = make("vocalscatter", data.aria);
		ariaVisComponent.setSpec(spec);
	}

	private void printSpec(VisJSONSpec spec) {
		JSONObject specJSON = SpecUtil.toJSONObject(spec);
		try {
			System.out.println(specJSON.serialize(false));
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Each DataSpec fills the template's data slot of the same index and is renamed "data0",
	 * "data1" and so on, so the template must declare at least as many data entries as are passed.
	 * The palette loaded from "colorPalette" is put on every color aesthetic of every element.
	 */
	public VisJSONSpec make(String name, DataSpec ... data) {
		try {
			JSONObject json = getJSON(name);
			VisJSONSpec spec = SpecUtil.fromJSONObject(json);
			for (int i = 0; i < data.length; i++) {
				spec.data[i] = data[i];
				// The id is set on the caller's DataSpec itself, so a DataSpec passed to more than
				// one spec gets the id of its position in the last call.
				data[i].id = "data" + i;
			}
			for (GrammarSpec grammarSpec : spec.grammar) { 
				for (ElementsSpec element : grammarSpec.elements) {
					applyColorPalette(element.color);
				}
			}
			return spec;
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private JSONObject getJSON(String name) throws IOException {
		return JSONObject.parse(MakeView.class.getResourceAsStream(name + ".json"));
	}
	
	/**
	 * Loaded once on first use and then shared by every spec made afterwards, across all
	 * instances.
	 */
	private static Object[] COLOR_PALETTE;
	private void applyColorPalette(AestheticSpec[] color) throws IOException {
		// Elements with no color aesthetics are left untouched.
		if (color == null) {
			return;
		}
		if (COLOR_PALETTE == null) {
			AestheticSpec palSpec = (AestheticSpec) SpecUtil.createSpecObject(getJSON("colorPalette"), "com.ibm.vis.ui.awt.tests.spec.AestheticSpec");
			COLOR_PALETTE = palSpec.palette;
		}
		for (AestheticSpec spec : color) {
			spec.palette = COLOR_PALETTE;
		}
	}
}
