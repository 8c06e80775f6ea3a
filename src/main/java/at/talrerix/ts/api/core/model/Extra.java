/*
 * Describes one optional extra of a booking, as read from JSON through Gson annotations, with its
 * price, notes, linked offers and selection state. For accommodation, it holds
 * AccommodationCategory entries whose Preferences contain selectable Items. Selection flags are
 * plain booleans that the setters and Item.toggleSelection change in place. ExtraTypes maps the
 * raw type string to an enum constant. A static counter gives every constructed Extra a distinct
 * internal order number.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.offer.AvailableOffer;
import at.talrerix.ts.api.core.model.offer.NightTrainNote;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Extra {
    /**
     * Shared by all Extra instances. Each construction reads and increments it once, so it equals
     * the number of Extras created so far in this process.
     */
    public static int cnt = 0;
    public String id;
    public String type;
    public boolean selected;
    /**
     * Field initialisers run at construction, so this copies selected's default false at that
     * moment. Later assignments to selected, including those made by the JSON reader, do not
     * change userSelected; only a direct assignment to userSelected does.
     */
    public boolean userSelected = selected;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString title;
    public List<Offers.Note> notes;
    public List<Offers.OfferExtra> offers;
    public String[] availableOfferIds;
    public List<String> offerIds;
    public boolean disabled;
    public boolean available = true;
    public String image;
    public ExtraPrice price;
    public List<AccommodationCategory> accommodationCategories;
    public List<Selection.OrderExtraSelection.SelectionReservationScope.SeatReservation> selectedPlaces;
    public List<Integer> scope;
    /**
     * Takes the next counter value at construction, so the first Extra built gets 0 and the third
     * gets 2. Being transient, it is skipped by Gson and never read from or written to JSON.
     */
    public transient int mInternalOrderId = cnt++;

    @Override
    public String toString() {
        return "Extra{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", selected=" + selected +
                ", userSelected=" + userSelected +
                ", title=" + title +
                ", notes=" + notes +
                ", offers=" + offers +
                ", offerIds=" + offerIds +
                ", disabled=" + disabled +
                ", available=" + available +
                ", price=" + price +
                ", accommodationCategories=" + accommodationCategories +
                ", scope=" + scope +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public InternationalString getTitle() {
        return title;
    }

    public List<Offers.Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Offers.Note> notes) {
        this.notes = notes;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public ExtraTypes getExtraType() {
        // Delegates to ExtraTypes.getType, so type must be non-null, and an unrecognised string
        // yields null.
        return ExtraTypes.getType(type);
    }

    public boolean isAvailable() {
        return available;
    }

    public List<AccommodationCategory> getAccommodationCategories() {
        return accommodationCategories;
    }

    public ExtraPrice getPrice() {
        return price;
    }

    public List<Integer> getScope() {
        return scope;
    }

    public List<Selection.OrderExtraSelection.SelectionReservationScope.SeatReservation> getSelectedPlaces() {
        return selectedPlaces;
    }

    public int getInternalOrderId() {
        return mInternalOrderId;
    }

    public static final class ExtraPrice {
        /**
         * The price parts are boxed Doubles, so a value absent from the JSON stays null instead of
         * becoming 0.0.
         */
        public Double surcharge;
        @SerializedName("saving")
        public Double saving;
        public Double followUp;
        public boolean ignoreFirstFollowUp;

        @Override
        public String toString() {
            return "ExtraPrice{" +
                    "surcharge=" + surcharge +
                    ", mSavings=" + saving +
                    ", followUp=" + followUp +
                    ", ignoreFirstFollowUp=" + ignoreFirstFollowUp +
                    '}';
        }

        public boolean ignoreFirstFollowUp() {
            return ignoreFirstFollowUp;
        }

        public Double getSurcharge() {
            return surcharge;
        }

        public Double getFollowUp() {
            return followUp;
        }

        public Double getSaving() {
            return saving;
        }
    }

    public static final class AccommodationCategory {
        public long id;
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;
        public boolean selected;
        public List<Preference> preferences;
        /**
         * Boxed so that the value stays null when the JSON omits it, which keeps it apart from an
         * explicit true or false.
         */
        public Boolean preferencesRequiredForAllPassengers;
        public ExtraPrice price;
        public boolean disabled;
        public List<NightTrainNote> notes;
        /**
         * The JSON key is image; its value is read into imageUrl.
         */
        @SerializedName(value = "image")
        public String imageUrl;
        public List<AvailableOffer> availableOffers;
        public AvailableSpots availableSpots;

        @Override
        public String toString() {
            return "AccommodationCategory{" +
                    "id=" + id +
                    ", title=" + title +
                    ", selected=" + selected +
                    ", preferences=" + preferences +
                    ", price=" + price +
                    ", disabled=" + disabled +
                    ", notes=" + notes +
                    '}';
        }

        public List<NightTrainNote> getNotes() {
            return notes;
        }

        public ExtraPrice getPrice() {
            return price;
        }

        public long getId() {
            return id;
        }

        public String getTitleString() {
            // Returns an empty string when there is no title, whereas Item.getTitleString returns
            // null in the same case.
            return title != null ? title.getValue() : "";
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<Preference> getPreferences() {
            return preferences;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public List<AvailableOffer> getAvailableOffers() {
            return availableOffers;
        }

        public Boolean getPreferencesRequiredForAllPassengers() {
            return preferencesRequiredForAllPassengers;
        }

        public AvailableSpots getAvailableSpots() {
            return availableSpots;
        }

        public static final class Preference {
            public PreferenceType type;
            public List<Item> items;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString title;
            public String passengerId;
            public boolean required;

            @Override
            public String toString() {
                return "Preference{" +
                        "type=" + type +
                        ", items=" + items +
                        ", title=" + title +
                        ", required=" + required +
                        '}';
            }

            public boolean isRequired() {
                return required;
            }

            public PreferenceType getPreferenceType() {
                return type;
            }

            public InternationalString getTitle() {
                return title;
            }

            public List<Item> getItems() {
                return items;
            }

            public String getPassengerId() {
                return passengerId;
            }

            public enum PreferenceType {
                @SerializedName("dropdown")
                DROPDOWN("dropdown"),
                @SerializedName("radio")
                RADIO("radio"),
                @SerializedName("check")
                CHECK("check");

                public final String type;

                PreferenceType(String type) {
                    this.type = type;
                }

            }

            public static final class Item {
                public String id;
                @JsonAdapter(InternationalStringAdapter.class)
                public InternationalString title;
                public boolean selected;
                public String type;
                public Integer rideconfId;
                public boolean disabled;
                public GenderType gender;

                public static final String PREFERENCE_ITEM_TYPE = "preference";

                @Override
                public String toString() {
                    return "Item{" +
                            "id='" + id + '\'' +
                            ", title=" + title +
                            ", selected=" + selected +
                            ", type='" + type + '\'' +
                            '}';
                }

                public Integer getRideconfId() {
                    return rideconfId;
                }

                public String getId() {
                    return id;
                }

                public InternationalString getTitle() {
                    return title;
                }

                public String getTitleString() {
                    return title != null ? title.getValue() : null;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }

                public void toggleSelection() {
                    // Flips the flag in place, so calling it twice restores the original state.
                    selected = !selected;
                }

                public String getType() {
                    return type;
                }

                public boolean isDisabled() {
                    return disabled;
                }

                public GenderType getGender() {
                    return gender;
                }

                public enum GenderType {
                    @SerializedName("female")
                    FEMALE("female"),
                    @SerializedName("male")
                    MALE("male");

                    public final String type;

                    GenderType(String type) {
                        this.type = type;
                    }
                }
            }
        }

        public static final class AvailableSpots {
            /**
             * Plain ints, so counts missing from the JSON read as 0.
             */
            public int male;
            public int female;

            public int getFemale() {
                return female;
            }

            public int getMale() {
                return male;
            }
        }
    }

    public enum ExtraTypes {

        FIRST_CLASS("firstClass"),
        RESERVATION("reservation"),
        BIKE_BAY("bikebay"),
        NIGHT_TRAIN("nighttrain"),
        BUSINESS_CLASS("businessClass");

        public final String type;

        ExtraTypes(String type) {
            this.type = type;
        }


        /**
         * Searches the constants in order and compares the argument to each one's string with
         * equals, so matching is case-sensitive. For example, "bikebay" gives BIKE_BAY and
         * "bikeBay" gives null. A null argument throws NullPointerException, because equals is
         * called on it.
         */
        public static ExtraTypes getType(String type) {
            for (ExtraTypes extraType : ExtraTypes.values()) {
                if (type.equals(extraType.getTypeString()))
                    return extraType;
            }
            return null;
        }

        public String getTypeString() {
            return type;
        }

    }

}
