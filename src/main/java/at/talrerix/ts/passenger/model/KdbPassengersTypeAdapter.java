/*
 * Serializes a TransportObjects collection in the KDB form, keeping only remembered entries. The
 * overridden write hooks filter what the inherited serializer emits. Non-rememberable objects,
 * attendant relations and assist-dog relations are never written. Parent-child data is written
 * only for remembered children, and relation data is written only for parents with at least one
 * remembered child. write sets isKdb before delegating, and serializeKDBFlags is fixed when the
 * adapter is built.
 */
package at.talrerix.ts.passenger.model;

import at.talrerix.ts.utils.Utils;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public class KdbPassengersTypeAdapter extends TransportObjectsCollectionTypeAdapter< TransportObjects< RememberableTransportObject > >
{
   @Override
   public TransportObjects< RememberableTransportObject > createNewObject()
   {
      return new TransportObjects<>();
   }


   public KdbPassengersTypeAdapter()
   {
      // The no-argument form always serializes the KDB flags; use the other constructor to turn
      // them off.
      serializeKDBFlags = true;
   }

   public KdbPassengersTypeAdapter( boolean serializeKdbFlags )
   {
      serializeKDBFlags = serializeKdbFlags;
   }

   @Override
   public void write( JsonWriter out, TransportObjects< RememberableTransportObject > transportObjects ) throws IOException
   {
      // The flag is set on the adapter itself before delegating and stays set after the call.
      isKdb = true;
      super.write( out, transportObjects );
   }

   @Override
   public void writeParentChildRelation( final JsonWriter out,
                                         final TransportObjects< RememberableTransportObject > transportObjects,
                                         final ChildOrJuvenile child ) throws IOException
   {
      if( child.isRemembered() )
      {
         //we write the entire relation only if the child is remembered
         super.writeParentChildRelation( out, transportObjects, child );
      }
   }

   @Override
   public void writeRememberable( final JsonWriter out,
                                  final TransportObjects< RememberableTransportObject > transportObjects,
                                  final RememberableTransportObject rememberable ) throws IOException
   {
      // Unremembered entries are skipped entirely, so they leave no trace in the output.
      if( rememberable.isRemembered() )
      {
         super.writeRememberable( out, transportObjects, rememberable );
      }
   }

   @Override
   public void writeNotRememberable( final JsonWriter out,
                                     final TransportObjects< RememberableTransportObject > transportObjects,
                                     final NonRememberableTransportObject notRememberable ) throws IOException
   {
      //no non rememberable entities should be written in kdb objects
   }

   @Override
   public void writeHumanPassengerRelations( final JsonWriter out,
                                             final TransportObjects< RememberableTransportObject > transportObjects,
                                             final HumanPassenger humanPassenger ) throws IOException
   {
      // Passengers that are not parents write no relations through this adapter at all.
      if( humanPassenger instanceof Parent )
      {
         //relations are only written if at least one child is remembered

         final List< ChildOrJuvenile > children = ( (Parent) humanPassenger ).getChildren();

         boolean rememberedChildFound = false;
         // A null or empty child list leaves rememberedChildFound false, so nothing is written for
         // that parent.
         if( !Utils.isNullOrEmpty( children ) )
         {
            for( final ChildOrJuvenile child : children )
            {
               if( child.isRemembered() )
               {
                  rememberedChildFound = true;
                  break;
               }
            }
         }

         if( rememberedChildFound )
         {
            // The inherited writer is reached only after the loop has found a remembered child.
            super.writeHumanPassengerRelations( out, transportObjects, humanPassenger );
         }
      }
   }

   @Override
   public void writeAttendantRelation( final JsonWriter out, final int adultEntityId ) throws IOException
   {
      //attendant relations are not written for kdb objects
   }

   @Override
   public void writeAssistDogRelation( final JsonWriter out, final int adultEntityId ) throws IOException
   {
      //assist dog relations are not written for kdb objects
   }
}
