/*
 * Adapts a TicketWarningBubblePresentationModel to RoboBinding by looking members up by name.
 * propertyNames and eventMethods list what a layout may bind, and tryToCreateProperty and
 * tryToCreateFunction build the matching accessor on request, returning null for anything unknown.
 * Every property reads through to a getter of the wrapped model each time getValue is called, so
 * nothing is cached here. Only communicationTag and communicationId can be written back. The
 * listed sets and the branches below have to be kept in step when a member is added to the model.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.graphics.drawable.Drawable;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

public class TicketWarningBubblePresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * The model that every accessor and function below delegates to; it is also handed to the
	 * superclass constructor, so both refer to the same instance.
	 */
	public final TicketWarningBubblePresentationModel presentationModel;

	public TicketWarningBubblePresentationModel$$PM(TicketWarningBubblePresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * A new set is built on each call, so callers may change it freely. Each of these 19 names has
	 * a matching branch in tryToCreateProperty, and a name added here without a branch would be
	 * listed yet resolve to null.
	 */
	public java.util.Set<String> propertyNames() {
		return Sets.newHashSet("active", "buttonsLayoutVisibility", "communicationId", "communicationTag", "context", "headerVisibility", "infoBodyMessageText", "infoBodyMessageVisibility", "infoButtonOneColor", "infoButtonOneText", "infoButtonOneVisibility", "infoButtonTwoColor", "infoButtonTwoText", "infoButtonTwoVisibility", "infoIcon", "infoIconDescription", "infoTitleColor", "infoTitleText", "infoTitleVisibility");
	}

	/**
	 * Empty, matching tryToCreateDataSetProperty, which returns null for every name.
	 */
	public java.util.Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	/**
	 * Each descriptor pairs a method name with its parameter types. The three one-argument entries
	 * must list the same types as the checks in tryToCreateFunction, because lookup there is by
	 * descriptor equality, so a mismatch in either place leaves the event unresolvable.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public java.util.Set<org.robobinding.function.MethodDescriptor> eventMethods() {
		return Sets.<org.robobinding.function.MethodDescriptor>newHashSet(createMethodDescriptor("onDeactivate"), createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("toString"), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class), createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("onButtonTwoClick"), createMethodDescriptor("deactivate"), createMethodDescriptor("onButtonOneClick"));
	}

	/**
	 * An empty map, so a change notice for one property does not here imply a refresh of any
	 * other, for example infoBodyMessageVisibility, which the model derives from
	 * infoBodyMessageText.
	 */
	public java.util.Map<String, java.util.Set<String>> propertyDependencies() {
		return Maps.<String, java.util.Set<String>>newHashMap();
	}

	/**
	 * Resolves one property name to a SimpleProperty through a chain of exact, case-sensitive
	 * equals checks; the names are distinct, so the order of the branches carries no meaning. A
	 * name outside propertyNames falls through to null, and a null propertyName throws
	 * NullPointerException at the first equals call.
	 */
	@SuppressWarnings("rawtypes")
	public org.robobinding.property.SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("active")) {
			// The two flags match the accessor built below: readable true, writable false, because
			// this anonymous class overrides only getValue.
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					// isActive and getContext, like the model's other getters, are read on every
					// getValue call rather than once here.
					return presentationModel.isActive();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("headerVisibility")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isHeaderVisibility();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoBodyMessageText")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getInfoBodyMessageText();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoButtonTwoText")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getInfoButtonTwoText();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("buttonsLayoutVisibility")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isButtonsLayoutVisibility();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("context")) {
			PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Context>(pd) {
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoIconDescription")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getInfoIconDescription();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoButtonOneVisibility")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isInfoButtonOneVisibility();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoTitleColor")) {
			// Declared as Integer because the model returns a primitive int color, which is boxed
			// on the way out; all three color properties read the same infoColor field, so they
			// always agree.
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getInfoTitleColor();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoIcon")) {
			PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Drawable>(pd) {
				public Drawable getValue() {
					return presentationModel.getInfoIcon();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoBodyMessageVisibility")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isInfoBodyMessageVisibility();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoButtonOneText")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getInfoButtonOneText();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoButtonTwoColor")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getInfoButtonTwoColor();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoButtonTwoVisibility")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isInfoButtonTwoVisibility();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoButtonOneColor")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getInfoButtonOneColor();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoTitleVisibility")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					return presentationModel.isInfoTitleVisibility();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("communicationTag")) {
			// Writable, unlike the other properties: both flags are true and setValue is
			// overridden to pass the bound value back into the model, so a view can change the tag
			// that hideBubble later sends.
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getCommunicationTag();
				}
				public void setValue(String newValue) {
					presentationModel.setCommunicationTag(newValue);
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("communicationId")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getCommunicationId();
				}
				// The model setter takes a primitive int, so newValue is unboxed here and must not
				// be null, or a NullPointerException is thrown.
				public void setValue(Integer newValue) {
					presentationModel.setCommunicationId(newValue);
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoTitleText")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getInfoTitleText();
				}
			};
			return new org.robobinding.property.SimpleProperty(this, pd, getSet);
		}
		// Null tells the caller this object has no property of that name.
		return null;
	}

	/**
	 * Maps a requested method descriptor to a Function that invokes the model. Every branch
	 * rebuilds a descriptor with createMethodDescriptor and compares with equals, so both the name
	 * and the parameter types must match exactly.
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public org.robobinding.function.Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					presentationModel.onDeactivate();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					// The caller must supply at least one argument, and arguments[0] must be an
					// Activable; otherwise the index or the cast throws at call time.
					presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					// One of only two functions that pass the model's return value on; the others
					// run a void method and return null.
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable) arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) arguments[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					presentationModel.onButtonTwoClick();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					// The result of deactivate is handed back to the binding caller unchanged.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
			return new org.robobinding.function.Function() {
				public Object call(Object... arguments) {
					presentationModel.onButtonOneClick();
					return null;
				}
			};
		}
		// Any descriptor not listed in eventMethods, such as onActivate, falls through to null.
		return null;
	}

	/**
	 * Always null, in line with the empty dataSetPropertyNames.
	 */
	public org.robobinding.property.DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}

}
