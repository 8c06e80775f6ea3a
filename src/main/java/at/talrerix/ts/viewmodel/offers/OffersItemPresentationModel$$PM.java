/*
 * Exposes an OffersItemPresentationModel to RoboBinding by name. It first lists the bindable
 * property names and event methods. On request it builds a SimpleProperty or Function that
 * forwards to the wrapped model. Lookups run through a chain of if-blocks that compare strings or
 * MethodDescriptors, and any name that matches no block falls through to null. Every accessor and
 * function reads the shared presentationModel field on each call, so no value is held here. The
 * names announced by propertyNames and eventMethods must stay in step with the branches in
 * tryToCreateProperty and tryToCreateFunction.
 */
package at.talrerix.ts.viewmodel.offers;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForElement;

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

public class OffersItemPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * The model goes to the superclass and is also kept in a field typed as
	 * OffersItemPresentationModel. The anonymous getters and functions below use that field to
	 * call model-specific methods without a cast.
	 */
	public OffersItemPresentationModel$$PM(OffersItemPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames() {
		// Each name here needs a matching branch in tryToCreateProperty, or that method returns
		// null for it. Because the set is a HashSet, its iteration order is not defined.
		// "dynamicState" is the only name that can be written but not read.
		return Sets.newHashSet("active", "checkMarkColor", "checkboxVisible", "checked", "context", "dynamicState", "maxDescriptionLines", "message", "oldPrice", "oldPriceVisible", "price", "priceHintVisible", "priceVisible", "reductionWarning", "registered", "specialNoteText", "surchargeText", "surchargeTextVisible");
	}
	
	@Override
	public Set<String> dataSetPropertyNames() {
		// No list-backed properties are declared, which matches tryToCreateDataSetProperty always
		// returning null.
		return Sets.newHashSet();
	}
	
	@Override
	public Set<MethodDescriptor> eventMethods() {
		// A descriptor is the method name together with its parameter types. Each one must equal a
		// descriptor built in tryToCreateFunction, or no Function is found for it.
		return Sets.newHashSet(createMethodDescriptor("refreshData"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("toString"), createMethodDescriptor("createState"), createMethodDescriptor("handleClickWhenDisallowed"), createMethodDescriptor("onScreenElementChanged"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("onOfferClick", ClickEvent.class), createMethodDescriptor("onInit"), createMethodDescriptor("canClickNow"));
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// The map is empty, so no property declares other properties it depends on.
		return Maps.newHashMap();
	}

	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {	
		// In each branch, the two boolean flags given to createPropertyDescriptor mark the
		// property as readable and writable. The getters and setters each branch supplies follow
		// those flags.
		if (propertyName.equals("reductionWarning")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isReductionWarning();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("oldPriceVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isOldPriceVisible();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("registered")) {
			// "registered" is readable and writable, so it is the only property here that
			// overrides both getValue and setValue, which allows two-way binding.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isRegistered();
				}
				@Override
				public void setValue(Boolean value) {
					presentationModel.setRegistered(value);
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("active")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("dynamicState")) {
			// Marked writable but not readable, so only setValue is overridden and the view can
			// only push a DynamicDataForElement into the model.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DynamicDataForElement.class, propertyName, false, true);
			AbstractGetSet<DynamicDataForElement> getSet = new AbstractGetSet<DynamicDataForElement>(propertyDescriptor) {				
				@Override
				public void setValue(DynamicDataForElement value) {
					presentationModel.setDynamicState(value);
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("context")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("oldPrice")) {
			// Text values are exposed as Spanned so that formatting markup reaches the bound text
			// views.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getOldPrice();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("price")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getPrice();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("surchargeText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getSurchargeText();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("checkMarkColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getCheckMarkColor();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("checked")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isChecked();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("specialNoteText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getSpecialNoteText();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("priceHintVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isPriceHintVisible();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("surchargeTextVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isSurchargeTextVisible();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("maxDescriptionLines")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getMaxDescriptionLines();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("priceVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isPriceVisible();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("checkboxVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isCheckboxVisible();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("message")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getMessage();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		// Reached for any name without a branch, for example a misspelled or unlisted property.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {	
		// A fresh descriptor is built for each comparison, and equals checks both the name and the
		// parameter types. A call to "unbindFromActivation" with no parameters would therefore not
		// match the one-parameter branch below.
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					presentationModel.refreshData();
					// The model method returns void, so call returns null to the caller.
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					// args[0] is cast to Activable. An argument of another type throws
					// ClassCastException, and an empty args array throws
					// ArrayIndexOutOfBoundsException.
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

		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					presentationModel.removeElement((Displayable) args[0]);
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					// Unlike the void handlers, this branch passes back the value the model
					// returns. The createState, deactivate and canClickNow branches do the same.
					return presentationModel.toString();
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("createState"))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					return presentationModel.createState();
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("handleClickWhenDisallowed"))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					presentationModel.handleClickWhenDisallowed();
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("onScreenElementChanged"))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					presentationModel.onScreenElementChanged();
					return null;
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

		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					return presentationModel.deactivate();
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("onOfferClick", ClickEvent.class))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					// The ClickEvent from the bound view is cast from args[0] and passed on
					// unchanged.
					presentationModel.onOfferClick((ClickEvent) args[0]);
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

		if (methodDescriptor.equals(createMethodDescriptor("canClickNow"))) {
			return new Function() {
				
				@Override
				public Object call(Object... args) {
					return presentationModel.canClickNow();
				}
			};
		}

		// Reached for any descriptor not announced by eventMethods, or announced with different
		// parameter types.
		return null;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// Always returns null, which matches the empty dataSetPropertyNames.
		return null;
	}

	/**
	 * Set once in the constructor. Every anonymous getter, setter and function above reads this
	 * same instance.
	 */
	public final OffersItemPresentationModel presentationModel;
}
