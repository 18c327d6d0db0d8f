/*
 * Keeps the three null-handling settings chosen in CustomFormatterSettingsDialog and pushes them
 * into one RaveCustomFormatter installed on the board's current visualization. The menu action
 * only opens the dialog. The dialog's Apply calls the three setters and then applyFormatter, so
 * the settings must be set before any apply.
 */
package com.ibm.vis.ui.awt.tests.customformatter;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.action.VisBoardSwingAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
@Copyright
public class CustomFormatterSettingAction extends VisBoardSwingAction {

	/**
	 * Empty until the dialog's Apply supplies a list; applyFormatter reads index 0 of each, so
	 * calling it earlier throws IndexOutOfBoundsException.
	 */
	private List<String> numberFormatterSetting = new ArrayList<String>();
	private List<String> dateFormatterSetting = new ArrayList<String>();
	private List<String> stringFormatterSetting = new ArrayList<String>();
	private CustomFormatterSettingsDialog settingsDialog;
	private final RaveCustomFormatter customFormatter = new RaveCustomFormatter() ;
	
	
	public CustomFormatterSettingAction(VisBoard visBoard) {
		super(visBoard, "Custom Formatter", "Set the Custom Formatter", null);
		settingsDialog = new CustomFormatterSettingsDialog(this);
	}

	public void actionPerformed(ActionEvent e) {
		settingsDialog.open();
	}
	
	/**
	 * Each list holds a mode at index 0 and, only for "NULLASCUSTOM", the custom text at index 1;
	 * e.g. ["NULLASCUSTOM", "n/a"] sets the mode, then the custom value "n/a". The same formatter
	 * object fills the date, number and string slots.
	 */
	public void applyFormatter(){
		if (visBoard.getVis() != null && visBoard.getVis().getVisContext() != null){
			customFormatter.setVisContext(visBoard.getVis().getVisContext());
		}
		
		//setting date 
		String dateValue = dateFormatterSetting.get(0);
		customFormatter.setDateResponseToNull(dateValue);
		if ("NULLASCUSTOM".equals(dateValue)){
			customFormatter.setDateCustom(dateFormatterSetting.get(1));
		}
		visBoard.getVis().setDateFormatter(customFormatter);
		
		//setting number
		String numberValue = numberFormatterSetting.get(0);
		customFormatter.setNumberResponseToNull(numberValue);
		if ("NULLASCUSTOM".equals(numberValue)){
			customFormatter.setNumberCustom(numberFormatterSetting.get(1));
		}
		visBoard.getVis().setNumberFormatter(customFormatter);
		
		//setting string
		String stringValue = stringFormatterSetting.get(0);
		customFormatter.setStringResponseToNull(stringValue);
		if ("NULLASCUSTOM".equals(stringValue)){
			customFormatter.setStringCustom(stringFormatterSetting.get(1));
		}
		visBoard.getVis().setStringFormatter(customFormatter);
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes the dialog makes to it show up here
	 * too.
	 */
	public void setNumberFormatterSetting(List<String> numberFormatterSetting) {
		this.numberFormatterSetting = numberFormatterSetting;
	}

	public void setDateFormatterSetting(List<String> dateFormatterSetting) {
		this.dateFormatterSetting = dateFormatterSetting;
	}

	public void setStringFormatterSetting(List<String> stringFormatterSetting) {
		this.stringFormatterSetting = stringFormatterSetting;
	}

	
}
