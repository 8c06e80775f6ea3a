/*
 * Exposes a TrafficItemPresentationModel to RoboBinding through lookups by name. The binding layer
 * reads propertyNames and eventMethods, then asks tryToCreateProperty or tryToCreateFunction for
 * each entry it binds. Every property is read-only and reads through to the model on each access,
 * so values follow the model's current data item. No data-set properties or property dependencies
 * are declared.
 */
package at.talrerix.ts.viewmodel.displayables;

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

/**
 * One adapter per model; all getters and functions built here close over that one instance.
 */
public class TrafficItemPresentationModel$$PM extends AbstractPresentationModelObject {
	public final TrafficItemPresentationModel presentationModel;
	public TrafficItemPresentationModel$$PM(TrafficItemPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	@Override
	public Set<String> propertyNames() {
		// Must match the string checks in tryToCreateProperty; "bgColor", "url" and "desc" are the
		// values the model derives from the traffic item.
		return Sets.newHashSet("active", "bgColor", "context", "desc", "url");
	}
	
	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}
	
	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Descriptors are compared with equals in tryToCreateFunction, so a name or parameter type
		// changed here must be changed there as well.
		return Sets.newHashSet(createMethodDescriptor("refreshData"), createMethodDescriptor("onInit"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("onClicked"), createMethodDescriptor("toString"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onFlush"));
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// Empty: no property is declared to depend on another.
		return Maps.newHashMap();
	}
	
	/**
	 * Tests propertyName against each name in turn and returns a SimpleProperty whose getter calls
	 * the model on every read; writable is false for all five, and no setValue is overridden.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("bgColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					// The model maps the item's state to a color, so this value changes whenever
					// the state does.
					return  presentationModel.getBgColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("url")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					// Returns the model's shortened path, not the item's full URL.
					return  presentationModel.getUrl();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("active")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return  presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("desc")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return  presentationModel.getDesc();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("context")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue() {
					return  presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Unknown names give null, meaning no such property.
		return null;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		
		// Always null, matching the empty dataSetPropertyNames.
		return null;
	}
	
	/**
	 * Rebuilds each known descriptor and compares it with the one asked for; the Function returned
	 * forwards to the model and gives null for void methods.
	 */
	@Override
	public Function tryToCreateFunction(MethodDescriptor descriptor) {
		if (descriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Casts args[0] without a check, so exactly one Activable must be passed.
					presentationModel.unbindFromActivation((Activable) args[0]);
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Passes deactivate's result back instead of null.
					return presentationModel.deactivate();
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("onClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onClicked();
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Returns the model's string to the caller.
					return presentationModel.toString();
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.removeElement((Displayable) args[0]);
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.bindToActivation((Activable) args[0]);
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		
		// A descriptor that matches none of the above yields null.
		return null;
	}
}
