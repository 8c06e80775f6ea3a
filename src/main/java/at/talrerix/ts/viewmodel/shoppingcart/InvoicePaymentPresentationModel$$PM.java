/*
 * Exposes InvoicePaymentPresentationModel to RoboBinding as a fixed catalogue of named properties
 * and callable functions, each of which forwards to the wrapped model. The name sets and the
 * dependency map declare what exists. tryToCreateProperty and tryToCreateFunction then build the
 * accessor for a single name or descriptor. Every accessor reads or writes the model at the moment
 * it is called, with no cached copy. The name lists and the if-chains have to agree, because a
 * name that is listed but has no branch comes back as null.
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

public class InvoicePaymentPresentationModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * The wrapped model that every getter, setter and function delegates to. The same instance is
	 * also handed to the superclass.
	 */
	public final InvoicePaymentPresentationModel presentationModel;
	
	public InvoicePaymentPresentationModel$$PM(InvoicePaymentPresentationModel presentationModel)
	{
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames()
	{
		// A new set is built on each call. Every name here needs a branch in tryToCreateProperty
		// with exactly the same spelling, or that property cannot be created.
		Set<String> propertyNames = Sets.newHashSet();
		propertyNames.add("active");
		propertyNames.add("bottomSeparatorMarginLeft");
		propertyNames.add("context");
		propertyNames.add("description");
		propertyNames.add("descriptionString");
		propertyNames.add("detailVisibility");
		propertyNames.add("expanded");
		propertyNames.add("formVisibility");
		propertyNames.add("icon");
		propertyNames.add("iconColor");
		propertyNames.add("methodVisibility");
		propertyNames.add("note");
		propertyNames.add("paymentMethod");
		propertyNames.add("title");
		propertyNames.add("undoVisibility");
		return propertyNames;
	}

	@Override
	public Set<String> dataSetPropertyNames()
	{
		// Empty because no list-valued bindings are offered, and tryToCreateDataSetProperty
		// accordingly returns null for every name.
		Set<String> dataSetPropertyNames = Sets.newHashSet();
		return dataSetPropertyNames;
	}

	@Override
	public Set<MethodDescriptor> eventMethods()
	{
		// Each descriptor pairs a method name with its parameter classes, and tryToCreateFunction
		// matches on both. An entry added here therefore needs a branch there with the same name
		// and the same parameter types.
		Set<MethodDescriptor> eventMethods = Sets.newHashSet();
		eventMethods.add(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class));
		eventMethods.add(createMethodDescriptor("navigateToMissingElement"));
		eventMethods.add(createMethodDescriptor("unbindFromActivation", Activable.class));
		eventMethods.add(createMethodDescriptor("deactivate"));
		eventMethods.add(createMethodDescriptor("removeElement", Displayable.class));
		eventMethods.add(createMethodDescriptor("onUndoClicked"));
		eventMethods.add(createMethodDescriptor("toString"));
		eventMethods.add(createMethodDescriptor("bindToActivation", Activable.class));
		eventMethods.add(createMethodDescriptor("onFlush"));
		eventMethods.add(createMethodDescriptor("onInit"));
		eventMethods.add(createMethodDescriptor("refreshData"));
		eventMethods.add(createMethodDescriptor("onPaymentMethodClicked"));
		return eventMethods;
	}

	@Override
	public Map<String, Set<String>> propertyDependencies()
	{
		// Maps a property to the properties its value is derived from. A change to expanded also
		// marks description, undoVisibility and formVisibility for refresh. Only these three
		// entries exist, so no other property is re-read automatically when expanded changes.
		Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
		Set<String> descriptiondependencies = Sets.newHashSet();
		descriptiondependencies.add("expanded");
		propertyDependencies.put("description", descriptiondependencies);
		Set<String> undoVisibilitydependencies = Sets.newHashSet();
		undoVisibilitydependencies.add("expanded");
		propertyDependencies.put("undoVisibility", undoVisibilitydependencies);
		Set<String> formVisibilitydependencies = Sets.newHashSet();
		formVisibilitydependencies.add("expanded");
		propertyDependencies.put("formVisibility", formVisibilitydependencies);
		return propertyDependencies;
	}

	@Override
	public SimpleProperty tryToCreateProperty(String propertyName)
	{
		// Finds the property by comparing names in sequence, and unknown names fall through to
		// null at the end. The two booleans given to createPropertyDescriptor are readable and
		// writable. Most branches pass true, false and override only getValue.
		if(propertyName.equals("active"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue()
				{
					// Evaluated on every read, so the bound value always reflects the model's
					// current state.
					return presentationModel.isActive();
				}
				
			};
			// The property holds this wrapper as its owner, together with the descriptor and
			// getter built just above.
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("title"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue()
				{
					return presentationModel.getTitle();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("formVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue()
				{
					return presentationModel.getFormVisibility();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("expanded"))
		{
			// Read-write. Writes go to InvoicePaymentPresentationModel.setExpanded, which starts a
			// payment init when the value is true and clears the note when it is false. Toggling
			// this binding therefore triggers network calls.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue()
				{
					return presentationModel.isExpanded();
				}
				
				@Override
				public void setValue(Boolean value)
				{
					// The Boolean is passed on to the model's boolean setter.
					presentationModel.setExpanded(value);
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("undoVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue()
				{
					return presentationModel.getUndoVisibility();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("note"))
		{
			// Read-write so that an input field can push the typed text back. The stored note is
			// later sent as note1 of the pay request.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue()
				{
					return presentationModel.getNote();
				}
				
				@Override
				public void setValue(String value)
				{
					presentationModel.setNote(value);
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("icon"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue()
				{
					return presentationModel.getIcon();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("iconColor"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue()
				{
					return presentationModel.getIconColor();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("detailVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue()
				{
					return presentationModel.isDetailVisibility();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("context"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue()
				{
					return presentationModel.getContext();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("methodVisibility"))
		{
			// Read-write, and the setter forwards the Integer directly to setMethodVisibility.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue()
				{
					return presentationModel.getMethodVisibility();
				}
				
				@Override
				public void setValue(Integer value)
				{
					presentationModel.setMethodVisibility(value);
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("bottomSeparatorMarginLeft"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue()
				{
					return presentationModel.getBottomSeparatorMarginLeft();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("descriptionString"))
		{
			// Write-only, with readable false and writable true. Only setValue is supplied, so the
			// view can push text into the model through this binding.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public void setValue(String value)
				{
					presentationModel.setDescriptionString(value);
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("description"))
		{
			// Typed as Spanned so that styled text reaches the view. It is re-read whenever
			// expanded changes, according to propertyDependencies.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue()
				{
					return presentationModel.getDescription();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if(propertyName.equals("paymentMethod"))
		{
			// Read-only. The model's constructor passes ExpandableMethodData.INVOICE to its
			// superclass.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false);
			@SuppressWarnings("rawtypes")
			AbstractGetSet getSet = new AbstractGetSet<ExpandableMethodData>(propertyDescriptor) {
				@Override
				public ExpandableMethodData getValue()
				{
					return presentationModel.getPaymentMethod();
				}
				
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Reached for any name without a branch, including names that are absent from
		// propertyNames.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName)
	{
		// No data-set properties exist, which matches the empty dataSetPropertyNames.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
	{
		// Each branch rebuilds a descriptor and compares it with equals, so both the name and the
		// parameter class list must match what eventMethods registered. Single-argument functions
		// cast params[0]. An argument of another type throws ClassCastException, and an empty
		// params array throws ArrayIndexOutOfBoundsException.
		if(methodDescriptor.equals(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class)))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.addShoppingCart(((ShoppingCartResponse) params[0]));
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement")))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.navigateToMissingElement();
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.unbindFromActivation(((Activable) params[0]));
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("deactivate")))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					// Unlike the void methods, deactivate returns a value, and that value is
					// passed back to the caller.
					return presentationModel.deactivate();
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.removeElement(((Displayable) params[0]));
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onUndoClicked")))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.onUndoClicked();
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("toString")))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					// Returns the model's string form, while the void-style functions return null.
					return presentationModel.toString();
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.bindToActivation(((Activable) params[0]));
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onFlush")))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.onFlush();
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onInit")))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.onInit();
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("refreshData")))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					presentationModel.refreshData();
					return null;
				}
			
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onPaymentMethodClicked")))
		{
			return new Function() {
				@Override
				public Object call(Object... params)
				{
					// Reaches the model's override, which ignores the click while the cart is in
					// review state.
					presentationModel.onPaymentMethodClicked();
					return null;
				}
			
			};
		}
		// Descriptors that are not registered in eventMethods get no function.
		return null;
	}
}
