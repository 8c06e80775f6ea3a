/*
 * Exposes a MoreLessButtonItemPresentationModel to the RoboBinding framework by name. It lists six
 * read-only properties and nine callable methods, then builds, for each requested name or
 * descriptor, a small adapter that calls straight through to the wrapped model. The set methods
 * announce what can be bound, and the tryToCreate methods must recognise exactly those same names,
 * returning null for anything else. No values are cached here, so every read or call reaches the
 * wrapped model at the moment the binding asks.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class MoreLessButtonItemPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model that every property getter and every function delegates to; the same
     * instance is also handed to the superclass constructor.
     */
    public final MoreLessButtonItemPresentationModel presentationModel;
    
    public MoreLessButtonItemPresentationModel$$PM(
            MoreLessButtonItemPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
        
    }
    
    /**
     * Each name here has a matching branch in tryToCreateProperty, so adding a property means
     * changing both places with the same spelling.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet("active", 
                "context", 
                "icon", 
                "iconVisibility", 
                "text", 
                "textColor");
    }
    
    /**
     * Empty because this item exposes no list-valued property; tryToCreateDataSetProperty agrees
     * by always returning null.
     */
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }
    
    /**
     * Each descriptor pairs a method name with its exact parameter types. tryToCreateFunction
     * rebuilds the same descriptors and compares by equality, so names and parameter arrays must
     * match in both places.
     */
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(createMethodDescriptor("onFlush", new Class<?>[]{}), 
            createMethodDescriptor("onInit", new Class<?>[]{}), 
            createMethodDescriptor("onClicked", new Class<?>[]{}), 
            createMethodDescriptor("refreshData", new Class<?>[]{}), 
            createMethodDescriptor("unbindFromActivation", new Class<?>[]{Activable.class}), 
            createMethodDescriptor("removeElement", new Class<?>[]{Displayable.class}), 
            createMethodDescriptor("deactivate", new Class<?>[]{}), 
            createMethodDescriptor("bindToActivation", new Class<?>[]{Activable.class}), 
            createMethodDescriptor("toString", new Class<?>[]{}));
    }
    
    /**
     * No dependency links are declared between the six properties.
     */
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }
    
    /**
     * Each branch builds a descriptor of the property's boxed type and a getter that reads the
     * wrapped model on every call. A name outside the six listed in propertyNames falls through to
     * null.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("iconVisibility")) {
            // Every branch passes the same true, false flags and overrides only getValue, so each
            // property is only ever read through the model's getter.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, 
                    true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    // The model returns a primitive boolean, boxed here to Boolean; it is true
                    // exactly when the item currently has an icon.
                    return presentationModel.isIconVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("context")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, 
                    true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(descriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("active")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, 
                    true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("icon")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, 
                    true, false);
            AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(descriptor) {
                @Override
                public Drawable getValue() {
                    return presentationModel.getIcon();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("text")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, 
                    true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(descriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getText();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("textColor")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, 
                    true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    // The model's int color is boxed to Integer to match the Integer descriptor
                    // type declared above.
                    return presentationModel.getTextColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Null tells the caller this object has no property by that name.
        return null;
    }
    
    /**
     * Each match returns a Function wrapping one model call. Void methods yield null from call,
     * while deactivate and toString pass their result back.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("onFlush", new Class<?>[]{}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onInit", new Class<?>[]{}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onClicked", new Class<?>[]{}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onClicked();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("refreshData", new Class<?>[]{}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", new Class<?>[]{Activable.class}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The single argument is cast without a check, so call must receive at least
                    // one value of type Activable; otherwise it fails with
                    // ArrayIndexOutOfBoundsException or ClassCastException.
                    presentationModel.unbindFromActivation((Activable)(args[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("removeElement", new Class<?>[]{Displayable.class}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The same unchecked cast as above, here to Displayable.
                    presentationModel.removeElement((Displayable)(args[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("deactivate", new Class<?>[]{}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike the other no-argument methods, deactivate returns a value, which is
                    // handed back unchanged to the binding.
                    return presentationModel.deactivate();
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", new Class<?>[]{Activable.class}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.bindToActivation((Activable)(args[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("toString", new Class<?>[]{}))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    return presentationModel.toString();
                }
            };
        }
        // Null for any descriptor not among the nine in eventMethods.
        return null;
    }
    
    /**
     * Always null, matching the empty set from dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
