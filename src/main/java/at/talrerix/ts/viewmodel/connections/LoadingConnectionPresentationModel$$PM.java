/*
 * Exposes LoadingConnectionPresentationModel to RoboBinding under string names: four read-only
 * properties and eight event methods. Each one is resolved on request by matching a property name
 * or method descriptor and wrapping a call to the model. The name sets from propertyNames and
 * eventMethods must agree with the branches of the tryToCreate methods, which return null for
 * anything they don't match. No data-set properties and no property dependencies are declared.
 */
package at.talrerix.ts.viewmodel.connections;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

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

// This class is generated automatically by RoboBinding.
public class LoadingConnectionPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Target of every getter and function below; the same instance is also handed to the
     * superclass.
     */
    public final LoadingConnectionPresentationModel presentationModel;

    public LoadingConnectionPresentationModel$$PM(LoadingConnectionPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each name here has a matching branch in tryToCreateProperty; adding a name without one
        // makes that lookup return null.
        return Sets.<String>newHashSet("active", "context", "loadingAnimation", "loadingImage");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, in line with tryToCreateDataSetProperty, which returns null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each entry pairs a name with its parameter types and is rebuilt in tryToCreateFunction
        // for an equals comparison, so both places must list the same types.
        return Sets.newHashSet(
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("toString"),
                createMethodDescriptor("refreshData")
        );
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Empty map: no property is declared to depend on another.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("loadingImage")) {
            // The flags mark the property readable and not writable, matching the getter-only
            // AbstractGetSet below. The getter asks the model on every read, so the model's
            // drawable helper runs each time.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
                @Override
                public Drawable getValue() {
                    return presentationModel.getLoadingImage();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("loadingAnimation")) {
            // The model keeps a single Animation, so every read returns the same instance.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, false);
            AbstractGetSet<Animation> getSet = new AbstractGetSet<Animation>(propertyDescriptor) {
                @Override
                public Animation getValue() {
                    return presentationModel.getLoadingAnimation();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Unknown names fall through to null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each branch rebuilds a descriptor and compares it with equals. The first match wins, and
        // unmatched descriptors reach the null at the end.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // The caller must pass exactly one Activable argument; otherwise the index or
                    // the cast throws.
                    presentationModel.unbindFromActivation((Activable) arguments[0]);
                    // The model method returns nothing, so the function yields null.
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.bindToActivation((Activable) arguments[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // As with the activation functions, arguments[0] must be a Displayable.
                    presentationModel.removeElement((Displayable) arguments[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // The result of deactivate is passed back unchanged, unlike the void methods,
                    // which yield null.
                    return presentationModel.deactivate();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // Returns the model's own string form, not this wrapper's.
                    return presentationModel.toString();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }

        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
