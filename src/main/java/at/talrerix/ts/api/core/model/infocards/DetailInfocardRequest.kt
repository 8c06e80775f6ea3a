/*
 * Builds a detail request from an overview card by copying its infocardId and type once, at
 * construction, so later changes to the card do not reach the request.
 */
package at.talrerix.ts.api.core.model.infocards

class DetailInfocardRequest(infocard: OverviewInfocard) {
        var id: String? = infocard.infocardId
        var type: String? = infocard.type

        override fun toString(): String {
            return "DetailInfocard{" +
                    "id=" + id +
                    "type=" + type +
                    "}"
        }
    }
