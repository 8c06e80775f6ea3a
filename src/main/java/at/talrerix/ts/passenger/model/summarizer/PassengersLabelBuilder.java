/*
 * Accumulates one summary label in a StringBuilder. Each append puts the separator before any
 * piece after the first. Counted pieces go through appendLabels, which looks up a wording key with
 * the count, plus the multiplicator sign when requested. Remembered people and vehicles are
 * written by name or license number, wrapped by Utils.createStringWithColor when they have a color
 * scheme. create returns the text so far and does not reset it, so each summary uses a new
 * builder.
 */
package at.talrerix.ts.passenger.model.summarizer;

import android.text.TextUtils;

import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.SchoolGroup;
import at.talrerix.ts.passenger.model.Vehicle;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

public class PassengersLabelBuilder {
    public final String mSeparator;
    /**
     * Placed after counts when multiplicate is requested; an empty value adds nothing.
     */
    public final String mMultiplicator;
    //false by default
    public final boolean mShowZeroValues;
    public StringBuilder mOutput = new StringBuilder();

    public PassengersLabelBuilder(String separator, String multiplicator) {
        mSeparator = separator;
        mMultiplicator = multiplicator;
        // Always false here, so appendLabels never writes a zero count.
        mShowZeroValues = false; // only positive values
    }

    /**
     * Called with multiplicate false, so the count never carries the sign. This pair is one of two
     * that switch to the _many key above 1.
     */
    public PassengersLabelBuilder appendAdditionalTravelers(int quantity) {
        return appendLabels(quantity, "#travelers.summary.additionalTravelers_one",
                "#travelers.summary.additionalTravelers_many", false);
    }

    public PassengersLabelBuilder appendAdults(int quantity) {
        return appendLabels(quantity, "#travelers.summary.adult_one", "#travelers.summary.adult_many");
    }

    public PassengersLabelBuilder appendBike(int quantity) {
        return appendLabels(quantity, "#travelers.summary.bike_one", "#travelers.summary.bike_many");
    }

    public PassengersLabelBuilder appendCars(int nrCars) {
        return appendLabels(nrCars, "#travelers.summary.car_one", "#travelers.summary.car_many");
    }

    public PassengersLabelBuilder appendBags(int quantity) {
        // Bags, special bags and tandems use one key for every quantity; the wording gets the
        // count as its argument.
        return appendLabels(quantity, "#travelers.summary.bag", "#travelers.summary.bag");
    }

    public PassengersLabelBuilder appendSpecialBags(int quantity) {
        return appendLabels(quantity, "#travelers.summary.specialBag", "#travelers.summary.specialBag");
    }

    public PassengersLabelBuilder appendTandems(int quantity) {
        return appendLabels(quantity, "#travelers.summary.tandem", "#travelers.summary.tandem");
    }

    public PassengersLabelBuilder appendChildren(int quantity) {
        return appendLabels(quantity, "#travelers.summary.child_one", "#travelers.summary.child_many");
    }

    /**
     * Single-count overload used when both groups are present, so one combined label replaces two.
     */
    public PassengersLabelBuilder appendChildrenOrJuveniles(int quantity) {
        return appendLabels(quantity, "#travelers.summary.childOrJuvenile", "#travelers.summary.childOrJuvenile");
    }

    /**
     * Append Children OR Jugendliche
     * both quantity above zero => child + juvenile with or-words
     * juvenile > 0         => juvenile only
     * children > 0         =>  child only
     * no values              nothing
     *
     * @param children  number of children
     * @param juveniles number of juvenile
     */
    public PassengersLabelBuilder appendChildrenOrJuveniles(int children, int juveniles) {
        //both quantity above zero => child + juvenile with or-words
        if (children > 0 && juveniles > 0) {
            //quantity is the same so no matter child or juvenile takes
            appendChildrenOrJuveniles(children + juveniles);
        } else if (juveniles > 0) {// juvenile > 0         => juvenile only
            appendJuvenile(juveniles);
        } else if (children > 0) { // children > 0         =>  child only
            appendChildren(children);
        }
        //no values --> nothing gets appended


        return this;
    }

    public PassengersLabelBuilder appendDogs(int quantity) {
        return appendLabels(quantity, "#travelers.summary.dog_one", "#travelers.summary.dog_many");
    }

    public PassengersLabelBuilder appendJuvenile(int quantity) {
        return appendLabels(quantity, "#travelers.summary.juvenile_one", "#travelers.summary.juvenile_many");
    }

    public PassengersLabelBuilder appendMotorBikes(int nrMotorbikes) {
        return appendLabels(nrMotorbikes, "#travelers.summary.motorbike_one", "#travelers.summary.motorbike_many");
    }

    public PassengersLabelBuilder appendSchoolGroup(SchoolGroup schoolGroup, boolean loggedInUserMayBeInList) {
        // The group size is passed as a bare count, without the sign.
        appendLabels(schoolGroup.getGroupSize(), "#travelers.summary.schoolcard.maxPassengers", false);
        int nrAttendants = schoolGroup.getNumberOfAttendants();
        // The logged-in user is already named in the label, so one attendant is taken off; if that
        // leaves 0, the attendant part is omitted.
        if (loggedInUserMayBeInList) {
            nrAttendants -= 1;
        }
        return appendLabels(nrAttendants, "#travelers.summary.schoolcard.maxAttendants_one",
                "#travelers.summary.schoolcard.maxAttendants_many", false);
    }

