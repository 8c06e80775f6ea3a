/*
 * Builds absolute image URLs for night-train accommodation entries by prefixing the selected
 * stage's base URL, and swaps a gender type.
 */
package at.talrerix.ts.extensions

import at.talrerix.ts.api.core.ApiCore
import at.talrerix.ts.api.core.model.Extra
import at.talrerix.ts.api.core.model.offers.Offers

/**
 * Null when imageUrl is null; otherwise stage URL and path are joined with no separator added.
 */
val Extra.AccommodationCategory.image get() = imageUrl?.let { "${ApiCore.getSelectedStage().url}$imageUrl" }

val Offers.Nighttrain.AccommodationGroup.fallBackImage get() = imageUrl?.let { "${ApiCore.getSelectedStage().url}$imageUrl" }

val Extra.AccommodationCategory.Preference.Item.GenderType.opposite: Extra.AccommodationCategory.Preference.Item.GenderType
get() = when(this){
    // The when has no else branch, so these two cases cover every GenderType value.
    Extra.AccommodationCategory.Preference.Item.GenderType.MALE -> Extra.AccommodationCategory.Preference.Item.GenderType.FEMALE
    Extra.AccommodationCategory.Preference.Item.GenderType.FEMALE -> Extra.AccommodationCategory.Preference.Item.GenderType.MALE
}
