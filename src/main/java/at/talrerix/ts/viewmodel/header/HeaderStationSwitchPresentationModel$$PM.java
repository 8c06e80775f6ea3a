/*
 * Exposes a HeaderStationSwitchPresentationModel to RoboBinding by name, with four simple
 * properties, no data-set properties and eighteen event methods. propertyNames,
 * dataSetPropertyNames and eventMethods list what exists. tryToCreateProperty and
 * tryToCreateFunction build each member on request through if-else chains. Each chain wraps the
 * call in an anonymous accessor or Function that forwards to the wrapped model. Every accessor and
 * function reads the single presentationModel field, so all bindings act on one model instance.
 * The listed sets and the dispatch chains must name the same members and parameter types, because
 * a name missing from a chain gives a null lookup.
 */
package at.talrerix.ts.viewmodel.header;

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

public class HeaderStationSwitchPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The model is passed to super and also kept here, because the anonymous accessors and functions
   * below reach it through this field.
   */
  public final HeaderStationSwitchPresentationModel presentationModel;
  
  public HeaderStationSwitchPresentationModel$$PM(HeaderStationSwitchPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }
  
  @Override
  public Set<String> propertyNames() {
    // These must match the names handled in tryToCreateProperty; only bundle is writable there,
    // and the other three are read-only.
    return Sets.newHashSet(
          "active",
          "bundle",
          "compositionReady",
          "context"
    );
  }
  
  @Override
  public Set<String> dataSetPropertyNames() {
    // This set is empty, matching tryToCreateDataSetProperty, which always returns null.
    return Sets.newHashSet(
    );
  }
  
  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Each descriptor pairs a method name with its parameter types. The same name and types must
    // appear in tryToCreateFunction, which finds members by descriptor equality, so a changed
    // signature on the model needs both places updated.
    return Sets.newHashSet(
          this.createMethodDescriptor("onInit"),
          this.createMethodDescriptor("toString"),
          this.createMethodDescriptor("onCompositionReady"),
          this.createMethodDescriptor("onDestroy"),
          this.createMethodDescriptor("deactivate"),
          this.createMethodDescriptor("onFlush"),
          this.createMethodDescriptor("waitForCompositionReady", Observable.class),
          this.createMethodDescriptor("bindToComposition", Subscription.class),
          this.createMethodDescriptor("compositionReady"),
          this.createMethodDescriptor("removeElement", Displayable.class),
          this.createMethodDescriptor("onFromBackstack"),
          this.createMethodDescriptor("onSwitch"),
          this.createMethodDescriptor("unbindFromActivation", Activable.class),
          this.createMethodDescriptor("refreshData"),
          this.createMethodDescriptor("bindToActivation", Activable.class),
          this.createMethodDescriptor("onPreloadData"),
          this.createMethodDescriptor("_compositionReady"),
          this.createMethodDescriptor("onBundleChanged", Object.class)
    );
  }
  
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // No property declares dependents, so this map ties no property change to any other property.
    Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
    return propertyDependencies;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // Names are matched exactly and case-sensitively; any name outside the four in propertyNames
    // falls through to the null return.
    if(propertyName.equals("active")) {
      // The fourth argument is false here and is true only for bundle, the one property whose
      // accessor also overrides setValue.
      final PropertyDescriptor propertyDescriptor = this.createPropertyDescriptor(Boolean.class, "active", true, false);
      
      final AbstractGetSet<Boolean> propertyAccessor = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, propertyAccessor);
    } else if(propertyName.equals("bundle")) {
      // This property is read-write: getValue and setValue forward to the model's getBundle and
      // setBundle.
      final PropertyDescriptor propertyDescriptor = this.createPropertyDescriptor(Bundle.class, "bundle", true, true);
      
      final AbstractGetSet<Bundle> propertyAccessor = new AbstractGetSet<Bundle>(propertyDescriptor) {
        @Override
        public Bundle getValue() {
          return presentationModel.getBundle();
        }
        
        @Override
        public void setValue(Bundle value) {
          presentationModel.setBundle(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, propertyAccessor);
    } else if(propertyName.equals("compositionReady")) {
      final PropertyDescriptor propertyDescriptor = this.createPropertyDescriptor(Boolean.class, "compositionReady", true, false);
      
      final AbstractGetSet<Boolean> propertyAccessor = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isCompositionReady();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, propertyAccessor);
    } else if(propertyName.equals("context")) {
      final PropertyDescriptor propertyDescriptor = this.createPropertyDescriptor(Context.class, "context", true, false);
      
      final AbstractGetSet<Context> propertyAccessor = new AbstractGetSet<Context>(propertyDescriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, propertyAccessor);
    }
    // A null result means this object has no simple property by that name.
    return null;
  }
  
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    // A fresh descriptor is built for every comparison, so a lookup of onBundleChanged, the last
    // branch, builds eighteen descriptors. Matching relies on MethodDescriptor equality, not on
    // identity with the instances returned by eventMethods.
    if(methodDescriptor.equals(this.createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.onInit();
          // Void model methods report a null result to the caller.
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          return presentationModel.toString();
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("onCompositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.onCompositionReady();
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("onDestroy"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.onDestroy();
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          // Unlike the void methods, deactivate passes its return value back to the caller.
          return presentationModel.deactivate();
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.onFlush();
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("waitForCompositionReady", Observable.class))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          // args[0] is cast without a check. A call with no arguments throws
          // ArrayIndexOutOfBoundsException, and a non-Observable argument throws
          // ClassCastException.
          return presentationModel.waitForCompositionReady((Observable)args[0]);
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("bindToComposition", Subscription.class))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.bindToComposition((Subscription)args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("compositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.compositionReady();
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.removeElement((Displayable)args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("onFromBackstack"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.onFromBackstack();
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("onSwitch"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.onSwitch();
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.unbindFromActivation((Activable)args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.refreshData();
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.bindToActivation((Activable)args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("onPreloadData"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          presentationModel.onPreloadData();
          return null;
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("_compositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          // The model's result is returned, as with toString, deactivate and
          // waitForCompositionReady.
          return presentationModel._compositionReady();
        }
      };
    } else if(methodDescriptor.equals(this.createMethodDescriptor("onBundleChanged", Object.class))) {
      return new Function() {
        @Override
        public Object call(Object...args) {
          // The Object cast matches the declared Object parameter, so any argument, including
          // null, is forwarded unchanged.
          presentationModel.onBundleChanged((Object)args[0]);
          return null;
        }
      };
    }
    // A null result means no event method with that name and those parameter types exists on this
    // object.
    return null;
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    // No data-set properties exist, consistent with the empty dataSetPropertyNames.
    return null;
  }
}
