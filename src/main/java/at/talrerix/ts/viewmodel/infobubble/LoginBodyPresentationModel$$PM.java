/*
 * Exposes LoginBodyPresentationModel to RoboBinding by name. The view side asks for properties by
 * string and for event methods by descriptor, and this class answers with objects that forward
 * each read, write or call straight to the wrapped model. propertyNames and eventMethods list what
 * exists, and tryToCreateProperty and tryToCreateFunction build the matching accessor or function
 * on request, returning null for anything not listed. No state is kept besides the wrapped model,
 * and each accessor calls the model's getter on every read.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;

import at.talrerix.ts.displayables.LoginInfoBubble;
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

public class LoginBodyPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Kept with its concrete type so the accessors and functions can call the model's own methods;
   * the same object is also handed to the superclass.
   */
  public final LoginBodyPresentationModel presentationModel;

  public LoginBodyPresentationModel$$PM(LoginBodyPresentationModel presentationModel) {
    super(presentationModel);
    
    this.presentationModel = presentationModel;
  }
  /**
   * Each of these nine names has a branch in tryToCreateProperty, and the spellings must match
   * exactly, including "getMailBodyVisibile", which is also the name the model fires in
   * resetBodyVisibility.
   */
  public Set<String> propertyNames() {
    return Sets.newHashSet("active", "context", "email", "emailColor", "emailErrorVisibility", "emailSeparatorColor", "getMailBodyVisibile", "mainBodyVisible", "resetPwdBodyVisible");
  }

  /**
   * Empty, which agrees with tryToCreateDataSetProperty always returning null.
   */
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }

  /**
   * Each descriptor pairs a method name with its parameter types, so "onEmailFocus" is known only
   * with a single FocusChangeEvent argument. Every entry here has a matching branch in
   * tryToCreateFunction.
   */
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(createMethodDescriptor("onEmailFocus", FocusChangeEvent.class), createMethodDescriptor("toString"), createMethodDescriptor("onFlush"), createMethodDescriptor("checkBaseInfosValidity"), createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("resetBubbleSize"), createMethodDescriptor("onInit"), createMethodDescriptor("resetBodyVisibility"), createMethodDescriptor("resetDateFromInfoBubble", LoginInfoBubble.class), createMethodDescriptor("unbindFromActivation", Activable.class));
  }

  /**
   * With an empty map, a change to one property announces no other. The model fires the three
   * page-visibility properties itself in resetBodyVisibility.
   */
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap();
  }

  /**
   * Compares the requested name against each supported property in turn and returns the first
   * match, or null for an unknown name. The last flag passed to createPropertyDescriptor is true
   * exactly for emailErrorVisibility, emailColor, emailSeparatorColor and email, the four whose
   * accessor also overrides setValue; the other five override only getValue.
   */
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if(propertyName.equals("getMailBodyVisibile")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> accessor = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          // The value comes from the model's is... method and is boxed on return. The three page
          // flags are derived from the bubble's page index, so they have no setter here.
          return presentationModel.isGetMailBodyVisibile();
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    if(propertyName.equals("mainBodyVisible")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> accessor = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isMainBodyVisible();
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    if(propertyName.equals("emailErrorVisibility")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getEmailErrorVisibility();
        }
  
        @Override
        public void setValue(Integer parameter0) {
          // A write from the view lands in the model's plain setter, which stores the int as
          // given. A null Integer would fail when unboxed into the int parameter.
          presentationModel.setEmailErrorVisibility(parameter0);
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    if(propertyName.equals("emailColor")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getEmailColor();
        }
  
        @Override
        public void setValue(Integer parameter0) {
          presentationModel.setEmailColor(parameter0);
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    if(propertyName.equals("emailSeparatorColor")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getEmailSeparatorColor();
        }
  
        @Override
        public void setValue(Integer parameter0) {
          presentationModel.setEmailSeparatorColor(parameter0);
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    if(propertyName.equals("resetPwdBodyVisible")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> accessor = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isResetPwdBodyVisible();
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    if(propertyName.equals("active")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> accessor = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    if(propertyName.equals("context")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet<Context> accessor = new AbstractGetSet<Context>(descriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    if(propertyName.equals("email")) {
      PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet<String> accessor = new AbstractGetSet<String>(descriptor) {
        @Override
        public String getValue() {
          return presentationModel.getEmail();
        }
  
        @Override
        public void setValue(String parameter0) {
          // Writing the email goes through setEmail, which also revalidates once validation has
          // been triggered, so editing the field can recolor it.
          presentationModel.setEmail(parameter0);
        }
  
      };
      return new SimpleProperty(this, descriptor, accessor);
    }
  
    return null;
  }

  /**
   * Builds a fresh descriptor for each supported method and compares it with the requested one. On
   * a match it returns a Function that forwards the call; otherwise it returns null.
   */
  public Function tryToCreateFunction(MethodDescriptor method) {
    if(method.equals(createMethodDescriptor("onEmailFocus", FocusChangeEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // The first call argument must be a FocusChangeEvent; an empty array or an argument of
          // another type fails with an exception from the array index or the cast.
          presentationModel.onEmailFocus((FocusChangeEvent) parameters[0]);
          
          // Void model methods map to a null result, while toString, checkBaseInfosValidity and
          // deactivate pass their return value back.
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          return presentationModel.toString();
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onFlush();
          
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("checkBaseInfosValidity"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          // The boolean is boxed, so a caller gets true only when the stored email is non-empty
          // and passes validation.
          return presentationModel.checkBaseInfosValidity();
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.refreshData();
          
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.removeElement((Displayable) parameters[0]);
          
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          return presentationModel.deactivate();
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.bindToActivation((Activable) parameters[0]);
          
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("resetBubbleSize"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.resetBubbleSize();
          
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.onInit();
          
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("resetBodyVisibility"))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.resetBodyVisibility();
          
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("resetDateFromInfoBubble", LoginInfoBubble.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.resetDateFromInfoBubble((LoginInfoBubble) parameters[0]);
          
          return null;
        }
      };
    }
  
    if(method.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... parameters) {
          presentationModel.unbindFromActivation((Activable) parameters[0]);
          
          return null;
        }
      };
    }
  
    return null;
  }

  /**
   * No data-set properties exist, matching the empty dataSetPropertyNames.
   */
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    
    return null;
  }
}
