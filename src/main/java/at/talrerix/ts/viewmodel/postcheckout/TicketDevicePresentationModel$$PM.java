/*
 * Adapts a TicketDevicePresentationModel to RoboBinding's AbstractPresentationModelObject so views
 * can reach its properties and event methods by name. propertyNames and eventMethods announce what
 * exists. tryToCreateProperty and tryToCreateFunction then build, for one name or descriptor at a
 * time, a SimpleProperty or Function whose get, set or call forwards straight to the wrapped
 * model. All state lives in that model; this class holds only the reference to it, so every read
 * sees the model's current value.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class TicketDevicePresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The wrapped model that every getter, setter and function below forwards to; the same object is
   * handed to the superclass constructor, so both sides refer to one instance.
   */
  public final TicketDevicePresentationModel presentationModel;
  
  public TicketDevicePresentationModel$$PM(TicketDevicePresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }
  
  /**
   * Names of the fourteen simple properties exposed to bindings; each has a matching branch in
   * tryToCreateProperty, and a listed name without one would fall through to null there. A fresh
   * HashSet is built on every call, so the order written here carries no meaning.
   */
  public Set<String> propertyNames() {
    return Sets.newHashSet("active", "activePage", "adapter", "context", "currentPage", "errorText", "imageIconLeftArrow", "imageIconRightArrow", "pageListener", "spinnerVisible", "ticketDeviceTickets", "visibilityExpiredWarning", "visibilityPageCounter", "warningIcon");
  }
  
  /**
   * Empty: no property is offered as a data set, which agrees with tryToCreateDataSetProperty
   * returning null for every name.
   */
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }
  
  /**
   * Fourteen event methods the view can invoke, each identified by name plus parameter types.
   * tryToCreateFunction compares against descriptors created with the same name and types, so an
   * entry added here needs a branch of the same shape there.
   */
  public Set<MethodDescriptor> eventMethods() {
    return Sets.<MethodDescriptor>newHashSet(
          createMethodDescriptor("deactivate"),
            
          createMethodDescriptor("refreshData"),
            
          createMethodDescriptor("onClicked"),
            
          createMethodDescriptor("toString"),
            
          createMethodDescriptor("removeElement", Displayable.class),
            
          createMethodDescriptor("onNextPage"),
            
          createMethodDescriptor("onFlush"),
            
          createMethodDescriptor("onPrevPage"),
            
          createMethodDescriptor("unbindFromActivation", Activable.class),
            
          createMethodDescriptor("freeResources"),
            
          createMethodDescriptor("onDeactivate"),
            
          createMethodDescriptor("onInit"),
            
          createMethodDescriptor("showAztecCode"),
            
          createMethodDescriptor("bindToActivation", Activable.class));
  }
  
  /**
   * Empty map: nothing here links a change in one property to a change in any other.
   */
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap();
  }
  
  /**
   * Finds a property by exact, case-sensitive name through a chain of equals checks and wraps the
   * model's accessor in an anonymous AbstractGetSet. The getter calls the model on every read
   * rather than caching a value. Branch order does not affect the result because the names are
   * distinct.
   */
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("active")) {
      // Every read-only property here passes true, false as the two flags; only activePage passes
      // true for the last flag, and it is also the only entry that overrides setValue.
      PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
      	public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("spinnerVisible")) {
      PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
      	public Boolean getValue() {
          return presentationModel.isSpinnerVisible();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("visibilityPageCounter")) {
      PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
      	public Integer getValue() {
          return presentationModel.getVisibilityPageCounter();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("context")) {
      PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(pd) {
      	public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("pageListener")) {
      PropertyDescriptor pd = createPropertyDescriptor(ViewPager.OnPageChangeListener.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<ViewPager.OnPageChangeListener>(pd) {
      	public ViewPager.OnPageChangeListener getValue() {
          return presentationModel.getPageListener();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("errorText")) {
      PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
      	public String getValue() {
          return presentationModel.getErrorText();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("warningIcon")) {
      PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(pd) {
      	public Drawable getValue() {
          return presentationModel.getWarningIcon();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("currentPage")) {
      PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(pd) {
      	public Spanned getValue() {
          return presentationModel.getCurrentPage();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("activePage")) {
      // The only writable property in this class: the last descriptor flag is true, and the
      // anonymous AbstractGetSet overrides setValue as well as getValue.
      PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
      	public Integer getValue() {
          return presentationModel.getActivePage();
        }
        // Forwards the view's value unchanged to setActivePage; no range or null check happens
        // here.
        public void setValue(Integer value) {
          presentationModel.setActivePage(value);
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("imageIconRightArrow")) {
      PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(pd) {
      	public Drawable getValue() {
          return presentationModel.getImageIconRightArrow();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("ticketDeviceTickets")) {
      // Exposed as a plain SimpleProperty typed with the raw List class rather than as a data set
      // property, so the binding receives the whole list as one value.
      PropertyDescriptor pd = createPropertyDescriptor(List.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<List>(pd) {
      	public List getValue() {
          return presentationModel.getTicketDeviceTickets();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("visibilityExpiredWarning")) {
      PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
      	public Integer getValue() {
          return presentationModel.getVisibilityExpiredWarning();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("adapter")) {
      PropertyDescriptor pd = createPropertyDescriptor(PagerAdapter.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<PagerAdapter>(pd) {
      	public PagerAdapter getValue() {
          return presentationModel.getAdapter();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    else if (propertyName.equals("imageIconLeftArrow")) {
      PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(pd) {
      	public Drawable getValue() {
          return presentationModel.getImageIconLeftArrow();
        }
      };
      return new SimpleProperty(this, pd, getSet);
    }
    // Any name not matched above, including a misspelt or differently cased one such as "Active",
    // yields null rather than an exception.
    return null;
  }
  
  /**
   * Builds a Function for one event method by comparing the requested descriptor with one created
   * from the same name and parameter types; each Function calls the model afresh on every
   * invocation. Methods that return a value pass it back from call, while void ones return null.
   */
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          // deactivate's result is returned to the caller; toString is the only other handler here
          // that returns a value.
          return presentationModel.deactivate();
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.refreshData();
          // refreshData returns nothing, so the Function reports null; every other void handler in
          // this method follows the same pattern.
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onClicked"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.onClicked();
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
    else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          // Takes the single argument as a Displayable: an empty args array throws
          // ArrayIndexOutOfBoundsException and an argument of another type throws
          // ClassCastException, both before the model is reached.
          presentationModel.removeElement((Displayable) args[0]);
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onNextPage"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.onNextPage();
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
    else if (methodDescriptor.equals(createMethodDescriptor("onPrevPage"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.onPrevPage();
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          // Same single-argument contract as removeElement, but args[0] must be an Activable.
          presentationModel.unbindFromActivation((Activable) args[0]);
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("freeResources"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.freeResources();
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.onDeactivate();
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.onInit();
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("showAztecCode"))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          presentationModel.showAztecCode();
          return null;
        }
      };
      return eventMethod;
    }
    else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      Function eventMethod = new Function() {
        public Object call(Object... args) {
          // Counterpart of unbindFromActivation with the same requirement that args[0] exists and
          // is an Activable.
          presentationModel.bindToActivation((Activable) args[0]);
          return null;
        }
      };
      return eventMethod;
    }
    // A descriptor with an unknown name or mismatched parameter types, such as removeElement with
    // no parameters, produces null.
    return null;
  }
  
  /**
   * Always null, consistent with the empty set from dataSetPropertyNames.
   */
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
}
