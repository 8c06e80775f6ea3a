/*
 * Provides a base presentation model that tracks whether it is active and passes activation and
 * deactivation on to other Activables held only by weak reference. RxJava subscriptions can be
 * tied to an active period: they are accepted only while active and are all unsubscribed on
 * deactivate. It also inflates child views for Displayable elements into the root view that
 * Inflator tracks for this model, and removes them again. Subclasses customise behaviour through
 * the empty onInit, onActivate and onDeactivate hooks.
 */
package at.talrerix.ts.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import at.ivb.tickets.R;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.presentationmodel.HasPresentationModelChangeSupport;
import org.robobinding.presentationmodel.PresentationModelChangeSupport;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

@PresentationModel
public class BaseViewModel implements HasPresentationModelChangeSupport, Activable, Displayable {

    /**
     * Taken from the runtime class, so subclasses log under their own simple name; toString uses
     * it too.
     */
    public final String TAG = getClass().getSimpleName();
    public boolean mActive = false;
    /**
     * Created on the first bind; entries whose referent has been collected are skipped during
     * propagation but stay in the list.
     */
    public List<WeakReference<Activable>> mBoundActivables;
    /**
     * Null until the first subscription is bound while active, and reset to null on every
     * deactivate.
     */
    public CompositeSubscription mActivationSubscriptions;
    public final PresentationModelChangeSupport changeSupport;
    /**
     * Maps each displayed element to the view inflated for it; created on the first addElement.
     */
    public HashMap<Displayable, View> mDisplayedElements;

    public BaseViewModel() {
        this.changeSupport = new PresentationModelChangeSupport(this);
    }

    @Override
    public PresentationModelChangeSupport getPresentationModelChangeSupport() {
        return this.changeSupport;
    }

    public void onInit() {
    }

    public void onActivate(boolean firstActivation) {
    }

    public void onDeactivate() {
    }

    /**
     * A second call while already active only logs a warning, so the hook and the bound objects
     * run once per activation.
     */
    public final void activate(boolean firstActivation) {

        if (!mActive) {
            mActive = true;
            // The subclass hook runs before the bound Activables are activated.
            onActivate(firstActivation);
            if (mBoundActivables != null) {
                for (WeakReference<Activable> ref : mBoundActivables) {
                    Activable activable = ref.get();
                    if (activable != null) {
                        activable.activate(firstActivation);
                    }
                }
            }
        } else {
            L.warn(TAG, "Not activating, already activated / " + this);
        }
    }

    /**
     * The return value is inverted: false means this call deactivated the model, true means it was
     * already inactive.
     */
    public final boolean deactivate() {

        if (mActive) {
            // The hook and the bound Activables run while mActive is still true; the flag is
            // cleared only afterwards.
            this.onDeactivate();
            if (mBoundActivables != null) {
                for (WeakReference<Activable> ref : mBoundActivables) {
                    Activable activable = ref.get();
                    if (activable != null) {
                        activable.deactivate();
                    }
                }
            }
            mActive = false;
            if (mActivationSubscriptions != null) {
                mActivationSubscriptions.hasSubscriptions();
            }
            Utils.unsubscribe(mActivationSubscriptions);
            // An unsubscribed RxJava CompositeSubscription immediately unsubscribes anything added
            // to it later, so a fresh one must be created on the next activation.
            mActivationSubscriptions = null;
            return false;
        }
        return true;
    }

    public final boolean isActive() {
        return mActive;
    }

    public Subscription bindToActivation(Subscription sub) {

        // Outside an active period the subscription is cancelled at once and null is returned, so
        // callers must handle null.
        if (!mActive) {
            L.warn(TAG, "Binding to activation: model is not active, unsubscribing ...");
            sub.unsubscribe();
            return null;
        }
        L.info(TAG, "Binding new subscription to the model activation lifecycle");
        if (mActivationSubscriptions == null) {
            mActivationSubscriptions = new CompositeSubscription(sub);
        } else {
            mActivationSubscriptions.add(sub);
        }
        return sub;
    }

    /**
     * Bind an {@link Activable} object to the model's activation lifecycle.
     * Only a weak reference is kept.
     *
     * @param activable Activable.
     */
    public void bindToActivation(Activable activable) {

        if (mBoundActivables == null) {
            mBoundActivables = new ArrayList<>();
        }
        // Duplicates are not checked, so an object bound twice gets activate and deactivate twice.
        mBoundActivables.add(new WeakReference<>(activable));
    }

    /**
     * Unbind an {@link Activable} from this model's activation lifecycle.
     *
     * @param activable Activable.
     */
    public void unbindFromActivation(Activable activable) {

        // A null argument is ignored. Every entry whose referent equals the argument is removed,
        // duplicates included; cleared entries never match.
        if (mBoundActivables != null && activable != null) {
            Iterator<WeakReference<Activable>> it = mBoundActivables.iterator();
            while (it.hasNext()) {
                if (activable.equals(it.next().get())) {
                    it.remove();
                }
            }
        }
    }

    public Context getContext() {
        // The context is fetched from AppManager on each call rather than kept by the model.
        return AppManager.getInstance().getContext();
    }

    public int getColor(int colorRes) {
        return DeprecationUtil.getColor(colorRes);
    }

    public Drawable getDrawable(int drawableRes) {
        return DeprecationUtil.getDrawable(drawableRes);
    }

    /**
     * Validate the current session via {@link Utils#validateSession(boolean)}.
     *
     * @param clean Flag passed on to the session validation.
     * @return Boolean.
     */
    public final boolean validateSession(boolean clean) {
        return Utils.validateSession(clean);
    }

    public void refreshData() {
        // Asks RoboBinding to refresh all bound properties of this model.
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public void onFlush() {
        // After the tracked view is dropped, addElement logs an error instead of inflating
        // whenever getTrackedViewForModel returns null for this model.
        Inflator.flushGunTray();
        Inflator.untrackViewForModel(this);
    }

    @Override
    public String toString() {
        // Produces the tag, a slash and the hash code, for example "BaseViewModel/12345".
        return new StringBuilder(this.TAG).append("/").append(hashCode()).toString();
    }

    /**
     * If the element already has a view, nothing is inflated: the model stored in that view's
     * R.id.model tag is refreshed instead, and pos is used only on first inflation.
     */
    public void addElement(Displayable displayable, int pos) {
        if (mDisplayedElements == null) {
            mDisplayedElements = new HashMap<>();
        }
        View view = mDisplayedElements.get(displayable);
        if (view != null) {
            BaseViewModel model = (BaseViewModel) view.getTag(R.id.model);
            if (model != null) {
                model.getPresentationModelChangeSupport().refreshPresentationModel();
            }
        } else {
            if (Inflator.getTrackedViewForModel(this) != null) {
                // The new view is inserted at pos inside this model's tracked root view and
                // remembered, so later calls refresh it instead of inflating it again.
                view = Inflator.inflateAndAttach(displayable, Inflator.getTrackedViewForModel(this), pos);
                mDisplayedElements.put(displayable, view);
            } else {
                // The element is not recorded, so a later call can try again once a root view is
                // tracked.
                L.error(TAG, "The root view is not accessible, unable to add element " + displayable);
            }
        }
    }

    public void removeElement(Displayable displayable) {
        if (mDisplayedElements == null) {
            return;
        }
        View view = mDisplayedElements.get(displayable);
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            // Removed after detaching, so adding the same element again inflates a new view.
            mDisplayedElements.remove(displayable);
        }
    }
}
