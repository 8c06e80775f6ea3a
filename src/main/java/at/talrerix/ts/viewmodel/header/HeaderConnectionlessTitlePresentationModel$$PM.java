/*
 * Exposes the header title model to RoboBinding by name: the binder asks propertyNames and
 * eventMethods what exists, then calls tryToCreateProperty or tryToCreateFunction to get a wrapper
 * for one entry. Each property wrapper reads the wrapped model on every getValue, so no value is
 * cached here. Each function wrapper forwards its argument array to the matching model method.
 * Views refresh only when the model fires its own change events, because this class declares no
 * dependencies between properties. The name sets and the if chains must be kept in step, since a
 * name listed in a set but with no branch gets null.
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

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

import rx.Observable;
import rx.Subscription;

/**
 * All state is the single final model reference, and every anonymous getter and function below
 * reaches it through the enclosing instance.
 */
public class HeaderConnectionlessTitlePresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Kept here as well as passed to the superclass so the anonymous wrappers can call the model's
     * concrete methods without a cast.
     */
    public final HeaderConnectionlessTitlePresentationModel presentationModel;

    public HeaderConnectionlessTitlePresentationModel$$PM(HeaderConnectionlessTitlePresentationModel presentationModel) {
        super(presentationModel);

        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Eight names, one for each branch of tryToCreateProperty; a new HashSet is built on each
        // call, so a caller that changes it does not affect later calls.
        return Sets.newHashSet("active", "bundle", "compositionReady", "context", "headerTitleEnabled", "title", "validityInfo", "validityInfoVisible");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // No list-backed properties exist here, matching tryToCreateDataSetProperty, which always
        // returns null.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Eighteen descriptors, each matched by one branch of tryToCreateFunction; the parameter
        // class given here must equal the one used there, so onBundleChanged is found only under
        // Object, not under Bundle.
        return Sets.newHashSet(createMethodDescriptor("onFromBackstack"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("refreshData"), createMethodDescriptor("deactivate"), createMethodDescriptor("compositionReady"), createMethodDescriptor("onClick"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("onDestroy"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onInit"), createMethodDescriptor("toString"), createMethodDescriptor("bindToComposition", Subscription.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Empty, so no property is refreshed as a side effect of another; the model must fire
        // validityInfoVisible itself whenever validityInfo changes.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Plain equals checks run in sequence, so an unknown or differently cased name such as
        // "Title" falls through to null, and a null name throws a NullPointerException at this
        // first check.
        if (propertyName.equals("compositionReady")) {
            // Every read-only property here passes the flags true, false; only bundle passes true,
            // true, and it is also the only wrapper that overrides setValue.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getter = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getter);

        }

        if (propertyName.equals("validityInfo")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getter = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getValidityInfo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getter);

        }

        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getter = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getter);

        }

        if (propertyName.equals("title")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> getter = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getter);

        }

        if (propertyName.equals("headerTitleEnabled")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getter = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isHeaderTitleEnabled();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getter);

        }

        if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<?> getter = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getter);

        }

        if (propertyName.equals("bundle")) {
            // Bundle is the one two-way property: a view writing it reaches setBundle on the
            // model, while reads go to getBundle.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet<?> getter = new AbstractGetSet<Bundle>(propertyDescriptor) {
                @Override
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle value) {
                    presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getter);

        }

        if (propertyName.equals("validityInfoVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getter = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    // Derived in the model from validityInfo, so bound views see a new value only
                    // when the model fires this name explicitly.
                    return presentationModel.getValidityInfoVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getter);

        }

        // null signals that no property of this name is exposed here.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each branch builds a fresh descriptor and compares it by equals, so both method name and
        // parameter classes must match; a match returns a new Function that calls
        // presentationModel.
        if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFromBackstack();
                    // Void model methods are wrapped to return null; only _compositionReady,
                    // deactivate, waitForCompositionReady and toString pass a result back.
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    return presentationModel._compositionReady();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Expects args to hold at least one element assignable to Displayable; an
                    // empty array throws ArrayIndexOutOfBoundsException and a wrong type throws
                    // ClassCastException before the model is reached.
                    presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The argument is passed uncast; the model casts it to Bundle itself, so a
                    // value of any other type fails inside onBundleChanged.
                    presentationModel.onBundleChanged(args[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    return presentationModel.deactivate();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.compositionReady();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onClick"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onClick();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The raw Observable cast drops the element type, and whatever the model
                    // returns is handed back unchanged.
                    return presentationModel.waitForCompositionReady((Observable) args[0]);
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Delegates to the model's toString, so the result describes the model, not
                    // this wrapper.
                    return presentationModel.toString();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.bindToComposition((Subscription) args[0]);
                    return null;
                }
            };
        }

        // null means the descriptor names no method exposed here.
        return null;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, in line with the empty dataSetPropertyNames.
        return null;
    }
}
