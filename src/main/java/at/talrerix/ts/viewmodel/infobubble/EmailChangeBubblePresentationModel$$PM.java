/*
 * Exposes the properties and event methods of an EmailChangeBubblePresentationModel to the
 * RoboBinding framework by name, so layouts can bind to them without reflection. The framework
 * first reads the name sets from propertyNames, dataSetPropertyNames and eventMethods. It then
 * asks tryToCreateProperty or tryToCreateFunction for each name or method descriptor it needs, and
 * gets back an adapter whose getValue, setValue or call forwards straight to the wrapped
 * presentationModel. The listed names and the if/else branches must stay in step, because a listed
 * name with no matching branch yields null where the framework expects an adapter. No state is
 * kept here beyond the wrapped model, so every read and write goes to it live.
 */
package at.talrerix.ts.viewmodel.infobubble;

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
 * Each lookup method below is a linear chain of string or descriptor comparisons, so adding a
 * bound member means editing both the matching name set and the matching chain.
 */
public class EmailChangeBubblePresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * The single instance that every property getter, setter and function closes over; the
	 * anonymous adapters capture it through this field, so all bindings made from one wrapper act
	 * on the same model.
	 */
	public final EmailChangeBubblePresentationModel presentationModel;

	public EmailChangeBubblePresentationModel$$PM(EmailChangeBubblePresentationModel presentationModel) {
		// The same model is handed to the superclass as well as stored here, so framework code in
		// the base class and the adapters below see one object.
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * These names must be spelled exactly as the branches in tryToCreateProperty test them, since
	 * equals is case sensitive; for example "baseLayoutVisible" and "headerVisibility" differ in
	 * suffix, and a layout must use each spelling as listed. A new HashSet is built on each call,
	 * so callers may change the returned set without affecting later calls.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft", "arrowTopVisibility", "baseLayoutVisible", "bodyExpanded", "bodyLayout", "bodyModel", "buttonOneColor", "buttonOneText", "buttonOneVisibility", "buttonTwoColor", "buttonTwoText", "buttonTwoVisibility", "buttonsLayoutVisibility", "context", "headerVisibility", "infoBubbleBackground", "infoIcon", "infoIconDescription", "loadingSpinnerVisible", "loadingText", "loadingVisible", "marginBottom", "marginTop", "maxLength", "message", "messageText", "messageVisibility", "separatorVisibility", "title", "titleColor", "titleText", "titleVisibility");
	}

	/**
	 * Empty because the model offers no list-style properties here, which matches
	 * tryToCreateDataSetProperty always returning null.
	 */
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	/**
	 * Each descriptor pairs a method name with its exact parameter types, so "init" is registered
	 * only for an InfoBubble argument and "removeElement" only for a Displayable; a binding to an
	 * overload with other parameter types will not match any branch in tryToCreateFunction.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("toString"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("onButtonOneClick"), createMethodDescriptor("init", InfoBubble.class), createMethodDescriptor("onButtonTwoClick"), createMethodDescriptor("needDefaultUpdateData"));
	}

	/**
	 * An empty map means no property is declared to depend on another, so a change to one name
	 * does not cause any other bound name to be refreshed through this mapping.
	 */
	public Map<String, Set<String>> propertyDependencies() {
		return Maps.newHashMap();
	}

	/**
	 * Builds one adapter per call by testing the name against each branch in turn and returning at
	 * the first match; a name outside the set from propertyNames falls through to null.
	 */
	public SimpleProperty tryToCreateProperty(final String propertyName) {
		if (propertyName.equals("context")) {
			// The two booleans after the name mark the property as readable and writable; here
			// true, false gives a read-only property, and the adapter below defines only getValue
			// to match.
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			// Each getValue calls the model's getter on every read rather than caching, so the
			// view always sees the model's current value.
			AbstractGetSet _getSet = new AbstractGetSet<Context>(_propertyDescriptor) {
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			// The SimpleProperty ties this wrapper, the descriptor and the getter together; the
			// same three-step pattern of descriptor, get/set adapter and SimpleProperty repeats in
			// every branch below.
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("marginTop")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Integer>(_propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getMarginTop();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("arrowTopMarginLeft")) {
			// Flags true, true make this property both readable and writable, so the adapter
			// supplies getValue and setValue and the view can push a new left margin back into the
			// model.
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<Integer>(_propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getArrowTopMarginLeft();
				}
				// Writes from the view go straight to the model setter with the boxed value as
				// received; any range check on the margin is left to the model.
				public void setValue(Integer newValue) {
					presentationModel.setArrowTopMarginLeft(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("messageText")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Spanned>(_propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getMessageText();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("headerVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isHeaderVisibility();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("infoIcon")) {
			// Read-write like arrowTopMarginLeft, so the info icon drawable can be replaced from
			// the view side as well as read from the model.
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<Drawable>(_propertyDescriptor) {
				public Drawable getValue() {
					return presentationModel.getInfoIcon();
				}
				public void setValue(Drawable newValue) {
					presentationModel.setInfoIcon(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("separatorVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isSeparatorVisibility();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("bodyExpanded")) {
			// Read-write, and unlike the other Boolean properties its getter is getBodyExpanded
			// rather than an is-prefixed method, so the expanded state can be toggled both ways
			// through the binding.
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.getBodyExpanded();
				}
				public void setValue(Boolean newValue) {
					presentationModel.setBodyExpanded(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("titleColor")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<Integer>(_propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getTitleColor();
				}
				public void setValue(Integer newValue) {
					presentationModel.setTitleColor(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("buttonsLayoutVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isButtonsLayoutVisibility();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("baseLayoutVisible")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isBaseLayoutVisible();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("buttonTwoColor")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Integer>(_propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getButtonTwoColor();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("marginBottom")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Integer>(_propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getMarginBottom();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("titleText")) {
			// Flags false, true make titleText write-only: the adapter defines setValue but no
			// getValue, so the view can feed text into the model but cannot read it back under
			// this name, while the readable title property exposes a Spanned instead.
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
			AbstractGetSet _getSet = new AbstractGetSet<String>(_propertyDescriptor) {
				// The only entry point for titleText; a binding that tries to read this name gets
				// no getter from this adapter.
				public void setValue(String newValue) {
					presentationModel.setTitleText(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("messageVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isMessageVisibility();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("active")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("loadingSpinnerVisible")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isLoadingSpinnerVisible();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("loadingVisible")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isLoadingVisible();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("buttonOneText")) {
			// Read-write String; buttonTwoText and loadingText follow the same get and set
			// pattern, while the button colours are read-only.
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<String>(_propertyDescriptor) {
				public String getValue() {
					return presentationModel.getButtonOneText();
				}
				public void setValue(String newValue) {
					presentationModel.setButtonOneText(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("title")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Spanned>(_propertyDescriptor) {
				public Spanned getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("buttonTwoVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isButtonTwoVisibility();
				}
				public void setValue(Boolean newValue) {
					presentationModel.setButtonTwoVisibility(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("buttonOneColor")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Integer>(_propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getButtonOneColor();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("buttonOneVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isButtonOneVisibility();
				}
				public void setValue(Boolean newValue) {
					presentationModel.setButtonOneVisibility(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("infoIconDescription")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<String>(_propertyDescriptor) {
				public String getValue() {
					return presentationModel.getInfoIconDescription();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("bodyLayout")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Integer>(_propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getBodyLayout();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("maxLength")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Integer>(_propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getMaxLength();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("bodyModel")) {
			// Exposes the nested view model for the bubble body as a plain read-only value; the
			// declared type is BaseViewModel, so a binding sees only that type, not the concrete
			// subclass.
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<BaseViewModel>(_propertyDescriptor) {
				public BaseViewModel getValue() {
					return presentationModel.getBodyModel();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("buttonTwoText")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<String>(_propertyDescriptor) {
				public String getValue() {
					return presentationModel.getButtonTwoText();
				}
				public void setValue(String newValue) {
					presentationModel.setButtonTwoText(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("infoBubbleBackground")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Drawable>(_propertyDescriptor) {
				public Drawable getValue() {
					return presentationModel.getInfoBubbleBackground();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("message")) {
			// Write-only like titleText: the view can set a plain message String, and the readable
			// counterpart is messageText, which returns a Spanned.
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
			AbstractGetSet _getSet = new AbstractGetSet<String>(_propertyDescriptor) {
				public void setValue(String newValue) {
					presentationModel.setMessage(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("arrowBottomVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isArrowBottomVisibility();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("arrowTopVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isArrowTopVisibility();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("titleVisibility")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet _getSet = new AbstractGetSet<Boolean>(_propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isTitleVisibility();
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		} else if (propertyName.equals("loadingText")) {
			PropertyDescriptor _propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet _getSet = new AbstractGetSet<String>(_propertyDescriptor) {
				public String getValue() {
					return presentationModel.getLoadingText();
				}
				public void setValue(String newValue) {
					presentationModel.setLoadingText(newValue);
				}
			};
			return new SimpleProperty(this, _propertyDescriptor, _getSet);
		}
		// Reached only for names with no branch above, including any misspelled or newly listed
		// name that has not been given a branch.
		return null;
	}

	/**
	 * Matches by building a fresh descriptor for each known method and comparing it with equals,
	 * so both the name and the parameter type list must agree; the first equal descriptor wins and
	 * its Function wraps one call on the model.
	 */
	public Function tryToCreateFunction(final MethodDescriptor methodDescriptor) {
		// toString is exposed as an event method and is one of the few functions that pass the
		// model's return value back to the caller.
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				public Object call(Object... _args) {
					return presentationModel.toString();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				public Object call(Object... _args) {
					// The single argument is cast from the untyped array, so a call with no
					// arguments or with a non-Activable first argument fails with an exception
					// here rather than reaching the model.
					presentationModel.unbindFromActivation((Activable) _args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				public Object call(Object... _args) {
					presentationModel.onInit();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				public Object call(Object... _args) {
					presentationModel.bindToActivation((Activable) _args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				public Object call(Object... _args) {
					// Unlike the void wrappers, which return null, this passes deactivate's result
					// back to the caller.
					return presentationModel.deactivate();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				public Object call(Object... _args) {
					presentationModel.refreshData();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				public Object call(Object... _args) {
					presentationModel.removeElement((Displayable) _args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				public Object call(Object... _args) {
					presentationModel.onFlush();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
			return new Function() {
				public Object call(Object... _args) {
					presentationModel.onButtonOneClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("init", InfoBubble.class))) {
			return new Function() {
				public Object call(Object... _args) {
					// Same cast pattern as the other one-argument wrappers; the InfoBubble passed
					// in is forwarded unchanged to the model's init.
					presentationModel.init((InfoBubble) _args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
			return new Function() {
				public Object call(Object... _args) {
					presentationModel.onButtonTwoClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("needDefaultUpdateData"))) {
			return new Function() {
				public Object call(Object... _args) {
					// Like deactivate, the model's return value is handed back instead of null, so
					// the caller can act on whether a default data update is needed.
					return presentationModel.needDefaultUpdateData();
				}
			};
		}
		// Reached for any descriptor not registered in eventMethods, or for a registered name
		// called with different parameter types.
		return null;
	}

	/**
	 * Always null, consistent with the empty dataSetPropertyNames; adding a list property would
	 * need both methods changed together.
	 */
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}
}
