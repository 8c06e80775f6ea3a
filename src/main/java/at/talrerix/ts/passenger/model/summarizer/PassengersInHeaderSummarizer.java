/*
 * Builds the traveler label shown in the header. It takes a separator from getSummary's first
 * argument and chooses one layout in a fixed priority order: school group, then vehicles, then
 * plain counts when nobody is remembered, then one of several remembered-traveler layouts. Each
 * layout fills a fresh PassengersLabelBuilder with the "&times;" multiplicator and returns its
 * text. All layouts read the shared passengers field, and the remembered-only layouts expect the
 * caller's check that at least one remembered passenger exists.
 */
package at.talrerix.ts.passenger.model.summarizer;

import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.SchoolGroup;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.utils.L;

import java.util.List;

public class PassengersInHeaderSummarizer extends PassengersSummarizer {

    /**
     * @param passengers to represent
     */
    public PassengersInHeaderSummarizer(Passengers passengers) {
        super(passengers);
    }

    @Override
    public String getSummary(Object... entries) {
        // Without a String first argument there is no separator, so no summary is built and null
        // is returned.
        if (entries.length > 0 && entries[0] instanceof String) {
            String separator = (String) entries[0];
            return getSummary(separator);
        }

        return null;
    }

    /**
     * Invariant:
     * String may contain no remembered user and only generic entries
     * or has 1...3 entries max, all of them are number of remembered users
     *
     * @param separator separates entries in summary
     * @return created summary
     */
    public String getSummary(String separator) {
        // The sign is placed after counts that use multiplication, such as "2 &times;".
        String multiplicator = "&times;";
        PassengersLabelBuilder mLabelBuilder = new PassengersLabelBuilder(separator, multiplicator);
        List<RememberableTransportObject> mRememberedPassengers = passengers.getRememberedPassengersOnly();

        // A school group overrides every other layout, even when vehicles or remembered travelers
        // are also present.
        if (passengers.getNrOfSchoolGroups() > 0) {
            return getSchoolGroupSummary(mLabelBuilder, mRememberedPassengers);
        }

        if (passengers.getNrOfVehicles() > 0) {
            return getVehicleSummary(mLabelBuilder, mRememberedPassengers);
        }

        if (mRememberedPassengers.isEmpty()) {
            // The builder drops zero counts, so only categories that are present appear, in this
            // fixed order.
            mLabelBuilder.appendAdults(passengers.getNrOfAdults());
            mLabelBuilder.appendChildrenOrJuveniles(passengers.getNrOfChildren(), passengers.getNrOfJuveniles());
            mLabelBuilder.appendDogs(passengers.getNrOfDogs());
            mLabelBuilder.appendBags(passengers.getNrOfBags());
            mLabelBuilder.appendSpecialBags(passengers.getNrOfSpecialBags());
            mLabelBuilder.appendBike(passengers.getNrOfBikes());
            mLabelBuilder.appendTandems(passengers.getNrOfTandems());
        } else {
            //==============================================================================
            //all of the passengers are remembered

            if (mRememberedPassengers.size() == passengers.size()) {
                return getRememberedOnlySummary(mLabelBuilder, mRememberedPassengers);
            }

            //==============================================================================
            //at least one passenger is remembered

            //remembered passengers, bikes and dogs, anonymous can be added
            if (passengers.getNrOfDogs() > 0 && passengers.getNrOfBikes() > 0) {
                return getRememberedWithBikeAndDogSummary(mLabelBuilder, mRememberedPassengers);
            }

            //remembered passengers, anonymous can be added
            if (passengers.getNrOfDogs() <= 0 && passengers.getNrOfBikes() <= 0) {
                return getRememberedWithAnonym(mLabelBuilder, mRememberedPassengers);
            }

            //remembered passengers and dogs or passengers and bike, anonymous can be added
            return getRememberedWithBikeOrDogSummary(mLabelBuilder, mRememberedPassengers);
        }

        return mLabelBuilder.create();
    }

