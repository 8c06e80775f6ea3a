/*
 * Exposes a FeatureToggleSettingsPresentationModel to RoboBinding by name. propertyNames and
 * eventMethods declare what layouts may bind. tryToCreateProperty builds SimpleProperty objects
 * whose getters, and the one setter, forward to the wrapped model at access time.
 * tryToCreateFunction builds Function objects that cast their arguments and call the matching
 * model method. "bundle" is the only writable property; the rest are read-only. Any name or
 * descriptor without a matching branch resolves to null, so the declared sets and the branches
 * must be kept in step.
 */
package at.talrerix.ts.viewmodel.devsettings;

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

public class FeatureToggleSettingsPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Wrapped model; every getter, setter and Function acts on it directly at call time.
   */
  public final FeatureToggleSettingsPresentationModel presentationModel;

  public FeatureToggleSettingsPresentationModel$$PM(
      FeatureToggleSettingsPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  @Override
  public Set<String> propertyNames() {
    // Each name here needs an equally spelled branch in tryToCreateProperty, or binding it yields
    // null.
    return Sets.newHashSet("active", "bundle", "compositionReady", "context");
  }

  @Override
  public Set<String> dataSetPropertyNames() {
    // Empty, matching tryToCreateDataSetProperty, which always returns null.
    return Sets.newHashSet();
  }

  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Descriptors pair a name with parameter types; "compositionReady" appears here as a
    // no-argument method and also, separately, as a property name, and the two are resolved by
    // different methods.
    return Sets.newHashSet(createMethodDescriptor("bindToActivation", Activable.class), 
    createMethodDescriptor("removeElement", Displayable.class), 
    createMethodDescriptor("_compositionReady"), 
    createMethodDescriptor("onBundleChanged", Object.class), 
    createMethodDescriptor("onDeactivate"), 
    createMethodDescriptor("onCompositionReady"), 
    createMethodDescriptor("onInit"), 
    createMethodDescriptor("onDestroy"), 
    createMethodDescriptor("onFromBackstack"), 
    createMethodDescriptor("onPreloadData"), 
    createMethodDescriptor("unbindFromActivation", Activable.class), 
    createMethodDescriptor("deactivate"), 
    createMethodDescriptor("bindToComposition", Subscription.class), 
    createMethodDescriptor("waitForCompositionReady", Observable.class), 
    createMethodDescriptor("refreshData"), 
    createMethodDescriptor("compositionReady"), 
    createMethodDescriptor("onFlush"), 
    createMethodDescriptor("toString"));
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // No declared dependencies, so changing one property does not cause any other to be refreshed
    // through this map.
    return Maps.newHashMap();
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // Read-only Boolean that reports the model's isCompositionReady state each time it is read.
    if (propertyName.equals("compositionReady")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isCompositionReady();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("active")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("bundle")) {
      // The two true flags make this property both readable and writable, which is why this
      // AbstractGetSet also overrides setValue.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
        @Override
        public Bundle getValue() {
          return presentationModel.getBundle();
        }
        @Override
        public void setValue(Bundle bundle) {
          // Writes from the view go straight to the model's setter; any reaction to the change
          // happens inside the model.
          presentationModel.setBundle(bundle);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("context")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Unknown property names return null.
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
     // Each branch compares against a freshly built descriptor, so both name and parameter types
     // must match.
     if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // The argument is cast unchecked: a wrong type throws ClassCastException and a missing one
        // throws ArrayIndexOutOfBoundsException.
        presentationModel.bindToActivation((Activable)parameters[0]);
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.removeElement((Displayable)parameters[0]);
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // Unlike the void forwarders, this returns the model's result to the caller.
        return presentationModel._compositionReady();
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // The parameter type is Object, so the argument is passed through without a cast.
        presentationModel.onBundleChanged(parameters[0]);
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.onDeactivate();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.onCompositionReady();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.onInit();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.onDestroy();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.onFromBackstack();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.onPreloadData();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.unbindFromActivation((Activable)parameters[0]);
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // deactivate's return value is handed back to the caller.
        return presentationModel.deactivate();
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // Same unchecked first-argument cast, here to an RxJava Subscription.
        presentationModel.bindToComposition((Subscription)parameters[0]);
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // The argument is cast to the raw Observable type, and the model's result is returned.
        return presentationModel.waitForCompositionReady((Observable)parameters[0]);
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.refreshData();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // The no-argument compositionReady method; the property of the same name is read through
        // isCompositionReady instead.
        presentationModel.compositionReady();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.onFlush();
        return null;
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        return presentationModel.toString();
       }
     };
    }
    // Descriptors not listed in eventMethods fall through to null.
    return null;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
}
