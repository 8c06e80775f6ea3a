/*
 * Exposes a PaypalPaymentPresentationModel to RoboBinding by name. Views look up bindable property
 * names and event methods here. Properties are then built on demand in tryToCreateProperty, and
 * callable handlers in tryToCreateFunction. Every getter, setter and function forwards straight to
 * the single wrapped model held in presentationModel, so this class keeps no state of its own. The
 * name sets must stay in step with the if-chains below: a name listed here but not handled there
 * makes the matching tryTo method return null.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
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

public class PaypalPaymentPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Wrapped model that every accessor and function delegates to; the same instance is handed to
	 * the superclass in the constructor.
	 */
	public final PaypalPaymentPresentationModel presentationModel;

	public PaypalPaymentPresentationModel$$PM(PaypalPaymentPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames() {
		// Thirteen names, each matched by one branch in tryToCreateProperty; a new set is built on
		// every call, so callers may keep or alter it freely.
		return Sets.newHashSet("active", "bottomSeparatorMarginLeft", "context", "description", "descriptionString", "expanded", "formVisibility", "icon", "loadingVisibility", "methodVisibility", "paymentMethod", "title", "undoVisibility");
	}

	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty because no list-style properties are exposed, consistent with
		// tryToCreateDataSetProperty always returning null.
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Fifteen descriptors, each identified by method name plus parameter types; every one has
		// a matching branch in tryToCreateFunction, so adding a handler means editing both places
		// with identical signatures.
		return Sets.newHashSet(createMethodDescriptor("navigateToMissingElement"), createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class), createMethodDescriptor("onUndoClicked"), createMethodDescriptor("deactivate"), createMethodDescriptor("onError"), createMethodDescriptor("toString"), createMethodDescriptor("refreshData"), createMethodDescriptor("onPaymentMethodClicked"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("onCanceled"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onSuccess"));
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// Maps a property to the properties it is derived from, so a change notification for
		// expanded also refreshes the views bound to undoVisibility, description and
		// formVisibility.
		Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
		propertyDependencies.put("undoVisibility", Sets.newHashSet("expanded"));
		propertyDependencies.put("description", Sets.newHashSet("expanded"));
		propertyDependencies.put("formVisibility", Sets.newHashSet("expanded"));
		return propertyDependencies;
	}

	@SuppressWarnings({"unchecked", "rawtypes", "unused"})
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("paymentMethod")) {
			// The two flags mark the property readable and not writable, which is why only
			// getValue is overridden; the same pattern holds for every branch below.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<ExpandableMethodData>(propertyDescriptor) {
				@Override
				public ExpandableMethodData getValue() {
					return presentationModel.getPaymentMethod();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("descriptionString")) {
			// Write-only property (readable false, writable true), so only setValue is supplied
			// and a view can push text into the model but never read it back through this binding.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public void setValue(String value) {
					presentationModel.setDescriptionString(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("loadingVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isLoadingVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("active")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("undoVisibility")) {
			// Derived from expanded via propertyDependencies, so toggling expanded causes this
			// value to be re-read from the model.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getUndoVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("methodVisibility")) {
			// One of the two read-write properties; views can both show and change the visibility
			// value, and setValue passes the boxed Integer through unchanged.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getMethodVisibility();
				}

				@Override
				public void setValue(Integer value) {
					presentationModel.setMethodVisibility(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("context")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<android.content.Context>(propertyDescriptor) {
				@Override
				public android.content.Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("description")) {
			// Read-only Spanned so styled text reaches the view; it is re-read whenever expanded
			// changes, per propertyDependencies.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getDescription();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("expanded")) {
			// Read-write and the source for three dependent properties; for example setting it
			// from a view calls setExpanded, then undoVisibility, description and formVisibility
			// are refreshed.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isExpanded();
				}

				@Override
				public void setValue(Boolean value) {
					presentationModel.setExpanded(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Also refreshed on an expanded change, the third of the dependent properties.
		if (propertyName.equals("formVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getFormVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("bottomSeparatorMarginLeft")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getBottomSeparatorMarginLeft();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("title")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("icon")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getIcon();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Null tells the binding framework that this object does not provide the requested name.
		return null;
	}

	/**
	 * Matches the requested descriptor against each known method by equality, so both the name and
	 * the parameter type list must agree; for example a request for addShoppingCart with no
	 * parameters would fall through to null.
	 */
	@SuppressWarnings({"unused", "rawtypes"})
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// Each Function ignores its arguments unless the target takes a parameter, and returns
		// null unless the target produces a value.
		if (methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.navigateToMissingElement();
					return null;
				}
			};
		}
		// Casts the first argument to ShoppingCartResponse; an empty argument array throws
		// ArrayIndexOutOfBoundsException and a value of another type throws ClassCastException
		// before the model is reached.
		if (methodDescriptor.equals(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.addShoppingCart((ShoppingCartResponse) arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.onUndoClicked();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					// Unlike most handlers here, the model's return value is passed back to the
					// caller instead of null.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onError"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.onError();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					// Returns the wrapped model's string form rather than this wrapper's.
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onPaymentMethodClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.onPaymentMethodClicked();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					// Same single-argument cast rule as addShoppingCart, here with Displayable.
					presentationModel.removeElement((Displayable) arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					// Casts the first argument to Activable; pairs with bindToActivation further
					// down, which takes the same argument type.
					presentationModel.unbindFromActivation((Activable) arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onCanceled"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.onCanceled();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					// Counterpart of unbindFromActivation; both forward the same Activable
					// argument to the model.
					presentationModel.bindToActivation((Activable) arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onSuccess"))) {
			return new Function() {
				@Override
				public Object call(Object... arguments) {
					presentationModel.onSuccess();
					return null;
				}
			};
		}
		// Reached for any descriptor not listed in eventMethods, signalling that no handler exists
		// here.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// Always null, matching the empty set from dataSetPropertyNames.
		return null;
	}
}
