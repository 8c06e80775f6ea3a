/*
 * An RxJava 1 Action1 that, for each sync response it receives, passes the response and the order
 * ids captured at construction to InfocardDatabaseManager. The id array is read again at every
 * call, so later changes to its elements are seen.
 */
package at.talrerix.ts.ticketacquisition

import at.talrerix.ts.api.core.model.infocards.InfocardSyncResponse
import at.talrerix.ts.infocards.InfocardDatabaseManager
import com.google.common.collect.ImmutableSet
import rx.functions.Action1

/**
 * Helper Consumer for a RxJava Observable that handles a sync response by saving the result into database.
 */
class InfocardSyncResponseConsumer(val orderIds: Array<String>) : Action1<InfocardSyncResponse> {

    override fun call(response: InfocardSyncResponse) {
        // Guava ImmutableSet.copyOf drops duplicate order ids and fails on a null element, so the
        // manager receives each id once.
        InfocardDatabaseManager.consumeInfocardSyncResponse(response, ImmutableSet.copyOf(orderIds))
    }

}
