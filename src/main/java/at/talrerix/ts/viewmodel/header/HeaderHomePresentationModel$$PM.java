/*
 * Adapts HeaderHomePresentationModel to RoboBinding's lookup by name and by method descriptor.
 * propertyNames and eventMethods advertise what can be bound. tryToCreateProperty and
 * tryToCreateFunction then build, on request, a SimpleProperty or Function whose code forwards
 * straight to the wrapped model. Each advertised name must have a matching branch in those two
 * if/else chains, or it resolves to null. No data-set properties or property dependencies are
 * declared, so the model itself fires change notifications by name, as it does for
 * homeButtonBackground.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class HeaderHomePresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * The wrapped model, also handed to the superclass. Every getter, setter and function created
     * below delegates to this single instance.
     */
    public final HeaderHomePresentationModel presentationModel;

    public HeaderHomePresentationModel$$PM(HeaderHomePresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // These five names must match the string branches in tryToCreateProperty exactly. A name
        // listed here but not handled there would yield a null property.
        return Sets.newHashSet("active", "bundle", "compositionReady", "context", "homeButtonBackground");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, consistent with tryToCreateDataSetProperty always returning null.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types. tryToCreateFunction
        // rebuilds identical descriptors and compares them with equals, so a renamed method or
        // changed parameter list must be updated in both places. For example, onBundleChanged is
        // registered with Object.class to match the model's onBundleChanged(Object).
        return Sets.newHashSet(
            createMethodDescriptor("unbindFromActivation", Activable.class),
            createMethodDescriptor("toString"),
            createMethodDescriptor("removeElement", Displayable.class),
            createMethodDescriptor("onBundleChanged", Object.class),
            createMethodDescriptor("onHome"),
            createMethodDescriptor("onInit"),
            createMethodDescriptor("onPreloadData"),
            createMethodDescriptor("waitForCompositionReady", Observable.class),
            createMethodDescriptor("onDeactivate"),
            createMethodDescriptor("compositionReady"),
            createMethodDescriptor("onCompositionReady"),
            createMethodDescriptor("refreshData"),
            createMethodDescriptor("bindToActivation", Activable.class),
            createMethodDescriptor("_compositionReady"),
            createMethodDescriptor("onFromBackstack"),
            createMethodDescriptor("onFlush"),
            createMethodDescriptor("bindToComposition", Subscription.class),
            createMethodDescriptor("onDestroy"),
            createMethodDescriptor("deactivate")
        );
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No property is declared as derived from another. A change to one property therefore
        // notifies only listeners of that name, and homeButtonBackground is refreshed by an
        // explicit firePropertyChange in the model.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Names are distinct, so branch order does not matter. A null propertyName would throw
        // NullPointerException at this first equals call.
        if (propertyName.equals("bundle")) {
            // bundle is the only property created with true for both flags and the only one whose
            // AbstractGetSet overrides setValue. The other four pass false as the second flag and
            // supply only getValue.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
                @Override
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle value) {
                    // Writes from the view go directly into the model's bundle setter, with no
                    // conversion.
                    presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("compositionReady")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("homeButtonBackground")) {
            // Each read calls getHomeButtonBackground, which reloads the drawable and tints it
            // while shopping cart editing is enabled. A fresh value therefore appears only when a
            // change for this name is fired.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
                @Override
                public Drawable getValue() {
                    return presentationModel.getHomeButtonBackground();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else {
            // Unknown property names produce null rather than an exception.
            return null;
        }
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {

        // Every branch builds a new descriptor and compares it with the one requested; the first
        // equal one wins. Arguments are cast to the declared parameter types. A caller must
        // therefore pass exactly one value of that type, or the call fails with ClassCastException
        // or ArrayIndexOutOfBoundsException.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.unbindFromActivation((Activable) args[0]);
                    // Void model methods are reported to the caller as a null result.
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike the void handlers, this returns the model's value unchanged.
                    return presentationModel.toString();
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // No cast here because the registered parameter type is Object. The model
                    // casts the value to Bundle itself.
                    presentationModel.onBundleChanged(args[0]);
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onHome"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onHome();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onPreloadData();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The raw Observable argument is passed through, and whatever the model
                    // returns is handed back as the call result.
                    return presentationModel.waitForCompositionReady((Observable) args[0]);
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onDeactivate();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.compositionReady();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onCompositionReady();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The model's return value is forwarded, not discarded as in the void
                    // handlers.
                    return presentationModel._compositionReady();
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFromBackstack();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.bindToComposition((Subscription) args[0]);
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onDestroy();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // deactivate's return value is forwarded to the caller.
                    return presentationModel.deactivate();
                }

            };
        } else {
            // An unrecognised descriptor, including a known name with different parameter types,
            // yields null.
            return null;
        }
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, since dataSetPropertyNames is empty.
        return null;
    }
}
