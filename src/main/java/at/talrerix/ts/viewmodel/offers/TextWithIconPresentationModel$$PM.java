/*
 * Adapts TextWithIconPresentationModel to the RoboBinding framework by naming the model's bindable
 * properties and event methods and building the objects that reach them. The name sets returned by
 * propertyNames and eventMethods line up one for one with the branches of tryToCreateProperty and
 * tryToCreateFunction, so every advertised name has a builder and nothing else does. Each property
 * getter and each function calls straight into the wrapped model, so values are read live rather
 * than cached here. There are no data-set properties and no dependencies between properties, so a
 * change notification for one property refreshes only that property.
 */
package at.talrerix.ts.viewmodel.offers;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;

public class TextWithIconPresentationModel$$PM extends AbstractPresentationModelObject {

	/**
	 * Kept with its concrete type so the anonymous getters and functions below can call the
	 * model's own methods; the same instance is also handed to the superclass constructor.
	 */
	public final at.talrerix.ts.viewmodel.offers.TextWithIconPresentationModel presentationModel;

	public TextWithIconPresentationModel$$PM(TextWithIconPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * Must stay in step with the branches of tryToCreateProperty: a name listed here without a
	 * matching branch there would make that method return null for an advertised property.
	 */
	@Override
	public Set<String> propertyNames() {
		return Sets.newHashSet("active","context","offerHeadlineText","rtaSaveBtnVisible","templateInfocardMaxReachedInfoBubbleVisibility");
	}

	/**
	 * Empty, matching tryToCreateDataSetProperty, which always returns null.
	 */
	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	/**
	 * Each descriptor pairs a method name with its parameter types, for example removeElement with
	 * one Displayable. tryToCreateFunction rebuilds the same descriptors and compares them with
	 * equals, so the name and the parameter list must both match exactly.
	 */
	@Override
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("onInit"),createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class),createMethodDescriptor("deactivate"),createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class),createMethodDescriptor("onFlush"),createMethodDescriptor("showTemplateMaxReachedBubble"),createMethodDescriptor("onRtaSaveClick"),createMethodDescriptor("refreshData"),createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class),createMethodDescriptor("toString"));
	}

	/**
	 * An empty map means no property is re-read as a side effect of another property's change
	 * notification.
	 */
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		HashMap<String, Set<String>> propertyDependencies = Maps.newHashMap();
		return propertyDependencies;
	}

	/**
	 * Matches the requested name against the five names from propertyNames, tested in a fixed
	 * order, and wraps a getter around the model. Only getValue is overridden, so each property is
	 * read-only from the binding side. For example, "active" yields a Boolean property whose value
	 * comes from presentationModel.isActive() each time it is read.
	 */
	@Override
	public org.robobinding.property.SimpleProperty tryToCreateProperty(java.lang.String property) {
		// The property name here matches the string the model passes to firePropertyChange, even
		// though the model's field is spelled differently; the getter
		// isTemplateInfocardMaxReachedInfoBubbleVisibility links them.
		if (property.equals("templateInfocardMaxReachedInfoBubbleVisibility")) {
			java.lang.Class<?> propertyType = Boolean.class;
			PropertyDescriptor pd = createPropertyDescriptor(propertyType, property, true, false);
			AbstractGetSet<Boolean> abstractGetSet = new AbstractGetSet<Boolean>(
					pd) {

				@Override
				public Boolean getValue() {
					return presentationModel.isTemplateInfocardMaxReachedInfoBubbleVisibility();
				}

			};
			return new org.robobinding.property.SimpleProperty(this, pd,
					abstractGetSet);
		}
		if (property.equals("rtaSaveBtnVisible")) {
			java.lang.Class<?> propertyType = Boolean.class;
			PropertyDescriptor pd = createPropertyDescriptor(propertyType, property, true, false);
			AbstractGetSet<Boolean> abstractGetSet = new AbstractGetSet<Boolean>(
					pd) {

				@Override
				public Boolean getValue() {
					return presentationModel.isRtaSaveBtnVisible();
				}

			};
			return new org.robobinding.property.SimpleProperty(this, pd,
					abstractGetSet);
		}
		if (property.equals("active")) {
			java.lang.Class<?> propertyType = Boolean.class;
			PropertyDescriptor pd = createPropertyDescriptor(propertyType, property, true, false);
			AbstractGetSet<Boolean> abstractGetSet = new AbstractGetSet<Boolean>(
					pd) {

				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}

			};
			return new org.robobinding.property.SimpleProperty(this, pd,
					abstractGetSet);
		}
		if (property.equals("context")) {
			java.lang.Class<?> propertyType = android.content.Context.class;
			PropertyDescriptor pd = createPropertyDescriptor(propertyType, property, true, false);
			AbstractGetSet<android.content.Context> abstractGetSet = new AbstractGetSet<android.content.Context>(
					pd) {

				@Override
				public android.content.Context getValue() {
					return presentationModel.getContext();
				}

			};
			return new org.robobinding.property.SimpleProperty(this, pd,
					abstractGetSet);
		}
		if (property.equals("offerHeadlineText")) {
			java.lang.Class<?> propertyType = String.class;
			PropertyDescriptor pd = createPropertyDescriptor(propertyType, property, true, false);
			AbstractGetSet<String> abstractGetSet = new AbstractGetSet<String>(
					pd) {

				@Override
				public String getValue() {
					return presentationModel.getOfferHeadlineText();
				}

			};
			return new org.robobinding.property.SimpleProperty(this, pd,
					abstractGetSet);
		}
		// An unknown name falls through to null rather than throwing.
		return null;
	}

	/**
	 * Compares the requested descriptor with a freshly built descriptor for each event method and
	 * returns a Function that forwards the call. Void model methods make the Function return null,
	 * while deactivate and toString pass the model's return value through.
	 */
	@Override
	public org.robobinding.function.Function tryToCreateFunction(MethodDescriptor mapping) {
		if (mapping.equals(createMethodDescriptor("onInit"))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					presentationModel.onInit();
					return null;
				}

			};
		}
		// The single argument is cast from args[0], so the caller must supply exactly one
		// Displayable at index 0 or the cast fails.
		if (mapping.equals(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					presentationModel.removeElement(((at.talrerix.ts.interfaces.Displayable) args[0]));
					return null;
				}

			};
		}
		// Unlike most branches, the model's result is returned to the caller instead of null.
		if (mapping.equals(createMethodDescriptor("deactivate"))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					return presentationModel.deactivate();
				}

			};
		}
		if (mapping.equals(createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					presentationModel.bindToActivation(((at.talrerix.ts.interfaces.Activable) args[0]));
					return null;
				}

			};
		}
		if (mapping.equals(createMethodDescriptor("onFlush"))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					presentationModel.onFlush();
					return null;
				}

			};
		}
		if (mapping.equals(createMethodDescriptor("showTemplateMaxReachedBubble"))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					presentationModel.showTemplateMaxReachedBubble();
					return null;
				}

			};
		}
		if (mapping.equals(createMethodDescriptor("onRtaSaveClick"))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					presentationModel.onRtaSaveClick();
					return null;
				}

			};
		}
		if (mapping.equals(createMethodDescriptor("refreshData"))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					presentationModel.refreshData();
					return null;
				}

			};
		}
		if (mapping.equals(createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					presentationModel.unbindFromActivation(((at.talrerix.ts.interfaces.Activable) args[0]));
					return null;
				}

			};
		}
		if (mapping.equals(createMethodDescriptor("toString"))) {
			return new org.robobinding.function.Function() {

				@Override
				public Object call(java.lang.Object... args) {
					return presentationModel.toString();
				}

			};
		}
		// A descriptor that matches none of the ten listed methods yields null.
		return null;
	}

	/**
	 * Always null, consistent with the empty dataSetPropertyNames.
	 */
	@Override
	public org.robobinding.property.DataSetProperty tryToCreateDataSetProperty(java.lang.String property) {
		return null;
	}
}
