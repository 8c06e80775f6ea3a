/*
 * Holds one stored T1 ticket infocard and checks that its fields fit exactly one of three kinds:
 * connection-based (neither route nor entryPoint set), route-based (route set) or shop-based
 * (entryPoint set). The nested Builder collects values in public fields and passes them all to the
 * constructor in build(), so every rule is enforced there and a violation surfaces from build() as
 * an IllegalArgumentException. Kind-specific getters first ask isConnectionBased, isRouteBased or
 * isForShop and throw UnsupportedOperationException for the wrong kind, then recheck stored
 * invariants with IllegalStateException. Most fields are final, but isInsured, multiplierInfo and
 * lockedReason are public and reassignable, so isInArchive can change its answer after
 * construction.
 */
package at.talrerix.ts.infocards;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.utils.DateUtils;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.joda.time.DateTime;

/**
 * This class represents an infocard of a T1 ticket as stored in the database.
 */
public final class TicketInfocardFromDatabase {

    /**
     * The constructor never checks validityInfo, yet getValidityInfo throws IllegalStateException
     * when it is null, so an infocard built without it fails only on read.
     */
    public final ValidityInfo validityInfo;

    /**
     * Required for every kind; the constructor rejects null, so the null check in getId repeats an
     * invariant already in place.
     */
    public final String id;

    /**
     * Neither validated nor included in toString; it comes from Builder.setDeviceId and may be
     * null.
     */
    public final String deviceId;
    /**
     * Reduced scopes.
     */
    public final ImmutableList<Offers.Scope> scopes;
    /**
     * ----------
     * The following fields are guaranteed to be null for "route-based T1 infocards":
     */
    public final DateTime arrival;
    /**
     * Besides the route-based rule stated above, the constructor also rejects non-null arrival and
     * departure for shop infocards and requires both for connection-based ones.
     */
    public final DateTime departure;
    /**
     * ----------
     * The following fields are guaranteed to be null for non-"connection-based T1 infocards":
     */
    public final StationInApp from;
    /**
     * from and to are required for connection-based infocards and rejected whenever route or
     * entryPoint is set.
     */
    public final StationInApp to;
    /**
     * For connection-based infocards, sections and connectionUpdateTimestamp are either both null
     * or both non-null; the constructor enforces the pairing and getSections and
     * getConnectionUpdateTimestamp check it again.
     */
    public final ImmutableList<Section> sections;
    /**
     * When the sections list has last been updated.
     */
    public final DateTime connectionUpdateTimestamp;
    /**
     * Plain flag with no validation; the Builder leaves it false unless anonymous(true) is called.
     */
    public final boolean anonymous;
    /**
     * A nullable Boolean: it must be null for route and shop infocards, while for connection-based
     * ones it may be null, true or false and isValid returns it unchanged.
     */
    public final Boolean valid;
    /**
     * A non-null entryPoint selects the shop kind; combined with a non-null route the route-based
     * checks throw, so at most one of the two is ever stored.
     */
    public final EntryPoint entryPoint;
    /**
     * Validity start date.
     */
    public final DateTime datetimeValidFrom;
    /**
     * Validity end date.
     */
    public final DateTime datetimeValidTo;
    /**
     * Unlike sections, the constructor does not tie this list to connectionUpdateTimestamp, but
     * getSectionsForInfocard throws IllegalStateException when exactly one of the two is null, so
     * builders must keep them paired.
     */
    public final ImmutableList<Section> sectionsForInfocard;
    /**
     * Optional and stored as given; the constructor does not look at it.
     */
    public final TimetableInfocardTicketResponse.Error timeTableError;
    /**
     * Optional and unchecked, so getRelevantReductions may return null.
     */
    public final ImmutableList<Offers.RelevantReduction> relevantReductions;
    /**
     * Public and non-final, so it can be reassigned after construction; the constructor copies it
     * from the insured argument.
     */
    public boolean isInsured;
    /**
     * Public and non-final; when it is present and its used count equals its total, isInArchive
     * reports the infocard as archived.
     */
    public MultiplierInfo multiplierInfo;
    /**
     * Filled from the Builder's infos field without any null check.
     */
    public final List<HimInfo> himInfoList;
    /**
     * Public and non-final; any non-null value, an empty string included, makes isInArchive return
     * true.
     */
    public String lockedReason;
    /**
     * Required to be non-null and non-empty for every kind of infocard.
     */
    public final Passengers passengers;
    /**
     * Required; DEP_CODE is the only value that both allows and requires acquisitionSubType.
     */
    public final AcquisitionInfo.AcquisitionType acquisitionType;
    /**
     * Only if acquisitionType is DEP_CODE.
     */
    public final AcquisitionInfo.AcquisitionSubType acquisitionSubType;
    /**
     * Required and never UNDONE; CANCELLED is one of the conditions that makes isInArchive true.
     */
    public final OrderState state;
    /**
     * Not validated and may be null.
     */
    public final OrderItem orderItem;
    /**
     * Required; isInArchive compares it with the current time from DateUtils.getNow.
     */
    public final DateTime validTo;
    /**
     * A non-null route selects the route-based kind, which then requires entryPoint, arrival,
     * departure, valid, sections, connectionUpdateTimestamp, from, to and scopes to be null.
     */
    public final ShoppingCartOrderItem.Route route;

