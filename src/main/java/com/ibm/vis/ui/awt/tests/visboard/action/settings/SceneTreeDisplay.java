/*
 * Text area that shows a scene tree as formatted JSON, doing the serialisation only while its own
 * tab is selected. A scene given through setSceneTree or setScene is held until the tab shows.
 * format then serialises the scene, displays it and drops the reference, and the selection
 * listener calls format when the tab becomes selected. A null scene shows a placeholder message at
 * once.
 */
package com.ibm.vis.ui.awt.tests.visboard.action.settings;

import com.ibm.json.java.JSONArray;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.scenetree.internal.SceneNodeJSONSerializer;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.template.JSONSerialization;

import javax.swing.JTextArea;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@Copyright("\r\n\r\n" +
           "Licensed Materials - Property of IBM\r\n" +
           "\r\n" +
           "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n" +
           "\r\n" +
           "(C) Copyright IBM Corp. 2013,2014\r\n" +
           "\r\n" +
           "US Government Users Restricted Rights - Use, duplication or\r\n" +
           "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n" +
           "\r\n")
public class SceneTreeDisplay
  extends JTextArea
{
  /**
   * This is the tab index of this display in the selection model. It stays -1 until
   * setSelectionModel is called.
   */
  private int index = -1;
  private SceneTree sceneTree = null;
  private JSONArray scene = null;
  /**
   * This starts true, so without a selection model each new scene is formatted at once.
   */
  private boolean visible = true;
  
  private JSONSerialization serializer = JSONSerialization.forSceneTreeDisplay(80);
  
  public SceneTreeDisplay()
  {}
  
  /**
   * Call this before handing over scenes, so that the visible flag matches the tab that is
   * currently selected. The listener added here keeps the flag updated afterwards.
   */
  public void setSelectionModel( SingleSelectionModel model, int index )
  {
    model.addChangeListener( new SelectionListener() );
    this.index = index;
    this.visible  = model.getSelectedIndex() == index;
  }
  
  @Deprecated
  public void setScene( JSONArray scene )
  {
    sceneTree = null;
    this.scene = scene;
    
    if ( scene == null ) {
      showNoScene();
    } else if ( visible ) {
      format();
    }
  }
  
  public void setSceneTree( SceneTree sceneTree )
  {
    this.sceneTree = sceneTree;
    // Clearing the array means a null tree leaves nothing pending that format could later show
    // over the placeholder.
    scene = null;
    
    if ( sceneTree == null ) {
      showNoScene();
    } else if ( visible ) {
      format();
    }
  }
  
  /**
   * A tree is converted to the JSON array form first. Both references are cleared afterwards, so
   * coming back to the tab without a new scene keeps the text and does not serialise it again.
   */
  private void format()
  {
    if ( sceneTree != null )
      scene = SceneNodeJSONSerializer.serialize( sceneTree );
    if ( scene != null )
      setText( serializer.serialize( scene ) );
    sceneTree = null;
    scene = null;
  }
  
  private void showNoScene()
  {
    setText("No scene tree");
  }
  
  private class SelectionListener
    implements ChangeListener
  {
    public void stateChanged( ChangeEvent evt )
    {
      SingleSelectionModel source = (SingleSelectionModel)evt.getSource();
      visible = source.getSelectedIndex() == index;
      
      if ( visible )
        format();
    }
  }
}
