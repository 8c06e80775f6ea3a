/*
 * Adapts a HeaderViewModel to RoboBinding's AbstractPresentationModelObject by naming its bindable
 * members and building an accessor or callable for each one on request. Two read-only properties,
 * context and active, are read through the wrapped model's getContext and isActive. Nine event
 * methods each forward to the same-named method on the model. The name sets returned by
 * propertyNames and eventMethods must stay in step with the branches of tryToCreateProperty and
 * tryToCreateFunction, because an unmatched name returns null. No data-set properties or property
 * dependencies are declared.
 */
package at.talrerix.ts.viewmodel;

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

public class HeaderViewModel$$PM extends AbstractPresentationModelObject {
    /**
     * Every property accessor and function below delegates to this model, and the anonymous
     * classes reach it through this field. It is set once in the constructor and never replaced.
     */
    public final HeaderViewModel presentationModel;
    
    public HeaderViewModel$$PM(HeaderViewModel presentationModel) {
        super(presentationModel);
        
        this.presentationModel = presentationModel;
    }
    
    @Override
    public Set<String> propertyNames() {
        // Each name here needs a matching branch in tryToCreateProperty. A new HashSet is built on
        // every call.
        return Sets.newHashSet("active", "context");
    }
    
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }
    
    @Override
    public Set<MethodDescriptor> eventMethods() {
        // A descriptor is a name plus parameter types, so bindToActivation(Activable) and
        // removeElement(Displayable) differ from any no-argument method of the same name. Each
        // entry has a twin equals test in tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("deactivate"), 
                createMethodDescriptor("onInit"), createMethodDescriptor("toString"), createMethodDescriptor("removeElement", Displayable.class), 
                createMethodDescriptor("toggleOffCanvas"), createMethodDescriptor("unbindFromActivation", Activable.class), 
                createMethodDescriptor("onFlush"), createMethodDescriptor("refreshData"));
    }
    
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // The map is empty, so no property is declared as changing when another one does.
        return Maps.newHashMap();
    }
    
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Names are compared with equals, so matching is case-sensitive, and a null propertyName
        // throws NullPointerException here.
        if (propertyName.equals("context")) {
            // The flags true, false give a property that only reads, which is why the get/set
            // below overrides only getValue.
            PropertyDescriptor _context_PropertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<android.content.Context> _context_GetSet = new AbstractGetSet<android.content.Context>(_context_PropertyDescriptor) {
                @Override
                public android.content.Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, _context_PropertyDescriptor, _context_GetSet);
        }
        
        if (propertyName.equals("active")) {
            PropertyDescriptor _active_PropertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<java.lang.Boolean> _active_GetSet = new AbstractGetSet<java.lang.Boolean>(_active_PropertyDescriptor) {
                @Override
                public java.lang.Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, _active_PropertyDescriptor, _active_GetSet);
        }
        
        // Any name outside propertyNames ends here with null rather than an exception.
        return null;
    }
    
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // A fresh descriptor is built for each comparison and matched by equals, so both the name
        // and the Activable parameter type must agree.
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // params[0] is cast without a check. A non-Activable argument throws
                    // ClassCastException, and an empty params array throws
                    // ArrayIndexOutOfBoundsException.
                    presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) params[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Unlike the void forwards, this branch passes deactivate's return value back
                    // to the caller.
                    return presentationModel.deactivate();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    return presentationModel.toString();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable) params[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("toggleOffCanvas"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.toggleOffCanvas();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) params[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        
        // Descriptors not listed in eventMethods fall through to null.
        return null;
    }
    
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always returns null, which matches the empty dataSetPropertyNames set.
        return null;
    }
}
