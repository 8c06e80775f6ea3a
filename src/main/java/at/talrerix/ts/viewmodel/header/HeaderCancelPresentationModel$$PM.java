/*
 * Exposes a header presentation model to RoboBinding by wrapping it and answering the framework's
 * lookups by name. The framework first reads the declared property names and event method
 * descriptors. It then asks tryToCreateProperty or tryToCreateFunction for each entry it needs.
 * Each property delegates reads, and for bundle also writes, to the wrapped model's getters and
 * setters. Each function forwards its call with arguments cast from the args array. The only
 * shared state is the wrapped model, which every accessor and function reads through the final
 * field.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;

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

public class HeaderCancelPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Every property accessor and function below calls into this instance, so its state is what
   * bound views see and change.
   */
  public final HeaderCancelPresentationModel presentationModel;

  /**
   * The same model goes to the superclass and into the field; the accessors below use only the
   * field.
   */
  public HeaderCancelPresentationModel$$PM(HeaderCancelPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  /**
   * The seven names here must match the branches in tryToCreateProperty; a name listed here but
   * not handled there would get null back from that method.
   */
  @Override
  public Set<String> propertyNames() {
    return Sets.newHashSet("active", "bundle", "cancelIcon", "clearAnimation",
      "compositionReady", "context", "loadingAnimation");
  }

  /**
   * Empty, so tryToCreateDataSetProperty is never expected to find a match and returns null.
   */
  @Override
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }

  /**
   * Each descriptor pairs a method name with its parameter types and has a matching branch in
   * tryToCreateFunction, eighteen in all. onBundleChanged is registered with Object.class, so it
   * matches only a lookup made with that exact parameter list.
   */
  @Override
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(createMethodDescriptor("onCompositionReady"),
      createMethodDescriptor("onDestroy"), createMethodDescriptor("onBundleChanged", Object.class),
      createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"),
      createMethodDescriptor("waitForCompositionReady", Observable.class),
      createMethodDescriptor("bindToActivation", Activable.class),
      createMethodDescriptor("deactivate"), createMethodDescriptor("toString"),
      createMethodDescriptor("removeElement", Displayable.class),
      createMethodDescriptor("onFromBackstack"), createMethodDescriptor("onPreloadData"),
      createMethodDescriptor("_compositionReady"),
      createMethodDescriptor("unbindFromActivation", Activable.class),
      createMethodDescriptor("refreshData"), createMethodDescriptor("onCancel"),
      createMethodDescriptor("compositionReady"),
      createMethodDescriptor("bindToComposition", Subscription.class));
  }

  /**
   * No dependencies are declared, so a change to one property, such as bundle, does not mark any
   * other property as changed.
   */
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap();
  }

  /**
   * Checks names one at a time and builds a fresh descriptor and accessor on each call. Primitive
   * getters such as isActive or getCancelIcon are autoboxed to match the Boolean or Integer
   * descriptor types.
   */
  @Override
  @SuppressWarnings("unchecked")
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("active")) {
      // The flags make active readable but not writable, which is why this accessor overrides only
      // getValue.
      PropertyDescriptor desc = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(desc) {
        @Override
        public Object getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, desc, getSet);
    }
    if (propertyName.equals("bundle")) {
      // Bundle is the one property created with its second flag set, and the only one with a
      // setValue that writes back into the model.
      PropertyDescriptor desc = createPropertyDescriptor(Bundle.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet(desc) {
        @Override
        public Object getValue() {
          return presentationModel.getBundle();
        }

        @Override
        public void setValue(Object newValue) {
          // A value that is not a Bundle fails this cast with a ClassCastException.
          presentationModel.setBundle((android.os.Bundle) newValue);
        }
      };
      return new SimpleProperty(this, desc, getSet);
    }
    if (propertyName.equals("cancelIcon")) {
      // The returned Integer is the drawable resource id that getCancelIcon reports.
      PropertyDescriptor desc = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(desc) {
        @Override
        public Object getValue() {
          return presentationModel.getCancelIcon();
        }
      };
      return new SimpleProperty(this, desc, getSet);
    }
    // isClearAnimation in the model returns true, so a bound view reading this property sees true.
    if (propertyName.equals("clearAnimation")) {
      PropertyDescriptor desc = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(desc) {
        @Override
        public Object getValue() {
          return presentationModel.isClearAnimation();
        }
      };
      return new SimpleProperty(this, desc, getSet);
    }
    if (propertyName.equals("context")) {
      PropertyDescriptor desc = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(desc) {
        @Override
        public Object getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, desc, getSet);
    }
    // compositionReady is also an event method name; this property reads isCompositionReady, while
    // the function of the same name calls compositionReady().
    if (propertyName.equals("compositionReady")) {
      PropertyDescriptor desc = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(desc) {
        @Override
        public Object getValue() {
          return presentationModel.isCompositionReady();
        }
      };
      return new SimpleProperty(this, desc, getSet);
    }
    // getLoadingAnimation in the model returns null, so this property reads as null.
    if (propertyName.equals("loadingAnimation")) {
      PropertyDescriptor desc = createPropertyDescriptor(Animation.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet(desc) {
        @Override
        public Object getValue() {
          return presentationModel.getLoadingAnimation();
        }
      };
      return new SimpleProperty(this, desc, getSet);
    }
    // Reached for any name outside the seven above, so unknown names give null rather than an
    // exception.
    return null;
  }

  /**
   * A descriptor matches only if both its name and its parameter types match. Methods that return
   * void give null from call, while deactivate, toString, _compositionReady and
   * waitForCompositionReady pass the model's return value back.
   */
  @Override
  @SuppressWarnings("unchecked")
  public Function tryToCreateFunction(MethodDescriptor methodSignature) {
    if (methodSignature.equals(createMethodDescriptor("onCompositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onCompositionReady();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("onDestroy"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onDestroy();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Only args[0] is used. Calling with an empty array throws
          // ArrayIndexOutOfBoundsException, and extra arguments are ignored.
          presentationModel.onBundleChanged((java.lang.Object) args[0]);
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onFlush();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onInit();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // The single argument is cast to rx.Observable and the model's result is returned
          // unchanged to the caller.
          return presentationModel.waitForCompositionReady((rx.Observable) args[0]);
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // A non-Activable argument fails this cast, so the model's bindToActivation is never
          // entered.
          presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) args[0]);
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Unlike the other no-argument lifecycle calls, deactivate's result is returned to the
          // caller instead of being dropped.
          return presentationModel.deactivate();
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Exposes the model's toString as a callable function; the result is the model's string,
          // not this wrapper's.
          return presentationModel.toString();
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // The argument must be a Displayable; the cast runs before the model sees it.
          presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable) args[0]);
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("onFromBackstack"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onFromBackstack();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("onPreloadData"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onPreloadData();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("_compositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          return presentationModel._compositionReady();
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) args[0]);
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.refreshData();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("onCancel"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // This is the handler a bound cancel control reaches; the model logs a warning and calls
          // HeaderBus.cancel().
          presentationModel.onCancel();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("compositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.compositionReady();
          return null;
        }
      };
    }
    if (methodSignature.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // The argument is cast to rx.Subscription before being passed to the model's
          // bindToComposition.
          presentationModel.bindToComposition((rx.Subscription) args[0]);
          return null;
        }
      };
    }
    // Any descriptor not among the eighteen above, including a known name with different parameter
    // types, ends here with null.
    return null;
  }

  /**
   * Matches the empty dataSetPropertyNames, so every name yields null.
   */
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
}
