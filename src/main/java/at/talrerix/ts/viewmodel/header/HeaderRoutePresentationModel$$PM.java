/*
 * Exposes HeaderRoutePresentationModel to RoboBinding by name. The name and descriptor sets tell
 * the binder what may be bound, and the binder then asks tryToCreateProperty or
 * tryToCreateFunction for each one. Those methods walk an if-chain and return an object that
 * forwards to the wrapped model, or null when nothing matches. The sets and the if-chains
 * therefore have to list the same members. Property values are read from the model on every
 * getValue call, and only "bundle" can also be written.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;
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

import rx.Observable;
import rx.Subscription;

public class HeaderRoutePresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Every getter, setter and function built below calls through this instance, so it holds the
	 * model's live state and nothing is cached here.
	 */
	public final HeaderRoutePresentationModel presentationModel;

	public HeaderRoutePresentationModel$$PM(HeaderRoutePresentationModel presentationModel) {
		// The same model goes to the superclass as well, which keeps the framework's change
		// support tied to this object.
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames() {
		// Every name here has a matching branch in tryToCreateProperty. A name added here without
		// a branch makes that method return null for it.
		return Sets.newHashSet("active", "bundle", "compositionReady", "context", "date", "stationFrom", "stationTo");
	}

	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty, which agrees with tryToCreateDataSetProperty returning null for every name.
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
		// A descriptor is a method name plus its parameter types. Each one must be equal to the
		// descriptor built in the matching branch of tryToCreateFunction, because that method
		// matches with equals. For example, "removeElement" only matches when it carries
		// Displayable.class.
		return Sets.newHashSet(
			createMethodDescriptor("onDestroy"), 
			createMethodDescriptor("unbindFromActivation", Activable.class), 
			createMethodDescriptor("onFromBackstack"), 
			createMethodDescriptor("deactivate"), 
			createMethodDescriptor("onCompositionReady"), 
			createMethodDescriptor("removeElement", Displayable.class), 
			createMethodDescriptor("onPreloadData"), 
			createMethodDescriptor("onFlush"), 
			createMethodDescriptor("_compositionReady"), 
			createMethodDescriptor("compositionReady"), 
			createMethodDescriptor("onConnection"), 
			createMethodDescriptor("waitForCompositionReady", Observable.class), 
			createMethodDescriptor("onDeactivate"), 
			createMethodDescriptor("toString"), 
			createMethodDescriptor("onBundleChanged", Object.class), 
			createMethodDescriptor("refreshData"), 
			createMethodDescriptor("bindToComposition", Subscription.class), 
			createMethodDescriptor("bindToActivation", Activable.class), 
			createMethodDescriptor("onInit")
		);
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// No property is declared to depend on another, so a change fires only for the property
		// named. The model fires "date" itself when the selected offer changes.
		return Maps.newHashMap();
	}

	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("stationTo")) {
			// The two flags mark the property readable and not writable, so only getValue is
			// overridden.
			PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(descriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getStationTo();
				}
			};

			// The property pairs its descriptor with the getter. The binder reads through it, so a
			// new value shows only after a property change is fired.
			return new SimpleProperty(this, descriptor, getSet);
		}

		if (propertyName.equals("bundle")) {
			// Readable and writable, which is why this accessor overrides both getValue and
			// setValue.
			PropertyDescriptor descriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
			AbstractGetSet<Bundle> getSet = new AbstractGetSet<Bundle>(descriptor) {
				@Override
				public Bundle getValue() {
					return presentationModel.getBundle();
				}

				@Override
				public void setValue(Bundle newValue) {
					// Writes go straight to the model's setter.
					presentationModel.setBundle(newValue);
				}
			};

			return new SimpleProperty(this, descriptor, getSet);
		}

		if (propertyName.equals("context")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(descriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
			};

			return new SimpleProperty(this, descriptor, getSet);
		}

		if (propertyName.equals("active")) {
			// The model's boolean is boxed to Boolean to match the declared property type.
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};

			return new SimpleProperty(this, descriptor, getSet);
		}

		if (propertyName.equals("date")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(descriptor) {
				@Override
				public String getValue() {
					return presentationModel.getDate();
				}
			};

			return new SimpleProperty(this, descriptor, getSet);
		}

		if (propertyName.equals("stationFrom")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(descriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getStationFrom();
				}
			};

			return new SimpleProperty(this, descriptor, getSet);
		}

		if (propertyName.equals("compositionReady")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isCompositionReady();
				}
			};

			return new SimpleProperty(this, descriptor, getSet);
		}

		// Reached for any name not listed in propertyNames.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor descriptor) {
		// A fresh descriptor is built for each comparison, and the chain stops at the first equal
		// one.
		if (descriptor.equals(createMethodDescriptor("onDestroy"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onDestroy();
					// The model method is void, so the call result is null.
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// The caller must pass exactly one Activable argument. Otherwise the cast or
					// the index access throws.
					presentationModel.unbindFromActivation((Activable) params[0]);
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("onFromBackstack"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onFromBackstack();
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// Unlike most entries, this one returns the model method's result to the
					// caller.
					return presentationModel.deactivate();
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("onCompositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onCompositionReady();
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.removeElement((Displayable) params[0]);
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("onPreloadData"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onPreloadData();
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onFlush();
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("_compositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// This one also passes the model's return value back.
					return presentationModel._compositionReady();
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("compositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.compositionReady();
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("onConnection"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onConnection();
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// The single argument is cast to a raw Observable, and the model's return
					// value is handed back.
					return presentationModel.waitForCompositionReady((Observable) params[0]);
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("onDeactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onDeactivate();
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// The model's own toString result is returned to the caller.
					return presentationModel.toString();
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// The argument is passed uncast, and the model casts it to Bundle itself.
					presentationModel.onBundleChanged(params[0]);
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.refreshData();
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.bindToComposition((Subscription) params[0]);
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.bindToActivation((Activable) params[0]);
					return null;
				}
			};
		}

		if (descriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onInit();
					return null;
				}
			};
		}

		// Reached for any descriptor not listed in eventMethods.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// No data-set properties are declared, so there is never anything to build.
		return null;
	}
}
