package at.talrerix.ts.utils;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper, to resolve html tags in string
 */
public final class HtmlUtils {

    /**
     * The cache key is the String hash code, and nothing is ever removed from the cache, so it
     * grows with every distinct HTML string.
     */
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, Spanned> sCachedHtml = new HashMap<>();
    /**
     * DOTALL lets a tag match across line breaks. Any '<' followed later by '>' counts as HTML.
     */
    public static Pattern htmlPattern = Pattern.compile(".*\\<[^>]+>.*", Pattern.DOTALL);
    /**
     * Any '&' at all marks the text as needing HTML resolution, not just well-formed entities.
     */
    public static Pattern currencyPattern = Pattern.compile(".*\\&.*", Pattern.DOTALL);

    /**
     * Resolves HTML tags in String
     *
     * @param params The String to resolve
     * @return Spanned
     */
    public static Spanned fromHtml(String params) {
        if (params == null) {
            return null;
        }

        // Text without tags or '&' skips HTML parsing and is wrapped unchanged, and it is not
        // cached.
        if (!hasHTMLTagsOrCurrencyHtml(params)) {
            return new SpannableString(params);
        }

        // Two different strings with the same hash code would share one cache entry.
        int key = params.hashCode();
        Spanned spanned = sCachedHtml.get(key);
        if (spanned == null) {
            spanned = Html.fromHtml(params);
            sCachedHtml.put(key, spanned);
        }
        return spanned;
    }

    /**
     * Checks for HTML tags and HTML currency strings (e.g. &nbsp &deg)
     */
    public static boolean hasHTMLTagsOrCurrencyHtml(String text) {
        Matcher htmlMatcher = htmlPattern.matcher(text);
        Matcher currencyMatcher = currencyPattern.matcher(text);
        return htmlMatcher.matches() || currencyMatcher.matches();
    }
}
