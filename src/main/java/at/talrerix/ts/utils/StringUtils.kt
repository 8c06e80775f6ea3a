/*
 * Turns HTML unordered-list tags into tab-indented bullet lines separated by <br/>, passing null
 * through.
 */
package at.talrerix.ts.utils

object StringUtils {

    @JvmStatic
    fun mapHtmlUnorderedList(html: String?): String? {
        return html?.replace("<li>", "\t\u2022 ")
                ?.replace("</li>", "<br/>")
                ?.replace("<ul>", "<br/>")
                ?.replace("</ul>", "")
    }
}
