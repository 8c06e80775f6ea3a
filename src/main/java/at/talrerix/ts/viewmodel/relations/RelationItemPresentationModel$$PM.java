/*
 * Exposes a RelationItemPresentationModel to RoboBinding as a top-level presentation model,
 * offering the same six read-only properties and ten event methods as the item wrapper. Names are
 * announced in propertyNames and eventMethods. On request, tryToCreateProperty and
 * tryToCreateFunction then build small accessor or function objects that forward to the model held
 * in the presentationModel field. None of these objects caches anything, so every read or call
 * reaches the live model. The sets are unordered hash sets, so the order in which entries appear
 * in the source has no effect.
 */
package at.talrerix.ts.viewmodel.relations;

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
import org.robobinding.widget.view.ClickEvent;

public class RelationItemPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Target of all delegation; it is passed to the superclass constructor too, so the base class
   * and these accessors work on one model.
   */
  public final RelationItemPresentationModel presentationModel;
  
  public RelationItemPresentationModel$$PM(RelationItemPresentationModel presentationModel) {
    super(presentationModel); 
    this.presentationModel = presentationModel;
  }
  
  @Override
  public Set<String> propertyNames() {
    // Any name added here needs a matching branch in tryToCreateProperty, or lookups for it return
    // null.
    return Sets.newHashSet("active", "arrowButtonVisible", "context", "displayStationName", "itemIcon", "selectedColour");
  }
  
  @Override
  public Set<String> dataSetPropertyNames() {
    // No list-valued properties, so tryToCreateDataSetProperty has nothing to build.
    return Sets.newHashSet();
  }
  
  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Five entries carry one parameter type (Activable, ClickEvent or Displayable) and five carry
    // none; the functions built for the one-parameter entries read only params[0].
    return Sets.newHashSet(createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onArrowClick", ClickEvent.class), createMethodDescriptor("deactivate"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("onInit"), createMethodDescriptor("onTextClick", ClickEvent.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("toString"), createMethodDescriptor("onFlush"));
  }
  
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // Nothing is declared dependent, so a change notified for one property triggers no refresh of
    // another through this map.
    return Maps.newHashMap();
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if(propertyName.equals("displayStationName")) {
      // The class given here is the declared type of the property and matches the getter's return
      // type, String.
      final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet<String> getSet = new AbstractGetSet<String>(descriptor) {
        @Override
        public String getValue() {
          return presentationModel.getDisplayStationName();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("selectedColour")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          // Delegates on each read; for an item at list position 0 that is not top ten, the model
          // answers with the standard background colour, otherwise with white.
          return presentationModel.getSelectedColour();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("arrowButtonVisible")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          // Always true from the model, so the arrow shows for every item.
          return presentationModel.isArrowButtonVisible();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("itemIcon")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(descriptor) {
        @Override
        public Drawable getValue() {
          return presentationModel.getItemIcon();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("active")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return presentationModel.isActive();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("context")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(descriptor) {
        @Override
        public Context getValue() {
          return presentationModel.getContext();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    // A name matched by none of the six branches returns null.
    return null;
  }
  
  @Override
  public Function tryToCreateFunction(MethodDescriptor descriptor) {
    // Descriptors are compared by equality with ones freshly created here, so overloads with other
    // parameter types do not match.
    if(descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          // The single argument is cast from params[0] unchecked; a call with no arguments or a
          // non-Activable one throws.
          presentationModel.bindToActivation((Activable)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("onArrowClick", ClickEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.onArrowClick((ClickEvent)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          // Passes the model's return value back to the caller; the functions for void methods
          // return null.
          return presentationModel.deactivate();
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.unbindFromActivation((Activable)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.refreshData();
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.onInit();
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("onTextClick", ClickEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.onTextClick((ClickEvent)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.removeElement((Displayable)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          // Returns the model's string form; besides deactivate, this is the only function here
          // that yields a value.
          return presentationModel.toString();
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          presentationModel.onFlush();
          return null;
        }
      };
    }
    // No matching descriptor gives null.
    return null;
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
    // Returns null for any name, in line with the empty dataSetPropertyNames.
    return null;
  }

}
