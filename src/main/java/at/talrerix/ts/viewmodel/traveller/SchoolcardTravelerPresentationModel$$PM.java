/*
 * Exposes a SchoolcardTravelerPresentationModel to the RoboBinding layer by name. It declares
 * which simple properties, data-set properties and event methods exist, and on request builds
 * accessor objects that forward every read, write or call to the wrapped model. The name sets say
 * what can be bound; the three tryToCreate methods turn one requested name or method descriptor
 * into a SimpleProperty, DataSetProperty or Function, or return null when they don't recognise it.
 * The only field here is the wrapped model, so each accessor reads and changes that model's state
 * directly. propertyDependencies links derived properties to the property they are computed from.
 */
package at.talrerix.ts.viewmodel.traveller;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.annotation.PreInitializingViews;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.adapterview.ItemClickEvent;

import rx.Observable;
import rx.Subscription;

/**
 * Adapter between the binding layer and the wrapped model; adding a bindable member to the model
 * means adding its name to the matching set below and a branch to the matching tryToCreate method,
 * or the two will disagree.
 */
public class SchoolcardTravelerPresentationModel$$PM extends AbstractPresentationModelObject {

  /**
   * Target of every getter, setter and function built below; the anonymous classes read this field
   * when they run, not when they are created.
   */
  public final SchoolcardTravelerPresentationModel presentationModel;

