/*
 * Holds what a customer picked for one offer as a mutable tree of public fields that Gson can
 * write out as a request body. It carries ids for route, connection, offer and entry point, a
 * night-train accommodation choice, extras with reservation scopes and seat places, city tickets,
 * tourist extras, parallel ride numbers and a delivery address. Callers fill it through setters or
 * the fields directly, and the two setNightTrainSelection overloads build the nested night-train
 * objects for them. Fields marked transient (internal order id, prices) stay inside the client,
 * because Gson skips transient fields by default. Nothing is validated, so any field may be null.
 */
package at.talrerix.ts.api.core.model.offers;

import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.deliveryAddress.DeliveryAddress;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

public final class Selection {
    public String routeId;


    public SelectionNighttrain nighttrain;

    /**
     * These are stored in a Set, but none of the nested selection classes override equals or
     * hashCode, so the Set only drops the very same instance; two selections with equal ids both
     * stay.
     */
    public Set<OrderExtraSelection> extras;

    public Set<SelectionCityticket> citytickets;

    public Set<TouristExtraSelection> touristExtras;

    public String entrypointId;

    public String connectionId;

    /**
     * It has a setter but no getter here, so the value leaves this class only through the public
     * field, for example when Gson serializes it.
     */
    public String ticketBookingCodeOfPredecessorCard;

    public String offerId;

    /**
     * removeParallelRideNumbers sets this to null rather than emptying it, so readers must handle
     * null as well as an empty list.
     */
    public List<ParallelRideNumber> parallelRideNumbers;

    /**
     * It is reached through getDeliveryAddress and setDeliveryAddress, whose names differ from the
     * field. The JSON key is still address, because there is no SerializedName and Gson uses the
     * field name.
     */
    public DeliveryAddress address;

    @Override
    public String toString() {
        // Prints only six fields; routeId, entrypointId, the predecessor card code, parallel ride
        // numbers and the address never show in this output.
        return "Selection{" +
                "connectionId='" + connectionId + '\'' +
                ", offerId='" + offerId + '\'' +
                ", extras=" + extras +
                ", touristExtras=" + touristExtras +
                ", citytickets=" + citytickets +
                ", nighttrain=" + nighttrain +
                '}';
    }

    public String getRouteId(){return this.routeId;}
    public void setRouteId(String routeId){this.routeId = routeId;}

    public SelectionNighttrain getNighttrain() {
        return nighttrain;
    }

    public void setNighttrain(final SelectionNighttrain nighttrain) {
        this.nighttrain = nighttrain;
    }

    public Set<OrderExtraSelection> getExtras() {
        return extras;
    }

    public void setExtras(final Set<OrderExtraSelection> extras) {
        this.extras = extras;
    }

    public Set<SelectionCityticket> getCitytickets() {
        return citytickets;
    }

    public void setCitytickets(final Set<SelectionCityticket> citytickets) {
        this.citytickets = citytickets;
    }

    public Set<TouristExtraSelection> getTouristExtras() {
        return touristExtras;
    }

    public void setTouristExtras(final Set<TouristExtraSelection> touristExtras) {
        this.touristExtras = touristExtras;
    }

    public String getEntrypointId() {
        return entrypointId;
    }

