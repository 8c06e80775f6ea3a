/*
 * Adapts CacheConfigPresentationModel to RoboBinding by name. The binder first asks for the
 * property names and event-method descriptors. It then passes one of them to tryToCreateProperty
 * or tryToCreateFunction and gets back an accessor or callable that forwards to the wrapped model.
 * Every property is read-only except bundle, which can also be set. No property is declared to
 * depend on another, so the view sees new values only when the model asks its change support to
 * refresh.
 */
package at.talrerix.ts.viewmodel.apistages;

import android.content.Context;
import android.os.Bundle;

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

public class CacheConfigPresentationModel$$PM extends AbstractPresentationModelObject
{
	
	/**
	 * Wrapped model that every accessor and function below reads from or calls; it is also handed
	 * to the superclass.
	 */
	public final CacheConfigPresentationModel presentationModel;
	
	public CacheConfigPresentationModel$$PM(CacheConfigPresentationModel presentationModel)
	{
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	
	@Override
	public Set<String> propertyNames() {
		// Each of these six names has a matching branch in tryToCreateProperty; a name added here
		// without a branch there makes that lookup return null.
		return  Sets.newHashSet(
			"context", 
			"active", 
			"bundle", 
			"compositionReady", 
			"cacheChecked", 
			"cacheDump");
	}
	
	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty because the model exposes no list-valued properties, so tryToCreateDataSetProperty
		// returning null is consistent with it.
		return  Sets.newHashSet();
	}
	
	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
		// matches on both, so a descriptor with the right name but other parameter types finds
		// nothing. "compositionReady" appears here as a no-arg method and also as a property name;
		// the two are resolved through separate lookups.
		return  Sets.newHashSet(
			createMethodDescriptor("onInit"), 
			createMethodDescriptor("onDestroy"), 
			createMethodDescriptor("onFlush"), 
			createMethodDescriptor("refreshData"), 
			createMethodDescriptor("deactivate"), 
			createMethodDescriptor("onPreloadData"), 
			createMethodDescriptor("onBundleChanged", new Class<?>[]{java.lang.Object.class}), 
			createMethodDescriptor("bindToActivation", new Class<?>[]{at.talrerix.ts.interfaces.Activable.class}), 
			createMethodDescriptor("bindToComposition", new Class<?>[]{rx.Subscription.class}), 
			createMethodDescriptor("unbindFromActivation", new Class<?>[]{at.talrerix.ts.interfaces.Activable.class}), 
			createMethodDescriptor("onCompositionReady"), 
			createMethodDescriptor("waitForCompositionReady", new Class<?>[]{rx.Observable.class}), 
			createMethodDescriptor("toString"), 
			createMethodDescriptor("compositionReady"), 
			createMethodDescriptor("_compositionReady"), 
			createMethodDescriptor("onFromBackstack"), 
			createMethodDescriptor("removeElement", new Class<?>[]{at.talrerix.ts.interfaces.Displayable.class}), 
			createMethodDescriptor("onCacheClicked", new Class<?>[]{org.robobinding.widget.compoundbutton.CheckedChangeEvent.class}));
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// No property is marked as derived from another, so setting bundle does not flag
		// compositionReady, cacheChecked or any other property as changed.
		return  Maps.newHashMap();
	}
	
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName)
	{
		// Tests the requested name against each known property in turn; the first match builds a
		// fresh descriptor and accessor on every call.
		if (propertyName.equals("compositionReady"))
		{
			// Boolean, readable and not writable; the getter calls isCompositionReady on every
			// read, so no value is held here.
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				
				@Override
				public Boolean getValue()
				{
					return presentationModel.isCompositionReady();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Each read calls getCacheDump, which returns CacheManager.getStats(), so the text
		// reflects the cache at the moment the view reads it.
		if (propertyName.equals("cacheDump"))
		{
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
			{
				
				@Override
				public String getValue()
				{
					return presentationModel.getCacheDump();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("active"))
		{
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true, false);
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
		if (propertyName.equals("bundle"))
		{
			// The only property created with both flags true and the only accessor that overrides
			// setValue, so the view can write a Bundle back into the model.
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.os.Bundle.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor)
			{
				@Override
				public void setValue(android.os.Bundle newValue)
				{
					presentationModel.setBundle(newValue);
				}
				
				@Override
				public android.os.Bundle getValue()
				{
					return presentationModel.getBundle();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("context"))
		{
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.content.Context.class, propertyName, true, false);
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
		// Reads the stored preference through getCacheChecked; a click on the checkbox arrives
		// through the onCacheClicked function, not through a setter here.
		if (propertyName.equals("cacheChecked"))
		{
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				
				@Override
				public Boolean getValue()
				{
					return presentationModel.getCacheChecked();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Reached for any name not handled above.
		return null;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName)
	{
		// Always null, matching the empty set from dataSetPropertyNames.
		return null;
	}
	
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
	{
		// Compares the requested descriptor with a newly built one for each known method, in
		// order, and returns a Function for the first match. Handlers for one-argument methods
		// cast args[0], so a call with no arguments throws ArrayIndexOutOfBoundsException and one
		// with the wrong type throws ClassCastException. Handlers for void methods return null.
		if (methodDescriptor.equals(createMethodDescriptor("onInit")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onDestroy")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.onDestroy();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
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
		if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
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
		if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					// Unlike the void handlers, this one passes the model's result back to the
					// caller.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onPreloadData")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.onPreloadData();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", new Class<?>[]{java.lang.Object.class})))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					// The cast to Object cannot fail, so any single argument, including null, is
					// passed through.
					presentationModel.onBundleChanged((java.lang.Object) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", new Class<?>[]{at.talrerix.ts.interfaces.Activable.class})))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", new Class<?>[]{rx.Subscription.class})))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.bindToComposition((rx.Subscription) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", new Class<?>[]{at.talrerix.ts.interfaces.Activable.class})))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.onCompositionReady();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", new Class<?>[]{rx.Observable.class})))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					// The argument is cast to the raw Observable type, and the model's return
					// value is handed back.
					return presentationModel.waitForCompositionReady((rx.Observable) args[0]);
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					// Listed as an event method, so a binding can call the model's own toString
					// and receive its string.
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("compositionReady")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.compositionReady();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("_compositionReady")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					// Returns the model's result, while the compositionReady handler above runs
					// only for its effect and yields null.
					return presentationModel._compositionReady();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.onFromBackstack();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", new Class<?>[]{at.talrerix.ts.interfaces.Displayable.class})))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onCacheClicked", new Class<?>[]{org.robobinding.widget.compoundbutton.CheckedChangeEvent.class})))
		{
			return new Function()
			{
				@Override
				public Object call(Object... args)
				{
					// The event carries the new checked state that onCacheClicked reads.
					presentationModel.onCacheClicked((org.robobinding.widget.compoundbutton.CheckedChangeEvent) args[0]);
					return null;
				}
			};
		}
		// Reached when no descriptor matches.
		return null;
	}
	
}
