/*
 * Exposes a TaxUserLoginBubblePresentationModel to the RoboBinding framework by implementing
 * AbstractPresentationModelObject around it. The binding layer first learns which property names
 * and event methods exist from the name and descriptor sets. It then asks for each one by name or
 * descriptor and gets a SimpleProperty or Function whose getters, setters and calls forward
 * straight to the wrapped model. No data-set properties or property dependencies are declared. Any
 * name or descriptor without a matching branch yields null. The declared sets and the creation
 * branches must therefore be kept in step by hand.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;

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
 * Holds no state of its own besides the wrapped model; every property value and every event is
 * read from or passed to that model when the binding asks for it, so nothing is cached here
 * between calls.
 */
public class TaxUserLoginBubblePresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Typed reference to the wrapped model, used by every accessor and function below; it is final
   * and set once in the constructor, so all wrappers created later talk to the same instance.
   */
  public final TaxUserLoginBubblePresentationModel presentationModel;

  /**
   * The model is handed both to the superclass and to the typed field, so the framework's generic
   * handling and the typed delegation here refer to one object.
   */
  public TaxUserLoginBubblePresentationModel$$PM(TaxUserLoginBubblePresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  /**
   * Declares the 32 bindable names; each one has a matching equals branch in tryToCreateProperty,
   * and a name added here without a branch there would make that method return null for it.
   */
  @Override
  public Set<String> propertyNames() {
    return Sets.newHashSet("active", "bodyExpanded", "buttonsLayoutVisibility", "communicationId", "communicationTag", "context", "email", "emailColor", "emailErrorText", "enterEmailVisibility", "enterPasswordVisibility", "headerVisibility", "infoBodyMessageText", "infoBodyMessageVisibility", "infoButtonOneColor", "infoButtonOneText", "infoButtonOneVisibility", "infoButtonTwoColor", "infoButtonTwoText", "infoButtonTwoVisibility", "infoIcon", "infoIconDescription", "infoTitleColor", "infoTitleText", "infoTitleVisibility", "loadingText", "loadingVisibility", "maxLength", "newPassVisible", "newPassword", "newPasswordErrorText", "passwordColor");
  }
  
  /**
   * Empty because no list-like properties are exposed, which matches tryToCreateDataSetProperty
   * always returning null.
   */
  @Override
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }
  
  /**
   * Each descriptor is built from a method name plus its parameter types, e.g. removeElement with
   * Displayable; tryToCreateFunction rebuilds the same descriptors and compares with equals, so a
   * name or parameter type changed in one place but not the other leaves that event without a
   * function.
   */
  @Override
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(
        createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onButtonOneClick"), createMethodDescriptor("refreshData"), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("onDeactivate"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onButtonTwoClick"), createMethodDescriptor("toString"));
  }
  
  /**
   * No entry means no property is declared here as derived from another, so a change to one name
   * is not tied to any other name through this map.
   */
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap();
  }
  
  /**
   * Walks a chain of string comparisons in order and returns on the first match, building a fresh
   * descriptor and accessor on each call; a null name throws NullPointerException at the first
   * equals, and an unknown name falls through to the final null.
   */
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("context")) {

	// The flags read true then false, and the accessor overrides only getValue, so the Context is
	// exposed for reading and the binding has no setter to call.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
	// The anonymous accessor captures the outer presentationModel field, so the value is fetched
	// from the model each time the binding reads, not copied when the property is created.
	AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
	  @Override
	  public Context getValue() {
	    return presentationModel.getContext();
	  }
	};
	// Bundles the descriptor and accessor with this object as owner; every branch below ends the
	// same way.
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoTitleText")) {

	// Both flags are true and both getValue and setValue are overridden, so text typed or pushed
	// by the view goes straight into the model's setter.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getInfoTitleText();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setInfoTitleText(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoTitleColor")) {

	// Colors travel as boxed Integer values in both directions; whatever the view supplies is
	// handed unchanged to the model setter.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
	  @Override
	  public Integer getValue() {
	    return presentationModel.getInfoTitleColor();
	  }

          @Override
          public void setValue(Integer handler) {
	    presentationModel.setInfoTitleColor(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoButtonOneColor")) {

	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
	  @Override
	  public Integer getValue() {
	    return presentationModel.getInfoButtonOneColor();
	  }

          @Override
          public void setValue(Integer handler) {
	    presentationModel.setInfoButtonOneColor(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoIcon")) {

	// The icon is a Drawable that can be read and replaced through the binding; setValue forwards
	// the object itself to the model.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
	  @Override
	  public Drawable getValue() {
	    return presentationModel.getInfoIcon();
	  }

          @Override
          public void setValue(Drawable icon) {
	    presentationModel.setInfoIcon(icon);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("enterPasswordVisibility")) {

	// Read-only visibility flag: the model decides it and the view can only observe it, so no
	// setter is wired.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isEnterPasswordVisibility();
	  }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("newPasswordErrorText")) {

	// Writable error text for the new-password field, following the same read and write forwarding
	// as the other String properties.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getNewPasswordErrorText();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setNewPasswordErrorText(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("enterEmailVisibility")) {

	// Read-only like the password visibility flag; only isEnterEmailVisibility is consulted.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isEnterEmailVisibility();
	  }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("bodyExpanded")) {

	// Writable Boolean, so the view side can change the expanded state and the model receives it
	// through setBodyExpanded.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isBodyExpanded();
	  }

          @Override
          public void setValue(Boolean handler) {
	    presentationModel.setBodyExpanded(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoButtonOneVisibility")) {

	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isInfoButtonOneVisibility();
	  }

          @Override
          public void setValue(Boolean handler) {
	    presentationModel.setInfoButtonOneVisibility(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("communicationTag")) {

	// The tag is a writable String and is forwarded without any conversion or check here.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getCommunicationTag();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setCommunicationTag(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("active")) {

	// Active state is read-only from the binding's side; the event methods that bind to and from
	// activation are the route by which it is affected.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isActive();
	  }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoBodyMessageVisibility")) {

	// Writable visibility for the body message, paired with the writable body text declared
	// further down.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isInfoBodyMessageVisibility();
	  }

          @Override
          public void setValue(Boolean handler) {
	    presentationModel.setInfoBodyMessageVisibility(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoTitleVisibility")) {

	// Writable title visibility; like the other visibility properties it is typed Boolean, not a
	// view visibility constant.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isInfoTitleVisibility();
	  }

          @Override
          public void setValue(Boolean handler) {
	    presentationModel.setInfoTitleVisibility(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoBodyMessageText")) {

	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getInfoBodyMessageText();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setInfoBodyMessageText(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("loadingVisibility")) {

	// Read-only loading indicator flag; it goes with loadingText, which is read-only as well.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isLoadingVisibility();
	  }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoButtonTwoVisibility")) {

	// Writable visibility of the second button, the counterpart of the first button's visibility
	// branch above.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isInfoButtonTwoVisibility();
	  }

          @Override
          public void setValue(Boolean handler) {
	    presentationModel.setInfoButtonTwoVisibility(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("maxLength")) {

	// Read-only Integer; the view can read the limit but has no setter through which to change it.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
	  @Override
	  public Integer getValue() {
	    return presentationModel.getMaxLength();
	  }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoButtonOneText")) {

	// Writable label of the first button; the second button's label below follows the same
	// pattern.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getInfoButtonOneText();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setInfoButtonOneText(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoButtonTwoText")) {

	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getInfoButtonTwoText();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setInfoButtonTwoText(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("emailErrorText")) {

	// Writable error text for the email field, paired with the email and emailColor properties.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getEmailErrorText();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setEmailErrorText(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("communicationId")) {

	// The identifier is an Integer that the binding may both read and write; no range is enforced
	// at this layer.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
	  @Override
	  public Integer getValue() {
	    return presentationModel.getCommunicationId();
	  }

          @Override
          public void setValue(Integer handler) {
	    presentationModel.setCommunicationId(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("passwordColor")) {

	// Writable color for the password field, matching emailColor for the email field.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
	  @Override
	  public Integer getValue() {
	    return presentationModel.getPasswordColor();
	  }

          @Override
          public void setValue(Integer handler) {
	    presentationModel.setPasswordColor(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("loadingText")) {

	// Read-only String, so the loading message shown is whatever getLoadingText returns at read
	// time.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getLoadingText();
	  }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("newPassword")) {

	// Writable, so the value entered in the view flows into setNewPassword on every update the
	// binding pushes.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getNewPassword();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setNewPassword(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("buttonsLayoutVisibility")) {

	// Writable visibility for the layout holding both buttons, separate from each button's own
	// visibility flag.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isButtonsLayoutVisibility();
	  }

          @Override
          public void setValue(Boolean handler) {
	    presentationModel.setButtonsLayoutVisibility(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoIconDescription")) {

	// Writable description text for the icon, kept apart from the Drawable itself.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getInfoIconDescription();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setInfoIconDescription(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("newPassVisible")) {

	// Read-only Boolean whose getter is getNewPassVisible rather than an is-prefixed name, so a
	// rename on the model must change this call too.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.getNewPassVisible();
	  }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("email")) {

	// Writable email value, forwarded in both directions without validation here.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
	  @Override
	  public String getValue() {
	    return presentationModel.getEmail();
	  }

          @Override
          public void setValue(String handler) {
	    presentationModel.setEmail(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("headerVisibility")) {

	// Writable header visibility, forwarded like the other Boolean properties.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
	  @Override
	  public Boolean getValue() {
	    return presentationModel.isHeaderVisibility();
	  }

          @Override
          public void setValue(Boolean handler) {
	    presentationModel.setHeaderVisibility(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("emailColor")) {

	// Writable color for the email field, forwarded as a boxed Integer.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
	  @Override
	  public Integer getValue() {
	    return presentationModel.getEmailColor();
	  }

          @Override
          public void setValue(Integer handler) {
	    presentationModel.setEmailColor(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }

    if (propertyName.equals("infoButtonTwoColor")) {

	// Last branch; the name list and this chain share no ordering, so the sequence of checks only
	// affects how many comparisons a lookup makes.
	final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
	  @Override
	  public Integer getValue() {
	    return presentationModel.getInfoButtonTwoColor();
	  }

          @Override
          public void setValue(Integer handler) {
	    presentationModel.setInfoButtonTwoColor(handler);
          }
	};
	return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Reached for any name with no branch above; callers get null rather than an exception.
    return null;
  }
  
  /**
   * Compares the requested descriptor with freshly built ones in order and returns a Function for
   * the first that is equal; equality covers name and parameter types, so an unlisted overload
   * gets null at the end.
   */
  @Override
  public Function tryToCreateFunction(MethodDescriptor descriptor) {
    // This descriptor carries one Displayable parameter, so the matching Function expects exactly
    // one argument.
    if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Casts the first argument; calling with no arguments throws
	    // ArrayIndexOutOfBoundsException and an argument of another type throws
	    // ClassCastException, before the model is reached.
	    presentationModel.removeElement((Displayable) params[0]);
            // The model call returns nothing here, so the Function reports null as its result; the
            // other argument-free handlers do the same.
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("onButtonOneClick"))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Forwards the first button's click without arguments; any parameters passed in params are
	    // ignored.
	    presentationModel.onButtonOneClick();
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("refreshData"))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Forwards a refresh request to the model with no arguments, discarding any params.
	    presentationModel.refreshData();
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("onFlush"))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Lifecycle hook forwarded without arguments; any ordering among onInit, onFlush and
	    // onDeactivate is left to the caller.
	    presentationModel.onFlush();
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("onInit"))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Forwards initialisation to the model; the Function itself imposes no call order.
	    presentationModel.onInit();
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("onDeactivate"))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Forwards the deactivation hook, which is a separate event from deactivate below.
	    presentationModel.onDeactivate();
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Same single-argument pattern as removeElement, with the argument cast to Activable; a
	    // wrong type or missing argument fails before delegation.
	    presentationModel.bindToActivation((Activable) params[0]);
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("deactivate"))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
            // Unlike the other handlers, this one returns the model's result to the caller instead
            // of null.
            return presentationModel.deactivate();
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Mirror of bindToActivation, also requiring one Activable argument.
	    presentationModel.unbindFromActivation((Activable) params[0]);
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
	    // Forwards the second button's click, ignoring any params.
	    presentationModel.onButtonTwoClick();
            return null;
          }
        };
    }

    if (descriptor.equals(createMethodDescriptor("toString"))) {

        return new Function() {
          @Override
          public Object call(Object... params) {
            // Returns the model's own string form, so a caller of this event gets a String rather
            // than null.
            return presentationModel.toString();
          }
        };
    }
    // Reached when no descriptor matched; the framework gets null for an unknown event.
    return null;
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    // Always null because no data-set properties are declared; any name passed in is ignored.
    return null;
  }
}
