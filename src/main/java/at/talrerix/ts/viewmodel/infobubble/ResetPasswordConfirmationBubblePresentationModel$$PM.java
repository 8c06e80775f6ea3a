/*
 * Maps the bubble's presentation model onto named properties and named event functions, so a
 * binding layer can read, write and invoke them by string. The listing methods (propertyNames,
 * dataSetPropertyNames, eventMethods, propertyDependencies) declare what exists.
 * tryToCreateProperty and tryToCreateFunction then build the matching accessor or callable when
 * one of those names is requested. Every accessor and function closes over the single
 * presentationModel field, so each read, write or call reaches the model's state at that moment.
 * The listed names and the branches in the two factory methods must stay in step, because a listed
 * name with no branch yields null.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;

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
 * Binding adapter that exposes the properties and event methods of
 * {@link ResetPasswordConfirmationBubblePresentationModel} to RoboBinding by name.
 */
public class ResetPasswordConfirmationBubblePresentationModel$$PM extends AbstractPresentationModelObject {


	/**
	 * The wrapped model, final and shared by every anonymous getter, setter and function built
	 * below. They all dereference it at call time instead of holding copied values, so a change
	 * made inside the model is seen on the next read.
	 */
	public final ResetPasswordConfirmationBubblePresentationModel presentationModel;
	
