// Stand-in for the chart engine's Interactivity: hit tests and highlighting of a chart.
package com.ibm.vis.interaction;

public interface Interactivity {
	/** The items under the point, topmost first; never null. */
	SceneItem[] getItemsAtPoint(double x, double y);

	/** The topmost item under the point that has tooltip text, or null. */
	SceneItem getTooltipItem(double x, double y);

	/** The item that hovering over the items (those at a point) is about, or null. */
	SceneItem getMainHoverItem(SceneItem[] items);

	/** The items of the type (any case) that the polygon touches, in drawing order; never null. */
	SceneItem[] getItemsInPolygonForType(double[] x, double[] y, String type);

	/** The items of the type (any case) under the point, topmost first; never null. */
	SceneItem[] getItemsAtPointForType(double x, double y, String type);

	/** Every item, in drawing order. */
	SceneItem[] getItems();

	/** Every item; with onlyShown, those that a viewport shows at least in part. */
	SceneItem[] getAllItems(boolean onlyShown);

	/** The items that the polygon touches where they are shown, in drawing order; never null. */
	SceneItem[] getItemsInPolygon(double[] x, double[] y);

	PanZoom getPanZoom();

	ViewportZoom getViewportZoom();

	/** The popup chart shown over the control. */
	Popup getPopup();

	HighlightState makeHighlightState();

	void setHighlightRepresentation(int key, HighlightRepresentation representation);

	/** The effects played when the chart's specification changes, and their listeners. */
	ChangeEffects getChangeEffects();

	/** The keyboard navigation over the chart's items. */
	com.ibm.vis.interaction.navigation.Navigation getNavigation();
}
