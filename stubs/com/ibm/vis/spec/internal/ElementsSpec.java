// Stand-in for the chart engine's spec class for an element (one mark per data row) of a grammar: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class ElementsSpec extends com.ibm.vis.spec.ElementsSpec {
	public PositionSpec[] position;
	public AestheticSpec[] color;
	public AestheticSpec[] size;
	public AestheticSpec[] dashing;
	public AestheticSpec[] meta;
	public AestheticSpec[] split;
	public AestheticSpec[] styleBy;
	public AestheticSpec[] symbol;
	public AestheticSpec[] visibility;
	public ElementLabelSpec[] label;
	public TooltipSpec[] tooltip;
	public StyleSpec style;
	public DataRefSpec data;
	public LayoutSpec positioning;
}
