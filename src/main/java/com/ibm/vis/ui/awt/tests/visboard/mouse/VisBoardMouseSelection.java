/*
 * Mouse behaviour for the test board that turns clicks into a highlighted selection and pointer
 * moves into a hover highlight, both written to highlight key 0. Both mouse handlers do their work
 * inside a wrapper passed to interactivity.executeInteractivity, read the items under the pointer,
 * filter them with getInterestingItems and redraw through showSelection. Scene-change callbacks
 * clear hover and selection and raise sceneChanged, so the next mouse move reloads the selection
 * from the scene state. A z-order dialog decides how the highlights change z-order, and a debug
 * dialog decides which item properties a click prints to standard output.
 */
package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.events.RaveEvent;
import com.ibm.vis.interaction.events.RaveListener;
import com.ibm.vis.interaction.internal.HighlightStateImpl;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.InteractivityWrapper;
import com.ibm.vis.interaction.internal.SceneItemImpl;
import com.ibm.vis.scenetree.provisional.ColorProperty;
import com.ibm.vis.scenetree.provisional.FillProperty;
import com.ibm.vis.scenetree.provisional.StyleInfo;
import com.ibm.vis.ui.VisController;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.VisBoardSceneChangeListener;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * VisBoard mouse behavior defining default "select on click" behavior.
 *
 */