    /**
     * Checks run in a fixed order: the kind-specific blocks first, then the rules common to all
     * kinds, and only then are fields assigned, so a failed check creates no object and the first
     * violated rule decides the exception message.
     */
    public TicketInfocardFromDatabase(
        final String id,
        final DateTime arrival,
        final DateTime departure,
        final StationInApp from,
        final StationInApp to,
        final Passengers passengers,
        final ImmutableList<Section> sections,
        final DateTime connectionUpdateTimestamp,
        final boolean anonymous,
        final Boolean valid,
        final AcquisitionInfo.AcquisitionType acquisitionType,
        final AcquisitionInfo.AcquisitionSubType acquisitionSubType,
        final OrderState state,
        final OrderItem orderItem,
        final DateTime validTo,
        final ShoppingCartOrderItem.Route route,
        final ImmutableList<Offers.Scope> scopes,
        final EntryPoint entryPoint,
        final ValidityInfo validityInfo, final DateTime datetimeValidFrom,
        final DateTime datetimeValidTo,
        final ImmutableList<Section> sectionsForInfocard,
        final TimetableInfocardTicketResponse.Error timeTableError,
        final Connection nextPossibleConnection,
        final List<HimInfo> himInfoList,
        final ImmutableList<Offers.RelevantReduction> relevantReductions,
        final boolean insured, final MultiplierInfo multiplierInfo,
        String deviceId,
        String lockedReason,
        List<ProductDescription> productDescriptions) {

        // Both null means connection-based; here arrival, departure, from, to and scopes are
        // required while sections may still be absent.
        if (route == null && entryPoint == null) {
            // ----------
            // if this IS a "connection-based T1 infocard", then all the following arguments MUST NOT be null:
            if (arrival == null) {
                throw new IllegalArgumentException("arrival must not be null for connection-based T1 infocards");
            }
            if (departure == null) {
                throw new IllegalArgumentException("departure must not be null for connection-based T1 infocards");
            }
            if (from == null) {
                throw new IllegalArgumentException("from must not be null for connection-based T1 infocards");
            }
            if (to == null) {
                throw new IllegalArgumentException("to must not be null for connection-based T1 infocards");
            }
            if (scopes == null) {
                throw new IllegalArgumentException("scopes must not be null for connection-based T1 infocards");
            }
            // Example: null sections with a timestamp throws here, sections with a null timestamp
            // throws at the next check, and both null passes.
            if (sections == null && connectionUpdateTimestamp != null) {
                throw new IllegalArgumentException("for connection-based T1 infocards, connectionUpdateTimestamp must be null if sections is null");
            }
            if (connectionUpdateTimestamp == null && sections != null) {
                throw new IllegalArgumentException("for connection-based T1 infocards, sections must be null if connectionUpdateTimestamp is null");
            }
            // Scopes must be fewer than sections whenever sections are present: 4 sections allow
            // at most 3 scopes, so 4 scopes throws; with null or empty sections any scope count
            // passes.
            if (sections != null && !sections.isEmpty()) {
                if (scopes.size() >= sections.size()) {
                    throw new IllegalArgumentException("maximum logical reduced-scope size (sections size minus 1) exceeded");
                }
            }
        }
        // entryPoint is tested first, so an infocard given both a route and an entryPoint fails
        // here and never reaches the shop block below.
        if (route != null) {
            // ----------
            // if this IS a "route-based T1 infocard", then all the following arguments MUST be NULL:
            if (entryPoint != null) {
                throw new IllegalArgumentException("entryPoint must be null for route-based T1 infocards");
            }
            if (arrival != null) {
                throw new IllegalArgumentException("arrival must be null for route-based T1 infocards");
            }
            if (departure != null) {
                throw new IllegalArgumentException("departure must be null for route-based T1 infocards");
            }
            if (valid != null) {
                throw new IllegalArgumentException("valid must be null for route-based T1 infocards");
            }
            if (sections != null) {
                throw new IllegalArgumentException("sections must be null for route-based T1 infocards");
            }
            if (connectionUpdateTimestamp != null) {
                throw new IllegalArgumentException("connectionUpdateTimestamp must be null for route-based T1 infocards");
            }
            if (from != null) {
                throw new IllegalArgumentException("from must be null for route-based T1 infocards");
            }
            if (to != null) {
                throw new IllegalArgumentException("to must be null for route-based T1 infocards");
            }
            if (scopes != null) {
                throw new IllegalArgumentException("scopes must be null for route-based T1 infocards");
            }
        }
        // Same null rules as the route block except for entryPoint itself; reached with a non-null
        // entryPoint only when route is null, because otherwise the route block has already
        // thrown.
        if (entryPoint != null) {
            // ----------
            // if this IS a "shop-based T1 infocard", then all the following arguments MUST be NULL:
            if (arrival != null) {
                throw new IllegalArgumentException("arrival must be null for shop T1 infocards");
            }
            if (departure != null) {
                throw new IllegalArgumentException("departure must be null for shop T1 infocards");
            }
            if (valid != null) {
                throw new IllegalArgumentException("valid must be null for shop T1 infocards");
            }
            if (sections != null) {
                throw new IllegalArgumentException("sections must be null for shop T1 infocards");
            }
            if (connectionUpdateTimestamp != null) {
                throw new IllegalArgumentException("connectionUpdateTimestamp must be null for shop T1 infocards");
            }
            if (from != null) {
                throw new IllegalArgumentException("from must be null for shop T1 infocards");
            }
            if (to != null) {
                throw new IllegalArgumentException("to must be null for shop T1 infocards");
            }
            if (scopes != null) {
                throw new IllegalArgumentException("scopes must be null for shop T1 infocards");
            }
        }
        // ----------
        // all the following MUST NOT be null, not for any kind of T1 infocards:
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        // Null and empty passengers are reported with different messages; emptiness is decided by
        // Passengers.isEmpty.
        if (passengers == null) {
            throw new IllegalArgumentException("passengers must not be null");
        } else if (passengers.isEmpty()) {
            throw new IllegalArgumentException("passengers must not be empty");
        }
        if (acquisitionType == null) {
            throw new IllegalArgumentException("acquisitionType must not be null");
        }
        // acquisitionSubType must be present exactly when acquisitionType is DEP_CODE: DEP_CODE
        // with no subtype throws here, and any other type with a subtype throws at the next check.
        if (acquisitionType == AcquisitionInfo.AcquisitionType.DEP_CODE && acquisitionSubType == null) {
            throw new IllegalArgumentException("acquisitionSubType must not be null if acquisitionType is DEP_CODE");
        }
        if (acquisitionType != AcquisitionInfo.AcquisitionType.DEP_CODE && acquisitionSubType != null) {
            throw new IllegalArgumentException("acquisitionSubType must be null if acquisitionType is not DEP_CODE");
        }
        if (validTo == null) {
            throw new IllegalArgumentException("validTo must not be null");
        }
        // The null test runs first so the UNDONE comparison only sees a real value; as the message
        // states, a state read from the database must not be UNDONE.
        if (state == null) {
            throw new IllegalArgumentException("state must not be null");
        } else if (state == OrderState.UNDONE) {
            throw new IllegalArgumentException("state in database cannot be UNDONE");
        }
        if (datetimeValidFrom == null) {
            throw new IllegalArgumentException("datetimeValidFrom must not be null");
        }
        if (datetimeValidTo == null) {
            throw new IllegalArgumentException("datetimeValidTo must not be null");
        }
        // id
        this.id = id;
        // Reached only after every check has passed, so each assigned value already satisfies the
        // rules of the infocard's kind.
        this.from = from;
        this.to = to;
        this.passengers = passengers;
        this.arrival = arrival;
        this.departure = departure;
        this.sections = sections;
        this.connectionUpdateTimestamp = connectionUpdateTimestamp;
        this.anonymous = anonymous;
        this.valid = valid;
        this.acquisitionType = acquisitionType;
        this.state = state;
        this.orderItem = orderItem;
        this.validTo = validTo;
        this.route = route;
        this.scopes = scopes;
        this.entryPoint = entryPoint;
        this.validityInfo = validityInfo;
        this.acquisitionSubType = acquisitionSubType;
        this.datetimeValidFrom = datetimeValidFrom;
        this.datetimeValidTo = datetimeValidTo;
        this.sectionsForInfocard = sectionsForInfocard;
        this.timeTableError = timeTableError;
        this.relevantReductions = relevantReductions;
        this.isInsured = insured;
        this.multiplierInfo = multiplierInfo;
        this.deviceId = deviceId;
        this.lockedReason = lockedReason;
        this.himInfoList = himInfoList;
    }

