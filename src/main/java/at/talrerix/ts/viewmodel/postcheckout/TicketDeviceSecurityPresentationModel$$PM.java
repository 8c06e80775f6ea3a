/*
 * Exposes a TicketDeviceSecurityPresentationModel to RoboBinding through name-based lookup.
 * propertyNames and eventMethods announce three read-only properties and eight event methods.
 * tryToCreateProperty and tryToCreateFunction build matching accessors that forward to the wrapped
 * model on each use. No state is kept here beyond the model reference.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.text.Spanned;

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

public class TicketDeviceSecurityPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Target of every forwarded call; also passed to the superclass, so both share one model
   * instance.
   */
  public final TicketDeviceSecurityPresentationModel presentationModel;
  
  public TicketDeviceSecurityPresentationModel$$PM(
        TicketDeviceSecurityPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }
  
  public Set<String> propertyNames() {
    // Each name here has a branch in tryToCreateProperty; fromTo reads through to the item model,
    // which takes its value from the displayable stored by updateData.
    return Sets.newHashSet("active", "context", "fromTo");
  }
  
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }
  
  /**
   * Only these eight methods are listed, and tryToCreateFunction returns null for any descriptor
   * outside them.
   */
  public Set<MethodDescriptor> eventMethods() {
    return Sets.<MethodDescriptor>newHashSet(
          createMethodDescriptor("onInit"),
            
          createMethodDescriptor("refreshData"),
            
          createMethodDescriptor("toString"),
            
          createMethodDescriptor("deactivate"),
            
          createMethodDescriptor("bindToActivation", Activable.class),
            
          createMethodDescriptor("unbindFromActivation", Activable.class),
            
          createMethodDescriptor("onFlush"),
            
          createMethodDescriptor("removeElement", Displayable.class));
  }
  
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap();
  }
  
  /**
   * Exact, case-sensitive name comparison; every property here is read-only, with the last
   * descriptor flag false and no setValue override.
   */
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("context")) {
      PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(pd) {
      	public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("active")) {
      PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
      	public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("fromTo")) {
      // fromTo is read on every getValue, so it reflects whichever displayable the item model
      // received last; reading it before any updateData call dereferences a null displayable.
      PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(pd) {
      	public Spanned getValue() {
          return presentationModel.getFromTo();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    // Unknown names, including ones found only on the ticket device model such as currentPage,
    // return null.
    return null;
  }
  
  /**
   * Matches descriptors by name and parameter types; void methods give null from call, while
   * deactivate and toString return their results.
   */
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.onInit();
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.refreshData();
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          return presentationModel.toString();
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          return presentationModel.deactivate();
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          // args[0] must exist and be an Activable, otherwise the index access or the cast throws
          // before the model is called.
          presentationModel.bindToActivation((Activable) args[0]);
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.unbindFromActivation((Activable) args[0]);
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.onFlush();
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.removeElement((Displayable) args[0]);
          return null;
        }
      };
      return eventMethod;
    }
    // Null for anything not listed in eventMethods.
    return null;
  }
  
  /**
   * Always null, matching the empty dataSetPropertyNames.
   */
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
}
