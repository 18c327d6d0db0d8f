package com.ibm.vis.ui.awt.tests.ariavis.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Layout manager for an AriaVis Container
 * 
 */
public class AriaLayout implements LayoutManager
{

   /**
    * Children are not tracked by name; the layout reads the parent's current components each time.
    */
   @Override
   public void addLayoutComponent( String name, Component comp )
   {
   }

   @Override
   public void removeLayoutComponent( Component comp )
   {
   }

   /**
    * Width and height are maximised separately. For example, children of 100x300 and 200x50 give
    * 200x300.
    */
   @Override
   public Dimension preferredLayoutSize( Container parent )
   {
      int width = 0;
      int height = 0;
      Component[] components = parent.getComponents();
      for ( Component component : components )
      {
         Dimension dim = component.getPreferredSize();
         // Children that report no size add nothing to the result.
         if ( dim != null )
         {
            width = Math.max( dim.width, width );
            height = Math.max( dim.height, height );
         }
      }
      return new Dimension( width, height );
   }

   @Override
   public Dimension minimumLayoutSize( Container parent )
   {
      int width = 0;
      int height = 0;
      Component[] components = parent.getComponents();
      for ( Component component : components )
      {
         Dimension dim = component.getMinimumSize();
         if ( dim != null )
         {
            width = Math.max( dim.width, width );
            height = Math.max( dim.height, height );
         }
      }
      return new Dimension( width, height );
   }

   /**
    * Every child gets the same rectangle, so children are stacked on top of each other. The
    * rectangle is the parent's own size at its origin, wherever the parent sits in its container.
    */
   @Override
   public void layoutContainer( Container parent )
   {
      Rectangle bounds = new Rectangle( parent.getSize() );
      Component[] components = parent.getComponents();
      for ( Component component : components )
      {
         component.setBounds( bounds );
      }
   }

}
