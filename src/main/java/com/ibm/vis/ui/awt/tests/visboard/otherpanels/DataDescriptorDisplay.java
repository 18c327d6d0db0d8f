/*
 * Builds a fixed-layout Swing panel for inspecting the data descriptors a VisControl exposes. A
 * combo box picks one descriptor, and choosing it fills a label with its chain of source tables, a
 * JTable with its rows, and a text pane with its serialized JSON spec. updateData reloads the
 * descriptor array and refills the combo box, whose action listener calls setTable. setTable
 * stores the chosen descriptor and its fields in shared fields that the inner table model and
 * tooltip header read on every call. A private layout manager places each component at a pixel
 * rectangle.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import com.ibm.vis.engine.data.DataDescriptor;
import com.ibm.vis.engine.data.FieldDescriptor;
import com.ibm.vis.template.JSONSerialization;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Displays the data descriptors of the visualization: the source chain, the
 * table contents with a tool tip showing field sources, and the JSON spec.
 */
public class DataDescriptorDisplay extends JPanel {

	private final VisControl control;

	private final JComboBox tableChooser;
	private final JLabel tableSources;
	private final DataDescriptorTableModel tableModel;
	private final JTable tableDisplay;
	private final JSONTextPane tableJSON;

	private final JSONSerialization serializer;

	/**
	 * Holds the array from the last updateData; combo item i corresponds to element i, and
	 * setTableSources also indexes it by data index.
	 */
	protected DataDescriptor[] dataDescriptors;
	protected DataDescriptor currentTable;
	protected FieldDescriptor[] currentFields;

