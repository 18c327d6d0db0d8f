/*
 * Replaces the rows of the chart's first data source with count synthetic rows resampled from the
 * existing ones. It edits the live JSON in place and hands it back to the board with setContent.
 * The source is data[0] when data is an array, and otherwise data itself. One Random instance
 * serves every click of this action.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.json.java.JSONArray;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.util.Random;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class RandomizeDataSwingAction extends VisBoardSwingAction {

	/**
	 * Number of rows to generate, also shown in the label, so 50 gives "50 values".
	 */
	private final int count;
	private final Random random = new Random();

	public RandomizeDataSwingAction(VisBoard visBoard, int count) {
		super(visBoard, count+" values", "Replace the data with randomized data of length " + count, null);
		this.count = count;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	  Vis vis = visBoard.getVis();
	  Object data = BasicFactory.getItem(vis.getCurrentJSON(), "data");
	  // Accepts either a single data object or an array of them; with an array only element 0 is
	  // changed.
	  Object data0 = BasicFactory.isArray(data) ? BasicFactory.getArrayItem((JSONArray)data, 0) : data;
	  JSONArray rows = (JSONArray) BasicFactory.getItem(data0, "rows");
	  JSONArray randomizedRows = BasicFactory.createSizedJSONArray(count);
	  int rowCount = BasicFactory.size(rows);
	  // The width comes from the first row, so every generated row has that many columns, for
	  // example three for rows like [x, y, z].
	  int rowLength = BasicFactory.size((JSONArray) BasicFactory.getArrayItem(rows, 0));
	  // count need not match rowCount because rows are drawn with repetition, so 1000 rows can
	  // come from 10 originals.
	  for (int i = 0; i < count; ++i) {
	    JSONArray row = randomize(rows, rowLength, rowCount);
	    randomizedRows.add(row);
	  }
	  // Writes into the object held by the current JSON, which is why that same JSON can then be
	  // passed to setContent.
	  BasicFactory.put(data0, "rows", randomizedRows);
	  visBoard.setContent(vis.getCurrentJSON(), enabled);
	}
	
	/**
	 * Each column i takes its value from an independently chosen random row, so values stay within
	 * their original column but rows get shuffled together. The rowCount argument must be positive
	 * for nextInt.
	 */
	private JSONArray randomize(JSONArray rows, int rowLength, int rowCount) {
	  JSONArray row = BasicFactory.createSizedJSONArray(rowLength);
	  for (int i = 0; i < rowLength; ++i) {
	    // With rowCount 10, each column draws an index from 0 to 9 on its own, so column 0 may
	    // come from row 7 and column 1 from row 2.
	    int randomIndex = random.nextInt(rowCount);
	    JSONArray randomRow = (JSONArray) BasicFactory.getArrayItem(rows, randomIndex);
	    Object value = BasicFactory.getArrayItem(randomRow, i);
	    row.add(value);
	  }
	  return row;
	}

}
