/*
 * Makes a SchoolcardGroupItemPresentationModel readable and callable by name for RoboBinding.
 * propertyNames and eventMethods advertise what exists, and tryToCreateProperty and
 * tryToCreateFunction build, per request, a wrapper that forwards to the single presentationModel
 * field. The seven properties are read-only, and each getValue calls the model afresh, so every
 * read reflects the group last passed to updateData. checkVisibility, itemBackgroundColor and
 * marginLeft all follow the group's checked flag, yet no dependencies between them are declared
 * here.
 */
package at.talrerix.ts.viewmodel.traveller;

import android.content.Context;
import android.graphics.drawable.Drawable;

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

public class SchoolcardGroupItemPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * This is the one model every wrapper forwards to; being final, it cannot be swapped after
     * construction.
     */
    public final SchoolcardGroupItemPresentationModel presentationModel;

    public SchoolcardGroupItemPresentationModel$$PM(SchoolcardGroupItemPresentationModel presentationModel) {
        // The model is also given to the base class, so both sides refer to the same object.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // All seven names must have a matching branch in tryToCreateProperty; a listed name
        // without a branch would get null.
        return Sets.newHashSet(
            "active", 
            "checkDrawable", 
            "checkVisibility", 
            "context", 
            "itemBackgroundColor", 
            "itemText", 
            "marginLeft"
        );
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // The set is empty, so tryToCreateDataSetProperty returns null for any name.
        return Sets.newHashSet();
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No dependencies are declared, even though three properties derive from the same checked
        // flag.
        return Maps.newHashMap();
    }
    
    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor is a method name plus parameter types, and tryToCreateFunction must
        // rebuild an equal descriptor for each one. Because this is a HashSet, the order is
        // irrelevant.
        return Sets.newHashSet(
            createMethodDescriptor("bindToActivation", Activable.class), 
            createMethodDescriptor("unbindFromActivation", Activable.class), 
            createMethodDescriptor("removeElement", Displayable.class), 
            createMethodDescriptor("deactivate"), 
            createMethodDescriptor("toString"), 
            createMethodDescriptor("refreshData"), 
            createMethodDescriptor("onFlush"), 
            createMethodDescriptor("onInit")
        );
    }
    
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // The names are distinct and compared with equals, so branch order only affects how many
        // comparisons run before a match.
        if (propertyName.equals("itemBackgroundColor")) {
            // Readable true and writable false. Only getValue is overridden, so the value can be
            // read but not set, and the same applies to every property below.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> propertyGetSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    // The model returns a primitive int, autoboxed here to Integer. It is the
                    // white color when the group is checked and background_standard otherwise.
                    return presentationModel.getItemBackgroundColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        
        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    // isActive is not declared on the model, so it comes from its base class.
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        
        if (propertyName.equals("checkDrawable")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet<Drawable> propertyGetSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
                @Override
                public Drawable getValue() {
                    // Returns the icon built once in the model's constructor, so every read yields
                    // the same Drawable instance.
                    return presentationModel.getCheckDrawable();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        
        if (propertyName.equals("itemText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> propertyGetSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    // The wording template with {0} replaced by the group size; for example, a
                    // group size of 4 turns {0} into 4. Because it reads mSchoolCardGroup,
                    // updateData must have run first.
                    return presentationModel.getItemText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        
        if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> propertyGetSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    // getContext is inherited from the model's base class.
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        
        if (propertyName.equals("checkVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    // Mirrors the group's checked flag directly: true when checked, false
                    // otherwise.
                    return presentationModel.isCheckVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        
        if (propertyName.equals("marginLeft")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> propertyGetSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    // The value is 0 when the group is checked, otherwise MARGIN (37 dp converted
                    // to pixels), autoboxed to Integer.
                    return presentationModel.getMarginLeft();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // Any name not matched above yields null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // A new descriptor is built for each test and compared with equals, so both the name and
        // the Activable parameter type must match.
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The cast assumes one Activable argument. An empty array throws
                    // ArrayIndexOutOfBoundsException, and another type throws ClassCastException.
                    presentationModel.bindToActivation((Activable)parameters[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.unbindFromActivation((Activable)parameters[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // Same single-argument rule, with Displayable as the expected type.
                    presentationModel.removeElement((Displayable)parameters[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // deactivate's result is returned to the caller; the void targets return null.
                    return presentationModel.deactivate();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // Passes back the model's own toString result.
                    return presentationModel.toString();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        // Unmatched descriptors yield null.
        return null;
    }
    
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, consistent with the empty dataSetPropertyNames.
        return null;
    }
}
