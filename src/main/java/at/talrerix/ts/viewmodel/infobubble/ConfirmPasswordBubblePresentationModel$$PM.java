/*
 * Exposes a ConfirmPasswordBubblePresentationModel to the RoboBinding framework by name. It
 * declares which properties and event methods the views may bind to, and turns each one into a
 * wrapper that forwards to the wrapped model. The binding layer reads the declared name sets
 * first, then asks tryToCreateProperty or tryToCreateFunction for each name or method descriptor
 * it needs, and gets null for anything not handled. Property wrappers read and write through the
 * model's getters and setters, and function wrappers call the matching model method. All bound
 * state therefore lives in the model, and this class keeps only the reference to it. No data-set
 * properties and no property dependencies are declared.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewattributes.OnSelectionChangedEvent;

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
 * The declared names and the lookup branches must stay in step. Every property name in
 * propertyNames and every descriptor in eventMethods has one matching branch below. A name added
 * on one side only would be advertised but resolve to null, or be resolvable but never advertised.
 */
public class ConfirmPasswordBubblePresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The same object is handed to the superclass. Keeping it here with its concrete type lets the
     * anonymous getters, setters and functions below call its methods directly, without a cast.
     */
    public final ConfirmPasswordBubblePresentationModel presentationModel;

    /**
     * The wrapper has no state of its own, so building a second wrapper around the same model
     * gives two views of one shared state rather than two copies.
     */
    public ConfirmPasswordBubblePresentationModel$$PM(ConfirmPasswordBubblePresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // These are the names a layout can bind to. Each string must equal the name tested in
        // tryToCreateProperty, character for character, because matching is by String.equals. A
        // fresh set is built on every call, so callers may change the returned set without
        // affecting later calls.
        return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft", "arrowTopVisibility", "bodyExpanded", "bodyLayout", "bodyModel", "buttonOneColor", "buttonOneText", "buttonOneVisibility", "buttonTwoColor", "buttonTwoText", "buttonTwoVisibility", "buttonsLayoutVisibility", "context", "emailVisibility", "errorText", "headerVisibility", "infoBubbleBackground", "infoIcon", "infoIconDescription", "loadingSpinnerVisible", "marginBottom", "marginTop", "maxLength", "message", "messageText", "messageVisibility", "oldEmail", "password", "passwordErrorVisible", "passwordSeparatorColor", "passwordVisible", "separatorVisibility", "title", "titleColor", "titleText", "titleVisibility");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // An empty set means tryToCreateDataSetProperty is never expected to find a match, which
        // is consistent with it returning null unconditionally.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types. The parameter types are
        // part of the identity, so init is declared with InfoBubble and must be requested with
        // exactly that type to be found in tryToCreateFunction. Methods with no parameters, such
        // as deactivate and refreshData, are declared with the name alone.
        return Sets.newHashSet(createMethodDescriptor("onFlush"), createMethodDescriptor("onButtonTwoClick"), createMethodDescriptor("init", InfoBubble.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onInit"), createMethodDescriptor("needDefaultUpdateData"), createMethodDescriptor("onPassVisibilityChanged", OnSelectionChangedEvent.class), createMethodDescriptor("onButtonOneClick"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onPasswordForgotClicked"), createMethodDescriptor("toString"), createMethodDescriptor("refreshData"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No property declares another as a dependency. A change reported for one name therefore
        // does not, through this map, cause any other bound name to be re-read. For example,
        // changing password does not on its own refresh passwordErrorVisible.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // The lookup is a chain of equality tests tried in order, and the first match returns. The
        // order has no meaning beyond that, since every name is distinct. Each property follows
        // the same pattern: a descriptor with its type and access flags, an AbstractGetSet that
        // forwards to the model, and a SimpleProperty tying both to this object.
        if (propertyName.equals("infoIconDescription")) {
            // The two flags give read and write access. Here true, false makes the property
            // read-only, which is why only getValue is overridden. Pairs set to true, true also
            // override setValue. The write-only names, message and titleText, use false, true and
            // override only setValue.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoIconDescription();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("bodyModel")) {
            // The descriptor type is BaseViewModel, so whatever subtype the model returns is
            // exposed through that base type to the binding layer.
            PropertyDescriptor pd = createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<BaseViewModel>(pd) {
                @Override
                public BaseViewModel getValue() {
                    return presentationModel.getBodyModel();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        // Visibility-style properties are typed Boolean rather than as Android view constants. Any
        // mapping to shown or hidden happens in the binding layer, not here.
        if (propertyName.equals("messageVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isMessageVisibility();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("buttonsLayoutVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isButtonsLayoutVisibility();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("bodyExpanded")) {
            // This is two-way, so a view can push an expanded or collapsed state back into the
            // model as well as read it.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.getBodyExpanded();
                }

                @Override
                public void setValue(Boolean value) {
                    // View-initiated changes go straight to the model's setter. Any reaction to
                    // the new value, such as notifying other bound views, depends on what that
                    // setter does.
                    presentationModel.setBodyExpanded(value);
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("arrowTopVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isArrowTopVisibility();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("oldEmail")) {
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getOldEmail();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("buttonOneColor")) {
            // Colors, margins and layout references are all exposed as Integer. The meaning of
            // each number is decided by the model's getter and by the view attribute it is bound
            // to.
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getButtonOneColor();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("messageText")) {
            // Spanned carries styled text, so formatting set by the model, such as spans applied
            // to parts of the message, reaches the bound text view intact. A plain String property
            // would lose it.
            PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(pd) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getMessageText();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("bodyLayout")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getBodyLayout();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("password")) {
            // The password is two-way so text typed into the bound field is written into the
            // model. The same value can be read back, for example when the view is refreshed.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getPassword();
                }

                @Override
                public void setValue(String value) {
                    // Every edit the binding layer reports for the field passes through here to
                    // the model's setPassword.
                    presentationModel.setPassword(value);
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("arrowTopMarginLeft")) {
            // This left margin is writable as well as readable. Layout code bound to it can store
            // a computed offset in the model, and the arrow-positioning views can then read it.
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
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

        if (propertyName.equals("maxLength")) {
            // Read-only, so a view can be limited to the returned length but cannot change the
            // limit through binding.
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMaxLength();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("headerVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isHeaderVisibility();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("separatorVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isSeparatorVisibility();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("arrowBottomVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isArrowBottomVisibility();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("marginTop")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMarginTop();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("buttonTwoVisibility")) {
            // Unlike most visibility flags here, the visibility of both buttons is writable. A
            // view may store a visibility value into the model as well as read one.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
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

        if (propertyName.equals("errorText")) {
            // The error text is a plain String and read-only. It changes only when the model
            // itself changes it.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getErrorText();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("titleVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTitleVisibility();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("buttonOneText")) {
            // Both button labels are two-way. Bound views can write a label into the model through
            // setButtonOneText or setButtonTwoText, not only display it.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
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

        if (propertyName.equals("buttonTwoText")) {
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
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

        if (propertyName.equals("buttonTwoColor")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getButtonTwoColor();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("message")) {
            // Write-only: the view may set a message, but there is no getter here. Display goes
            // through the separate read-only Spanned messageText, which the model supplies.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
                @Override
                public void setValue(String value) {
                    // Any link between the value stored here and what messageText later returns
                    // rests on the model's own methods. No dependency is declared for it in
                    // propertyDependencies.
                    presentationModel.setMessage(value);
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("titleColor")) {
            // The title color is two-way, so a bound view can replace the color the model holds.
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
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

        if (propertyName.equals("title")) {
            // Like messageText, the title is read as Spanned. The writable String counterpart is
            // titleText further down.
            PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(pd) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("active")) {
            // The model's active state is only exposed for reading. It changes through the
            // bindToActivation, unbindFromActivation and deactivate functions or through the model
            // itself, never through this property.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("passwordVisible")) {
            // This read-only flag is separate from onPassVisibilityChanged. That event tells the
            // model about a view change, and this property is how the result is read back.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isPasswordVisible();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("infoBubbleBackground")) {
            // The background is read-only. The icon below is the only Drawable property a view may
            // also write.
            PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Drawable>(pd) {
                @Override
                public Drawable getValue() {
                    return presentationModel.getInfoBubbleBackground();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("infoIcon")) {
            PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Drawable>(pd) {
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

        if (propertyName.equals("context")) {
            // Exposes the model's Android Context to bindings as a read-only property.
            PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(pd) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("marginBottom")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMarginBottom();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("titleText")) {
            // Write-only counterpart of title: the view supplies plain text through setTitleText,
            // and the styled result is read back through the title property.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(pd) {
                @Override
                public void setValue(String value) {
                    presentationModel.setTitleText(value);
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("emailVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isEmailVisibility();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("passwordSeparatorColor")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getPasswordSeparatorColor();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("loadingSpinnerVisible")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isLoadingSpinnerVisible();
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("passwordErrorVisible")) {
            // The error flag is two-way. A view can set it directly as well as show it, and both
            // sides end up on the model's single flag.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isPasswordErrorVisible();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setPasswordErrorVisible(value);
                }
            };
            return new SimpleProperty(this, pd, getSet);
        }

        if (propertyName.equals("buttonOneVisibility")) {
            // Mirrors buttonTwoVisibility: the value is read with isButtonOneVisibility and
            // written with setButtonOneVisibility.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(pd) {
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

        // Reached for any name not matched above, including names that differ only in case, since
        // equals is case-sensitive.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each branch builds a fresh descriptor and compares it with the one requested, so name
        // and parameter types must both agree. Each match returns a Function that forwards its
        // arguments to the model.
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The model method returns nothing, so the wrapper returns null. Callers must
                    // not expect a result from void methods.
                    presentationModel.onFlush();
                    return null;

                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onButtonTwoClick();
                    return null;

                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("init", InfoBubble.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The caller must pass exactly one argument, an InfoBubble. Java's array
                    // access and cast reject an empty argument array or a value of another type
                    // with an exception before the model is reached.
                    presentationModel.init((InfoBubble) args[0]);
                    return null;

                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Activation is bound and unbound by passing the Activable as the single
                    // argument. The model decides what binding to it means.
                    presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;

                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike the void methods, deactivate's return value is passed back to the
                    // caller. Java boxes it if the model returns a primitive.
                    return presentationModel.deactivate();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The Displayable to remove is passed as the only argument. Any other type in
                    // args[0] fails the cast.
                    presentationModel.removeElement((Displayable) args[0]);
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

        if (methodDescriptor.equals(createMethodDescriptor("needDefaultUpdateData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The result is returned to the binding layer, boxed by Java if primitive,
                    // rather than discarded.
                    return presentationModel.needDefaultUpdateData();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onPassVisibilityChanged", OnSelectionChangedEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The event object from the view is passed through unchanged. The model reads
                    // whatever it needs from OnSelectionChangedEvent.
                    presentationModel.onPassVisibilityChanged((OnSelectionChangedEvent) args[0]);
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

        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // This forms a pair with unbindFromActivation. Both take the same Activable
                    // type and forward it as the single argument.
                    presentationModel.bindToActivation((Activable) args[0]);
                    return null;

                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onPasswordForgotClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onPasswordForgotClicked();
                    return null;

                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // toString is exposed like any other event method, so a binding can obtain the
                    // model's text form. The model's own toString is used, not this wrapper's.
                    return presentationModel.toString();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The refresh runs entirely inside the model and returns nothing to the
                    // caller.
                    presentationModel.refreshData();
                    return null;

                }
            };
        }

        // Descriptors not in the chain above, or matching a name but not its parameter types, end
        // here with null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, matching the empty set from dataSetPropertyNames.
        return null;
    }
}
