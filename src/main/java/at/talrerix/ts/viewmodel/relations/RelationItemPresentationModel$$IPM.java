/*
 * Adapts one RelationItemPresentationModel to RoboBinding's item binding by exposing six read-only
 * properties and ten callable event methods through name and descriptor lookup. The binding layer
 * first reads the name sets from propertyNames and eventMethods, then asks tryToCreateProperty or
 * tryToCreateFunction for each entry. Every returned accessor or function holds no state of its
 * own and forwards straight to the wrapped model, so values are read fresh on each get. No
 * data-set properties or property dependencies are declared, so a change to one property never
 * marks another as changed here.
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
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.view.ClickEvent;

public class RelationItemPresentationModel$$IPM extends AbstractItemPresentationModelObject {
  /**
   * The wrapped model that every getter and function delegates to; it is also handed to the
   * superclass, so both sides work on the same instance.
   */
  public final RelationItemPresentationModel itemPresentationModel;
  
  public RelationItemPresentationModel$$IPM(RelationItemPresentationModel itemPresentationModel) {
    super(itemPresentationModel); 
    this.itemPresentationModel = itemPresentationModel;
  }
  
  @Override
  public Set<String> propertyNames() {
    // Must match the names tested in tryToCreateProperty exactly; a name listed here but not
    // matched there gets null back from that method.
    return Sets.newHashSet("active", "arrowButtonVisible", "context", "displayStationName", "itemIcon", "selectedColour");
  }
  
  @Override
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }
  
  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Each descriptor is a method name plus its parameter types, and it must equal one built in
    // tryToCreateFunction; for example onTextClick is listed with ClickEvent, so a lookup with no
    // parameter types would not match it.
    return Sets.newHashSet(createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("deactivate"), createMethodDescriptor("onTextClick", ClickEvent.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onArrowClick", ClickEvent.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("toString"), createMethodDescriptor("refreshData"));
  }
  
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // Empty map: no property is declared as derived from another, so none is refreshed when
    // another changes.
    return Maps.newHashMap();
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if(propertyName.equals("selectedColour")) {
      // The two flags are passed identically for all six properties, and each accessor below
      // overrides only getValue, so none of them takes a value back from the view.
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(descriptor) {
        @Override
        public Integer getValue() {
          // Read on each get, so the value follows the model's current item rather than one cached
          // when the property was built.
          return itemPresentationModel.getSelectedColour();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("active")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return itemPresentationModel.isActive();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("context")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(descriptor) {
        @Override
        public Context getValue() {
          return itemPresentationModel.getContext();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("arrowButtonVisible")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
        @Override
        public Boolean getValue() {
          return itemPresentationModel.isArrowButtonVisible();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("displayStationName")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet<String> getSet = new AbstractGetSet<String>(descriptor) {
        @Override
        public String getValue() {
          return itemPresentationModel.getDisplayStationName();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    if(propertyName.equals("itemIcon")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
      AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(descriptor) {
        @Override
        public Drawable getValue() {
          return itemPresentationModel.getItemIcon();
        }

      };
      return new SimpleProperty(this, descriptor, getSet);
    }
    // Unknown names fall through to null instead of throwing, leaving the caller to treat the name
    // as not provided by this object.
    return null;
  }
  
  @Override
  public Function tryToCreateFunction(MethodDescriptor descriptor) {
    // A new descriptor is built for each comparison and matched by equality, so both name and
    // parameter types must agree; the checks run in sequence until one matches.
    if(descriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          itemPresentationModel.onFlush();
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          itemPresentationModel.onInit();
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          // Unlike most functions here, this one returns the model's result instead of null.
          return itemPresentationModel.deactivate();
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("onTextClick", ClickEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          // params[0] is cast without a length or type check, so the caller must pass exactly one
          // ClickEvent; anything else fails with an exception at call time.
          itemPresentationModel.onTextClick((ClickEvent)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          itemPresentationModel.bindToActivation((Activable)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("onArrowClick", ClickEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          itemPresentationModel.onArrowClick((ClickEvent)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          itemPresentationModel.removeElement((Displayable)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          itemPresentationModel.unbindFromActivation((Activable)params[0]);
          return null;
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          return itemPresentationModel.toString();
        }
      };
    }
    if(descriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object... params) {
          itemPresentationModel.refreshData();
          return null;
        }
      };
    }
    // No match yields null, as in tryToCreateProperty.
    return null;
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
    // Always null, consistent with the empty set from dataSetPropertyNames.
    return null;
  }

}