	/**
	 * Hands the same model object to the superclass and keeps a typed reference here, so the
	 * factory methods can call the model's concrete getters, setters and handlers without casting.
	 */
	public ResetPasswordConfirmationBubblePresentationModel$$PM(ResetPasswordConfirmationBubblePresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * Returns a new set of 36 names on each call, and each name has a matching branch in
	 * tryToCreateProperty. Adding a property means adding it both here and there with identical
	 * spelling, because lookup there is by exact string equality.
	 */
	@Override
	public Set<String> propertyNames() {
		return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft", "arrowTopVisibility", "baseLayoutVisible", "bodyExpanded", "bodyLayout", "bodyModel", "buttonOneColor", "buttonOneText", "buttonOneVisibility", "buttonTwoColor", "buttonTwoText", "buttonTwoVisibility", "buttonsLayoutVisibility", "communicationId", "communicationTag", "context", "headerVisibility", "infoBubbleBackground", "infoIcon", "infoIconDescription", "loadingSpinnerVisible", "loadingText", "loadingVisible", "marginBottom", "marginTop", "maxLength", "message", "messageText", "messageVisibility", "separatorVisibility", "title", "titleColor", "titleText", "titleVisibility");
	}

	/**
	 * No list-style properties exist on this model, which matches tryToCreateDataSetProperty
	 * returning null for every name.
	 */
	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	/**
	 * Each descriptor is a method name plus its parameter types; parameterless methods give only
	 * the name. These thirteen entries pair one to one, in the same order, with the branches of
	 * tryToCreateFunction, which compares against descriptors built the same way. A parameter type
	 * listed here must therefore be repeated exactly there.
	 */
	@Override
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(
				createMethodDescriptor("hideBubble"), 
				createMethodDescriptor("toString"), 
				createMethodDescriptor("needDefaultUpdateData"), 
				createMethodDescriptor("onButtonOneClick"), 
				createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class), 
				createMethodDescriptor("init", at.talrerix.ts.displayables.InfoBubble.class), 
				createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class), 
				createMethodDescriptor("onInit"), 
				createMethodDescriptor("refreshData"), 
				createMethodDescriptor("deactivate"), 
				createMethodDescriptor("onButtonTwoClick"), 
				createMethodDescriptor("onFlush"), 
				createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class));
	}
	
	/**
	 * An empty map, so no property name is linked to other properties whose values it derives
	 * from.
	 */
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		return Maps.newHashMap();
	}

	/**
	 * Walks an if/else chain of exact, case-sensitive name comparisons and builds a fresh
	 * SimpleProperty on every matching call, with no caching. Names outside the chain, including
	 * differently cased ones such as "Title", fall through to the final null. A null propertyName
	 * throws NullPointerException at the first comparison, because equals is called on the
	 * argument itself.
	 */
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		// Readable and writable pair: both flags are true, and the anonymous AbstractGetSet
		// overrides getValue and setValue to forward to the model's getter and setter.
		if (propertyName.equals("bodyExpanded")) {
			// Descriptor arguments are value type, name, then two flags. Throughout this method
			// the first flag is true exactly where getValue is overridden and the second exactly
			// where setValue is; bodyLayout below, for example, is (true, false) and has only a
			// getter.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.getBodyExpanded();
				}

				public void setValue(Boolean newValue) {
					presentationModel.setBodyExpanded(newValue);
				}
			};
			// Each SimpleProperty receives this adapter as its owner together with the descriptor
			// and accessor, so every property object built here refers back to the same adapter
			// and model.
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("loadingText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				public String getValue() {
					return presentationModel.getLoadingText();
				}

				public void setValue(String newValue) {
					presentationModel.setLoadingText(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("bodyLayout")) {
			// Read-only pair from here on: the second flag is false and only getValue is
			// overridden, so bodyLayout cannot be written through this adapter.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getBodyLayout();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("titleVisibility")) {
			// Boolean properties are read through is-prefixed getters such as isTitleVisibility,
			// and the other types through get-prefixed ones. bodyExpanded above is the one Boolean
			// read via a get-prefixed getter, getBodyExpanded.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isTitleVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonOneColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getButtonOneColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("marginTop")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getMarginTop();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("maxLength")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getMaxLength();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("infoIcon")) {
			// Drawable-typed and writable, so the icon can be replaced through setInfoIcon as well
			// as read. infoBubbleBackground further down has the same type, written fully
			// qualified, but is read-only.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, true);
			AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
				public Drawable getValue() {
					return presentationModel.getInfoIcon();
				}

				public void setValue(Drawable newValue) {
					presentationModel.setInfoIcon(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("separatorVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isSeparatorVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("communicationId")) {
			// communicationId and communicationTag are both read-write, so a binding can push an
			// Integer id and a String tag into the model and read them back.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getCommunicationId();
				}

				public void setValue(Integer newValue) {
					presentationModel.setCommunicationId(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("marginBottom")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getMarginBottom();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("arrowBottomVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isArrowBottomVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("title")) {
			// title is read as a Spanned, while titleText below is a separate write-only String
			// property. How the model turns one into the other is decided inside the model, not
			// here.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
			AbstractGetSet<android.text.Spanned> getSet = new AbstractGetSet<android.text.Spanned>(propertyDescriptor) {
				public android.text.Spanned getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("loadingVisible")) {
			// This visibility is an Integer rather than a Boolean, like baseLayoutVisible below,
			// while loadingSpinnerVisible is a Boolean. A binding must use the matching value type
			// for each.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getLoadingVisible();
				}

				public void setValue(Integer newValue) {
					presentationModel.setLoadingVisible(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonOneText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				public String getValue() {
					return presentationModel.getButtonOneText();
				}

				public void setValue(String newValue) {
					presentationModel.setButtonOneText(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("arrowTopMarginLeft")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getArrowTopMarginLeft();
				}

				public void setValue(Integer newValue) {
					presentationModel.setArrowTopMarginLeft(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("infoIconDescription")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				public String getValue() {
					return presentationModel.getInfoIconDescription();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("titleText")) {
			// Write-only pair: the first flag is false and only setValue is overridden, so
			// titleText can be pushed into the model but not read back through this adapter.
			// message further down works the same way.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				public void setValue(String newValue) {
					presentationModel.setTitleText(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("communicationTag")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				public String getValue() {
					return presentationModel.getCommunicationTag();
				}

				public void setValue(String newValue) {
					presentationModel.setCommunicationTag(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonTwoVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isButtonTwoVisibility();
				}

				public void setValue(Boolean newValue) {
					presentationModel.setButtonTwoVisibility(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("baseLayoutVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getBaseLayoutVisible();
				}

				public void setValue(Integer newValue) {
					presentationModel.setBaseLayoutVisible(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("messageText")) {
			// messageText mirrors title: a read-only Spanned whose name pairs with the write-only
			// String property message that follows.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
			AbstractGetSet<android.text.Spanned> getSet = new AbstractGetSet<android.text.Spanned>(propertyDescriptor) {
				public android.text.Spanned getValue() {
					return presentationModel.getMessageText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("message")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				public void setValue(String newValue) {
					presentationModel.setMessage(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("headerVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isHeaderVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("arrowTopVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isArrowTopVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("titleColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getTitleColor();
				}

				public void setValue(Integer newValue) {
					presentationModel.setTitleColor(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonTwoColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return presentationModel.getButtonTwoColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonTwoText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				public String getValue() {
					return presentationModel.getButtonTwoText();
				}

				public void setValue(String newValue) {
					presentationModel.setButtonTwoText(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("active")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("messageVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isMessageVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("context")) {
			// Exposes the model's Android Context as a read-only property of type Context.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("infoBubbleBackground")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.graphics.drawable.Drawable.class, propertyName, true, false);
			AbstractGetSet<android.graphics.drawable.Drawable> getSet = new AbstractGetSet<android.graphics.drawable.Drawable>(propertyDescriptor) {
				public android.graphics.drawable.Drawable getValue() {
					return presentationModel.getInfoBubbleBackground();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("loadingSpinnerVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isLoadingSpinnerVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonOneVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isButtonOneVisibility();
				}

				public void setValue(Boolean newValue) {
					presentationModel.setButtonOneVisibility(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonsLayoutVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					return presentationModel.isButtonsLayoutVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("bodyModel")) {
			// The body's own view model is exposed read-only with the declared type BaseViewModel,
			// whatever concrete subtype getBodyModel returns.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(at.talrerix.ts.core.BaseViewModel.class, propertyName, true, false);
			AbstractGetSet<at.talrerix.ts.core.BaseViewModel> getSet = new AbstractGetSet<at.talrerix.ts.core.BaseViewModel>(propertyDescriptor) {
				public at.talrerix.ts.core.BaseViewModel getValue() {
					return presentationModel.getBodyModel();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Reached only when no branch matched, so callers get null rather than an exception for an
		// unknown name.
		return null;
	}
	/**
	 * Always null, consistent with the empty set returned by dataSetPropertyNames.
	 */
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}

	/**
	 * Compares the requested descriptor against one built here for each method, in the order
	 * eventMethods lists them, and the first equal one wins. Each call builds new descriptors for
	 * the comparison and a new Function on a match.
	 */
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// For model methods whose result is not used, the Function makes the call for its side
		// effect and returns null. Only the toString, needDefaultUpdateData and deactivate
		// branches hand back the model's result.
		if (methodDescriptor.equals(createMethodDescriptor("hideBubble"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.hideBubble();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					final String result = presentationModel.toString();
					return result;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("needDefaultUpdateData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// The model's result is returned as the call's Object, boxed if it is a
					// primitive, so whatever triggers this event receives it.
					return presentationModel.needDefaultUpdateData();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onButtonOneClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// One-argument methods take args[0] and cast it to the declared parameter
					// type. No arguments at all throws ArrayIndexOutOfBoundsException, and a value
					// of another type throws ClassCastException. A null passes the cast and
					// reaches the model as null, and any extra arguments are ignored.
					presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("init", at.talrerix.ts.displayables.InfoBubble.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// init receives its InfoBubble from args[0] in the same way, so the same rules
					// on argument count and type apply.
					presentationModel.init((at.talrerix.ts.displayables.InfoBubble) args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// bindToActivation handles its Activable argument exactly as
					// unbindFromActivation does above.
					presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onInit();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.refreshData();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// deactivate's result is passed back to the caller, unlike the other lifecycle
					// calls such as onFlush and refreshData, which return null.
					return presentationModel.deactivate();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onButtonTwoClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// onFlush, like onInit and refreshData, is exposed only as a no-argument call,
					// and the Function ignores any args it is given.
					presentationModel.onFlush();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// removeElement casts args[0] to Displayable, with the same rules on argument
					// count and type as the other one-argument branches.
					presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable) args[0]);
					return null;
				}
			};
		}
		// A descriptor that matched none of the thirteen branches ends here with null; "init" with
		// no parameter type is one example, since init is registered only with its InfoBubble
		// parameter.
		return null;
	}
}
