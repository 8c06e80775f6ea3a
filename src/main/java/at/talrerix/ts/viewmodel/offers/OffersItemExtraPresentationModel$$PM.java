/*
 * Adapts OffersItemExtraPresentationModel to RoboBinding by exposing its bindable properties and
 * event methods under string names and method descriptors. The binder reads the name sets from
 * propertyNames, dataSetPropertyNames and eventMethods. It then asks tryToCreateProperty,
 * tryToCreateDataSetProperty or tryToCreateFunction for each item it needs, and gets null for
 * anything not handled. Every accessor and function calls straight through to the one wrapped
 * model held in the presentationModel field, so values are read fresh on each get and no state is
 * kept here. The names in the sets and the string or descriptor checks in the factory methods have
 * to be kept in step by hand.
 */
package at.talrerix.ts.viewmodel.offers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForElement;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.view.ClickEvent;

public class OffersItemExtraPresentationModel$$PM extends AbstractPresentationModelObject {

	/**
	 * The wrapped model, also handed to the superclass constructor; every getter, setter and
	 * function below calls through this reference, so a null model makes every binding fail with a
	 * NullPointerException.
	 */
	public final OffersItemExtraPresentationModel presentationModel;

	public OffersItemExtraPresentationModel$$PM(OffersItemExtraPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames() {
		// Lists the 24 simple property names, and each one has a matching branch in
		// tryToCreateProperty. A name added here without a branch there makes that lookup return
		// null. A new mutable set is built on every call.
		return Sets.newHashSet(
			"active",
			"checkMarkColor",
			"checkboxVisible",
			"checked",
			"context",
			"dynamicState",
			"itemIcon",
			"leftMargin",
			"maxDescriptionLines",
			"message",
			"oldPrice",
			"oldPriceVisible",
			"price",
			"priceHintVisible",
			"priceVisible",
			"reductionWarning",
			"registered",
			"specialNoteText",
			"surchargeText",
			"surchargeTextVisible",
			"title",
			"tripAdvisorButtonLabel",
			"tripAdvisorButtonVisibility",
			"validDateVisible"
		);
	}

	@Override
	public Set<String> dataSetPropertyNames() {
		// No list-style properties are exposed, which matches tryToCreateDataSetProperty always
		// returning null.
		return Sets.newHashSet(
		);
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Names the 14 model methods that bindings can call. A descriptor is the name plus its
		// parameter types, so onOfferClick is only found when it is asked for with exactly one
		// ClickEvent parameter. Each entry needs a check of the same shape in tryToCreateFunction.
		return Sets.newHashSet(
			createMethodDescriptor("refreshData"),
			createMethodDescriptor("deactivate"),
			createMethodDescriptor("onInit"),
			createMethodDescriptor("onFlush"),
			createMethodDescriptor("onOfferClick", ClickEvent.class),
			createMethodDescriptor("unbindFromActivation", Activable.class),
			createMethodDescriptor("onTripAdvisorButtonClick"),
			createMethodDescriptor("bindToActivation", Activable.class),
			createMethodDescriptor("handleClickWhenDisallowed"),
			createMethodDescriptor("createState"),
			createMethodDescriptor("canClickNow"),
			createMethodDescriptor("onScreenElementChanged"),
			createMethodDescriptor("toString"),
			createMethodDescriptor("removeElement", Displayable.class)
		);
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// Left empty, so no property is declared to depend on another. A change reported for one
		// property does not, through this map, cause message to be re-read, even though the model
		// builds its message text partly from price data.
		Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
		return propertyDependencies;
	}

	@Override
	public SimpleProperty tryToCreateProperty(final String propertyName) {
		// Matches the requested name against each exposed property in turn and builds a new
		// descriptor and accessor on every call. The two booleans passed to
		// createPropertyDescriptor mark the property as readable and writable. Most properties
		// here are read-only and override only getValue.
		if (propertyName.equals("oldPrice")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getOldPrice();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("maxDescriptionLines")) {
			// Boxes the model's line count as an Integer; because the property is read-only, a
			// binding cannot change it.
			PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getMaxDescriptionLines();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("oldPriceVisible")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isOldPriceVisible();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		// Exposes the model's Android Context as a read-only value, like any other property.
		if (propertyName.equals("context")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Context>(descriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("surchargeTextVisible")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isSurchargeTextVisible();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("surchargeText")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getSurchargeText();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("priceVisible")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isPriceVisible();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("registered")) {
			// Readable and writable: a binding that changes this value passes it to setRegistered,
			// and reads go to isRegistered.
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isRegistered();
				}
				@Override
				public void setValue(Boolean value) {
					presentationModel.setRegistered(value);
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		// The colour is carried as a boxed Integer and is read-only like the others.
		if (propertyName.equals("checkMarkColor")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getCheckMarkColor();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("reductionWarning")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isReductionWarning();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		// Always reads false, because the model's isValidDateVisible returns a constant.
		if (propertyName.equals("validDateVisible")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isValidDateVisible();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		// Boxes the model's int margin in pixels, which the model computes as 0 for the last row
		// and 12 dp for any other row.
		if (propertyName.equals("leftMargin")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getLeftMargin();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("dynamicState")) {
			// Write-only, since readable is false and writable is true. Only setValue is
			// overridden, so the binder can push a DynamicDataForElement into the model but cannot
			// read it back through this property.
			PropertyDescriptor descriptor = createPropertyDescriptor(DynamicDataForElement.class, propertyName, false, true);
			AbstractGetSet getSet = new AbstractGetSet<DynamicDataForElement>(descriptor) {
				@Override
				public void setValue(DynamicDataForElement value) {
					presentationModel.setDynamicState(value);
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
		// The value is a boxed android.view.View visibility constant, either View.VISIBLE or
		// View.GONE as chosen by the model. It suits a visibility attribute rather than a boolean
		// one.
		if (propertyName.equals("tripAdvisorButtonVisibility")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getTripAdvisorButtonVisibility();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		// Read-only Spanned. When the model reports the price as not visible but has dynamic price
		// data, that price appears in the message property instead.
		if (propertyName.equals("price")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getPrice();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("tripAdvisorButtonLabel")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
				@Override
				public String getValue() {
					return presentationModel.getTripAdvisorButtonLabel();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("message")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getMessage();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("specialNoteText")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getSpecialNoteText();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("priceHintVisible")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isPriceHintVisible();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("checkboxVisible")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isCheckboxVisible();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		// Returns whatever Drawable the model resolves at the moment it is read; nothing is cached
		// here.
		if (propertyName.equals("itemIcon")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Drawable>(descriptor) {
				@Override
				public Drawable getValue() {
					return presentationModel.getItemIcon();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("checked")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isChecked();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if (propertyName.equals("title")) {
			PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, descriptor, getSet);
		}

		// Reached for any name not listed above, including names that differ only in letter case,
		// because String.equals is case-sensitive.
		return null;
	}

	@Override
	public org.robobinding.function.Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// Each branch compares against a newly built descriptor, so both the method name and the
		// exact parameter types must match. The first match returns a new Function that wraps a
		// single call on the model.
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.refreshData();
					// Methods without a result return null to the binder; only deactivate,
					// createState, canClickNow and toString pass a value back.
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onOfferClick", ClickEvent.class))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					// Expects args[0] to be the ClickEvent. A call with no arguments throws
					// ArrayIndexOutOfBoundsException, and an argument of another type throws
					// ClassCastException.
					presentationModel.onOfferClick(
						(ClickEvent) args[0]
					);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					// Same single-argument rule as onOfferClick, here with an Activable.
					presentationModel.unbindFromActivation(
						(Activable) args[0]
					);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onTripAdvisorButtonClick"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onTripAdvisorButtonClick();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.bindToActivation(
						(Activable) args[0]
					);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("handleClickWhenDisallowed"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					// Shows the model's class-change dialog, whose confirm button removes the seat
					// reservation and replays the click.
					presentationModel.handleClickWhenDisallowed();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("createState"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					return presentationModel.createState();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("canClickNow"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					// Returns the model's click gate. For class-change extras this call may
					// consume the one-shot confirmation flag, so invoking it has a side effect.
					return presentationModel.canClickNow();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onScreenElementChanged"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onScreenElementChanged();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new org.robobinding.function.Function() {
				@Override
				public Object call(Object... args) {
					// Casts the single argument to Displayable before passing it on; the same
					// argument rule applies.
					presentationModel.removeElement(
						(Displayable) args[0]
					);
					return null;
				}
			};
		}

		// An unmatched descriptor, including a known name with different parameter types, yields
		// null.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
		// Always null, consistent with the empty dataSetPropertyNames set.
		return null;
	}

}
