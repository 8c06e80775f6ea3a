/*
 * Binds OffersHeaderItemPresentationModel to the RoboBinding framework. The framework first asks
 * which property names and event methods exist, then requests a property or function for each one.
 * Each property getter and each function forwards to the wrapped model on every call, so bound
 * views always see its current state. No data-set properties and no property dependencies are
 * declared, so the model must fire changes itself, by property name.
 */
package at.talrerix.ts.viewmodel.offers;

import android.content.Context;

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

public class OffersHeaderItemPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Every getter and function built below reads through this one reference.
   */
  public final OffersHeaderItemPresentationModel presentationModel;
  
  public OffersHeaderItemPresentationModel$$PM(OffersHeaderItemPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }
  
  /**
   * These five names must match the strings tested in tryToCreateProperty. A name listed here but
   * not handled there would get a null property.
   */
  public Set<String> propertyNames() {
    return Sets.newHashSet("active", "context", "offerHeadlineText", "rtaSaveBtnVisible", "templateMaxReachedInfoBubbleVisible");
  }

  /**
   * Empty set, consistent with tryToCreateDataSetProperty returning null for any name.
   */
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }

  /**
   * Each descriptor pairs a method name with its parameter types. tryToCreateFunction matches by
   * building an equal descriptor, so adding a method needs the same name and parameter classes in
   * both places.
   */
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(
		createMethodDescriptor("deactivate"),
		createMethodDescriptor("unbindFromActivation", Activable.class),
		createMethodDescriptor("toString"),
		createMethodDescriptor("onRtaSaveClick"),
		createMethodDescriptor("onFlush"),
		createMethodDescriptor("bindToActivation", Activable.class),
		createMethodDescriptor("onInit"),
		createMethodDescriptor("refreshData"),
		createMethodDescriptor("removeElement", Displayable.class));
  }

  /**
   * With no dependencies declared, changing one property never triggers a refresh of another.
   */
  public Map<String, Set<String>> propertyDependencies() {
    return Maps.newHashMap();
  }

  /**
   * Each call builds a fresh descriptor and getter. An unknown name returns null, and a null name
   * throws NullPointerException at the first equals call.
   */
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if(propertyName.equals("active")) {
      // The two flags make the property readable but not writable, which matches the getter-only
      // AbstractGetSet below.
      PropertyDescriptor actives = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(actives) {
        public Boolean getValue() {
          return presentationModel.isActive();
        }
      };
      return new SimpleProperty(this, actives, getSet);
    }
    
    if(propertyName.equals("offerHeadlineText")) {
      PropertyDescriptor offerHeadlineText = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(offerHeadlineText) {
        public String getValue() {
          return presentationModel.getOfferHeadlineText();
        }
      };
      return new SimpleProperty(this, offerHeadlineText, getSet);
    }
    
    if(propertyName.equals("context")) {
      PropertyDescriptor context = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(context) {
        public Context getValue() {
          return presentationModel.getContext();
        }
      };
      return new SimpleProperty(this, context, getSet);
    }
    
    if(propertyName.equals("templateMaxReachedInfoBubbleVisible")) {
      PropertyDescriptor templateMaxReachedInfoBubbleVisible = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(templateMaxReachedInfoBubbleVisible) {
        public Boolean getValue() {
          return presentationModel.isTemplateMaxReachedInfoBubbleVisible();
        }
      };
      return new SimpleProperty(this, templateMaxReachedInfoBubbleVisible, getSet);
    }
    
    if(propertyName.equals("rtaSaveBtnVisible")) {
      PropertyDescriptor rtaSaveBtnVisible = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(rtaSaveBtnVisible) {
        public Boolean getValue() {
          return presentationModel.isRtaSaveBtnVisible();
        }
      };
      return new SimpleProperty(this, rtaSaveBtnVisible, getSet);
    }
    
    return null;
  }

  /**
   * The no-argument functions ignore the objects array. The one-argument functions cast
   * objects[0], so the caller must pass at least one argument of the declared type, or the call
   * throws. An unmatched descriptor returns null.
   */
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    if(methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        public Object call(Object... objects) {
          // deactivate's return value is passed back to the binding caller. The void methods below
          // return null instead.
          return presentationModel.deactivate();
        }
      };
    }
    if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        public Object call(Object... objects) {
          // objects[0] must be an Activable, as declared in eventMethods.
          presentationModel.unbindFromActivation((Activable)objects[0]);
          return null;
        }
      };
    }
    if(methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        public Object call(Object... objects) {
          return presentationModel.toString();
        }
      };
    }
    if(methodDescriptor.equals(createMethodDescriptor("onRtaSaveClick"))) {
      return new Function() {
        public Object call(Object... objects) {
          presentationModel.onRtaSaveClick();
          return null;
        }
      };
    }
    if(methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        public Object call(Object... objects) {
          presentationModel.onFlush();
          return null;
        }
      };
    }
    if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        public Object call(Object... objects) {
          presentationModel.bindToActivation((Activable)objects[0]);
          return null;
        }
      };
    }
    if(methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        public Object call(Object... objects) {
          presentationModel.onInit();
          return null;
        }
      };
    }
    if(methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        public Object call(Object... objects) {
          presentationModel.refreshData();
          return null;
        }
      };
    }
    if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        public Object call(Object... objects) {
          // objects[0] must be a Displayable, for example one of the wrappers from
          // DisplayableImplementations.
          presentationModel.removeElement((Displayable)objects[0]);
          return null;
        }
      };
    }
    return null;
  }

  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
}
