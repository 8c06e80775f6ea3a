/*
 * Abstract TransportObject subtype with no members of its own; its empty, copy and Parcel
 * constructors forward directly to TransportObject.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;

public abstract class NonRememberableTransportObject extends TransportObject
{
   public NonRememberableTransportObject()
   {
   }

   public NonRememberableTransportObject( NonRememberableTransportObject template )
   {
      super( template );
   }

   public NonRememberableTransportObject( final Parcel in )
   {
      super( in );
   }
}
