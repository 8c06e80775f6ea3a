/*
 * Exposes a HeaderViaPresentationModel to the binding framework by name. It reports which property
 * names and event-method descriptors exist, and on request builds a SimpleProperty or Function
 * that forwards reads, writes and calls to the wrapped model. Each tryToCreate method tests its
 * argument against fixed names in turn and returns null when nothing matches. No data-set
 * properties or property dependencies are declared. All accessors it creates share the single
 * wrapped model held in presentationModel.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;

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

import rx.Observable;
import rx.Subscription;

public class HeaderViaPresentationModel$$PM extends AbstractPresentationModelObject
{

	/**
	 * Wrapped model that every property value model and Function created below calls into; the
	 * same instance is also handed to the superclass.
	 */
	public final HeaderViaPresentationModel presentationModel;

	public HeaderViaPresentationModel$$PM(HeaderViaPresentationModel presentationModel__)
	{
		super(presentationModel__);
		this.presentationModel = presentationModel__;
	}

	@Override
	public Set<String> propertyNames()
	{
		// Each of these six names has a matching branch in tryToCreateProperty. A name added here
		// without a branch there would make property creation return null for it.
		return Sets.newHashSet("active","bundle","compositionReady","context","viaBadgeCounter","viaBadgeHeaderVisibility");
	}

	@Override
	public Set<String> dataSetPropertyNames()
	{
		// Empty, which agrees with tryToCreateDataSetProperty returning null for every name.
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods()
	{
		// A descriptor pairs a method name with its parameter types. tryToCreateFunction compares
		// with equals against descriptors built the same way, so the types listed here must match
		// the ones used there exactly. Each of these eighteen descriptors has a matching branch
		// there.
		return Sets.newHashSet(
			createMethodDescriptor("onFromBackstack"),
			createMethodDescriptor("unbindFromActivation", Activable.class),
			createMethodDescriptor("onDestroy"),
			createMethodDescriptor("toString"),
			createMethodDescriptor("compositionReady"),
			createMethodDescriptor("onCompositionReady"),
			createMethodDescriptor("onInit"),
			createMethodDescriptor("bindToActivation", Activable.class),
			createMethodDescriptor("onViaClicked"),
			createMethodDescriptor("onFlush"),
			createMethodDescriptor("_compositionReady"),
			createMethodDescriptor("refreshData"),
			createMethodDescriptor("onBundleChanged", Object.class),
			createMethodDescriptor("bindToComposition", Subscription.class),
			createMethodDescriptor("deactivate"),
			createMethodDescriptor("waitForCompositionReady", Observable.class),
			createMethodDescriptor("removeElement", Displayable.class),
			createMethodDescriptor("onPreloadData")
		);
	}

	@Override
	public Map<String, Set<String>> propertyDependencies()
	{
		// Empty map: no property is refreshed because another one changed, so a model that changes
		// a value must fire that property's own name, as onBundleChanged does for
		// viaBadgeHeaderVisibility.
		return Maps.newHashMap();
	}

	@Override
	public SimpleProperty tryToCreateProperty(String propertyName__)
	{
		// Names are matched by string equality, and because all names are distinct the order of
		// the branches does not change the result. A null name would throw here rather than fall
		// through to null.
		if (propertyName__.equals("compositionReady"))
		{
			// The last flag is false for every property except bundle, which is also the only
			// value model that overrides setValue.
			final PropertyDescriptor propertyDescriptor__ = createPropertyDescriptor(Boolean.class, propertyName__, true, false);
			AbstractGetSet<Boolean> propertyValueModel__ = new AbstractGetSet<Boolean>(propertyDescriptor__)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isCompositionReady();
				}
			};
			// Ties the descriptor and the value model to this object, so bindings resolve the
			// value through the wrapped model on every read.
			return new SimpleProperty(HeaderViaPresentationModel$$PM.this, propertyDescriptor__, propertyValueModel__);
		}
		if (propertyName__.equals("active"))
		{
			final PropertyDescriptor propertyDescriptor__ = createPropertyDescriptor(Boolean.class, propertyName__, true, false);
			AbstractGetSet<Boolean> propertyValueModel__ = new AbstractGetSet<Boolean>(propertyDescriptor__)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(HeaderViaPresentationModel$$PM.this, propertyDescriptor__, propertyValueModel__);
		}
		if (propertyName__.equals("context"))
		{
			final PropertyDescriptor propertyDescriptor__ = createPropertyDescriptor(Context.class, propertyName__, true, false);
			AbstractGetSet<Context> propertyValueModel__ = new AbstractGetSet<Context>(propertyDescriptor__)
			{
				@Override
				public Context getValue()
				{
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(HeaderViaPresentationModel$$PM.this, propertyDescriptor__, propertyValueModel__);
		}
		if (propertyName__.equals("bundle"))
		{
			// Read-write: both flags are true and the value model forwards writes to setBundle.
			final PropertyDescriptor propertyDescriptor__ = createPropertyDescriptor(Bundle.class, propertyName__, true, true);
			AbstractGetSet<Bundle> propertyValueModel__ = new AbstractGetSet<Bundle>(propertyDescriptor__)
			{
				@Override
				public Bundle getValue()
				{
					return presentationModel.getBundle();
				}

				@Override
				public void setValue(Bundle bundle__)
				{
					presentationModel.setBundle(bundle__);
				}
			};
			return new SimpleProperty(HeaderViaPresentationModel$$PM.this, propertyDescriptor__, propertyValueModel__);
		}
		if (propertyName__.equals("viaBadgeHeaderVisibility"))
		{
			final PropertyDescriptor propertyDescriptor__ = createPropertyDescriptor(Boolean.class, propertyName__, true, false);
			AbstractGetSet<Boolean> propertyValueModel__ = new AbstractGetSet<Boolean>(propertyDescriptor__)
			{
				@Override
				public Boolean getValue()
				{
					return presentationModel.isViaBadgeHeaderVisibility();
				}
			};
			return new SimpleProperty(HeaderViaPresentationModel$$PM.this, propertyDescriptor__, propertyValueModel__);
		}
		if (propertyName__.equals("viaBadgeCounter"))
		{
			// The badge counter is exposed as a String, so a view binds text rather than a number.
			final PropertyDescriptor propertyDescriptor__ = createPropertyDescriptor(String.class, propertyName__, true, false);
			AbstractGetSet<String> propertyValueModel__ = new AbstractGetSet<String>(propertyDescriptor__)
			{
				@Override
				public String getValue()
				{
					return presentationModel.getViaBadgeCounter();
				}
			};
			return new SimpleProperty(HeaderViaPresentationModel$$PM.this, propertyDescriptor__, propertyValueModel__);
		}
		// Null signals that this object has no property with that name.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor__)
	{
		// Each comparison builds a new descriptor. For no-argument methods the args__ array is
		// ignored entirely.
		if (methodDescriptor__.equals(createMethodDescriptor("onFromBackstack")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.onFromBackstack();
					// The model method is void, so the Function reports null to its caller.
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					// Casts the first argument without checks: a wrong type throws
					// ClassCastException and an empty array throws ArrayIndexOutOfBoundsException.
					// The same holds for every branch below that takes a parameter.
					presentationModel.unbindFromActivation(((Activable)args__[0]));
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("onDestroy")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.onDestroy();
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("toString")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					// Only toString, _compositionReady, deactivate and waitForCompositionReady
					// pass the model's result back; every other Function returns null.
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("compositionReady")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.compositionReady();
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("onCompositionReady")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.onCompositionReady();
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("onInit")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("bindToActivation", Activable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.bindToActivation(((Activable)args__[0]));
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("onViaClicked")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.onViaClicked();
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("onFlush")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.onFlush();
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("_compositionReady")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					return presentationModel._compositionReady();
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("refreshData")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.refreshData();
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("onBundleChanged", Object.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					// The cast to Object changes nothing; HeaderViaPresentationModel's override
					// casts the value to Bundle itself.
					presentationModel.onBundleChanged(((Object)args__[0]));
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("bindToComposition", Subscription.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.bindToComposition(((Subscription)args__[0]));
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("deactivate")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("waitForCompositionReady", Observable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					// Raw Observable cast: the element type is not checked, and the model's return
					// value is passed back unchanged.
					return presentationModel.waitForCompositionReady(((Observable)args__[0]));
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("removeElement", Displayable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.removeElement(((Displayable)args__[0]));
					return null;
				}
			};
		}
		if (methodDescriptor__.equals(createMethodDescriptor("onPreloadData")))
		{
			return new Function()
			{
				@Override
				public Object call(Object ... args__)
				{
					presentationModel.onPreloadData();
					return null;
				}
			};
		}
		// Null for any descriptor not listed in eventMethods, including a listed name called with
		// different parameter types.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String dataSetPropertyName__)
	{
		// No data-set properties exist, so every name yields null.
		return null;
	}
}
