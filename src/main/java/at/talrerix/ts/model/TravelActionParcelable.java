/*
 * Carries a TravelAction across an Android Parcel. writeToParcel turns it into a single JSON
 * string with the shared Gson from GsonHelper, and the Parcel constructor parses that string back
 * into a new TravelAction.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.TravelAction;

import com.google.gson.Gson;

public class TravelActionParcelable implements Parcelable {
   public static final Creator<TravelActionParcelable> CREATOR = new Creator<TravelActionParcelable>() {
      public TravelActionParcelable createFromParcel(Parcel in) {
         return new TravelActionParcelable(in);
      }

      public TravelActionParcelable[] newArray(int size) {
         return new TravelActionParcelable[size];
      }
   };
   public TravelAction travelAction;

   public TravelActionParcelable(TravelAction travelAction) {
      this.travelAction = travelAction;
   }

   /**
    * Reads exactly the one string that writeToParcel writes, so the two must stay in step.
    */
   public TravelActionParcelable(Parcel in) {
      Gson gson = GsonHelper.getGson();
      this.travelAction = gson.fromJson(in.readString(), TravelAction.class);
   }

   public TravelAction getTravelAction() {
      return this.travelAction;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel out, int flags) {
      Gson gson = GsonHelper.getGson();
      out.writeString(gson.toJson(this.travelAction));
   }
}
