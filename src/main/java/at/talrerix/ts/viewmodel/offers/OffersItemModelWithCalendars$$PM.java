/*
 * Adapts one OffersItemModelWithCalendars instance to RoboBinding's presentation-model contract
 * through explicit name matching. The binding layer first reads the declared property names, event
 * methods and dependency map. It then asks for each name or method descriptor through
 * tryToCreateProperty or tryToCreateFunction. Those methods compare the request against a fixed
 * chain of literals and wrap the matching getter, setter or method in a small anonymous adapter.
 * Every adapter reads from or calls into the one wrapped model held in presentationModel, so
 * values come from the model at the moment of each call, and anything unmatched yields null.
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
 * Keeps no state of its own beyond the wrapped model. The names returned by propertyNames and
 * eventMethods must stay in step with the branches of tryToCreateProperty and tryToCreateFunction,
 * because a declared name with no matching branch resolves to null.
 */
public class OffersItemModelWithCalendars$$PM extends AbstractPresentationModelObject
{
	/**
	 * This one instance backs every property adapter and function created later; the anonymous
	 * classes below reach it through the enclosing object on each call.
	 */
	public final OffersItemModelWithCalendars presentationModel;

	public OffersItemModelWithCalendars$$PM(OffersItemModelWithCalendars presentationModel)
	{
		// The superclass receives the same model instance that the field below stores, so the
		// framework side and the adapters here refer to one object.
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * Returns a fresh HashSet of all 33 bindable names on each call, so a caller that modifies it
	 * does not affect later results. Each name has a matching branch in tryToCreateProperty. Only
	 * dynamicState, registered and expanded accept writes; all the others are read-only.
	 */
	@Override
	public Set<String> propertyNames()
	{
		return Sets.newHashSet("active", "calendarState01", "calendarState02",
				"calendarState03", "calendarState04", "checkMarkColor",
				"checkboxVisible", "checked", "context", "dayDate01", "dayDate02",
				"dayDate03", "dayDate04", "dynamicState", "expanded", "expandingIcon",
				"itemIcon", "maxDescriptionLines", "message", "oldPrice",
				"oldPriceVisible", "price", "priceHintVisible", "priceVisible",
				"reductionWarning", "registered", "specialNoteText", "surchargeText",
				"surchargeTextVisible", "title", "validDateSelectionVisible",
				"validDateText", "validDateVisible");
	}

	/**
	 * No list-backed properties are declared, so this set is empty and tryToCreateDataSetProperty
	 * has nothing to build.
	 */
	@Override
	public Set<String> dataSetPropertyNames()
	{
		return Sets.newHashSet();
	}

	/**
	 * Declares 18 callable methods by name and parameter types. A descriptor built with a
	 * parameter type, such as bindToActivation with Activable or onOfferClick with ClickEvent,
	 * only matches a lookup made with that same type; the same name without it is a different
	 * descriptor.
	 */
	@Override
	public Set<MethodDescriptor> eventMethods()
	{
		return Sets.newHashSet(createMethodDescriptor("onScreenElementChanged"),
				createMethodDescriptor("onDay03Clicked"),
				createMethodDescriptor("canClickNow"),
				createMethodDescriptor("bindToActivation", Activable.class),
				createMethodDescriptor("onInit"), createMethodDescriptor("onDay04Clicked"),
				createMethodDescriptor("removeElement", Displayable.class),
				createMethodDescriptor("handleClickWhenDisallowed"),
				createMethodDescriptor("onDay02Clicked"), createMethodDescriptor("toString"),
				createMethodDescriptor("unbindFromActivation", Activable.class),
				createMethodDescriptor("deactivate"), createMethodDescriptor("onDay01Clicked"),
				createMethodDescriptor("refreshData"),
				createMethodDescriptor("onOfferClick", ClickEvent.class),
				createMethodDescriptor("onExpandClicked"), createMethodDescriptor("createState"),
				createMethodDescriptor("onFlush"));
	}

	/**
	 * Tells the binding layer which read-only properties must be re-read when another property is
	 * reported as changed. A change to checked also refreshes maxDescriptionLines, and a change to
	 * expanded also refreshes expandingIcon.
	 */
	@Override
	public Map<String, Set<String>> propertyDependencies()
	{
		// Keys are the dependent properties and values are the sets they depend on; a new map is
		// built on every call.
		Map map = Maps.newHashMap();
		map.put("maxDescriptionLines", Sets.newHashSet("checked"));
		map.put("expandingIcon", Sets.newHashSet("expanded"));
		return map;
	}

	/**
	 * Builds the adapter for one property name by testing the names in a fixed order and returning
	 * on the first match. Each call therefore allocates a new descriptor and accessor, and an
	 * unknown name falls through to null. The two booleans passed to createPropertyDescriptor are
	 * readable and then writable.
	 */
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName)
	{
		// Spanned text keeps any styling the model applied when a text view displays it.
		if (propertyName.equals("oldPrice"))
		{
			// Readable but not writable: only getValue is overridden, so a view can show the old
			// price but cannot push a value back.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
			{
				@Override
				public Spanned getValue()
				{
					return presentationModel.getOldPrice();
				}
			};
			// The SimpleProperty ties descriptor and accessor to this presentation-model object as
			// their owner.
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("checkboxVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isCheckboxVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("oldPriceVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isOldPriceVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// The four dayDate properties, 01 to 04, are exposed the same way as read-only Joda
		// DateTime values, each taken from its own getter on every read.
		if (propertyName.equals("dayDate04"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<DateTime>(propertyDescriptor)
			{
				@Override
				public DateTime getValue()
				{
					return presentationModel.getDayDate04();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("reductionWarning"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isReductionWarning();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("validDateSelectionVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isValidDateSelectionVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("priceVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isPriceVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("surchargeText"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
			{
				@Override
				public Spanned getValue()
				{
					return presentationModel.getSurchargeText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("priceHintVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isPriceHintVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("surchargeTextVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isSurchargeTextVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// The four calendarState properties are read-only Integer values with no setter wired, so
		// views can display them but not change them.
		if (propertyName.equals("calendarState02"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return presentationModel.getCalendarState02();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Write-only: readable is false and only setValue is overridden. A binding can push a
		// DynamicDataForElement into the model, but nothing reads it back through this property.
		if (propertyName.equals("dynamicState"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DynamicDataForElement.class, propertyName, false, true);

			AbstractGetSet getSet = new AbstractGetSet<DynamicDataForElement>(propertyDescriptor)
			{
				@Override
				public void setValue(DynamicDataForElement value)
				{
					presentationModel.setDynamicState(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Read-write: the descriptor marks it both readable and writable and both accessors are
		// overridden, so a two-way binding can show the flag and change it in the model.
		if (propertyName.equals("registered"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isRegistered();
				}

				@Override
				public void setValue(Boolean value)
				{
					presentationModel.setRegistered(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Listed as depending on expanded in propertyDependencies, so views bound here are updated
		// when expanded is reported as changed.
		if (propertyName.equals("expandingIcon"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
			{
				@Override
				public Drawable getValue()
				{
					return presentationModel.getExpandingIcon();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("specialNoteText"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
			{
				@Override
				public Spanned getValue()
				{
					return presentationModel.getSpecialNoteText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Read-only here, yet maxDescriptionLines depends on it, so a reported change to checked
		// refreshes both properties.
		if (propertyName.equals("checked"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isChecked();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("validDateText"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
			{
				@Override
				public String getValue()
				{
					return presentationModel.getValidDateText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("dayDate03"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<DateTime>(propertyDescriptor)
			{
				@Override
				public DateTime getValue()
				{
					return presentationModel.getDayDate03();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("title"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
			{
				@Override
				public Spanned getValue()
				{
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("message"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
			{
				@Override
				public Spanned getValue()
				{
					return presentationModel.getMessage();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("validDateVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isValidDateVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Exposes the model's Android Context as an ordinary read-only property so layouts can
		// bind to it like any other value.
		if (propertyName.equals("context"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor)
			{
				@Override
				public Context getValue()
				{
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("itemIcon"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
			{
				@Override
				public Drawable getValue()
				{
					return presentationModel.getItemIcon();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("checkMarkColor"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return presentationModel.getCheckMarkColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("dayDate02"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<DateTime>(propertyDescriptor)
			{
				@Override
				public DateTime getValue()
				{
					return presentationModel.getDayDate02();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("calendarState03"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return presentationModel.getCalendarState03();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Derived from checked through the dependency map, so it is re-read whenever checked is
		// reported as changed.
		if (propertyName.equals("maxDescriptionLines"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return presentationModel.getMaxDescriptionLines();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("calendarState01"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return presentationModel.getCalendarState01();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("active"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("price"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
			{
				@Override
				public Spanned getValue()
				{
					return presentationModel.getPrice();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("dayDate01"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<DateTime>(propertyDescriptor)
			{
				@Override
				public DateTime getValue()
				{
					return presentationModel.getDayDate01();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// The second read-write property. setValue passes the view's value straight to
		// setExpanded, and expandingIcon is tied to it through the dependency map.
		if (propertyName.equals("expanded"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isExpanded();
				}

				@Override
				public void setValue(Boolean value)
				{
					presentationModel.setExpanded(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("calendarState04"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return presentationModel.getCalendarState04();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// No branch matched, so null tells the caller that this object has no property of that
		// name.
		return null;
	}

	/**
	 * Resolves a method descriptor to a Function by comparing it against newly built descriptors
	 * in a fixed order; the first equal one wins. Void model methods are wrapped to return null,
	 * while canClickNow, deactivate, createState and toString pass the model's result back to the
	 * caller.
	 */
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
	{
		// createMethodDescriptor is called again for every comparison, so matching depends on
		// descriptor equality and not on identity with the instances returned by eventMethods.
		if (methodDescriptor.equals(createMethodDescriptor("onScreenElementChanged")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					presentationModel.onScreenElementChanged();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDay03Clicked")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					//noinspection ConstantConditions
					presentationModel.onDay03Clicked();
					return null;
				}
			};
		}
		// The model's answer is returned to the caller unchanged, boxed if it is primitive, so the
		// binding layer can act on it.
		if (methodDescriptor.equals(createMethodDescriptor("canClickNow")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					return presentationModel.canClickNow();
				}
			};
		}
		// arguments[0] is cast to Activable. The caller must supply at least one argument of that
		// type, otherwise the index or the cast throws.
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					presentationModel.bindToActivation((Activable)arguments[0]);
					return null;
				}
			};
		}
		// No-argument methods such as onInit, refreshData and onFlush ignore whatever the
		// arguments array holds and always return null.
		if (methodDescriptor.equals(createMethodDescriptor("onInit")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDay04Clicked")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					//noinspection ConstantConditions
					presentationModel.onDay04Clicked();
					return null;
				}
			};
		}
		// Uses the same single-argument rule as bindToActivation, here with a cast to Displayable.
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					presentationModel.removeElement((Displayable)arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("handleClickWhenDisallowed")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					//noinspection ConstantConditions
					presentationModel.handleClickWhenDisallowed();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDay02Clicked")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					//noinspection ConstantConditions
					presentationModel.onDay02Clicked();
					return null;
				}
			};
		}
		// Calling this function returns the wrapped model's string, not this wrapper's.
		if (methodDescriptor.equals(createMethodDescriptor("toString")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					presentationModel.unbindFromActivation((Activable)arguments[0]);
					return null;
				}
			};
		}
		// The result of deactivate is passed back unchanged, unlike the void handlers around it.
		if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDay01Clicked")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					//noinspection ConstantConditions
					presentationModel.onDay01Clicked();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					presentationModel.refreshData();
					return null;
				}
			};
		}
		// The click event from the bound view is forwarded after a cast; an argument of another
		// type throws ClassCastException.
		if (methodDescriptor.equals(createMethodDescriptor("onOfferClick", ClickEvent.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					//noinspection ConstantConditions
					presentationModel.onOfferClick((ClickEvent)arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onExpandClicked")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					presentationModel.onExpandClicked();
					return null;
				}
			};
		}
		// Returns whatever state object the model builds; this wrapper does not keep a reference
		// to it.
		if (methodDescriptor.equals(createMethodDescriptor("createState")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					return presentationModel.createState();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
		{
			return new Function()
			{
				@Override
				public Object call(Object[] arguments)
				{
					presentationModel.onFlush();
					return null;
				}
			};
		}
		// Unknown descriptors give null, including a known name asked for with different parameter
		// types.
		return null;
	}

	/**
	 * Always null, matching the empty set returned by dataSetPropertyNames.
	 */
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName)
	{
		return null;
	}
}
