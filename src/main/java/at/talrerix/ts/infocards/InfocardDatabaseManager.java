/*
 * Keeps the app's infocards (ticket T1, RTA, RTF and RF) in a local database and tells registered
 * listeners about changes. Most public methods check their arguments on the calling thread and
 * then wrap the work in a DatabaseOperation handed to DatabaseOperationProcessor. That operation's
 * execute calls the per-type *DatabaseOperations classes and returns an InfocardEvent, or null.
 * Reads hand their results to handler interfaces that are called from inside execute. Ticket cards
 * received from the API start a cleanup: a validity-check request for stale ids, whose answer
 * comes back through consumeInfocardSyncResponse as another operation.
 */
package at.talrerix.ts.infocards;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardSyncResponse;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTemplateResponse;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.infocards.internal.database.DatabaseOperation;
import at.talrerix.ts.infocards.internal.database.upgrade.DbUpgradeHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ListenerCollection;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds only static members. Apart from the database reached through the *DatabaseOperations
 * classes, the only state shared between callers is the LISTENERS collection.
 */
public final class InfocardDatabaseManager {

    /**
     * Log tag passed to L and Log in every logging call below, taken from the simple class name.
     */
    public static final String TAG = InfocardDatabaseManager.class.getSimpleName();

    /**
     * used to manage and automatically notify listeners
     */
    public static final ListenerCollection<InfocardEventListener> LISTENERS = ListenerCollection.newInstance();

    //region validation

    public static void throwIfNotAllTicketInfocards(ImmutableList<Infocard> infocardsFromApi) {
        // Throws on the first element whose type is not T1. An empty list passes, and a null list
        // fails with a NullPointerException from the for-each. onTicketInfocardsReceivedFromApi
        // uses this as its precondition.
        for (final Infocard infocard : infocardsFromApi) {
            if (infocard.getType() != InfocardType.T1) {
                throw new IllegalArgumentException("infocardsFromApi contains element with non-ticket-infocard type: " + infocard.getType());
            }
        }
    }

    public static void throwIfAnyTicketInfocards(ImmutableList<Infocard> infocardsFromApi) {
        // Mirror of the check above: throws on the first T1 element, so an empty list or one
        // holding only RTA, RTF and RF cards passes. onNonTicketInfocardsReceivedFromApi relies on
        // it so its switch never meets a T1 card.
        for (final Infocard infocard : infocardsFromApi) {
            if (infocard.getType() == InfocardType.T1) {
                throw new IllegalArgumentException("infocardsFromApi contains element with ticket-infocard type: " + infocard.getType());
            }
        }
    }
    //endregion

    //region event handling
    public static void registerListener(InfocardEventListener listener) {
        // A listener registered here receives each event passed to notifyListeners until it is
        // unregistered.
        LISTENERS.register(listener);
    }

    public static void unregisterListener(InfocardEventListener listener) {
        LISTENERS.unregister(listener);
    }

    public static void notifyListeners(final InfocardEvent event) {
        // Null is rejected here, on the caller's thread, before any listener's
        // onInfocardDataChanged could be reached.
        if (event == null) {
            throw new IllegalArgumentException("event must not be null");
        }

        // The log names the event type and the operation that caused it, which is the string each
        // method below passes to the InfocardEvent factory methods.
        L.info(TAG, "Notifying listeners of infocard database event " + event.getType() + " caused by operation " + event.getOperationLogName());
        // The anonymous action is passed to LISTENERS, which runs doPerform per listener. The
        // event is captured as a final variable, so each listener gets the same instance.
        LISTENERS.notifyListeners(new ListenerCollection.ListenerAction<InfocardEventListener>() {
            @Override
            public void doPerform(InfocardEventListener listener) {
                listener.onInfocardDataChanged(event);
            }
        });
    }
    //endregion

    //region updating

