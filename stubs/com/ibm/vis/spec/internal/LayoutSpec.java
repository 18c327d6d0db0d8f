// Stand-in for the chart engine's spec class for the positioning (layout method) of an element: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class LayoutSpec {
	/** "tree", "dag", "link" or null for the default layout. */
	public String method;
	public FieldRefSpec from;
	public FieldRefSpec to;
	public FieldRefSpec id;
	public String orientation;
	public String attachmentPoint;
}
