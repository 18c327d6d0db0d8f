/*
 * Callbacks a dialog makes for its OK or Cancel button.
 */
package com.ibm.vis.ui.awt.tests.visboard;

public interface DialogListener
{
	void onOK(Object source);
	void onCancel(Object source);
}
