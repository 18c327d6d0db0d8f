// Stand-in for the chart engine's popup: a small chart made from a spec JSON, shown over the
// control near a point.
package com.ibm.vis.interaction;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.geom.Point;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;

public class Popup {
	private final VisControl control;
	private VisControl popup;

	public Popup(VisControl control) {
		this.control = control;
	}

	/** Shows the chart of the spec for the item, at its spec's size but at most half the control's,
	 *  with its corner at the point and kept inside the control; it replaces a popup shown before. */
	public void showPopup(JSONObject specification, SceneItem item, Point point) {
		hidePopup();
		popup = new VisControl(null, "popup");
		popup.getVis().setSpecification(specification);
		Dim size = popup.getVis().getSize();
		int width = (int) Math.min(size.getWidth(), control.getWidth() / 2);
		int height = (int) Math.min(size.getHeight(), control.getHeight() / 2);
		popup.setBounds((int) Math.max(0, Math.min(point.getX(), control.getWidth() - width)),
				(int) Math.max(0, Math.min(point.getY(), control.getHeight() - height)), width, height);
		popup.setSpecification(specification);
		popup.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		popup.setToolTipText(item == null ? null : item.getSceneNode().tooltip);
		control.add(popup, JLayeredPane.POPUP_LAYER);
		control.repaint();
	}

	public void hidePopup() {
		if (popup != null) {
			control.remove(popup);
			control.repaint();
			popup = null;
		}
	}
}
