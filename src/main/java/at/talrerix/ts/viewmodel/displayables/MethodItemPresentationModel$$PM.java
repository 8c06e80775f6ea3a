/*
 * Exposes a MethodItemPresentationModel to RoboBinding by name. The binding layer reads the sets
 * from propertyNames and eventMethods, then asks tryToCreateProperty or tryToCreateFunction for
 * each entry. It gets back an object that reads the wrapped model or calls its method. Getters
 * read through on every call, so title, description, colors and icon follow the MethodDisplayable
 * last passed to onUpdateData. bodyExpanded is the one two-way property: its getter and setter
 * both route to the model, which keeps the flag on the displayable.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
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

public class MethodItemPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The wrapped instance shared by every getter, setter and function built below; the superclass
   * constructor receives it too.
   */
  public final MethodItemPresentationModel presentationModel;

  public MethodItemPresentationModel$$PM(MethodItemPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  /**
   * Each name needs a matching branch in tryToCreateProperty, or that method returns null for it.
   * "active" and "context" are not declared in MethodItemPresentationModel, so they reach its
   * inherited isActive and getContext.
   */
  @Override
  public Set<String> propertyNames() {
    return Sets.newHashSet(
        "actionIcon",
        "actionIconVisibility",
        "active",
        "backgroundColor",
        "bodyExpanded",
        "bodyLayout",
        "bodyModel",
        "context",
        "description",
        "icon",
        "iconVisibility",
        "textColor",
        "title");
  }
  
  /**
   * Empty, matching tryToCreateDataSetProperty, which returns null for every name.
   */
  @Override
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }
  
  /**
   * Events are keyed by name plus parameter types; only bindToActivation, unbindFromActivation and
   * removeElement take an argument. onClicked and onActionIconClicked are declared on
   * MethodItemPresentationModel. The others are not declared there and come from its superclasses.
   */
  @Override
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(
        createMethodDescriptor("unbindFromActivation", Activable.class),
        createMethodDescriptor("onInit"),
        createMethodDescriptor("onFlush"),
        createMethodDescriptor("onClicked"),
        createMethodDescriptor("bindToActivation", Activable.class),
        createMethodDescriptor("refreshData"),
        createMethodDescriptor("toString"),
        createMethodDescriptor("deactivate"),
        createMethodDescriptor("removeElement", Displayable.class),
        createMethodDescriptor("onActionIconClicked"));
  }
  
  /**
   * An empty map means no property is declared to depend on another.
   */
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap();
  }
  
  /**
   * Dispatches on an exact, case-sensitive name, and an unknown name returns null. Every
   * descriptor except bodyExpanded uses the flags true, false and overrides only getValue, so
   * those properties are read-only from the view's side.
   */
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("active")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("title")) {
      // title and description are Spanned values that the model builds from HTML text, so the
      // bound view receives styled text rather than a plain string.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getTitle();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("iconVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          // The model derives this from whether the displayable's icon is non-null.
          return presentationModel.isIconVisibility();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("actionIcon")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
        @Override
        public Drawable getValue() {
          // The model returns null here, and actionIconVisibility below is always false.
          return presentationModel.getActionIcon();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("bodyLayout")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          // The model returns 0, which is autoboxed to Integer here.
          return presentationModel.getBodyLayout();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("icon")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
        @Override
        public Drawable getValue() {
          return presentationModel.getIcon();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("bodyExpanded")) {
      // The flags true, true and the setValue override below make this the only property the view
      // can write back.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          // The model returns false while no displayable is set, so this read does not fail before
          // onUpdateData.
          return presentationModel.getBodyExpanded();
      }
      
      @Override
      public void setValue(Boolean newValue) {
          // The value is unboxed into the model's primitive boolean setter, so a null newValue
          // throws NullPointerException.
          presentationModel.setBodyExpanded(newValue);
      }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("context")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("actionIconVisibility")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActionIconVisibility();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("description")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        @Override
        public Spanned getValue() {
          return presentationModel.getDescription();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("textColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getTextColor();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("backgroundColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          // Always the same color resource, resolved by the model independently of the
          // displayable.
          return presentationModel.getBackgroundColor();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("bodyModel")) {
      // Typed as BaseViewModel; the model returns null for it.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<BaseViewModel>(propertyDescriptor) {
        @Override
        public BaseViewModel getValue() {
          return presentationModel.getBodyModel();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else {
      return null;
    }
  }
  
  /**
   * Uses the same keys as eventMethods. Each branch creates a fresh descriptor and compares with
   * equals, so a match depends on name and parameter types being equal by value; unmatched
   * descriptors get null.
   */
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          // params[0] is cast without a check: an empty argument array throws
          // ArrayIndexOutOfBoundsException, and a non-Activable argument throws
          // ClassCastException.
          presentationModel.unbindFromActivation((Activable) params[0]);
          return null;
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          presentationModel.onInit();
          return null;
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          presentationModel.onFlush();
          return null;
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("onClicked"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          // Runs the displayable's click action if it has one; otherwise the call has no effect.
          presentationModel.onClicked();
          // Void model methods report null as the call result.
          return null;
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          presentationModel.bindToActivation((Activable) params[0]);
          return null;
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          presentationModel.refreshData();
          return null;
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          // toString and deactivate pass the model's return value back; every other function here
          // returns null.
          return presentationModel.toString();
      
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          return presentationModel.deactivate();
      
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          // Uses the same unchecked single-argument cast as unbindFromActivation, here to
          // Displayable.
          presentationModel.removeElement((Displayable) params[0]);
          return null;
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("onActionIconClicked"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          presentationModel.onActionIconClicked();
          return null;
        }
        
      };
      
      
    } else {
      return null;
    }
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    // No data-set properties exist, so every name yields null.
    return null;
      
  }
}
