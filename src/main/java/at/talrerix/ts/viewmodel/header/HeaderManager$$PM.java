/*
 * Exposes a HeaderManager to RoboBinding's data binding by publishing its bindable property and
 * event-method names and, on request, building accessor objects that forward to it. The binder
 * reads propertyNames, dataSetPropertyNames and eventMethods, then asks tryToCreateProperty or
 * tryToCreateFunction for each name it needs. Each lookup walks an if-else chain and returns null
 * for a name it does not know. Every accessor and function reads or calls the one shared
 * presentationModel field, so all act on the same HeaderManager, and only the bundle property can
 * be written back.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;

import at.talrerix.ts.fragment.HeaderFragment;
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

/**
 * Maps names to members of one HeaderManager; the name sets it publishes must stay in step with
 * the branches of the two tryToCreate methods, or a listed name resolves to null.
 */
public class HeaderManager$$PM extends AbstractPresentationModelObject {

	/**
	 * Target of every getter, setter and function built below; final, so it stays the same object
	 * for the wrapper's lifetime, and it is also handed to the superclass.
	 */
	public final HeaderManager presentationModel;

	public HeaderManager$$PM(final HeaderManager presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * Seven names, one per branch of tryToCreateProperty; a fresh HashSet on each call, so a
	 * caller may change it without affecting later calls.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("parentFragment", "travelerMeShown", "bundle", "actualComposition", "compositionReady", "context", "active");
	}

	/**
	 * Empty, matching tryToCreateDataSetProperty, which returns null for every name.
	 */
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	/**
	 * Each descriptor pairs a method name with its parameter types, so bindToActivation is found
	 * only when asked for with exactly one Activable parameter. These 24 entries match the 24
	 * branches of tryToCreateFunction one for one. compositionReady appears here as a no-argument
	 * method and also in propertyNames, since properties and methods are looked up separately.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("init"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onInit"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("deactivate"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onDeactivate"), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("clearElements"), createMethodDescriptor("dumpJson"), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("toString"), createMethodDescriptor("toggleOffCanvas"), createMethodDescriptor("onFlush"), createMethodDescriptor("removeGraphicalReservation"), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("onPreloadData"), createMethodDescriptor("compositionReady"), createMethodDescriptor("dump"), createMethodDescriptor("onDestroy"));
	}

	/**
	 * Returns an empty map, so no property is declared as derived from another and a change to one
	 * property marks no other as changed.
	 */
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}

	/**
	 * Builds a read-only accessor for each known name except bundle, whose descriptor is created
	 * writable and whose accessor adds setValue. Each call makes a new descriptor and a new
	 * anonymous getter, so nothing is cached between lookups.
	 */
	@SuppressWarnings("unchecked")
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("parentFragment")) {
			// The two booleans mark the property readable but not writable, which agrees with the
			// getter-only accessor below.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(HeaderFragment.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<HeaderFragment>(propertyDescriptor) {
				public HeaderFragment getValue() {
					return presentationModel.getParentFragment();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("travelerMeShown")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isTravelerMeShown();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("bundle")) {
			// Readable and writable; the only two-way property, so a view bound to bundle can push
			// a new Bundle into the model through setValue.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
				public Bundle getValue() {
					return presentationModel.getBundle();
				}

				// Passes the bound value straight to setBundle; any reaction to the new bundle
				// happens inside HeaderManager.
				public void setValue(Bundle value) {
					presentationModel.setBundle(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("actualComposition")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getActualComposition();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("compositionReady")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isCompositionReady();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("context")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("active")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Unknown names fall through to null rather than throwing.
		return null;
	}

	/**
	 * Compares the requested descriptor for equality with one freshly built descriptor per branch,
	 * in order, until one matches; an unknown descriptor is compared with all 24 before null is
	 * returned.
	 */
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("init"))) {
			return new Function() {
				// Methods with no result are wrapped so that call returns null; methods with a
				// result, such as _compositionReady or dumpJson, have it passed back as the call's
				// return value.
				public Object call(Object... values) {
					presentationModel.init();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				public Object call(Object... values) {
					// The caller must pass at least one argument in values, an Activable; the
					// first element is cast and used, and any extra elements are ignored.
					presentationModel.bindToActivation((Activable) values[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.onCompositionReady();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.onInit();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
			return new Function() {
				public Object call(Object... values) {
					// Returns whatever _compositionReady yields instead of null, unlike the
					// wrappers around methods with no result.
					return presentationModel._compositionReady();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				public Object call(Object... values) {
					return presentationModel.deactivate();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.unbindFromActivation((Activable) values[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.onDeactivate();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
			return new Function() {
				public Object call(Object... values) {
					// Uses values[0] without a cast, since the descriptor declares the parameter
					// as Object.
					presentationModel.onBundleChanged(values[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("clearElements"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.clearElements();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("dumpJson"))) {
			return new Function() {
				public Object call(Object... values) {
					return presentationModel.dumpJson();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.bindToComposition((Subscription) values[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.removeElement((Displayable) values[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.refreshData();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				public Object call(Object... values) {
					return presentationModel.toString();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("toggleOffCanvas"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.toggleOffCanvas();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.onFlush();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("removeGraphicalReservation"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.removeGraphicalReservation();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.onFromBackstack();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
			return new Function() {
				public Object call(Object... values) {
					// Casts the first argument to a raw Observable and returns the model's result,
					// so the caller gets back whatever waitForCompositionReady produces for that
					// stream.
					return presentationModel.waitForCompositionReady((Observable) values[0]);
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.onPreloadData();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.compositionReady();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("dump"))) {
			return new Function() {
				public Object call(Object... values) {
					return presentationModel.dump();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
			return new Function() {
				public Object call(Object... values) {
					presentationModel.onDestroy();
					return null;
				}
			};
		}
		// Reached when no descriptor matches, including a known name asked for with different
		// parameter types.
		return null;
	}

	/**
	 * No data-set properties exist, so every name yields null.
	 */
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}
}
