// Stand-in for the chart engine's InteractivityWrapper: a piece of interaction work that
// InteractivityImpl.executeInteractivity runs while the scene is not being changed.
package com.ibm.vis.interaction.internal;

public abstract class InteractivityWrapper implements Runnable {
}
