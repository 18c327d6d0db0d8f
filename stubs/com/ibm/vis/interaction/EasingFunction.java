// Stand-in for the chart engine's EasingFunction: maps the elapsed part of an effect (0 to 1) to
// the part of the change shown.
package com.ibm.vis.interaction;

public interface EasingFunction {
	double ease(double t);
}
