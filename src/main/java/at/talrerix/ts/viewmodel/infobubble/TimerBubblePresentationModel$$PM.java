/*
 * Exposes a TimerBubblePresentationModel to RoboBinding's binding layer by name. propertyNames and
 * eventMethods declare what a layout may bind. tryToCreateProperty and tryToCreateFunction turn
 * each declared name into a getter/setter or a callable that forwards to the wrapped model, and
 * the data-set and dependency hooks return nothing. The binding layer asks for the name sets first
 * and then creates accessors on demand, so each name in a set needs a matching branch below. The
 * only state is the wrapped model, which every accessor reads at call time rather than caching.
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

public class TimerBubblePresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Wrapped model that all getters, setters and functions below delegate to; it is also handed
	 * to the superclass constructor.
	 */
	public final TimerBubblePresentationModel presentationModel;
	
	public TimerBubblePresentationModel$$PM(TimerBubblePresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * A new set is built on each call; it must list the same ten names that tryToCreateProperty
	 * handles, since a listed name without a branch there yields null.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("active", "communicationId", "communicationTag", "context", "headerVisibility", "infoIcon", "infoIconDescription", "infoTitleColor", "infoTitleText", "infoTitleVisibility");
	}
	
  	/**
  	 * Empty because the model has no list-valued properties, which matches
  	 * tryToCreateDataSetProperty returning null.
  	 */
  	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}
	
  	/**
  	 * Eight bindable methods, each described by its name plus parameter types; tryToCreateFunction
  	 * rebuilds the same descriptors and matches them with equals, so a changed signature must be
  	 * changed in both places.
  	 */
  	public Set<MethodDescriptor> eventMethods() {
	  	return Sets.newHashSet(
	  		createMethodDescriptor("removeElement", Displayable.class),
	  		createMethodDescriptor("bindToActivation", Activable.class),
	  		createMethodDescriptor("onFlush"),
	  		createMethodDescriptor("deactivate"),
	  		createMethodDescriptor("unbindFromActivation", Activable.class),
	  		createMethodDescriptor("toString"),
	  		createMethodDescriptor("refreshData"),
	  		createMethodDescriptor("onInit")
  		);
	}
	
  	/**
  	 * Empty map, so no property is declared as derived from another and a change to one is not
  	 * tied to any other.
  	 */
  	public Map<String, Set<String>> propertyDependencies() {
		return Maps.newHashMap();
	}
	
  	/**
  	 * Checks the names one by one and returns on the first match, or null for a name that is not
  	 * listed. The last descriptor flag is true only for communicationTag and communicationId, the
  	 * two getters that also override setValue; all the others are read-only.
  	 */
  	public SimpleProperty tryToCreateProperty(String propertyName) {
	  	if (propertyName.equals("infoTitleVisibility")) {
	  		PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
	  		AbstractGetSet<Boolean> getter = new AbstractGetSet<Boolean>(descriptor) {
		  		public Boolean getValue() {
		  			// Called each time the binding reads the value, so it reflects the model at
		  			// that moment rather than at property creation.
		  			return presentationModel.isInfoTitleVisibility();
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("infoTitleText")) {
	  		PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
	  		AbstractGetSet<String> getter = new AbstractGetSet<String>(descriptor) {
		  		public String getValue() {
		  			return presentationModel.getInfoTitleText();
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("infoIcon")) {
	  		PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
	  		AbstractGetSet<Drawable> getter = new AbstractGetSet<Drawable>(descriptor) {
		  		public Drawable getValue() {
		  			return presentationModel.getInfoIcon();
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("communicationTag")) {
	  		// Writable, so a value bound from the view goes straight to setCommunicationTag.
	  		PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
	  		AbstractGetSet<String> getter = new AbstractGetSet<String>(descriptor) {
		  		public String getValue() {
		  			return presentationModel.getCommunicationTag();
		  		}
		  		public void setValue(String value) {
		  			presentationModel.setCommunicationTag(value);
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("headerVisibility")) {
	  		PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
	  		AbstractGetSet<Boolean> getter = new AbstractGetSet<Boolean>(descriptor) {
		  		public Boolean getValue() {
		  			return presentationModel.isHeaderVisibility();
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("infoIconDescription")) {
	  		PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
	  		AbstractGetSet<String> getter = new AbstractGetSet<String>(descriptor) {
		  		public String getValue() {
		  			return presentationModel.getInfoIconDescription();
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("context")) {
	  		PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
	  		AbstractGetSet<Context> getter = new AbstractGetSet<Context>(descriptor) {
		  		public Context getValue() {
		  			return presentationModel.getContext();
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("infoTitleColor")) {
	  		PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
	  		AbstractGetSet<Integer> getter = new AbstractGetSet<Integer>(descriptor) {
		  		public Integer getValue() {
		  			return presentationModel.getInfoTitleColor();
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("communicationId")) {
	  		// Writable; setValue unboxes into the model's int setter, so a null value would throw
	  		// NullPointerException.
	  		PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
	  		AbstractGetSet<Integer> getter = new AbstractGetSet<Integer>(descriptor) {
		  		public Integer getValue() {
		  			return presentationModel.getCommunicationId();
		  		}
		  		public void setValue(Integer value) {
		  			presentationModel.setCommunicationId(value);
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
	  	if (propertyName.equals("active")) {
	  		PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
	  		AbstractGetSet<Boolean> getter = new AbstractGetSet<Boolean>(descriptor) {
		  		public Boolean getValue() {
		  			return presentationModel.isActive();
		  		}
		  	};
		  	return new SimpleProperty(this, descriptor, getter);
	  	}
		return null;
	  }
	
 	/**
 	 * Returns a Function that forwards to the model, or null for a descriptor that is not listed.
 	 * Void methods are wrapped to return null, while deactivate and toString pass their result
 	 * through.
 	 */
 	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
	  	if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
	  		return new Function() {
		  		public Object call(Object... args) {
		  			// args[0] is cast without checks, so a call with no arguments or with a
		  			// non-Displayable first argument fails with an exception.
		  			presentationModel.removeElement((Displayable)args[0]);
		  			return null;
		  		}
		  	};
		}
	  	if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
	  		return new Function() {
		  		public Object call(Object... args) {
		  			presentationModel.bindToActivation((Activable)args[0]);
		  			return null;
		  		}
		  	};
		}
	  	if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
	  		return new Function() {
		  		public Object call(Object... args) {
		  			presentationModel.onFlush();
		  			return null;
		  		}
		  	};
		}
	  	if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
	  		return new Function() {
		  		public Object call(Object... args) {
		  			return presentationModel.deactivate();
		  		}
		  	};
		}
	  	if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
	  		return new Function() {
		  		public Object call(Object... args) {
		  			presentationModel.unbindFromActivation((Activable)args[0]);
		  			return null;
		  		}
		  	};
		}
	  	if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
	  		return new Function() {
		  		public Object call(Object... args) {
		  			return presentationModel.toString();
		  		}
		  	};
		}
	  	if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
	  		return new Function() {
		  		public Object call(Object... args) {
		  			presentationModel.refreshData();
		  			return null;
		  		}
		  	};
		}
	  	if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
	  		return new Function() {
		  		public Object call(Object... args) {
		  			presentationModel.onInit();
		  			return null;
		  		}
		  	};
		}
		return null;
	}
	
  	/**
  	 * Always null, consistent with the empty dataSetPropertyNames.
  	 */
  	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}
}
