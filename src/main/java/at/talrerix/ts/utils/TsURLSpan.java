/*
 * Overrides URLSpan's click so that no view intent is started here. Instead the address is posted
 * on NavigationBus, and a subscriber decides how to open it.
 */
package at.talrerix.ts.utils;

import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;

import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;

/**
 * A link in a text that the app's navigation opens (OPEN_URL with the address under "URL").
 */
public class TsURLSpan extends URLSpan {

    public TsURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", getURL());
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundle));
    }
}
