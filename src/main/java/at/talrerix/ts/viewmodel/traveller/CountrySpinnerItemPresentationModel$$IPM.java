/*
 * Exposes a CountrySpinnerItemPresentationModel to the RoboBinding framework by name, so a spinner
 * row layout can read its values and call its methods. The framework first reads the advertised
 * property names and event-method descriptors. It then passes one of them to tryToCreateProperty
 * or tryToCreateFunction, which build a small wrapper that forwards to the single
 * itemPresentationModel field. All three properties are read-only getters, and no data-set
 * properties or dependencies are declared.
 */
package at.talrerix.ts.viewmodel.traveller;

import android.content.Context;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class CountrySpinnerItemPresentationModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * Every property getter and function below reads or calls this one instance, so whatever
     * updateData last stored on it is what the next getValue sees.
     */
    public final CountrySpinnerItemPresentationModel itemPresentationModel;

    public CountrySpinnerItemPresentationModel$$IPM(CountrySpinnerItemPresentationModel itemPresentationModel) {
        // The same model also goes to the base class, so the base class and the anonymous wrappers
        // share one object.
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // These three names must match the branches in tryToCreateProperty exactly; a name listed
        // here without a branch would get null back from that method.
        return Sets.newHashSet(
            "active", 
            "context", 
            "salutation"
        );
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty because the row has no list-valued properties, which is consistent with
        // tryToCreateDataSetProperty always returning null.
        return Sets.newHashSet();
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No property is declared to depend on another, so a change to one name is not tied to a
        // refresh of any other here.
        return Maps.newHashMap();
    }
    
    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
        // must rebuild the same name and types for equals to match. Because this is a HashSet, the
        // listing order carries no meaning.
        return Sets.newHashSet(
            createMethodDescriptor("deactivate"), 
            createMethodDescriptor("toString"), 
            createMethodDescriptor("onInit"), 
            createMethodDescriptor("refreshData"), 
            createMethodDescriptor("unbindFromActivation", Activable.class), 
            createMethodDescriptor("removeElement", Displayable.class), 
            createMethodDescriptor("bindToActivation", Activable.class), 
            createMethodDescriptor("onFlush")
        );
    }
    
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // The names are distinct, so the order of the branches does not change the result; an
        // unknown name falls through to null.
        if (propertyName.equals("context")) {
            // The arguments true and false make the property readable but not writable, which
            // matches the getter below overriding only getValue.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> propertyGetSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    // Inherited from the model's base class, since the model itself declares no
                    // getContext.
                    return itemPresentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        
        if (propertyName.equals("salutation")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> propertyGetSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    // For this model getSalutation returns the stored country's label, so
                    // updateData must have supplied a country before this is read.
                    return itemPresentationModel.getSalutation();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        
        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    // isActive is also inherited, so the value is whatever the base class tracks.
                    return itemPresentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // Null signals that this object does not serve the requested name.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // A fresh descriptor is built for each comparison and matched with equals, so both the
        // name and the parameter types must agree.
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // deactivate is the only target here whose result is passed back; void targets
                    // such as onInit return null instead.
                    return itemPresentationModel.deactivate();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    return itemPresentationModel.toString();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    itemPresentationModel.onInit();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    itemPresentationModel.refreshData();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The cast assumes the caller passes exactly one Activable. An empty array
                    // throws ArrayIndexOutOfBoundsException, and an argument of another type
                    // throws ClassCastException.
                    itemPresentationModel.unbindFromActivation((Activable)parameters[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The same single-argument rule applies, with Displayable as the expected
                    // type.
                    itemPresentationModel.removeElement((Displayable)parameters[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    itemPresentationModel.bindToActivation((Activable)parameters[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    itemPresentationModel.onFlush();
                    return null;
                }
            };
        }
        // Unmatched descriptors yield null, as unknown property names do.
        return null;
    }
    
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, in line with the empty dataSetPropertyNames.
        return null;
    }
}