  /**
   * The model goes both to the superclass and to the local field, so the anonymous accessors can
   * call the model's own typed methods without casting.
   */
  public SchoolcardTravelerPresentationModel$$PM(SchoolcardTravelerPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  @Override
  public Set<String> propertyNames() {
    // Each of these 17 names has a branch in tryToCreateProperty, so none of them falls through to
    // its null return. A new HashSet is built on every call, so a caller that changes the returned
    // set doesn't affect later calls.
    return Sets.newHashSet("active", "attendanceSalutationSpinnerDropDownLayout", "attendanceSalutationSpinnerItemLayout", "attendantInfoSubtitle", "attendantInfoSubtitleColor", "bundle", "compositionReady", "context", "editNameVisibility", "firstName", "firstNameFocus", "lastName", "lastNameFocus", "maxAttendantsText", "maxPassengersText", "resetTravelerButtonText", "salutationSelectedItem");
  }

  @Override
  public Set<String> dataSetPropertyNames() {
    // salutationList is left out of propertyNames because it is a list served through
    // tryToCreateDataSetProperty, not a single value.
    return Sets.newHashSet("salutationList");
  }

  @Override
  public Set<MethodDescriptor> eventMethods() {
    // A MethodDescriptor is a method name plus parameter types, so "compositionReady" and
    // "_compositionReady" are distinct entries. The method compositionReady is also unrelated to
    // the property of the same name, which reads isCompositionReady. All 22 descriptors here have
    // a matching branch in tryToCreateFunction.
    return Sets.newHashSet(createMethodDescriptor("_compositionReady"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onFlush"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onInit"), createMethodDescriptor("deactivate"), createMethodDescriptor("onResetTravelerClicked"), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("toString"), createMethodDescriptor("onSalutationChanged", ItemClickEvent.class), createMethodDescriptor("refreshData"), createMethodDescriptor("onChangeGroupSizeClicked"), createMethodDescriptor("onDeactivate"), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("onOkButtonClick"), createMethodDescriptor("onDestroy"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("compositionReady"), createMethodDescriptor("onFromBackstack"));
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // Each key is a property whose shown value is derived from the properties in its set. Here
    // both attendantInfoSubtitle and editNameVisibility are tied to resetTravelerButtonText, so a
    // change notice for the button text should make the binding layer re-read those two as well.
    // The map holds only these two keys.
    Map<String, Set<String>> dependencyMap = Maps.newHashMap();
    dependencyMap.put("attendantInfoSubtitle", Sets.newHashSet("resetTravelerButtonText"));
    dependencyMap.put("editNameVisibility", Sets.newHashSet("resetTravelerButtonText"));
    return dependencyMap;
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // Branches are tested in turn and the first match returns, so their order has no effect
    // because no name repeats. A null propertyName throws NullPointerException at this first
    // equals call.
    if (propertyName.equals("firstName")) {
      // The two flags mark the property readable and writable. The last flag is true only for
      // firstName, lastName and bundle, the three branches that also override setValue.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "firstName", true, true);
      // Anonymous getter/setter pair; getValue asks the model afresh on each read, so the bound
      // view always shows the model's current value rather than a copy taken here.
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getFirstName();
        }

        @Override
        public void setValue(String newPropertyValue) {
          // Writes from the view, such as typed text, go straight into the model through its
          // setter; no checking happens at this layer.
          presentationModel.setFirstName(newPropertyValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("attendanceSalutationSpinnerItemLayout")) {
      // Read-only Integer property; with no setValue, the view can only read it.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "attendanceSalutationSpinnerItemLayout", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getAttendanceSalutationSpinnerItemLayout();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("editNameVisibility")) {
      // Read-only. Listed in propertyDependencies under resetTravelerButtonText, so it is re-read
      // when that property changes.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "editNameVisibility", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getEditNameVisibility();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("compositionReady")) {
      // Read-only Boolean that reads isCompositionReady; the compositionReady and
      // _compositionReady functions further down are separate callable members.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "compositionReady", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isCompositionReady();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("resetTravelerButtonText")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "resetTravelerButtonText", true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getResetTravelerButtonText();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("firstNameFocus")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "firstNameFocus", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isFirstNameFocus();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("active")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "active", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Pairs with attendanceSalutationSpinnerItemLayout above; both are read-only Integers taken
    // from the model.
    if (propertyName.equals("attendanceSalutationSpinnerDropDownLayout")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "attendanceSalutationSpinnerDropDownLayout", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getAttendanceSalutationSpinnerDropDownLayout();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("salutationSelectedItem")) {
      // No setter, so the binding cannot write a selected index back through this property; a
      // selection from the view reaches the model through the onSalutationChanged function, which
      // receives an ItemClickEvent.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "salutationSelectedItem", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getSalutationSelectedItem();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("lastName")) {
      // Writable like firstName; both name fields are two-way, while their focus flags are
      // read-only.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "lastName", true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getLastName();
        }

        @Override
        public void setValue(String newPropertyValue) {
          presentationModel.setLastName(newPropertyValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("attendantInfoSubtitle")) {
      // Typed as Spanned, so the value can carry styled text, not just a plain String. Re-read
      // whenever resetTravelerButtonText changes, per propertyDependencies.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "attendantInfoSubtitle", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getAttendantInfoSubtitle();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("maxPassengersText")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "maxPassengersText", true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getMaxPassengersText();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("maxAttendantsText")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "maxAttendantsText", true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getMaxAttendantsText();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("bundle")) {
      // Writable Bundle: a write from the binding replaces the model's bundle through setBundle.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, "bundle", true, true);
      AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
        @Override
        public Bundle getValue() {
          return presentationModel.getBundle();
        }

        @Override
        public void setValue(Bundle newPropertyValue) {
          presentationModel.setBundle(newPropertyValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("attendantInfoSubtitleColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "attendantInfoSubtitleColor", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getAttendantInfoSubtitleColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("context")) {
      // Exposes the model's Context read-only; nothing here can replace it.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, "context", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("lastNameFocus")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "lastNameFocus", true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isLastNameFocus();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Null tells the caller that the name is not a simple property of this model.
    return null;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    if (propertyName.equals("salutationList")) {
      // Raw List type: the element type is not checked here, and each element is shown through the
      // item model made by the factory below.
      PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, "salutationList");
      AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
        @Override
        public List getValue() {
          return presentationModel.getSalutationList();
        }
      };
      // itemViewType is ignored, so every row of the salutation list gets the same kind of item
      // model.
      RefreshableItemPresentationModelFactory itemFactory = new RefreshableItemPresentationModelFactory() {
        @Override
        public RefreshableItemPresentationModel create(int itemViewType) {
          // Each call makes a fresh SalutationSpinnerItemPresentationModel and wraps it in its own
          // binding adapter, so item models are never shared by this factory.
          return new SalutationSpinnerItemPresentationModel$$IPM(new SalutationSpinnerItemPresentationModel());
        }
      };
      // ListDataSet joins the getter for the list with the factory that makes item models.
      // PreInitializingViews.DEFAULT is passed unchanged as the pre-initialisation setting.
      return new DataSetProperty(this, propertyDescriptor, new ListDataSet(itemFactory, getSet), PreInitializingViews.DEFAULT);
    }
    // Null means salutationList is the only data-set property this model offers.
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
      // Each test builds a new descriptor and compares it with the requested one, so a method
      // matches only with the same name and the same parameter types. Overloads with other
      // parameter types fall through to null.
      if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // Unlike most branches, this one passes the model's return value back to the caller.
          return presentationModel._compositionReady();
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // Arguments arrive untyped: a wrong type in parameters[0] throws ClassCastException, and
          // an empty array throws ArrayIndexOutOfBoundsException.
          presentationModel.removeElement((Displayable)parameters[0]);
          // Methods whose result is not passed on return null to the binding layer.
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.bindToActivation((Activable)parameters[0]);
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onPreloadData();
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
      if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onCompositionReady();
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
      if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // deactivate's result is passed back to the caller, unlike the onDeactivate branch
          // below, which returns null.
          return presentationModel.deactivate();
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("onResetTravelerClicked"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onResetTravelerClicked();
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // Declared with an Object parameter, so no cast is needed and any argument, including
          // null, is passed on as it is.
          presentationModel.onBundleChanged(parameters[0]);
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // toString is listed as a callable event method too, and returns the model's own string
          // form.
          return presentationModel.toString();
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("onSalutationChanged", ItemClickEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // The ItemClickEvent passed in from the salutation spinner is handed to the model; the
          // cast fails for any other argument type.
          presentationModel.onSalutationChanged((ItemClickEvent)parameters[0]);
          return null;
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
      if (methodDescriptor.equals(createMethodDescriptor("onChangeGroupSizeClicked"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onChangeGroupSizeClicked();
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onDeactivate();
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // Cast to an rx Subscription before it is handed to the model.
          presentationModel.bindToComposition((Subscription)parameters[0]);
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("onOkButtonClick"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onOkButtonClick();
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onDestroy();
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // Raw Observable cast, so its element type is not checked; the model's return value goes
          // back to the caller.
          return presentationModel.waitForCompositionReady((Observable)parameters[0]);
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
      if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // Returns null to the caller whatever the model's method does.
          presentationModel.compositionReady();
          return null;
        }
      };
    }
      if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onFromBackstack();
          return null;
        }
      };
    }
    // Null means no event method of this model matches the requested descriptor.
    return null;
  }

}
