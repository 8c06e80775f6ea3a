/*
 * Exposes an EndSubscriptionPresentationModel to RoboBinding by name, so a layout can bind the
 * title visibility and call onEndSubscriptionClicked and the inherited lifecycle methods.
 * propertyNames and eventMethods say what exists. tryToCreateProperty and tryToCreateFunction turn
 * one of those entries into an object that delegates to the wrapped model. Entries in the sets and
 * the branches must stay in step, or the lookup returns null.
 */
package at.talrerix.ts.viewmodel.postcheckout;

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

public class EndSubscriptionPresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * The single model instance that all properties and functions here delegate to.
     */
    public final EndSubscriptionPresentationModel presentationModel;

    /**
     * The superclass receives the model too; the typed field spares casts below.
     */
    public EndSubscriptionPresentationModel$$PM(EndSubscriptionPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each name needs a branch in tryToCreateProperty with the same exact spelling.
        return Sets.newHashSet("endSubscriptionTitleVisibility"
                , "context"
                , "active");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // No list-valued properties, which agrees with tryToCreateDataSetProperty.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Descriptors built from a name and parameter classes; tryToCreateFunction matches them by
        // equals, so it must use the same classes. Only unbindFromActivation, bindToActivation and
        // removeElement take an argument.
        return Sets.newHashSet(createMethodDescriptor("unbindFromActivation", Activable.class)
                , createMethodDescriptor("refreshData")
                , createMethodDescriptor("bindToActivation", Activable.class)
                , createMethodDescriptor("onEndSubscriptionClicked")
                , createMethodDescriptor("onInit")
                , createMethodDescriptor("onFlush")
                , createMethodDescriptor("toString")
                , createMethodDescriptor("deactivate")
                , createMethodDescriptor("removeElement", Displayable.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No property is declared to change along with another.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Every branch gives a readable, non-writable property whose getValue asks the model on
        // each read.
        if (propertyName.equals("context")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Context>(propertyDescriptor) {

                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("active")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        } else if (propertyName.equals("endSubscriptionTitleVisibility")) {
            // Reads the flag through getEndSubscriptionTitleVisibility, which throws if updateData
            // has not yet supplied a displayable.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet abstractGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.getEndSubscriptionTitleVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, abstractGetSet);
        }
        // Names not handled above yield null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // The first branch whose rebuilt descriptor equals the requested one wins.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Needs at least one argument, and the first must be an Activable or null;
                    // otherwise the index or the cast throws.
                    presentationModel.unbindFromActivation((Activable) objects[0]);
                    // The model method returns nothing, so null is reported.
                    return null;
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
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.bindToActivation((Activable) objects[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onEndSubscriptionClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Forwards to the displayable's listener through the model.
                    presentationModel.onEndSubscriptionClicked();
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
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Returns the model's string instead of null.
                    return presentationModel.toString();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // Returns deactivate's result to the caller.
                    return presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... objects) {
                    // The first argument must be a Displayable or null, or the cast throws
                    // ClassCastException.
                    presentationModel.removeElement((Displayable) objects[0]);
                    return null;
                }
            };
        }
        // Unmatched descriptors yield null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null: no data-set properties are declared.
        return null;
    }

}
