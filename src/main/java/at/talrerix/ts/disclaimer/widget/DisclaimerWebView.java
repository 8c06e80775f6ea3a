/*
 * A WebView that adds a check for whether its content has been scrolled to, or close to, the end.
 * The constructors only forward to WebView's own.
 */
package at.talrerix.ts.disclaimer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DisclaimerWebView extends WebView {
    public DisclaimerWebView(Context context) {
        super(context);
    }

    public DisclaimerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisclaimerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DisclaimerWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DisclaimerWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public boolean hasReachedBottom() {
        // This is the distance still left to scroll. For example, with range 5000, scrollY 3960
        // and height 1000 it is 40, which is below the threshold of 50, so the view counts as at
        // the bottom.
        final int rangeSize = computeVerticalScrollRange() - getScrollY() - getHeight();
        // less than 5% of the view height left to scroll counts as bottom
        return rangeSize < getHeight() * 0.05;
    }
}
