/*
 * Carries a Selection across an Android Parcel. writeToParcel turns it into a single JSON string
 * with the shared Gson from GsonHelper, and the Parcel constructor parses that string back into a
 * new Selection.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.Gson;

public class SelectionParcelable implements Parcelable {
   public static final Creator<SelectionParcelable> CREATOR = new Creator<SelectionParcelable>() {
      public SelectionParcelable createFromParcel(Parcel in) {
         return new SelectionParcelable(in);
      }

      public SelectionParcelable[] newArray(int size) {
         return new SelectionParcelable[size];
      }
   };
   public Selection selection;

   public SelectionParcelable(Selection selection) {
      this.selection = selection;
   }

   /**
    * Reads exactly the one string that writeToParcel writes, so the two must stay in step.
    */
   public SelectionParcelable(Parcel in) {
      Gson gson = GsonHelper.getGson();
      this.selection = gson.fromJson(in.readString(), Selection.class);
   }

   public Selection getSelection() {
      return this.selection;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel out, int flags) {
      Gson gson = GsonHelper.getGson();
      out.writeString(gson.toJson(this.selection));
   }
}
