/*
 * Adapts a HeaderStationsPresentationModel to RoboBinding's AbstractPresentationModelObject so
 * that bindings can read, write and invoke the model by name. propertyNames and eventMethods
 * announce what is available. A caller then asks tryToCreateProperty for a name, or
 * tryToCreateFunction for a method descriptor. Each answer is a small wrapper that forwards
 * straight to the single model instance held in presentationModel, so all bindings share that
 * instance's state. No data-set properties or property dependencies are declared, and any name or
 * descriptor outside the announced sets yields null.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.rxbus.RelationsBus;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.edittext.TextChangedEvent;
import org.robobinding.widget.view.FocusChangeEvent;

import rx.Observable;
import rx.Subscription;

/**
 * Holds no state beyond the wrapped model; every accessor and function built below reads it
 * through the outer field at call time rather than capturing values.
 */
public class HeaderStationsPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Every getter, setter and function created here calls through this reference, so replacing or
	 * mutating the model instance is seen by all wrappers already handed out.
	 */
	public final HeaderStationsPresentationModel presentationModel;

	/**
	 * The same instance goes to the superclass and to the field, so superclass behaviour and the
	 * forwarding code below operate on one model.
	 */
	public HeaderStationsPresentationModel$$PM(HeaderStationsPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * Lists every simple property that tryToCreateProperty can build; each name here has a
	 * matching branch there, so adding a property means updating both places with the identical
	 * string.
	 */
	@Override
	public Set<String> propertyNames() {
		// A fresh set is built on each call, so callers may modify the result without affecting
		// later calls. "compositionReady" also appears as an event method; the two are told apart
		// by which lookup is used.
		return Sets.newHashSet("active", "bundle", "clearAnimationFrom", "clearAnimationTo", "compositionReady", "context", "iconActionFrom", "iconActionTo", "inputMarginRight", "loadingAnimationFrom", "loadingAnimationTo", "loadingVisibilityFrom", "loadingVisibilityTo", "stationController", "stationFrom", "stationFromEnabled", "stationFromFocusable", "stationSwitchVisible", "stationTo", "stationToEnabled", "stationToFocusable");
	}

	/**
	 * Kept consistent with tryToCreateDataSetProperty, which returns null for every name.
	 */
	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	/**
	 * Each descriptor pairs a method name with its exact parameter types. tryToCreateFunction
	 * matches on the same pairs, so a name listed here with different parameter types than there
	 * would never resolve.
	 */
	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Entries taking an argument (for example stationToChanged with TextChangedEvent) are
		// invoked with that argument in position zero of the args array.
		return Sets.newHashSet(createMethodDescriptor("onCompleted"), createMethodDescriptor("stationToChanged", TextChangedEvent.class), createMethodDescriptor("onFromStationClicked"), createMethodDescriptor("compositionReady"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onError", Throwable.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("deactivate"), createMethodDescriptor("refreshData"), createMethodDescriptor("onEditorAction", OnEditorActionEvent.class), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("reset"), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("onStationFromFocusChange", FocusChangeEvent.class), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onDeactivate"), createMethodDescriptor("onToStationClicked"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onDestroy"), createMethodDescriptor("onActionClicked"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onNext", RelationsBus.RelationsEvent.class), createMethodDescriptor("stationFromChanged", TextChangedEvent.class), createMethodDescriptor("onStationClicked"), createMethodDescriptor("toString"), createMethodDescriptor("onStationToFocusChange", FocusChangeEvent.class));
	}

	/**
	 * An empty map means no property declares that its value depends on another property here.
	 */
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		return Maps.newHashMap();
	}

	/**
	 * Resolves a name by comparing it in turn against each known string; branch order does not
	 * matter because the names are distinct. Each branch builds a descriptor with the property's
	 * value type and two flags, plus a getter/setter pair forwarding to the model. Getter-only
	 * branches pass true, false. Setter-only branches pass false, true. Read-write branches pass
	 * true, true. Keep the flags and the overridden methods in step when editing a branch.
	 */
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		// Exposed read-only: only getValue is overridden, matching the true, false flags.
		if (propertyName.equals("stationToEnabled")) {
			// Boolean.class must match the generic type of the AbstractGetSet below and the model
			// getter's return type, or the boxed value handed to the binding will not agree with
			// the descriptor.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isStationToEnabled();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("loadingVisibilityTo")) {
			// Integer-typed and writable, so a binding can push a new value back through
			// setLoadingVisibilityTo as well as read it.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getLoadingVisibilityTo();
				}
				
				@Override
				public void setValue(Integer value) {
					presentationModel.setLoadingVisibilityTo(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Read-write boolean; the getter uses the model's is-prefixed accessor while the setter
		// uses the usual set-prefix, both forwarding unchanged.
		if (propertyName.equals("clearAnimationTo")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isClearAnimationTo();
				}
				
				@Override
				public void setValue(Boolean value) {
					presentationModel.setClearAnimationTo(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("loadingVisibilityFrom")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getLoadingVisibilityFrom();
				}
				
				@Override
				public void setValue(Integer value) {
					presentationModel.setLoadingVisibilityFrom(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Read-only like stationToEnabled: a binding that tries to write it has no setValue
		// override to reach.
		if (propertyName.equals("stationSwitchVisible")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isStationSwitchVisible();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Animation-typed property; the getter hands back whatever Animation object the model
		// currently holds, with no copying here.
		if (propertyName.equals("loadingAnimationTo")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Animation>(propertyDescriptor) {
				@Override
				public Animation getValue() {
					return presentationModel.getLoadingAnimationTo();
				}
				
				@Override
				public void setValue(Animation value) {
					presentationModel.setLoadingAnimationTo(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// String property for the origin field; reads and writes go straight to getStationFrom and
		// setStationFrom, so any validation happens only inside the model.
		if (propertyName.equals("stationFrom")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getStationFrom();
				}
				
				@Override
				public void setValue(String value) {
					presentationModel.setStationFrom(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Boolean property whose model getter uses the get-prefix (getStationFromFocusable) rather
		// than is-, unlike the other boolean properties here.
		if (propertyName.equals("stationFromFocusable")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.getStationFromFocusable();
				}
				
				@Override
				public void setValue(Boolean value) {
					presentationModel.setStationFromFocusable(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("iconActionTo")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getIconActionTo();
				}
				
				@Override
				public void setValue(Integer value) {
					presentationModel.setIconActionTo(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Read-only view of the model's isActive; the activation-related event methods act on the
		// model, and this property only reports its result.
		if (propertyName.equals("active")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Read-only property sharing its name with the no-argument compositionReady event method;
		// the property reads isCompositionReady, while the function calls compositionReady().
		if (propertyName.equals("compositionReady")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isCompositionReady();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("loadingAnimationFrom")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Animation>(propertyDescriptor) {
				@Override
				public Animation getValue() {
					return presentationModel.getLoadingAnimationFrom();
				}
				
				@Override
				public void setValue(Animation value) {
					presentationModel.setLoadingAnimationFrom(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Bundle property is writable, so a binding can replace the model's Bundle through
		// setBundle.
		if (propertyName.equals("bundle")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Bundle>(propertyDescriptor) {
				@Override
				public Bundle getValue() {
					return presentationModel.getBundle();
				}
				
				@Override
				public void setValue(Bundle value) {
					presentationModel.setBundle(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Destination counterpart of stationFrom, forwarding to getStationTo and setStationTo.
		if (propertyName.equals("stationTo")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getStationTo();
				}
				
				@Override
				public void setValue(String value) {
					presentationModel.setStationTo(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("iconActionFrom")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getIconActionFrom();
				}
				
				@Override
				public void setValue(Integer value) {
					presentationModel.setIconActionFrom(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Read-write counterpart of stationFromFocusable, also using a get-prefixed boolean
		// getter.
		if (propertyName.equals("stationToFocusable")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.getStationToFocusable();
				}
				
				@Override
				public void setValue(Boolean value) {
					presentationModel.setStationToFocusable(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Write-only: the flags are false, true and only setValue is overridden, so a binding can
		// inject a StationsController into the model but cannot read one back through this
		// property.
		if (propertyName.equals("stationController")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(HeaderStationsPresentationModel.StationsController.class, propertyName, false, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<HeaderStationsPresentationModel.StationsController>(propertyDescriptor) {
				@Override
				public void setValue(HeaderStationsPresentationModel.StationsController value) {
					presentationModel.setStationController(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Read-only Context exposure; nothing here lets a binding replace the model's Context.
		if (propertyName.equals("context")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("clearAnimationFrom")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isClearAnimationFrom();
				}
				
				@Override
				public void setValue(Boolean value) {
					presentationModel.setClearAnimationFrom(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("stationFromEnabled")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isStationFromEnabled();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Read-only Integer; the getter's result is whatever the model computes or stores, with no
		// conversion here.
		if (propertyName.equals("inputMarginRight")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getInputMarginRight();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		
		
		// Reached for any name not matched above, including null-free but unknown or misspelt
		// names; a null propertyName would instead throw at the first equals call.
		return null;
		
	}

	/**
	 * Matches the requested descriptor by equals against a freshly built descriptor for each known
	 * method, so both the name and the exact parameter classes must agree. Four wrappers pass back
	 * the model method's return value: deactivate, waitForCompositionReady, _compositionReady and
	 * toString. All others return null after the call. Arguments are taken from args by position
	 * and cast, so a missing argument raises ArrayIndexOutOfBoundsException and a wrong type
	 * raises ClassCastException.
	 */
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// A new Function instance is created on every lookup; wrappers hold no state of their own
		// and only call into the model.
		if (methodDescriptor.equals(createMethodDescriptor("onCompleted"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onCompleted();
					return null;
				}
			};
		}
		
		// Forwards the text-change event for the destination field; args[0] must be a
		// TextChangedEvent.
		if (methodDescriptor.equals(createMethodDescriptor("stationToChanged", TextChangedEvent.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.stationToChanged((TextChangedEvent)args[0]);
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onFromStationClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onFromStationClicked();
					return null;
				}
			};
		}
		
		// Function form of compositionReady, distinct from the read-only property of the same name
		// handled in tryToCreateProperty.
		if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.compositionReady();
					return null;
				}
			};
		}
		
		// bindToActivation and unbindFromActivation both take an Activable in args[0]; the model
		// decides what pairing or ordering between them is required.
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.bindToActivation((Activable)args[0]);
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onError", Throwable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onError((Throwable)args[0]);
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.unbindFromActivation((Activable)args[0]);
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		
		// Passes the Subscription from args[0] to the model; ownership and disposal of that
		// subscription stay with the model.
		if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.bindToComposition((Subscription)args[0]);
					return null;
				}
			};
		}
		
		// Unlike most functions here, the model's return value is passed back to the caller.
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					return presentationModel.deactivate();
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onEditorAction", OnEditorActionEvent.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onEditorAction((OnEditorActionEvent)args[0]);
					return null;
				}
			};
		}
		
		// The raw Observable in args[0] is forwarded unchecked beyond the cast, and the model's
		// result is returned as-is.
		if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					return presentationModel.waitForCompositionReady((Observable)args[0]);
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onFromBackstack();
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("reset"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.reset();
					return null;
				}
			};
		}
		
		// Matched on Object.class, so any argument type is accepted and passed through without a
		// cast.
		if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onBundleChanged(args[0]);
					return null;
				}
			};
		}
		
		// Focus events for the origin field arrive as a FocusChangeEvent in args[0]; the
		// destination field has its own handler further down.
		if (methodDescriptor.equals(createMethodDescriptor("onStationFromFocusChange", FocusChangeEvent.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onStationFromFocusChange((FocusChangeEvent)args[0]);
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onPreloadData();
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onDeactivate();
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onToStationClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onToStationClicked();
					return null;
				}
			};
		}
		
		// Removes the Displayable given in args[0]; a non-Displayable argument fails at the cast
		// before the model is called.
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.removeElement((Displayable)args[0]);
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onDestroy();
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onActionClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onActionClicked();
					return null;
				}
			};
		}
		
		// The underscore-prefixed variant returns the model's value, whereas compositionReady and
		// onCompositionReady return null.
		if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					return presentationModel._compositionReady();
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onCompositionReady();
					return null;
				}
			};
		}
		
		// Accepts a RelationsBus.RelationsEvent as args[0], the type declared for onNext in
		// eventMethods.
		if (methodDescriptor.equals(createMethodDescriptor("onNext", RelationsBus.RelationsEvent.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onNext((RelationsBus.RelationsEvent)args[0]);
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("stationFromChanged", TextChangedEvent.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.stationFromChanged((TextChangedEvent)args[0]);
					return null;
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onStationClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onStationClicked();
					return null;
				}
			};
		}
		
		// Exposes the model's own toString as a callable function and returns its String result.
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					return presentationModel.toString();
				}
			};
		}
		
		if (methodDescriptor.equals(createMethodDescriptor("onStationToFocusChange", FocusChangeEvent.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onStationToFocusChange((FocusChangeEvent)args[0]);
					return null;
				}
			};
		}
		
		// Reached for any descriptor not listed in eventMethods, including a known name paired
		// with different parameter types.
		return null;
		
	}

	/**
	 * Always null, consistent with the empty set from dataSetPropertyNames.
	 */
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null; 
	}

}
