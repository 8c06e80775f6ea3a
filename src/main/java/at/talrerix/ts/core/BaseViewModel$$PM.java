/*
 * Adapts a BaseViewModel to RoboBinding's presentation-model interface so that layouts can bind to
 * it. The name sets returned by propertyNames and eventMethods are what is registered for binding,
 * and tryToCreateProperty and tryToCreateFunction turn each registered name or descriptor into a
 * getter or a callable Function. Every property getter and every Function delegates straight to
 * the wrapped model, so nothing is cached here. There are no data-set properties and no property
 * dependencies.
 */
package at.talrerix.ts.core;

import android.content.Context;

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

public class BaseViewModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model; every property getter and Function below reads from or calls into this
     * instance.
     */
    public final BaseViewModel presentationModel;

    public BaseViewModel$$PM(BaseViewModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Keep in step with the branches of tryToCreateProperty: a name listed here with no
        // matching branch gets null back from that method.
        return Sets.newHashSet(new String[] {"active", "context"});
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, which matches tryToCreateDataSetProperty returning null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
        // matches on that pair. Only the Activable overload of bindToActivation is registered, so
        // the Subscription overload cannot be bound.
        return Sets.newHashSet(new MethodDescriptor[] {createMethodDescriptor("onFlush"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("toString"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("deactivate")});
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No property declares dependents, so a change to "active" or "context" does not trigger a
        // refresh of any other property.
        Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
        return propertyDependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            // Only getValue is overridden, so the value is read from the model and no setter is
            // supplied here.
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    // Reads the model's flag on every call, so a refresh reflects the latest
                    // activate or deactivate.
                    return presentationModel.isActive();
                }
            });
        }
        else if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            });
        }
        // Returned for any name not handled above.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // A fresh descriptor is built for each comparison, so matching depends on MethodDescriptor
        // equality of name and parameter types, not on object identity.
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The caller must pass a Displayable as the first argument; with no arguments
                    // the index fails, and with the wrong type the cast fails.
                    presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike the void delegates, which return null, this one returns the model's
                    // string.
                    return presentationModel.toString();
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The boolean from deactivate is autoboxed and returned: false when the model
                    // was active and has just been deactivated, true when it was already inactive.
                    return presentationModel.deactivate();
                }
            };
        }
        // An unregistered descriptor yields null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
