/*
 * Android-parcelable station that extends the API Station with two app-side fields, a focus id and
 * a top-ten flag. It can be built from a Station, a StationInfo or an action-parameter station
 * object. writeToParcel and the Parcel constructor must keep the same field order: number, name,
 * latitude, longitude, meta, focus id, top-ten byte. toStationInRequest copies the station fields
 * into a request, and buildName joins meta and name for display.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.StationInRequest;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.TravelActionParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StationInApp extends Station implements Parcelable {
   /**
    * The creator calls the two-argument constructor, which only delegates to the Parcel
    * constructor.
    */
   public static final Creator<StationInApp> CREATOR = new Creator() {
      public StationInApp createFromParcel(Parcel source) {
         return new StationInApp(source, null);
      }

      public StationInApp[] newArray(int size) {
         return new StationInApp[size];
      }
   };
   public int mFocusId = 0;
   public boolean mIsTopTen = false;

   public StationInApp(Station station) {
      super(station);
   }

   /**
    * Copies only the number and name; the other fields keep their defaults.
    */
   public StationInApp(StationInfo stationInfo) {
      this.mNumber = stationInfo.getEsn();
      this.mName = stationInfo.getName();
   }

   public StationInApp() {
   }

   public StationInApp(TravelActionParameter.StationDataObject stationDataObject) {
      this.mNumber = stationDataObject.getNumber();
      this.mName = stationDataObject.getName();
   }

   /**
    * Wraps each API station in a new StationInApp, in list order; the list must not be null.
    */
   public static List<StationInApp> fromApiList(List<Station> list) {
      List<StationInApp> stations = new ArrayList();
      Iterator<Station> i = list.iterator();

      while(i.hasNext()) {
         stations.add(new StationInApp(i.next()));
      }

      return stations;
   }

   public void setNumber(int number) {
      this.mNumber = number;
   }

   public void setName(String name) {
      this.mName = name;
   }

   public void setMeta(String meta) {
      this.mMeta = meta;
   }

   public void setLatitude(double latitude) {
      this.mLatitude = latitude;
   }

   public void setLongitude(double longitude) {
      this.mLongitude = longitude;
   }

   public boolean isTopTen() {
      return this.mIsTopTen;
   }

   /**
    * Unboxes the argument, so passing null throws a NullPointerException.
    */
   public void setTopTen(Boolean topTen) {
      this.mIsTopTen = topTen.booleanValue();
   }

   public int getFocusId() {
      return this.mFocusId;
   }

   public void setFocusId(int focusId) {
      this.mFocusId = focusId;
   }

   /**
    * Copies number, name, meta and coordinates; the focus id and top-ten flag are not part of the
    * request.
    */
   public StationInRequest toStationInRequest() {
      StationInRequest.Builder b = new StationInRequest.Builder();
      b.number(this.mNumber);
      b.name(this.mName);
      b.meta(this.mMeta);
      b.latitude(this.mLatitude);
      b.longitude(this.mLongitude);
      return b.build();
   }

   /**
    * Example: meta "Wien" and name "Hbf" give "Wien Hbf"; null meta with name "Hbf" gives "Hbf";
    * meta alone gives the meta; neither gives an empty string.
    */
   public String buildName() {
      String builtName = this.getMeta() == null?"":this.getMeta();
      if(this.getName() != null && !this.getName().isEmpty()) {
         builtName = builtName.isEmpty()?builtName:builtName + ' ';
         builtName = builtName + this.getName();
      }

      return builtName;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.mNumber);
      dest.writeString(this.mName);
      dest.writeDouble(this.mLatitude);
      dest.writeDouble(this.mLongitude);
      dest.writeString(this.mMeta);
      dest.writeInt(this.mFocusId);
      // The flag is written as the byte 1 or 0, and any non-zero byte reads back as true.
      dest.writeByte((byte)(this.mIsTopTen?1:0));
   }

   public StationInApp(Parcel in) {
      this.mNumber = in.readInt();
      this.mName = in.readString();
      this.mLatitude = in.readDouble();
      this.mLongitude = in.readDouble();
      this.mMeta = in.readString();
      this.mFocusId = in.readInt();
      this.mIsTopTen = in.readByte() != 0;
   }

   public StationInApp(Parcel in, StationInApp app) {
      this(in);
   }
}
