/*
 * Exposes a password-change form model to RoboBinding by name: it lists the bindable property
 * names and event method signatures, then builds, on request, a property accessor or a callable
 * function that forwards to the wrapped model. The binder reads propertyNames and eventMethods to
 * learn what exists, then calls tryToCreateProperty or tryToCreateFunction for each name or
 * descriptor a layout uses. Because of this, every name in the two lists must have a matching
 * branch below, and the spelling must agree exactly. The wrapped model is the only state. Every
 * accessor and function reads and writes through it directly. No dataset properties or property
 * dependencies are declared.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;

import at.talrerix.ts.displayables.PasswordChangeInfoBubble;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewattributes.OnSelectionChangedEvent;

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
 * Holds no cache of its own. Each tryToCreate call builds a fresh descriptor and accessor or
 * function object, so repeated lookups of the same name yield distinct but equivalent wrappers.
 */
public class PasswordChangeBodyPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The target of every getter, setter and event call. It is also handed to the superclass
   * constructor, so both this class and the base class refer to the same model instance.
   */
  public final PasswordChangeBodyPresentationModel presentationModel;

  public PasswordChangeBodyPresentationModel$$PM(
      PasswordChangeBodyPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  @Override
  public Set<String> propertyNames() {
    // Fourteen names, matching the fourteen branches of tryToCreateProperty one to one. Adding a
    // property needs both an entry here and a branch there. A name listed here without a branch
    // would fall through to the null return.
    return Sets.newHashSet(new String[] { "active", "context", "customUserColor", "maxLength", "newPassVisible", "newPassword",
        "newPasswordErrorColor", "newPasswordErrorText", "newPasswordErrorVisibility",
        "newPasswordSeparatorColor", "oldPassVisible", "oldPassword", "oldPasswordErrorVisibility",
        "oldPasswordSeparatorColor" });
  }

  
  @Override
  public Set<String> dataSetPropertyNames() {
    // Empty, consistent with tryToCreateDataSetProperty always returning null. No list-style
    // bindings are offered.
    return Sets.newHashSet();
  }

  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Each descriptor pairs a method name with its parameter types. For example, removeElement is
    // registered only with a Displayable parameter, so a lookup with any other signature does not
    // match. This set and the branches of tryToCreateFunction both hold the same fourteen
    // signatures.
    return Sets.newHashSet(new MethodDescriptor[] {
        createMethodDescriptor("onNewPassVisibilityChanged", OnSelectionChangedEvent.class),
        createMethodDescriptor("resetDataFromInfoBubble", PasswordChangeInfoBubble.class),
        createMethodDescriptor("onOldPassVisibilityChanged", OnSelectionChangedEvent.class),
        createMethodDescriptor("unbindFromActivation", Activable.class),
        createMethodDescriptor("bindToActivation", Activable.class),
        createMethodDescriptor("checkInputsValidity"),
        createMethodDescriptor("onPasswordForgotClicked"),
        createMethodDescriptor("deactivate"),
        createMethodDescriptor("resetPassword"),
        createMethodDescriptor("onInit"),
        createMethodDescriptor("onFlush"),
        createMethodDescriptor("removeElement", Displayable.class),
        createMethodDescriptor("refreshData"),
        createMethodDescriptor("toString") });
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // No dependencies are declared, so the change of one property does not mark any other property
    // as changed through this map.
    return Maps.newHashMap();
  }

  @Override
  public SimpleProperty tryToCreateProperty(final String propertyName) {
    // Matching is by exact, case-sensitive string equality, so the first branch whose name equals
    // the request wins. propertyName must be non-null, because equals is called on it.
    if (propertyName.equals("newPasswordErrorText")) {
      // The two booleans mark the property as readable and writable. Here both are true, so the
      // accessor overrides both getValue and setValue.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor){
        @Override
        public String getValue() {
          return presentationModel.getNewPasswordErrorText();
        }
        @Override
        public void setValue(String value) {
          presentationModel.setNewPasswordErrorText(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("maxLength")) {
      // Readable but not writable. Only getValue is overridden, and a layout can display maxLength
      // but cannot push a value back into the model.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor){
        @Override
        public Integer getValue() {
          return presentationModel.getMaxLength();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("customUserColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor){
        @Override
        public Integer getValue() {
          return presentationModel.getCustomUserColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("context")) {
      // A read-only property that returns the model's Android Context as is, for views that need
      // it for resources.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor){
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("active")) {
      // A read-only Boolean read through isActive. Activation changes therefore have to come
      // through the model's own methods, such as deactivate, rather than through this property.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor){
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("newPassVisible")) {
      // Two-way Boolean. A view can both show and set whether the new password is visible. The
      // value goes straight to setNewPassVisible with no checks here.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor){
        @Override
        public Boolean getValue() {
          return presentationModel.isNewPassVisible();
        }
        @Override
        public void setValue(Boolean value) {
          presentationModel.setNewPassVisible(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("oldPasswordSeparatorColor")) {
      // Two-way Integer for a separator colour. Values pass through unchanged in both directions,
      // so any range rule belongs to the model.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor){
        @Override
        public Integer getValue() {
          return presentationModel.getOldPasswordSeparatorColor();
        }
        @Override
        public void setValue(Integer value) {
          presentationModel.setOldPasswordSeparatorColor(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("oldPassVisible")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor){
        @Override
        public Boolean getValue() {
          return presentationModel.isOldPassVisible();
        }
        @Override
        public void setValue(Boolean value) {
          presentationModel.setOldPassVisible(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("newPasswordErrorVisibility")) {
      // The error visibility is an Integer rather than a Boolean. It is forwarded without
      // conversion to the model's getter and setter.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor){
        @Override
        public Integer getValue() {
          return presentationModel.getNewPasswordErrorVisibility();
        }
        @Override
        public void setValue(Integer value) {
          presentationModel.setNewPasswordErrorVisibility(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("newPasswordSeparatorColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor){
        @Override
        public Integer getValue() {
          return presentationModel.getNewPasswordSeparatorColor();
        }
        @Override
        public void setValue(Integer value) {
          presentationModel.setNewPasswordSeparatorColor(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("oldPasswordErrorVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor){
        @Override
        public Integer getValue() {
          return presentationModel.getOldPasswordErrorVisibility();
        }
        @Override
        public void setValue(Integer value) {
          presentationModel.setOldPasswordErrorVisibility(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("newPassword")) {
      // Two-way String for the new password. What the view writes is stored by setNewPassword
      // exactly as received, with no trimming or validation in this class.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor){
        @Override
        public String getValue() {
          return presentationModel.getNewPassword();
        }
        @Override
        public void setValue(String value) {
          presentationModel.setNewPassword(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("oldPassword")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor){
        @Override
        public String getValue() {
          return presentationModel.getOldPassword();
        }
        @Override
        public void setValue(String value) {
          presentationModel.setOldPassword(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if (propertyName.equals("newPasswordErrorColor")) {
      // Last property branch. Like the others, it builds its descriptor with the requested name,
      // so the descriptor's name always equals the matched literal.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor){
        @Override
        public Integer getValue() {
          return presentationModel.getNewPasswordErrorColor();
        }
        @Override
        public void setValue(Integer value) {
          presentationModel.setNewPasswordErrorColor(value);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Reached for any name without a branch, including names missing from propertyNames. The
    // caller gets null instead of an exception.
    return null;
  }

  @Override
  @SuppressWarnings("rawtypes") 
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    // Compares a freshly built descriptor against the requested one, so the name and the parameter
    // types must both match for this branch to be chosen.
    if (methodDescriptor.equals(createMethodDescriptor("onNewPassVisibilityChanged", OnSelectionChangedEvent.class))) {
      return new Function() {
          public Object call(Object... parameters) {
            // Uses only parameters[0] and casts it. A call with no arguments throws
            // ArrayIndexOutOfBoundsException, and an argument of the wrong type throws
            // ClassCastException.
            presentationModel.onNewPassVisibilityChanged((OnSelectionChangedEvent) parameters[0]);
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("resetDataFromInfoBubble", PasswordChangeInfoBubble.class))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.resetDataFromInfoBubble((PasswordChangeInfoBubble) parameters[0]);
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("onOldPassVisibilityChanged", OnSelectionChangedEvent.class))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.onOldPassVisibilityChanged((OnSelectionChangedEvent) parameters[0]);
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.unbindFromActivation((Activable) parameters[0]);
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.bindToActivation((Activable) parameters[0]);
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("checkInputsValidity"))) {
      // Takes no parameters, so any arguments passed to call are ignored.
      return new Function() {
          public Object call(Object... parameters) {
            // Returns the model's result to the binder instead of null. This function, deactivate
            // and toString are the only ones that pass a value back.
            return presentationModel.checkInputsValidity();
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("onPasswordForgotClicked"))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.onPasswordForgotClicked();
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      // Like checkInputsValidity, this passes through whatever deactivate returns.
      return new Function() {
          public Object call(Object... parameters) {
            return presentationModel.deactivate();
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("resetPassword"))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.resetPassword();
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.onInit();
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.onFlush();
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.removeElement((Displayable) parameters[0]);
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
          public Object call(Object... parameters) {
            presentationModel.refreshData();
            return null;
          }
      };
    } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
          public Object call(Object... parameters) {
            // Exposes the model's own toString as a bindable function and returns its string
            // result.
            return presentationModel.toString();
          }
      };

    }
    // Reached when no descriptor matches. It returns null rather than throwing, mirroring the
    // property lookup.
    return null;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(
      java.lang.String propertyName) {
    // Always null for any name, which matches the empty dataSetPropertyNames set.
    return null;
  }
}
