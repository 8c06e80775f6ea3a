/*
 * Exposes an AddCouponPresentationModel to RoboBinding by name. The binder reads the advertised
 * property names and method descriptors, then asks tryToCreateProperty and tryToCreateFunction for
 * objects that forward to the wrapped model. Both properties are read-only and are fetched from
 * the model on every get. The advertised sets and the factory branches must list the same entries,
 * because anything without a branch comes back as null.
 */
package at.talrerix.ts.viewmodel.shoppingcart.coupon;

import android.content.Context;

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

public class AddCouponPresentationModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * Shared by every getter and function below; this class keeps no copy of the model's state.
	 */
	public final AddCouponPresentationModel presentationModel;

	public AddCouponPresentationModel$$PM(AddCouponPresentationModel presentationModel)
	{
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	public Set<String> propertyNames()
	{
		// Only these two names have branches in tryToCreateProperty.
		return Sets.newHashSet("active", "context");
	}

	public Set<String> dataSetPropertyNames()
	{
		return Sets.newHashSet();
	}

	public Set<MethodDescriptor> eventMethods()
	{
		// Nine descriptors, each keyed by name plus parameter classes, and each with a matching
		// equals test in tryToCreateFunction.
		return Sets.newHashSet(createMethodDescriptor("refreshData"), createMethodDescriptor("toString"), createMethodDescriptor("removeElement", new Class[]
		{ Displayable.class }), createMethodDescriptor("unbindFromActivation", new Class[]
		{ Activable.class }), createMethodDescriptor("onInit"), createMethodDescriptor("deactivate"), createMethodDescriptor("onCloseAddCouponClicked"), createMethodDescriptor("bindToActivation", new Class[]
		{ Activable.class }), createMethodDescriptor("onFlush"));
	}

	public Map<String, Set<String>> propertyDependencies()
	{
		// Empty, so no property is declared as derived from another.
		return Maps.newHashMap();
	}

	public SimpleProperty tryToCreateProperty(String propertyName)
	{
		if (propertyName.equals("context"))
		{
			// Readable but not writable, so only getValue is supplied; active is built the same
			// way.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, "context", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Context>(propertyDescriptor)
			{

				public Context getValue()
				{
					return presentationModel.getContext();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("active"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "active", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{

				public Boolean getValue()
				{
					return Boolean.valueOf(presentationModel.isActive());
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Any other name yields null.
		return null;
	}

	public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
	{
		// Each test builds a new descriptor and compares it by equality, and the first match wins;
		// void methods are wrapped to return null.
		if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.refreshData();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("toString")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					// toString and deactivate hand the model's return value back to the caller.
					return presentationModel.toString();
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", new Class[]
		{ Displayable.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					// Casts the single argument to the declared parameter type; an argument of any
					// other type throws ClassCastException.
					presentationModel.removeElement((Displayable) arguments[0]);
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", new Class[]
		{ Activable.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.unbindFromActivation((Activable) arguments[0]);
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onInit")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onInit();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					return presentationModel.deactivate();
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onCloseAddCouponClicked")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					// The model notifies the shopping-cart model, resets the code field and then
					// posts an info-message refresh.
					presentationModel.onCloseAddCouponClicked();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", new Class[]
		{ Activable.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.bindToActivation((Activable) arguments[0]);
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onFlush();
					return null;
				}

			};
		// Reached only when no descriptor matched.
		return null;
	}

	public DataSetProperty tryToCreateDataSetProperty(String propertyName)
	{
		// This model has no data-set properties.
		return null;
	}
}