    /**
     * Reads the public non-final field, so it reflects any reassignment made after construction.
     */
    public boolean isInsured() {
        return isInsured;
    }

    public List<HimInfo> getHimInfoList() {
        return himInfoList;
    }

    public TimetableInfocardTicketResponse.Error getTimeTableError() {
        return timeTableError;
    }

    /**
     * If this is a "connection-based T1 infocard" (not a "route-based T1 infocard" and also not a "shop-based T1 infocard").
     */
    public boolean isConnectionBased() {
        // For instances built by the constructor exactly one of isConnectionBased, isRouteBased
        // and isForShop is true, because route and entryPoint are never both set.
        return route == null && entryPoint == null;
    }

    /**
     * If this is a "route-based T1 infocard".
     */
    public boolean isRouteBased() {
        return route != null;
    }

    /**
     * True only for shop infocards; getEntryPoint relies on it.
     */
    public boolean isForShop() {
        return entryPoint != null;
    }

    public String getId() {
        if (id == null) {
            throw new IllegalStateException("id cannot be null");
        }
        return id;
    }

    public DateTime getArrival() {
        // The kind check comes before the null check, so calling this on a route or shop infocard
        // raises UnsupportedOperationException, not IllegalStateException, even though arrival is
        // null there; getDeparture, getFrom and getTo follow the same order.
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("getArrival must not be called for non-connection-based T1 infocards");
        }
        if (arrival == null) {
            throw new IllegalStateException("arrival cannot be null");
        }
        return arrival;
    }

    public DateTime getDeparture() {
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("getDeparture must not be called for non-connection-based T1 infocards");
        }
        if (departure == null) {
            throw new IllegalStateException("departure cannot be null");
        }
        return departure;
    }

    public StationInApp getFrom() {
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("getFrom must not be called for non-connection-based T1 infocards");
        }
        if (from == null) {
            throw new IllegalStateException("from cannot be null");
        }
        return from;
    }

    public StationInApp getTo() {
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("getTo must not be called for non-connection-based T1 infocards");
        }
        if (to == null) {
            throw new IllegalStateException("to cannot be null");
        }
        return to;
    }

    /**
     * Repeats the constructor's rule that passengers is non-null and non-empty.
     */
    public Passengers getPassengers() {
        if (passengers == null) {
            throw new IllegalStateException("passengers cannot be null");
        } else if (passengers.isEmpty()) {
            throw new IllegalStateException("passengers cannot be empty");
        }
        return passengers;
    }

    /**
     * Returns the list of {@link Section}s.
     * This method may only be called if the infocard is connection-based
     * (meaning route and entryPoint are both null).
     * <p>
     * See {@link #isConnectionBased()}, {@link #isRouteBased()}, {@link #isForShop()}.
     */
    public ImmutableList<Section> getSections() {
        // For a connection-based infocard the result can be null when neither sections nor a
        // timestamp were stored, so callers must handle null.
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("getSections must not be called for non-connection-based T1 infocards");
        }
        if (sections == null && connectionUpdateTimestamp != null) {
            throw new IllegalStateException("sections is null but connectionUpdateTimestamp is not null");
        }
        if (sections != null && connectionUpdateTimestamp == null) {
            throw new IllegalStateException("sections is not null but connectionUpdateTimestamp is null");
        }
        return sections;
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range index: with 3 sections,
     * indexes 0 to 2 return a section while -1 and 3 return null. The kind check inside
     * getSections still throws for route or shop infocards.
     */
    public Section getSectionAt(final int sectionIndex) {
        final List<Section> sections = getSections();
        return sections != null && -1 < sectionIndex && sectionIndex < sections.size() ? sections.get(sectionIndex) : null;
    }

    /**
     * Applies the same bounds rule to sectionsForInfocard, going through getSectionsForInfocard
     * and therefore its kind and pairing checks.
     */
    public Section getSectionForInfocardAt(final int sectionIndex) {
        final List<Section> sectionsList = getSectionsForInfocard();
        return sectionsList != null && -1 < sectionIndex && sectionIndex < sectionsList.size() ? sectionsList.get(sectionIndex) : null;
    }

    public ImmutableList<Section> getSectionsForInfocard() {
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("getSections must not be called for non-connection-based T1 infocards");
        }
        // This pairing between sectionsForInfocard and connectionUpdateTimestamp is checked only
        // here, so an inconsistent combination is accepted at construction and fails on read.
        if (sectionsForInfocard == null && connectionUpdateTimestamp != null) {
            throw new IllegalStateException("sectionsForInfocard is null but connectionUpdateTimestamp is not null");
        }
        if (sectionsForInfocard != null && connectionUpdateTimestamp == null) {
            throw new IllegalStateException("sectionsForInfocard is not null but connectionUpdateTimestamp is null");
        }
        return sectionsForInfocard;
    }

    public DateTime getConnectionUpdateTimestamp() {
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("getConnectionUpdateTimestamp must not be called for non-connection-based T1 infocards");
        }
        // Uses the same pairing test as getSections, so the timestamp is returned only alongside a
        // consistent sections value and may be null when both are absent.
        if (sections == null && connectionUpdateTimestamp != null) {
            throw new IllegalStateException("sections is null but connectionUpdateTimestamp is not null");
        }
        if (sections != null && connectionUpdateTimestamp == null) {
            throw new IllegalStateException("sections is not null but connectionUpdateTimestamp is null");
        }
        return connectionUpdateTimestamp;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Returns whether this infocard is valid; only for connection-based infocards.
     */
    public Boolean isValid() {
        // Returns the stored Boolean as is, which may be null.
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("isValid must not be called for non-connection-based T1 infocards");
        }
        return valid;
    }

    public AcquisitionInfo.AcquisitionType getAcquisitionType() {
        if (acquisitionType == null) {
            throw new IllegalStateException("acquisitionType cannot be null");
        }
        return acquisitionType;
    }

    public AcquisitionInfo.AcquisitionSubType getAcquisitionSubType() {
        // The type is checked before the subtype, so for any non-DEP_CODE type the message names
        // the actual type; for DEP_CODE the constructor already guarantees a non-null subtype.
        if (acquisitionType != AcquisitionInfo.AcquisitionType.DEP_CODE) {
            throw new IllegalStateException(
                "getAcquisitionSubType must not be called if acquisitionType is not DEP_CODE (is " + acquisitionType + ")"
            );
        }
        if (acquisitionSubType == null) {
            throw new IllegalStateException("acquisitionSubType cannot be null");
        }
        return acquisitionSubType;
    }

    public OrderState getState() {
        // Both UNDONE and null are excluded by the constructor, so neither branch fires for an
        // instance built through it.
        if (state == OrderState.UNDONE) {
            throw new IllegalStateException("state cannot UNDONE, illegal database status");
        }
        if (state == null) {
            throw new IllegalStateException("state cannot be null");
        }
        return state;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public DateTime getValidTo() {
        if (validTo == null) {
            throw new IllegalStateException("validTo cannot be null");
        }
        return validTo;
    }

    /**
     * Get the route for "route-based T1 infocards" (or else this method call is illegal).
     */
    public ShoppingCartOrderItem.Route getRoute() {
        // For a route-based infocard route is non-null by the definition of isRouteBased, so the
        // kind check is the one that matters here.
        if (!isRouteBased()) {
            throw new UnsupportedOperationException("getRoute must not be called for non-route-based T1 infocards");
        }
        if (route == null) {
            throw new IllegalStateException("route cannot be null");
        }
        return route;
    }

    /**
     * Get the list of reduced scopes.
     */
    public ImmutableList<Offers.Scope> getScopes() {
        // Repeats the constructor's limit of scopes to one less than the section count: 2 sections
        // allow at most 1 scope.
        if (!isConnectionBased()) {
            throw new UnsupportedOperationException("getScopes must not be called for non-connection-based T1 infocards");
        }
        if (scopes == null) {
            throw new IllegalStateException("scopes cannot be null");
        }
        if (sections != null && !sections.isEmpty()) {
            if (scopes.size() >= sections.size()) {
                throw new IllegalStateException("maximum logical reduced-scope size (sections size minus 1) exceeded");
            }
        }
        return scopes;
    }

    public EntryPoint getEntryPoint() {
        // Only shop infocards pass; route and connection-based ones raise
        // UnsupportedOperationException.
        if (!isForShop()) {
            throw new UnsupportedOperationException("getEntrypoint must not be called for non-shop T1 infocards");
        }
        if (entryPoint == null) {
            throw new IllegalStateException("entryPoint cannot be null");
        }
        return entryPoint;
    }

    public ValidityInfo getValidityInfo() {
        // Because the constructor does not require validityInfo, this can throw for an infocard
        // built without one.
        if (validityInfo == null) {
            throw new IllegalStateException("validityInfo cannot be null");
        }
        return validityInfo;
    }

    /**
     * Both validity bounds are required by the constructor, so these checks repeat its invariant.
     */
    public DateTime getDatetimeValidFrom() {
        if (datetimeValidFrom == null) {
            throw new IllegalStateException("datetimeValidFrom must not be null");
        }
        return datetimeValidFrom;
    }

    public DateTime getDatetimeValidTo() {
        if (datetimeValidTo == null) {
            throw new IllegalStateException("datetimeValidTo must not be null");
        }
        return datetimeValidTo;
    }

    public boolean isInArchive() {
        // Archived when any of four conditions holds: validTo lies before now, state is CANCELLED,
        // a multiplier exists whose used count equals its total, or a lock reason is set. Example:
        // validTo tomorrow, state not CANCELLED, multiplier used 3 of 5 and no lock reason gives
        // false; the same card with 5 of 5 used gives true. The answer depends on the current time
        // and on reassignable fields, so it can differ between calls.
        return validTo.isBefore(DateUtils.getNow()) || state == OrderState.CANCELLED || (multiplierInfo != null
            && multiplierInfo.getUsed() == multiplierInfo.getTotal()) || lockedReason != null;
    }

    public String getLockedReason() {
        return lockedReason;
    }

    public MultiplierInfo getMultiplierInfo() {
        return multiplierInfo;
    }

    public ImmutableList<Offers.RelevantReduction> getRelevantReductions() {
        return relevantReductions;
    }

    @Override
    public String toString() {
        // Covers identity, stations, passengers, times, sections, flags, order data, kind fields
        // and validity and acquisition fields; himInfoList, sectionsForInfocard, timeTableError,
        // relevantReductions, isInsured, multiplierInfo, lockedReason and deviceId are left out.
        return "TicketInfocardFromDatabase{" +
            "id='" + id + '\'' +
            ", from=" + from +
            ", to=" + to +
            ", passengers=" + passengers +
            ", arrival=" + arrival +
            ", departure=" + departure +
            ", sections=" + sections +
            ", connectionUpdateTimestamp=" + connectionUpdateTimestamp +
            ", anonymous=" + anonymous +
            ", valid=" + valid +
            ", state=" + state +
            ", orderItem=" + orderItem +
            ", validTo=" + validTo +
            ", route=" + route +
            ", scopes=" + scopes +
            ", entryPoint=" + entryPoint +
            ", validityInfo=" + validityInfo +
            ", acquisitionType=" + acquisitionType +
            ", acquisitionSubType=" + acquisitionSubType +
            ", datetimeValidFrom=" + datetimeValidFrom +
            ", datetimeValidTo=" + datetimeValidTo +
            '}';
    }

    /**
     * Unchecked; returns null when no device id was supplied.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Builder serving as substitute for a constructor with named parameters.
     * <p>
     * See {@link Builder#build()} for required fields.
     */
    public static final class Builder {

        /**
         * Public mutable fields mirror the constructor parameters; each fluent method sets one
         * field and returns this for chaining, a repeated call keeps the last value, and nothing
         * is validated until build().
         */
        public StationInApp from;
        public StationInApp to;
        public Passengers passengers;
        public AcquisitionInfo.AcquisitionType acquisitionType;
        public OrderState state;
        /**
         * Passed to the constructor as himInfoList.
         */
        public List<HimInfo> infos;
        public String id;
        public DateTime arrival;
        public DateTime departure;
        public ImmutableList<Section> sections;
        /**
         * Passed to the constructor as connectionUpdateTimestamp; for connection-based infocards
         * it must be set together with sections, and also matched with sectionsForInfocard for
         * getSectionsForInfocard to succeed.
         */
        public DateTime connectionTimestamp;
        /**
         * Defaults to false when anonymous is never called.
         */
        public boolean anonymous;
        public Boolean valid;
        public AcquisitionInfo.AcquisitionSubType acquisitionSubType;
        public OrderItem orderItem;
        public DateTime validTo;
        public ShoppingCartOrderItem.Route route;
        public ImmutableList<Offers.Scope> scopes;
        public EntryPoint entryPoint;
        public ValidityInfo validityInfo;
        public DateTime datetimeValidTo;
        public DateTime datetimeValidFrom;
        public ImmutableList<Section> sectionsForInfocard;
        public TimetableInfocardTicketResponse.Error timeTableError;
        /**
         * Defaults to false; set through setInsured.
         */
        public boolean insured;
        public Connection nextPossibleConnection;
        public ImmutableList<Offers.RelevantReduction> relevantReductions;
        public String deviceId;
        public MultiplierInfo multiplierInfo;
        public String lockedReason;
        public List<ProductDescription> productDescriptions;

        public Builder id(final String id) {
            this.id = id;
            return this;
        }

        public Builder arrival(final DateTime arrival) {
            this.arrival = arrival;
            return this;
        }

        public Builder departure(final DateTime departure) {
            this.departure = departure;
            return this;
        }

        public Builder from(final StationInApp from) {
            this.from = from;
            return this;
        }

        public Builder to(final StationInApp to) {
            this.to = to;
            return this;
        }

        public Builder passengers(final Passengers passengers) {
            this.passengers = passengers;
            return this;
        }

        public Builder sections(final ImmutableList<Section> sections) {
            this.sections = sections;
            return this;
        }

        /**
         * The method name differs from the infocard field it feeds, connectionUpdateTimestamp.
         */
        public Builder connectionTimestamp(final DateTime connectionTimestamp) {
            this.connectionTimestamp = connectionTimestamp;
            return this;
        }

        public Builder anonymous(final boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public Builder valid(final Boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder acquisitionType(final AcquisitionInfo.AcquisitionType acquisitionType) {
            this.acquisitionType = acquisitionType;
            return this;
        }

        public Builder acquisitionSubType(final AcquisitionInfo.AcquisitionSubType acquisitionSubType) {
            this.acquisitionSubType = acquisitionSubType;
            return this;
        }

        public Builder state(final OrderState state) {
            this.state = state;
            return this;
        }

        public Builder orderItem(final OrderItem orderItem) {
            this.orderItem = orderItem;
            return this;
        }

        public Builder validTo(final DateTime validTo) {
            this.validTo = validTo;
            return this;
        }

        /**
         * Setting both route and entryPoint makes build() throw, since the route-based rules
         * require entryPoint to be null.
         */
        public Builder route(final ShoppingCartOrderItem.Route route) {
            this.route = route;
            return this;
        }

        public Builder scopes(final ImmutableList<Offers.Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder entryPoint(final EntryPoint entryPoint) {
            this.entryPoint = entryPoint;
            return this;
        }

        public Builder validityInfo(final ValidityInfo validityInfo) {
            this.validityInfo = validityInfo;
            return this;
        }

        public Builder datetimeValidTo(final DateTime datetimeValidTo) {
            this.datetimeValidTo = datetimeValidTo;
            return this;
        }

        public Builder datetimeValidFrom(final DateTime datetimeValidFrom) {
            this.datetimeValidFrom = datetimeValidFrom;
            return this;
        }

        public Builder sectionsForInfocard(final ImmutableList<Section> sectionsForInfocard) {
            this.sectionsForInfocard = sectionsForInfocard;
            return this;
        }

        public Builder relevantReductions(final ImmutableList<Offers.RelevantReduction> relevantReductions) {
            this.relevantReductions = relevantReductions;
            return this;
        }

        public Builder timeTableError(TimetableInfocardTicketResponse.Error error) {
            this.timeTableError = error;
            return this;
        }

        /**
         * Stored in the infocard as himInfoList.
         */
        public Builder infos(List<HimInfo> infos) {
            this.infos = infos;
            return this;
        }

        public Builder setInsured(boolean insured) {
            this.insured = insured;
            return this;
        }

        /**
         * Builds the infocard, performing any remaining validation.
         */
        public TicketInfocardFromDatabase build() {
            // All validation happens in the constructor, so this can throw
            // IllegalArgumentException for any broken rule; each call builds a new instance from
            // the current field values, so the same Builder can be adjusted and built again.
            return new TicketInfocardFromDatabase(
                id,
                arrival,
                departure,
                from,
                to,
                passengers,
                sections,
                connectionTimestamp,
                anonymous,
                valid,
                acquisitionType,
                acquisitionSubType,
                state,
                orderItem,
                validTo,
                route,
                scopes,
                entryPoint,
                validityInfo,
                datetimeValidFrom,
                datetimeValidTo,
                sectionsForInfocard,
                timeTableError,
                nextPossibleConnection,
                infos,
                relevantReductions,
                insured,
                multiplierInfo,
                deviceId,
                lockedReason,
                productDescriptions
            );
        }

        public Builder nextPossibleConnection(Connection nextPossibleConnection) {
            this.nextPossibleConnection = nextPossibleConnection;
            return this;
        }

        /**
         * Methods prefixed with set are fluent in the same way and also return this.
         */
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLockedReason(String lockedReason) {
            this.lockedReason = lockedReason;
            return this;
        }

        public Builder setProductDescriptions(List<ProductDescription> productDescriptions) {
            this.productDescriptions = productDescriptions;
            return this;
        }

        public Builder setMultiplierInfo(MultiplierInfo multiplierInfo) {
            this.multiplierInfo = multiplierInfo;
            return this;
        }
    }
}
