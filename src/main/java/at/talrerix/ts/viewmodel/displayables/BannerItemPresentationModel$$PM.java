/*
 * Exposes a BannerItemPresentationModel to RoboBinding views by mapping property names and event
 * method descriptors onto direct calls on the wrapped model. A view looks a name up through
 * propertyNames or eventMethods, then asks tryToCreateProperty or tryToCreateFunction for an
 * accessor. Each accessor reads or invokes presentationModel only when it is called, so values
 * follow whatever item data the model holds at that moment. There are no data-set properties and
 * no declared dependencies, and the four property names and nine event descriptors listed here
 * match the branches below one for one.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Context;
import android.graphics.drawable.Drawable;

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

public class BannerItemPresentationModel$$PM
extends AbstractPresentationModelObject
{

	/**
	 * Target of every getter and function built below; the same instance is also passed to the
	 * superclass constructor.
	 */
	public final BannerItemPresentationModel presentationModel;

	public BannerItemPresentationModel$$PM(BannerItemPresentationModel presentationModel)
	{
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames()
	{
		// Must name exactly the properties tryToCreateProperty handles, or a listed name would
		// resolve to null and a handled one would never be offered.
		return Sets.newHashSet("active", "context", "drawable", "hintText");
	}

	@Override
	public Set<String> dataSetPropertyNames()
	{
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods()
	{
		// A descriptor is a method name plus its parameter types, and tryToCreateFunction compares
		// against descriptors built the same way, so the types given here must match those
		// branches exactly.
		return Sets.newHashSet(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class), createMethodDescriptor("toString"), createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("onHintClicked"), createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"), createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("deactivate"));
	}

	@Override
	public Map<String, Set<String>> propertyDependencies()
	{
		// Empty map: no property is declared as derived from another.
		return Maps.newHashMap();
	}

	@Override
	public SimpleProperty tryToCreateProperty(String propertyName)
	{
		// Each call builds a new SimpleProperty; the true, false arguments mark the descriptor
		// readable but not writable, matching the getter-only AbstractGetSet. For example,
		// "hintText" yields a property whose value is fetched from the model again on every read.
		if (propertyName.equals("hintText"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
			{
				public String getValue()
				{
					return BannerItemPresentationModel$$PM.this.presentationModel.getHintText();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("context"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<android.content.Context>(propertyDescriptor)
			{
				public Context getValue()
				{
					return BannerItemPresentationModel$$PM.this.presentationModel.getContext();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("drawable"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
			{
				public Drawable getValue()
				{
					return BannerItemPresentationModel$$PM.this.presentationModel.getDrawable();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("active"))
		{
			// The model's isActive result is boxed to Boolean to fit the descriptor type.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				public Boolean getValue()
				{
					return BannerItemPresentationModel$$PM.this.presentationModel.isActive();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// A null propertyName throws at the first equals call; any other unknown name falls
		// through to here.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
	{
		// Matching uses descriptor equality, so the method name and the parameter types must both
		// agree with what eventMethods registered.
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					// The first argument is cast without a check: an empty argument array or a
					// value that is not a Displayable throws before the model is reached.
					BannerItemPresentationModel$$PM.this.presentationModel.removeElement(((Displayable) arguments[0]));
					return null;
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString")))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					return BannerItemPresentationModel$$PM.this.presentationModel.toString();
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					BannerItemPresentationModel$$PM.this.presentationModel.bindToActivation(((Activable) arguments[0]));
					return null;
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onHintClicked")))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					BannerItemPresentationModel$$PM.this.presentationModel.onHintClicked();
					return null;
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onInit")))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					BannerItemPresentationModel$$PM.this.presentationModel.onInit();
					return null;
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					BannerItemPresentationModel$$PM.this.presentationModel.onFlush();
					return null;
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					BannerItemPresentationModel$$PM.this.presentationModel.unbindFromActivation(((Activable) arguments[0]));
					return null;
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
		{
			return new Function()
			{
				public Object call(Object... arugments)
				{
					BannerItemPresentationModel$$PM.this.presentationModel.refreshData();
					return null;
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					// deactivate's result is handed back as the call result, while the void
					// methods above return null.
					return BannerItemPresentationModel$$PM.this.presentationModel.deactivate();
				}

			};
		}
		// Any descriptor not registered in eventMethods ends here.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName)
	{
		// The model has no list-valued properties, so every name yields null.
		return null;
	}

}
