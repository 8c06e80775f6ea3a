/*
 * Serializes a Passengers collection in the offer form. write sets isOffer before delegating. A
 * parent-child relation is written only when the child's id is in the same collection.
 * createNewObject returns a Passengers with its default validator, or one with a null validator
 * when validity checks are off.
 */
package at.talrerix.ts.passenger.model;

import at.talrerix.ts.passenger.model.validator.PassengersValidator;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OfferPassengersTypeAdapter extends TransportObjectsCollectionTypeAdapter< Passengers >
{
   public final boolean mValidityCheckEnabled;

   @Override
   public Passengers createNewObject()
   {
      return mValidityCheckEnabled ? new Passengers() : new Passengers( (PassengersValidator) null );
   }

   public OfferPassengersTypeAdapter( boolean validityCheckEnabled )
   {
      mValidityCheckEnabled = validityCheckEnabled;
   }

   public OfferPassengersTypeAdapter()
   {
      this( true );
   }

   @Override
   public void write( final JsonWriter out, final Passengers passengers ) throws IOException
   {
      isOffer = true;
      super.write( out, passengers );
   }

   @Override
   public void writeParentChildRelation( final JsonWriter out, final Passengers passengers, final ChildOrJuvenile child )
         throws IOException
   {
      // Children that are outside the serialized collection are skipped, so the output never
      // refers to ids it does not contain.
      if( passengers.contains( child.getId() ) )
      {
         //we write the entire relation only if the child is inside of passengers
         super.writeParentChildRelation( out, passengers, child );
      }
   }
}
