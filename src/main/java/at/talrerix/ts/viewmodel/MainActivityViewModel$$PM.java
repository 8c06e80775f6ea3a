/*
 * Exposes a MainActivityViewModel to RoboBinding by naming its bindable members and building
 * accessors and callables for them on request. Four properties are offered: active,
 * compositionReady and context are read-only, while bundle also writes through setBundle.
 * Seventeen event methods each forward to the same-named method on the wrapped model, casting the
 * first argument where the descriptor declares a typed parameter. Only deactivate,
 * waitForCompositionReady, _compositionReady and toString pass the model's result back; the others
 * return null. Every name listed by propertyNames and eventMethods needs a matching branch in the
 * tryToCreate methods, because unmatched lookups return null.
 */
package at.talrerix.ts.viewmodel;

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

public class MainActivityViewModel$$PM extends AbstractPresentationModelObject {
    /**
     * This is the target of every getter, setter and function below. It is final, so accessors
     * built at different times all act on the same model.
     */
    public final MainActivityViewModel presentationModel;
    
    public MainActivityViewModel$$PM(MainActivityViewModel presentationModel) {
        super(presentationModel);
        
        this.presentationModel = presentationModel;
    }
    
    @Override
    public Set<String> propertyNames() {
        // Each of the four names has a branch in tryToCreateProperty. Here compositionReady is the
        // Boolean read through isCompositionReady, separate from the no-argument event method of
        // the same name.
        return Sets.newHashSet("active", "bundle", "compositionReady", "context");
    }
    
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }
    
    @Override
    public Set<MethodDescriptor> eventMethods() {
        // There are seventeen descriptors, each keyed on name and parameter types. A method added
        // to the model is not exposed until it is listed here and given a branch in
        // tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("bindToActivation", Activable.class), 
                createMethodDescriptor("removeElement", Displayable.class), 
                createMethodDescriptor("unbindFromActivation", Activable.class), 
                createMethodDescriptor("compositionReady"), createMethodDescriptor("onInit"), 
                createMethodDescriptor("deactivate"), createMethodDescriptor("onBundleChanged", Object.class), 
                createMethodDescriptor("onDestroy"), createMethodDescriptor("onFromBackstack"),
                createMethodDescriptor("bindToComposition", Subscription.class), 
                createMethodDescriptor("waitForCompositionReady", Observable.class), 
                createMethodDescriptor("refreshData"), createMethodDescriptor("onCompositionReady"), 
                createMethodDescriptor("toString"), createMethodDescriptor("_compositionReady"), 
                createMethodDescriptor("onPreloadData"), createMethodDescriptor("onFlush"));
    }
    
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No dependencies are declared, so a change to bundle, for example, is not linked to
        // active, compositionReady or context.
        return Maps.newHashMap();
    }
    
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Branch order does not matter here, because each name matches at most one equals test.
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
        
        if (propertyName.equals("compositionReady")) {
            PropertyDescriptor _compositionReady_PropertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<java.lang.Boolean> _compositionReady_GetSet = new AbstractGetSet<java.lang.Boolean>(_compositionReady_PropertyDescriptor) {
                @Override
                public java.lang.Boolean getValue() {
                    // Reads the model's readiness flag each time the value is fetched; this
                    // accessor caches nothing.
                    return presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, _compositionReady_PropertyDescriptor, _compositionReady_GetSet);
        }
        
        if (propertyName.equals("context")) {
            PropertyDescriptor _context_PropertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<android.content.Context> _context_GetSet = new AbstractGetSet<android.content.Context>(_context_PropertyDescriptor) {
                @Override
                public android.content.Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, _context_PropertyDescriptor, _context_GetSet);
        }
        
        if (propertyName.equals("bundle")) {
            // Unlike the other three descriptors, this one passes true for the second flag. That
            // matches the setValue override below, which makes bundle the only writable property.
            PropertyDescriptor _bundle_PropertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet<android.os.Bundle> _bundle_GetSet = new AbstractGetSet<android.os.Bundle>(_bundle_PropertyDescriptor) {
                @Override
                public android.os.Bundle getValue() {
                    return presentationModel.getBundle();
                }
                
                @Override
                public void setValue(android.os.Bundle newPropertyValue) {
                    // Writes from the binding go straight to setBundle with no conversion, and a
                    // null Bundle is passed on unchanged.
                    presentationModel.setBundle(newPropertyValue);
                }
            };
            return new SimpleProperty(this, _bundle_PropertyDescriptor, _bundle_GetSet);
        }
        
        // Unknown names, including any not in propertyNames, return null.
        return null;
    }
    
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each test builds a new descriptor and compares it with equals. A lookup for
        // bindToActivation with a different parameter type therefore falls through to the next
        // branch.
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) params[0]);
                    return null;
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
        
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) params[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Calls the model's no-argument compositionReady method. This is the event
                    // path, not the compositionReady property above, and it always returns null.
                    presentationModel.compositionReady();
                    return null;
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
        
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Passes deactivate's result back to the caller; the void forwards here return
                    // null instead.
                    return presentationModel.deactivate();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // params[0] is passed as a plain Object with no cast, which matches the Object
                    // parameter in the descriptor. Only an empty params array fails here, with
                    // ArrayIndexOutOfBoundsException.
                    presentationModel.onBundleChanged(params[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // The argument is cast to rx Subscription, so a wrong type throws
                    // ClassCastException before the model is reached.
                    presentationModel.bindToComposition((Subscription) params[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Casts to the raw Observable type, so no type argument is checked, and
                    // returns whatever the model produces.
                    return presentationModel.waitForCompositionReady((Observable) params[0]);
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
        
        if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onCompositionReady();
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
        
        if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Returns the model's result to the caller, whereas the compositionReady
                    // branch above always returns null after its call.
                    return presentationModel._compositionReady();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onPreloadData();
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
        
        // Descriptors outside the eventMethods set end here with null.
        return null;
    }
    
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always returns null, which is consistent with the empty dataSetPropertyNames set.
        return null;
    }
}
