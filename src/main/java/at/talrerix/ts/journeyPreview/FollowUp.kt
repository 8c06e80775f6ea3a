/*
 * Picks the price of an extra on a journey, either its follow-up price or its surcharge. An extra
 * with its own follow-up price gets it only if a section before the first one holding the same id
 * and scope has a selected extra of that id that is not an ignored first entry. Otherwise it gets
 * the surcharge. An extra without one takes the first selected follow-up price of its id from
 * sections after the last same-scope section, falling back to the surcharge.
 */
@file:JvmName("FollowUp")

package at.talrerix.ts.journeyPreview

import at.talrerix.ts.api.core.model.Extra
import at.talrerix.ts.api.core.model.Section

fun getCorrectPrice(allSections: List<Section>, extra: Extra): Double {
    fun isSameType(a: Extra, b: Extra): Boolean = a.id == b.id
    fun isFirstAndFlagged(index: Int, flag: Boolean): Boolean = index == 0 && flag
    fun hasFollowUp(e: Extra): Boolean = e.price.followUp != null
    fun hasSameScope(section: Section): Boolean =
        section.extras.any { isSameType(extra, it) && it.scope == extra.scope }
    fun containsSelectedPaidReservation(sections: List<Section>) =
        sections
            .flatMap { section ->
                section.extras.withIndex()
                    .filter { (i, e) ->
                        isSameType(extra, e) && e.isSelected && !isFirstAndFlagged(i, e.price.ignoreFirstFollowUp())
                    }
            }
            .any()

    fun getPreviousConnections(sections: List<Section>): List<Section> =
        sections
            .filter { section -> section.extras != null }
            .takeWhile { !hasSameScope(it) }

    fun getUpcomingConnections(sections: List<Section>): List<Section> =
        sections
            .filter { section -> section.extras != null }
            .let {
                // If no section has the same scope, indexOfLast gives -1, so the sublist starts at
                // 0 and every section with extras counts as upcoming.
                val index = it.indexOfLast(::hasSameScope)
                it.subList(index + 1, it.size)
            }
            .toList()

    // follow-up price of the first selected extra of the same type across all sections
    fun firstFollowUpPrice(sections: List<Section>): Double? =
        sections
            .flatMap { section -> section.extras }
            .firstOrNull { e -> (isSameType(extra, e).and(e.isSelected) && (e.price.followUp != null)) }
            ?.let { it.price.followUp }

    return when {
        hasFollowUp(extra) -> when {
            containsSelectedPaidReservation(getPreviousConnections(allSections)) -> extra.price.followUp
            else -> extra.price.surcharge
        }!!
        else -> firstFollowUpPrice(getUpcomingConnections(allSections)) ?: extra.price.surcharge
    }!!
}
