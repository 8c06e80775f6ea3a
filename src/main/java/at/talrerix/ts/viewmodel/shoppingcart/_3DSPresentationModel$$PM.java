/*
 * Exposes a _3DSPresentationModel to RoboBinding by name. propertyNames and eventMethods advertise
 * what a layout can bind to. The binder then asks tryToCreateProperty for each property name and
 * tryToCreateFunction for each method descriptor. Each returned object forwards reads, writes or
 * calls to the wrapped presentationModel field, so every value is read live from the model. The
 * advertised names must stay in step with the branches of the two factory methods, because a name
 * or descriptor that has no branch yields null.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.os.Bundle;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.views.TsWebView;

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

public class _3DSPresentationModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * The wrapped model, which is also handed to super; every getter, setter and function below
	 * reads or calls this one instance directly.
	 */
	public final _3DSPresentationModel presentationModel;

	public _3DSPresentationModel$$PM(_3DSPresentationModel presentationModel)
	{
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	public Set<String> propertyNames()
	{
		// Must list exactly the names that tryToCreateProperty handles; a new bindable property
		// needs an entry here and a matching branch there.
		return Sets.newHashSet("active", "bundle", "compositionReady", "context", "loading", "url");
	}

	public Set<String> dataSetPropertyNames()
	{
		// Empty, matching tryToCreateDataSetProperty, which returns null for every name.
		return Sets.newHashSet();
	}

	public Set<MethodDescriptor> eventMethods()
	{
		// Each descriptor pairs a method name with its parameter classes, so the same name with
		// other parameters counts as a different event; the identical name and class array must
		// appear in tryToCreateFunction for the call to resolve, and order here does not matter
		// because the result is a set.
		return Sets.newHashSet(createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", new Class[]
		{ Displayable.class }), createMethodDescriptor("onDestroy"), createMethodDescriptor("onPreloadData"), createMethodDescriptor("unbindFromActivation", new Class[]
		{ Activable.class }), createMethodDescriptor("onDeactivate"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("onFlush"), createMethodDescriptor("waitForCompositionReady", new Class[]
		{ Observable.class }), createMethodDescriptor("onPageFailed", new Class[]
		{ TsWebView.OnPageFailedEvent.class }), createMethodDescriptor("bindToActivation", new Class[]
		{ Activable.class }), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("onBundleChanged", new Class[]
		{ Object.class }), createMethodDescriptor("parseUrl", new Class[]
		{ String.class }), createMethodDescriptor("onInit"), createMethodDescriptor("compositionReady"), createMethodDescriptor("toString"), createMethodDescriptor("deactivate"), createMethodDescriptor("onPageFinished", new Class[]
		{ String.class }), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onPageStarted", new Class[]
		{ String.class }), createMethodDescriptor("bindToComposition", new Class[]
		{ Subscription.class }));
	}

	public Map<String, Set<String>> propertyDependencies()
	{
		// Empty, so no property is declared as derived from another and a change to one name does
		// not also refresh the others.
		return Maps.newHashMap();
	}

	public SimpleProperty tryToCreateProperty(String propertyName)
	{
		// Matches the name by string equality and builds a fresh SimpleProperty on each call; a
		// name with no branch falls through to the null at the end.
		if (propertyName.equals("loading"))
		{
			// The two flags mark the property readable and writable; loading is both, so its
			// accessor also overrides setValue.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "loading", true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{

				public Boolean getValue()
				{
					return Boolean.valueOf(presentationModel.isLoading());
				}

				public void setValue(Boolean value)
				{
					// The incoming value is unboxed, so the binder must pass a non-null Boolean.
					presentationModel.setLoading(value.booleanValue());
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("active"))
		{
			// The writable flag is false and no setValue is supplied, so views can only read
			// active; context and compositionReady follow the same read-only pattern.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "active", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{

				public Boolean getValue()
				{
					return Boolean.valueOf(presentationModel.isActive());
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("url"))
		{
			// Readable and writable; the string passes unchanged in both directions between view
			// and model.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "url", true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(propertyDescriptor)
			{

				public String getValue()
				{
					return presentationModel.getUrl();
				}

				public void setValue(String value)
				{
					presentationModel.setUrl(value);
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("bundle"))
		{
			// Readable and writable like url, forwarding the Bundle as is to getBundle and
			// setBundle.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, "bundle", true, true);
			AbstractGetSet<?> getSet = new AbstractGetSet<Bundle>(propertyDescriptor)
			{

				public Bundle getValue()
				{
					return presentationModel.getBundle();
				}

				public void setValue(Bundle value)
				{
					presentationModel.setBundle(value);
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("context"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, "context", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Context>(propertyDescriptor)
			{

				public Context getValue()
				{
					return presentationModel.getContext();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("compositionReady"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "compositionReady", true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{

				public Boolean getValue()
				{
					return Boolean.valueOf(presentationModel.isCompositionReady());
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		return null;
	}

	public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
	{
		// Compares against a descriptor rebuilt from the same name and parameter classes, so a
		// mismatch in either one falls through to the next test and, after all of them, to null.
		if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
			return new Function()
			{

				// Void model methods are wrapped to return null, because call must return an
				// Object.
				public Object call(Object... arguments)
				{
					presentationModel.refreshData();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", new Class[]
		{ Displayable.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					// The single argument is cast to the declared parameter type; an argument of
					// any other type throws ClassCastException when the event fires.
					presentationModel.removeElement((Displayable) arguments[0]);
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onDestroy")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onDestroy();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onPreloadData")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onPreloadData();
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
		if (methodDescriptor.equals(createMethodDescriptor("onDeactivate")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onDeactivate();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("_compositionReady")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					// Unlike the void wrappers, this one passes the model's result back to the
					// caller, as do waitForCompositionReady, parseUrl, toString and deactivate.
					return presentationModel._compositionReady();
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
		if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", new Class[]
		{ Observable.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					return presentationModel.waitForCompositionReady((Observable) arguments[0]);
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onPageFailed", new Class[]
		{ TsWebView.OnPageFailedEvent.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onPageFailed((TsWebView.OnPageFailedEvent) arguments[0]);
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
		if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onFromBackstack();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", new Class[]
		{ Object.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					// Declared with an Object parameter, so the argument is forwarded without a
					// cast.
					presentationModel.onBundleChanged(arguments[0]);
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("parseUrl", new Class[]
		{ String.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					return presentationModel.parseUrl((String) arguments[0]);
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
		if (methodDescriptor.equals(createMethodDescriptor("compositionReady")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.compositionReady();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("toString")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					return presentationModel.toString();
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
		if (methodDescriptor.equals(createMethodDescriptor("onPageFinished", new Class[]
		{ String.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onPageFinished((String) arguments[0]);
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady")))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onCompositionReady();
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("onPageStarted", new Class[]
		{ String.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.onPageStarted((String) arguments[0]);
					return null;
				}

			};
		if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", new Class[]
		{ Subscription.class })))
			return new Function()
			{

				public Object call(Object... arguments)
				{
					presentationModel.bindToComposition((Subscription) arguments[0]);
					return null;
				}

			};
		// Reached only when no descriptor above matched.
		return null;
	}

	public DataSetProperty tryToCreateDataSetProperty(String propertyName)
	{
		// No data-set properties exist, consistent with the empty dataSetPropertyNames.
		return null;
	}
}
