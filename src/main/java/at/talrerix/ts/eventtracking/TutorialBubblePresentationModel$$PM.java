/*
 * Adapts a TutorialBubblePresentationModel to RoboBinding's presentation-model contract without
 * reflection. It lists thirty bindable property names and twelve event methods. On request it
 * builds a SimpleProperty or Function that forwards straight to the wrapped model. The name sets
 * and the two tryToCreate methods must stay in step: every listed property name has exactly one
 * branch in tryToCreateProperty, and every listed descriptor has exactly one branch in
 * tryToCreateFunction. No state is held here apart from the wrapped model, and neither property
 * dependencies nor data-set properties are declared.
 */
package at.talrerix.ts.eventtracking;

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
 * Every property and function handed out captures this object's presentationModel field, so all
 * reads, writes and calls reach the same wrapped instance.
 */
@SuppressWarnings("unchecked")
public class TutorialBubblePresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * The wrapped model that every accessor and Function below reads from, writes to or invokes;
     * it is assigned once in the constructor and is the same object given to the superclass.
     */
    public final TutorialBubblePresentationModel presentationModel;

    public TutorialBubblePresentationModel$$PM(final TutorialBubblePresentationModel presentationModel) {
        // The superclass gets the same model; keeping a typed copy here lets the accessors call
        // the model's specific getters and setters without casting.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * A new HashSet is built on every call, so a caller may change the result without affecting
     * later calls. Adding a property needs both an entry here and a branch in tryToCreateProperty
     * with identical spelling, because matching there uses case-sensitive String.equals.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft",
                "arrowTopVisibility", "bodyExpanded", "bodyLayout",
                "bodyModel", "buttonOneColor", "buttonOneText",
                "buttonOneVisibility", "buttonTwoColor", "buttonTwoText",
                "buttonTwoVisibility", "buttonsLayoutVisibility", "context",
                "headerVisibility", "infoBubbleBackground", "infoIcon",
                "infoIconDescription", "loadingSpinnerVisible", "marginBottom",
                "marginTop", "message", "messageText",
                "messageVisibility", "separatorVisibility", "title",
                "titleColor", "titleText", "titleVisibility");
    }

    /**
     * Empty: no list-style bindings are exposed, which matches tryToCreateDataSetProperty
     * returning null for any name.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Each descriptor pairs a method name with its parameter classes. tryToCreateFunction rebuilds
     * an identical descriptor to test equality, so the name and classes here must match that
     * method's branch exactly. Four of the twelve take one argument (Activable, InfoBubble or
     * Displayable); the rest take none.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("init", InfoBubble.class),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("needDefaultUpdateData"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("onButtonOneClick"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("onButtonTwoClick"),
                createMethodDescriptor("deactivate"));
    }

    /**
     * An empty map declares that no property depends on another, so this mapping never links a
     * change reported for one name to any other name.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Walks an if-chain by name and returns a SimpleProperty whose AbstractGetSet forwards to the
     * model's matching accessor, or null for an unknown name. The two flags given to
     * createPropertyDescriptor mark the property readable and writable. They mirror which methods
     * the anonymous class overrides: both for read-write names such as infoIcon, only getValue for
     * read-only names such as marginTop, and only setValue for the write-only message and
     * titleText.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("infoIcon")) {
            // Read-write: a binding can push a new Drawable into the model through setInfoIcon as
            // well as read the current one.
            PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Drawable>(descriptor) {

                @Override
                public Drawable getValue() {
                    return presentationModel.getInfoIcon();
                }

                @Override
                public void setValue(Drawable value) {
                    presentationModel.setInfoIcon(value);
                }

            });
        } else if (propertyName.equals("buttonOneText")) {
            // Read-write String, forwarded to getButtonOneText and setButtonOneText.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<String>(descriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getButtonOneText();
                }

                @Override
                public void setValue(String value) {
                    presentationModel.setButtonOneText(value);
                }

            });
        } else if (propertyName.equals("buttonsLayoutVisibility")) {
            // Read-only: writable is false and only getValue is overridden; the value comes from
            // the model's is-prefixed boolean getter.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isButtonsLayoutVisibility();
                }

            });
        } else if (propertyName.equals("titleVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isTitleVisibility();
                }

            });
        } else if (propertyName.equals("bodyModel")) {
            // Exposed as BaseViewModel and read-only. For TutorialBubblePresentationModel,
            // getBodyModel returns its own bodyModel field, created in its constructor.
            PropertyDescriptor descriptor = createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<BaseViewModel>(descriptor) {

                @Override
                public BaseViewModel getValue() {
                    return presentationModel.getBodyModel();
                }

            });
        } else if (propertyName.equals("context")) {
            // Read-only Context taken from the model; there is no setter path for it.
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Context>(descriptor) {

                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }

            });
        } else if (propertyName.equals("buttonTwoVisibility")) {
            // Read-write Boolean, so a binding can both show and hide the second button through
            // the model.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isButtonTwoVisibility();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setButtonTwoVisibility(value);
                }

            });
        } else if (propertyName.equals("infoBubbleBackground")) {
            // Read-only Drawable for the bubble background.
            PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Drawable>(descriptor) {

                @Override
                public Drawable getValue() {
                    return presentationModel.getInfoBubbleBackground();
                }

            });
        } else if (propertyName.equals("infoIconDescription")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<String>(descriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getInfoIconDescription();
                }

            });
        } else if (propertyName.equals("marginBottom")) {
            // Read-only Integer; marginTop below follows the same pattern.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Integer>(descriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getMarginBottom();
                }

            });
        } else if (propertyName.equals("messageText")) {
            // Spanned rather than String, so styled text is read here; the String-typed message
            // further down can only be set.
            PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Spanned>(descriptor) {

                @Override
                public Spanned getValue() {
                    return presentationModel.getMessageText();
                }

            });
        } else if (propertyName.equals("buttonOneVisibility")) {
            // Read-write Boolean, mirroring buttonTwoVisibility for the first button.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isButtonOneVisibility();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setButtonOneVisibility(value);
                }

            });
        } else if (propertyName.equals("arrowTopVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isArrowTopVisibility();
                }

            });
        } else if (propertyName.equals("active")) {
            // Read-only: the active state can be observed through this property but not changed by
            // it.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }

            });
        } else if (propertyName.equals("arrowTopMarginLeft")) {
            // Read-write Integer, forwarded to getArrowTopMarginLeft and setArrowTopMarginLeft.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Integer>(descriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getArrowTopMarginLeft();
                }

                @Override
                public void setValue(Integer value) {
                    presentationModel.setArrowTopMarginLeft(value);
                }

            });
        } else if (propertyName.equals("message")) {
            // Write-only: readable is false and only setValue is overridden, so this name can be
            // set through a binding but never read back.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, false, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<String>(descriptor) {

                @Override
                public void setValue(String value) {
                    presentationModel.setMessage(value);
                }

            });
        } else if (propertyName.equals("marginTop")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Integer>(descriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getMarginTop();
                }

            });
        } else if (propertyName.equals("messageVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isMessageVisibility();
                }

            });
        } else if (propertyName.equals("buttonOneColor")) {
            // Read-only Integer colour; buttonTwoColor further down is likewise read-only.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Integer>(descriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getButtonOneColor();
                }

            });
        } else if (propertyName.equals("loadingSpinnerVisible")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isLoadingSpinnerVisible();
                }

            });
        } else if (propertyName.equals("titleColor")) {
            // Read-write Integer, unlike the read-only button colours, so a binding may also
            // change the title colour.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Integer>(descriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getTitleColor();
                }

                @Override
                public void setValue(Integer value) {
                    presentationModel.setTitleColor(value);
                }

            });
        } else if (propertyName.equals("buttonTwoColor")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Integer>(descriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getButtonTwoColor();
                }

            });
        } else if (propertyName.equals("titleText")) {
            // Write-only like message: only setTitleText is reachable, and the readable title is
            // the separate Spanned property.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, false, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<String>(descriptor) {

                @Override
                public void setValue(String value) {
                    presentationModel.setTitleText(value);
                }

            });
        } else if (propertyName.equals("arrowBottomVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isArrowBottomVisibility();
                }

            });
        } else if (propertyName.equals("bodyLayout")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Integer>(descriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getBodyLayout();
                }

            });
        } else if (propertyName.equals("title")) {
            // Read-only Spanned title text.
            PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Spanned>(descriptor) {

                @Override
                public Spanned getValue() {
                    return presentationModel.getTitle();
                }

            });
        } else if (propertyName.equals("buttonTwoText")) {
            // Read-write String, matching buttonOneText.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<String>(descriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getButtonTwoText();
                }

                @Override
                public void setValue(String value) {
                    presentationModel.setButtonTwoText(value);
                }

            });
        } else if (propertyName.equals("bodyExpanded")) {
            // Read-write Boolean; the getter is getBodyExpanded rather than an is-prefixed one,
            // which makes no difference because the branch calls it directly.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.getBodyExpanded();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setBodyExpanded(value);
                }

            });
        } else if (propertyName.equals("separatorVisibility")) {
            // Read-only Boolean; headerVisibility below follows the same pattern.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isSeparatorVisibility();
                }

            });
        } else if (propertyName.equals("headerVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, descriptor, new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isHeaderVisibility();
                }

            });
        }
        // Reached for any name without a branch, including a name that differs only in letter
        // case.
        return null;
    }

    /**
     * Compares the incoming descriptor with freshly built ones in order and returns a new Function
     * that forwards to the model. A known name with different parameter classes does not match and
     * falls through to null.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // The single argument is cast to Activable, so the caller must pass at least
                    // one argument of that type. A missing argument throws
                    // ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
                    presentationModel.bindToActivation((Activable) parameters[0]);
                    // Void model methods report null as the call result.
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("init", InfoBubble.class))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // Same one-argument rule, with the argument cast to InfoBubble.
                    presentationModel.init((InfoBubble) parameters[0]);
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // No arguments are read; any passed parameters are ignored.
                    presentationModel.onInit();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("needDefaultUpdateData"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // Returns the model's result boxed as an Object; because
                    // TutorialBubblePresentationModel is final and returns false, this is always
                    // false.
                    return presentationModel.needDefaultUpdateData();
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // No arguments are read; the call result is null.
                    presentationModel.refreshData();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // No arguments are read; the call result is null.
                    presentationModel.onFlush();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // No arguments are read; the call result is null.
                    presentationModel.onButtonOneClick();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // Same one-argument rule, with the argument cast to Displayable.
                    presentationModel.removeElement((Displayable) parameters[0]);
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // toString is exposed as an event method too; its string is returned as the
                    // call result.
                    return presentationModel.toString();
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // Same one-argument rule as bindToActivation, with the argument cast to
                    // Activable.
                    presentationModel.unbindFromActivation((Activable) parameters[0]);
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // No arguments are read; the call result is null.
                    presentationModel.onButtonTwoClick();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // Whatever deactivate returns is passed through unchanged as the call result.
                    return presentationModel.deactivate();
                }

            };
        }
        // null signals that no declared event method matches the descriptor.
        return null;
    }

    /**
     * Always null, which matches the empty dataSetPropertyNames.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

}
