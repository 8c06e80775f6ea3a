/*
 * Describes one offer by its id and a price split into total and surcharge. It also holds a list
 * of private variations, each with a count, a surcharge and a selection flag.
 */
package at.talrerix.ts.api.core.model.offer

data class AvailableOffer(
    var id: String? = null,
    var price: NightTrainOfferPrice? = null,
    var privateVariations: ArrayList<PrivateVariation>? = null
) {

    data class NightTrainOfferPrice(
        var total: Double? = null,
        var surcharge: Double? = null
    )

    data class PrivateVariation(
        var count: Int? = null,
        var surcharge: Double? = null,
        var selected : Boolean? = null
    )
}
