/*
 * Exposes a Co2EmissionSavingPresentationModel to RoboBinding under string names, so layouts can
 * bind to its getters and call its methods. The binding side reads propertyNames and eventMethods
 * to learn what exists. It then passes one of those names or descriptors to tryToCreateProperty or
 * tryToCreateFunction, and gets back an object that reads from or calls into the wrapped model.
 * The name sets and the branches below must list the same entries; a name listed in only one of
 * them gets null instead of a working binding.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.text.Spanned;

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

public class Co2EmissionSavingPresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * Wrapped model; every getter and function built below reads from or calls into this one
     * instance.
     */
    public final Co2EmissionSavingPresentationModel presentationModel;

    /**
     * The model goes to the superclass and is also kept here with its concrete type, so the calls
     * below need no casts.
     */
    public Co2EmissionSavingPresentationModel$$PM(Co2EmissionSavingPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each name must match a branch in tryToCreateProperty exactly, since that method compares
        // with String.equals.
        return Sets.newHashSet("co2SavingVisibility"
                , "co2Amount"
                , "context"
                , "active");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, which agrees with tryToCreateDataSetProperty returning null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // A descriptor pairs a method name with its parameter types. tryToCreateFunction rebuilds
        // descriptors the same way, so a name here must carry the same parameter classes there.
        // Only unbindFromActivation, removeElement and bindToActivation take an argument.
        return Sets.newHashSet(createMethodDescriptor("unbindFromActivation", Activable.class)
                , createMethodDescriptor("onInit")
                , createMethodDescriptor("onSavingCo2Click")
                , createMethodDescriptor("removeElement", Displayable.class)
                , createMethodDescriptor("bindToActivation", Activable.class)
                , createMethodDescriptor("toString")
                , createMethodDescriptor("refreshData")
                , createMethodDescriptor("onFlush")
                , createMethodDescriptor("deactivate"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Empty map: no property is declared to change along with another.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Each branch builds a read-only property: the two flags mark it readable and not
        // writable, and only getValue is overridden. getValue calls the model on every read, so
        // nothing is cached here.
        if (propertyName.equals("active")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("co2Amount")) {
            // Typed as Spanned, the type getCo2Amount returns, so the formatted text keeps its
            // styling when bound.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Spanned>(propertyDescriptor) {

                @Override
                public Spanned getValue() {
                    return presentationModel.getCo2Amount();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("context")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Context>(propertyDescriptor) {

                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("co2SavingVisibility")) {
            // Boxes the model's primitive boolean; the visibility rule itself is in
            // getCo2SavingVisibility.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.getCo2SavingVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        }
        // Any other name yields null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Descriptors are compared with equals, so both the name and the parameter types must
        // match; the first matching branch wins.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // The first argument is cast to Activable. A call with no arguments throws
                    // ArrayIndexOutOfBoundsException, and a first argument of another type throws
                    // ClassCastException.
                    presentationModel.unbindFromActivation((Activable) objects[0]);
                    // The model method returns nothing, so the call reports null.
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onInit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onSavingCo2Click"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onSavingCo2Click();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.removeElement((Displayable) objects[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.bindToActivation((Activable) objects[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // One of only two functions that pass a model result back to the caller; the
                    // other is deactivate.
                    return presentationModel.toString();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Passes deactivate's result back instead of null.
                    return presentationModel.deactivate();
                }
            };
        }
        // Unmatched descriptors yield null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // No data-set properties exist, so every name yields null.
        return null;
    }

}
