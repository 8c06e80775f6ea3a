/*
 * Exposes a HeaderShoppingCartPresentationModel to RoboBinding views through lookups by name. The
 * binding layer reads the name sets to learn what can be bound. It then asks tryToCreateProperty
 * for each property name and tryToCreateFunction for each event descriptor. Each property or
 * function it gets back forwards straight to the wrapped model, so this class holds no state of
 * its own beyond that reference. The names listed in the sets must match the branches in the two
 * factory methods, or a listed name resolves to null.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;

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

public class HeaderShoppingCartPresentationModel$$PM extends AbstractPresentationModelObject {
	
	/**
	 * Every getter, setter and Function built here reads or calls through this one instance, so
	 * values are always read live from the model and never cached.
	 */
	public final HeaderShoppingCartPresentationModel presentationModel;
	
	/**
	 * The same model goes both to the superclass and to the field, so the base class and the
	 * accessors below see the same object.
	 */
	public HeaderShoppingCartPresentationModel$$PM(final HeaderShoppingCartPresentationModel $presentationModel) {
		super($presentationModel);
		 
		presentationModel = $presentationModel;
	}
	
	/**
	 * Holds all seven bindable property names, and each one has a matching branch in
	 * tryToCreateProperty. Note that "compositionReady" is both a property here, read through
	 * isCompositionReady, and an event method that calls compositionReady().
	 */
	@Override
	public Set<String> propertyNames() {
		return Sets.newHashSet(
			"active",
			"bundle",
			"compositionReady",
			"context",
			"itemsCounterText",
			"loading",
			"shoppingCartVisibility"
		);
	}
	
	/**
	 * The set is empty, so there are no list-style properties and tryToCreateDataSetProperty can
	 * simply return null.
	 */
	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet(
				
		);
	}
	
	/**
	 * Each descriptor pairs a name with its parameter types. Overloads are told apart by those
	 * types, so binding "bindToActivation" with no argument would not match the single-argument
	 * entry.
	 */
	@Override 
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet( 
			createMethodDescriptor("unbindFromActivation", Activable.class),
			createMethodDescriptor("onFlush"),
			createMethodDescriptor("onActionClicked"),
			createMethodDescriptor("onDestroy"),
			createMethodDescriptor("refreshData"),
			createMethodDescriptor("deactivate"),
			createMethodDescriptor("bindToActivation", Activable.class),
			createMethodDescriptor("onInit"),
			createMethodDescriptor("onPreloadData"),
			createMethodDescriptor("compositionReady"),
			createMethodDescriptor("onFromBackstack"),
			createMethodDescriptor("onCompositionReady"),
			createMethodDescriptor("bindToComposition", Subscription.class),
			createMethodDescriptor("waitForCompositionReady", Observable.class),
			createMethodDescriptor("removeElement", Displayable.class),
			createMethodDescriptor("onDeactivate"),
			createMethodDescriptor("onBundleChanged", Object.class),
			createMethodDescriptor("_compositionReady"),
			createMethodDescriptor("toString")
		);
	}
	
	/**
	 * No dependencies are declared, so a change to one property never marks another as changed.
	 * The model instead refreshes the whole binding by itself, for example after cart updates.
	 */
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		return Maps.newHashMap(
				
		);
	}
	
	/**
	 * Works by a linear chain of string comparisons. Each match builds a fresh descriptor and an
	 * anonymous AbstractGetSet whose getValue calls the model getter on every read.
	 */
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("context")) {
			// The flags passed here are true, false, and no setValue is overridden, so "context"
			// and the Boolean properties that follow can be read but not written.
			PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Context>(descriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("itemsCounterText")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
				@Override
				public String getValue() {
					return presentationModel.getItemsCounterText();
				}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("active")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("shoppingCartVisibility")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isShoppingCartVisibility();
				}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("compositionReady")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isCompositionReady();
				}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("bundle")) {
			// "bundle" is the only property that passes true as the last flag and also overrides
			// setValue, which makes it the only two-way property. A view write becomes
			// presentationModel.setBundle(value).
			PropertyDescriptor descriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Bundle>(descriptor) {
				@Override
				public Bundle getValue() {
					return presentationModel.getBundle();
				}
				@Override
				public void setValue(Bundle value) {
					presentationModel.setBundle(value);
				}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("loading")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isLoading();
				}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		
		// An unknown name gives null rather than an exception, so the caller must handle a missing
		// property.
		return null;
	}
	
	/**
	 * Matches by building a new descriptor for each candidate and comparing it with equals. This
	 * relies on MethodDescriptor equality by name and parameter types, not identity. There are
	 * nineteen branches, one per entry in eventMethods.
	 */
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					// Single-argument functions cast args[0] to the declared type. The caller must
					// pass exactly one argument of that type, or the call throws
					// ArrayIndexOutOfBoundsException or ClassCastException.
					presentationModel.unbindFromActivation((Activable) args[0]);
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
		if (methodDescriptor.equals(createMethodDescriptor("onActionClicked"))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					presentationModel.onActionClicked();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					presentationModel.onDestroy();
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
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					// Unlike the void handlers above, which return null, this one hands the
					// model's return value back to the binding layer.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					presentationModel.bindToActivation((Activable) args[0]);
					return null;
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
		if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					presentationModel.onPreloadData();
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
		if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					presentationModel.onFromBackstack();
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
		if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					presentationModel.bindToComposition((Subscription) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					// The result of waitForCompositionReady is passed back, and the raw Observable
					// cast keeps the element type unchecked.
					return presentationModel.waitForCompositionReady((Observable) args[0]);
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					presentationModel.removeElement((Displayable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					presentationModel.onDeactivate();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					// The Object cast is a no-op, so any value, including null, reaches
					// onBundleChanged.
					presentationModel.onBundleChanged((Object) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					return presentationModel._compositionReady();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
			 	@Override
				public Object call(Object... args) {
					return presentationModel.toString();
				}
			};
		}
		
		// A descriptor that is not among the nineteen gives null.
		return null;
	}
	
	/**
	 * Always null, in line with the empty dataSetPropertyNames.
	 */
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}
	
}
