/*
 * Exposes a personal-settings presentation model to the RoboBinding framework by name. It
 * publishes the bindable property names, the list-backed data set names, the callable event
 * methods and the dependencies between properties. On request it builds a getter/setter adapter or
 * a callable Function, and each one forwards straight to the wrapped model. The framework reads
 * the name sets, then asks tryToCreateProperty, tryToCreateDataSetProperty or tryToCreateFunction
 * for each name or descriptor it needs, and each factory answers null for anything it does not
 * match. All state lives in the single wrapped model; the adapters hold only a descriptor and read
 * the model on every access. The name sets and the if-chains must stay in step, so adding a
 * binding means adding both the name and a matching branch.
 */
package at.talrerix.ts.viewmodel.userAccount;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.viewattributes.OnTimeChangedEvent;
import at.talrerix.ts.viewmodel.traveller.CountrySpinnerItemPresentationModel;
import at.talrerix.ts.viewmodel.traveller.CountrySpinnerItemPresentationModel$$IPM;
import at.talrerix.ts.viewmodel.traveller.SalutationSpinnerItemPresentationModel;
import at.talrerix.ts.viewmodel.traveller.SalutationSpinnerItemPresentationModel$$IPM;
import at.talrerix.ts.views.BirthdayView;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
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
import org.robobinding.widget.view.FocusChangeEvent;

import rx.Observable;
import rx.Subscription;

/**
 * Unchecked warnings are suppressed class-wide because raw AbstractGetSet and List types are
 * passed into generic framework constructors throughout. Without the annotation every branch below
 * would warn. It does not change behaviour, so a real type mismatch here still shows up only at
 * runtime as a ClassCastException.
 */
