/*
 * Exposes a WarningBubblePresentationModel to the RoboBinding library by name. It reports which
 * property names and event methods can be bound. On request it builds a SimpleProperty or a
 * Function that forwards each read, write or call to the wrapped model. The binding side first
 * asks for the name sets and descriptors, then calls tryToCreateProperty or tryToCreateFunction
 * for each name or descriptor it needs; those methods match it against a fixed chain of branches.
 * All accessors share the single presentationModel field and call into it at the moment of each
 * read, write or call, so values reflect the model's state at that moment.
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
 * Adapter around one model instance; the name sets it reports and the branches it builds from must
 * stay in step, because a reported name with no branch comes back as null.
 */
public class WarningBubblePresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * The wrapped model; every anonymous getter, setter and function below closes over this field,
	 * and since it is final one adapter serves the same model for its whole life.
	 */
	public final WarningBubblePresentationModel presentationModel;

	/**
	 * Hands the model both to the superclass and to the local field; the field is what every
	 * accessor in this class reads from.
	 */
	public WarningBubblePresentationModel$$PM(WarningBubblePresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * Names that tryToCreateProperty can turn into simple properties. Each name listed here has
	 * exactly one branch there, so adding or renaming a property means changing both places.
	 */
	@Override
	public Set<String> propertyNames() {
		// Guava's newHashSet builds a fresh set on every call, so a caller that modifies the
		// returned set does not affect later results.
		return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft", "arrowTopVisibility",
				"bodyExpanded", "bodyLayout", "bodyModel", "buttonOneColor", "buttonOneText",
				"buttonOneVisibility", "buttonTwoColor", "buttonTwoText", "buttonTwoVisibility",
				"buttonsLayoutVisibility", "communicationId", "communicationTag", "context",
				"headerVisibility", "infoBubbleBackground", "infoIcon", "infoIconDescription",
				"loadingSpinnerVisible", "marginBottom", "marginTop", "message", "messageText",
				"messageVisibility", "separatorVisibility", "title", "titleColor", "titleText",
				"titleVisibility");
	}

	/**
	 * No collection-backed properties are offered; this empty set agrees with
	 * tryToCreateDataSetProperty, which returns null for every name.
	 */
	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}
	
	/**
	 * Event methods the view may bind to, each described by its name plus its parameter classes.
	 * tryToCreateFunction rebuilds these same descriptors to match against, so a change to a name
	 * or parameter class must be made in both places or the lookup finds no branch.
	 */
	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Four entries take one argument each: removeElement with a Displayable, init with an
		// InfoBubble, and bindToActivation and unbindFromActivation with an Activable; the other
		// nine take none.
		return Sets.newHashSet(
				createMethodDescriptor("onButtonOneClick"),
				createMethodDescriptor("onFlush"),
				createMethodDescriptor("removeElement", Displayable.class),
				createMethodDescriptor("refreshData"),
				createMethodDescriptor("onDeactivate"),
				createMethodDescriptor("toString"),
				createMethodDescriptor("onInit"),
				createMethodDescriptor("unbindFromActivation", Activable.class),
				createMethodDescriptor("deactivate"),
				createMethodDescriptor("init", InfoBubble.class),
				createMethodDescriptor("onButtonTwoClick"),
				createMethodDescriptor("needDefaultUpdateData"),
				createMethodDescriptor("bindToActivation", Activable.class));
	}

	/**
	 * An empty map declares no dependencies between properties, so each property here stands on
	 * its own.
	 */
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		return Maps.newHashMap();
	}

	/**
	 * Builds the accessor for one property name by walking an if-else chain of string comparisons,
	 * where the first equal name wins. Each branch makes a descriptor from the value class, the
	 * name and two flags. The flags match which accessor is overridden: the first is true when
	 * getValue is provided, the second when setValue is. For example, communicationId passes true,
	 * true and overrides both, while titleText passes false, true and overrides only setValue. A
	 * null propertyName throws NullPointerException at the first equals call.
	 */
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		// Read-only Boolean: the flags are true, false and only getValue is overridden, so the
		// view can show this value but has no setter to write it back through.
		if (propertyName.equals("arrowTopVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isArrowTopVisibility();
				}
			};
			// The property ties together this adapter as owner, the descriptor and the get/set
			// object; nothing is cached, so each read goes back to the model.
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("loadingSpinnerVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isLoadingSpinnerVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("marginBottom")) {
			// Read-only Integer taken from getMarginBottom; marginTop below has the same read-only
			// shape.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getMarginBottom();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("headerVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isHeaderVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonOneColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getButtonOneColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("communicationId")) {
			// Two-way Integer: getValue reads the model and setValue passes the view's new value
			// straight to setCommunicationId, with no check or conversion in between.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getCommunicationId();
				}
				@Override
				public void setValue(Integer newValue) {
					presentationModel.setCommunicationId(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("titleText")) {
			// Write-only: the readable flag is false and only setValue is overridden, so the view
			// can push text into the model through setTitleText but cannot read it through this
			// property. A separate read-only title property of type Spanned is declared further
			// down.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public void setValue(String newValue) {
					presentationModel.setTitleText(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("messageText")) {
			// Read-only Spanned, so styled text from getMessageText reaches the view as returned;
			// the plain String message property further down is write-only.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getMessageText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("bodyLayout")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getBodyLayout();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonOneText")) {
			// Two-way String: the label can be read with getButtonOneText and replaced with
			// setButtonOneText, while buttonOneColor above only has a getter.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getButtonOneText();
				}
				@Override
				public void setValue(String newValue) {
					presentationModel.setButtonOneText(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("titleColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getTitleColor();
				}
				@Override
				public void setValue(Integer newValue) {
					presentationModel.setTitleColor(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("bodyModel")) {
			// The value class is BaseViewModel, so a view binding to bodyModel receives another
			// view model object as a read-only value.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<BaseViewModel>(propertyDescriptor) {
				@Override
				public BaseViewModel getValue() {
					return presentationModel.getBodyModel();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("separatorVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isSeparatorVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("bodyExpanded")) {
			// Two-way Boolean; unlike the other Boolean getters here this one calls
			// getBodyExpanded rather than an is-prefixed method, so each branch must name its
			// model accessor exactly.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.getBodyExpanded();
				}
				@Override
				public void setValue(Boolean newValue) {
					presentationModel.setBodyExpanded(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("communicationTag")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getCommunicationTag();
				}
				@Override
				public void setValue(String newValue) {
					presentationModel.setCommunicationTag(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("message")) {
			// Same write-only shape as titleText: setMessage receives the String from the view,
			// and this property has no getter.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public void setValue(String newValue) {
					presentationModel.setMessage(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("active")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("titleVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isTitleVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonTwoVisibility")) {
			// Two-way Boolean: setButtonTwoVisibility lets the view change this flag, while
			// buttonTwoColor below is read-only.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isButtonTwoVisibility();
				}
				@Override
				public void setValue(Boolean newValue) {
					presentationModel.setButtonTwoVisibility(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonTwoText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getButtonTwoText();
				}
				@Override
				public void setValue(String newValue) {
					presentationModel.setButtonTwoText(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("context")) {
			// Read-only Context; the Android Context from getContext is handed to the binding side
			// as an ordinary property value.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("infoIcon")) {
			// Two-way Drawable, so the view can both read the icon and replace it through
			// setInfoIcon, while infoBubbleBackground below is a read-only Drawable.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
				@Override
				public Drawable getValue() {
					return presentationModel.getInfoIcon();
				}
				@Override
				public void setValue(Drawable newValue) {
					presentationModel.setInfoIcon(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("arrowBottomVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isArrowBottomVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonOneVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isButtonOneVisibility();
				}
				@Override
				public void setValue(Boolean newValue) {
					presentationModel.setButtonOneVisibility(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("title")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("infoBubbleBackground")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
				@Override
				public Drawable getValue() {
					return presentationModel.getInfoBubbleBackground();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonTwoColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getButtonTwoColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("marginTop")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getMarginTop();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("infoIconDescription")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getInfoIconDescription();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("messageVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isMessageVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("arrowTopMarginLeft")) {
			// Two-way Integer, read by getArrowTopMarginLeft and written by setArrowTopMarginLeft,
			// whereas marginTop and marginBottom expose only getters.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getArrowTopMarginLeft();
				}
				@Override
				public void setValue(Integer newValue) {
					presentationModel.setArrowTopMarginLeft(newValue);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		} else if (propertyName.equals("buttonsLayoutVisibility")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isButtonsLayoutVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Reached only when no branch matched, so an unknown name yields null rather than an
		// exception.
		return null;
	}

	/**
	 * Builds a callable for one event method by comparing the requested descriptor with
	 * descriptors rebuilt here exactly as in eventMethods. The first match returns an anonymous
	 * Function that forwards to the model. Wrappers around methods called for their effect return
	 * null from call, while deactivate, toString and needDefaultUpdateData hand back the model's
	 * result.
	 */
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
			// A new Function object is created on every lookup; nothing is stored in the adapter
			// between calls.
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		// parameterValues is not read for argument-free methods, so any values passed
		       		// in are ignored.
		       		presentationModel.onButtonOneClick();
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		presentationModel.onFlush();
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		// The single argument is taken from index 0 and cast. An empty array throws
		       		// ArrayIndexOutOfBoundsException, and an object that is not a Displayable
		       		// throws ClassCastException before the model is reached. A null element passes
		       		// the cast and reaches removeElement as null.
		       		presentationModel.removeElement((Displayable) parameterValues[0]);
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		presentationModel.refreshData();
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		presentationModel.onDeactivate();
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		// toString is offered as an event method, and its String result becomes the
		       		// return value of call.
		       		return presentationModel.toString();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		presentationModel.onInit();
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		presentationModel.unbindFromActivation((Activable) parameterValues[0]);
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		// Returns whatever deactivate produces, unlike the wrappers above that return
		       		// null.
		       		return presentationModel.deactivate();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("init", InfoBubble.class))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		// Same cast rule as removeElement: parameterValues[0] must be an InfoBubble or
		       		// null, and the array must not be empty.
		       		presentationModel.init((InfoBubble) parameterValues[0]);
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		presentationModel.onButtonTwoClick();
		       		return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("needDefaultUpdateData"))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		// The result of needDefaultUpdateData is returned to whoever invoked call.
		       		return presentationModel.needDefaultUpdateData();
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
       			public Object call(Object... parameterValues) {
		       		// Passes the Activable at index 0; unbindFromActivation above takes the same
		       		// argument shape and cast.
		       		presentationModel.bindToActivation((Activable) parameterValues[0]);
		       		return null;
				}
			};
		}
		// No descriptor matched, because the name or parameter classes differ from every entry
		// listed in eventMethods.
		return null;
	}

	/**
	 * Returns null for every name, matching the empty dataSetPropertyNames, so no name resolves to
	 * a data-set property.
	 */
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}
}
