/*
 * Builds one row of a price-details list for a single tariff passenger by inflating a layout into
 * this LinearLayout and filling its position, name and cards text views. The constructor does all
 * the work by calling getPosition, getName and getCards once. getName composes a label that
 * depends on the passenger type, drawing on vehicle details, a school-group summary or a personal
 * name, which findColor may tint using the color list given at construction. Rows for ITEM
 * passengers always hide position and cards, and show the name only when the passenger has one.
 */
package at.talrerix.ts.viewmodel.pricedetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.api.core.model.TariffsResponse.BaseTariffTicketInfo.TariffPassenger;
import at.talrerix.ts.api.core.model.TariffsResponse.Passenger;
import at.talrerix.ts.api.core.model.traveler.CarDetails;
import at.talrerix.ts.api.core.model.traveler.MotorbikeDetails;
import at.talrerix.ts.api.core.model.traveler.SpecialVehicleDetails;
import at.talrerix.ts.api.core.model.traveler.TrailerDetails;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.List;

/**
 * The ViewConstructor lint check flags custom views that lack the standard constructors used for
 * XML inflation; this view is only ever created in code with its extra arguments.
 */
@SuppressLint("ViewConstructor")
public final class FragmentPriceDetailsSubSubItem extends LinearLayout {

    /**
     * Only findColor reads this list; a colorId with no matching entry gives color 0.
     */
    public final List<PersonColorItem> personColorItems;
    public final TariffPassenger subSubItem;

    public FragmentPriceDetailsSubSubItem(Context context, TariffPassenger subSubItem, List<PersonColorItem> personColorItems) {
        super(context);
        this.subSubItem = subSubItem;
        this.personColorItems = personColorItems;

        // With a root given, inflate attaches the layout to this view and returns this, so the
        // lookups below search the new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_price_details_sub_sub_item, this);

        TextView text = view.findViewById(R.id.position);
        // Computed once and reused, so ITEM rows hide both the position and the cards views.
        boolean isItem = subSubItem.getPassenger().getType() == Passenger.Type.ITEM;
        if (isItem) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(getPosition());
        }

        text = view.findViewById(R.id.name);
        // For a non-ITEM passenger the name is always built. The text is parsed as HTML so any
        // markup in getName is rendered, and the view is hidden when the result is empty, for
        // example for a type that has no label and no name.
        if (!isItem || subSubItem.getPassenger().hasName()) {
            Spanned name = HtmlUtils.fromHtml(getName());
            text.setText(name);
            text.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }

