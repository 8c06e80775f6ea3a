/*
 * Works out the price differences shown on night-train accommodation tabs and on the radio buttons
 * inside a tab, all relative to one selected offer. On construction it scans every accommodation
 * group (tab) once. For each tab it records the selected offer's total and surcharge, or the
 * cheapest total when that offer is missing, and it marks tabs with no offers as not available.
 * fillAccommodationCategoryGroupMap must run for a tab before the radio-button queries, because it
 * rebuilds the category price map for that tab only. updateTabPrice writes a newly chosen category
 * surcharge back into the tab maps so that later tab differences use it.
 */
package at.talrerix.ts.nightTrain

import at.talrerix.ts.api.core.model.offers.Offers

/**
 * Calculates the prices of the selection that are shown on the tabs
 *
 * From the api we get a list of accommodationGroups each contains 0 to N Offers.
 * If the accommodationGroups doesn't contain the selectedOfferID it means that the offer don't exists in that [Offers.Nighttrain.AccommodationGroup]
 *
 * Each offer contains a price that containts total and [Offers.ExtraPrice] surcharge of the current offerID.
 * Total is used for calcualtion if the user changes the tab.
 * [Offers.ExtraPrice] surcharge is used to display the prices in the tab.
 *
 * From the [Offers.ExtraPrice] surcharge of the current offer the prices for the other tabs are determent.
 *
 *
 * If the user presses one radioButton we calcualte the surcharge for all other radio buttons.
 *
 */