@SuppressWarnings("unchecked") 
public class PersonalSettingsPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The one model instance that every adapter and Function reads from and writes to; it is also
   * handed to the superclass, so both see the same object. Being final it cannot be swapped, so
   * binding a different model needs a new wrapper.
   */
  public final PersonalSettingsPresentationModel presentationModel;
  
  public PersonalSettingsPresentationModel$$PM(final PersonalSettingsPresentationModel presentationModel) {
    // The superclass gets the same reference before the field is assigned; Java requires the super
    // call first, and nothing in this constructor reads the field before it is set.
    super(presentationModel);
    this.presentationModel = presentationModel;
  }
  
  @Override
  public Set<String> propertyNames() {
    // A fresh HashSet is built on every call, so a caller that modifies the returned set does not
    // affect later calls. Each string must equal, character for character, the name tested in a
    // branch of tryToCreateProperty; every name listed here has such a branch. The alphabetical
    // order is only for reading, since the set keeps no order. Data set names are deliberately
    // absent and live in dataSetPropertyNames instead.
    return Sets.newHashSet(
        "active", 
        "addressChangeable", 
        "addressFocus", 
        "addressInfoTextColor", 
        "addressSeparatorColor", 
        "applyBirthdayFocus", 
        "arrowXPosition", 
        "birthdateChangeable", 
        "birthdayInfoText", 
        "birthdayMissingEntryWording", 
        "birthdayReadOnlyVisibility", 
        "birthdayVisibility", 
        "bundle", 
        "city", 
        "cityFocus", 
        "cityHintColor", 
        "cityWarningVisibility", 
        "cityWarningVisibilityTextColor", 
        "colorChooserInDarkMode", 
        "colorItems", 
        "compositionReady", 
        "context", 
        "countrySpinnerDropDownLayout", 
        "countrySpinnerItemLayout", 
        "emailAddress", 
        "firstName", 
        "firstNameFocus", 
        "firstNameHintColor", 
        "firstNameSeparatorColor", 
        "infoBubbleVisibility", 
        "infoColor", 
        "lastName", 
        "lastNameFocus", 
        "lastNameHintColor", 
        "lastNameSeparatorColor", 
        "nameChangeEnabled", 
        "nameColor", 
        "nameFont", 
        "nameInfo", 
        "newsletterIcon", 
        "personnelNumber", 
        "personnelNumberVisible", 
        "phoneNumber", 
        "postTitle", 
        "salutationSelectedItem", 
        "salutationSpinnerDropDownLayout", 
        "salutationSpinnerItemLayout", 
        "selectedCountryItem", 
        "sexChangeable", 
        "showMissingBirthday", 
        "streetHintColor", 
        "streetName", 
        "streetWarningVisibility", 
        "streetWarningVisibilityTextColor", 
        "title", 
        "userColor", 
        "userColorLighter", 
        "userDateTime", 
        "userName", 
        "zipCode", 
        "zipCodeFocus", 
        "zipHintColor", 
        "zipInputLength", 
        "zipInputType", 
        "zipWarningVisibility", 
        "zipWarningVisibilityTextColor"
    );
  }
  
  @Override
  public Set<String> dataSetPropertyNames() {
    // These two names are served by tryToCreateDataSetProperty, which wraps a List in per-row item
    // models. Moving countryList into propertyNames would make tryToCreateProperty return null for
    // it, because no simple-property branch handles that name.
    return Sets.newHashSet(
        "countryList", 
        "salutationList"
    );
  }
  
  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Each descriptor pairs a method name with its exact parameter types, and tryToCreateFunction
    // matches on that pair with equals. A handler whose parameter type changes in the model must
    // therefore change here and in its branch below, or the lookup misses and returns null.
    // Besides view events such as onCountryChanged, the set includes lifecycle and plumbing
    // methods such as onInit, onDestroy, deactivate and toString, so they are reachable by
    // descriptor in the same way.
    return Sets.newHashSet(
        createMethodDescriptor("bindToComposition", Subscription.class), 
        createMethodDescriptor("onColorSelected", PersonColorItem.class), 
        createMethodDescriptor("onSalutationChanged", ItemClickEvent.class), 
        createMethodDescriptor("onPreloadData"), 
        createMethodDescriptor("showWarningBubble"), 
        createMethodDescriptor("onFromBackstack"), 
        createMethodDescriptor("onBirthdayInputError", BirthdayView.DateInputErrorEvent.class), 
        createMethodDescriptor("onCountryChanged", ItemClickEvent.class), 
        createMethodDescriptor("onBirthdaySet", OnTimeChangedEvent.class), 
        createMethodDescriptor("onFlush"), 
        createMethodDescriptor("waitForCompositionReady", Observable.class), 
        createMethodDescriptor("toString"), 
        createMethodDescriptor("compositionReady"), 
        createMethodDescriptor("deactivate"), 
        createMethodDescriptor("onNewsletterClicked"), 
        createMethodDescriptor("onFirstNameFocusChange", FocusChangeEvent.class), 
        createMethodDescriptor("onCompositionReady"), 
        createMethodDescriptor("onDeactivate"), 
        createMethodDescriptor("_compositionReady"), 
        createMethodDescriptor("removeElement", Displayable.class), 
        createMethodDescriptor("refreshData"), 
        createMethodDescriptor("tryToFinishProfileEditing", NavigationEvent.class), 
        createMethodDescriptor("onDestroy"), 
        createMethodDescriptor("bindToActivation", Activable.class), 
        createMethodDescriptor("onInit"), 
        createMethodDescriptor("unbindFromActivation", Activable.class), 
        createMethodDescriptor("onGeneralFocusChange", FocusChangeEvent.class), 
        createMethodDescriptor("onBundleChanged", Object.class), 
        createMethodDescriptor("onLastNameFocusChange", FocusChangeEvent.class), 
        createMethodDescriptor("onBackButtonClicked")
    );
  }
  
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // Each key is a property, and its value is the set of properties it is declared to depend on;
    // the framework uses this map to re-read the key when one of those reports a change. For
    // example, a change reported for addressSeparatorColor affects three keys: zipHintColor,
    // cityHintColor and streetHintColor. firstNameSeparatorColor and lastNameSeparatorColor each
    // affect four keys. A new map is built on each call.
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    dependencies.put("zipHintColor", Sets.newHashSet("addressSeparatorColor"));
    dependencies.put("firstNameFocus", Sets.newHashSet("firstNameSeparatorColor"));
    // Map.put replaces any earlier entry for the same key, so a property with several sources must
    // list them all in one set, as infoColor and nameInfo do with both separator colors.
    dependencies.put("infoColor", Sets.newHashSet("lastNameSeparatorColor", "firstNameSeparatorColor"));
    dependencies.put("firstNameHintColor", Sets.newHashSet("firstNameSeparatorColor"));
    // applyBirthdayFocus is tied to showMissingBirthday, a List-typed property, so any change
    // reported for that list also makes the focus flag be read again.
    dependencies.put("applyBirthdayFocus", Sets.newHashSet("showMissingBirthday"));
    dependencies.put("cityHintColor", Sets.newHashSet("addressSeparatorColor"));
    dependencies.put("streetHintColor", Sets.newHashSet("addressSeparatorColor"));
    dependencies.put("nameInfo", Sets.newHashSet("lastNameSeparatorColor", "firstNameSeparatorColor"));
    dependencies.put("lastNameFocus", Sets.newHashSet("lastNameSeparatorColor"));
    dependencies.put("lastNameHintColor", Sets.newHashSet("lastNameSeparatorColor"));
    // The only dependency on a data set: when countryList is reported as changed, the selected
    // country position is read again as well.
    dependencies.put("selectedCountryItem", Sets.newHashSet("countryList"));
    return dependencies;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(final String propertyName) {
    if (propertyName.equals("emailAddress")) {
      // Read-only: there is no setValue override, so this adapter only reads getEmailAddress and
      // offers no path back into the model.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getEmailAddress();
        }
      };
      // A new SimpleProperty is built each time this branch runs; the adapter caches no value and
      // calls the model on every getValue.
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("zipWarningVisibilityTextColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getZipWarningVisibilityTextColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("firstName")) {
      // Two-way: the view reads through getFirstName and writes back through setFirstName.
      // firstNameSeparatorColor, which several keys in propertyDependencies depend on, is a
      // separate read-only property.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getFirstName();
        }
        @Override
        public void setValue(String newValue) {
          // The new text is passed on unchanged; any trimming or checking happens, if at all,
          // inside setFirstName.
          presentationModel.setFirstName(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("nameColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getNameColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("userColorLighter")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getUserColorLighter();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("cityWarningVisibilityTextColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getCityWarningVisibilityTextColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("firstNameHintColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getFirstNameHintColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Boolean flags such as this one are read-only here, so the model alone decides the value and
    // views can only observe it.
    if (propertyName.equals("addressChangeable")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isAddressChangeable();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("salutationSelectedItem")) {
      // Read-only Integer position for the salutation spinner. Selection changes arrive instead
      // through the onSalutationChanged function, which takes an ItemClickEvent.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getSalutationSelectedItem();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("salutationSpinnerItemLayout")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getSalutationSpinnerItemLayout();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("streetHintColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getStreetHintColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Read-only, yet four keys in propertyDependencies name it as a source, so those keys are only
    // re-read when a change to this property is reported.
    if (propertyName.equals("firstNameSeparatorColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getFirstNameSeparatorColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("streetWarningVisibility")) {
      // Writable, unlike its companion streetWarningVisibilityTextColor, so a bound view can push
      // an Integer back through setStreetWarningVisibility. The value is passed through without
      // any range check here.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getStreetWarningVisibility();
        }
        @Override
        public void setValue(Integer newValue) {
          // Auto-unboxing, if setStreetWarningVisibility takes a primitive int, would throw
          // NullPointerException on a null newValue; this line adds no null guard.
          presentationModel.setStreetWarningVisibility(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("nameChangeEnabled")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isNameChangeEnabled();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("birthdayReadOnlyVisibility")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isBirthdayReadOnlyVisibility();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("addressInfoTextColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getAddressInfoTextColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("birthdayVisibility")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isBirthdayVisibility();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("personnelNumberVisible")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isPersonnelNumberVisible();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("lastNameFocus")) {
      // Read through getLastNameFocus rather than an is-prefixed getter, and read-only; focus
      // changes reach the model through the onLastNameFocusChange function instead. It depends on
      // lastNameSeparatorColor in propertyDependencies.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.getLastNameFocus();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("colorChooserInDarkMode")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isColorChooserInDarkMode();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("cityHintColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getCityHintColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("lastNameSeparatorColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getLastNameSeparatorColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("zipInputLength")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getZipInputLength();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("personnelNumber")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getPersonnelNumber();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("zipCodeFocus")) {
      // Unlike firstNameFocus, lastNameFocus and cityFocus, this focus flag and addressFocus are
      // writable, so a bound view can set or clear them in the model directly.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isZipCodeFocus();
        }
        @Override
        public void setValue(Boolean newValue) {
          presentationModel.setZipCodeFocus(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("birthdayMissingEntryWording")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getBirthdayMissingEntryWording();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("arrowXPosition")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getArrowXPosition();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("selectedCountryItem")) {
      // Read-only Integer position into countryList. Changes come in through onCountryChanged, and
      // the value is re-read whenever countryList changes, through propertyDependencies.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getSelectedCountryItem();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // The same name is used by the no-argument compositionReady function. The property reads
    // isCompositionReady, while the function calls compositionReady(), and properties and
    // functions are looked up in separate registries, so the shared name does not clash.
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
    if (propertyName.equals("sexChangeable")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isSexChangeable();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("userColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getUserColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("userDateTime")) {
      // A Joda DateTime returned as-is; changes to it reach the model through onBirthdaySet and
      // its OnTimeChangedEvent, not through this read-only adapter.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {
        @Override
        public DateTime getValue() {
          return presentationModel.getUserDateTime();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("birthdateChangeable")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isBirthdateChangeable();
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
    // Same pattern as streetWarningVisibility: a writable Integer whose setter receives the view's
    // value directly.
    if (propertyName.equals("zipWarningVisibility")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getZipWarningVisibility();
        }
        @Override
        public void setValue(Integer newValue) {
          presentationModel.setZipWarningVisibility(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("addressFocus")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isAddressFocus();
        }
        @Override
        public void setValue(Boolean newValue) {
          presentationModel.setAddressFocus(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("zipInputType")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getZipInputType();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("context")) {
      // Exposes the model's Android Context as a bindable value; being read-only, a binding can
      // read it but never replace it.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("colorItems")) {
      // A raw List served as one simple property, not as a data set, so the whole list reaches the
      // view as a single value instead of being expanded into per-row item models. A chosen entry
      // comes back through onColorSelected as a PersonColorItem.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
        @Override
        public List getValue() {
          return presentationModel.getColorItems();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("countrySpinnerItemLayout")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getCountrySpinnerItemLayout();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("streetWarningVisibilityTextColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getStreetWarningVisibilityTextColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("cityWarningVisibility")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getCityWarningVisibility();
        }
        @Override
        public void setValue(Integer newValue) {
          presentationModel.setCityWarningVisibility(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("showMissingBirthday")) {
      // Also a plain List property rather than a data set. Because applyBirthdayFocus depends on
      // it, a change reported here refreshes both.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
        @Override
        public List getValue() {
          return presentationModel.getShowMissingBirthday();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("streetName")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getStreetName();
        }
        @Override
        public void setValue(String newValue) {
          presentationModel.setStreetName(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("applyBirthdayFocus")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.getApplyBirthdayFocus();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("bundle")) {
      // Writable Bundle: a bound view can replace the model's bundle through setBundle. The
      // separate onBundleChanged function takes an untyped Object instead.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
        @Override
        public Bundle getValue() {
          return presentationModel.getBundle();
        }
        @Override
        public void setValue(Bundle newValue) {
          presentationModel.setBundle(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("userName")) {
      // Spanned is Android's text-with-markup interface, so the value can carry styling spans as
      // well as characters.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getUserName();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("newsletterIcon")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
        @Override
        public Drawable getValue() {
          return presentationModel.getNewsletterIcon();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("lastName")) {
      // Two-way counterpart of firstName; writes go straight to setLastName.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getLastName();
        }
        @Override
        public void setValue(String newValue) {
          presentationModel.setLastName(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("cityFocus")) {
      // Read-only focus flag, unlike zipCodeFocus and addressFocus; a view cannot write it back
      // through this adapter.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isCityFocus();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("birthdayInfoText")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getBirthdayInfoText();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("postTitle")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getPostTitle();
        }
        @Override
        public void setValue(String newValue) {
          presentationModel.setPostTitle(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getInfoColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("zipCode")) {
      // Two-way String. Its input rules come from the separate read-only zipInputLength and
      // zipInputType properties, which this adapter does not consult.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getZipCode();
        }
        @Override
        public void setValue(String newValue) {
          presentationModel.setZipCode(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("salutationSpinnerDropDownLayout")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getSalutationSpinnerDropDownLayout();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("nameFont")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(TSTypeFaces.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<TSTypeFaces>(propertyDescriptor) {
        @Override
        public TSTypeFaces getValue() {
          return presentationModel.getNameFont();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("firstNameFocus")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.getFirstNameFocus();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("addressSeparatorColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getAddressSeparatorColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("nameInfo")) {
      // Styled text read from getNameInfo on each access. It depends on both name separator
      // colors, so a change to either makes it be read again.
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getNameInfo();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("city")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getCity();
        }
        @Override
        public void setValue(String newValue) {
          presentationModel.setCity(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("zipHintColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getZipHintColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("phoneNumber")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getPhoneNumber();
        }
        @Override
        public void setValue(String newValue) {
          presentationModel.setPhoneNumber(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("countrySpinnerDropDownLayout")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getCountrySpinnerDropDownLayout();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("lastNameHintColor")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getLastNameHintColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("infoBubbleVisibility")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isInfoBubbleVisibility();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("title")) {
      final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          return presentationModel.getTitle();
        }
        @Override
        public void setValue(String newValue) {
          presentationModel.setTitle(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    
    // Null means this object has no simple property by that name. countryList and salutationList
    // also end up here, because they are served by tryToCreateDataSetProperty.
    return null;
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
    if (propertyName.equals("salutationList")) {
      // The data set descriptor takes only a type and a name, with no readable or writable flags,
      // and neither getter overrides setValue, so the lists are only read from the model.
      final PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
      AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
        @Override
        public List getValue() {
          return presentationModel.getSalutationList();
        }
      };
      // The factory ignores itemViewType and always returns a fresh wrapper around a fresh
      // SalutationSpinnerItemPresentationModel. Every row therefore uses the same item type, and
      // no item model is shared between rows.
      RefreshableItemPresentationModelFactory itemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
        @Override
        public RefreshableItemPresentationModel create(int itemViewType) {
          return new SalutationSpinnerItemPresentationModel$$IPM(new SalutationSpinnerItemPresentationModel());
        }
      };
      // ListDataSet pairs the factory with the getter, so the rows come from whatever list
      // getSalutationList returns when the data set reads it.
      ListDataSet dataSet = new ListDataSet(itemPresentationModelFactory, getSet);
      // Both data sets pass the framework's DEFAULT setting for pre-initializing item views.
      return new DataSetProperty(this, propertyDescriptor, dataSet, PreInitializingViews.DEFAULT);
    }
    if (propertyName.equals("countryList")) {
      final PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
      AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
        @Override
        public List getValue() {
          return presentationModel.getCountryList();
        }
      };
      RefreshableItemPresentationModelFactory itemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
        @Override
        public RefreshableItemPresentationModel create(int itemViewType) {
          // Same shape as the salutation branch: a new CountrySpinnerItemPresentationModel for
          // every row regardless of view type. selectedCountryItem is tied to this list through
          // propertyDependencies.
          return new CountrySpinnerItemPresentationModel$$IPM(new CountrySpinnerItemPresentationModel());
        }
      };
      ListDataSet dataSet = new ListDataSet(itemPresentationModelFactory, getSet);
      return new DataSetProperty(this, propertyDescriptor, dataSet, PreInitializingViews.DEFAULT);
    }
    
    // Null for any name other than the two data sets, including all simple property names.
    return null;
  }
  
  @Override
  public Function tryToCreateFunction(final MethodDescriptor methodDescriptor) {
    if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // parameters[0] is cast to Subscription. The caller must supply at least one element of
          // that type; otherwise the array access or the cast throws before the model is reached.
          presentationModel.bindToComposition((Subscription) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onColorSelected", PersonColorItem.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // A null element passes the cast, so onColorSelected itself receives null; only a wrong
          // non-null type fails here.
          presentationModel.onColorSelected((PersonColorItem) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onSalutationChanged", ItemClickEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // Same ItemClickEvent type as onCountryChanged; the two descriptors differ only by name.
          presentationModel.onSalutationChanged((ItemClickEvent) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onPreloadData();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("showWarningBubble"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.showWarningBubble();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onFromBackstack();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onBirthdayInputError", BirthdayView.DateInputErrorEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // The parameter type is the nested BirthdayView.DateInputErrorEvent, and the descriptor
          // in eventMethods must use that exact nested class to match.
          presentationModel.onBirthdayInputError((BirthdayView.DateInputErrorEvent) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onCountryChanged", ItemClickEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onCountryChanged((ItemClickEvent) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onBirthdaySet", OnTimeChangedEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // Birthday changes come in here as OnTimeChangedEvent, while userDateTime remains
          // read-only.
          presentationModel.onBirthdaySet((OnTimeChangedEvent) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onFlush();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // The model's result is returned directly. The argument is cast to raw Observable, so
          // its element type is not checked here.
          return presentationModel.waitForCompositionReady((Observable) parameters[0]);
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // Returns the model's string, not this wrapper's; callers receive it as a plain Object.
          return presentationModel.toString();
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // The no-argument compositionReady is a void call here, whereas _compositionReady
          // further down returns its result; they are separate descriptors, and the
          // compositionReady property reads isCompositionReady instead.
          presentationModel.compositionReady();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // Unlike onDeactivate, which returns null here, deactivate's own return value reaches
          // the caller.
          return presentationModel.deactivate();
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onNewsletterClicked"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onNewsletterClicked();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onFirstNameFocusChange", FocusChangeEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // The three focus handlers share FocusChangeEvent as parameter type; only the method
          // name tells them apart in matching, so each needs its own exact name.
          presentationModel.onFirstNameFocusChange((FocusChangeEvent) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onCompositionReady();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onDeactivate();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // The leading underscore is part of the name that must match, and the result is passed
          // back to the caller unchanged.
          return presentationModel._compositionReady();
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // Cast to the Displayable interface; any implementing object passes, and a null element
          // is forwarded.
          presentationModel.removeElement((Displayable) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.refreshData();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("tryToFinishProfileEditing", NavigationEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // The NavigationEvent is forwarded; whether editing actually finishes is decided inside
          // tryToFinishProfileEditing.
          presentationModel.tryToFinishProfileEditing((NavigationEvent) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onDestroy();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // bindToActivation and unbindFromActivation both take an Activable; pairing the two
          // calls is up to the callers, because each Function only forwards.
          presentationModel.bindToActivation((Activable) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onInit();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.unbindFromActivation((Activable) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onGeneralFocusChange", FocusChangeEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onGeneralFocusChange((FocusChangeEvent) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // The only parameterised handler with no cast: its descriptor uses Object.class, so any
          // value, including null, is forwarded as-is. An empty parameters array still throws
          // ArrayIndexOutOfBoundsException.
          presentationModel.onBundleChanged(parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onLastNameFocusChange", FocusChangeEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          presentationModel.onLastNameFocusChange((FocusChangeEvent) parameters[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onBackButtonClicked"))) {
      return new Function() {
        @Override
        public Object call(Object[] parameters) {
          // Last branch in the chain; a descriptor that matches none of the branches above falls
          // through to the final null.
          presentationModel.onBackButtonClicked();
          return null;
        }
      };
    }
    
    // Null tells the framework there is no function for that descriptor, for example a listed name
    // asked for with different parameter types.
    return null;
  }
}
