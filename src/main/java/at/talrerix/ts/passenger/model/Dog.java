/*
 * Represents a dog travelling as a passenger, which becomes an assistance dog when it is linked to
 * a human passenger. Its title and subtitle depend on that link and on whether the linked
 * passenger is remembered. It is parcelled through CREATOR and reported to the API as type DOG.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

public class Dog extends NonRememberableTransportObject {

    public Dog() {
    }

    public Dog(Dog copy) {
        super(copy);
        // The same assisted passenger object is shared with the source, not copied.
        this.mAssistedPassenger = copy.mAssistedPassenger;
    }


    public Dog(Parcel parcel) {
        super(parcel);
    }

    public HumanPassenger mAssistedPassenger;

    public HumanPassenger getAssistedPassenger() {
        return mAssistedPassenger;
    }

    public boolean isAssistDog() {
        return mAssistedPassenger != null;
    }

    public void setAssistedPassenger(HumanPassenger assistedPassenger) {
        // The link can only be changed while the object is editable, and passing null turns the
        // dog back into an ordinary dog.
        checkIsEditable();
        this.mAssistedPassenger = assistedPassenger;
    }

    @Override
    public String getTitle() {
        // The assistance-dog title is used only when the assisted passenger is remembered.
        // Otherwise the generic dog title is shown, even for an assistance dog.
        if (isAssistDog()
                && getAssistedPassenger().isRemembered())
            return Wording
                    .getString("#travelers.disability.assistanceDog.shortName");

        return Wording.getString("#travelers.type.dog");
    }

    @Override
    public String getSubtitle(int mode) {

        if (isAssistDog()) {
            HumanPassenger assistedPassenger = getAssistedPassenger();
            // A remembered passenger is named in its darker scheme colour. For an unremembered
            // one, the generic assistance-dog name is returned instead.
            if (assistedPassenger.isRemembered())
                return Wording
                        .getString(
                                "#travelers.disability.assistof",
                                Utils.createStringWithColor(
                                        assistedPassenger.getFullName(),
                                        assistedPassenger.getColorScheme()
                                                .getDarker()));
            return Wording
                    .getString("#travelers.disability.assistanceDog.shortName");
        } else {
            return Wording.getString("#travelers.type.dogInfotext");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Dog");
        sb.append("@");
        // The hash code is printed in hex to tell instances apart in logs.
        sb.append(Integer.toHexString(hashCode()));
        sb.append("{");
        sb.append("mAssistedPassenger=").append(mAssistedPassenger);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String getApiType() {
        return "DOG";
    }

    public static final Parcelable.Creator<Dog> CREATOR = new Parcelable.Creator<Dog>() {

        @Override
        public Dog createFromParcel(Parcel source) {
            return new Dog(source);
        }

        @Override
        public Dog[] newArray(int size) {
            return new Dog[size];
        }

    };
}
