package com.ibm.vis.ui.awt.tests.ariavis.templates;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.spec.AestheticSpec;
import com.ibm.vis.spec.DataSpec;
import com.ibm.vis.spec.ElementsSpec;
import com.ibm.vis.spec.GrammarSpec;
import com.ibm.vis.spec.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.ariavis.data.DataStore;
import com.ibm.vis.ui.awt.tests.ariavis.rave.AriaVisComponent;

import java.io.IOException;

/**
 * Helper class that creates simple Rave JSON Specs using built in templates
 * 
 */
public class MakeView
{
   
   private final DataStore data;
   
   public MakeView( DataStore data )
   {
      this.data = data;
   }
   
   public void setOperaOverview( AriaVisComponent chart )
   {
      chart.setSpec( make( "operaTimeLine", data.opera, data.composer ) );
   }

   public void setVoices( AriaVisComponent chart )
   {
      chart.setSpec( make( "stack", data.ariaFiltered ) );
   }

   public void setAriaVoiceRange( AriaVisComponent chart )
   {
      chart.setSpec( make( "vocalscatter", data.aria ) );
   }

   private void printSpec( VisJSONSpec spec )
   {
      JSONObject obj = SpecUtil.toJSONObject( spec );
      try
      {
         System.out.println( obj.serialize( false ) );
      }
      catch ( IOException e )
      {
         e.printStackTrace();
      }
   }

   /**
    * Fills the template's data slots in order and gives each spec the id "data" plus its index.
    * The template must define at least as many data entries as specs passed, or the array index
    * fails. The palette loaded from "colorPalette" is put on every color aesthetic of every
    * element. Read errors are rethrown unchecked.
    */
   public VisJSONSpec make( String template, DataSpec... specs )
   {
      try
      {
         VisJSONSpec spec = SpecUtil.fromJSONObject( getJSON( template ) );
         for ( int i = 0; i < specs.length; i++ )
         {
            spec.data[i] = specs[i];
            // The id is written onto the caller's DataSpec object, so a spec passed to several
            // calls keeps the id from the latest one.
            specs[i].id = "data" + i;
         }
         for ( GrammarSpec grammarSpec : spec.grammar )
         {
            for ( ElementsSpec elementsSpec : grammarSpec.elements )
            {
               applyColorPalette( elementsSpec.color );
            }
         }
         return spec;
      }
      catch ( IOException e )
      {
         throw new RuntimeException( e );
      }
   }

   /**
    * Loaded lazily from colorPalette.json on first use, then shared by every instance and every
    * color aesthetic.
    */
   private static Object[] COLOR_PALETTE;

   private JSONObject getJSON( String template ) throws IOException
   {
      // load the template resource
      return JSONObject.parse( MakeView.class.getResourceAsStream( template + ".json" ) );
   }

   private void applyColorPalette( AestheticSpec[] aestheticsSpec ) throws IOException
   {
      // Elements with no color aesthetics are left unchanged.
      if ( aestheticsSpec == null )
         return;
      if ( COLOR_PALETTE == null )
      {
         // load the shared palette once
         @SuppressWarnings( "deprecation" )
         AestheticSpec defaultColorSpec = (AestheticSpec) SpecUtil
               .createSpecObject( getJSON( "colorPalette" ), "com.ibm.vis.spec.AestheticSpec" );
         COLOR_PALETTE = defaultColorSpec.palette;
      }
      for ( AestheticSpec spec : aestheticsSpec )
      {
         // Every aesthetic gets the same array reference, so changing one entry changes the
         // palette for all of them.
         spec.palette = COLOR_PALETTE;
      }
   }
}
