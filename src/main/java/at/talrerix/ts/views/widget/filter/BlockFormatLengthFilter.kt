/*
 * Caps the number of non-space characters in an editable text at max, so spaces used for block
 * formatting never count toward the limit. Android calls filter for each edit; it counts what the
 * edit would leave in the text, then accepts, truncates or rejects the inserted text.
 */
package at.talrerix.ts.views.widget.filter

import android.text.InputFilter
import android.text.Spanned

class BlockFormatLengthFilter(@JvmField val max: Int): InputFilter {
    override fun filter(
        source: CharSequence?,
        sourceStart: Int,
        sourceEnd: Int,
        dest: Spanned?,
        destStart: Int,
        destEnd: Int
    ): CharSequence? {
        if (dest != null && source != null) {
            val deletedSpaces = getNumberOfSpaces(dest.toString().substring(destStart, destEnd))
            val originalDestSpaces = getNumberOfSpaces(dest.toString())

            val insertedSpaces = getNumberOfSpaces(source.toString().substring(sourceStart, sourceEnd))

            // This is max minus the non-space characters left outside the replaced range. Example:
            // max 4, dest "ab c", appending "de": remaining = 4 - (4 - 1 - 0 + 0) = 1, so only "d"
            // is kept.
            val remaining = max - (dest.length - originalDestSpaces - (destEnd - destStart) + deletedSpaces)

            if (remaining <= 0) return ""
            // Returning null keeps the source unchanged. Spaces in the source are added to the
            // room left because they do not count against max.
            if (remaining + insertedSpaces >= sourceEnd - sourceStart) return null

            var cut = sourceStart
            var kept = 0
            // This stops after remaining non-space characters. Spaces met on the way are copied
            // but not counted.
            while (cut < sourceEnd && kept < remaining) {
                if (source[cut] != ' ') kept++
                cut++
            }

            // Avoid splitting a surrogate pair at the cut position
            val lastCharIndex = cut - 1
            if (Character.isHighSurrogate(source[lastCharIndex])) {
                --cut
                // If stepping back leaves nothing to insert, the whole insertion is rejected.
                if (cut == sourceStart) {
                    return ""
                }
            }

            // The cut is placed after remaining non-space characters so that spaces inside the kept
            // part do not use up the limit.
            return source.subSequence(sourceStart, cut)
        } else {
            // Without a source or destination, the insertion is dropped.
            return ""
        }
    }

    fun getNumberOfSpaces(s: String): Int {
        var count = 0

        for (char in s.toCharArray()) {
            if (char == ' ') {
                count++
            }
        }

        return count
    }
}
