/*
 * Base for screens that show one fragment under a shared header. A subclass supplies the fragment,
 * its tag, the title and whether a back button shows; onCreate builds the header from these and
 * then adds the fragment. The header button, the system back key and BACK events on the
 * NavigationBus all end in onBackPressed, and the bus is listened to only between onResume and
 * onPause.
 */
package at.talrerix.ts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.wording.Wording;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Activity with a header (title, optional back button, progress bar) above one fragment in
 * R.id.header_activity_fragment_container. A BACK event on the NavigationBus goes back while the
 * activity is in front.
 */
public abstract class HeaderActivity extends ErrorHandledActivity {

    public TextView mHeaderTitle;
    public View mProgressBar;
    /**
     * Set in onResume and dropped in onPause, so it holds a live bus subscription only while the
     * activity is resumed.
     */
    public Subscription mBackSubscription;

    public abstract Fragment getFragment();

    /** Title text or wording key ("#..."). */
    public abstract String getHeaderTitle();

    public abstract boolean showBackButton();

    public String getFragmentTag() {
        return "HeaderActivityFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header);
        mHeaderTitle = findViewById(R.id.header_activity_title);
        mProgressBar = findViewById(R.id.header_activity_progress_bar);
        View backButton = findViewById(R.id.drawer_button);
        backButton.setVisibility(showBackButton() ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeaderBackPressed(view);
            }
        });
        hideProgressBar();
        updateHeader();
        // After a recreation the FragmentManager has already restored the fragment into the
        // container, and adding it again would stack a second copy. A null from getFragment leaves
        // the container empty.
        if (getSupportFragmentManager().findFragmentById(R.id.header_activity_fragment_container) == null) {
            Fragment fragment = getFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.header_activity_fragment_container, fragment, getFragmentTag()).commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // observeOn moves the handler to the main thread, since onBackPressed works on views and
        // fragments; failures of the stream go to RxUtils.stdErrorHandler.
        mBackSubscription = NavigationBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent navigationEvent) {
                        if (navigationEvent.getEventType() == NavigationEvent.NavigationEventType.BACK) {
                            onBackPressed();
                        }
                    }
                }, RxUtils.stdErrorHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the subscription made in onResume, so BACK events sent while another screen
        // is in front do not act on this one.
        mBackSubscription.unsubscribe();
    }

    public void onHeaderBackPressed(View view) {
        onBackPressed();
    }

    public void updateHeader() {
        String title = getHeaderTitle();
        // A title starting with "#" is looked up through Wording, so "#x.y" shows the text for
        // that key while "Tickets" shows as is; a null title leaves the view empty.
        mHeaderTitle.setText(title != null && title.startsWith("#") ? Wording.getString(title) : title);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void setProgressBarVerticalMargin(int top, int bottom) {
        // The cast needs margin params on the progress bar, and setLayoutParams applies the new
        // margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProgressBar.getLayoutParams();
        params.topMargin = top;
        params.bottomMargin = bottom;
        mProgressBar.setLayoutParams(params);
    }

    /** The intent extra, which must be there. */
    @SuppressWarnings("unchecked")
    public <T> T intentDataNotNull(String key) {
        // Both missing extras and a missing key throw. The cast is unchecked, so a caller that
        // expects another type fails with a ClassCastException where it uses the result.
        Object value = getIntent().getExtras() != null ? getIntent().getExtras().get(key) : null;
        if (value == null) {
            throw new IllegalStateException("Missing intent extra " + key);
        }
        return (T) value;
    }
}
