package com.ibm.vis.ui.awt.tests.demographics;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.HighlightStateImpl;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.InteractivityListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class MainVisualizationPanel extends VisControl implements InteractivityListener {
	Demographics owner;
	/** The style of the items linked to the selection in the other charts. */
	HighlightRepresentation hiliteRepresentation;

	/**
	 * A VisControl named "main" with no parent argument, painted on a white background.
	 */
	public MainVisualizationPanel(Demographics owner) {
		super(null, "main");
		this.owner = owner;
		this.setBackground(Color.WHITE);

		// create a fake hilite style
		JSONObject hilite = new JSONObject();
		JSONObject stroke = new JSONObject();
		JSONObject outline = new JSONObject();
		JSONObject fill = new JSONObject();
		hilite.put("stroke", stroke);
		hilite.put("outline", outline);
		hilite.put("fill", fill);
		stroke.put("width", 1);
		stroke.put("style", "Dash");
		outline.put("r", 28);
		outline.put("g", 92);
		outline.put("b", 115);
		// Fill alpha 0.25 makes the highlight fill a quarter opaque.
		fill.put("a", .25);
		fill.put("r", 45);
		fill.put("g", 143);
		fill.put("b", 179);

		// create a fake select style
		JSONObject select = new JSONObject();
		stroke = new JSONObject();
		outline = new JSONObject();
		select.put("stroke", stroke);
		select.put("outline", outline);
		stroke.put("width", 1);
		outline.put("r", 241);
		outline.put("g", 116);
		outline.put("b", 6);

		// create a fake error style
		JSONObject error = new JSONObject();
		stroke = new JSONObject();
		outline = new JSONObject();
		error.put("stroke", stroke);
		error.put("outline", outline);
		stroke.put("width", 2);
		outline.put("r", 255);
		outline.put("g", 0);
		outline.put("b", 0);

		// The selection (highlight key 0) shows in the select style; the other charts show their
		// linked items under the same key in the hilite style.
		getInteractivity().setHighlightRepresentation(0, new HighlightRepresentation(select));
		hiliteRepresentation = new HighlightRepresentation(hilite);
	}

	public void renderChart(Grammar newSpec) {
		try {
			// Size must be set before getSpec, which reads the bounds, and any debug dump includes
			// them.
			newSpec.setSize(getSize());
			VisState visState = getVis().setSpecification(newSpec.getSpec());

			// Lays out at the current panel size; exceptions are printed and the previous scene
			// tree is kept.
			setSceneTree(getVis().makeSceneTree(new Dim(getSize().getWidth(), getSize().getHeight()), visState).getSceneTree());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateChart() {
		// Passing a null state rebuilds the scene from the last specification at the current size.
		setSceneTree(getVis().makeSceneTree(new Dim(getSize().getWidth(), getSize().getHeight()), null).getSceneTree());
	}

	/**
	 * Highlights, in the second and third charts, the items whose rows have the Link By value of a
	 * selected item's row; with no Link By field, none.
	 */
	@Override
	public void selectionChanged() {
		JSONObject table = (JSONObject) owner.mainData.get(0);
		SceneItem[] selection = owner.linkByIndex < 0 ? new SceneItem[0] : ((InteractivityImpl) getInteractivity()).getSelected(0);
		for (VisControl linked : new VisControl[] { owner.secondPanel, owner.thirdPanel }) {
			List<SceneItem> items = new ArrayList<SceneItem>();
			for (SceneItem selected : selection) {
				String field = (String) ((JSONObject) ((JSONArray) table.get("fields")).get(owner.linkByIndex)).get("id");
				JSONArray row = (JSONArray) ((JSONArray) table.get("rows")).get(selected.getRows()[0]);
				int[] rows = ((InteractivityImpl) linked.getInteractivity()).getMatchingRows(new String[] { field },
						new double[] { ((Number) row.get(owner.linkByIndex)).doubleValue() });
				for (SceneItem item : linked.getInteractivity().getItems())
					for (int r : rows)
						if (item.getRows()[0] == r)
							items.add(item);
			}
			linked.getInteractivity().setHighlightRepresentation(0, hiliteRepresentation);
			HighlightState state = linked.getInteractivity().makeHighlightState();
			state.setMultiple(items.toArray(new SceneItem[0]), 0);
			state.apply();
		}
	}

	/** Clears the selection and the linked items of all three charts. */
	@Override
	public void clearSelection() {
		for (VisControl control : new VisControl[] { this, owner.secondPanel, owner.thirdPanel })
			((HighlightStateImpl) control.getInteractivity().makeHighlightState()).clearAddedSceneItemsForKey(0);
	}

}
