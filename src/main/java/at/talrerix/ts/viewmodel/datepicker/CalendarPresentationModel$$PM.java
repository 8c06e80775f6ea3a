/*
 * Exposes a CalendarPresentationModel to RoboBinding by name, so layouts can bind to its
 * properties and call its methods without reflection. propertyNames and eventMethods list what can
 * be bound. tryToCreateProperty and tryToCreateFunction turn each listed name or descriptor into a
 * read-only SimpleProperty or a forwarding Function that acts on the wrapped model at the moment
 * it is read or called. No data-set properties and no property dependencies are declared. The name
 * sets and the matching branches must be kept in step, because a name with no branch resolves to
 * null.
 */
package at.talrerix.ts.viewmodel.datepicker;

import android.content.Context;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class CalendarPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Wrapped model that every getter and Function reads from at call time, so bound values reflect
   * its current state rather than a copy taken when this object was built.
   */
  public final CalendarPresentationModel presentationModel;

  public CalendarPresentationModel$$PM(CalendarPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  @Override
  public Set<String> propertyNames() {
    // These names must match the strings tested in tryToCreateProperty exactly; adding a bindable
    // property means adding it both here and as a branch there.
    return Sets.newHashSet("active", "context", "date");
  }

  @Override
  public Set<String> dataSetPropertyNames() {
    // Empty, which is consistent with tryToCreateDataSetProperty returning null for every name.
    return Sets.newHashSet();
  }

  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Each descriptor is a method name plus its parameter types, so the same name with different
    // parameter types would be a different, unmatched entry.
    return Sets.newHashSet(createMethodDescriptor("toString"), 
    createMethodDescriptor("bindToActivation", Activable.class), 
    createMethodDescriptor("onFlush"), 
    createMethodDescriptor("deactivate"), 
    createMethodDescriptor("onInit"), 
    createMethodDescriptor("refreshData"), 
    createMethodDescriptor("unbindFromActivation", Activable.class), 
    createMethodDescriptor("removeElement", Displayable.class));
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // No property is declared to depend on another, so a change to one property triggers no
    // refresh of the others through this map.
    return Maps.newHashMap();
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // The two flags make the property readable but not writable, which matches the getter-only
    // AbstractGetSet below; compare the writable bundle property elsewhere, which passes true
    // twice and overrides setValue.
    if (propertyName.equals("active")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          // Inherited from the base view model; it is read fresh on every binding refresh.
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("date")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {
        @Override
        public DateTime getValue() {
          // Returns the final field set in the model's constructor, so this value never changes
          // for a given model instance.
          return presentationModel.getDate();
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
    // Names outside the three handled above yield null.
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
     // A fresh descriptor is built for each comparison and matched by equality, so both the name
     // and the parameter type list must agree.
     if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // Unlike the void forwarders, this returns the model's value to the caller.
        return presentationModel.toString();
       }
     };
    }
    if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // The first argument is cast without checks, so a wrong type raises ClassCastException and
        // an empty argument array raises ArrayIndexOutOfBoundsException.
        presentationModel.bindToActivation((Activable)parameters[0]);
        // The target method is void, so the Function reports null as its result.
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
    if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // deactivate produces a value that is passed back to the binding caller.
        return presentationModel.deactivate();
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
    if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        presentationModel.refreshData();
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
    if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
     return new Function(){
       @Override
       public Object call(Object... parameters) {
        // Same unchecked cast pattern as bindToActivation, here to Displayable.
        presentationModel.removeElement((Displayable)parameters[0]);
        return null;
       }
     };
    }
    // Descriptors not listed in eventMethods fall through to null.
    return null;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    // No data-set properties exist on this model.
    return null;
  }
}
