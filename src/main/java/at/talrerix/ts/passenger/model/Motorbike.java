/*
 * Models a motorbike as a vehicle that adds three strings: an EPA vehicle type, a description and
 * a code. The copy constructor and the Parcel round trip carry all three. The Parcel order is the
 * inherited vehicle fields first, then type, description and code. The reading constructor uses
 * the same order, so a new field must be added at the same position in both methods.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.wording.Wording;

public class Motorbike extends Vehicle
{
   public static final Parcelable.Creator< Motorbike > CREATOR = new Parcelable.Creator< Motorbike >()
   {
      @Override
      public Motorbike createFromParcel( Parcel in )
      {
         return new Motorbike( in );
      }

      @Override
      public Motorbike[] newArray( int size )
      {
         return new Motorbike[ size ];
      }
   };

   public String mEpaVehicleType;
   public String mDescription;
   public String mCode;

   public Motorbike( Motorbike templateMotorbike )
   {
      super( templateMotorbike );
      // mEpaCategory is an inherited field, copied here as well as the three fields this class
      // declares.
      mEpaCategory = templateMotorbike.mEpaCategory;
      mEpaVehicleType = templateMotorbike.mEpaVehicleType;
      mDescription = templateMotorbike.mDescription;
      mCode = templateMotorbike.mCode;
   }

   @SuppressWarnings( "ConstantConditions" )
   public String getCode()
   {
      return mCode;
   }


   public void setCode( final String code )
   {
      mCode = code;
   }

   @SuppressWarnings( "ConstantConditions" )
   public String getEpaVehicleType()
   {
      return mEpaVehicleType;
   }

   public void setEpaVehicleType( final String epaVehicleType )
   {
      mEpaVehicleType = epaVehicleType;
   }

   @SuppressWarnings( "SpellCheckingInspection" )
   public String getDescription()
   {
      return mDescription;
   }

   public void setDescription( final String description )
   {
      mDescription = description;
   }

   @Override
   public String getTitle()
   {
      // The title is always the fixed motorbike label; this class holds no user-defined title.
      return Wording.getString( "#travelers.type.motorbike" );
   }

   @Override
   public void writeToParcel( Parcel dest, int flags )
   {
      super.writeToParcel( dest, flags );
      // This write order must match the reads in the Parcel constructor.
      dest.writeString( mEpaVehicleType );
      dest.writeString( mDescription );
      dest.writeString( mCode );
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   public Motorbike( final Parcel in )
   {
      super( in );
      mEpaVehicleType = in.readString();
      mDescription = in.readString();
      mCode = in.readString();
   }

   public Motorbike()
   {
   }

   @Override
   public String getApiType()
   {
      // Type name sent to the API for motorbikes.
      return "MOTORBIKE";
   }
}
