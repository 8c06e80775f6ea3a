package at.talrerix.ts.api.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.SepaCountriesIbanTypeAdapter;
import at.talrerix.ts.api.core.model.register.CardNumberPattern;
import at.talrerix.ts.api.core.model.traveler.SchoolCardGroup;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Abstraction of the domain model.
 * <p>
 * This includes {@link #stationInfo}, {@link #cards}, {@link #epsBanks},
 * {@link #maxChildAge}, {@link #maxYoungsterAge} and {@link #personColors}.
 */
public final class Domain {

    /**
     * The logging tag used when default timing objects are created.
     */
    public static final String TAG = "Domain";

    /**
     * The {@link StationInfo} instance with top 10 departures and arrivals.
     */
    public StationInfo stationInfo;

    /**
     * The {@link List} with {@link DiscountCard discount cards}.
     */
    public List<DiscountCard> cards;

    /**
     * The {@link List} with {@link EpsBankItem eps banks}.
     */
    public List<EpsBankItem> epsBanks;

    /**
     * The maximum child age defined by the service provider.
     */
    public int maxChildAge;

    /**
     * The maximum youngster age defined by the service provider.
     */
    public int maxYoungsterAge;

    /**
     * The {@link List} with {@link PersonColorItem person colors}.
     */
    public List<PersonColorItem> personColors;

    /**
     * The {@link List} with language identifiers.
     */
    public List<String> languages;

    /**
     * An object to hold the timing options for the travel assistant.
     */
    public TravelAssistantTimings travelAssistantTimings;

    /**
     * An object with timing options for the real time update.
     */
    public RealTimeUpdateTimings realTimeUpdateTimings;

    /**
     * The maximum number of allowed info cards in the "My Coupons" section.
     */
    public int maxInfoCards;

    /**
     * The list of svs groups
     */
    public List<SchoolCardGroup> scGroups;

    /**
     * The maximum number of allowed shopping cart items.
     */
    public int maxShoppingCartItems = 5;

    /**
     * The list of valid card number input patterns for registration.
     */
    @SerializedName("validPatternsForCardNumberRegistration")
    public List<CardNumberPattern> cardNumberInputPatterns;

    /**
     * The list of valid card numbers
     */
    @SerializedName("knownCardNumberPatterns")
    public List<CardNumberPattern> cardNumberPatterns;

    /**
     * The list of password criteria. Defining the location and number of character.
     */
    public List<PasswordCriteria> passwordCriteria;

    /**
     * The period defining the {@link PlanDataPeriod} for plan data requests.
     */
    @SerializedName("planDataPeriode")
    public PlanDataPeriod planDataPeriod;

    /**
     * The upper limit of the minimum stay at vias.
     */
    public Integer viasMinStayUpperLimit;

    /**
     * The default minimum stay at vias.
     */
    public Integer viasMinStayDefault;

    /**
     * Define which customer groups may use the MyCoupons section.
     * Is {@code null} if MyCoupons for that CC shall not appear.
     */
    public List<PersonProfile.CustomerGroupType> myCouponsCustomerGroupsEnabled;

    /**
     * Validity period of CREF in month
     */
    public int crefValidityPeriod;

    /**
     * A {@link HashMap} with {@link String} countries as keys and {@link Integer} iban placeholder length to that country.<br>
     * Contains only countries participating in SEPA.
     */
    @JsonAdapter(SepaCountriesIbanTypeAdapter.class)
    public HashMap<String, Integer> sepaCountries;

    /**
     * How long a payment date will be displayed on the start page
     */
    public int paymentDateDisplayDuration;

    /**
     * Prefix for the search of card numbers
     */
    public String cardNumberSearchPrefix;

    /**
     * Leaves out several fields, such as planDataPeriod, sepaCountries and the vias limits.
     */
    @NonNull
    @Override
    public String toString() {
        return "Domain{" +
                "stationInfo=" + stationInfo +
                ", cards=" + cards +
                ", epsBanks=" + epsBanks +
                ", maxChildAge=" + maxChildAge +
                ", maxYoungsterAge=" + maxYoungsterAge +
                ", personColors=" + personColors +
                ", languages=" + languages +
                ", travelAssistantTimings=" + travelAssistantTimings +
                ", realTimeUpdateTimings=" + realTimeUpdateTimings +
                ", maxInfoCards=" + maxInfoCards +
                ", scGroups=" + scGroups +
                ", maxShoppingCartItems=" + maxShoppingCartItems +
                ", passwordCriteria = " + passwordCriteria +
                ", cardNumberPatterns = " + cardNumberPatterns +
                '}';
    }

    /**
     * Get the {@link List} of available {@link PersonColorItem}.
     *
     * @return The {@link PersonColorItem person colors}
     */
    public List<PersonColorItem> getPersonColors() {
        return personColors;
    }

    /**
     * Get the {@link List} of available languages.
     *
     * @return The {@link List} of {@link String languages}
     */
    public List<String> getLanguages() {
        return languages;
    }

    /**
     * An object to hold the timing configuration for TS real-time updates. This configuration is
     * obtained via the domain request; a default object is created and a warning logged if it is missing.
     *
     * @return The {@link RealTimeUpdateTimings}.
     */
    @NonNull
    public RealTimeUpdateTimings getRealTimeUpdateTimings() {
        // Creates a default object once and stores it on first access, so later calls get the same
        // instance and log no further warnings.
        if (realTimeUpdateTimings == null) {
            realTimeUpdateTimings = new RealTimeUpdateTimings();
            Configuration.getLogging()
                    .warn(TAG, "getRealTimeUpdateTimings", "No RealTimeUpdateTimings object - check DOMAIN request");
        }
        return realTimeUpdateTimings;
    }

    /**
     * An object to hold the timing configuration for the travel assistant. This configuration is
     * obtained via the domain request; a default object is created and a warning logged if it is missing.
     *
     * @return The {@link TravelAssistantTimings}.
     */
    @NonNull
    public TravelAssistantTimings getTravelAssistantTimings() {
        // Same lazy default as the real-time timings: one warning, then the stored instance is
        // reused.
        if (travelAssistantTimings == null) {
            travelAssistantTimings = new TravelAssistantTimings();
            Configuration.getLogging()
                    .warn(TAG, "getTravelAssistantTimings", "No TravelAssistantTimings object - check DOMAIN request");
        }
        return travelAssistantTimings;
    }

    /**
     * An instance of {@link StationInfo} holding the top ten departures and arrivals.
     *
     * @return The {@link StationInfo}
     */
    @NonNull
    public StationInfo getStationInfo() {
        // Marked non-null, but the field is returned as is with no default.
        return stationInfo;
    }

    /**
     * Get the {@link DiscountCard discount cards}.
     *
     * @return The {@link List} of {@link DiscountCard discount cards}
     */
    @NonNull
    public List<DiscountCard> getCards() {
        // Non-null only by annotation; this is null if the domain response has no cards.
        return cards;
    }

    /**
     * The grouped svs brands.
     *
     * @return The list of brands
     */
    @NonNull
    public List<SchoolCardGroup> getSchoolCardGroups() {
        // Returns scGroups without a null check, despite the annotation.
        return scGroups;
    }

    /**
     * The maximum child age defined by the service provider.
     *
     * @return The maximum child age
     */
    public int getMaxChildAge() {
        return maxChildAge;
    }

    /**
     * The maximum youngster age defined by the service provider.
     *
     * @return The maximum youngster age
     */
    public int getMaxYoungsterAge() {
        return maxYoungsterAge;
    }

    /**
     * The maximum number of allowed shopping cart items.
     * <p>
     * Default is 5.
     *
     * @return The maximum number of items
     */
    public int getMaxShoppingCartItems() {
        // Defaults to 5 when the response omits it, since the deserialized value overwrites the
        // field initialiser only when present.
        return maxShoppingCartItems;
    }

    /**
     * The password criteria. Defining the location and number of character.
     *
     * @return The list of password criteria
     */
    @Nullable
    public List<PasswordCriteria> getPasswordCriteria() {
        return passwordCriteria;
    }

    /**
     * Get a list of currently used check character patterns. The pattern is used for the
     * cardNumbers of a mobile registration of a user account.
     *
     * @return The list of patterns.
     */
    @Nullable
    public List<CardNumberPattern> getCardNumberPatterns() {
        return cardNumberPatterns;
    }

    /**
     * Get a list of currently used input character patterns. The pattern is used for the
     * cardNumbers of a mobile registration of a user account.
     *
     * @return The list of patterns.
     */
    @Nullable
    public List<CardNumberPattern> getCardNumberInputPatterns() {
        return cardNumberInputPatterns;
    }

    /**
     * The maximum number of allowed info cards in the "My Coupons" section.
     *
     * @return the maximum integer
     */
    public int getMaxInfoCards() {
        return maxInfoCards;
    }

    /**
     * The period defining the {@link PlanDataPeriod} for related TS requests.
     *
     * @return The {@link PlanDataPeriod}.
     */
    public PlanDataPeriod getPlanDataPeriod() {
        return planDataPeriod;
    }


    /**
     * The upper limit of the minimum stay at vias.
     *
     * @return Integer
     */
    public Integer getViasMinStayUpperLimit() {

        // Boxed, so null means no limit was supplied.
        return viasMinStayUpperLimit;
    }

    /**
     * The default minimum stay at vias.
     *
     * @return Integer
     */
    public Integer getViasMinStayUpperDefault() {

        // Returns viasMinStayDefault; the method name says UpperDefault.
        return viasMinStayDefault;
    }

    /**
     * Queries if customers with the passed customer group {@link PersonProfile.CustomerGroupType}
     * are enabled for using the MyCoupons section.
     *
     * @param groupType The customer group type of MyCoupons customers.
     * @return {@code true} If the customer group is contained in the enabled groups.
     */
    public boolean isMyCouponsCustomerGroupsEnabled(@NonNull final PersonProfile.CustomerGroupType groupType) {
        // A null list disables the section for every group, and so does a group that is not in the
        // list.
        return myCouponsCustomerGroupsEnabled != null
                && myCouponsCustomerGroupsEnabled.contains(groupType);
    }

    /**
     * @return Validity period of CREF in month
     */
    public int getCrefValidityPeriod() {
        return crefValidityPeriod;
    }

    @Nullable
    public HashMap<String, Integer> getSepaCountries() {
        // Maps each SEPA country to its IBAN placeholder length; the mapping is built by the
        // custom adapter.
        return sepaCountries;
    }

    /**
     * @return How long payment dates will be shown on the start page.
     */
    public int getPaymentDateDisplayDuration() {
        return this.paymentDateDisplayDuration;
    }

    /**
     * @return The prefix used in the search for card numbers
     */
    @Nullable
    public String getCardNumberSearchPrefix() {
        return cardNumberSearchPrefix;
    }

    /**
     * Time period defined by begin and end time.
     */
    public static class PlanDataPeriod {

        /**
         * Parsed through DateTimeAdapter rather than Gson's default handling.
         */
        @JsonAdapter(DateTimeAdapter.class)
        public DateTime begin;

        @JsonAdapter(DateTimeAdapter.class)
        public DateTime end;

        /**
         * {@link DateTime} begin of the time period.
         *
         * @return the {@link DateTime}
         */
        public DateTime getBegin() {
            return begin;
        }

        /**
         * {@link DateTime} end of the time period.
         *
         * @return the {@link DateTime}
         */
        public DateTime getEnd() {
            return end;
        }

    }

    /**
     * Container for top ten departures and arrivals.
     */
    public static final class StationInfo {

        /**
         * The {@link ArrayList} of {@link Station stations}.
         */
        public ArrayList<Station> topTen;

        @NonNull
        @Override
        public String toString() {
            return "StationInfo{"
                    + "topTen=" + topTen
                    + '}';
        }

        /**
         * Get the {@link ArrayList} with {@link Station} objects.
         *
         * @return The top ten departures and arrivals
         */
        public ArrayList<Station> getTopTen() {
            // Returns the live list; changes by the caller modify the domain.
            return topTen;
        }
    }

}
