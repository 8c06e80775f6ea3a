/*
 * Adapts an offer-item presentation model to RoboBinding so layout bindings can reach its values
 * and handlers by name. RoboBinding first asks for the name sets: propertyNames,
 * dataSetPropertyNames and eventMethods. It also asks propertyDependencies which values must be
 * refreshed together. Only when a binding asks for a specific name does it call
 * tryToCreateProperty or tryToCreateFunction, and the matching branch builds an accessor or
 * callable. That accessor forwards every read, write or call straight to the one shared
 * presentationModel instance, so nothing is cached here. A name must appear both in its declared
 * set and in a creation branch to be usable.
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

import org.joda.time.DateTime;
import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.view.ClickEvent;

/**
 * Every property, event and function object built by this class holds a reference back to it or to
 * the same presentationModel, so all bindings for one list item act on one underlying model.
 */
public class OffersItemTouristExtraPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * All getters, setters and functions below read this field when they run, not when they are
	 * built, so bound views always see the model's current state.
	 */
	public final OffersItemTouristExtraPresentationModel presentationModel;

	public OffersItemTouristExtraPresentationModel$$PM(
			OffersItemTouristExtraPresentationModel presentationModel) {
		// The same instance goes to the base class and into the field, so the base class and the
		// accessors defined here act on one object.
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * Declares all 35 bindable single-value properties. Each name here has exactly one matching
	 * branch in tryToCreateProperty, and a maintainer adding a property must add both or the
	 * lookup falls through to null. A HashSet is used, so order is irrelevant and a duplicated
	 * name would simply collapse into one entry.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("active", "calendarState01", "calendarState02", 
				"calendarState03", "calendarState04", "checkMarkColor", "checkboxVisible", "checked", "context", "dayDate01", 
				"dayDate02", "dayDate03", "dayDate04", "dynamicState", "expanded", 
				"expandingIcon", "itemIcon", "maxDescriptionLines", "message", "oldPrice", 
				"oldPriceVisible", "price", "priceHintVisible", "priceVisible", "reductionWarning", 
				"registered", "relevantReductions", "relevantReductionsVisible", "specialNoteText", 
				"surchargeText", "surchargeTextVisible", "title", "validDateSelectionVisible", 
				"validDateText", "validDateVisible");
	}

	/**
	 * No list-style properties are exposed, which matches tryToCreateDataSetProperty always
	 * returning null.
	 */
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	/**
	 * Lists every callable exposed to bindings as a name plus parameter types. Each entry has a
	 * matching branch in tryToCreateFunction. The parameter types matter for matching:
	 * onOfferClick is only found when requested with ClickEvent as its single parameter, and
	 * removeElement, bindToActivation and unbindFromActivation likewise need their argument types.
	 * Entries such as canClickNow, createState and toString return values as well as acting as
	 * handlers.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("deactivate"),
			createMethodDescriptor("onOfferClick", ClickEvent.class),
			createMethodDescriptor("onDay03Clicked"),
			createMethodDescriptor("onExpandClicked"),
			createMethodDescriptor("refreshData"),
			createMethodDescriptor("onScreenElementChanged"),
			createMethodDescriptor("onInit"),
			createMethodDescriptor("canClickNow"),
			createMethodDescriptor("toString"),
			createMethodDescriptor("createState"),
			createMethodDescriptor("onDay04Clicked"),
			createMethodDescriptor("handleClickWhenDisallowed"),
			createMethodDescriptor("onDay01Clicked"),
			createMethodDescriptor("removeElement", Displayable.class),
			createMethodDescriptor("onDay02Clicked"),
			createMethodDescriptor("onFlush"),
			createMethodDescriptor("bindToActivation", Activable.class),
			createMethodDescriptor("unbindFromActivation", Activable.class));
	}

	/**
	 * Maps a property to the properties its value is derived from. When a change is reported for a
	 * source property, RoboBinding also refreshes the properties that depend on it, so those
	 * dependent values need no change notices of their own.
	 */
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		// expandingIcon is computed from expanded. For example, a view toggling expanded through
		// its setter causes views bound to expandingIcon to re-read getExpandingIcon, so the icon
		// follows the expanded state.
		dependencies.put("expandingIcon", Sets.newHashSet("expanded"));
		// maxDescriptionLines is tied to checked, so a change to checked makes bound views
		// re-query getMaxDescriptionLines as well.
		dependencies.put("maxDescriptionLines", Sets.newHashSet("checked"));
		
		// A fresh map is built on each call, so callers may modify it without affecting later
		// calls.
		return dependencies;
	}

	/**
	 * Builds the accessor for one named property by checking string equality branch by branch. Any
	 * name not handled falls through to a null return. Each descriptor is created with its Java
	 * type, its name, a readable flag and a writable flag. The anonymous AbstractGetSet then
	 * overrides only getValue, only setValue, or both, to match those flags.
	 */
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if(propertyName.equals("validDateSelectionVisible") ) {
			// Read-only Boolean: the flags are true, false, and only getValue is overridden, so
			// views can display it but cannot write it back.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "validDateSelectionVisible", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isValidDateSelectionVisible();
				}
			};
			// The SimpleProperty couples this object, the descriptor and the get/set pair; the
			// getter runs on every read, so the value is never stored here.
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("oldPrice") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "oldPrice", true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getOldPrice();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("reductionWarning") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "reductionWarning", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isReductionWarning();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("checked") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "checked", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isChecked();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("checkboxVisible") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "checkboxVisible", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isCheckboxVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("specialNoteText") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "specialNoteText", true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getSpecialNoteText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("price") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "price", true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getPrice();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("dayDate03") ) {
			// DateTime comes from Joda-Time, so the bound view must accept that type rather than a
			// java.util date.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, "dayDate03", true, false);
			AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {
				public DateTime getValue() {
					return presentationModel.getDayDate03();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("itemIcon") ) {
			// Drawable values are handed to the view as returned by the model; this class neither
			// loads nor holds images itself.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, "itemIcon", true, false);
			AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
				public Drawable getValue() {
					return presentationModel.getItemIcon();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("expandingIcon") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, "expandingIcon", true, false);
			AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
				public Drawable getValue() {
					return presentationModel.getExpandingIcon();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("oldPriceVisible") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "oldPriceVisible", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isOldPriceVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("dayDate02") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, "dayDate02", true, false);
			AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {
				public DateTime getValue() {
					return presentationModel.getDayDate02();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("calendarState02") ) {
			// The four calendarState values are plain Integers read live from the model. They
			// follow the same pattern as the dayDate properties numbered 01 to 04.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "calendarState02", true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getCalendarState02();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("calendarState01") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "calendarState01", true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getCalendarState01();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("expanded") ) {
			// One of the two-way properties: both flags are true, and both getValue and setValue
			// are overridden. A view change therefore writes through to the model, and a model
			// change is read back.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "expanded", true, true);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isExpanded();
				}
				// Receives the boxed Boolean from the view and passes it to setExpanded. Through
				// the dependency declared above, this also leads to expandingIcon being refreshed
				// when the change is reported.
				public void setValue(Boolean value) {
					presentationModel.setExpanded(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("priceHintVisible") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "priceHintVisible", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isPriceHintVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("message") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "message", true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getMessage();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("calendarState04") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "calendarState04", true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getCalendarState04();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("active") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "active", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("surchargeText") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "surchargeText", true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getSurchargeText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("registered") ) {
			// Also two-way, like expanded, but no other property is declared as depending on it.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "registered", true, true);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isRegistered();
				}
				// Forwards the view's value into setRegistered; any validation or side effects
				// belong to the model's setter, not to this accessor.
				public void setValue(Boolean value) {
					presentationModel.setRegistered(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("validDateText") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "validDateText", true, false);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				public String getValue() {
					return presentationModel.getValidDateText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("dayDate01") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, "dayDate01", true, false);
			AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {
				public DateTime getValue() {
					return presentationModel.getDayDate01();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("calendarState03") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "calendarState03", true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getCalendarState03();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("maxDescriptionLines") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "maxDescriptionLines", true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getMaxDescriptionLines();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("dynamicState") ) {
			// Write-only property: the flags are false, true, and only setValue is overridden.
			// Views or binding code can push DynamicDataForElement into the model, but reading it
			// back through this property is not supported.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DynamicDataForElement.class, "dynamicState", false, true);
			AbstractGetSet<DynamicDataForElement> getSet = new AbstractGetSet<DynamicDataForElement>(propertyDescriptor) {
				// Each assignment is forwarded directly to setDynamicState, so the model decides
				// how the new data affects its other displayed properties.
				public void setValue(DynamicDataForElement value) {
					presentationModel.setDynamicState(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("relevantReductions") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "relevantReductions", true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getRelevantReductions();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("context") ) {
			// Exposes the model's Android Context as a read-only bindable value.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, "context", true, false);
			AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("surchargeTextVisible") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "surchargeTextVisible", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isSurchargeTextVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("title") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "title", true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("dayDate04") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, "dayDate04", true, false);
			AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {
				public DateTime getValue() {
					return presentationModel.getDayDate04();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("priceVisible") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "priceVisible", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isPriceVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("relevantReductionsVisible") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "relevantReductionsVisible", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isRelevantReductionsVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("validDateVisible") ) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "validDateVisible", true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isValidDateVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		else if(propertyName.equals("checkMarkColor") ) {
			// checkMarkColor is exposed as an Integer, the usual Android representation for a
			// packed colour value.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "checkMarkColor", true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getCheckMarkColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Reached only when propertyName matched none of the branches, that is, a name not listed
		// in propertyNames or misspelled in a layout.
		return null;		
	}

	/**
	 * Builds the callable for one method descriptor. Each branch compares the request against a
	 * freshly created descriptor with the same name and parameter types, so both the name and the
	 * argument signature must match. Void model methods are wrapped to return null. deactivate,
	 * canClickNow, toString and createState return the model's result.
	 */
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				public Object call(Object... args) {
					// Returns whatever deactivate yields, so a binding that calls it can use that
					// result.
					return presentationModel.deactivate();
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onOfferClick", ClickEvent.class))) {
			return new Function() {
				public Object call(Object... args) {
					// Requires args to hold at least one element that is a ClickEvent. An empty
					// array throws ArrayIndexOutOfBoundsException, and another type throws
					// ClassCastException.
					presentationModel.onOfferClick((ClickEvent) args[0]);
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onDay03Clicked"))) {
			return new Function() {
				public Object call(Object... args) {
					// The four day-click handlers take no arguments; any args passed in are
					// ignored.
					presentationModel.onDay03Clicked();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onExpandClicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onExpandClicked();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onScreenElementChanged"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onScreenElementChanged();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("canClickNow"))) {
			return new Function() {
				public Object call(Object... args) {
					// The model's answer is passed back to the caller as the function result.
					return presentationModel.canClickNow();
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				public Object call(Object... args) {
					// Forwards to the model's own toString, so the text comes from the underlying
					// model, not from this object.
					return presentationModel.toString();
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("createState"))) {
			return new Function() {
				public Object call(Object... args) {
					// Returns the model's createState result unchanged; this class does not
					// inspect it.
					return presentationModel.createState();
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onDay04Clicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onDay04Clicked();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("handleClickWhenDisallowed"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.handleClickWhenDisallowed();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onDay01Clicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onDay01Clicked();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				public Object call(Object... args) {
					// Casts the single argument to Displayable before delegating; the same
					// one-argument rule as onOfferClick applies.
					presentationModel.removeElement((Displayable) args[0]);
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onDay02Clicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onDay02Clicked();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				public Object call(Object... args) {
					// bindToActivation and unbindFromActivation each require one Activable
					// argument at args[0], cast before being passed on to the model.
					presentationModel.bindToActivation((Activable) args[0]);
					return null;
				}
			};
		}
		else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.unbindFromActivation((Activable) args[0]);
					return null;
				}
			};
		}
		// Reached when the descriptor matches none of the declared events, for example a listed
		// name requested with different parameter types.
		return null;
	}

	/**
	 * No data-set properties exist, consistent with the empty dataSetPropertyNames, so every
	 * request here yields null.
	 */
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}
}
