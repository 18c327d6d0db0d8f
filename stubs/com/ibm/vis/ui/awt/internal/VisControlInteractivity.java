// Stand-in for the chart engine's internal VisControlInteractivity: the one object that a
// VisControl hands out as its interactivity.
package com.ibm.vis.ui.awt.internal;

import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.ui.awt.VisControl;

import java.util.Arrays;

public class VisControlInteractivity extends InteractivityImpl implements com.ibm.vis.ui.awt.VisControlInteractivity {

	/** Gives the control its default motion listener: while the move action is TOOLTIP, the
	 *  control's tooltip is that of the item under the pointer as painted, line by line (none over empty space),
	 *  unless the control holds a TooltipPanel that draws its own. */
	public VisControlInteractivity(VisControl control) {
		super(control);
		control.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			@Override
			public void mouseMoved(java.awt.event.MouseEvent e) {
				com.ibm.vis.interaction.SceneItem item = move != Move.TOOLTIP
						|| Arrays.stream(control.getComponents()).anyMatch(c -> c instanceof com.ibm.vis.ui.awt.internal.render.TooltipPanel)
						? null : getTooltipItem(e.getX(), e.getY());
				String text = item == null ? null : item.tooltipText();
				// a Swing tooltip shows the text's lines as HTML
				control.setToolTipText(text == null ? null : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>"));
			}
		});
	}

	private Move move = Move.TOOLTIP;
	private com.ibm.vis.ui.awt.CoordinatesConsumer coordinatesConsumer;
	private java.awt.event.MouseMotionListener coordinatesListener;

	/** With COORDINATES, each pointer move over the control tells the consumer the coordinates of
	 *  the element under the pointer (null where there is none). */
	@Override
	public void setMoveAction(Move move, com.ibm.vis.ui.awt.CoordinatesConsumer consumer) {
		this.move = move;
		this.coordinatesConsumer = consumer;
		if (coordinatesListener == null) {
			coordinatesListener = new java.awt.event.MouseMotionAdapter() {
				@Override
				public void mouseMoved(java.awt.event.MouseEvent e) {
					if (VisControlInteractivity.this.move != Move.COORDINATES || coordinatesConsumer == null)
						return;
					com.ibm.vis.interaction.SceneItem[] items = getItemsAtPointForType(e.getX(), e.getY(), "element");
					double[] coordinates = items.length == 0 ? null : items[0].coordinates();
					coordinatesConsumer.setCoordinates(coordinates, coordinates);
				}
			};
			control.addMouseMotionListener(coordinatesListener);
		}
	}

	private com.ibm.vis.interaction.GraphInteractivity graphInteractivity;

	@Override
	public com.ibm.vis.interaction.GraphInteractivity getGraphInteractivity() {
		if (graphInteractivity == null)
			graphInteractivity = new com.ibm.vis.interaction.GraphInteractivity(control);
		return graphInteractivity;
	}

	@Override
	public com.ibm.vis.engine.data.DataDescriptor[] getDataDescriptors() {
		return com.ibm.vis.engine.data.DataDescriptor.describe(control.getVis().getCurrentJSON());
	}

	private double zoomLimit;
	private String zoomUnit;

	@Override
	public void setZoomLimit(double range) {
		zoomLimit = range;
	}

	@Override
	public void setZoomUnit(String unit) {
		zoomUnit = unit;
	}

	/** The zoom limit set, 0 at first. */
	public double getZoomLimit() {
		return zoomLimit;
	}

	/** The zoom unit set, null at first. */
	public String getZoomUnit() {
		return zoomUnit;
	}

	private final java.util.List<InteractivityListener> interactivityListeners = new java.util.ArrayList<InteractivityListener>();

	@Override
	public void addInteractivityListener(InteractivityListener listener) {
		if (interactivityListeners.isEmpty())
			control.addMouseListener(new java.awt.event.MouseAdapter() {
				@Override
				public void mouseClicked(java.awt.event.MouseEvent e) {
					com.ibm.vis.interaction.SceneItem item = getMainHoverItem(getItemsAtPointForType(e.getX(), e.getY(), "element"));
					com.ibm.vis.interaction.internal.HighlightStateImpl selection = (com.ibm.vis.interaction.internal.HighlightStateImpl) makeHighlightState();
					selection.setMultiple(item == null ? new com.ibm.vis.interaction.SceneItem[0] : new com.ibm.vis.interaction.SceneItem[] { item }, 0);
					selection.applyForKey(0);
					for (InteractivityListener listener : interactivityListeners)
						if (item == null)
							listener.clearSelection();
						else
							listener.selectionChanged();
				}
			});
		interactivityListeners.add(listener);
	}

	/** The effect played when the next spec is set (slot 0); null: none. */
	public void setStartAnimation(com.ibm.vis.interaction.ChangeEffect effect) {
		getChangeEffects().setChangeEffect(effect, 0);
	}
}
