// Stand-in for the chart engine's RaveEvent: an event of a control, named by its group
// ("EffectStartEvent", "EffectEndEvent", "VisualizationRenderEvent"), with the object it is about.
package com.ibm.vis.interaction.events;

public class RaveEvent {
	private final String eventGroup;
	private final Object eventSource;

	public RaveEvent(String eventGroup, Object eventSource) {
		this.eventGroup = eventGroup;
		this.eventSource = eventSource;
	}

	/** The group literal, e.g. "VisualizationRenderEvent". */
	public String getEventGroup() {
		return eventGroup;
	}

	/** The effect of an effect event, the control of a render event. */
	public Object getEventSource() {
		return eventSource;
	}
}
