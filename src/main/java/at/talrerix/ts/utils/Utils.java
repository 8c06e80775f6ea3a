/*
 * Static helpers used across the app: null-or-empty checks for strings, collections, maps and
 * arrays; locale-fixed formatting; HTML colour markup and span-based styling; the selectable
 * discount cards of the current domain; session validation; and finding and opening downloaded
 * PDFs. Font styling works in two steps. FontWithLimits describes a character range, and setFont
 * clips it to the text and attaches a FontSpan carrying the TSTypeFaces typeface.
 */
package at.talrerix.ts.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;

import androidx.core.content.FileProvider;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.api.SessionTimeoutHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * General helpers: emptiness checks, formatting, coloured and styled texts, PDF intents.
 */
public final class Utils {
    public static final String TAG = "Utils";

    /**
     * A typeface applied to the characters from start (inclusive) to end (exclusive).
     */
    public static final class FontWithLimits {
        public final TSTypeFaces font;
        public final int start;
        public final int end;

        public FontWithLimits(TSTypeFaces font, int start, int end) {
            this.font = font;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Span that sets a typeface object, which TypefaceSpan only accepts from API 28 on.
     */
    public static final class FontSpan extends MetricAffectingSpan {
        public final Typeface typeface;

        public FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotNullOrEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isNull(WeakReference<?> reference) {
        // A reference whose referent has been collected also counts as null.
        return reference == null || reference.get() == null;
    }

    /**
     * String.format with a fixed English locale, so numbers always use a decimal point.
     */
    public static String formatString(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static Spanned fromHtml(String html) {
        return HtmlUtils.fromHtml(html);
    }

    /**
     * "#RRGGBB" of a colour int; the alpha is dropped.
     */
    public static String getHexColorFromInt(int color) {
        // Masking with 0xFFFFFF keeps the low 24 bits, and %06X pads with zeros. For example,
        // 0xFF3366CC gives "#3366CC" and 0x000000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Wraps the text in an HTML font tag of the given "#RRGGBB" colour; no colour leaves the text as
     * it is.
     */
    public static String createStringWithColor(String text, String hexColor) {
        if (hexColor == null) {
            return text;
        }
        return "<font color=\"" + hexColor + "\">" + text + "</font>";
    }

    public static String createStringWithColor(String text, int color) {
        return createStringWithColor(text, getHexColorFromInt(color));
    }

    /**
     * The text without its colour spans, so that it takes its view's colour (names on a dark card,
     * where the person colours don't read).
     */
    public static Spanned withoutColors(Spanned text) {
        if (text == null) {
            return null;
        }
        SpannableString plain = new SpannableString(text);
        // Only ForegroundColorSpan instances are removed, so other spans such as bold or links
        // stay. The spans are removed from a new SpannableString, so the text passed in keeps its
        // colours.
        for (ForegroundColorSpan span : plain.getSpans(0, plain.length(), ForegroundColorSpan.class)) {
            plain.removeSpan(span);
        }
        return plain;
    }

    /**
     * Keeps a price such as "€ 12.50" on one line by joining its parts with non-breaking spaces.
     */
    public static String getNoLineBreakPriceText(String priceText) {
        // Every plain space is replaced by the entity, so the result only keeps its meaning when
        // rendered as HTML.
        return priceText.replace(" ", "&nbsp;");
    }

    /**
     * Escapes text that would otherwise be read as HTML, e.g. a name containing "<b>".
     */
    public static String checkForHtmlTagAndAddEscape(String text) {
        // Text without tags is returned unchanged. Otherwise htmlEncode escapes angle brackets,
        // ampersands and quotes, so the text is shown literally.
        return HtmlUtils.hasHTMLTagsOrCurrencyHtml(text) ? android.text.TextUtils.htmlEncode(text) : text;
    }

    public static Spannable createTextWithTwoFonts(CharSequence text, FontWithLimits first, FontWithLimits second) {
        SpannableString spannable = new SpannableString(text);
        setFont(spannable, first);
        setFont(spannable, second);
        return spannable;
    }

    public static void setFont(SpannableString spannable, FontWithLimits font) {
        // The end is clipped to the text length, and an empty or reversed range adds no span. For
        // example, start 5 and end 20 on a 10-character text styles characters 5 to 9.
        int end = Math.min(font.end, spannable.length());
        if (font.start < end) {
            Typeface typeface = TSTypeFaces.getFontType(AppManager.getInstance().getContext(), font.font);
            spannable.setSpan(new FontSpan(typeface), font.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static String[] concat(String[] first, String[] second) {
        // The result holds first's elements followed by second's, and its length is the sum of
        // both.
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Comma separated, e.g. {"a", "b"} gives "a,b".
     */
    public static String transformArrayToString(String[] values) {
        return android.text.TextUtils.join(",", values);
    }

    /**
     * The discount cards of the current domain that can be selected in an order.
     */
    public static List<DiscountCard> getAllSelectableDiscountCards() {
        List<DiscountCard> result = new ArrayList<>();
        Domain domain = AppManager.getCurrentDomain();
        if (domain != null && domain.getCards() != null) {
            for (DiscountCard card : domain.getCards()) {
                // Only cards marked selectable are kept, in the domain's order. With no domain or
                // no cards the result is an empty list, never null.
                if (card.isSelectable()) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    public static void unsubscribe(CompositeSubscription subscriptions) {
        // Skips a null or already unsubscribed composite. After unsubscribe, an RxJava 1
        // CompositeSubscription unsubscribes anything added to it later straight away, so the
        // instance is not reusable.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * True while the stored session is valid. Otherwise, with clean set, a new session is requested
     * and the home screen opened.
     */
    public static boolean validateSession(boolean clean) {
        if (ApiSessionManager.getInstance().isValidSession()) {
            return true;
        }
        if (clean) {
            SessionTimeoutHandler.requestNewSessionAndReturnToHomeScreen();
        }
        return false;
    }

    public static boolean checkPDFReaderInstalled(Context context, Intent intent) {
        // Asks the package manager whether any activity resolves the intent; an empty list means
        // nothing can open it.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * A view intent for "<name>.pdf" in the public Downloads, or null when the file is not there.
     */
    public static Intent getOpenPdfIntent(Activity activity, String localFileName) {
        String fileName = localFileName + ".pdf";
        Uri uri = null;
        // From Android 10 on, the file is looked up in MediaStore by display name, and the first
        // matching row's id becomes a content URI. The cursor is closed whether or not a row
        // matched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri files = MediaStore.Files.getContentUri("external");
            Cursor cursor = activity.getContentResolver().query(files, new String[]{MediaStore.Files.FileColumns._ID},
                    MediaStore.Files.FileColumns.DISPLAY_NAME + " = ?", new String[]{fileName}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uri = ContentUris.withAppendedId(files, cursor.getLong(0));
                }
                cursor.close();
            }
        } else {
            // Before Android 10 the file is read directly from the public Downloads folder and
            // shared through the app's FileProvider under the authority packageName plus
            // ".fileprovider".
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (file.exists()) {
                uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", file);
            }
        }
        if (uri == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Grants the receiving viewer read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void showPDFIntent(Intent intent, Activity activity) {
        // Starting an intent that no activity handles throws ActivityNotFoundException, so a
        // handler is checked for first, and only a warning is logged when none exists.
        if (checkPDFReaderInstalled(activity, intent)) {
            activity.startActivity(intent);
        } else {
            L.warn(TAG, "showPDFIntent", "no PDF reader installed");
        }
    }
}