        text = view.findViewById(R.id.cards);
        if (isItem) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(getCards());
        }
    }

    public static String getPassengerTypeLabel(Passenger.Type passengerType) {
        switch (passengerType) {
            case ADULT:
                return Wording.getString("#travelers.type.adult");
            case YOUNGSTER:
                return Wording.getString("#travelers.type.juvenile");
            case CHILD:
                return Wording.getString("#travelers.type.child");
            case DOG:
                return Wording.getString("#travelers.type.dog");
            case BIKE:
                return Wording.getString("#travelers.type.bike");
            case ITEM:
                return Wording.getString("#travelers.type.item");
            case CAR:
                return Wording.getString("#travelers.type.car");
            case MOTORBIKE:
                return Wording.getString("#travelers.type.motorbike");
            case SPECIAL_VEHICLE:
                return Wording.getString("#travelers.type.specialVehicle");
            case TRAILER:
                return Wording.getString("#travelers.type.trailer");
            case BAG:
                return Wording.getString("#travelers.type.bag");
            case SPECIAL_BAG:
                return Wording.getString("#travelers.type.specialBag");
            case TANDEM:
                return Wording.getString("#travelers.type.tandem");
            default:
                return "";
        }
    }

    /**
     * Appends a dot to the passenger's position, so position 3 gives "3.".
     */
    public String getPosition() {
        return subSubItem.getPassenger().getPosition() + ".";
    }

    public String getName() {
        // The type label goes first, and the detail branches below append to it or, for special
        // vehicles, replace it.
        StringBuilder name = new StringBuilder();

        Passenger passenger = subSubItem.getPassenger();
        Passenger.Type type = passenger.getType();
        if (type != Passenger.Type.ITEM) {
            String label = getPassengerTypeLabel(type);
            name.append(label);
        }

        // Example: label "Car", plate "AB1", make "M", model "X", names "A" and "B" give "Car, AB1
        // (M X), A B". The model is shown only together with a make, and nothing is added when
        // carDetails is null.
        if (type == Passenger.Type.CAR) {
            CarDetails carDetails = passenger.getCarDetails();

            if (carDetails != null) {
                String plate = carDetails.getLicensePlateNumber();
                if (plate != null) {
                    name.append(", ").append(plate);
                }

                String carManufacturer = carDetails.getMakeName();
                String carModel = carDetails.getModelGroupName();

                if (carManufacturer != null) {
                    name.append(" (").append(carManufacturer);
                    if (carModel != null) {
                        name.append(" ").append(carModel);
                    }
                    name.append(")");
                }

                String firstName = passenger.getFirstName();
                String lastName = passenger.getLastName();
                // The owner name is appended only when both parts are non-null.
                boolean hasName = firstName != null && lastName != null;

                if (hasName) {
                    name.append(", ").append(firstName).append(" ").append(lastName);
                }
            }
        } else if (type == Passenger.Type.MOTORBIKE) {
            MotorbikeDetails motorbikeDetails = passenger.getMotorbikeDetails();

            if (motorbikeDetails != null) {
                String plate = motorbikeDetails.getLicensePlateNumber();
                if (plate != null) {
                    name.append(", ").append(plate);
                }
                String motorbikeMake = motorbikeDetails.getCode();
                if (motorbikeMake != null) {
                    // The make code is appended to a wording key, and the translated text is shown
                    // in parentheses.
                    name.append(" (").append(Wording.getString("#travelers.vehicleData.motorbikeMake." + motorbikeMake)).append(")");
                }

                String firstName = passenger.getFirstName();
                String lastName = passenger.getLastName();
                boolean hasName = firstName != null && lastName != null;

                if (hasName) {
                    name.append(", ").append(firstName).append(" ").append(lastName);
                }
            }
        } else if (type == Passenger.Type.SPECIAL_VEHICLE) {
            SpecialVehicleDetails specialVehicleDetails = passenger.getSpecialVehicleDetails();

            if (specialVehicleDetails != null) {
                String specialVehicleType = specialVehicleDetails.getCode();
                if (specialVehicleType != null) {
                    // When a type code is present, the generic label is cleared and replaced by
                    // the wording for that code, so the plate and the rest follow the specific
                    // type name.
                    name.setLength(0);
                    name.append(Wording.getString("#travelers.vehicleData.specialVehicleType." + specialVehicleType));
                }

                String plate = specialVehicleDetails.getLicensePlateNumber();
                if (plate != null) {
                    name.append(", ").append(plate);
                }

                String specialVehicleMake = specialVehicleDetails.getMakeName();
                String specialVehicleModel = specialVehicleDetails.getModelGroupName();

                // Unlike the car branch, make and model are shown only when both are present.
                if (specialVehicleMake != null && specialVehicleModel != null) {
                    name.append(" (").append(specialVehicleMake).append(" ").append(specialVehicleModel).append(")");
                }

                String firstName = passenger.getFirstName();
                String lastName = passenger.getLastName();
                boolean hasName = firstName != null && lastName != null;

                if (hasName) {
                    name.append(", ").append(firstName).append(" ").append(lastName);
                }
            }
        } else if (type == Passenger.Type.TRAILER) {
            // Trailers show only the label and plate; an owner name is never added.
            TrailerDetails trailerDetails = passenger.getTrailerDetails();

            if (trailerDetails != null) {
                String plate = trailerDetails.getLicensePlateNumber();
                if (plate != null) {
                    name.append(", ").append(plate);
                }
            }
        } else {
            // This branch covers ITEM, SCHOOL_GROUP and every person-like type.
            String firstName = passenger.getFirstName();
            String lastName = passenger.getLastName();
            boolean hasName = firstName != null && lastName != null;

            // SCHOOL_GROUP has no case in getPassengerTypeLabel, so the builder is still empty
            // here and the row text is just the group summary, with any names ignored.
            if (type == Passenger.Type.SCHOOL_GROUP) {
                name.append(createSchoolGroupName());
            } else if (hasName) {
                String personalName = firstName + " " + lastName;

                // ITEM returns early with the formatted owner text and drops the builder, which is
                // empty for ITEM anyway.
                if (type == Passenger.Type.ITEM) {
                    String itemNameText = Wording.convertString("#tariffs.ticket.forOwner");
                    return MessageFormat.format(itemNameText, personalName);
                }

                // personalName is exactly " " only when both names are empty strings; in that case
                // the comma separator is skipped.
                if (!personalName.equals(" ")) {
                    name.append(", ");
                }
                // With a colorId set, the name is wrapped with the color from findColor, or with 0
                // when no entry matches.
                if (passenger.getColorId() == null) {
                    name.append(personalName);
                } else {
                    name.append(Utils.createStringWithColor(personalName, findColor(passenger.getColorId())));
                }
            }
        }

        return name.toString();
    }

    /**
     * Any exception while reading the group data or building the text gives "". Since the
     * SCHOOL_GROUP label is empty, the name view is then hidden.
     */
    public String createSchoolGroupName() {
        try {
            String groupDetails = createSecondPartOfSchoolGroupName(subSubItem.getPassenger().getGroupSize(), subSubItem.getPassenger().getNumberOfAttendants());
            // The result is the school-group label, a colon and the details, for example "<label>:
            // <details>".
            return String.format("%s: %s", Wording.getString("#travelers.type.school_group"), groupDetails);

        } catch (Exception e) {
            return "";
        }
    }

    public String createSecondPartOfSchoolGroupName(int groupSize, int attendants) {
        // The attendant count is lowered by one before use. An input of 3 becomes 2 and selects
        // the "many" text with {0} set to groupSize and {1} set to 2. An input of 2 becomes 1 and
        // selects the "one" text, which fills only {0}.
        attendants = attendants - 1;
        String noAttendants;

        if (attendants > 1) {
            noAttendants = Wording.getString("#priceDetails.schoolgroup.groupdetails_many");
            // Placeholders are filled by plain string replacement, not MessageFormat, so quotes in
            // the wording are left untouched.
            noAttendants = noAttendants.replace("{0}", String.valueOf(groupSize));
            noAttendants = noAttendants.replace("{1}", String.valueOf(attendants));

        } else {
            noAttendants = Wording.getString("#priceDetails.schoolgroup.groupdetails_one");
            noAttendants = noAttendants.replace("{0}", String.valueOf(groupSize));
        }
        return noAttendants;
    }

    public String getCards() {
        // The cards line shows the value of the passenger's relevant cards unchanged.
        return subSubItem.getRelevantCards().getValue();
    }

    /**
     * A linear search returns the default color of the first entry whose colorId matches, or 0
     * when none match.
     */
    public int findColor(String colorId) {
        for (PersonColorItem item : personColorItems) {
            if (item.getColorId().equals(colorId)) {
                return item.getDefaultColorInt();
            }
        }

        return 0;
    }
}