    public PassengersLabelBuilder appendSpecialVehicle(int nrVehicles) {
        return appendLabels(nrVehicles, "#travelers.summary.specialVehicle_one", "#travelers.summary.specialVehicle_many");
    }

    /**
     * Only HumanPassenger and Vehicle are written; any other rememberable type appends nothing,
     * not even a separator.
     */
    public void appendRemembered(RememberableTransportObject rememberable) {
        if (rememberable instanceof HumanPassenger) {
            appendRemembered((HumanPassenger) rememberable);
        } else if (rememberable instanceof Vehicle) {
            appendRemembered((Vehicle) rememberable);
        }
    }

    public void appendRemembered(HumanPassenger humanPassenger) {
        if (mOutput.length() > 0) {
            mOutput.append(mSeparator);
        }
        final PersonColorItem colorScheme = humanPassenger.getColorScheme();
        // Without a color scheme the text is written as is; the logged-in user always shows the
        // bold "me" wording instead of a name.
        if (colorScheme == null) {
            if (humanPassenger.isMe()) {
                mOutput.append("<b>" + Wording.getString("#travelers.summary.me") + "</b>");
            } else {
                mOutput.append(humanPassenger.getFirstName());
            }
        } else {
            if (humanPassenger.isMe()) {
                mOutput.append(Utils.createStringWithColor("<b>" + Wording.getString("#travelers.summary.me") + "</b>", colorScheme.getDefaultColorInt()));
            } else {
                mOutput.append(Utils.createStringWithColor(humanPassenger.getFirstName(), colorScheme.getDefaultColorInt()));
            }
        }
    }

    /**
     * Same layout as appendRemembered, but with the full name and no special "me" text.
     */
    public void appendRememberedWithFullName(HumanPassenger humanPassenger) {
        if (mOutput.length() > 0) {
            mOutput.append(mSeparator);
        }

        //prepare color to write passenger name
        final PersonColorItem colorScheme = humanPassenger.getColorScheme();
        if (colorScheme == null) {
            mOutput.append(humanPassenger.getFullName());
        } else {
            mOutput.append(Utils.createStringWithColor(humanPassenger.getFullName(), colorScheme.getDefaultColorInt()));
        }
    }

    /**
     * Vehicles are identified by license number, colored with the same scheme type as people.
     */
    public void appendRemembered(Vehicle vehicle) {
        if (mOutput.length() > 0) {
            mOutput.append(mSeparator);
        }

        final PersonColorItem colorScheme = vehicle.getColorScheme();
        if (colorScheme == null) {
            mOutput.append(vehicle.getLicenseNumber());
        } else {
            mOutput.append(Utils.createStringWithColor(vehicle.getLicenseNumber(), colorScheme.getDefaultColorInt()));
        }
    }

    public PassengersLabelBuilder appendTrailer(int nrTrailers) {
        return appendLabels(nrTrailers, "#travelers.summary.trailer_one", "#travelers.summary.trailer_many");
    }

    public PassengersLabelBuilder appendVehicle(int nrVehicles) {
        return appendLabels(nrVehicles, "#travelers.summary.vehicle_one", "#travelers.summary.vehicle_many");
    }

    /**
     * Uses one key for any quantity and lets the caller choose whether the sign is added.
     */
    public final PassengersLabelBuilder appendLabels(int quantity, String one, boolean multiplicate) {
        return appendLabels(quantity, one, one, multiplicate);
    }

    /**
     * Defaults to adding the multiplicator sign.
     */
    public PassengersLabelBuilder appendLabels(int quantity, String one, String many) {
        return appendLabels(quantity, one, many, true);
    }

    public PassengersLabelBuilder appendLabels(int quantity, String one, String many, boolean multiplicate) {
        //only values above zero are added, zero only when mShowZeroValues is set
        if (quantity > 0 || (quantity == 0 && mShowZeroValues)) {
            if (mOutput.length() > 0) {
                mOutput.append(mSeparator);
            }

            String quantityString = Integer.toString(quantity);
            if (multiplicate && !TextUtils.isEmpty(mMultiplicator)) {
                quantityString += " " + mMultiplicator;
            }

            String key;
            // Only these two pairs switch to the many key, and only when the count exceeds 1.
            // Every other caller gets the one key for any count, so that wording must include the
            // count itself. Example: additional travelers 2 uses the _many key with "2", while
            // adults 2 in the header uses adult_one with "2 &times;".
            if (("#travelers.summary.additionalTravelers_one".equals(one)
                    || "#travelers.parentButton.anonymousParentSelected_one".equals(one)) && quantity > 1) {
                key = many;
            } else {
                key = one;
            }
            // The key gets the count, with the sign added when multiplicate is set and a sign
            // exists. Example: 3 with "&times;" passes "3 &times;".
            mOutput.append(Wording.getString(key, quantityString));
        }
        return this;
    }

    /**
     * Returns the accumulated text without clearing it; later appends continue after it.
     */
    public String create() {
        return mOutput.toString();
    }
}
