/*
 * Turns text that may hold HTML into a Spannable with links. HtmlUtils.fromHtml resolves the
 * markup, trimSpannable strips leading and trailing newlines, and each URLSpan is swapped for a
 * TsURLSpan over the same range with the same flags.
 */
package at.talrerix.ts.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;

/**
 * Helper class to Linkify extra functions
 */
public class LinkifyExtra extends Linkify {
    public static Spannable addLinksHtmlAware(CharSequence textToLinkify) {
        Spanned resolvedFromHtml = HtmlUtils.fromHtml(textToLinkify.toString());
        SpannableStringBuilder withLinks;

        // Some strings are already resolved
        if (resolvedFromHtml == null || resolvedFromHtml.toString().contentEquals(textToLinkify)) {
            // Falls back to the raw text when resolution gives null or the same characters; the
            // builder then keeps any spans the input already carries.
            withLinks = new SpannableStringBuilder(textToLinkify);
        } else {
            withLinks = new SpannableStringBuilder(resolvedFromHtml);
        }

        // Remove linebreaks from the ending or beginning
        withLinks = trimSpannable(withLinks);

        URLSpan[] urls = withLinks.getSpans(0, textToLinkify.length(), URLSpan.class);
        for (URLSpan urlSpan : urls) {
            makeLinkClickable(withLinks, urlSpan);
        }

        return withLinks;
    }

    /**
     * Trims a Spannable - removes linebreaks from the ending or beginning
     *
     * @param spannable SpannableStringBuilder from HTML
     */
    public static SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable) {
        String trimmedText = spannable.toString();
        int trimStartIndex = 0;
        int trimEndIndex = 0;

        while (trimmedText.length() > 0 && trimmedText.startsWith("\n")) {
            trimStartIndex++;
            trimmedText = trimmedText.substring(1);
        }

        while (trimmedText.length() > 0 && trimmedText.endsWith("\n")) {
            trimEndIndex++;
            trimmedText = trimmedText.substring(0, trimmedText.length() - 1);
        }

        // The second delete reads the length after the first delete, because both act on the same
        // builder. Example: "\n\nab\n" counts start 2 and end 1, so delete(0,2) gives "ab\n" and
        // delete(2,3) gives "ab". An all-newline text ends up empty.
        return spannable.delete(0, trimStartIndex).delete(spannable.length() - trimEndIndex, spannable.length());
    }

    public static void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        TsURLSpan tsURLSpan = new TsURLSpan(span.getURL());
        strBuilder.setSpan(tsURLSpan, start, end, flags);
        // The new span is set with the old span's range and flags before the old span is removed.
        strBuilder.removeSpan(span);
    }
}