    /**
     * Scans every transport object and keeps the last SchoolGroup and the last passenger for whom
     * isMe is true. Without a group it calls L.error and returns "". The logged-in user is named
     * first, and then appendSchoolGroup subtracts that seat from the attendant count.
     */
    public final String getSchoolGroupSummary(PassengersLabelBuilder mLabelBuilder,
            List<RememberableTransportObject> mRememberedPassengers) {
        boolean loggedInUserMayBeInList = false;

        HumanPassenger mySeat = null;
        SchoolGroup schoolGroup = null;
        for (TransportObject transportObject : passengers) {
            if (transportObject instanceof SchoolGroup) {
                schoolGroup = (SchoolGroup) transportObject;
            } else if (transportObject instanceof HumanPassenger) {
                HumanPassenger humanPassenger = (HumanPassenger) transportObject;
                if (humanPassenger.isMe()) {
                    loggedInUserMayBeInList = true;
                    mySeat = humanPassenger;
                }
            }
        }
        if (schoolGroup == null) {
            L.error("PassengersInHeaderSummarizer", "wrong passengers", "need SCHOOLGROUP to display a proper schoolgroup label");
            return "";
        }
        if (mySeat != null) {
            mLabelBuilder.appendRemembered(mySeat);
        }
        mLabelBuilder.appendSchoolGroup(schoolGroup, loggedInUserMayBeInList);

        return mLabelBuilder.create();
    }

    /**
     * processedSlots counts traveler entries already covered by the label, and totalToDistribute
     * counts label parts. Fewer than 3 vehicle types are listed per type, each type counting as
     * one part. Three or more types are merged into one vehicle count.
     */
    public final String getVehicleSummary(PassengersLabelBuilder mLabelBuilder, List<RememberableTransportObject> mRememberedPassengers) {
        // vehicles count as already processed slots
        int processedSlots = passengers.getNrOfVehicles();
        int totalSlots = 0;

        int totalToDistribute;
        if (passengers.getNrOfVehicleTypes() < 3) {
            totalToDistribute = passengers.getNrOfVehicleTypes();

            mLabelBuilder.appendCars(passengers.getNrOfCars());
            mLabelBuilder.appendTrailer(passengers.getNrOfTrailers());
            mLabelBuilder.appendMotorBikes(passengers.getNrOfMotorbikes());
            mLabelBuilder.appendSpecialVehicle(passengers.getNrOfSpecialVehicles());
        } else {
            totalToDistribute = 1;

            mLabelBuilder.appendVehicle(passengers.getNrOfVehicles());
        }
        // passengers.size() includes the vehicles, which is why processedSlots started at the
        // vehicle count.
        totalSlots = passengers.size();

        //remembered travellers first, the rest as additional travellers
        if (!mRememberedPassengers.isEmpty()) {
            for (int position = 0; position < mRememberedPassengers.size()
                    && (totalToDistribute < 3 || totalToDistribute < 4 && totalSlots - processedSlots == 1); position++) {
                RememberableTransportObject mRememberedPassenger = mRememberedPassengers.get(position);

                if (mRememberedPassenger instanceof HumanPassenger) {
                    mLabelBuilder.appendRemembered(mRememberedPassenger);

                    ++totalToDistribute;
                    ++processedSlots;
                }
            }

            // Uncovered slots, including anonymous people and dogs or bikes, are collapsed into
            // one additional-travelers count.
            if (processedSlots < totalSlots) {
                int tripleDotsSlotsNr = totalSlots - processedSlots;
                mLabelBuilder.appendAdditionalTravelers(tripleDotsSlotsNr);
            }
        } else {
            int additionalCount = 0;
            // adults
            if (totalToDistribute < 4 && (passengers.size() - processedSlots - passengers.getNrOfAdults() == 0)
                    || totalToDistribute + 1 < 4) {
                mLabelBuilder.appendAdults(passengers.getNrOfAdults());
                ++totalToDistribute;
                processedSlots += passengers.getNrOfAdults();
            } else {
                // Adults deferred here force the final branch to show the remaining count instead
                // of bikes and dogs.
                additionalCount += passengers.getNrOfAdults();
            }
            // children + Jugendlicher:
            if (totalToDistribute < 4 && ((passengers.size() - processedSlots - passengers.getNrOfChildren() - passengers.getNrOfJuveniles() == 0)
                    || totalToDistribute + 1 < 4)) {
                mLabelBuilder.appendChildrenOrJuveniles(passengers.getNrOfChildren(), passengers.getNrOfJuveniles());
                processedSlots += passengers.getNrOfChildren() + passengers.getNrOfJuveniles();
            } else {
                additionalCount += passengers.getNrOfChildren() + passengers.getNrOfJuveniles();
            }


            // Bikes & Dogs
            if ((passengers.getNrOfDogs() > 0 && passengers.getNrOfBikes() > 0) || additionalCount > 0) {
                mLabelBuilder.appendAdditionalTravelers(totalSlots - processedSlots);
            } else {
                mLabelBuilder.appendBike(passengers.getNrOfBikes());
                mLabelBuilder.appendDogs(passengers.getNrOfDogs());
            }


        }

        return mLabelBuilder.create();
    }

