// Stand-in for the chart engine's RaveColor: a colour of red, green, blue (0..255) and alpha (0..1).
package com.ibm.vis.template.ravetype;

public class RaveColor {
	private int red, green, blue;
	private double alpha = 1;

	public void setRGBA(int red, int green, int blue, double alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	/** "rgba(r,g,b,a)", alpha to three decimals. */
	@Override
	public String toString() {
		return "rgba(" + red + "," + green + "," + blue + "," + Math.round(alpha * 1000) / 1000.0 + ")";
	}
}
