/*
 * Exposes an InfoBubbleItemPresentationModel to the RoboBinding framework by name. The framework
 * reads the names from propertyNames and the descriptors from eventMethods, then asks
 * tryToCreateProperty or tryToCreateFunction for each one. Those methods return small adapters
 * that forward every read, write or call to the wrapped presentationModel at the moment it
 * happens, so nothing is cached here. No data-set properties and no property dependencies are
 * declared, so any change notification has to come from the model itself. The name lists and the
 * dispatch branches have to be kept in step by hand.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.InfoBubble;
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

/**
 * Implementation of the Android adapter for the PresentationModel concept
 * for the class {@link InfoBubbleItemPresentationModel}.
 */
public class InfoBubbleItemPresentationModel$$PM extends AbstractPresentationModelObject
{
	/**
	 * Generated field for model {@link InfoBubbleItemPresentationModel}
	 */
	public final InfoBubbleItemPresentationModel presentationModel;

	/**
	 * Wraps the given presentation model.
	 *
	 * @param presentationModel the model whose properties and methods are exposed
	 */
	public InfoBubbleItemPresentationModel$$PM(InfoBubbleItemPresentationModel presentationModel)
	{
		// The base class gets the same model instance. The public final field keeps that reference
		// so the anonymous adapters below can reach it through the outer instance.
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<String> propertyNames()
	{
		// Lists all 30 bindable names, and each one has a matching branch in tryToCreateProperty.
		// A HashSet has no order, so the order here means nothing. Adding a property needs both
		// this entry and a new branch. A name listed here without a branch would resolve to null.
		return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft", "arrowTopVisibility", "bodyExpanded", "bodyLayout", "bodyModel", "buttonOneColor", "buttonOneText", "buttonOneVisibility", "buttonTwoColor", "buttonTwoText", "buttonTwoVisibility", "buttonsLayoutVisibility", "context", "headerVisibility", "infoBubbleBackground", "infoIcon", "infoIconDescription", "loadingSpinnerVisible", "marginBottom", "marginTop", "message", "messageText", "messageVisibility", "separatorVisibility", "title", "titleColor", "titleText", "titleVisibility");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<String> dataSetPropertyNames()
	{
		// Empty, which matches tryToCreateDataSetProperty returning null for every name; no
		// property is exposed as a list or collection source.
		return Sets.newHashSet();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<MethodDescriptor> eventMethods()
	{
		// Each descriptor is a method name plus its exact parameter types. tryToCreateFunction
		// matches by building an equal descriptor, so the types here must match those used there.
		// For example, removeElement is registered with Displayable, and a lookup made with any
		// other parameter class would fall through to null. The 12 entries here match the 12
		// branches there.
		return Sets.newHashSet(createMethodDescriptor("onInit"),
				createMethodDescriptor("unbindFromActivation", Activable.class),
				createMethodDescriptor("onFlush"),
				createMethodDescriptor("onButtonTwoClick"),
				createMethodDescriptor("deactivate"),
				createMethodDescriptor("removeElement", Displayable.class),
				createMethodDescriptor("needDefaultUpdateData"),
				createMethodDescriptor("bindToActivation", Activable.class),
				createMethodDescriptor("init", InfoBubble.class),
				createMethodDescriptor("toString"),
				createMethodDescriptor("refreshData"),
				createMethodDescriptor("onButtonOneClick"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, Set<String>> propertyDependencies()
	{
		// Empty map, so no property is declared as derived from another. Writing message, for
		// example, does not by this map mark messageText as changed. Any refresh of dependent
		// values relies on notifications fired by the model.
		return Maps.newHashMap();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName)
	{
		// Dispatch is a linear chain of string comparisons in which the first match returns.
		// propertyName must be non-null, because equals is called on it. An unknown name passes
		// every test and reaches the null return at the end.
		if (propertyName.equals("headerVisibility"))
		{
			// In this file the two boolean arguments track which accessors are overridden. With
			// true,false, as here, only getValue is supplied; with false,true, as for message,
			// only setValue is supplied; with true,true, both are.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "headerVisibility", true, false);

			// The getter calls into the model on every read, so the bound view always sees the
			// model's current value rather than a snapshot taken when the property was created.
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isHeaderVisibility();
				}
			};

			// The property is tied to this object as its owner, together with the descriptor and
			// the accessor pair. A new SimpleProperty is built on each call for the same name.
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("marginTop"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "marginTop", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getMarginTop();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("bodyExpanded"))
		{
			// Readable and writable, so a bound view can push changes back. setValue hands the
			// Boolean straight to setBodyExpanded without conversion.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "bodyExpanded", true, true);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getBodyExpanded();
				}

				@Override
				public void setValue(Boolean arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setBodyExpanded(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("infoIcon"))
		{
			// infoIcon is one of the few writable non-text properties. A Drawable assigned through
			// the binding goes directly to setInfoIcon.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, "infoIcon", true, true);

			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
			{
				@Override
				public Drawable getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getInfoIcon();
				}

				@Override
				public void setValue(Drawable arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setInfoIcon(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("context"))
		{
			// The Context is readable only, and it is handed out exactly as the model returns it
			// from getContext.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, "context", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor)
			{
				@Override
				public Context getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getContext();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("infoBubbleBackground"))
		{
			// The background Drawable is read-only, unlike infoIcon above, so a binding can
			// display it but cannot replace it.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, "infoBubbleBackground", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
			{
				@Override
				public Drawable getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getInfoBubbleBackground();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("titleVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "titleVisibility", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isTitleVisibility();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("buttonsLayoutVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "buttonsLayoutVisibility", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isButtonsLayoutVisibility();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("bodyLayout"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "bodyLayout", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getBodyLayout();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("arrowTopVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "arrowTopVisibility", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isArrowTopVisibility();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("buttonOneVisibility"))
		{
			// buttonOneVisibility is two-way, while headerVisibility, titleVisibility and most
			// other visibility flags here are read-only. Only buttonOneVisibility and
			// buttonTwoVisibility accept writes.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "buttonOneVisibility", true, true);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isButtonOneVisibility();
				}

				@Override
				public void setValue(Boolean arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setButtonOneVisibility(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("title"))
		{
			// title is read as Spanned and has no setter. The String-typed titleText further down
			// is write-only, so reading and writing title text go through two different names.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "title", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
			{
				@Override
				public Spanned getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getTitle();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("message"))
		{
			// Write-only: readable is false and getValue is not overridden, so a binding can only
			// push a String into setMessage. Reading message content goes through the separate
			// Spanned property messageText, and no dependency entry links the two.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "message", false, true);

			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
			{
				@Override
				public void setValue(String arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setMessage(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("titleColor"))
		{
			// titleColor is a two-way Integer. The value passes through unchanged in both
			// directions, with no range or format check here.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "titleColor", true, true);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getTitleColor();
				}

				@Override
				public void setValue(Integer arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setTitleColor(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("buttonTwoVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "buttonTwoVisibility", true, true);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isButtonTwoVisibility();
				}

				@Override
				public void setValue(Boolean arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setButtonTwoVisibility(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("messageText"))
		{
			// messageText is exposed for reading only, as a Spanned obtained from getMessageText.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, "messageText", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
			{
				@Override
				public Spanned getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getMessageText();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("buttonOneText"))
		{
			// buttonOneText is readable and writable as a plain String, unlike title and message,
			// which split the reading and writing between two properties.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "buttonOneText", true, true);

			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
			{
				@Override
				public String getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getButtonOneText();
				}

				@Override
				public void setValue(String arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setButtonOneText(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("separatorVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "separatorVisibility", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isSeparatorVisibility();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("loadingSpinnerVisible"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "loadingSpinnerVisible", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isLoadingSpinnerVisible();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("arrowTopMarginLeft"))
		{
			// arrowTopMarginLeft is the only margin-related property that accepts writes;
			// marginTop and marginBottom are read-only.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "arrowTopMarginLeft", true, true);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getArrowTopMarginLeft();
				}

				@Override
				public void setValue(Integer arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setArrowTopMarginLeft(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("bodyModel"))
		{
			// The nested model is exposed as a read-only BaseViewModel, so a binding can read it
			// but cannot swap it for another one.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(BaseViewModel.class, "bodyModel", true, false);

			AbstractGetSet getSet = new AbstractGetSet<BaseViewModel>(propertyDescriptor)
			{
				@Override
				public BaseViewModel getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getBodyModel();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("buttonTwoText"))
		{
			// buttonTwoText mirrors buttonOneText: it is two-way and forwards to the model's
			// getter and setter.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "buttonTwoText", true, true);

			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
			{
				@Override
				public String getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getButtonTwoText();
				}

				@Override
				public void setValue(String arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setButtonTwoText(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("messageVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "messageVisibility", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isMessageVisibility();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("active"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "active", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isActive();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("buttonTwoColor"))
		{
			// Both button colours are read-only, although their texts and visibilities are
			// writable.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "buttonTwoColor", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getButtonTwoColor();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("buttonOneColor"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "buttonOneColor", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getButtonOneColor();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("infoIconDescription"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "infoIconDescription", true, false);

			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
			{
				@Override
				public String getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getInfoIconDescription();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("titleText"))
		{
			// titleText is write-only, like message. A String set here goes to setTitleText, and
			// the readable view of the title is the Spanned title property.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "titleText", false, true);

			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
			{
				@Override
				public void setValue(String arg0)
				{
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.setTitleText(arg0);
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("arrowBottomVisibility"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "arrowBottomVisibility", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
			{
				@Override
				public Boolean getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.isArrowBottomVisibility();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		if (propertyName.equals("marginBottom"))
		{
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "marginBottom", true, false);

			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
			{
				@Override
				public Integer getValue()
				{
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.getMarginBottom();
				}
			};

			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		// Reached only when the name matches none of the 30 branches; null tells the caller the
		// name is unknown.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
	{
		// Every test builds a new descriptor and compares it by equals. The descriptors all differ
		// in name or parameter types, so at most one branch can match and the branch order does
		// not matter.
		if (methodDescriptor.equals(createMethodDescriptor("onInit")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// onInit is a no-argument method; call ignores the arguments array and returns
					// null as its result.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.onInit();
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// The first argument is cast to Activable. An empty array throws
					// ArrayIndexOutOfBoundsException, and an argument of the wrong type throws
					// ClassCastException, before the model is reached.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable) arguments[0]);
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// onFlush is forwarded with no arguments, and the call returns null.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.onFlush();
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// The button-two handler takes no arguments, so any values passed in are
					// ignored.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.onButtonTwoClick();
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// Unlike the void forwards, this one returns what deactivate produces, boxed
					// to Object if it is primitive, so the binding caller receives it.
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.deactivate();
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// The single argument is cast to Displayable, and the same index and cast
					// rules apply as for unbindFromActivation.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.removeElement((Displayable) arguments[0]);
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("needDefaultUpdateData")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// Returns the model's needDefaultUpdateData result to the caller instead of
					// null.
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.needDefaultUpdateData();
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// bindToActivation takes the same single Activable argument as
					// unbindFromActivation and follows the same cast rules.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.bindToActivation((Activable) arguments[0]);
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("init", InfoBubble.class)))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// The argument is cast to InfoBubble before init is called. A null element
					// passes the cast and reaches init unchanged.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.init((InfoBubble) arguments[0]);
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("toString")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// toString is exposed as a callable function and returns the model's string
					// form, not this adapter's.
					return InfoBubbleItemPresentationModel$$PM.this.presentationModel.toString();
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// refreshData is forwarded with no arguments, and the call returns null.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.refreshData();
					return null;
				}
			};
		}

		if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick")))
		{
			return new Function()
			{
				@Override
				public Object call(Object... arguments)
				{
					// The button-one handler, like the one for button two, takes no arguments and
					// returns null.
					InfoBubbleItemPresentationModel$$PM.this.presentationModel.onButtonOneClick();
					return null;
				}
			};
		}

		// A descriptor that matches none of the 12 registered methods gives null, which the caller
		// reads as "no such function".
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName)
	{
		// Returns null for every name, consistent with the empty set from dataSetPropertyNames.
		return null;
	}
}