    /**
     * The first two entries are named when they are human. The third is named only when there are
     * exactly three, and it goes through the generic overload, so a Vehicle would show its license
     * number. Otherwise the rest becomes a count: 5 remembered entries give 2 names plus "3
     * additional". With 1 or 2 entries the count is 0 or below and appendLabels adds nothing.
     */
    public final String getRememberedOnlySummary(PassengersLabelBuilder mLabelBuilder, List<RememberableTransportObject> mRememberedPassengers) {
        //first 2 remembered persons
        int index = 0;
        for (; index < mRememberedPassengers.size() && index < 2; index++) {
            RememberableTransportObject remembered = mRememberedPassengers.get(index);
            if (remembered instanceof HumanPassenger) {
                mLabelBuilder.appendRemembered(remembered);
            }
        }
        //append third remembered person
        if (mRememberedPassengers.size() == 3) {
            mLabelBuilder.appendRemembered(mRememberedPassengers.get(2));
        } else {
            //append "x weitere"
            mLabelBuilder.appendAdditionalTravelers(mRememberedPassengers.size() - 2);
        }
        return mLabelBuilder.create();
    }

    /**
     * Relates to passengers data where bikes AND dogs are present
     *
     * @param builder               {@link PassengersLabelBuilder}
     * @param rememberedPersonsList remembered passengers
     */
    public final String getRememberedWithBikeAndDogSummary(PassengersLabelBuilder builder, List<RememberableTransportObject> rememberedPersonsList) {
        // Requires a non-empty list, which getSummary guarantees. Example: 3 people, 1 remembered,
        // dogs and bikes: name, "2 additional", dog count, bike count.
        builder.appendRemembered(rememberedPersonsList.get(0));

        //2 passengers, both of which are remembered
        if (passengers.getNrOfHumanPassengers() == 2 && rememberedPersonsList.size() == 2) {
            builder.appendRemembered(rememberedPersonsList.get(1));
        }
        //at least 2 passengers, first of which is remembered
        else if (passengers.getNrOfHumanPassengers() > 1) {
            builder.appendAdditionalTravelers(passengers.getNrOfHumanPassengers() - 1);
        }
        builder.appendDogs(passengers.getNrOfDogs());
        builder.appendBike(passengers.getNrOfBikes());
        return builder.create();
    }

    /**
     * Relates to passengers data where bikes XOR dogs are present: BIKE OR DOG, not BOTH
     *
     * @param builder               {@link PassengersLabelBuilder}
     * @param rememberedPersonsList remembered passengers
     */
    public final String getRememberedWithBikeOrDogSummary(PassengersLabelBuilder builder,
                                                     List<RememberableTransportObject> rememberedPersonsList) {
        //first 2 persons
        int processedSlots = 0;
        // processedSlots counts list positions looked at, not names appended, so a skipped
        // non-human still reduces the additional count.
        for (; processedSlots < rememberedPersonsList.size() && processedSlots < 2; processedSlots++) {
            RememberableTransportObject persons = rememberedPersonsList.get(processedSlots);
            if (persons instanceof HumanPassenger) {
                builder.appendRemembered(persons);
            }
        }
        //3 passengers, all remembered: third one by name, otherwise the rest as additional travellers
        if (passengers.getNrOfHumanPassengers() == 3 && rememberedPersonsList.size() == 3) {
            builder.appendRemembered(rememberedPersonsList.get(2));
        } else {
            builder.appendAdditionalTravelers(passengers.getNrOfHumanPassengers() - processedSlots);
        }
        builder.appendDogs(passengers.getNrOfDogs());
        builder.appendBike(passengers.getNrOfBikes());
        return builder.create();
    }

    /**
     * Relates to passengers data where neither bikes NOR dogs are present
     *
     * @param builder               {@link PassengersLabelBuilder}
     * @param rememberedPersonsList remembered passengers
     */
    public final String getRememberedWithAnonym(PassengersLabelBuilder builder, List<RememberableTransportObject> rememberedPersonsList) {
        //first remembered passenger
        builder.appendRemembered(rememberedPersonsList.get(0));
        // Example: 5 people, 1 remembered: one name and "4 additional"; a second remembered person
        // would be named and the count would drop to 3.
        int processedSlots = 1;
        //second remembered passenger, if any
        if (rememberedPersonsList.size() > 1) {
            builder.appendRemembered(rememberedPersonsList.get(1));
            processedSlots = 2;
        }

        //remaining passengers as additional travellers
        if (passengers.getNrOfHumanPassengers() > processedSlots) {
            builder.appendAdditionalTravelers(passengers.getNrOfHumanPassengers() - processedSlots);
        }
        return builder.create();
    }
}
