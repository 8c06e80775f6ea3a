/*
 * Renders one remembered passenger row in a selection list. The icon and name take their colors
 * from the passenger's color scheme, or from two app green resources when there is no scheme. A
 * human passenger with an attendant or assist dog who cannot be added is handled differently: the
 * row is dimmed and the name is replaced by a wording message chosen from the reason the
 * passengers collection returns. Until setData has run, isDismissable reports true. Each bind also
 * sets the top separator's visibility from the data flag.
 */
package at.talrerix.ts.passenger.selection.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.selection.data.RememberedPassengerData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.wording.Wording;

public class RememberedPassengerViewHolder extends MainViewHolder<RememberedPassengerData> {

    public final View mSeparatorView;
    public final ImageView mIconView;
    public final TextView mNameView;

    public RememberedPassengerViewHolder(View view) {
        super(view);

        // The views are looked up once per holder and reused by every later setData call when the
        // holder is recycled.
        mSeparatorView = view.findViewById(R.id.passenger_selection_remembered_passenger_separator);
        mIconView = view.findViewById(R.id.passenger_selection_remembered_passenger_image);
        mNameView = view.findViewById(R.id.passenger_selection_remembered_passenger_title);
    }

    @Override
    public void setData(RememberedPassengerData data) {
        this.mData = data;

        RememberableTransportObject rto = data.getPassenger();

        // The defaults come from app resources, and a non-null color scheme overrides both with
        // parsed color strings; Color.parseColor throws if a scheme string is malformed.
        int color = root.getResources().getColor(R.color.ticketshop_green_3);
        int lighter = root.getResources().getColor(R.color.ticketshop_green_4_lighter);
        if(rto.getColorScheme() != null){
            color = Color.parseColor(rto.getColorScheme().getDefaultColor());
            lighter = Color.parseColor(rto.getColorScheme().getLighter());
        }
        if(rto instanceof HumanPassenger) {

            HumanPassenger passenger = (HumanPassenger) rto;
            // Only passengers who bring an attendant or assist dog are checked with canAdd; all
            // other passengers, and those who can be added, get full color and their formatted
            // title.
            if((passenger.hasAttendant() || passenger.hasAssistDog()) && !mData.getPassengers().canAdd(rto)) {

                // The cause selects the message; when it is null, only the dimmed colors are
                // applied and the text is not set in this bind.
                PassengerRulesViolatedException.ExceptionCause cause = mData.getPassengers().cantAddCause(rto);

                mIconView.setColorFilter(lighter);
                mNameView.setTextColor(lighter);

                if(cause != null) {

                    if(passenger.isMe()) {

                        // Keys for the current user take no argument, while keys for other
                        // passengers get the full name as a format argument further down.
                        String key = "#travelers.addMeButton.withAssPass.onlyTenTravPossible";
                        switch(cause) {

                            case PASSENGER_LIMIT_REACHED:
                                key = "#travelers.addMeButton.withAssPass.onlySixTravPossible";
                                break;

                            case DOG_LIMIT_REACHED:
                                key = "#travelers.addMeButton.withAssDog.onlyTwoDogsPossible";
                                break;

                            default:
                                // Any other cause picks a key from the passenger's extras, checked
                                // in order: both attendant and dog, dog only, then attendant only.
                                // A passenger with both therefore gets the combined key.
                                if(passenger.hasAssistDog() && passenger.hasAttendant())
                                    key = "#travelers.addMeButton.withAssPassAndDog.onlyTenTravPossible";
                                else if(passenger.hasAssistDog())
                                    key = "#travelers.addMeButton.withDog.onlyTenTravPossible";
                                else if(passenger.hasAttendant())
                                    key = "#travelers.addMeButton.withAssPass.onlyTenTravPossible";
                                break;
                        }

                        mNameView.setText(Wording.getString(key));
                    }
                    else {

                        String key = "#travelers.addUserButton.withAssPass.onlyTenTravPossible";
                        switch(cause) {

                            case PASSENGER_LIMIT_REACHED:
                                key = "#travelers.addUserButton.withAssPass.onlySixTravPossible";
                                break;

                            case DOG_LIMIT_REACHED:
                                key = "#travelers.addUserButton.withAssDog.onlyTwoDogsPossible";
                                break;

                            default:
                                if(passenger.hasAssistDog() && passenger.hasAttendant())
                                    key = "#travelers.addUserButton.withAssPassAndDog.onlyTenTravPossible";
                                else if(passenger.hasAssistDog())
                                    key = "#travelers.addUserButton.withDog.onlyTenTravPossible";
                                else if(passenger.hasAttendant())
                                    key = "#travelers.addUserButton.withAssPass.onlyTenTravPossible";
                                break;
                        }

                        // The passenger's full name is passed as the wording argument, which the
                        // self case above does not do.
                        mNameView.setText(Wording.getString(key, passenger.getFullName()));
                    }
                }
            } else {
                mIconView.setColorFilter(color);
                mNameView.setText(rto.getFormattedTitle());
                mNameView.setTextColor(color);
            }
        } else {
            mIconView.setColorFilter(color);
            mNameView.setText(rto.getFormattedTitle());
            mNameView.setTextColor(color);
        }

        // This runs on every bind, so a recycled row always matches the current data's separator
        // flag.
        mSeparatorView.setVisibility(mData.isShowTopSeparator() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isDismissable() {
        // With no data bound yet the row counts as dismissable; after that, the bound data
        // decides.
        return mData == null || mData.isDismissable();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRecycled() {

    }
}
