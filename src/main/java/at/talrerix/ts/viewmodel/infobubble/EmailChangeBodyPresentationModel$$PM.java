/*
 * Adapts EmailChangeBodyPresentationModel to RoboBinding's AbstractPresentationModelObject so
 * layout bindings can reach it by name. The binder asks for the declared property names and event
 * method descriptors, then calls tryToCreateProperty or tryToCreateFunction for each one it needs.
 * Each returns an object whose accessors or call forward to the wrapped model held in
 * presentationModel. Read-only properties override only getValue, while writable ones also
 * override setValue. No data-set properties and no property dependencies are declared, so each
 * binding maps to exactly one model member.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;

import at.talrerix.ts.displayables.EmailChangeInfoBubble;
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
import org.robobinding.widget.view.FocusChangeEvent;

public class EmailChangeBodyPresentationModel$$PM extends AbstractPresentationModelObject {

  /**
   * The model that every getter, setter and function below forwards to; the constructor also hands
   * the same instance to the superclass.
   */
  public final EmailChangeBodyPresentationModel presentationModel;

  public EmailChangeBodyPresentationModel$$PM(EmailChangeBodyPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  @Override
  public Set<String> propertyNames() {
    // These twelve names must match the branches in tryToCreateProperty one for one, because a
    // name listed here but not handled there makes that method return null for it.
    return Sets.newHashSet("active", "context", "customUserColor", "emailColor",
        "emailErrorVisibility", "emailSeparatorColor", "maxLength", "oldEmail", "password",
        "passwordErrorVisibility", "passwordSeparatorColor", "username");
  }

  @Override
  public Set<String> dataSetPropertyNames() {
    // Empty, matching tryToCreateDataSetProperty, which returns null for any name.
    return Sets.newHashSet();
  }

  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
    // compares against descriptors built the same way. A name or parameter class changed here has
    // to change there too, or the lookup falls through to null; toString is exposed as an event
    // method as well.
    return Sets.newHashSet(
        createMethodDescriptor("bindToActivation", Activable.class),
        createMethodDescriptor("onPasswordForgotClicked"),
        createMethodDescriptor("onFlush"),
        createMethodDescriptor("onEmailFocus", FocusChangeEvent.class),
        createMethodDescriptor("toString"),
        createMethodDescriptor("removeElement", Displayable.class),
        createMethodDescriptor("checkInputsValidity"),
        createMethodDescriptor("resetPassword"),
        createMethodDescriptor("deactivate"),
        createMethodDescriptor("resetDataFromInfoBubble", EmailChangeInfoBubble.class),
        createMethodDescriptor("unbindFromActivation", Activable.class),
        createMethodDescriptor("refreshData"),
        createMethodDescriptor("onInit"));
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // An empty map declares no property as derived from another.
    return Maps.newHashMap();
  }

  /**
   * Matches the name against each supported property in turn and builds a descriptor plus an
   * accessor pair. The flags after the name mark the property readable and writable: oldEmail is
   * (true, false), so it offers only getValue, while emailErrorVisibility is (true, true) and also
   * forwards writes. Any name not handled, such as a misspelled binding, falls through to null.
   */
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("oldEmail")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,
          true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getOldEmail();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("customUserColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,
          true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          // The model returns the bubble's int color field, which is boxed to Integer here.
          return presentationModel.getCustomUserColor();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("emailErrorVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,
          true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getEmailErrorVisibility();
        }

        @Override
        public void setValue(Integer newValue) {
          // newValue is unboxed to int when passed on, so a null coming from the view side would
          // throw NullPointerException.
          presentationModel.setEmailErrorVisibility(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("active")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName,
          true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("username")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,
          true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getUsername();
        }

        @Override
        public void setValue(String newValue) {
          // Goes through the model's setUsername, which stores the value as the bubble's email
          // and, once email validation has been triggered, revalidates it on every change.
          presentationModel.setUsername(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("context")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName,
          true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {

        @Override
        public Context getValue() {
          // Exposes the model's Context to bindings as a read-only value.
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("passwordSeparatorColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,
          true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getPasswordSeparatorColor();
        }

        @Override
        public void setValue(Integer newValue) {
          presentationModel.setPasswordSeparatorColor(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("password")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName,
          true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {

        @Override
        public String getValue() {
          return presentationModel.getPassword();
        }

        @Override
        public void setValue(String newValue) {
          // Stores the password on the bubble, and no validation runs on this path.
          presentationModel.setPassword(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("passwordErrorVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,
          true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getPasswordErrorVisibility();
        }

        @Override
        public void setValue(Integer newValue) {
          presentationModel.setPasswordErrorVisibility(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("emailColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,
          true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getEmailColor();
        }

        @Override
        public void setValue(Integer newValue) {
          presentationModel.setEmailColor(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("emailSeparatorColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,
          true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          return presentationModel.getEmailSeparatorColor();
        }

        @Override
        public void setValue(Integer newValue) {
          presentationModel.setEmailSeparatorColor(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (propertyName.equals("maxLength")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName,
          true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

        @Override
        public Integer getValue() {
          // Read-only, because the model takes this value from PasswordValidator rather than from
          // a field.
          return presentationModel.getMaxLength();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // An unknown name gets null rather than an exception.
    return null;
  }

  /**
   * Builds a Function for a requested event method by comparing its descriptor with freshly
   * created ones in the same order that eventMethods lists them. The first match wins, and null is
   * returned if none matches.
   */
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          // args[0] is cast to the declared parameter type, so a call with no argument throws
          // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
          presentationModel.bindToActivation((Activable) args[0]);
          // Void model methods yield null as the call result.
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onPasswordForgotClicked"))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          presentationModel.onPasswordForgotClicked();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          presentationModel.onFlush();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onEmailFocus", FocusChangeEvent.class))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          presentationModel.onEmailFocus((FocusChangeEvent) args[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          // Unlike the void wrappers, this returns the model's own string as the result.
          return presentationModel.toString();
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          presentationModel.removeElement((Displayable) args[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("checkInputsValidity"))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          // Returns the model's boolean, boxed, so a caller can tell whether both the email and
          // the password passed validation.
          return presentationModel.checkInputsValidity();
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("resetPassword"))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          presentationModel.resetPassword();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          // Passes deactivate's return value back as the call result.
          return presentationModel.deactivate();
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("resetDataFromInfoBubble", EmailChangeInfoBubble.class))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          // The bubble passed here becomes the model's backing data, and the call also resets its
          // colors and error markers.
          presentationModel.resetDataFromInfoBubble((EmailChangeInfoBubble) args[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          presentationModel.unbindFromActivation((Activable) args[0]);
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          presentationModel.refreshData();
          return null;
        }
      };
    }
    if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {

        @Override
        public Object call(Object... args) {
          presentationModel.onInit();
          return null;
        }
      };
    }
    return null;
  }

  /**
   * Returns null for every name, consistent with the empty dataSetPropertyNames.
   */
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
}