public class VisBoardMouseSelection extends VisBoardMouseAdapter
    implements VisBoardSceneChangeListener, RaveListener
{
  /**
   * Cast copy of the board controller's interactivity; hit tests, highlight states, z-order groups
   * and data lookups all go through it.
   */
  private final InteractivityImpl interactivity;
  
  /**
   * Starts empty and is replaced on press, on a RaveEvent, when a scene change ends (emptied) and
   * on the first mouse move after a scene change.
   */
  private SceneItem[] selectedItems;
  /**
   * Null means nothing is hovered; it is cleared at both the start and the end of a scene change.
   */
  private SceneItem hoverItem;
  /**
   * Set by receiveEndSceneChange and consumed (reset to false) by the next receiveMouseMoved.
   */
  private boolean sceneChanged;
  
  /* Separate dialog for Z-Order controls.
   */
  private final ZOrderDialog zorderDialog;
  
  /* Separate dialog for selection debugging output.
   */
  private final DebugDialog debugDialog;

  
  // Cast and save a direct pointer to the interactivity implementation.
  public VisBoardMouseSelection(VisBoard board)
  {
    // Throws ClassCastException if the controller supplies an interactivity of another class.
    this.interactivity = (InteractivityImpl) board.getVisControl().getInteractivity();
    
    // An empty array rather than null, because showSelection passes it to getInterestingItems,
    // which reads its length, and the debug loop iterates over it.
    this.selectedItems = new SceneItem[0]; 
    this.hoverItem = null; 
    this.sceneChanged = false;
    
    // Both dialogs start hidden; their widget states are read afresh every time a selection is
    // shown or printed.
    this.zorderDialog = new ZOrderDialog();
    this.debugDialog = new DebugDialog();
  }
  
  /**
   * Only makes the dialog visible; changed settings take effect at the next showSelection.
   */
  public void showZOrderDialog()
  {
    zorderDialog.setVisible(true);
  }
  public void showSelectionDebugDialog()
  {
    debugDialog.setVisible(true);
  }
  
  /**
   * Keeps the hover highlight current and, after a scene change, reloads the selection so it is
   * shown in the new scene.
   */
  @Override
  public void receiveMouseMoved(final int mx, final int my, final VisBoardMouseListener.ButtonCode buttonCode, final boolean isShiftKey, final boolean isCtrlKey)
  {
    // The inherited enabled flag gates the whole behaviour; when it is off the highlight state is
    // left untouched.
    if (!enabled)
      return;

    // We need to use the interactivity wrapper here because we need mx and my in the interactivity-lock.
    InteractivityWrapper wrapper = new InteractivityWrapper()
    {
      public void run()
      {
        // Collects both reasons to redraw so that showSelection runs at most once per move.
        boolean doShow = false;

        if (sceneChanged) 
        {
          // Selection key 0 is read back from the scene state and filtered; the redraw is forced
          // even if the hover item did not change.
          selectedItems = getInterestingItems(interactivity.getSceneState().getSelected(0));
          doShow = true;
          sceneChanged = false;
        }
        
        // All items under the pointer; updateHover reduces them to one main hover item.
        SceneItem[] array = interactivity.getItemsAtPoint(mx, my);
        
        // A redraw happens only when the hover item actually changes, so moving within one item
        // costs no highlight update.
        if (updateHover(array)) 
          doShow = true;
    
        if (doShow)
          showSelection();
      }
    };
  
    interactivity.executeInteractivity(wrapper);
  
  }

  /**
   * A press replaces the whole selection with the filtered items under the pointer; the button and
   * modifier arguments do not affect the result.
   */
  @Override
  public void receiveMousePressed(final int mx, final int my, final VisBoardMouseListener.ButtonCode which, final boolean shiftDown, final boolean ctrlDown)
  {
    if (!enabled)
      return;
    
    // We need to use the interactivity wrapper here because we need mx and my in the interactivity-lock.
    InteractivityWrapper wrapper = new InteractivityWrapper()
    {
      public void run()
      {
        SceneItem[] array = interactivity.getItemsAtPoint(mx, my);
        
        selectedItems = getInterestingItems(array);
        
        showSelection();
        // Printing follows the highlight update and covers every item of the new selection.
        debugDisplaySelectedItems();
      }
    };

    interactivity.executeInteractivity(wrapper);
  }
  
  /**
   * Applies the selected items and the hover item to the highlight state,
   * using the z-order action chosen in the z-order dialog.
   */
  private void showSelection()
  {
    // A fresh highlight state is built on every call and only takes effect at applyForKey(0) at
    // the end.
    HighlightStateImpl highlight = (HighlightStateImpl) interactivity.makeHighlightState();
    
    // Reduce the selection to the interesting elements.
    SceneItem[] interestingItems =  getInterestingItems(selectedItems);
    
    // Set items and hoverItem to highlight and z-order.
    boolean onHover = zorderDialog.setOnHover.isSelected();
    
    // The four radio buttons share one ButtonGroup with "No action" selected initially, so exactly
    // one branch runs; the final else is the "No action" case.
    if (zorderDialog.setZOrder.isSelected())
    {
      // Parse the field. If not a number, just use 0.
      int z;
      try {
        // Surrounding blanks are trimmed, so " 25 " gives 25; the range check of the field's
        // verifier is not repeated here.
        z = Integer.parseInt(zorderDialog.zOrderValue.getText().trim());
      }
      catch (NumberFormatException ex)
      {
        z = 0;
        // Writes the fallback back into the field so the dialog shows the value actually used.
        zorderDialog.zOrderValue.setText("0");
      }

      // Reset the z-order group if requested
      resetZOrder(interestingItems, onHover);
      
      // z-order groups of the items.
      highlight.setMultipleWithZOrder(interestingItems, 0, z);
      
      // apply the z-order to the hover item too if requested
      if (onHover && hoverItem != null)
      {
        // Without "Set on hover-selection" the hover item is highlighted with its z-order left as
        // it is.
        highlight.setSingleWithZOrder(hoverItem, 0, z);
      }
      else
        highlight.setSingle(hoverItem, 0);
    }
    else {
      // The front and back branches mirror the set-Z branch: reset groups if asked, move the
      // selection, then the hover item only when hover z-order is enabled.
      if (zorderDialog.moveToFront.isSelected())
      {
        // Reset the z-order group if requested
        resetZOrder(interestingItems, onHover);
        
        highlight.setMultipleToFront(interestingItems, 0);
        if (onHover && hoverItem != null)
        {
          highlight.setSingleToFront(hoverItem, 0);
        }
        else
          highlight.setSingle(hoverItem, 0);
      }
      else if (zorderDialog.moveToBack.isSelected())
      {
        // Reset the z-order group if requested
        resetZOrder(interestingItems, onHover);
        
        highlight.setMultipleToBack(interestingItems, 0);
        if (onHover && hoverItem != null)
        {
          highlight.setSingleToBack(hoverItem, 0);
        }
        else
          highlight.setSingle(hoverItem, 0);
      }
      else { 
        // Plain highlighting without any z-order change; the hover item is added only when one
        // exists.
        highlight.setMultiple(interestingItems, 0);
        if (hoverItem != null)
          highlight.setSingle(hoverItem, 0);
      }
    }
    
    // Key 0 is the selection key used by every highlight call in this class and by
    // receiveEndSceneChange.
    highlight.applyForKey(0);
  }
  
  /**
   * Runs before each z-order action so the action starts from reset groups; it does nothing unless
   * "Reset group on action" is checked, and resets the hover item's group only when hover z-order
   * is enabled.
   */
  private void resetZOrder(SceneItem[] items, boolean onHover)
  {
    // Reset the z-order group
    if (zorderDialog.doReset.isSelected())
    {
      if (items != null && items.length > 0)
        interactivity.getZOrder().resetGroupMultiple(items);
      
      if (onHover && hoverItem != null)
        interactivity.getZOrder().resetGroup(hoverItem);
    }

  }

  /**
   * Top-level items print with an empty indent; hit children get deeper indents in
   * debugDisplaySelectedItem.
   */
  private void debugDisplaySelectedItems() {
    for (SceneItem item : selectedItems) {
      debugDisplaySelectedItem(item, "");
    }
  }

  /**
   * Prints one item section by section, each gated by its checkbox; with "Show when a property has
   * no value" checked, missing values print a "(NO ...)" line instead of nothing.
   */
  private void debugDisplaySelectedItem(SceneItem item, String indent) {
    boolean showAbsent = debugDialog.showNoValues.isSelected();

    // Display type
    if (debugDialog.showType.isSelected()) {
      debugPrint(indent, "TYPE = " + item.getType() + " / " + item.subType());
    }
    
    // Display data indexes, rows, original rows
    if (debugDialog.showDataAndRows.isSelected()) 
    {
      Integer dataIndex = item.getDataIndex();
      if (dataIndex != null)
        debugPrint(indent, "  DATA = [" + dataIndex.toString() + "]");
      else if (showAbsent)
        debugPrint(indent, "  (NO DATA)");
      
      int[] rows = item.getRows();
      if (rows != null)
        debugPrint(indent, "  ROWS = " + Arrays.toString(rows));
      else if (showAbsent)
        debugPrint(indent, "  (NO ROWS)");
      
      // Printed only when present; no absent line exists for this property.
      int[] rowsWOAugRows = item.getRowsWithoutAugmentedRows();
      if( rowsWOAugRows != null)
        debugPrint(indent, "    ROWS WITHOUT AUGMENTED ROWS = " + Arrays.toString(rowsWOAugRows));
      
      int[] origRows = item.getOriginalRows();
      if (origRows != null)
        debugPrint(indent, "  ORIGINAL ROWS = " + Arrays.toString(origRows));
      else if (showAbsent)
        debugPrint(indent, "  (NO ORIGINAL ROWS)");     
    }
    
    // Display data
		if (debugDialog.showDataAPI.isSelected()) {
			debugPrintData(item, indent, showAbsent);
    }
    
    // Display coordinate data
    if (debugDialog.showDimensionAndCoordinates.isSelected()) {
      Integer item_DimIndex = item.dimensionIndex();
      if (item_DimIndex != null)
        debugPrint(indent, "  DIM = " + item_DimIndex);
      else if (showAbsent)
        debugPrint(indent, "  (NO DIMENSION INDEX)");
      
      String[] coordFields = item.coordinateFields();
      String[][] coordFieldsArray = item.coordinateFieldsArray();
      double[] coordinates = item.coordinates();
      // Each coordinate index f pairs coordinates[f] with the field list coordFieldsArray[f]; for
      // coordinates {3.0, 7.5} and field lists {{"a","b"}, null} this prints two labelled lines
      // for 3.0 and one null line for 7.5, and coordFieldsArray must have at least as many entries
      // as coordinates.
      if (coordinates != null && coordFields != null) {
        for (int f = 0; f < coordinates.length; f++)
          if (coordFieldsArray[f] != null) {
            for (int i = 0; i < coordFieldsArray[f].length; i++) {
              // The label is formatted per field, so one value can print with different labels for
              // different fields.
              String label = interactivity.getFormattedLabel(coordFieldsArray[f][i], coordinates[f]);
              debugPrint(indent, "  COORD FIELD= " + coordFieldsArray[f][i] + " VALUE = " + coordinates[f] + " LABEL = " + label);
            }
          } else
            debugPrint(indent, "  COORD FIELD= " + null + " VALUE = " + coordinates[f] + " LABEL = " + null);

        // The lookup uses the flat field list together with all coordinate values at once.
        int[] matchingRows = interactivity.getMatchingRows(coordFields, coordinates);
        if (matchingRows != null)
          debugPrint(indent,  "  ROWS MATCHING COORDS = " + Arrays.toString(matchingRows) + "");
      }
      else if (coordinates != null) {
        for (int f = 0; f < coordinates.length; f++) {
          debugPrint(indent, "  COORD (NO FIELD) VALUE = " + coordinates[f]);
        }
      }
      else if (coordFields != null) {
        for (int f = 0; f < coordFields.length; f++) {
          debugPrint(indent, "  COORD FIELD = " + coordFields[f] + " (NO VALUE)");
        }
      }
      else if (showAbsent)
        debugPrint(indent, "  (NO COORDS)");
    }
    
    // Display aesthetic value data
    if (debugDialog.showAesthetics.isSelected()) {
      String[] aestheticFields = item.aestheticFields();
      double[] aestheticValues = item.aestheticValues();
      // Fields and values are paired by index, so aestheticFields must be at least as long as
      // aestheticValues.
      if (aestheticValues != null && aestheticFields != null)
        for (int f = 0; f < aestheticValues.length; f++) {
          debugPrint(indent, "  AESTHETIC FIELD = " + aestheticFields[f] + " VALUE = " + aestheticValues[f]);
        }
      else if (aestheticValues != null) {
        for (int f = 0; f < aestheticValues.length; f++) {
          debugPrint(indent, "  AESTHETIC (NO FIELD) VALUE = " + aestheticValues[f]);
        }
      }
      else if (aestheticFields != null) {
        for (int f = 0; f < aestheticFields.length; f++) {
          debugPrint(indent, "  AESTHETIC FIELD = " + aestheticFields[f] + " (NO VALUE)");
        }
      }
      else if  (showAbsent)
        debugPrint(indent, "  (NO AESTHETICS)");
    }
    
    // Display meta data
    if (debugDialog.showMeta.isSelected())
    {
      String meta = item.meta();
      if (meta != null)
        debugPrint(indent, "  META " + meta);
      else if (showAbsent)
        debugPrint(indent, "  (NO META)");
    }
    
    // Display item colors
    if (debugDialog.showColors.isSelected()) 
      debugItemColors(item, indent, showAbsent);
    
    // Display zOrder
    if (debugDialog.showZOrder.isSelected())
    {
      // Read from the item's scene node, so it reflects any z-order change just applied by
      // showSelection.
      debugPrint(indent, "  Z-ORDER " + item.getSceneNode().getZOrder());
    }
    
    // Display children.
    if (debugDialog.showChildren.isSelected()) 
    {
      // Recursion adds four spaces of indent per level and stops at items with no hit children;
      // every section checkbox applies to the children too.
      SceneItem[] children = item.getHitChildren();
      if (children != null && children.length > 0)
      {
        debugPrint(indent, "  HIT CHILDREN: [");
        String subIndent = indent + "    ";
        for (SceneItem child : children)
        {
          debugDisplaySelectedItem(child, subIndent);
        }
        debugPrint(indent, "  ]");
      }
    }
  }
  
  /**
   * Maps each data index to the id of that table in vis.getData(); for indexes {0, 2} it prints
   * the ids of tables 0 and 2, using "(no id)" for a null id.
   */
  private void debugPrintData(SceneItem item, String indent, boolean showAbsent) {
    int[] dataIndexes = item.getDataIndexes();
    if (dataIndexes != null) {
      Vis vis = interactivity.getVisInstance();
      String[] ids = new String[dataIndexes.length];
            
      for (int index = 0; index < dataIndexes.length; index++) {
        ids[index] = vis.getData()[dataIndexes[index]].id;
        if (ids[index] == null)
          ids[index] = "(no id)";
      }

      // display primary row, rows per table, primary row per table
      int primaryRow = item.getPrimaryRow();
      // A negative value means no primary row.
      if (primaryRow >= 0)
        debugPrint(indent, "  PRIMARY ROW = " + primaryRow);
      else if (showAbsent)
        debugPrint(indent, "  (NO PRIMARY ROW)");
      
      debugPrint(indent, "  DATAINDEXES = " + Arrays.toString(dataIndexes) + ", TABLE IDS = " + Arrays.toString(ids));

      for (int index = 0; index < dataIndexes.length; index++) {        
        int dataIndex = dataIndexes[index];
        int[] rowsInTable = item.getRowsInTable(dataIndex);
        // A missing row list is printed whether or not absent values are shown, because each
        // listed data index should have rows.
        if (rowsInTable != null)
          debugPrint(indent, "    DATAROWS(" + ids[index] + ") = " + Arrays.toString(rowsInTable));
        else
          debugPrint(indent,  "     (NO DATAROWS IN " + ids[index] + " *** THIS IS UNEXPECTED");
        
        int primaryRowInTable = item.getPrimaryRowInTable(dataIndex);
        if (primaryRowInTable >= 0)
          debugPrint(indent,  "    PRIMARYROW(" + ids[index] + ") = " + primaryRowInTable);
        else if (showAbsent)
          debugPrint(indent, "    (NO PRIMARYROW IN " + ids[index] + ")");
      }
    }
    else if (showAbsent)
      debugPrint(indent, "  (NO DATAINDEXES)");
  }

  /**
   * Builds one line from gradient, solid and outline colors; an empty string after all three
   * checks means the item has no colors.
   */
  private static void debugItemColors(SceneItem item, String indent,
      boolean showAbsent)
  {
    String colors = "";
    StyleInfo style = item.getSceneNode().getRenderStyleInfo();
    if (style != null) 
    {
      FillProperty fill = style.getFillProperty();
      if (fill != null)
      {
        ColorProperty[] gradient = fill.getGradientColors();
        if (gradient != null && gradient.length > 0)
        {
          colors += " GRADIENT [";
          // The first stop is written without a separator and each later one after a comma, so two
          // stops give " GRADIENT [ rgba(..), rgba(..) ]".
          colors += debugItemColor(gradient[0]);
          for (int i = 1; i < gradient.length; i++)
          {
            colors += ',';
            colors += debugItemColor(gradient[i]);
          }
          colors += " ]";
        }
          
        ColorProperty solid = fill.getSolid();
        if (solid != null)
        {
          colors += " SOLID";
          colors += debugItemColor(solid);
        }
      }

      ColorProperty outline = style.getOutlineProperty();
      if (outline != null)
      {
        colors += " OUTLINE";
        colors += debugItemColor(outline);
      }
    }
    if (colors.length() == 0) 
    {
      if (showAbsent)
        debugPrint(indent,  "  (NO COLORS)");
    }
    else
      debugPrint(indent, "  COLORS: " + colors);
  }

  private static String debugItemColor(ColorProperty color) 
  {
    // Requires getRGBA to return at least four components; the raw doubles are printed without
    // scaling.
    double[] rgba = color.getRGBA();
    return " rgba(" + rgba[0] + "," + rgba[1] + "," + rgba[2] + "," + rgba[3] + ")";
  }

  private static void debugPrint(String indent, String str) {
    System.out.println(indent + str);
  }

  /**
   * Changes the current hover item to the new one and return true if selection should be displayed(the hover item of selection has changed) 
   * @param selectionArray The selected items
   * @return True if the selection should be displayed.
   */
  private boolean updateHover(SceneItem[] selectionArray) 
  {
    // Interactivity chooses one main item among the hits.
    SceneItem newSelection = interactivity.getMainHoverItem(selectionArray);
    
    // Unchanged hover item.
    if (newSelection == null && hoverItem == null)
      return false;
    // Same item by equals means no change; for example, moving from an item onto empty space
    // changes hover to null and returns true.
    if (newSelection != null && (newSelection.equals(hoverItem)))
      return false;
    hoverItem = newSelection;
    return true;
}

  // Reduce the items to the interesting ones; of the items whose id contains "LC",
  // only the first of each group (id prefix before "SW" or "T") is kept.
  private static SceneItem[] getInterestingItems(SceneItem[] array)
  {
    // Less than 2 elements is already interesting.
    if (array.length < 2)
      return array;
        
    // oldGid holds only the group of the last item kept, so only repeats of that group are
    // dropped; arrays shorter than two skip the isInteresting check entirely.
    String oldGid = null;
    ArrayList<SceneItem> items = new ArrayList<SceneItem>();
    for (int index = 0; index < array.length; index++)
    {
      // Every element must be a SceneItemImpl, or the cast throws ClassCastException.
      String gid = ((SceneItemImpl) array[index]).id;
      
      if (!InteractivityImpl.isInteresting(gid))
        continue;
      
      // Items without "LC" in their id are always added.
      if (gid.indexOf("LC") < 0)
      {
        items.add(array[index]);
        continue;
      }

      // Otherwise add only the first item of each group.
      int slash_w = gid.indexOf("SW");
      // "SW" takes precedence over "T"; an item with "LC" but neither marker is dropped, and
      // indexOf("T") finds the first "T" anywhere in the id.
      int dot_t = gid.indexOf("T");
      if (slash_w > -1)
      {
        String group = gid.substring(0, slash_w);
        // For ids "pLC1SW0" and "pLC1SW1" in a row, both have group "pLC1", so only the first is
        // kept.
        if (!group.equals(oldGid))
        {
          oldGid = group;
          items.add(array[index]);
        }
      }
      else if (dot_t > -1)
      {
        String group = gid.substring(0, dot_t);
        if (!group.equals(oldGid))
        {
          oldGid = group;
          items.add(array[index]);
        }
      }
    }
    
    return items.toArray(new SceneItem[items.size()]);
  }
 
  /**
   * Only the hover item is cleared here; the selection is still needed by receiveEndSceneChange.
   */
  @Override
  public void receiveStartSceneChange()
  {
    this.hoverItem = null;
  }
  
  @Override
  public void receiveEndSceneChange()
  {
    // If key 0 still has highlighted items, the filtered old selection is re-applied so the
    // highlight carries into the new scene.
    HighlightStateImpl highlight = (HighlightStateImpl) interactivity.makeHighlightState();
    
    // If items are highlighted, refresh them in the highlight state.
    SceneItem[] addedSceneItemsForKey = highlight.getAddedSceneItemsForKey(0);
    if (addedSceneItemsForKey.length > 0)
    {
      SceneItem[] interestingItems = getInterestingItems(selectedItems);
      highlight.setMultiple(interestingItems, 0);
      highlight.applyForKey(0);
    }
    
    // Cleared afterwards; the sceneChanged flag makes the next mouse move reload the selection
    // from the scene state and redraw.
    selectedItems = new SceneItem[0];
    hoverItem = null;
    this.sceneChanged = true;
  }
  
  /**
   * Copies selection key 0 from interactivity without filtering; showSelection filters it when it
   * is next shown.
   */
  public void update(RaveEvent event, VisController controller) 
  {
    this.selectedItems = interactivity.getSelected(0);
  }

  
  /**
   * Dialog class for z-order controls for hover and selection displays. 
   */
  class ZOrderDialog extends JDialog 
  {
    /**
     * Never read directly; when it is the selected button, showSelection takes its plain-highlight
     * branch.
     */
    final JRadioButton noZOrder;
    final JRadioButton setZOrder;
    final JTextField zOrderValue;
    final JRadioButton moveToFront;
    final JRadioButton moveToBack;
    final JCheckBox doReset;
    final JCheckBox setOnHover;
    
    public ZOrderDialog()
    {
      // Seven rows: the label, four z-order options (the Set Z row holds its field beside it) and
      // two checkboxes.
      this.setLayout(new GridLayout(7, 1));
      this.add(new JLabel("Z-Order Action on Selection"));
      
      ButtonGroup group = new ButtonGroup();      

      noZOrder = new JRadioButton("No action" );
      noZOrder.setSelected(true);
      this.add(noZOrder);
      group.add(noZOrder);
      
      setZOrder = new JRadioButton("Set Z: ");
      zOrderValue = new JTextField(4);
      zOrderValue.setText("0");
      // Accepts only integers from -1000000 to 1000000; on other input shouldYieldFocus shows a
      // message and keeps focus in the field.
      zOrderValue.setInputVerifier(new InputVerifier()
      {
        @Override
        public boolean shouldYieldFocus(JComponent comp)
        {
          if (verify(comp))
            return true;
          else
            JOptionPane.showMessageDialog(zorderDialog, new Object[] {"Invalid Z-order, 0 will be used for selections", "(Should be number between -1000000 and 1000000)"} );
          return false;
        }
        
        @Override
        public boolean verify(JComponent comp)
        {
          JTextField textField = (JTextField) comp;
          // Verify that the value is a (fairly normal) integer.
          try {
            int value = Integer.parseInt(textField.getText().trim());
            if (-1000000 <= value && value <= 1000000)
              return true;
          }
          catch (NumberFormatException ex)
          {}
          return false;
        }
      });
      // Pressing Enter runs the same check so invalid input is reported without a focus change;
      // the result is not used.
      zOrderValue.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          zOrderValue.getInputVerifier().shouldYieldFocus(zOrderValue);
        }
      });
      JPanel zOrderPanel = new JPanel();
      zOrderPanel.setLayout(new GridLayout(1,2));
      zOrderPanel.add(setZOrder);
      zOrderPanel.add(zOrderValue);
      this.add(zOrderPanel);
      group.add(setZOrder);
      
      moveToFront = new JRadioButton("Move to front");
      this.add(moveToFront);
      group.add(moveToFront);
      
      moveToBack = new JRadioButton("Move to back");
      this.add(moveToBack);
      group.add(moveToBack);

      setOnHover = new JCheckBox("Set on hover-selection");
      setOnHover.setSelected(false);
      this.add(setOnHover);
      
      doReset = new JCheckBox("Reset group on action");
      doReset.setSelected(false);
      this.add(doReset);
      
      // Packed to its preferred size and kept hidden until showZOrderDialog.
      pack();
      setVisible(false);
    }
  }
  
  
  /**
   * Dialog class for controls and options in the "display selectedItems" output at mouse-click. 
   */
  class DebugDialog extends JDialog 
  {
    final JCheckBox showNoValues;
    final JCheckBox showType;
    final JCheckBox showDataAndRows;
    final JCheckBox showDataAPI;
    final JCheckBox showDimensionAndCoordinates;
    final JCheckBox showAesthetics;
    final JCheckBox showMeta;
    final JCheckBox showZOrder;
    final JCheckBox showColors;
    final JCheckBox showChildren;
    
    public DebugDialog()
    {
      // Eleven rows: the label plus ten checkboxes, all checked by default so every property
      // prints.
      this.setLayout(new GridLayout(11, 1));
      this.add(new JLabel("Properties printed on mouse-click:"));
      
      showNoValues = new JCheckBox("Show when a property has no value");
      showNoValues.setSelected(true);
      this.add(showNoValues);
      
      showType = new JCheckBox("Type");
      showType.setSelected(true);
      this.add(showType);
      
      showDataAndRows = new JCheckBox("Shape data and rows");
      showDataAndRows.setSelected(true);
      this.add(showDataAndRows);

      showDataAPI = new JCheckBox("Data API data and rows");
      showDataAPI.setSelected(true);
      this.add(showDataAPI);
      
      showDimensionAndCoordinates = new JCheckBox("Dimension and coordinate fields");
      showDimensionAndCoordinates.setSelected(true);
      this.add(showDimensionAndCoordinates);
      
      showAesthetics = new JCheckBox("Aesthetic fields and values");
      showAesthetics.setSelected(true);
      this.add(showAesthetics);
      
      showMeta = new JCheckBox("Meta-data");
      showMeta.setSelected(true);
      this.add(showMeta);
      
      showZOrder = new JCheckBox("Z-Order");
      showZOrder.setSelected(true);
      this.add(showZOrder);

      showColors = new JCheckBox("Colors");
      showColors.setSelected(true);
      this.add(showColors);

      showChildren = new JCheckBox("Recursively show hit children (sub-shapes)");
      showChildren.setSelected(true);
      this.add(showChildren);

      pack();
      setVisible(false);
    }
  }

}
