/*
 * Holds an optional list of locality names, null unless the response supplies it.
 */
package at.talrerix.ts.api.core.model.domain

data class PostalCodeResponse(
    var localities: List<String>? = null
)
