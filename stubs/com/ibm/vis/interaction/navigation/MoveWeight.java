// Stand-in for the chart engine's MoveWeight: NORMAL moves to the nearest item in the direction,
// HEAVY only to items that overlap the current one across the direction.
package com.ibm.vis.interaction.navigation;

public enum MoveWeight {
	NORMAL, HEAVY
}
