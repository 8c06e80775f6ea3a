/*
 * Adapts a PasswordChangeBubblePresentationModel to RoboBinding's name-based lookup, so layouts
 * can bind to its values and call its methods. The binding side first reads the name sets from
 * propertyNames and eventMethods, then asks tryToCreateProperty or tryToCreateFunction for each
 * entry. Each lookup is a chain of equality tests that returns a new wrapper on a match and null
 * otherwise. Every wrapper is an anonymous class that reaches the shared presentationModel field
 * and forwards straight to its getter, setter or method, so values are read live on each call and
 * nothing is cached here. No data-set properties and no property dependencies are declared.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.InfoBubble;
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

/**
 * Each of the 34 names returned by propertyNames has exactly one matching branch in
 * tryToCreateProperty, and each of the 12 descriptors from eventMethods has exactly one in
 * tryToCreateFunction. A new model member has to be added both to the published set and to the
 * matching branch; otherwise the binding never asks for it, or it asks and gets null back.
 */
@SuppressWarnings("all")
public class PasswordChangeBubblePresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The wrapped model, also handed to the superclass. Every anonymous getter, setter and function
   * below reads this final field when it runs, so all of them act on the same instance for the
   * life of this object.
   */
  public final PasswordChangeBubblePresentationModel presentationModel;

  public PasswordChangeBubblePresentationModel$$PM(PasswordChangeBubblePresentationModel presentationModel) {
    // The superclass receives the model before the field is stored, and both refer to the same
    // object.
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  @Override
  public Set<String> propertyNames() {
    // Builds a new mutable HashSet on each call, so a caller can change the result without
    // affecting later calls. Each entry must match a string test in tryToCreateProperty exactly,
    // including case.
    return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft", "arrowTopVisibility", "baseLayoutVisible", "bodyExpanded", "bodyLayout", "bodyModel", "buttonOneColor", "buttonOneText", "buttonOneVisibility", "buttonTwoColor", "buttonTwoText", "buttonTwoVisibility", "buttonsLayoutVisibility", "context", "headerVisibility", "infoBubbleBackground", "infoIcon", "infoIconDescription", "loadingSpinnerVisible", "loadingText", "loadingVisible", "marginBottom", "marginTop", "maxLength", "message", "messageText", "messageVisibility", "separatorVisibility", "title", "titleColor", "titleText", "titleVisibility");
  }

  @Override
  public Set<String> dataSetPropertyNames() {
    // Empty, in line with tryToCreateDataSetProperty always returning null, so this model offers
    // no list-style binding.
    return Sets.newHashSet();
  }

  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Each descriptor pairs a method name with its parameter types, so "init" is published only in
    // its one-argument InfoBubble form. tryToCreateFunction rebuilds identical descriptors, and
    // the two lists must stay in step for the equality tests to succeed.
    return Sets.newHashSet(createMethodDescriptor("init", InfoBubble.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onButtonOneClick"), createMethodDescriptor("needDefaultUpdateData"), createMethodDescriptor("toString"), createMethodDescriptor("deactivate"), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onButtonTwoClick"), createMethodDescriptor("refreshData"), createMethodDescriptor("bindToActivation", Activable.class));
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // An empty map declares that no property depends on another, so this map never causes a change
    // to one property to refresh any other.
    return Maps.newHashMap();
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // Names are tested one by one with String.equals, and the first match returns. Because every
    // name is distinct, the order only decides how many comparisons run. A null propertyName
    // throws NullPointerException at this first test. Each call builds a new descriptor and
    // wrapper instead of reusing an earlier one.
    if (propertyName.equals("bodyLayout")) {
      // The two flags after the name are readable and writable. With true, false only getValue is
      // overridden, so bodyLayout is an Integer the view can read but never assign.
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          // Runs on every getValue, so the view sees whatever the model holds at that moment, not
          // a value captured when the property was created.
          return presentationModel.getBodyLayout();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("titleVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isTitleVisibility();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("headerVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isHeaderVisibility();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("title")) {
      // Declared as Spanned rather than String, so the view receives styled text. It is read-only,
      // while the separate titleText property further down is write-only.
      PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getTitle();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("loadingText")) {
      // Readable and writable, so both getValue and setValue are overridden. A value set by the
      // view flows through setLoadingText into the model, and the next getValue reads it back from
      // the model.
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
        @Override
        public String getValue() {
          return presentationModel.getLoadingText();
        }

        @Override
        public void setValue(String value) {
          presentationModel.setLoadingText(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("arrowTopVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isArrowTopVisibility();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("titleColor")) {
      // Integer-typed and two-way. The title colour can be assigned through the binding, whereas
      // buttonOneColor and buttonTwoColor are read-only.
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getTitleColor();
        }

        @Override
        public void setValue(Integer value) {
          presentationModel.setTitleColor(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("buttonTwoText")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
        @Override
        public String getValue() {
          return presentationModel.getButtonTwoText();
        }

        @Override
        public void setValue(String value) {
          presentationModel.setButtonTwoText(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("marginBottom")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getMarginBottom();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("message")) {
      // Readable is false and writable is true, so only setValue is overridden. The binding can
      // push a String into setMessage but has no getter to read it back through this property.
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, false, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
        @Override
        public void setValue(String value) {
          presentationModel.setMessage(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("active")) {
      // Read-only through the binding. Nothing in this class can set active, so any change to it
      // has to happen inside the model.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("infoIconDescription")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
        @Override
        public String getValue() {
          return presentationModel.getInfoIconDescription();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("messageVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isMessageVisibility();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("infoBubbleBackground")) {
      // The Drawable is handed to the view as the model returns it. This property is read-only,
      // unlike infoIcon, which also accepts a Drawable through setValue.
      PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(descriptor) {
        @Override
        public Drawable getValue() {
          return presentationModel.getInfoBubbleBackground();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("buttonTwoColor")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getButtonTwoColor();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("baseLayoutVisible")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isBaseLayoutVisible();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("arrowBottomVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isArrowBottomVisibility();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("messageText")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getMessageText();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("context")) {
      // Exposes the model's Context as a read-only bindable value, fetched fresh on each getValue
      // like the others.
      PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(descriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("loadingVisible")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isLoadingVisible();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("maxLength")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getMaxLength();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    // Both button labels are two-way Strings. Assigning one through the binding calls the model
    // setter directly, with no conversion in between.
    if (propertyName.equals("buttonOneText")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
        @Override
        public String getValue() {
          return presentationModel.getButtonOneText();
        }

        @Override
        public void setValue(String value) {
          presentationModel.setButtonOneText(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("buttonTwoVisibility")) {
      // The visibility flags for each single button are two-way Booleans, while
      // buttonsLayoutVisibility for the whole group is read-only.
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isButtonTwoVisibility();
        }

        @Override
        public void setValue(Boolean value) {
          presentationModel.setButtonTwoVisibility(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("marginTop")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getMarginTop();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("separatorVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isSeparatorVisibility();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("arrowTopMarginLeft")) {
      // Writable, unlike marginTop and marginBottom, which are read-only. The binding can
      // therefore change the top arrow's left margin but neither vertical margin.
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getArrowTopMarginLeft();
        }

        @Override
        public void setValue(Integer value) {
          presentationModel.setArrowTopMarginLeft(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("bodyModel")) {
      // Typed as BaseViewModel, so the body is exposed as a nested model object rather than a
      // simple value. It is read-only, like bodyLayout.
      PropertyDescriptor descriptor = createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<BaseViewModel>(descriptor) {
        @Override
        public BaseViewModel getValue() {
          return presentationModel.getBodyModel();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("loadingSpinnerVisible")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isLoadingSpinnerVisible();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("buttonOneColor")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getButtonOneColor();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("titleText")) {
      // Write-only like message. The value goes to setTitleText, while the readable styled title
      // is the separate title property.
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, false, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
        @Override
        public void setValue(String value) {
          presentationModel.setTitleText(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("bodyExpanded")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          // Read through getBodyExpanded rather than an is-prefixed getter. The binding goes by
          // the property name matched above, so the getter's prefix does not matter here.
          return presentationModel.getBodyExpanded();
        }

        @Override
        public void setValue(Boolean value) {
          presentationModel.setBodyExpanded(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("infoIcon")) {
      // Two-way Drawable, so the binding can both read the icon and replace it through
      // setInfoIcon. Its text description, infoIconDescription, is read-only.
      PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(descriptor) {
        @Override
        public Drawable getValue() {
          return presentationModel.getInfoIcon();
        }

        @Override
        public void setValue(Drawable value) {
          presentationModel.setInfoIcon(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("buttonOneVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isButtonOneVisibility();
        }

        @Override
        public void setValue(Boolean value) {
          presentationModel.setButtonOneVisibility(value);
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if (propertyName.equals("buttonsLayoutVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isButtonsLayoutVisibility();
        }
      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    // An unknown name falls through to null, which tells the caller that this object has no such
    // property. A misspelled name in a layout ends up here.
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor descriptor) {
    // Matches by building the same descriptor as eventMethods and comparing. A request for init
    // with a different parameter list fails this test and falls through.
    if (descriptor.equals(createMethodDescriptor("init", InfoBubble.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // args[0] is cast without a length or type check. An empty array throws
          // ArrayIndexOutOfBoundsException, and an argument that is not an InfoBubble throws
          // ClassCastException.
          presentationModel.init((InfoBubble) args[0]);
          // The model method returns nothing, so the function reports null to its caller.
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.removeElement((Displayable) args[0]);
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onButtonOneClick();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("needDefaultUpdateData"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Unlike the void methods, needDefaultUpdateData, toString and deactivate pass the
          // model's result back to the caller, boxed into an Object if it is a primitive.
          return presentationModel.needDefaultUpdateData();
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          return presentationModel.toString();
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // The result of deactivate is returned unchanged, while onInit, onFlush and refreshData
          // report null.
          return presentationModel.deactivate();
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onFlush();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onInit();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // unbindFromActivation and bindToActivation take their Activable from args[0] with the
          // same unchecked cast used for init and removeElement.
          presentationModel.unbindFromActivation((Activable) args[0]);
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onButtonTwoClick();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.refreshData();
          return null;
        }
      };
    }
    if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.bindToActivation((Activable) args[0]);
          return null;
        }
      };
    }
    // No descriptor matched, so null signals that the model exposes no such event method.
    return null;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    // Returns null for every name, matching the empty set from dataSetPropertyNames.
    return null;
  }
}
