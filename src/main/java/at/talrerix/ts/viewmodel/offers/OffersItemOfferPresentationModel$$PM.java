/*
 * Exposes one offer list item's view state and actions to a RoboBinding layout by adapting a
 * wrapped OffersItemOfferPresentationModel. The binder asks for the declared names first
 * (propertyNames, eventMethods, and the empty data-set and dependency collections). It then asks
 * tryToCreateProperty or tryToCreateFunction for each name it binds. Every lookup is a chain of
 * string or descriptor comparisons that builds a fresh adapter forwarding to the wrapped model.
 * The only shared state is that final model reference, so values are read from the model at the
 * moment getValue runs. The declared lists and the matching branches must name the same members,
 * because an unmatched name yields null.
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

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.view.ClickEvent;

/**
 * Extends the library's base presentation-model object so the binder can use this class in place
 * of the model; the wrapped instance does the work, and this class only turns names into calls.
 */
public class OffersItemOfferPresentationModel$$PM extends AbstractPresentationModelObject
	{
		
		
	
		
		/**
		 * The model that every property adapter and function below reads from or calls into; it is
		 * fixed at construction, so one adapter instance serves one item model for its whole life.
		 */
		public final OffersItemOfferPresentationModel presentationModel;
	
		/**
		 * Stores the model for later delegation and hands the same reference to the base class;
		 * this constructor does not check it for null itself.
		 */
		public OffersItemOfferPresentationModel$$PM(OffersItemOfferPresentationModel presentationModel)
		{
			super(presentationModel);
			this.presentationModel = presentationModel;
		}
	
        /**
         * Returns a new set on every call listing the 29 bindable simple properties; each name
         * must equal one branch in tryToCreateProperty exactly, including case, because that
         * method compares with String.equals.
         */
        @Override
		public Set<String> propertyNames()
		{
			// Listed in ASCII order, unlike the branch order in tryToCreateProperty, so checking
			// that the two agree means searching for each name rather than comparing them side by
			// side.
			return Sets.newHashSet("active", "amountBtnMinusIcon", "amountBtnPlusIcon", "amountContainerVisible", "amountCounterLabel", "checkMarkColor", 
					"checkboxVisible", "checked", "context", "dynamicState", "itemIcon", "leftMargin", 
					"maxDescriptionLines", "message", "offerClassInformation", "offerClassVisibility", "oldPrice", "oldPriceVisible", 
					"price", "priceHintVisible", "priceVisible", "reductionWarning", "registered", "relevantReductions", 
					"relevantReductionsVisible", "specialNoteText", "surchargeText", "surchargeTextVisible", "title");
		}
	
        /**
         * No list-valued properties are offered, which matches tryToCreateDataSetProperty
         * returning null for every name.
         */
        @Override
		public Set<String> dataSetPropertyNames()
		{
			return Sets.newHashSet();
		}
	
        /**
         * Declares the 15 callable methods by name and parameter types; onOfferClick, for example,
         * is declared with one ClickEvent, and the branch in tryToCreateFunction builds the same
         * descriptor. Changing a parameter type in one place but not the other makes that lookup
         * return null.
         */
        @Override
		public Set<MethodDescriptor> eventMethods()
		{
			return Sets.newHashSet(createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("createState"), 
					createMethodDescriptor("handleClickWhenDisallowed"), createMethodDescriptor("onAmountPlusBtnClicked"), createMethodDescriptor("canClickNow"), 
					createMethodDescriptor("deactivate"), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), 
					createMethodDescriptor("onScreenElementChanged"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("toString"), 
					createMethodDescriptor("onAmountMinusBtnClicked"), createMethodDescriptor("refreshData"), createMethodDescriptor("onOfferClick", ClickEvent.class));
		}
	
		/**
		 * An empty map declares no property as depending on another, so this class causes no
		 * dependent re-reads; a change to price, for instance, does not by itself mark
		 * priceVisible as changed here.
		 */
		@Override
		public Map<String, Set<String>> propertyDependencies()
		{
			return Maps.newHashMap();
		}
	
		/**
		 * Resolves a name by testing the branches in a fixed if/else order; the names are
		 * distinct, so order only changes how many comparisons a lookup costs (title is the
		 * eleventh test). Each call builds a new PropertyDescriptor and AbstractGetSet, so nothing
		 * is cached here. The raw AbstractGetSet variable is what the unchecked and rawtypes
		 * suppression covers.
		 */
		@SuppressWarnings({"unchecked", "rawtypes", "unused"})
		@Override
		public SimpleProperty tryToCreateProperty(String propertyName)
		{
			// The name is the receiver of equals, so a null propertyName throws
			// NullPointerException before any branch is tried.
			if (propertyName.equals("registered"))
			{
				// The two booleans mark readable and writable; registered is the one property
				// declared with both true, which matches its adapter overriding both getValue and
				// setValue.
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "registered", true, true);
				AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
                {
                    @Override
                    public Boolean getValue()
                    {
                        return presentationModel.isRegistered();
                    }
                    
                    @Override
                    public void setValue(Boolean value) {
                        // A value written from the view is forwarded as-is, including null, with
                        // no conversion or validation in this adapter.
                        presentationModel.setRegistered(value);  
                    }

                };
				// Ties the descriptor and adapter to this object as owner; getValue is not called
				// here, so the model is read only when the binder later reads the property.
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("relevantReductions"))
			{
				// Read-only: the descriptor denies write access and the adapter overrides only
				// getValue, so a two-way binding on relevantReductions finds no setter here. The
				// same pattern holds for every property below except dynamicState.
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "relevantReductions", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
                {
                    @Override
                    public Spanned getValue()
                    {
                        return presentationModel.getRelevantReductions();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("specialNoteText"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "specialNoteText", true, false);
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
			else if (propertyName.equals("checked"))
			{
				// checked is exposed for reading only, so a two-way binding cannot write a toggled
				// value back through this property.
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "checked", true, false);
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
			else if (propertyName.equals("amountCounterLabel"))
			{
				// Declared as String, while the other text properties here are Spanned; the
				// declared type is what the binder sees for this name.
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "amountCounterLabel", true, false);
				AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
                {
                    @Override
                    public String getValue()
                    {
                        return presentationModel.getAmountCounterLabel();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("context"))
			{
				// Offers the model's Android Context as an ordinary read-only property; the value
				// is fetched on each read and not stored in this adapter.
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, "context", true, false);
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
			else if (propertyName.equals("surchargeTextVisible"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "surchargeTextVisible", true, false);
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
			else if (propertyName.equals("maxDescriptionLines"))
			{
				// Integer-typed, like checkMarkColor and leftMargin; if the model's getter returns
				// a primitive int, Java autoboxes it into the Integer returned here.
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "maxDescriptionLines", true, false);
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
			else if (propertyName.equals("itemIcon"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, "itemIcon", true, false);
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
			else if (propertyName.equals("oldPriceVisible"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "oldPriceVisible", true, false);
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
			else if (propertyName.equals("title"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "title", true, false);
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
			else if (propertyName.equals("message"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "message", true, false);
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
			else if (propertyName.equals("amountBtnMinusIcon"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, "amountBtnMinusIcon", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
                {
                    @Override
                    public Drawable getValue()
                    {
                        return presentationModel.getAmountBtnMinusIcon();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("amountContainerVisible"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "amountContainerVisible", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
                {
                    @Override
                    public Boolean getValue()
                    {
                        return presentationModel.isAmountContainerVisible();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("dynamicState"))
			{
				// dynamicState is the only write-only property: the descriptor says not readable
				// but writable, and the adapter overrides only setValue. A layout can push a
				// DynamicDataForElement into the model, but no getter is exposed to read it back
				// through this class.
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DynamicDataForElement.class, "dynamicState", false, true);
				AbstractGetSet getSet = new AbstractGetSet<DynamicDataForElement>(propertyDescriptor)
                {

                    // Forwards the incoming value straight to setDynamicState; a null from the
                    // binding reaches the model unchanged.
                    @Override
                    public void setValue(DynamicDataForElement value)
                    {
                        presentationModel.setDynamicState(value);
                    }
                    
                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("amountBtnPlusIcon"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, "amountBtnPlusIcon", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
                {
                    @Override
                    public Drawable getValue()
                    {
                        return presentationModel.getAmountBtnPlusIcon();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("offerClassVisibility"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "offerClassVisibility", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
                {
                    @Override
                    public Boolean getValue()
                    {
                        return presentationModel.isOfferClassVisibility();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("priceVisible"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "priceVisible", true, false);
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
			else if (propertyName.equals("active"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "active", true, false);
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
			else if (propertyName.equals("priceHintVisible"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "priceHintVisible", true, false);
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
			else if (propertyName.equals("offerClassInformation"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "offerClassInformation", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
                {
                    @Override
                    public Spanned getValue()
                    {
                        return presentationModel.getOfferClassInformation();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("oldPrice"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "oldPrice", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
                {
                    @Override
                    public Spanned getValue()
                    {
                        return presentationModel.getOldPrice();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("checkMarkColor"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "checkMarkColor", true, false);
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
			else if (propertyName.equals("leftMargin"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "leftMargin", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
                {
                    @Override
                    public Integer getValue()
                    {
                        return presentationModel.getLeftMargin();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("checkboxVisible"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "checkboxVisible", true, false);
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
			else if (propertyName.equals("reductionWarning"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "reductionWarning", true, false);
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
			else if (propertyName.equals("relevantReductionsVisible"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "relevantReductionsVisible", true, false);
				AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
                {
                    @Override
                    public Boolean getValue()
                    {
                        return presentationModel.isRelevantReductionsVisible();
                    }
                    

                };
				return new SimpleProperty(this, propertyDescriptor, getSet);
			}
			else if (propertyName.equals("price"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "price", true, false);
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
			else if (propertyName.equals("surchargeText"))
			{
				PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "surchargeText", true, false);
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
			
			// Reached for any name that none of the 29 branches matched, for example "Title" with
			// a capital T; null is the no-match result, and the caller handles it.
			return null;
		}
	
		/**
		 * Maps a descriptor to a Function by building a fresh descriptor for each candidate and
		 * comparing with equals, in the same order eventMethods lists them; a refreshData lookup
		 * builds fourteen descriptors, the last of which matches. Each returned Function calls the
		 * model only when call runs, not when it is created.
		 */
		@Override
		public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
		{
			// The incoming descriptor is the receiver of equals, so a null methodDescriptor throws
			// NullPointerException at the first test.
			if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// args[0] is cast without a check: a call with no arguments throws
						// ArrayIndexOutOfBoundsException, and a non-Activable first argument
						// throws ClassCastException. The wrapper then returns null as the call's
						// result.
						presentationModel.bindToActivation((Activable)args[0]);
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// Same single-argument pattern as bindToActivation, here cast to
						// Displayable; any arguments after the first are ignored.
						presentationModel.removeElement((Displayable)args[0]);
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("createState")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// Unlike the wrappers that return null, this one hands back whatever
						// createState returns, so the caller receives the model's result directly,
						// null included.
						return presentationModel.createState();
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("handleClickWhenDisallowed")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// Takes no arguments, so anything passed in args is ignored and null is
						// returned once the model call finishes.
						presentationModel.handleClickWhenDisallowed();
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("onAmountPlusBtnClicked")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						presentationModel.onAmountPlusBtnClicked();
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("canClickNow")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// Returns the result of canClickNow; because call returns Object, a
						// primitive boolean result would be autoboxed into Boolean here.
						return presentationModel.canClickNow();
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// deactivate also passes its result back to the caller, and any values in
						// args are ignored since the descriptor declares no parameters.
						return presentationModel.deactivate();
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						presentationModel.onFlush();
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("onInit")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// Delegates with no arguments and no return value; whether onInit must run
						// before other calls is up to the model, as nothing here enforces an
						// order.
						presentationModel.onInit();
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("onScreenElementChanged")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						presentationModel.onScreenElementChanged();
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// Mirrors bindToActivation: the first argument is cast to Activable
						// without a check, with the same exceptions for a missing or wrongly typed
						// value.
						presentationModel.unbindFromActivation((Activable)args[0]);
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("toString")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// Delegates toString to the wrapped model, so this function yields the
						// model's string and not this adapter's.
						return presentationModel.toString();
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("onAmountMinusBtnClicked")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						presentationModel.onAmountMinusBtnClicked();
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						presentationModel.refreshData();
						return null;
					}
				};
			}
			else if (methodDescriptor.equals(createMethodDescriptor("onOfferClick", ClickEvent.class)))
			{
				return new Function()
				{
					@Override
					public Object call(Object... args)
					{
						// Only the first argument is used, cast to ClickEvent; extra arguments are
						// ignored, and a missing one throws ArrayIndexOutOfBoundsException.
						presentationModel.onOfferClick((ClickEvent)args[0]);
						return null;
					}
				};
			}
		
			// No descriptor matched, for instance a request for onOfferClick without its
			// ClickEvent parameter, since the descriptors compared above carry parameter types as
			// well as names.
			return null;
		}
	
		/**
		 * Returns null for every name, consistent with dataSetPropertyNames being empty: no name
		 * resolves to a list-valued property.
		 */
		@Override
		public DataSetProperty tryToCreateDataSetProperty(String propertyName)
		{
			return null;
		}
		
	}
