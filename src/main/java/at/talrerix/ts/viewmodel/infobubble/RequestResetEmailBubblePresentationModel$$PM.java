/*
 * Adapts a RequestResetEmailBubblePresentationModel to RoboBinding's
 * AbstractPresentationModelObject so that a layout can reach its properties and methods by name.
 * propertyNames, dataSetPropertyNames and eventMethods declare what exists. tryToCreateProperty
 * and tryToCreateFunction turn one of those names or descriptors into an adapter that forwards
 * each read, write or call to the model held in presentationModel. No other state lives here, so
 * every getValue reads the model live. The declared sets and the branches of the two factory
 * methods are kept in step by hand, and a name without a branch yields null.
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

public class RequestResetEmailBubblePresentationModel$$PM extends AbstractPresentationModelObject {

	/**
	 * The wrapped model. Every adapter below dereferences it through the enclosing instance, and
	 * the constructor also hands the same instance to the superclass.
	 */
	public final RequestResetEmailBubblePresentationModel presentationModel;

	public RequestResetEmailBubblePresentationModel$$PM(RequestResetEmailBubblePresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames() {
		// Thirty names, one for each branch in tryToCreateProperty. A new bindable property needs
		// an entry here and a matching branch there, or no adapter is found for it. A fresh
		// mutable set is built on each call.
		return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft", "arrowTopVisibility", "bodyExpanded", "bodyLayout", "bodyModel", "buttonOneColor", "buttonOneText", "buttonOneVisibility", "buttonTwoColor", "buttonTwoText", "buttonTwoVisibility", "buttonsLayoutVisibility", "context", "headerVisibility", "infoBubbleBackground", "infoIcon", "infoIconDescription", "loadingSpinnerVisible", "marginBottom", "marginTop", "message", "messageText", "messageVisibility", "separatorVisibility", "title", "titleColor", "titleText", "titleVisibility");
	}

	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty, which matches tryToCreateDataSetProperty returning null for every name; this
		// model exposes no list-backed properties.
		return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Twelve descriptors, each a method name plus its parameter classes, matching the twelve
		// branches of tryToCreateFunction. Matching there uses an equal descriptor, so a name or
		// parameter type changed here must change there too. Lifecycle methods such as init,
		// onFlush and deactivate are listed alongside the two button click handlers.
		return Sets.newHashSet(createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("init", InfoBubble.class), createMethodDescriptor("onInit"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("toString"), createMethodDescriptor("needDefaultUpdateData"), createMethodDescriptor("deactivate"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onButtonTwoClick"), createMethodDescriptor("refreshData"), createMethodDescriptor("onButtonOneClick"));
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// An empty map, so no property is declared here as depending on another; for instance,
		// titleText is not linked to title, nor message to messageText.
		return Maps.newHashMap();
	}

	@Override
	public SimpleProperty tryToCreateProperty(final String propertyName) {
		// Each branch builds a PropertyDescriptor whose two flags line up with the accessors the
		// adapter overrides. arrowTopMarginLeft passes true, true and overrides both getValue and
		// setValue, while a get-only property passes true, false and overrides only getValue.
		// Names are compared with equals, so matching is case-sensitive, and a null propertyName
		// throws NullPointerException at this first comparison.
		if (propertyName.equals("arrowTopMarginLeft")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);
			// The anonymous AbstractGetSet holds no copy of the value. getValue calls the model
			// each time, so the property reports whatever the model holds when it is read.
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
			    @Override
				public Integer getValue() {
					return presentationModel.getArrowTopMarginLeft();
				}
			    @Override
				public void setValue(Integer value) {
					presentationModel.setArrowTopMarginLeft(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		// Read-only: Context can be read by bound views, but no setter is wired.
		if (propertyName.equals("context")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Context>(pd) {
			    @Override
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("titleVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isTitleVisibility();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("bodyModel")) {
			final PropertyDescriptor pd = createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<BaseViewModel>(pd) {
			    @Override
				public BaseViewModel getValue() {
					return presentationModel.getBodyModel();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoIcon")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<Drawable>(pd) {
			    @Override
				public Drawable getValue() {
					return presentationModel.getInfoIcon();
				}
			    @Override
				public void setValue(Drawable value) {
					presentationModel.setInfoIcon(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		// Write-only, the reverse of the usual case. The flags are false, true and only setValue
		// is overridden, so a binding can push a string into setMessage but cannot read it back
		// here. A separate read-only messageText property of type Spanned is declared below.
		if (propertyName.equals("message")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, false, true);
			final AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
			    @Override
				public void setValue(String value) {
					presentationModel.setMessage(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("titleColor")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
			    @Override
				public Integer getValue() {
					return presentationModel.getTitleColor();
				}
			    @Override
				public void setValue(Integer value) {
					presentationModel.setTitleColor(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("buttonTwoColor")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
			    @Override
				public Integer getValue() {
					return presentationModel.getButtonTwoColor();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("buttonTwoText")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
			    @Override
				public String getValue() {
					return presentationModel.getButtonTwoText();
				}
			    @Override
				public void setValue(String value) {
					presentationModel.setButtonTwoText(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("loadingSpinnerVisible")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isLoadingSpinnerVisible();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		// Read-write Boolean whose getter is getBodyExpanded rather than an is-prefixed accessor,
		// unlike the other Boolean properties in this method.
		if (propertyName.equals("bodyExpanded")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.getBodyExpanded();
				}
			    @Override
				public void setValue(Boolean value) {
					presentationModel.setBodyExpanded(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("buttonsLayoutVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isButtonsLayoutVisibility();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("messageVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isMessageVisibility();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("marginTop")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
			    @Override
				public Integer getValue() {
					return presentationModel.getMarginTop();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoIconDescription")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
			    @Override
				public String getValue() {
					return presentationModel.getInfoIconDescription();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		// Read-only and typed Spanned, so the bound view receives styled text rather than a plain
		// String.
		if (propertyName.equals("messageText")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Spanned>(pd) {
			    @Override
				public Spanned getValue() {
					return presentationModel.getMessageText();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		// The two button visibilities are the only writable visibility flags; the header, title,
		// message, separator, arrow and button-layout flags are get-only.
		if (propertyName.equals("buttonTwoVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isButtonTwoVisibility();
				}
			    @Override
				public void setValue(Boolean value) {
					presentationModel.setButtonTwoVisibility(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("arrowTopVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isArrowTopVisibility();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("buttonOneColor")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
			    @Override
				public Integer getValue() {
					return presentationModel.getButtonOneColor();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("infoBubbleBackground")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Drawable>(pd) {
			    @Override
				public Drawable getValue() {
					return presentationModel.getInfoBubbleBackground();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("active")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("buttonOneText")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
			    @Override
				public String getValue() {
					return presentationModel.getButtonOneText();
				}
			    @Override
				public void setValue(String value) {
					presentationModel.setButtonOneText(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		// title is the read-only Spanned side. The writable String titleText follows, mirroring
		// the pair of message and messageText.
		if (propertyName.equals("title")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Spanned>(pd) {
			    @Override
				public Spanned getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		// Write-only like message: the flags are false, true and only setValue is overridden. It
		// forwards to setTitleText, the same setter the model's constructor uses for the offline
		// case.
		if (propertyName.equals("titleText")) {
			final PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, false, true);
			final AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
			    @Override
				public void setValue(String value) {
					presentationModel.setTitleText(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("buttonOneVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isButtonOneVisibility();
				}
			    @Override
				public void setValue(Boolean value) {
					presentationModel.setButtonOneVisibility(value);
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("headerVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isHeaderVisibility();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("bodyLayout")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
			    @Override
				public Integer getValue() {
					return presentationModel.getBodyLayout();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("arrowBottomVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isArrowBottomVisibility();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("separatorVisibility")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
			    @Override
				public Boolean getValue() {
					return presentationModel.isSeparatorVisibility();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		if (propertyName.equals("marginBottom")) {
			final PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
			    @Override
				public Integer getValue() {
					return presentationModel.getMarginBottom();
				}
			};
			return new SimpleProperty(this, pd, getSet);
		}
		// Reached for any name without a branch, including names missing from propertyNames. The
		// null result means this object supplies no such property.
		return null;
	}

	@Override
	public Function tryToCreateFunction(final MethodDescriptor methodDescriptor) {
		// Each branch rebuilds a descriptor with createMethodDescriptor and compares with equals.
		// A method is found only when both its name and its parameter classes match the descriptor
		// listed in eventMethods.
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// args[0] is cast with no length or type check. The caller must pass exactly
					// one Activable, or the call fails with ArrayIndexOutOfBoundsException or
					// ClassCastException.
					presentationModel.bindToActivation((Activable) args[0]);
					// Void model methods are adapted by returning null.
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("init", InfoBubble.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.init((InfoBubble) args[0]);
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
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.removeElement((Displayable) args[0]);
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
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("needDefaultUpdateData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// The boolean result comes back boxed. For this model it is always false,
					// because the override returns false.
					return presentationModel.needDefaultUpdateData();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// deactivate's result is returned as-is, unlike the void lifecycle calls
					// around it.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.unbindFromActivation((Activable) args[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// The button handlers take no arguments, so any args passed in are ignored.
					presentationModel.onButtonTwoClick();
					return null;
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
		if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onButtonOneClick();
					return null;
				}
			};
		}
		// Null for any descriptor not matched above, mirroring the fallthrough in
		// tryToCreateProperty.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(final String propertyName) {
		// Always null, consistent with the empty dataSetPropertyNames.
		return null;
	}

}
