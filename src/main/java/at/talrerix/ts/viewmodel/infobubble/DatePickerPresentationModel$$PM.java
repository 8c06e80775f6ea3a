/*
 * Exposes a DatePickerPresentationModel to RoboBinding by name, so layouts can read its properties
 * and call its methods without reflection. The framework first asks for the property names and
 * event-method descriptors this object offers. It then calls tryToCreateProperty or
 * tryToCreateFunction for each one it needs. Each call returns an adapter that forwards reads,
 * writes or calls to the wrapped presentationModel, which every adapter shares. A name or
 * descriptor left out of those sets, or given no branch in the factories, cannot be bound.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewattributes.OnDateChangedEvent;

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

public class DatePickerPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The wrapped model; every getter, setter and function below forwards to this one instance, so
   * state changes made through bindings land directly on it.
   */
  public final DatePickerPresentationModel presentationModel;

  public DatePickerPresentationModel$$PM(DatePickerPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  /**
   * Names offered to the binding layer. Each of the 22 names here has a matching branch in
   * tryToCreateProperty, so adding a property needs an entry in both places. A fresh Guava set is
   * built on every call.
   */
  public Set<String> propertyNames() {
    return Sets.newHashSet("active", "buttonsLayoutVisibility", "chosenDateString", "communicationId", "communicationTag", "context", "date", "datumHintText", "headerVisibility", "infoBodyMessageText", "infoBodyMessageVisibility", "infoButtonOneColor", "infoButtonOneText", "infoButtonOneVisibility", "infoButtonTwoColor", "infoButtonTwoText", "infoButtonTwoVisibility", "infoIcon", "infoIconDescription", "infoTitleColor", "infoTitleText", "infoTitleVisibility");
  }

  /**
   * No list-backed properties are offered, which matches tryToCreateDataSetProperty always
   * returning null.
   */
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }

  /**
   * Methods that views may bind as event handlers, keyed by name plus parameter types. The 11
   * descriptors here line up one for one with the branches in tryToCreateFunction, and the
   * parameter class must match what that branch casts parameters[0] to.
   */
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(
            createMethodDescriptor("onFlush"), 
            createMethodDescriptor("toString"), 
            createMethodDescriptor("removeElement", Displayable.class),
            createMethodDescriptor("onButtonTwoClick"), 
            createMethodDescriptor("onDateChanged", OnDateChangedEvent.class),
            createMethodDescriptor("unbindFromActivation", Activable.class),
            createMethodDescriptor("onButtonOneClick"), 
            createMethodDescriptor("onInit"), 
            createMethodDescriptor("refreshData"), 
            createMethodDescriptor("bindToActivation", Activable.class),
            createMethodDescriptor("deactivate")
    );
  }

  /**
   * Returns an empty map, so no property is declared to change together with another; a change to
   * one property does not mark any other property as changed through this map.
   */
  public Map<String, Set<String>> propertyDependencies() {
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    return dependencies;
  }

  /**
   * Builds the accessor for one property name through a chain of string comparisons, checked in
   * order. Each branch creates a descriptor with the property's value type and a get/set adapter
   * bound to presentationModel. Any name without a branch falls through to null.
   */
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("infoTitleColor")) {
      // The two flags mark the property readable and not writable, so this adapter overrides only
      // getValue.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,true, false);

      // The model returns a primitive int, which is autoboxed to Integer here because the adapter
      // is typed on the wrapper class.
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getInfoTitleColor();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoIcon")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName,true, false);

      AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {

        @Override
        public Drawable getValue() {
          return presentationModel.getInfoIcon();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoIconDescription")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,true, false);

      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getInfoIconDescription();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoButtonOneColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,true, false);

      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getInfoButtonOneColor();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // The context value is read straight from the wrapped model on each get; nothing is cached in
    // this adapter.
    if (propertyName.equals("context")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName,true, false);

      AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {

        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("headerVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName,true, false);

      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

        @Override
        public Boolean getValue() {
          return presentationModel.isHeaderVisibility();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("buttonsLayoutVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName,true, false);

      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

        @Override
        public Boolean getValue() {
          return presentationModel.isButtonsLayoutVisibility();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoButtonTwoColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,true, false);

      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getInfoButtonTwoColor();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoButtonOneText")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,true, false);

      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getInfoButtonOneText();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoButtonTwoVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName,true, false);

      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

        @Override
        public Boolean getValue() {
          return presentationModel.isInfoButtonTwoVisibility();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("chosenDateString")) {
      // Readable and writable, so two-way bindings can push text back through setValue as well as
      // read it.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,true, true);

      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getChosenDateString();
        }

        @Override
        public void setValue(String value) {
          // Stores the bound text on the model as it is; chosenDate is not reparsed from it, so
          // the two can drift apart when a view writes here.
          presentationModel.setChosenDateString(value);
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoBodyMessageText")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,true, false);

      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getInfoBodyMessageText();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("communicationId")) {
      // Writable Integer property backed by an int on the model.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,true, true);

      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getCommunicationId();
        }

        @Override
        public void setValue(Integer value) {
          // Unboxing happens here, so a null value from the view throws NullPointerException
          // before setCommunicationId runs.
          presentationModel.setCommunicationId(value);
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoBodyMessageVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName,true, false);

      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

        @Override
        public Boolean getValue() {
          return presentationModel.isInfoBodyMessageVisibility();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoTitleVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName,true, false);

      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

        @Override
        public Boolean getValue() {
          return presentationModel.isInfoTitleVisibility();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("date")) {
      // Read-only DateTime; each read asks the model afresh, so the value is whatever the model
      // computes at that moment.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName,true, false);

      AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {

        @Override
        public DateTime getValue() {
          return presentationModel.getDate();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("datumHintText")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,true, false);

      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getDatumHintText();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoButtonOneVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName,true, false);

      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

        @Override
        public Boolean getValue() {
          return presentationModel.isInfoButtonOneVisibility();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("communicationTag")) {
      // Declared writable, so bindings may call setValue, but whatever the model's setter does
      // with the tag decides what a later get returns.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,true, true);

      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getCommunicationTag();
        }

        @Override
        public void setValue(String value) {
          presentationModel.setCommunicationTag(value);
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoTitleText")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,true, false);

      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getInfoTitleText();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoButtonTwoText")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,true, false);

      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getInfoButtonTwoText();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("active")) {
      // Read-only flag taken from isActive on the wrapped model.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName,true, false);

      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }

      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Unknown property name; null tells the caller this object provides no such property.
    return null;
  }

  /**
   * Maps a method descriptor to a callable wrapper. Each check builds a new descriptor from a name
   * and parameter types and compares it with the requested one. Void methods are adapted to return
   * null, and methods that return a value pass it through. An unmatched descriptor yields null.
   */
  public Function tryToCreateFunction(MethodDescriptor descriptor) {
    if (descriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        public Object call(Object... parameters) {
          // onFlush is void, so the wrapper reports null to the binding layer.
          presentationModel.onFlush();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        public Object call(Object... parameters) {
          // The model's string form is returned as the call result rather than discarded.
          return presentationModel.toString();
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        public Object call(Object... parameters) {
          // The first argument is cast to Displayable; a missing argument throws
          // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
          presentationModel.removeElement((Displayable)parameters[0]);
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
      return new Function() {
        public Object call(Object... parameters) {
          presentationModel.onButtonTwoClick();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("onDateChanged", OnDateChangedEvent.class))) {
      return new Function() {
        public Object call(Object... parameters) {
          // Same single-argument contract: parameters[0] must be an OnDateChangedEvent.
          presentationModel.onDateChanged((OnDateChangedEvent)parameters[0]);
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        public Object call(Object... parameters) {
          // Expects exactly one Activable argument in parameters[0].
          presentationModel.unbindFromActivation((Activable)parameters[0]);
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
      return new Function() {
        public Object call(Object... parameters) {
          presentationModel.onButtonOneClick();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        public Object call(Object... parameters) {
          presentationModel.onInit();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        public Object call(Object... parameters) {
          presentationModel.refreshData();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        public Object call(Object... parameters) {
          // Pairs with the unbindFromActivation branch above and takes the same argument type.
          presentationModel.bindToActivation((Activable)parameters[0]);
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        public Object call(Object... parameters) {
          // Unlike the other void-style branches, deactivate's result is passed back to the
          // caller.
          return presentationModel.deactivate();
        }
      };
    }
    // No branch matched, so the descriptor is not callable on this model.
    return null;
  }

  /**
   * No list-valued properties exist here, so every request yields null.
   */
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
}