	public DataDescriptorDisplay(VisControl control) {
		super();
		this.control = control;
		serializer = JSONSerialization.forVizJSONDisplay(80);

		dataDescriptors = null;

		// Put a combo box at the top of the display, from which the table may
		// be selected.

		setLayout(new AbsoluteLayoutManager(5));
		// Rows are stacked top-down: each component is placed at y with height h, then y advances
		// by h, plus a 10 pixel gap between sections.
		int y = 5;
		int h = 20;

		add(new JLabel("Choose table:"), new Rectangle(5, y, 100, h));
		tableChooser = new JComboBox();
		tableChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTable();
			}
		});
		add(tableChooser, new Rectangle(110, y, 640, h));
		y += h;

		y += 10;
		add(new JLabel("Source chain:"), new Rectangle(5, y, 100, h));
		tableSources = new JLabel("");
		add(tableSources, new Rectangle(110, y, 640, h));
		y += h;

		// Display a table with the data in it.

		y += 10;
		add(new JLabel("Table descriptor:"), new Rectangle(5, y, 150, h));
		y += h;
		h = 150;
		tableModel = new DataDescriptorTableModel();
		// The header is swapped for one that shows field source tooltips; JTable calls this
		// factory while it is being constructed, using its own columnModel field.
		tableDisplay = new JTable(tableModel) {
			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new DataDescriptorTableHeader(columnModel);
			}
		};
		add(new JScrollPane(tableDisplay), new Rectangle(5, y, 750, h));
		y += h;

		// Display a text panel with the descriptor of the selected table in it.

		y += 10;
		h = 20;
		add(new JLabel("JSON for table:"), new Rectangle(5, y, 150, h));
		y += h;
		h = 150;
		tableJSON = new JSONTextPane();

		add(new JScrollPane(tableJSON), new Rectangle(5, y, 750, h));

	}

	/**
	 * Refills the chooser from the control's current descriptors. dataDescriptors is assigned
	 * before items are added, so any setTable call fired by a selection change indexes the new
	 * array; a null or empty result leaves the chooser empty.
	 */
	public void updateData() {
		tableChooser.removeAllItems();
		dataDescriptors = control.getInteractivity().getDataDescriptors();
		if (dataDescriptors != null && dataDescriptors.length > 0) {
			for (int i = 0; i < dataDescriptors.length; i++) {
				tableChooser.addItem(getTableIdentifier(dataDescriptors[i]));
			}
			tableChooser.setSelectedIndex(0);
		}
	}

	protected void setTable() {
		// Everything is cleared first, so a missing or out-of-range selection (such as index -1
		// once all items are removed) leaves an empty display.
		currentTable = null;
		currentFields = null;
		tableSources.setText("");
		tableJSON.setText("");

		if (dataDescriptors != null) {
			int i = tableChooser.getSelectedIndex();
			if (i >= 0 && i < dataDescriptors.length) {
				currentTable = dataDescriptors[i];
				currentFields = currentTable.getFieldDescriptors();
				setTableSources();
				tableJSON.setText(serializer.serialize(currentTable
						.makeJSONSpec()));
			}
		}

		// Fired in every case so the JTable rebuilds its columns and header for the new field
		// count, even when the table was cleared.
		tableModel.dataChanged();
	}

	/**
	 * Falls back to the descriptor's index when it has no id, for example "(index 3)".
	 */
	private static String getTableIdentifier(DataDescriptor table) {
		String id = table.getId();
		if (id != null) {
			return id;
		}
		return "(index " + table.getIndex() + ")";
	}

	/**
	 * Builds the label from the last entry of getDataIndexes back to the first, each entry an
	 * index into dataDescriptors; the text between two names is the transform type of the later
	 * descriptor. For indices [4, 2, 0] with ids A, B, C at 0, 2, 4, the label reads "A" >(t2)>
	 * "B" >(t4)> "C", where t2 and t4 are the transform types of descriptors 2 and 4. The index
	 * array must hold at least one entry.
	 */
	private void setTableSources() {
		int[] dataIndices = currentTable.getDataIndexes();
		StringBuffer sb = new StringBuffer();

		DataDescriptor dd = dataDescriptors[dataIndices[dataIndices.length - 1]];
		sb.append("\"");
		sb.append(getTableIdentifier(dd));
		sb.append("\"");

		for (int i = dataIndices.length - 2; i >= 0; i--) {
			dd = dataDescriptors[dataIndices[i]];
			String transformType = dd.getTransformType();
			if (transformType != null) {
				sb.append(" >(");
				sb.append(transformType);
				sb.append(")> ");
			} else {
				sb.append(" >(no transform - possible defect)> ");
			}
			sb.append("\"");
			sb.append(getTableIdentifier(dd));
			sb.append("\"");
		}

		tableSources.setText(sb.toString());
	}

	/**
	 * Layout manager where components added with rectangular constraints. The
	 * preferred size and minimum size is the minimum size required to enclose
	 * all the components plus the value passed when the layout manager was
	 * created.
	 */
	private static class AbsoluteLayoutManager implements LayoutManager2 {

		private final int padding;
		private final LinkedHashMap<Component, Rectangle> components;

		/**
		 * Cached minimum size, set to null whenever the component set changes or the layout is
		 * invalidated, then recomputed on the next size request.
		 */
		private Dimension size;

		AbsoluteLayoutManager(int padding) {
			this.padding = padding;
			components = new LinkedHashMap<Component, Rectangle>();
			size = null;
		}

		public void addLayoutComponent(String name, Component component) {
			// Nothing to do.
		}

		/**
		 * Only Rectangle constraints register a component, so one added without them is never
		 * given bounds by layoutContainer; adding the same component again replaces its rectangle.
		 */
		public void addLayoutComponent(Component component, Object constraints) {
			if (constraints instanceof Rectangle) {
				components.put(component, (Rectangle) constraints);
				size = null;
			}
		}

		public void removeLayoutComponent(Component component) {
			components.remove(component);
			size = null;
		}

		public void layoutContainer(Container container) {
			for (Map.Entry<Component, Rectangle> entry : components.entrySet()) {
				entry.getKey().setBounds(entry.getValue());
			}
		}

		/**
		 * The size is the largest right edge and the largest bottom edge of any rectangle, each
		 * plus the padding. For this panel the widest edge is 5+750=755 and the lowest is the JSON
		 * pane at 265+150=415, giving 760 by 420 with padding 5.
		 */
		public Dimension minimumLayoutSize(Container container) {
			if (size == null) {
				double width = 0;
				double height = 0;
				for (Rectangle bounds : components.values()) {
					width = Math.max(width, bounds.getMaxX());
					height = Math.max(height, bounds.getMaxY());
				}
				size = new Dimension((int) Math.ceil(width + padding),
						(int) Math.ceil(height + padding));
			}
			return size;
		}

		/**
		 * Preferred and maximum sizes share the cached minimum, so the panel always reports one
		 * fixed size.
		 */
		public Dimension preferredLayoutSize(Container container) {
			return minimumLayoutSize(container);
		}

		public Dimension maximumLayoutSize(Container container) {
			return minimumLayoutSize(container);
		}

		public float getLayoutAlignmentX(Container container) {
			return 0;
		}

		public float getLayoutAlignmentY(Container container) {
			return 0;
		}

		public void invalidateLayout(Container container) {
			size = null;
		}

	}

	/**
	 * Table model that reads the enclosing panel's currentTable and currentFields directly, so it
	 * reflects whatever setTable last chose.
	 */
	class DataDescriptorTableModel extends AbstractTableModel {

		/**
		 * One-row cache: getRow is called once per row index, and its values are reused while
		 * consecutive requests stay on that row; lastRow -1 means nothing is cached.
		 */
		Number[] row;
		int lastRow;

		DataDescriptorTableModel() {
			row = null;
			lastRow = -1;
		}

		void dataChanged() {
			lastRow = -1;
			row = null;
			fireTableStructureChanged();
		}

		public Class<?> getColumnClass(int columnIndex) {
			// Everything is a string.
			return String.class;
		}

		/**
		 * Column 0 is the row index and columns 1..n are the fields, plus one original-rows column
		 * only when the table has a source table. With 3 fields and a source table there are 5
		 * columns, the last at index 4.
		 */
		public int getColumnCount() {
			if (currentTable == null) {
				return 0;
			}
			// Add columns for the row index and the original rows.
			return 1 + currentFields.length
					+ (currentTable.getSourceTable() >= 0 ? 1 : 0);
		}

		public String getColumnName(int column) {
			if (currentFields == null) {
				return "";
			}
			if (column == 0) {
				return "(row index)";
			}
			// This index is reached only when the original-rows column exists, because
			// getColumnCount leaves that column out otherwise.
			if (column == currentFields.length + 1) {
				return "(original rows)";
			}
			String id = currentFields[column - 1].getId();
			if (id == null) {
				id = "(no id)";
			}
			return id;
		}

		public int getRowCount() {
			return currentTable == null ? 0 : currentTable.getRowCount();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (currentTable == null) {
				return null;
			}
			if (columnIndex == 0) {
				return "" + rowIndex;
			} else if (columnIndex == currentFields.length + 1) {
				// Original rows are shown as an array string, with " *" appended when the row has
				// a primary row, for example "[2, 5] *"; the header tooltip explains the star.
				if (currentTable.getSourceTable() >= 0) {
					return Arrays.toString(currentTable
							.getOriginalRows(rowIndex))
							+ (currentTable.getPrimaryRow(rowIndex) >= 0 ? " *"
									: "");
				} else {
					return "N/A";
				}
			} else {
				// Field cell: column c maps to element c-1 of the cached row.
				if (rowIndex != lastRow) {
					lastRow = rowIndex;
					row = currentTable.getRow(lastRow);
				}
				return "" + row[columnIndex - 1];
			}
		}

	}

	/**
	 * Header whose tooltip describes the field under the pointer; it shows no tooltip at all
	 * unless the current table has a source table.
	 */
	class DataDescriptorTableHeader extends JTableHeader {

		public DataDescriptorTableHeader(TableColumnModel cm) {
			super(cm);
		}

		@Override
		public String getToolTipText(MouseEvent event) {
			if (currentTable == null || currentTable.getSourceTable() < 0) {
				return null;
			}
			// The column under the pointer is turned into its model index, so reordering columns by
			// dragging keeps each field's tooltip.
			int c = getTable().convertColumnIndexToModel(columnModel.getColumnIndexAtX(event.getPoint().x));
			// getColumnIndexAtX returns -1 off any column, and the model conversion keeps that
			// negative, so the range check below covers it along with the row-index column.
			if (c == currentFields.length + 1) {
				return "* indicates the row has a primary row";
			} else if (c < 1 || c >= currentFields.length + 1) {
				return null;
			}
			FieldDescriptor fd = currentFields[c - 1];
			String source = fd.getSourceField();
			if (source != null) {
				StringBuffer sb = new StringBuffer();
				sb.append("From \"");
				sb.append(source);
				sb.append("\"");
				String op = fd.getSourceOperation();
				if (op != null) {
					sb.append(", operation ");
					sb.append(op);
				}
				return sb.toString();
			}
			return "No source field - possible defect";
		}
	}

}
