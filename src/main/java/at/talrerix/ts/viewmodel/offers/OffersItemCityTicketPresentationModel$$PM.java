/*
 * Adapts one city-ticket offer item model to RoboBinding, which looks up what a layout may bind by
 * name and type. The binding side first reads the advertised names from propertyNames,
 * dataSetPropertyNames and eventMethods. It then asks tryToCreateProperty or tryToCreateFunction
 * for each name it needs, getting back an object whose every read, write or call goes straight to
 * the wrapped presentationModel. propertyDependencies lists which derived properties must be
 * re-read when a source property changes. The name lists and the if-chains have to agree: a name
 * that is listed but has no branch resolves to null.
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
 * Holds no state of its own besides the wrapped model, so every value the view sees is whatever
 * the model's getters return at the moment of the read.
 */
public class OffersItemCityTicketPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Each anonymous getter, setter and Function below dereferences this field, so a null model
	 * passes the constructor and only fails with a NullPointerException on the first binding
	 * access.
	 */
	public final OffersItemCityTicketPresentationModel presentationModel;
	
	/**
	 * The same instance goes to the base class and to the field, so both sides of the binding work
	 * on one model object.
	 */
	public OffersItemCityTicketPresentationModel$$PM(OffersItemCityTicketPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	/**
	 * Builds a new set on each call; it holds 35 names, and each has a matching equals branch in
	 * tryToCreateProperty, so adding a name here also needs a branch there, with the same spelling
	 * and case.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("active", "calendarState01", "calendarState02", "calendarState03", "calendarState04", "checkMarkColor", "checkboxVisible", "checked", "context", "dayDate01", "dayDate02", "dayDate03", "dayDate04", "dynamicState", "expanded", "expandingIcon", "itemIcon", "maxDescriptionLines", "message", "oldPrice", "oldPriceVisible", "price", "priceHintVisible", "priceVisible", "reductionWarning", "registered", "relevantReductions", "relevantReductionsVisible", "specialNoteText", "surchargeText", "surchargeTextVisible", "title", "validDateSelectionVisible", "validDateText", "validDateVisible");
	}
	
	/**
	 * Empty because this item exposes no list-valued properties, which matches
	 * tryToCreateDataSetProperty returning null for any id.
	 */
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}
	
	/**
	 * Each descriptor pairs a method name with its parameter types, and the pair must match a
	 * branch in tryToCreateFunction exactly; there are 18 here and 18 branches there, listed in a
	 * different order, which does not matter for a set.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(
			createMethodDescriptor("onDay03Clicked"),
			createMethodDescriptor("onDay02Clicked"),
			createMethodDescriptor("removeElement", Displayable.class),
			createMethodDescriptor("bindToActivation", Activable.class),
			createMethodDescriptor("onOfferClick", ClickEvent.class),
			createMethodDescriptor("createState"),
			createMethodDescriptor("onFlush"),
			createMethodDescriptor("unbindFromActivation", Activable.class),
			createMethodDescriptor("canClickNow"),
			createMethodDescriptor("handleClickWhenDisallowed"),
			createMethodDescriptor("onDay04Clicked"),
			createMethodDescriptor("onExpandClicked"),
			createMethodDescriptor("onScreenElementChanged"),
			createMethodDescriptor("refreshData"),
			createMethodDescriptor("onInit"),
			createMethodDescriptor("deactivate"),
			createMethodDescriptor("toString"),
			createMethodDescriptor("onDay01Clicked")
		);
	}
	
	/**
	 * Maps a derived property to the properties it is computed from, so a change to a source also
	 * refreshes the views bound to the derived one. For example, a change to "expanded" also makes
	 * views bound to "expandingIcon" re-read it, and a change to "checked" makes
	 * "maxDescriptionLines" re-read.
	 */
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		dependencies.put("expandingIcon", Sets.newHashSet("expanded"));
		dependencies.put("maxDescriptionLines", Sets.newHashSet("checked"));

		return dependencies;
	}
	
	/**
	 * Tests the name against each known property in turn and returns on the first match, so order
	 * only affects speed. Each branch builds a descriptor with the value type and two flags,
	 * readable then writable, that match which of getValue and setValue the AbstractGetSet
	 * overrides: true,false means read-only, true,true means two-way, and false,true means
	 * write-only.
	 */
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("oldPrice")) {
			// Spanned carries styled text, so formatting such as a struck-through old price can
			// come from the model and not the layout.
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(pd) {
				public Spanned getValue() {
					return presentationModel.getOldPrice();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		// The four calendarStateNN properties and the four dayDateNN properties pair by suffix
		// with the onDayNNClicked functions; each is read-only here, so their changes must be
		// announced by the model.
		if (propertyName.equals("calendarState03")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getCalendarState03();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("expanded")) {
			// One of only two two-way properties: the view can write the expanded flag back
			// through setExpanded, and by propertyDependencies that change also refreshes
			// expandingIcon.
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isExpanded();
				}
				
				public void setValue(Boolean expanded) {
					presentationModel.setExpanded(expanded);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("validDateVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isValidDateVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		// DateTime here is the Joda-Time type, so a binding attribute for this property has to
		// accept that type and not java.util.Date.
		if (propertyName.equals("dayDate02")) {
			final PropertyDescriptor pd = createPropertyDescriptor(DateTime.class, propertyName, true, false);
			AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(pd) {
				public DateTime getValue() {
					return presentationModel.getDayDate02();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("registered")) {
			// Two-way like "expanded", so a bound widget can change the registered flag on the
			// model through setRegistered.
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isRegistered();
				}
				
				public void setValue(Boolean registered) {
					presentationModel.setRegistered(registered);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("calendarState01")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getCalendarState01();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		// Re-read whenever "checked" changes, per propertyDependencies; the line count itself
		// comes only from the model's getter.
		if (propertyName.equals("maxDescriptionLines")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getMaxDescriptionLines();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("specialNoteText")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(pd) {
				public Spanned getValue() {
					return presentationModel.getSpecialNoteText();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("message")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(pd) {
				public Spanned getValue() {
					return presentationModel.getMessage();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("dayDate04")) {
			final PropertyDescriptor pd = createPropertyDescriptor(DateTime.class, propertyName, true, false);
			AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(pd) {
				public DateTime getValue() {
					return presentationModel.getDayDate04();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("surchargeText")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(pd) {
				public Spanned getValue() {
					return presentationModel.getSurchargeText();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("validDateText")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getValidDateText();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		// Read-only view of the model's active flag; the activation methods in eventMethods are
		// how the model is bound or unbound, not a setter here.
		if (propertyName.equals("active")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("expandingIcon")) {
			// Derived from "expanded"; the Drawable is fetched anew on each read, so after
			// setExpanded the view shows whatever icon the getter returns.
			final PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(pd) {
				public Drawable getValue() {
					return presentationModel.getExpandingIcon();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("oldPriceVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isOldPriceVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("validDateSelectionVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isValidDateSelectionVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		// Typed Integer, so the binding can apply it directly as a color value; a null return from
		// getCheckMarkColor would have no int to unbox.
		if (propertyName.equals("checkMarkColor")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getCheckMarkColor();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("dynamicState")) {
			// Write-only: only setValue is supplied, so the binding can push a
			// DynamicDataForElement into the model but this adapter offers no way to read it back.
			final PropertyDescriptor pd = createPropertyDescriptor(DynamicDataForElement.class, propertyName, false, true);
			AbstractGetSet<DynamicDataForElement> getSet = new AbstractGetSet<DynamicDataForElement>(pd) {
				public void setValue(DynamicDataForElement dynamicState) {
					presentationModel.setDynamicState(dynamicState);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("reductionWarning")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isReductionWarning();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("priceHintVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isPriceHintVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("priceVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isPriceVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		// Title is Spanned like price and message, so styling in the returned text reaches the
		// view intact.
		if (propertyName.equals("title")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(pd) {
				public Spanned getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("dayDate01")) {
			final PropertyDescriptor pd = createPropertyDescriptor(DateTime.class, propertyName, true, false);
			AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(pd) {
				public DateTime getValue() {
					return presentationModel.getDayDate01();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("relevantReductions")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(pd) {
				public Spanned getValue() {
					return presentationModel.getRelevantReductions();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("checkboxVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isCheckboxVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("context")) {
			// Exposes the model's Android Context as a read-only property, so a binding can hand
			// the view a context owned by the model.
			final PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(pd) {
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("calendarState04")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getCalendarState04();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("relevantReductionsVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isRelevantReductionsVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("itemIcon")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(pd) {
				public Drawable getValue() {
					return presentationModel.getItemIcon();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("calendarState02")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getCalendarState02();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		// Read-only here although "maxDescriptionLines" depends on it, so the change that triggers
		// that refresh has to be announced by the model itself.
		if (propertyName.equals("checked")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isChecked();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("price")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(pd) {
				public Spanned getValue() {
					return presentationModel.getPrice();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("surchargeTextVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isSurchargeTextVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		if (propertyName.equals("dayDate03")) {
			final PropertyDescriptor pd = createPropertyDescriptor(DateTime.class, propertyName, true, false);
			AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(pd) {
				public DateTime getValue() {
					return presentationModel.getDayDate03();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		
		// Reached for any name not matched above, including differently cased spellings, since
		// equals is case-sensitive.
		return null;
	}
	
	/**
	 * Matches by building a fresh descriptor for each known method and comparing it with equals,
	 * so both the name and the parameter types must agree. For example, removeElement with a
	 * Displayable parameter matches its branch, while a descriptor for removeElement with no
	 * parameters falls through to null.
	 */
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// The four onDayNNClicked handlers take no arguments, so any args passed to call are
		// ignored.
		if (methodDescriptor.equals(createMethodDescriptor("onDay03Clicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onDay03Clicked();
					// Void model methods return null from call, because Function.call must return
					// an Object.
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDay02Clicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onDay02Clicked();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				public Object call(Object... args) {
					// Takes args[0] without a length or type check, so the caller must pass at
					// least one argument and the first must be a Displayable, or call throws an
					// ArrayIndexOutOfBoundsException or a ClassCastException.
					presentationModel.removeElement((Displayable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				public Object call(Object... args) {
					// Same single-argument rule as removeElement: the first argument must be an
					// Activable.
					presentationModel.bindToActivation((Activable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onOfferClick", ClickEvent.class))) {
			return new Function() {
				public Object call(Object... args) {
					// The ClickEvent from the bound view is passed to the model unchanged, so the
					// model sees which view raised the click.
					presentationModel.onOfferClick((ClickEvent) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("createState"))) {
			return new Function() {
				public Object call(Object... args) {
					// One of the four branches, with canClickNow, deactivate and toString, that
					// passes the model's return value back to the caller; all others return null.
					return presentationModel.createState();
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
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				public Object call(Object... args) {
					// Takes the same Activable argument as bindToActivation, so a caller can undo
					// a binding by passing the same object.
					presentationModel.unbindFromActivation((Activable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("canClickNow"))) {
			return new Function() {
				public Object call(Object... args) {
					// The result is handed back as an Object, so a caller reads it by casting.
					return presentationModel.canClickNow();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("handleClickWhenDisallowed"))) {
			return new Function() {
				public Object call(Object... args) {
					// Runs the model's handler when canClickNow denies a click; this adapter does
					// not enforce that order, so the binding side or the model has to apply it.
					presentationModel.handleClickWhenDisallowed();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDay04Clicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onDay04Clicked();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onExpandClicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onExpandClicked();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onScreenElementChanged"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onScreenElementChanged();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				public Object call(Object... args) {
					// Asks the wrapped model to refresh; the adapter caches nothing, so later
					// property reads see the new values with no extra step here.
					presentationModel.refreshData();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				public Object call(Object... args) {
					// Forwards to the model's onInit; no initialisation happens in this adapter
					// itself.
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				public Object call(Object... args) {
					// Unlike most handlers, the result of deactivate is returned to the caller,
					// not dropped.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				public Object call(Object... args) {
					// Delegates to the wrapped model, so the binding sees the model's text and not
					// this adapter's default Object.toString.
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDay01Clicked"))) {
			return new Function() {
				public Object call(Object... args) {
					presentationModel.onDay01Clicked();
					return null;
				}
			};
		}

		// Reached when no branch matched, for example a known name with the wrong parameter types.
		return null;
	}
	
	/**
	 * Returns null for any id because dataSetPropertyNames advertises none; adding one would need
	 * a name there and a branch here.
	 */
	public DataSetProperty tryToCreateDataSetProperty(String id) {
		return null;
	}
}
