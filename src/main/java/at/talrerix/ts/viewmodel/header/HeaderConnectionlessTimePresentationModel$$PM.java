/*
 * Adapts the header time model to RoboBinding's property and function lookup, giving the binding
 * layer a uniform, name-based way to read view state and invoke model methods. The name lists
 * returned by propertyNames and eventMethods must stay in step with the string and descriptor
 * comparisons in tryToCreateProperty and tryToCreateFunction: a name listed but not matched gets
 * null back, and a branch for an unlisted name is never advertised. Every accessor and Function
 * only forwards to the wrapped presentationModel and holds no state of its own, so reads always
 * reflect the model's current fields.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

import rx.Observable;
import rx.Subscription;

public class HeaderConnectionlessTimePresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * The wrapped model, also handed to the superclass; every getter, setter and Function below
     * calls through this reference.
     */
    public final HeaderConnectionlessTimePresentationModel presentationModel;

    public HeaderConnectionlessTimePresentationModel$$PM(HeaderConnectionlessTimePresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Six names, each matched by one branch of tryToCreateProperty; a new property needs an entry
     * here and a branch there. A fresh set is built on every call.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet("active", "bundle", "compositionReady", "context", "date", "time");
    }

    /**
     * Empty because this model exposes no collection-backed properties, which matches
     * tryToCreateDataSetProperty always returning null.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Eighteen descriptors, each answered by one branch of tryToCreateFunction. Descriptors carry
     * parameter types, so for example onBundleChanged is listed with an Object parameter and would
     * not match a lookup that uses Bundle.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(createMethodDescriptor("_compositionReady"), createMethodDescriptor("onInit"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("toString"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("refreshData"), createMethodDescriptor("compositionReady"), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onClick"), createMethodDescriptor("deactivate"), createMethodDescriptor("onDestroy"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onFromBackstack"));
    }

    /**
     * No property is declared as depending on another, so the binding layer does not refresh
     * "time" or "date" by itself; the model fires those changes explicitly when its date changes.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Matches the requested name exactly, case-sensitive, and builds a new descriptor and accessor
     * on every call; names outside the six handled here fall through to null.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("context")) {
            // Read-only: the fourth argument is false and the accessor overrides only getValue.
            PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> gs = new AbstractGetSet<Context>(pd) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }

        if (propertyName.equals("compositionReady")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }

        if (propertyName.equals("time")) {
            // Can yield null, because the model returns null for time while it holds no date.
            PropertyDescriptor pd = createPropertyDescriptor(Spannable.class, propertyName, true, false);
            AbstractGetSet<Spannable> gs = new AbstractGetSet<Spannable>(pd) {
                @Override
                public Spannable getValue() {
                    return presentationModel.getTime();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }

        if (propertyName.equals("bundle")) {
            // The only writable property: the fourth argument is true here alone, and this is also
            // the only accessor that overrides setValue.
            PropertyDescriptor pd = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet<Bundle> gs = new AbstractGetSet<Bundle>(pd) {
                @Override
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle newValue) {
                    // Writes go straight to the model's setter; nothing here fires a change event.
                    presentationModel.setBundle(newValue);
                }
            };
            return new SimpleProperty(this, pd, gs);
        }

        if (propertyName.equals("active")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }

        if (propertyName.equals("date")) {
            // Read-only string that is null until the model has a date.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> gs = new AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getDate();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }

        // Signals an unknown property name to the caller rather than throwing.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, consistent with the empty dataSetPropertyNames set.
        return null;
    }

    /**
     * Compares the requested descriptor against a freshly created one per branch, relying on
     * equals over name and parameter types, and returns the first match; unmatched descriptors get
     * null. Calls with parameters read objects[0] and cast it, so they need at least one argument
     * of the declared type, otherwise an ArrayIndexOutOfBoundsException or ClassCastException is
     * raised.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor mDesc) {
        if (mDesc.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Functions wrapping methods with a result return that result; the void ones
                    // return null.
                    return presentationModel._compositionReady();
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // The first argument is cast to Activable; any further arguments are ignored.
                    presentationModel.unbindFromActivation((Activable) objects[0]);
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Returns whatever the model returns for the given Observable.
                    return presentationModel.waitForCompositionReady((Observable) objects[0]);
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.removeElement((Displayable) objects[0]);
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Passed on uncast as Object; the model's own override performs the cast to
                    // Bundle.
                    presentationModel.onBundleChanged(objects[0]);
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Returns the model's own string form, not this adapter's.
                    return presentationModel.toString();
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.bindToActivation((Activable) objects[0]);
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.bindToComposition((Subscription) objects[0]);
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.compositionReady();
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("onClick"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onClick();
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Unlike most lifecycle calls here, deactivate hands its result back to the
                    // binding caller.
                    return presentationModel.deactivate();
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        }

        if (mDesc.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        }

        // No branch matched, so the function is unknown to this adapter.
        return null;
    }
}
