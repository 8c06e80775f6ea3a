/*
 * Inflates layouts for the rest of the app, either as plain views or bound to a presentation model
 * through a binder from the App's binder factory. Model-less inflation first tries a per-layout
 * queue of views prepared ahead by initGunTrayForView or loadGunTray and falls back to
 * LayoutInflater. Views inflated with a model can also be recorded against that model for later
 * lookup through getTrackedViewForModel. All state is held in two static maps that are guarded by
 * the class lock in the synchronized methods.
 */
package at.talrerix.ts.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.ivb.tickets.R;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robobinding.ViewBinder;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

/**
 * Inflates views, bound to their presentation model if one is given (the model is kept in the
 * view's R.id.model tag). The "gun tray" holds views inflated ahead of time, per layout, to be
 * pulled when the layout is needed. Root views of models are tracked so models can add elements
 * to them.
 */
public final class Inflator {

    public static final String TAG = Inflator.class.getSimpleName();
    /** Views inflated ahead by initGunTrayForView. */
    public static final int TRAY_SIZE = 3;

    /**
     * Layout id to a FIFO list of inflated views waiting to be used; lists are created lazily by
     * tray and emptied by pullViewFromTray.
     */
    public static final Map<Integer, List<View>> sGunTray = new HashMap<>();
    /**
     * Keys are held weakly by the WeakHashMap, and the view is wrapped in a WeakReference because
     * a strongly held view keeps its model reachable through the R.id.model tag, which would stop
     * the entry from ever clearing.
     */
    public static final Map<Object, WeakReference<View>> sTrackedViews = new WeakHashMap<>();

    /**
     * Prefers the current activity's context, so inflated views get the activity theme, and falls
     * back to the application context when no activity is set.
     */
    public static Context getContext() {
        return AppManager.getActivityContext() != null ? AppManager.getActivityContext() : AppManager.getInstance().getContext();
    }

    public static View inflate(int layoutId, Object model) {
        return inflate(layoutId, model, null, false, false);
    }

    /**
     * A view without model is taken from the tray if there is one. trackView makes the view the
     * tracked root of the model. An item model's view inflated into a parent (a list's item) is
     * filled by the list; one inflated alone (a tutorial bubble) is filled here.
     */
    public static View inflate(int layoutId, Object model, ViewGroup parent, boolean attachToRoot, boolean trackView) {
        // The tray is only consulted when no model is given; a pulled view is returned as it was
        // inflated, and parent and attachToRoot are not applied to it.
        View view = model == null ? pullViewFromTray(layoutId) : null;
        if (view == null) {
            if (model == null) {
                view = LayoutInflater.from(getContext()).inflate(layoutId, parent, attachToRoot);
            } else {
                ViewBinder binder = ((App) AppManager.getInstance().getContext().getApplicationContext())
                        .getReusableBinderFactory().createViewBinder(getContext(), parent == null || !(model instanceof ItemPresentationModel));
                // No parent uses plain inflateAndBind; with a parent, attachToRoot picks between
                // attaching and only using the parent for layout params.
                view = parent == null ? binder.inflateAndBind(layoutId, model)
                        : attachToRoot ? binder.inflateAndBind(layoutId, model, parent)
                        : binder.inflateAndBindWithoutAttachingToRoot(layoutId, model, parent);
                view.setTag(R.id.model, model);
            }
        }
        // Only bound views are tracked, because the model is the map key; a later call for the
        // same model replaces the earlier view.
        if (trackView && model != null) {
            trackViewForModel(model, view);
        }
        return view;
    }

    /** Adds a displayable that is a view to the root view at pos. */
    public static View inflateAndAttach(Displayable displayable, View root, int pos) {
        View view = (View) displayable;
        ((ViewGroup) root).addView(view, pos);
        return view;
    }

    /**
     * Tops the layout's list up to TRAY_SIZE, so with 1 view left it inflates 2 more; views get no
     * parent, so the layout root's params are not resolved against one.
     */
    public static synchronized void initGunTrayForView(int layoutId) {
        List<View> views = tray(layoutId);
        while (views.size() < TRAY_SIZE) {
            views.add(LayoutInflater.from(getContext()).inflate(layoutId, null, false));
        }
    }

    /** Inflates one view of the mapping with its item model into the tray. */
    public static synchronized void loadGunTray(TsRecyclerAdapter.ItemViewModelMapping mapping) {
        try {
            // The parent is weakly held by the mapping; if it has been collected the item is bound
            // without a parent through the inflateAndBind path.
            ViewGroup parent = mapping.parent != null ? mapping.parent.get() : null;
            // Each call adds exactly one view and is not capped by TRAY_SIZE; model creation or
            // binding failures are logged and nothing is added.
            tray(mapping.itemLayout).add(inflate(mapping.itemLayout, mapping.createItemModel(), parent, false, false));
        } catch (Exception e) {
            L.error(TAG, "loadGunTray " + mapping.getModelString(), e);
        }
    }

    public static synchronized boolean isViewInTray(int layoutId) {
        List<View> views = sGunTray.get(layoutId);
        return views != null && !views.isEmpty();
    }

    public static synchronized View pullViewFromTray(int layoutId) {
        List<View> views = sGunTray.get(layoutId);
        // Removes from the front, so views come out in the order they were added; null when the
        // layout has no list or it is empty.
        return views == null || views.isEmpty() ? null : views.remove(0);
    }

    public static synchronized void flushGunTray() {
        // Drops every prepared view of every layout; tracked views are not touched.
        sGunTray.clear();
    }

    /**
     * Not synchronized itself; every caller in this class holds the class lock while using it.
     */
    public static List<View> tray(int layoutId) {
        List<View> views = sGunTray.get(layoutId);
        if (views == null) {
            views = new ArrayList<>();
            sGunTray.put(layoutId, views);
        }
        return views;
    }

    public static synchronized void trackViewForModel(Object model, View view) {
        sTrackedViews.put(model, new WeakReference<>(view));
    }

    public static synchronized void untrackViewForModel(Object model) {
        sTrackedViews.remove(model);
    }

    public static synchronized View getTrackedViewForModel(Object model) {
        // Null when the model was never tracked, was untracked, or its view has been garbage
        // collected.
        WeakReference<View> ref = sTrackedViews.get(model);
        return ref == null ? null : ref.get();
    }
}
