// Stand-in for the chart engine's scene node transform: the affine transform a node is drawn with.
package com.ibm.vis.scenetree.provisional;

import com.ibm.vis.engine.internal.Affine;

public class Transform {
	private final Affine affine;

	public Transform(Affine affine) {
		this.affine = affine;
	}

	/** Null when the node is drawn untransformed. */
	public Affine getAffine() {
		return affine;
	}
}
