package com.ibm.vis.ui.awt.tests.ariavis.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Stacks every child on top of the others, each filling the whole parent; the size hints are the
 * largest width and largest height found among the children.
 */
public class AriaLayout implements LayoutManager {

	@Override
	public void addLayoutComponent(String name, Component comp) {		
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int width = 0;
		int height = 0;
		for (Component comp : parent.getComponents()) {
			Dimension dim = comp.getPreferredSize();
			// Children that report no size add nothing to the result.
			if (dim != null) {
				width = Math.max(dim.width, width);
				height = Math.max(dim.height, height);
			}
		}
		return new Dimension(width, height);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		int width = 0;
		int height = 0;
		for (Component comp : parent.getComponents()) {
			Dimension dim = comp.getMinimumSize();
			if (dim != null) {
				width = Math.max(dim.width, width);
				height = Math.max(dim.height, height);
			}
		}
		return new Dimension(width, height);
	}

	@Override
	public void layoutContainer(Container parent) {
		Rectangle bounds = parent.getBounds();
		for (Component comp : parent.getComponents()) {
			// The parent's own bounds are used, so children are offset by the parent's position
			// within its container.
			comp.setBounds(bounds);
		}
	}
}
