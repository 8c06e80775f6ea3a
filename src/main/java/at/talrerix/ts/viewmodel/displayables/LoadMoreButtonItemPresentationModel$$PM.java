/*
 * Exposes a LoadMoreButtonItemPresentationModel to RoboBinding by name. The binding layer reads
 * propertyNames and eventMethods to learn what exists. It then calls tryToCreateProperty or
 * tryToCreateFunction for each entry and gets back an object that reads the wrapped model or calls
 * its method. Every property is read-only and reads through to the model on each getValue, so the
 * title and background follow whatever LoadMoreButton was last passed to updateData. No data-set
 * properties and no property dependencies are declared.
 */
package at.talrerix.ts.viewmodel.displayables;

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

public class LoadMoreButtonItemPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * The one wrapped instance that every getter and function built below reads from or calls into;
   * the superclass constructor receives it too.
   */
  public final LoadMoreButtonItemPresentationModel presentationModel;

  public LoadMoreButtonItemPresentationModel$$PM(LoadMoreButtonItemPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  /**
   * Each name here needs a matching branch in tryToCreateProperty, or that method returns null for
   * it. "active" and "context" are not declared in LoadMoreButtonItemPresentationModel itself, so
   * they reach its inherited isActive and getContext.
   */
  @Override
  public Set<String> propertyNames() {
    return Sets.newHashSet(
        "active",
        "background",
        "context",
        "separatorColor",
        "textColor",
        "title");
  }
  
  /**
   * Empty, matching tryToCreateDataSetProperty, which answers null for every name.
   */
  @Override
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }
  
  /**
   * Events are keyed by name plus parameter types. Only bindToActivation, removeElement and
   * unbindFromActivation take an argument.
   */
  @Override
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(
        createMethodDescriptor("bindToActivation", Activable.class),
        createMethodDescriptor("onFlush"),
        createMethodDescriptor("removeElement", Displayable.class),
        createMethodDescriptor("refreshData"),
        createMethodDescriptor("onInit"),
        createMethodDescriptor("toString"),
        createMethodDescriptor("deactivate"),
        createMethodDescriptor("unbindFromActivation", Activable.class));
  }
  
  /**
   * An empty map means no property is declared to change when another one does.
   */
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap();
  }
  
  /**
   * Dispatches on an exact, case-sensitive name match; an unknown name falls through to null. Each
   * descriptor is built with the flags true, false and overrides only getValue, so none of these
   * properties takes a value back from the view.
   */
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("background")) {
      // The model picks between its two preloaded drawables from the button's isDark flag on each
      // read; nothing is cached here.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
        @Override
        public Drawable getValue() {
          return presentationModel.getBackground();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else if (propertyName.equals("active")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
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
      
    } else if (propertyName.equals("separatorColor")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        @Override
        public Integer getValue() {
          return presentationModel.getSeparatorColor();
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
      
    } else if (propertyName.equals("title")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public String getValue() {
          // One of two fixed strings, selected by the button's showMore flag.
          return presentationModel.getTitle();
      }
      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
      
    } else {
      return null;
    }
  }
  
  /**
   * Uses the same name-plus-parameter-types keys as eventMethods. Each branch builds a fresh
   * descriptor and compares with equals, so a match depends on value equality, not identity;
   * unmatched descriptors get null.
   */
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          // params[0] is cast without a check: an empty argument array throws
          // ArrayIndexOutOfBoundsException, and a non-Activable argument throws
          // ClassCastException.
          presentationModel.bindToActivation((Activable) params[0]);
          // Void model methods report null as the call result.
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
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          presentationModel.removeElement((Displayable) params[0]);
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
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          presentationModel.onInit();
          return null;
        }
        
      };
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          // toString and deactivate are the only functions here that hand the model's return value
          // back instead of null.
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
      
      
    } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
      
        @Override
        public Object call(Object... params) {
          // Follows the same unchecked single-argument cast rule as bindToActivation.
          presentationModel.unbindFromActivation((Activable) params[0]);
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
