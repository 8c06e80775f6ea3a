/*
 * Exposes a HeaderConnectionPresentationModel to RoboBinding by name. It declares which property
 * names and event method signatures can be bound, then builds on request a property wrapper or a
 * callable function that forwards to the wrapped model. Binding first checks a name against
 * propertyNames or eventMethods, then asks tryToCreateProperty or tryToCreateFunction, and each of
 * these returns null for a name it does not match. The only state is the wrapped model, which is
 * also handed to the superclass; no data-set properties and no property dependencies are declared.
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

public class HeaderConnectionPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Every getter, setter and function closure below reads this field when it runs, so bound
	 * values reflect the model's current state rather than a snapshot taken at creation.
	 */
	public final HeaderConnectionPresentationModel presentationModel;

	public HeaderConnectionPresentationModel$$PM(HeaderConnectionPresentationModel presentationModel) {
		// The superclass gets the same instance as the field, so framework-side handling and the
		// closures below act on one model object.
		super(presentationModel);
		
		this.presentationModel = presentationModel;
		
	}

	@Override
	public Set<String> propertyNames() {
		// Every name here has a matching branch in tryToCreateProperty; adding a name without a
		// branch there makes its creation return null. A new set is built on each call.
		return Sets.newHashSet("active", "bundle", "compositionReady", "context", "date", "reductionHintVisible", "stationFrom", "stationTo", "timeFrom", "timeTo");
	}

	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty, which agrees with tryToCreateDataSetProperty returning null for every name.
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
		// matches by equality against freshly built descriptors, so both places must use identical
		// types, e.g. "bindToActivation" with Activable.class or "onBundleChanged" with
		// Object.class.
		return Sets.newHashSet(createMethodDescriptor("onDestroy"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("onConnection"), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("compositionReady"), createMethodDescriptor("onFlush"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("_compositionReady"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("refreshData"), createMethodDescriptor("toString"));
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// No property is declared to change when another does; views pick up new values only when
		// the model itself triggers a refresh.
		return Maps.newHashMap();
	}

	/**
	 * Tests the name against each known property in turn and returns a new SimpleProperty on the
	 * first match. The two boolean flags in each descriptor agree with its getSet: only "bundle"
	 * passes true for both and also overrides setValue, while every other property is read-only.
	 */
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("timeTo")) {
			PropertyDescriptor property = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			// Only getValue is overridden, so this property can be read but not set from the view.
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(property) {
					public Spanned getValue() {
						return presentationModel.getTimeTo();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("bundle")) {
			// The single writable property; a value pushed from the view goes straight to
			// setBundle on the model.
			PropertyDescriptor property = createPropertyDescriptor(Bundle.class, propertyName, true, true);
			AbstractGetSet<Bundle> getSet = new AbstractGetSet<Bundle>(property) {
					public Bundle getValue() {
						return presentationModel.getBundle();
					}
					public void setValue(Bundle newValue) {
						presentationModel.setBundle(newValue);
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("date")) {
			PropertyDescriptor property = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(property) {
					public String getValue() {
						return presentationModel.getDate();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("active")) {
			PropertyDescriptor property = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(property) {
					public Boolean getValue() {
						return presentationModel.isActive();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("timeFrom")) {
			PropertyDescriptor property = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(property) {
					public Spanned getValue() {
						return presentationModel.getTimeFrom();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("compositionReady")) {
			PropertyDescriptor property = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(property) {
					public Boolean getValue() {
						return presentationModel.isCompositionReady();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("reductionHintVisible")) {
			PropertyDescriptor property = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(property) {
					public Boolean getValue() {
						return presentationModel.isReductionHintVisible();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("context")) {
			PropertyDescriptor property = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(property) {
					public Context getValue() {
						return presentationModel.getContext();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("stationFrom")) {
			PropertyDescriptor property = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(property) {
					public Spanned getValue() {
						return presentationModel.getStationFrom();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		if (propertyName.equals("stationTo")) {
			PropertyDescriptor property = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(property) {
					public Spanned getValue() {
						return presentationModel.getStationTo();
					}
			};
			return new SimpleProperty(this, property, getSet);
		}
		// An unknown name yields null rather than an exception.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// Each branch builds a new descriptor and compares it by equality; all names in
		// eventMethods are distinct, so at most one branch can match.
		if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onDestroy();
					// Void model methods are reported to the caller as a null result.
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// args[0] is cast without a check, so a call with no arguments or with an
					// argument that is not an Activable throws at run time.
					presentationModel.bindToActivation((Activable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onFromBackstack();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Unlike most branches, the model's return value is passed back to the caller.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// The argument is cast to the raw Observable type, and whatever the model
					// returns is handed back.
					return presentationModel.waitForCompositionReady((Observable) args[0]);
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onConnection"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onConnection();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onPreloadData();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Passed through uncast; the model's onBundleChanged does its own cast to
					// Bundle.
					presentationModel.onBundleChanged(args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onCompositionReady();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.compositionReady();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Cast without a check, like the other single-argument branches.
					presentationModel.removeElement((Displayable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// The model's result is passed back unchanged.
					return presentationModel._compositionReady();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.unbindFromActivation((Activable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Cast to Subscription without a check before delegating.
					presentationModel.bindToComposition((Subscription) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Returns the wrapped model's string form, not this wrapper's.
					return presentationModel.toString();
				}
			};
		}
		// A descriptor that matches no branch yields null.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// Always null, since dataSetPropertyNames is empty.
		return null;
	}

}