    /**
     * removes all infocards except the specified ticket infocards
     * <p/>
     * this is maybe needed if the user is no longer logged in (thus no longer has an orderPart)
     *
     * @param ticketInfocardIds ids to remain
     */
    public static void removeAllExceptOfSpecifiedTicketInfocards(final ImmutableSet<String> ticketInfocardIds) {
        // The set names the ticket cards to keep. An empty set therefore removes every ticket card
        // as well as every RTA, RTF and RF card.
        if (ticketInfocardIds == null) {
            throw new IllegalArgumentException("ticketInfocardIds must not be null");
        }

        // All four deletions run inside one DatabaseOperation, whose execute returns the event for
        // the change or null when there was none.
        DatabaseOperationProcessor.process(new DatabaseOperation("removeInfocardsAfterLoginStateChanges") {
            @Override
            public InfocardEvent execute() {
                // Set by whichever deletion reports affected rows. Every deletion still runs after
                // an earlier one changed something, because the flag is only read at the end.
                boolean somethingChanged = false;

                // Ticket cards whose id is not in ticketInfocardIds are deleted. The three
                // template and RF tables below are cleared without exception.
                int affectedRows = TicketInfocardDatabaseOperations.deleteAllExceptOf(ticketInfocardIds);
                if (affectedRows > 0) {
                    somethingChanged = true;
                }

                affectedRows = RtaInfocardDatabaseOperations.deleteAll();
                if (affectedRows > 0) {
                    somethingChanged = true;
                }

                affectedRows = RtfInfocardDatabaseOperations.deleteAll();
                if (affectedRows > 0) {
                    somethingChanged = true;
                }

                affectedRows = RfInfocardDatabaseOperations.deleteAll();
                if (affectedRows > 0) {
                    somethingChanged = true;
                }

                // Row counts of 0, 0, 0, 0 give null, so no event is produced. Counts of 0, 2, 0,
                // 0 give a completely-new-list event.
                if (!somethingChanged) {
                    return null;
                }

                return InfocardEvent.forCompletelyNewList("removeInfocardsAfterLoginStateChanges");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                // Any throwable from execute is rethrown wrapped in a RuntimeException. Most
                // operations in this class use this same failed handler;
                // onTicketInfocardsReceivedFromApi is the exception.
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * removes the ticket infocards of the specified order items
     *
     * @param orderItemIds ids to remove
     */
    public static void removeInfocardsForUndoneOrders(final ImmutableSet<String> orderItemIds) {
        // Deletes each order item's ticket card by its id, one call per id, and ignores the
        // boolean each delete returns.
        if (orderItemIds == null) {
            throw new IllegalArgumentException("orderItemIds must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("removeInfocardsForUndoneOrders") {
            @Override
            public InfocardEvent execute() {
                for (String orderItemId : orderItemIds) {
                    TicketInfocardDatabaseOperations.delete(orderItemId);
                }

                // The event is returned even when no delete matched anything, unlike removeRtf,
                // removeRta and removeRf, which check the delete result first.
                return InfocardEvent.forCompletelyNewList("removeInfocardsForUndoneOrders");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public static void removeRtf(final String id) {
        // Deletes one RTF card by id. The boolean from delete decides between a
        // completely-new-list event and null, so removing an id that is not stored produces no
        // event.
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("removeRtf") {
            @Override
            public InfocardEvent execute() {
                boolean affectedRows = RtfInfocardDatabaseOperations.delete(id);
                if (affectedRows) {
                    return InfocardEvent.forCompletelyNewList("removeRtf");
                } else {
                    return null;
                }
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public static void removeRta(final String id) {
        // Same pattern as removeRtf, applied to the RTA table.
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("removeRta") {
            @Override
            public InfocardEvent execute() {
                boolean affectedRows = RtaInfocardDatabaseOperations.delete(id);
                if (affectedRows) {
                    return InfocardEvent.forCompletelyNewList("removeRta");
                } else {
                    return null;
                }
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Called from inside the operation's execute, and only when a card was found, so a caller
     * asking for a missing id gets no call at all.
     */
    public interface QuerySingleRtaHandler {
        void handle(RtaInfocardFromDatabase infocard);
    }

    public static void querySingleRta(final String id, final QuerySingleRtaHandler querySingleRtaHandler) {
        // The query gets the current time and the last known location. Both are read when execute
        // runs, not when this method is called.
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        if (querySingleRtaHandler == null) {
            throw new IllegalArgumentException("querySingleRtaHandler must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("querySingleRta") {
            @Override
            public InfocardEvent execute() {
                final RtaInfocardFromDatabase infocard = RtaInfocardDatabaseOperations.querySingle(id, DateUtils.getNow(), LocationProvider.getLastKnownLocation());
                if (infocard != null) {
                    querySingleRtaHandler.handle(infocard);
                }

                // A read returns null, so it produces no change event.
                return null;
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public interface QuerySingleRtfHandler {
        void handle(RtfInfocardFromDatabase infocard);
    }

    public static void querySingleRtf(final String id, final QuerySingleRtfHandler querySingleRtfHandler) {
        // Same as querySingleRta, against the RTF table, again with the time and location read at
        // execute time.
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        if (querySingleRtfHandler == null) {
            throw new IllegalArgumentException("querySingleRtfHandler must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("querySingleRtf") {
            @Override
            public InfocardEvent execute() {
                final RtfInfocardFromDatabase infocard = RtfInfocardDatabaseOperations.querySingle(id, DateUtils.getNow(), LocationProvider.getLastKnownLocation());
                if (infocard != null) {
                    querySingleRtfHandler.handle(infocard);
                }

                return null;
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Determines if the list shall include or exclude the infocards in the archive.
     */
    public enum ArchiveOption {
        /**
         * The returned list will NOT include any infocards that are currently in the archive.
         */
        NO_ARCHIVED_CARDS,

        /**
         * The returned list will ONLY include infocards that are currently in the archive.
         */
        ONLY_ARCHIVED_CARDS,
    }

    public interface QueryAllCardsHandler {
        void handle(ImmutableList<InfocardInSortedList> infocards);
    }

    public static void queryAllCards(final ArchiveOption archiveOption, final QueryAllCardsHandler queryAllCardsHandler) {
        // Both arguments are checked before enqueuing, because execute calls the handler without
        // any further null check.
        if (archiveOption == null) {
            throw new IllegalArgumentException("archiveOption must not be null");
        }
        if (queryAllCardsHandler == null) {
            throw new IllegalArgumentException("queryAllCardsHandler must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("queryAllCards") {
            @Override
            public InfocardEvent execute() {
                ImmutableList<InfocardInSortedList> infocardsInSortedList;
                // ONLY_ARCHIVED_CARDS selects the archive query. NO_ARCHIVED_CARDS, the only other
                // constant, selects the home query.
                if (archiveOption == ArchiveOption.ONLY_ARCHIVED_CARDS) {
                    infocardsInSortedList = QueryAllCorrectlySortedForArchive.queryAllInfocardsCorrectlySortedForArchive();
                } else {
                    infocardsInSortedList = QueryAllCorrectlySortedForHome.queryAllInfocardsCorrectlySortedForHome();
                }

                // The handler is called exactly once with whatever list the query built. The
                // single-card queries instead skip their handler when nothing is found.
                queryAllCardsHandler.handle(infocardsInSortedList);
                return null;
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public interface QuerySingleT1Handler {
        void handle(TicketInfocardFromDatabase infocard);
    }

    public static void querySingleT1(final String id, final QuerySingleT1Handler querySingleT1Handler) {
        // Unlike the RTA and RTF lookups, the ticket lookup takes only the id, with no time or
        // location.
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        if (querySingleT1Handler == null) {
            throw new IllegalArgumentException("querySingleT1 must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("querySingleT1") {
            @Override
            public InfocardEvent execute() {
                final TicketInfocardFromDatabase infocard = TicketInfocardDatabaseOperations.querySingle(id);
                if (infocard != null) {
                    querySingleT1Handler.handle(infocard);
                }

                return null;
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Called inside execute after all writes and before the event is returned. It is not called
     * when the card is no longer stored, or when the id-based overload finds no card.
     */
    public interface TimeTableConsumptionCompletedHandler {
        void onConsumptionFinished();
    }

    /**
     * @param consumptionCompletedHandler Will be called when the response consumption has been finished.
     */
    public static void consumeTicketTimeTableInfocardResponse(final TicketInfocardFromDatabase ticketInfocardFromDatabase, final TimetableInfocardTicketResponse response, final TimeTableConsumptionCompletedHandler consumptionCompletedHandler) {
        if (ticketInfocardFromDatabase == null) {
            throw new IllegalArgumentException("ticketInfocardFromDatabase must not be null");
        }
        if (response == null) {
            throw new IllegalArgumentException("response must not be null");
        }
        if (consumptionCompletedHandler == null) {
            throw new IllegalArgumentException("consumptionCompletedHandler must not be null");
        }

        // The id is taken from the snapshot now. Everything inside the operation works on the id,
        // not on the snapshot object.
        final String id = ticketInfocardFromDatabase.getId();
        DatabaseOperationProcessor.process(new DatabaseOperation("consumeTicketTimeTableInfocardResponse") {
            @Override
            public InfocardEvent execute() {
                // The card may have been deleted after the caller read it. In that case the
                // response is dropped with a warning, nothing is written, no event is returned and
                // the completion handler is not called.
                if (!TicketInfocardDatabaseOperations.exists(id)) {
                    L.warn(TAG, "consumeTicketTimeTableInfocardResponse", "infocard does not exists, throwing away TimetableInfocardTicketResponse");
                    return null;
                }

                TicketInfocardDatabaseOperations.setIsValid(response.isValid(), id);
                // A null connection-details list is reported to the server instead of being saved,
                // and the remaining fields are still processed.
                if (response.getConnectionDetails() == null) {
                    ErrorLoggingManager.sendLogsToServer("consumeTicketTimeTableInfocardResponse", "api did not deliver connection details (sections). it's null. infocardId:" + id, null, null, false);
                } else {
                    TicketInfocardDatabaseOperations.saveSections(response.getConnectionDetails(), id);
                }

                // Sections per connection are saved only when there is at least one connection and
                // the first has at least one section. Connections [c0 with 3 sections, c1] save
                // c0's three sections; [c0 with none] saves nothing here. Sections of later
                // connections are never taken in this step.
                if (response.getConnections() != null && response.getConnections().size() > 0
                        && response.getConnections().get(0).getSections() != null && response.getConnections().get(0).getSections().size() > 0) {
                    // saving the sections of the first connection
                    TicketInfocardDatabaseOperations.saveSectionsForInfocard(id, response.getConnections().get(0).getSections());
                }

                // With a null or empty reductions list, saveRelaventReductionsForInfocard is not
                // called, so the reductions stored earlier are not rewritten by this response.
                if (!Utils.isNullOrEmpty(response.getRelevantReductions())) {
                    TicketInfocardDatabaseOperations.saveRelaventReductionsForInfocard(id, response.getRelevantReductions());
                }

                // These writes run unconditionally, even when getError or
                // getNextPossibleConnection return null. The connection timestamp is the time at
                // which execute runs.
                TicketInfocardDatabaseOperations.setOrderPart(response.getOrderPart(), id);
                TicketInfocardDatabaseOperations.setTicketInfocardConnectionTimestamp(DateUtils.getNow(), id);
                TicketInfocardDatabaseOperations.saveError(id, response.getError());
                TicketInfocardDatabaseOperations.saveNextPossibleConnection(id, response.getNextPossibleConnection());
                TicketInfocardDatabaseOperations.saveInfos(id, response.getConnections());
                // The completion handler runs before the forNewConnectionData event for this
                // single id is returned.
                consumptionCompletedHandler.onConsumptionFinished();
                return InfocardEvent.forNewConnectionData("consumeTicketTimeTableInfocardResponse", id);
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Looks up the ticket infocard with the given id and consumes the response for it.
     */
    public static void consumeTicketTimeTableInfocardResponse(final String infocardId, final TimetableInfocardTicketResponse response, final TimeTableConsumptionCompletedHandler consumptionCompletedHandler) {
        // Loads the ticket card with querySingleT1, then calls the snapshot overload from inside
        // that query's handler, so the consumption is queued as a second, separate operation. If
        // no card has this id, the handler never runs, and consumptionCompletedHandler is never
        // called either.
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }
        if (response == null) {
            throw new IllegalArgumentException("response must not be null");
        }
        if (consumptionCompletedHandler == null) {
            throw new IllegalArgumentException("consumptionCompletedHandler must not be null");
        }

        querySingleT1(infocardId, new QuerySingleT1Handler() {
            @Override
            public void handle(TicketInfocardFromDatabase ticketInfocardFromDatabase) {
                consumeTicketTimeTableInfocardResponse(ticketInfocardFromDatabase, response, consumptionCompletedHandler);
            }
        });
    }

    public static void consumeRtaTimeTableInfocardResponse(final RtaInfocardFromDatabase rtaInfocardFromDatabase, final TimetableInfocardTemplateResponse response) {
        // Applies a template timetable response to an RTA card: it replaces the card's
        // connections, its reversed flag and its update timestamp.
        if (rtaInfocardFromDatabase == null) {
            throw new IllegalArgumentException("rtaInfocardFromDatabase must not be null");
        }
        if (response == null) {
            throw new IllegalArgumentException("response must not be null");
        }

        final String id = rtaInfocardFromDatabase.getId();
        DatabaseOperationProcessor.process(new DatabaseOperation("consumeRtaTimeTableInfocardResponse") {
            @Override
            public InfocardEvent execute() {
                // Rechecked inside the operation. A card removed after the caller read it makes
                // the response be dropped silently, with no log and no event.
                if (!RtaInfocardDatabaseOperations.exists(id)) {
                    return null;
                }

                // Copying into an ImmutableList throws a NullPointerException if getConnections
                // returns null or holds a null element, because Guava's builder rejects nulls.
                // That exception reaches failed.
                ImmutableList.Builder<Connection> builder = new ImmutableList.Builder<Connection>();
                builder.addAll(response.getConnections());
                RtaInfocardDatabaseOperations.saveConnections(builder.build(), id);
                // The reversed flag comes from the snapshot the caller passed in, not from the
                // response. The timestamp uses DateTime.now(), while the ticket path uses
                // DateUtils.getNow().
                RtaInfocardDatabaseOperations.updateIsReversed(id, rtaInfocardFromDatabase.isReversed());
                RtaInfocardDatabaseOperations.updateConnectionUpdateTimestamp(id, DateTime.now());
                // The event is scoped to this card's id through forNewConnectionData. The add and
                // remove operations instead return completely-new-list events.
                return InfocardEvent.forNewConnectionData("consumeRtaTimeTableInfocardResponse", id);
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public static void consumeRtfTimeTableInfocardResponse(final RtfInfocardFromDatabase rtfInfocardFromDatabase, final TimetableInfocardTemplateResponse response) {
        // Same sequence as consumeRtaTimeTableInfocardResponse, against the RTF table: existence
        // check, then connections, reversed flag and timestamp.
        if (rtfInfocardFromDatabase == null) {
            throw new IllegalArgumentException("rtfInfocardFromDatabase must not be null");
        }
        if (response == null) {
            throw new IllegalArgumentException("response must not be null");
        }

        final String id = rtfInfocardFromDatabase.getId();
        DatabaseOperationProcessor.process(new DatabaseOperation("consumeRtfTimeTableInfocardResponse") {
            @Override
            public InfocardEvent execute() {
                if (!RtfInfocardDatabaseOperations.exists(id)) {
                    return null;
                }

                ImmutableList.Builder<Connection> builder = new ImmutableList.Builder<Connection>();
                builder.addAll(response.getConnections());
                RtfInfocardDatabaseOperations.saveConnections(builder.build(), id);
                RtfInfocardDatabaseOperations.updateIsReversed(id, rtfInfocardFromDatabase.isReversed());
                RtfInfocardDatabaseOperations.updateConnectionUpdateTimestamp(id, DateTime.now());
                return InfocardEvent.forNewConnectionData("consumeRtfTimeTableInfocardResponse", id);
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public static void consumeOrderItem(final OrderItem orderItem) {
        if (orderItem == null) {
            throw new IllegalArgumentException("orderItem must not be null");
        }
        // The id is checked on the caller's thread, because the operation uses it as the ticket
        // card id both for the delete and for the updates.
        if (orderItem.getId() == null) {
            throw new IllegalArgumentException("orderItem's id must not be null");
        }

        final String orderItemId = orderItem.getId();
        L.info(TAG, "Updating ticket infocard " + orderItemId + " with " + orderItem);

        DatabaseOperationProcessor.process(new DatabaseOperation("updateInfocardOrderItem") {
            @Override
            public InfocardEvent execute() {
                // UNDONE deletes the ticket card, and an event is returned only if delete reported
                // success. Every other state, CANCELLED included, overwrites the order part and
                // the state, and always returns an event without checking whether the card is
                // stored.
                final OrderState orderState = orderItem.getState();
                if (orderState == OrderState.UNDONE) {
                    boolean affectedRows = TicketInfocardDatabaseOperations.delete(orderItemId);
                    if (affectedRows) {
                        return InfocardEvent.forCompletelyNewList("updateInfocardOrderItem");
                    } else {
                        return null;
                    }
                } else {
                    TicketInfocardDatabaseOperations.setOrderPart(orderItem, orderItemId);
                    TicketInfocardDatabaseOperations.setState(orderState, orderItemId);

                    return InfocardEvent.forCompletelyNewList("updateInfocardOrderItem");
                }
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public static void removeRf(final String id) {
        // Deletes one RF card. As in removeRtf, a delete that reports nothing removed produces no
        // event.
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("removeRf") {
            @Override
            public InfocardEvent execute() {
                boolean affectedRows = RfInfocardDatabaseOperations.delete(id);
                if (affectedRows) {
                    return InfocardEvent.forCompletelyNewList("removeRf");
                } else {
                    return null;
                }
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public static void consumeInfocardSyncResponse(final InfocardSyncResponse infocardSyncResponse, final ImmutableSet<String> orderIds) {
        // Applies a validity-check answer. orderIds is the set of ids that were asked about, and
        // any of them the answer leaves out gets deleted.
        if (infocardSyncResponse == null) {
            throw new IllegalArgumentException("infocardSyncResponse must not be null");
        }
        if (orderIds == null) {
            throw new IllegalArgumentException("orderIds must not be null");
        }
        if (orderIds.contains(null)) {
            throw new IllegalArgumentException("orderIds must not contain null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("consumeInfocardSyncResponse") {
            @Override
            public InfocardEvent execute() {
                boolean somethingChanged = false;

                // First pass over the answer. Each state string is parsed with OrderState.valueOf,
                // which throws for a name that is not a constant. CANCELLED marks the card
                // cancelled, UNDONE deletes it, and any other state writes the multiplier info if
                // present or is skipped.
                for (final InfocardSyncResponse.InfocardStatus infocard : infocardSyncResponse.getInfocards()) {

                    if (OrderState.valueOf(infocard.getState()) == OrderState.CANCELLED) {
                        TicketInfocardDatabaseOperations.setState(OrderState.CANCELLED, infocard.getId());
                        somethingChanged = true;
                    } else if (OrderState.valueOf(infocard.getState()) == OrderState.UNDONE) {
                        if (TicketInfocardDatabaseOperations.delete(infocard.getId())) { // only counts as a change if the ticket was deleted
                            somethingChanged = true;
                        }
                    } else if (infocard.getMultiplierInfo() == null) {
                        continue; // no multiplier info, nothing to update
                    } else {
                        TicketInfocardDatabaseOperations.setMultiplierInfo(infocard.getId(), infocard.getMultiplierInfo());
                        somethingChanged = true;
                    }
                }

                // Second pass: each asked-about id that the answer does not mention is deleted.
                // With orderIds {a, b, c} and statuses for a (CANCELLED) and b (another state with
                // multiplier info), a is marked cancelled, b's multiplier is updated and c is
                // deleted.
                for (final String id : orderIds) {
                    // Cleared when any status in the answer has this id. The loop variable covers
                    // every status, not only invalid ones, and each id scans the whole answer
                    // list.
                    boolean isCancelled = true;

                    for (final InfocardSyncResponse.InfocardStatus invalidInfocard : infocardSyncResponse.getInfocards()) {
                        // A status with a null id would throw a NullPointerException here, and
                        // that exception reaches failed.
                        if (invalidInfocard.getId().equals(id)) {
                            isCancelled = false;
                            break;
                        }
                    }

                    if (isCancelled) {
                        boolean cancelled = TicketInfocardDatabaseOperations.delete(id);
                        if (cancelled) {
                            somethingChanged = true;
                        }
                    }
                }

                // A single completely-new-list event covers the whole sync when any cancel, delete
                // or multiplier update happened. Otherwise the result is null.
                if (somethingChanged) {
                    return InfocardEvent.forCompletelyNewList("consumeInfocardSyncResponse");
                } else {
                    return null;
                }
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public interface TemplateInfocardCountHandler {
        void handleCount(int count);
    }

    /**
     * @param templateInfocardCountHandler method result will be passed as an argument
     */
    public static void queryTemplateInfocardCount(final TemplateInfocardCountHandler templateInfocardCountHandler) {
        // The handler is required because the count is delivered only through it, from inside
        // execute.
        if (templateInfocardCountHandler == null) {
            throw new IllegalArgumentException("templateInfocardCountHandler must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("queryTemplateInfocardCount") {
            @Override
            public InfocardEvent execute() {
                // Only RTA and RTF cards are counted, so RF cards never contribute. For example, 2
                // RTA plus 3 RTF cards give 5, however many RF cards are stored.
                final int count = RtaInfocardDatabaseOperations.getCount() + RtfInfocardDatabaseOperations.getCount();

                // A negative sum throws before reaching the handler. The exception goes to failed,
                // which rethrows it wrapped, and the handler is not called.
                if (count < 0) {
                    throw new IllegalStateException("count cannot be < 0, is " + count);
                }

                templateInfocardCountHandler.handleCount(count);
                return null;
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * @param infocardsFromApi these may contain RTF, RF and RTA infocards, but no T1 (else throws exception)
     */
    public static void onNonTicketInfocardsReceivedFromApi(final ImmutableList<Infocard> infocardsFromApi) {
        // Validation runs before enqueuing, so a list containing a T1 card is rejected on the
        // caller's thread before anything is deleted.
        if (infocardsFromApi == null) {
            throw new IllegalArgumentException("infocardsFromApi must not be null");
        }
        throwIfAnyTicketInfocards(infocardsFromApi);

        DatabaseOperationProcessor.process(new DatabaseOperation("onNonTicketInfocardsReceivedFromApi") {
            @Override
            public InfocardEvent execute() {
                // Full replacement: all RTA, RTF and RF rows are deleted first, then each card
                // from the API is inserted into its type's table. A card missing from the API list
                // is therefore gone afterwards, and an empty list empties all three tables.
                RtaInfocardDatabaseOperations.deleteAll();
                RtfInfocardDatabaseOperations.deleteAll();
                RfInfocardDatabaseOperations.deleteAll();

                for (final Infocard infocard : infocardsFromApi) {
                    // Vias are checked card by card inside execute. A bad via on a later card
                    // throws after the deletes and the earlier inserts have already been issued,
                    // and the exception goes to failed.
                    throwIfViaFaulty(infocard.getCustomerVias());

                    switch (infocard.getType()) {
                        case RTF:
                            RtfInfocardDatabaseOperations.insert(infocard);
                            break;

                        case RF:
                            RfInfocardDatabaseOperations.insert(infocard);
                            break;

                        case RTA:
                            RtaInfocardDatabaseOperations.insert(infocard);
                            break;

                        // Reached for any type other than the three handled. T1 never arrives here
                        // because throwIfAnyTicketInfocards ran before the operation was queued.
                        default:
                            throw new IllegalStateException("infocardsFromApi contains element with illegal type: " + infocard.getType());
                    }
                }

                return InfocardEvent.forCompletelyNewList("onNonTicketInfocardsReceivedFromApi");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    public static void throwIfViaFaulty(List<Via> vias) {
        // A null list passes, and an empty list is logged as an error and accepted. Otherwise each
        // via needs a non-empty name and a non-null number above zero, and the first via that
        // breaks either rule throws.
        if (vias == null) {
            return;// no vias is okay
        }
        if (0 == vias.size()) {
            L.error(TAG, "throwIfViaFaulty", "we got an empty vias list. it should be null. not crashing, setting it to null!");
            return;
        }

        if (vias.size() == 0) {
            throw new IllegalArgumentException("vias list may not be empty");
        }

        // A via with number 0 or a negative number throws, and a via with number 1 and a non-empty
        // name passes.
        for (Via v : vias) {
            if (TextUtils.isEmpty(v.getName())) {
                throw new IllegalArgumentException("via name must not be null or empty");
            }
            if (v.getNumber() == null || v.getNumber() <= 0) {
                throw new IllegalArgumentException("via number must be not null and >=0");
            }
        }
    }

    public static void throwIfViaFaulty(Via via) {
        // Single-via variant of the check above: null passes, and otherwise the same name and
        // number rules apply.
        if (via == null) {
            return;// no via is okay
        }

        if (TextUtils.isEmpty(via.getName())) {
            throw new IllegalArgumentException("via name must not be null or empty");
        }
        if (via.getNumber() == null || via.getNumber() <= 0) {
            throw new IllegalArgumentException("via number must be not null and >=0");
        }

    }

    /**
     * This is needed in order to call the sync API.
     *
     * @param ticketInfocardsFromApi these MUST only contain T1 infocards (else throws exception)
     */
    public static void onTicketInfocardsReceivedFromApi(final ImmutableList<Infocard> ticketInfocardsFromApi) {
        // Defaults isArchive to false, so the stale-ticket cleanup runs after saving.
        onTicketInfocardsReceivedFromApi(ticketInfocardsFromApi, false);
    }

    public static void onTicketInfocardsReceivedFromApi(final ImmutableList<Infocard> ticketInfocardsFromApi, final boolean isArchive) {
        if (ticketInfocardsFromApi == null) {
            throw new IllegalArgumentException("ticketInfocardsFromApi must not be null");
        }
        // Checked before enqueuing, so a list containing any non-T1 card is rejected before any
        // insert.
        throwIfNotAllTicketInfocards(ticketInfocardsFromApi);

        DatabaseOperationProcessor.process(new DatabaseOperation("onTicketInfocardsReceivedFromApi") {
            @Override
            public InfocardEvent execute() {
                // Each card goes through insertOrReplace. This loop never deletes a ticket card.
                for (final Infocard infocard : ticketInfocardsFromApi) {
                    TicketInfocardDatabaseOperations.insertOrReplace(infocard);
                }

                // Cleanup is skipped for archive lists. Such a list would leave every non-archived
                // stored ticket as a candidate for the validity check.
                if (!isArchive) {
                    ticketInfocardCleanup(ticketInfocardsFromApi);
                }

                return InfocardEvent.forCompletelyNewList("onTicketInfocardsReceivedFromApi");
            }

            // Unlike the other operations, a failure here is only logged with Log.e and not
            // rethrown, and the throwable itself is not logged.
            @Override
            public void failed(Throwable t) {
                Log.e(TAG, "Showing API Infocard failed.");
            }
        });
    }

    public static void ticketInfocardCleanup(final ImmutableList<Infocard> candidatesToRetain) {
        // Runs its database reads synchronously, within whatever operation calls it, while the
        // validity check afterwards is an asynchronous network call.
        L.debug(TAG, "ticketInfocardCleanup", "starting");

        // Starts with the ids of all stored ticket cards that are not archived. The HashSet also
        // drops duplicates.
        final Set<String> infocardIdsToCheck = new HashSet<>();

        for (final TicketInfocardFromDatabase infocardFromDatabase : TicketInfocardDatabaseOperations.queryAll()) {
            if (infocardFromDatabase.isInArchive()) {
                continue; // archived infocards are not checked
            }
            infocardIdsToCheck.add(infocardFromDatabase.getId());
        }

        // Ids the API just sent are removed. With stored x, y and z, where z is archived, and
        // candidates [x], only {y} is left to check.
        for (final Infocard infocard : candidatesToRetain) {
            infocardIdsToCheck.remove(infocard.getId());
        }

        // Copied into a list because the ids are used twice: as the request parameter and later as
        // orderIds for consumeInfocardSyncResponse. Their order follows HashSet iteration.
        final List<String> infocardIdsToCheckList = new ArrayList<>(infocardIdsToCheck);
        if (infocardIdsToCheckList.size() > 0) {
            L.debug(TAG, "ticketInfocardCleanup", "starting validity check api call");
            final String infocardIdsToCheckParameter = Utils.transformArrayToString(infocardIdsToCheckList.toArray(new String[0]));

            // The request is subscribed on Schedulers.io(). The answer is fed to
            // consumeInfocardSyncResponse, which queues a new operation that deletes any checked
            // id the answer leaves out. Errors go to RxUtils.silentErrorHandler, so a failed
            // request changes nothing in the store.
            FacadeRestClientProvider.getInstance().getInfoCardFacade().checkValidityAndUpdateMultiplierInfo(infocardIdsToCheckParameter)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<InfocardSyncResponse>() {
                        @Override
                        public void call(InfocardSyncResponse infocardSyncResponse) {
                            L.info(TAG, "ticketInfocardCleanup", "checkValidity response: %s", infocardSyncResponse);
                            InfocardDatabaseManager.consumeInfocardSyncResponse(infocardSyncResponse, ImmutableSet.copyOf(infocardIdsToCheckList));
                            L.debug(TAG, "ticketInfocardCleanup", "done");
                        }
                    }, RxUtils.silentErrorHandler);
        } else {
            // With nothing left to check, no request is made and only the finish is logged.
            L.debug(TAG, "ticketInfocardCleanup", "done");
        }
    }

    /**
     * Receives the RF card as read back from the database after the replacement.
     */
    public interface RfReplaceHandler {
        void handle(RfInfocardFromDatabase result);
    }

    public static void replaceRfInfocard(final RfInfocardFromDatabase rfInfocardFromDatabase, final Infocard infocardFromApi, final RfReplaceHandler replaceHandler) {
        if (rfInfocardFromDatabase == null) {
            throw new IllegalArgumentException("rfInfocardFromDatabase must not be null");
        }
        if (infocardFromApi == null) {
            throw new IllegalArgumentException("infocardFromApi must not be null");
        }
        if (replaceHandler == null) {
            throw new IllegalArgumentException("replaceHandler must not be null");
        }
        // The type check runs before enqueuing, so a wrong type never deletes the stored card.
        if (infocardFromApi.getType() != InfocardType.RF) {
            throw new IllegalArgumentException("infocardFromApi's type must be RF, is " + infocardFromApi.getType());
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("replaceRfInfocard") {
            @Override
            public InfocardEvent execute() {
                // The old card is deleted by its own id and the new one inserted. The read-back
                // uses the API card's id, so the handler gets the stored row even when the two ids
                // differ.
                RfInfocardDatabaseOperations.delete(rfInfocardFromDatabase.getId());
                RfInfocardDatabaseOperations.insert(infocardFromApi);

                final RfInfocardFromDatabase result = RfInfocardDatabaseOperations.querySingle(infocardFromApi.getId());
                // The handler runs inside execute, before the completely-new-list event is
                // returned.
                replaceHandler.handle(result);

                return InfocardEvent.forCompletelyNewList("replaceRfInfocard");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Called inside execute once the insert has been issued, before the event is returned. It
     * carries no argument, unlike RfReplaceHandler.
     */
    public interface SaveNewRtaHandler {
        void handle();
    }

    /**
     * Inserts a new RTA card after checking its type on the caller's thread, and performs no
     * duplicate check of its own.
     */
    public static void saveNewRta(final Infocard infocardFromApi, final SaveNewRtaHandler saveNewRtaHandler) {
        if (infocardFromApi == null) {
            throw new IllegalArgumentException("infocardFromApi must not be null");
        }
        if (infocardFromApi.getType() != InfocardType.RTA) {
            throw new IllegalArgumentException("infocardFromApi's type must be RTA, is " + infocardFromApi.getType());
        }
        if (saveNewRtaHandler == null) {
            throw new IllegalArgumentException("saveNewRtaHandler must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("saveNewRta") {
            @Override
            public InfocardEvent execute() {
                RtaInfocardDatabaseOperations.insert(infocardFromApi);
                saveNewRtaHandler.handle();

                return InfocardEvent.forCompletelyNewList("saveNewRta");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Called inside execute after the old card is deleted and the new one inserted.
     */
    public interface ReplaceExistingRtaHandler {
        void handle();
    }

    /**
     * Replaces an RTA card: the stored card is logged and deleted by its id, then the API card is
     * inserted in the same operation.
     */
    public static void replaceExistingRta(final RtaInfocardFromDatabase rtaInfocardFromDatabase, final Infocard infocardFromApi, final ReplaceExistingRtaHandler replaceExistingRtaHandler) {
        if (rtaInfocardFromDatabase == null) {
            throw new IllegalArgumentException("rtaInfocardFromDatabase must not be null");
        }
        if (infocardFromApi == null) {
            throw new IllegalArgumentException("infocardFromApi must not be null");
        }
        if (infocardFromApi.getType() != InfocardType.RTA) {
            throw new IllegalArgumentException("infocardFromApi's type must be RTA, is " + infocardFromApi.getType());
        }
        if (replaceExistingRtaHandler == null) {
            throw new IllegalArgumentException("replaceExistingRtaHandler must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("replaceExistingRta") {
            @Override
            public InfocardEvent execute() {
                L.info(TAG, "replace", "Infocard to REMOVE: " + rtaInfocardFromDatabase);
                RtaInfocardDatabaseOperations.delete(rtaInfocardFromDatabase.getId());
                RtaInfocardDatabaseOperations.insert(infocardFromApi);
                replaceExistingRtaHandler.handle();

                return InfocardEvent.forCompletelyNewList("replaceExistingRta");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Called inside execute after the insert and before the event is returned.
     */
    public interface SaveNewRtfHandler {
        void handle();
    }

    /**
     * RTF counterpart of saveNewRta: the type is checked first, then one insert and a
     * completely-new-list event.
     */
    public static void saveNewRtf(final Infocard infocardFromApi, final SaveNewRtfHandler saveNewRtfHandler) {
        if (infocardFromApi == null) {
            throw new IllegalArgumentException("infocardFromApi must not be null");
        }
        if (infocardFromApi.getType() != InfocardType.RTF) {
            throw new IllegalArgumentException("infocardFromApi's type must be RTF, is " + infocardFromApi.getType());
        }
        if (saveNewRtfHandler == null) {
            throw new IllegalArgumentException("saveNewRtfHandler must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("saveNewRtf") {
            @Override
            public InfocardEvent execute() {
                RtfInfocardDatabaseOperations.insert(infocardFromApi);
                saveNewRtfHandler.handle();

                return InfocardEvent.forCompletelyNewList("saveNewRtf");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Called inside execute after the old RTF card is deleted and the new one inserted.
     */
    public interface ReplaceExistingRtfHandler {
        void handle();
    }

    /**
     * RTF counterpart of replaceExistingRta. Its operation and event are named replaceRtfInfocard,
     * and that name is what appears in the listener log.
     */
    public static void replaceExistingRtf(final RtfInfocardFromDatabase rtfInfocardFromDatabase, final Infocard infocardFromApi, final ReplaceExistingRtfHandler replaceExistingRtfHandler) {
        if (rtfInfocardFromDatabase == null) {
            throw new IllegalArgumentException("rtfInfocardFromDatabase must not be null");
        }
        if (infocardFromApi == null) {
            throw new IllegalArgumentException("infocardFromApi must not be null");
        }
        if (infocardFromApi.getType() != InfocardType.RTF) {
            throw new IllegalArgumentException("infocardFromApi's type must be RTF, is " + infocardFromApi.getType());
        }
        if (replaceExistingRtfHandler == null) {
            throw new IllegalArgumentException("replaceExistingRtfHandler must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("replaceRtfInfocard") {
            @Override
            public InfocardEvent execute() {
                L.info(TAG, "replace", "Infocard to REMOVE: " + rtfInfocardFromDatabase);
                RtfInfocardDatabaseOperations.delete(rtfInfocardFromDatabase.getId());
                RtfInfocardDatabaseOperations.insert(infocardFromApi);
                replaceExistingRtfHandler.handle();

                return InfocardEvent.forCompletelyNewList("replaceRtfInfocard");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * There is no null check, so a null argument throws a NullPointerException on getType. Because
     * it uses insertOrReplace, saving an id again replaces the stored card, and unlike
     * onTicketInfocardsReceivedFromApi no cleanup follows.
     */
    public static void saveTicketInfocard(final Infocard ticketInfocardFromApi) {
        if (ticketInfocardFromApi.getType() != InfocardType.T1) {
            throw new IllegalArgumentException("ticketInfocardFromApi's type is not T1 but " + ticketInfocardFromApi.getType());
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("saveTicketInfocard") {
            @Override
            public InfocardEvent execute() {
                TicketInfocardDatabaseOperations.insertOrReplace(ticketInfocardFromApi);
                return InfocardEvent.forCompletelyNewList("saveTicketInfocard");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Uses insert rather than insertOrReplace. There is no null check, so a null argument throws a
     * NullPointerException on getType.
     */
    public static void saveRfInfocard(final Infocard rfInfocardFromApi) {
        if (rfInfocardFromApi.getType() != InfocardType.RF) {
            throw new IllegalArgumentException("rfInfocardFromApi's type is not RF but " + rfInfocardFromApi.getType());
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("saveRfInfocard") {
            @Override
            public InfocardEvent execute() {
                RfInfocardDatabaseOperations.insert(rfInfocardFromApi);
                return InfocardEvent.forCompletelyNewList("saveRfInfocard");
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * Stores connection details for a ticket card. The validity flag is always written, the
     * connection timestamp only for connection-based cards, and the sections only when present.
     */
    public static void consumeConnectionDetails(final TicketInfocardFromDatabase ticketInfocardFromDatabase, final DateTime timestamp, final ConnectionDetailObject connectionDetailObject) {
        if (ticketInfocardFromDatabase == null) {
            throw new IllegalArgumentException("ticketInfocardFromDatabase must not be null");
        }
        if (timestamp == null) {
            throw new IllegalArgumentException("timestamp must not be null");
        }
        if (connectionDetailObject == null) {
            throw new IllegalArgumentException("connectionDetailObject must not be null");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("consumeConnectionDetails") {
            @Override
            public InfocardEvent execute() {
                // There is no existence check here, unlike consumeTicketTimeTableInfocardResponse,
                // so the writes are issued for the snapshot's id as it stands.
                TicketInfocardDatabaseOperations.setIsValid(connectionDetailObject.isValid(), ticketInfocardFromDatabase.getId());
                if (ticketInfocardFromDatabase.isConnectionBased()) {
                    TicketInfocardDatabaseOperations.setTicketInfocardConnectionTimestamp(timestamp, ticketInfocardFromDatabase.getId());
                }

                if (connectionDetailObject.getSections() == null) {
                    ErrorLoggingManager.sendLogsToServer("consumeConnectionDetails", "api did not deliver sections. it's null. infocardId:" + ticketInfocardFromDatabase.getId(), null, null, false);
                } else {
                    TicketInfocardDatabaseOperations.saveSections(connectionDetailObject.getSections(), ticketInfocardFromDatabase.getId());
                }
                // Null is returned even though data was written, so this operation produces no
                // change event.
                return null;
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }

    /**
     * @param infocardType Must be one of {@link InfocardType#RTA} or {@link InfocardType#RTF}
     */
    public static void consumeInfocardScrollResponse(final String infocardId, final ImmutableList<Connection> connectionList, final boolean isNext, final InfocardType infocardType) {
        // Adds scrolled connections to an RTA or RTF card. isNext true appends them to the end of
        // the list, false puts them at the beginning.
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }
        if (connectionList == null) {
            throw new IllegalArgumentException("connectionList must not be null");
        }
        if (infocardType == null) {
            throw new IllegalArgumentException("infocardType must not be null");
        }
        // The type is limited before enqueuing, so the switch inside execute only has to handle
        // these two cases.
        if (infocardType != InfocardType.RTA && infocardType != InfocardType.RTF) {
            throw new IllegalArgumentException("wrong infocard type. must be RTA or RTF");
        }

        DatabaseOperationProcessor.process(new DatabaseOperation("consumeInfocardScroll") {
            @Override
            public InfocardEvent execute() {
                // A card that no longer exists is logged as an error rather than thrown. Either
                // way null is returned, so scrolling produces no change event.
                switch (infocardType) {
                    case RTF:
                        if (RtfInfocardDatabaseOperations.exists(infocardId)) {
                            if (isNext) {
                                RtfInfocardDatabaseOperations.addConnections(connectionList, infocardId);
                            } else {
                                RtfInfocardDatabaseOperations.addConnectionsToBeginningOfList(connectionList, infocardId);
                            }
                        } else {
                            L.error(TAG, "consumeInfocardScrollResponse", "tried to insert new connections to a non existing RTF infocard %s", infocardId);
                        }
                        break;
                    case RTA:
                        if (RtaInfocardDatabaseOperations.exists(infocardId)) {
                            if (isNext) {
                                RtaInfocardDatabaseOperations.addConnections(connectionList, infocardId);
                            } else {
                                RtaInfocardDatabaseOperations.addConnectionsToBeginningOfList(connectionList, infocardId);
                            }
                        } else {
                            L.error(TAG, "consumeInfocardScrollResponse", "tried to insert new connections to a non existing RTA infocard %s", infocardId);
                        }
                        break;
                }
                return null;
            }

            @Override
            public void failed(Throwable t) throws RuntimeException {
                throw new RuntimeException(t);
            }
        });
    }
    //endregion

    //region database migration
    public static void convertOldDatabaseFrom18to19(SQLiteDatabase db) throws IOException {
        // Any exception thrown by migrateEverything is rethrown as a RuntimeException whose
        // message names the 18-to-19 step.
        if (db == null)
            throw new IllegalArgumentException("db must not be null");

        try {
            DbUpgradeHelper.Version18To19.migrateEverything(db);
        } catch (final Exception e) {
            throw new RuntimeException("db migration from 18 to 19 failed", e);
        }
    }

    /**
     * Same wrapping for the 19-to-20 step, so a failed migration surfaces as an unchecked
     * exception naming its versions.
     */
    public static void convertOldDatabaseFrom19to20(final SQLiteDatabase db) {
        if (db == null) {
            throw new IllegalArgumentException("db must not be null");
        }

        try {
            DbUpgradeHelper.Version19To20.migrateEverything(db);
        } catch (final Exception exception) {
            throw new RuntimeException("db migration from 19 to 20 failed", exception);
        }
    }
    //endregion

}