class NightTrainSelectionPriceCalculator(
    val accommodationGroups: List<Offers.Nighttrain.AccommodationGroup>,

    val selectedOfferID: String
) {

    /**
     * Identifies one radio button by the position of its category group in the tab and of its
     * category in that group; the indices are nullable, so a key holding nulls matches only
     * entries stored with nulls.
     */
    data class AccommodationCategoriesMapKey(val categoryGroupIndex: Int?, val categoryIndex: Int?)

    /** Integer = index in Api List of [Offers.Nighttrain.AccommodationGroup]
     */
    val accommodationGroupsIndexSurchargeForCurrentOfferMap = HashMap<Int, Double?>()
    /**
     * Maps each tab index to a total: the selected offer's total when the tab contains it,
     * otherwise the lowest total in the tab; every tab with offers gets a key, though its value
     * may be null.
     */
    val accommodationGroupIndexTotalPriceForAllOfferMap = HashMap<Int, Double?>()
    val accommodationCategoryGroupPriceMap = HashMap<AccommodationCategoriesMapKey, Double?>()  //(AccommodationCategoriesMapKey(CategoryGroupIndex, CategoryIndex), Price)
    /**
     * Indices of tabs whose offer list is null or empty; these tabs get no key in either tab price
     * map.
     */
    val notAvailableAtAccommodationGroupsIndexSAllSet = HashSet<Int>()




    /**
     * Clearing first keeps entries from a previously shown tab out of the results. Each category
     * holding the selected offer gets that offer's surcharge, or, when it has private variations,
     * the surcharge of the variation flagged selected; if several are flagged, the last one wins,
     * and if none is flagged, the category gets no entry. An out-of-range index throws.
     */
    fun fillAccommodationCategoryGroupMap(accommodationGroupIndex: Int) {
        accommodationCategoryGroupPriceMap.clear()


        accommodationGroups[accommodationGroupIndex].accommodationCategoryGroups.forEachIndexed { accommodationCategoryGroupIndex, accommodationCategoryGroup ->
            val accommodationCategories = accommodationCategoryGroup.accommodationCategories
            if(accommodationCategories != null) {
                accommodationCategories.forEachIndexed { accommodationCategoryindex, accommodationCategory ->
                    val availableOffer = accommodationCategory.availableOffers
                    availableOffer.forEach { offer ->
                        if(offer.id == selectedOfferID) {
                            if(offer.privateVariations.isNullOrEmpty()){
                                accommodationCategoryGroupPriceMap[AccommodationCategoriesMapKey(accommodationCategoryGroupIndex, accommodationCategoryindex)] = offer.price?.surcharge
                            }else{
                                offer.privateVariations?.forEach { privateVaroation ->
                                    if(privateVaroation.selected == true){
                                        accommodationCategoryGroupPriceMap[AccommodationCategoriesMapKey(accommodationCategoryGroupIndex, accommodationCategoryindex)] = privateVaroation.surcharge
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Runs once from init. Example: tab 0 holds the selected offer (total 120, surcharge 20), tab
     * 1 lacks it (cheapest total 150), and tab 2 is empty; this gives totals {0:120, 1:150},
     * surcharges {0:20} and not-available {2}.
     */
    fun fillAccommodationGroupsMap() {
        accommodationGroups.forEachIndexed { index, accommodationGroup ->
            val offerList = accommodationGroup.offers
            if(offerList != null && offerList.isNotEmpty()){
                val offerExists = offerList.find {
                    it.offerId == selectedOfferID
                }
                // A tab without the selected offer gets no surcharge entry, so the tab
                // calculations compare it by total instead.
                if(offerExists == null) {
                    val minPriceOffer = offerList.minByOrNull {
                        it.price.total
                    }
                    accommodationGroupIndexTotalPriceForAllOfferMap[index] = minPriceOffer?.price?.total
                } else {
                    accommodationGroupIndexTotalPriceForAllOfferMap[index] = offerExists.price?.total
                    accommodationGroupsIndexSurchargeForCurrentOfferMap[index] = offerExists.price?.surcharge
                }
            } else {
                notAvailableAtAccommodationGroupsIndexSAllSet.add(index)
            }
        }
    }


    /**
     * Returns the set the calculator itself holds, so changes made by the caller affect later
     * reads.
     */
    fun getNotAvailableAtAccommodationGroupsMap(): HashSet<Int> {
        return notAvailableAtAccommodationGroupsIndexSAllSet
    }

    fun getAccommodationCategoryPriceAtIndex(mapKey: AccommodationCategoriesMapKey): Double? {
        return accommodationCategoryGroupPriceMap[mapKey]
    }


    /**
     * True only when the tab contains the selected offer and that offer's surcharge is non-null.
     */
    fun accommodationGroupExistsInCurrentOffer(accommodationGroupIndex: Int) : Boolean {
        return accommodationGroupsIndexSurchargeForCurrentOfferMap[accommodationGroupIndex] != null
    }


    /**
     * Reflects only the tab last passed to fillAccommodationCategoryGroupMap, since the category
     * map holds one tab at a time.
     */
    fun accommodationCategoryExistInOffer(categoryGroupIndex: Int?, categoryindex: Int?) : Boolean {
        val mapKey = AccommodationCategoriesMapKey(categoryGroupIndex, categoryindex)
        return accommodationCategoryGroupPriceMap[mapKey] != null
    }



    /**
     * For each other tab, gives its price minus the selected tab's price; a null index gives an
     * empty map. Example: surcharges {0:20, 1:50}, totals {0:120, 1:150, 2:200}, index 0; tab 1
     * compares by surcharge (50-20=30) and tab 2 by total (200-120=80), giving {1:30, 2:80}.
     */
    fun calculateOtherTabsPrices(accommodationGroupIndex: Int?): HashMap<Int, Double>? {
        val otherAccomodationsPriceDiffMap = HashMap<Int, Double>()

        if(accommodationGroupIndex != null) {
            val currentSelectedAccommodationGroupPrice = accommodationGroupsIndexSurchargeForCurrentOfferMap[accommodationGroupIndex]
            if(currentSelectedAccommodationGroupPrice != null) {
                accommodationGroupsIndexSurchargeForCurrentOfferMap.forEach { (tabIndex, tabPrice) ->
                    if (accommodationGroupIndex != tabIndex && tabPrice != null) {
                        val priceDiff = priceDifference(tabPrice, currentSelectedAccommodationGroupPrice)
                        otherAccomodationsPriceDiffMap[tabIndex] = priceDiff
                    }
                }

                // The sizes match only when every tab contains the selected offer; otherwise the
                // tabs without a surcharge are compared total against total.
                if(accommodationGroupsIndexSurchargeForCurrentOfferMap.size != accommodationGroups.size){ //if no all tabs are returned
                    val totalAccommodationGroupPrice = accommodationGroupIndexTotalPriceForAllOfferMap[accommodationGroupIndex]
                    accommodationGroupIndexTotalPriceForAllOfferMap.forEach { (tabIndex, tabPrice) ->
                        if (accommodationGroupIndex != tabIndex && accommodationGroupsIndexSurchargeForCurrentOfferMap[tabIndex] == null && tabPrice != null && totalAccommodationGroupPrice != null && tabPrice != null) {
                            val priceDiff = priceDifference(tabPrice, totalAccommodationGroupPrice)
                            otherAccomodationsPriceDiffMap[tabIndex] = priceDiff
                        }
                    }
                }
            } else {  //offer doesen't exist for the selected tab
                // The selected tab lacks the selected offer, so every other tab, including those
                // with surcharges, is compared by total against this tab's total.
                val totalAccommodationGroupPrice = accommodationGroupIndexTotalPriceForAllOfferMap[accommodationGroupIndex]
                if(totalAccommodationGroupPrice != null) {
                    accommodationGroupIndexTotalPriceForAllOfferMap.forEach { (tabIndex, tabPrice) ->
                        if (accommodationGroupIndex != tabIndex  && tabPrice != null) {
                            val priceDiff = priceDifference(tabPrice, totalAccommodationGroupPrice)
                            otherAccomodationsPriceDiffMap[tabIndex] = priceDiff
                        }
                    }
                } else {
                    // The selected tab has no total either, for example a not-available tab, so
                    // differences are taken against 0. This shows absolute prices, using the
                    // surcharge where one exists and the total for the remaining tabs.
                    accommodationGroupsIndexSurchargeForCurrentOfferMap.forEach { (tabIndex, tabPrice) ->
                        if(accommodationGroupIndex != tabIndex && tabPrice != null) {
                            val priceDiff = priceDifference(tabPrice, 0.0)
                            otherAccomodationsPriceDiffMap[tabIndex] = priceDiff
                        }

                    }
                    accommodationGroupIndexTotalPriceForAllOfferMap.forEach { (tabIndex, tabPrice) ->
                        if(accommodationGroupIndex != tabIndex && tabPrice != null && accommodationGroupsIndexSurchargeForCurrentOfferMap[tabIndex] == null) {
                            val priceDiff = priceDifference(tabPrice, 0.0)
                            otherAccomodationsPriceDiffMap[tabIndex] = priceDiff
                        }
                    }
                }

            }

        }

        return otherAccomodationsPriceDiffMap
    }




    /**
     * Covers every category in the current tab, including the selected one (difference 0), and
     * treats null prices as 0. Example: prices {k1:0, k2:40} with k2 selected give {k1:-40, k2:0}.
     * The result is empty when the selected key has no price.
     */
    fun calculateOtherRadioButtonsPrices(selectedAccommodationCategoryKey: AccommodationCategoriesMapKey): HashMap<AccommodationCategoriesMapKey, Double>? {
        val otherRadioButtonsPriceDiffMap = HashMap<AccommodationCategoriesMapKey, Double>()
        val selectedCategoryPrice = accommodationCategoryGroupPriceMap[selectedAccommodationCategoryKey]
        if(selectedCategoryPrice != null) {
            accommodationCategoryGroupPriceMap.forEach { (radioButtonPrice, price) ->
                if (price == null) {
                    otherRadioButtonsPriceDiffMap[radioButtonPrice] = priceDifference(0.0, selectedCategoryPrice)
                } else {
                    otherRadioButtonsPriceDiffMap[radioButtonPrice] = priceDifference(price, selectedCategoryPrice)
                }
            }
        }
        return otherRadioButtonsPriceDiffMap
    }

    /**
     * Swaps the tab's old surcharge for the chosen category's surcharge. Example: total 120,
     * surcharge 20, category 40 gives total 140 and surcharge 40. A tab with no surcharge entry
     * adds the full 40 to its total, and the surcharge map stays unchanged.
     */
    fun updateTabPrice(accommodationGroupIndex: Int, selectedAccommodationCategoryKey: AccommodationCategoriesMapKey) {
        val selectedCategoryPrice = accommodationCategoryGroupPriceMap[selectedAccommodationCategoryKey]
        if(selectedCategoryPrice != null) {
            val totalAccommodationGroupPrice = accommodationGroupIndexTotalPriceForAllOfferMap[accommodationGroupIndex]
            val selectedAccommodationGroupPrice = accommodationGroupsIndexSurchargeForCurrentOfferMap[accommodationGroupIndex]

            if(totalAccommodationGroupPrice != null) {
                if(selectedAccommodationGroupPrice != null){
                    accommodationGroupIndexTotalPriceForAllOfferMap[accommodationGroupIndex] = totalAccommodationGroupPrice + selectedCategoryPrice - selectedAccommodationGroupPrice
                } else {
                    accommodationGroupIndexTotalPriceForAllOfferMap[accommodationGroupIndex] = totalAccommodationGroupPrice + selectedCategoryPrice
                }
            }
            if(selectedAccommodationGroupPrice != null) {
                accommodationGroupsIndexSurchargeForCurrentOfferMap[accommodationGroupIndex] = selectedCategoryPrice
            }
        }
    }



    /**
     * Overwrites one radio button's price; the next calculateOtherRadioButtonsPrices call measures
     * against the new value.
     */
    fun updateAccommodationGroupsMap(mapKey: AccommodationCategoriesMapKey, price: Double) {
        accommodationCategoryGroupPriceMap[mapKey] = price
    }


    /**
     * The first argument minus the second, so a positive result means dearer than the reference
     * price.
     */
    fun priceDifference(num1: Double, num2: Double): Double {
        return num1 - num2
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * after the map declarations it fills.
     */
    init {
        fillAccommodationGroupsMap()
    }
}
