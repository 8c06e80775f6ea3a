/*
 * Exposes a HeaderDateOnlyPresentationModel to the RoboBinding framework by name. The name sets
 * list which properties and event methods can be bound. tryToCreateProperty and
 * tryToCreateFunction then build, for one requested name or method descriptor, a SimpleProperty or
 * Function that forwards each read, write or call straight to the wrapped model. A name or
 * descriptor that matches no branch yields null. No data-set properties or property dependencies
 * are declared, so the model must fire its own change notices, as it does for calendarDate.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

import rx.Observable;
import rx.Subscription;

public class HeaderDateOnlyPresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * Target of every accessor and function below. It is kept next to the reference handed to the
     * superclass so that the anonymous classes can call the model's concrete getters and methods
     * directly.
     */
    public final HeaderDateOnlyPresentationModel presentationModel;

    public HeaderDateOnlyPresentationModel$$PM(HeaderDateOnlyPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each of these five names has a matching branch in tryToCreateProperty. Adding a name
        // here without a branch there makes that method return null for it.
        return Sets.newHashSet(new String[] { "active", "bundle", "calendarDate", "compositionReady",
                "context" });
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty because the model binds no list-valued data; tryToCreateDataSetProperty agrees by
        // always returning null.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Descriptors carry the parameter types as well as the name, and tryToCreateFunction
        // matches them with equals. So an entry such as onBundleChanged must be listed with
        // Object.class exactly as its branch builds it, or the lookup finds nothing.
        return Sets.newHashSet(new MethodDescriptor[] { createMethodDescriptor("compositionReady"),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("waitForCompositionReady", Observable.class),
                createMethodDescriptor("onCompositionReady"),
                createMethodDescriptor("onFromBackstack"),
                createMethodDescriptor("onBundleChanged", Object.class),
                createMethodDescriptor("onPreloadData"),
                createMethodDescriptor("onDestroy"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("bindToComposition", Subscription.class),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("_compositionReady"),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("onDeactivate"), createMethodDescriptor("onClick"),
                createMethodDescriptor("deactivate") });
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // An empty map means a change to one property never causes any other bound property to be
        // re-read.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Names are compared with equals on the argument, so matching is exact and case-sensitive,
        // and a null name throws NullPointerException before any branch is chosen.
        if (propertyName.equals("compositionReady")) {
            // Read-only property: the accessor below overrides only getValue, and the second flag
            // is false, unlike bundle.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    // The model is queried on every read rather than cached, so a bound view sees
                    // the current value whenever the binder re-reads after a change notice.
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel.isCompositionReady();
                }
            };
            // Each call builds a fresh descriptor, accessor and property; nothing is reused
            // between calls for the same name.
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("context")) {
            PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Context>(pd) {
                @Override
                public Context getValue() {
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("calendarDate")) {
            PropertyDescriptor pd = createPropertyDescriptor(DateTime.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<DateTime>(pd) {
                @Override
                public DateTime getValue() {
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel.getCalendarDate();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("bundle")) {
            // bundle is the only two-way property here: it is the only one passing true as the
            // second flag and the only one overriding setValue.
            PropertyDescriptor pd = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet gs = new AbstractGetSet<Bundle>(pd) {
                @Override
                public Bundle getValue() {
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle bundle) {
                    // A write from the view is passed on unchanged to the model's setBundle.
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.setBundle(bundle);
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("active")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        // Unknown names fall through to null rather than throwing.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each branch rebuilds a descriptor and compares it to the requested one, and the first
        // match wins. Methods returning void are wrapped to return null from call, while branches
        // that return a value hand back the model's result.
        if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.compositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // The first argument is cast without checks: calling with no arguments throws
                    // ArrayIndexOutOfBoundsException, and a non-Observable throws
                    // ClassCastException.
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel.waitForCompositionReady((Observable) arguments[0]);
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // Passed as a plain Object; the model itself casts it to Bundle.
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onBundleChanged(arguments[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onDestroy();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // Same unchecked first-argument cast as in the other one-parameter branches.
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.bindToComposition((Subscription) arguments[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable) arguments[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // Unlike compositionReady, this branch returns the model's result to the
                    // caller.
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel._compositionReady();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.bindToActivation((Activable) arguments[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // Forwards to the model's toString, so the function yields the model's
                    // description, not this wrapper's.
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.removeElement((Displayable) arguments[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onDeactivate();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onClick"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    HeaderDateOnlyPresentationModel$$PM.this.presentationModel.onClick();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // deactivate's return value is passed back rather than discarded.
                    return HeaderDateOnlyPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        // A descriptor not listed in eventMethods, or listed with different parameter types, ends
        // here as null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, consistent with the empty dataSetPropertyNames.
        return null;
    }
}
