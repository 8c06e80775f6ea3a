/*
 * Exposes a DetailTicketConfirmationButtonItemPresentationModel to RoboBinding views through eight
 * read-only properties and nine callable functions, all of which delegate directly to the wrapped
 * model. A view resolves a name through propertyNames or eventMethods and then asks
 * tryToCreateProperty or tryToCreateFunction for the matching accessor. Every accessor reaches
 * into presentationModel only when it is invoked, so values always reflect the item data set by
 * the most recent updateData. No data-set properties or property dependencies are declared.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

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

public class DetailTicketConfirmationButtonItemPresentationModel$$PM
extends AbstractPresentationModelObject
{

	/**
	 * Every property getter and function created below reads from or calls this instance.
	 */
	public final DetailTicketConfirmationButtonItemPresentationModel presentationModel;

	public DetailTicketConfirmationButtonItemPresentationModel$$PM(DetailTicketConfirmationButtonItemPresentationModel presentationModel)
	{
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames()
	{
		// This set and the branches of tryToCreateProperty must name the same eight properties; a
		// name present in only one of them is either never offered or resolves to null.
		return Sets.newHashSet("active", "backgroundImage", "bottomSeparatorVisible", "context", "icon", "iconVisibility", "text", "textColor");
	}

	@Override
	public Set<String> dataSetPropertyNames()
	{
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods()
	{
		// Each entry pairs a name with its parameter types; tryToCreateFunction rebuilds
		// descriptors the same way and compares them by equality, so both places must use
		// identical types.
		return Sets.newHashSet(createMethodDescriptor("deactivate"), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("toString"), createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("onClicked"), createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class));
	}

	@Override
	public Map<String, Set<String>> propertyDependencies()
	{
		// No property is declared as depending on another.
		return Maps.newHashMap();
	}

	@Override
	public SimpleProperty tryToCreateProperty(String propertyName)
	{
		// Every branch builds a new read-only SimpleProperty: the descriptor is marked readable
		// but not writable, and the AbstractGetSet overrides only getValue.
		if (propertyName.equals("bottomSeparatorVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				public Boolean getValue()
				{
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.isBottomSeparatorVisible();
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
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.getContext();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("textColor"))
		{
			// getTextColor returns a primitive int, so the boxed Integer here is never null.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				public Integer getValue()
				{
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.getTextColor();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("active"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				public Boolean getValue()
				{
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.isActive();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("text"))
		{
			// The HTML conversion happens inside the model's getText, so each read parses
			// data.text again.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<android.text.Spanned>(propertyDescriptor)
			{
				public Spanned getValue()
				{
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.getText();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("iconVisibility"))
		{
			// True exactly when the item has an icon, so the view can hide the icon slot when none
			// is set.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				public Boolean getValue()
				{
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.isIconVisibility();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("backgroundImage"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
			{
				public Drawable getValue()
				{
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.getBackgroundImage();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("icon"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
			{
				public Drawable getValue()
				{
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.getIcon();
				}

			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// An unknown name ends here with null; a null name throws earlier at the first equals
		// call.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
	{
		// deactivate's return value is passed back to the caller; the void methods below return
		// null instead.
		if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.deactivate();
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.onFlush();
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
					DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.onInit();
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
					// arguments[0] is cast without checks: an empty array or a value of another
					// type throws before the model is called.
					DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.unbindFromActivation(((Activable) arguments[0]));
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
					return DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.toString();
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.bindToActivation(((Activable) arguments[0]));
					return null;
				}

			};
		}
		// Click events go straight to the model, which decides whether any action runs.
		if (methodDescriptor.equals(createMethodDescriptor("onClicked")))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.onClicked();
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
					// Arguments are ignored, since refreshData takes none.
					DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.refreshData();
					return null;
				}

			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
		{
			return new Function()
			{
				public Object call(Object... arguments)
				{
					// Same unchecked cast as above, here to Displayable.
					DetailTicketConfirmationButtonItemPresentationModel$$PM.this.presentationModel.removeElement(((Displayable) arguments[0]));
					return null;
				}

			};
		}
		// Reached for any descriptor not listed in eventMethods.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName)
	{
		// No list-valued properties exist, so every name yields null.
		return null;
	}

}
