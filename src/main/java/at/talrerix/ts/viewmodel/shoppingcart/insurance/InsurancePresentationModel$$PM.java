/*
 * Exposes one InsurancePresentationModel to RoboBinding as bindable properties and callable event
 * methods. The framework first reads the declared property names and method descriptors, then asks
 * tryToCreateProperty or tryToCreateFunction to build an accessor for one of them. Each accessor
 * is an anonymous class that reads from or calls the wrapped model on every use and caches
 * nothing. There are no data-set properties and no declared dependencies between properties, so
 * change notification comes only from the model's own firePropertyChange and
 * refreshPresentationModel calls.
 */
package at.talrerix.ts.viewmodel.shoppingcart.insurance;

import android.content.Context;
import android.text.Spanned;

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

public class InsurancePresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The wrapped model, also handed to the superclass; every getter and function below reads it
   * directly at call time.
   */
  public final InsurancePresentationModel presentationModel;

  public InsurancePresentationModel$$PM(InsurancePresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  @Override
  public Set<String> propertyNames() {
    // Each name here needs a matching branch in tryToCreateProperty, since a name with no branch
    // there gets null back instead of a property.
    return Sets.newHashSet("active", "context", "insuranceActiveDrawable", "insuranceDescription", "insurancePrice", "insurancePriceHint", "insurancePriceHintVisible", "insurancePriceVisible", "insuranceSpinnerVisible", "insuranceTitle");
  }

  @Override
  public Set<String> dataSetPropertyNames() {
    // Stays empty to agree with tryToCreateDataSetProperty, which returns null for every name.
    return Sets.newHashSet();
  }

  @Override
  public Set<MethodDescriptor> eventMethods() {
    // A descriptor pairs a method name with its parameter types, so for example
    // unbindFromActivation is listed only in its form with one Activable argument;
    // tryToCreateFunction matches against descriptors built the same way.
    return Sets.newHashSet(createMethodDescriptor("deactivate"), createMethodDescriptor("toString"), createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("onInsuranceClick"), createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class), createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"), createMethodDescriptor("onInsuranceDetailsClick"), createMethodDescriptor("refreshData"));
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // No property is declared to depend on another, so a change to one (say active) does not
    // refresh the others here; the model has to fire each change or refresh everything itself.
    return Maps.newHashMap();
  }

  @Override
  public SimpleProperty tryToCreateProperty(String name) {
    if(name.equals("active")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, name, true, false);
      // Only getValue is overridden, so the binding reads the model freshly on each access and
      // this class never writes back into it.
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("insurancePrice")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getInsurancePrice();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("insuranceDescription")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getInsuranceDescription();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("insurancePriceHintVisible")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isInsurancePriceHintVisible();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("insurancePriceHint")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getInsurancePriceHint();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("insuranceTitle")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getInsuranceTitle();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("insuranceSpinnerVisible")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isInsuranceSpinnerVisible();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("context")) {
      // Exposes the model's Context through the same read-only path as the display values.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("insuranceActiveDrawable")) {
      // The model returns a drawable resource id as an int, which is boxed to the Integer type
      // declared in the descriptor.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getInsuranceActiveDrawable();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if(name.equals("insurancePriceVisible")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, name, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isInsurancePriceVisible();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Any name without a branch above ends up here and gets no property.
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    if(methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          // deactivate is the only function that passes the model's return value on to the caller;
          // the void methods below return null.
          return presentationModel.deactivate();
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          return presentationModel.toString();
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          // The caller has to pass exactly one argument that is an Activable; a missing or
          // wrong-typed params[0] throws instead of being ignored.
          presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) params[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onInsuranceClick"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.onInsuranceClick();
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          // Same one-argument rule as above, but the argument has to be a Displayable.
          presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable) params[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) params[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.onInit();
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.onFlush();
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onInsuranceDetailsClick"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.onInsuranceDetailsClick();
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.refreshData();
          return null;
        }
      };
    }
    // Descriptors that match none of the branches above get no function.
    return null;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String name) {
    // No data-set properties exist, matching the empty dataSetPropertyNames.
    return null;
  }
}