    public void setEntrypointId(final String entrypointId) {
        this.entrypointId = entrypointId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(final String connectionId) {
        this.connectionId = connectionId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(final String offerId) {
        this.offerId = offerId;
    }

    /**
     * Replaces any earlier night-train choice with a new wrapper around a group built from the
     * given id and category; both arguments may be null and are stored as given.
     */
    public void setNightTrainSelection(final String id, final OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory selectionAccommodationCategory) {
        this.nighttrain = new SelectionNighttrain(new SelectionNighttrain.SelectionAccommodationGroup(id, selectionAccommodationCategory));
    }

    /**
     * Takes the group id as the string from its name() and leaves the category null. A null group
     * or a null id throws NullPointerException before the old choice is replaced.
     */
    public void setNightTrainSelection(final Offers.Nighttrain.AccommodationGroup accommodationGroup) {
        this.nighttrain = new SelectionNighttrain(new SelectionNighttrain.SelectionAccommodationGroup(accommodationGroup.getId().name(), null));
    }

    public void setTicketBookingCodeOfPredecessorCard(String ticketBookingCodeOfPredecessorCard) {
        this.ticketBookingCodeOfPredecessorCard = ticketBookingCodeOfPredecessorCard;
    }

    public List<ParallelRideNumber> getParallelRideNumbers() {
        return parallelRideNumbers;
    }

    public void setParallelRideNumbers(List<ParallelRideNumber> parallelRideNumbers) {
        this.parallelRideNumbers = parallelRideNumbers;
    }

    /**
     * Leaves null, not an empty list, so getParallelRideNumbers returns null afterwards.
     */
    public void removeParallelRideNumbers() {
        this.parallelRideNumbers = null;
    }

    public DeliveryAddress getDeliveryAddress() {
        return address;
    }

    public void setDeliveryAddress(final DeliveryAddress address) {
        this.address = address;
    }

    /**
     * Wraps exactly one accommodation group; the night-train choice on a Selection is either this
     * wrapper or null.
     */
    public static final class SelectionNighttrain {
        public SelectionAccommodationGroup accommodationGroup;

        public SelectionNighttrain(final SelectionAccommodationGroup accommodationGroup) {
            this.accommodationGroup = accommodationGroup;
        }

        public SelectionAccommodationGroup getAccommodationGroup() {
            return accommodationGroup;
        }

        @Override
        public String toString() {
            return "SelectionNighttrain{" +
                    "accommodationGroup=" + accommodationGroup +
                    '}';
        }

        /**
         * Pairs a group id with an optional category; the overload that takes an offer group
         * passes null for the category.
         */
        public static final class SelectionAccommodationGroup {
            public String id;

            public OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory accommodationCategory;

            public SelectionAccommodationGroup(final String id, final OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory accommodationCategory) {
                this.id = id;
                this.accommodationCategory = accommodationCategory;
            }

            public String getId() {
                return id;
            }

            @Override
            public String toString() {
                return "SelectionAccommodationGroup{" +
                        "id='" + id + '\'' +
                        ", accommodationCategory=" + accommodationCategory +
                        '}';
            }
        }
    }

    /**
     * One chosen extra, named by id, with the reservation scopes it covers; the list is stored as
     * passed, not copied.
     */
    public static final class OrderExtraSelection {
        public String id;

        public List<SelectionReservationScope> reservationScopes;

        public OrderExtraSelection(final String id, final List<SelectionReservationScope> reservationScopes) {
            this.id = id;
            this.reservationScopes = reservationScopes;
        }

        @Override
        public String toString() {
            return "OrderExtraSelection{" +
                    "id='" + id + '\'' +
                    ", reservationScopes=" + reservationScopes +
                    '}';
        }

        public static final class SelectionReservationScope {
            /**
             * Final and transient, so it is fixed at construction and never appears in the JSON
             * Gson writes; it exists only on the client-side object.
             */
            public final transient int mInternalOrderId;

            /**
             * getScope returns this same list reference, so changes made through the getter change
             * this scope.
             */
            public List<Integer> scope;

            /**
             * Transient like the order id, so the price stays on the object for client use but is
             * not written to JSON.
             */
            public transient Extra.ExtraPrice price;

            /**
             * Unlike the order id, this can be replaced after construction through
             * setAccommodationCategory.
             */
            public SelectionAccommodationCategory accommodationCategory;

            public List<SeatReservation> selectedPlaces;

            public SelectionReservationScope(final int internalOrderId, final List<Integer> scope, final Extra.ExtraPrice price, final SelectionAccommodationCategory selectionAccommodationCategory, final List<SeatReservation> selectedPlaces) {
                mInternalOrderId = internalOrderId;
                this.scope = scope;
                this.price = price;
                this.accommodationCategory = selectionAccommodationCategory;
                this.selectedPlaces = selectedPlaces;
            }

            public int getInternalOrderId() {
                return mInternalOrderId;
            }

            @Override
            public String toString() {
                // Leaves out selectedPlaces and the internal order id, so two scopes that differ
                // only in seats print the same.
                return "SelectionReservationScope{" +
                        "price=" + price +
                        ", scope=" + scope +
                        ", accommodationCategory=" + accommodationCategory +
                        '}';
            }

            public List<Integer> getScope() {
                return scope;
            }

            public List<SeatReservation> getSelectedPlaces() {
                return selectedPlaces;
            }

            public void setSelectedPlaces(List<SeatReservation> selectedPlaces) {
                this.selectedPlaces = selectedPlaces;
            }

            public void setAccommodationCategory(SelectionAccommodationCategory accommodationCategory) {
                this.accommodationCategory = accommodationCategory;
            }

            public Extra.ExtraPrice getPrice() {
                return price;
            }

            public static final class SeatReservation {
                public String coachNumber;

                public List<String> places;

                /**
                 * class is a Java keyword and cannot name a field, so the JSON key "class" is
                 * mapped onto selectedClass.
                 */
                @SerializedName("class")
                public String selectedClass;

                public SeatReservation(String coachNumber, List<String> places, String selectedClass){
                    this.coachNumber = coachNumber;
                    this.places = places;
                    this.selectedClass = selectedClass;
                }
                public String getCoachNumber(){
                    return this.coachNumber;
                }

                public List<String> getPlaces(){
                    return this.places;
                }

                public String getSelectedClass(){
                    return this.selectedClass;
                }
            }

            public static final class SelectionAccommodationCategory {
                public long id;

                /**
                 * A boxed Integer that stays null until setNumberOfSelectedCompartments runs.
                 * Because the setter takes an int, the count cannot be set back to null through
                 * it.
                 */
                public Integer numberOfSelectedCompartments;

                public List<SelectionPreference> preferences;

                /**
                 * The compartment count is not a constructor argument and must be set separately;
                 * toString does not print it.
                 */
                public SelectionAccommodationCategory(final long id, final List<SelectionPreference> preferences) {
                    this.id = id;
                    this.preferences = preferences;
                }

                public void setNumberOfSelectedCompartments(final int numberOfSelectedCompartments) {
                    this.numberOfSelectedCompartments = numberOfSelectedCompartments;
                }

                @Override
                public String toString() {
                    return "SelectionAccommodationCategory{" +
                            "id=" + id +
                            ", preferences=" + preferences +
                            '}';
                }

                public static final class SelectionPreference {
                    public String id;

                    public String type;

                    /**
                     * Nullable Integer passed straight through from the constructor; toString
                     * leaves it out.
                     */
                    public Integer rideconfId;

                    public SelectionPreference(final String id, final String type, final Integer rideconfId) {
                        this.id = id;
                        this.type = type;
                        this.rideconfId = rideconfId;
                    }

                    @Override
                    public String toString() {
                        return "SelectionPreference{" +
                                "id='" + id + '\'' +
                                ", type='" + type + '\'' +
                                '}';
                    }
                }
            }
        }
    }

    /**
     * A city ticket choice: an id plus the chosen validity day, kept as a string with no date
     * parsing here.
     */
    public static final class SelectionCityticket {
        public String id;

        public String selectedValidityDay;

        public SelectionCityticket(final String id, final String selectedValidityDay) {
            this.id = id;
            this.selectedValidityDay = selectedValidityDay;
        }

        @Override
        public String toString() {
            return "SelectionCityticket{" +
                    "id='" + id + '\'' +
                    ", selectedValidityDay='" + selectedValidityDay + '\'' +
                    '}';
        }
    }

    public static final class TouristExtraSelection {
        public String id;

        public String selectedValidityDay;

        /**
         * Transient and not set by the constructor, so it is null until assigned and never written
         * to JSON, although toString still prints it.
         */
        public transient Double price;

        public TouristExtraSelection(final String id, final String selectedValidityDay) {
            this.id = id;
            this.selectedValidityDay = selectedValidityDay;
        }

        @Override
        public String toString() {
            return "TouristExtraSelection{" +
                    "id='" + id + '\'' +
                    ", selectedValidityDay='" + selectedValidityDay + '\'' +
                    ", price=" + price +
                    '}';
        }
    }

    /**
     * Has no constructor, so instances start empty and are filled through the public fields;
     * sectionIdx stays 0 until it is set.
     */
    public static class ParallelRideNumber {
        public String rideNumber;
        public int sectionIdx;
    }
}
