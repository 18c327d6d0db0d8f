// Stand-in for the chart engine's SpecException: a spec the engine cannot use, with a description
// of what is wrong.
package com.ibm.vis.exceptions.internal;

public class SpecException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SpecException(String description, Throwable cause) {
		super(description, cause);
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
