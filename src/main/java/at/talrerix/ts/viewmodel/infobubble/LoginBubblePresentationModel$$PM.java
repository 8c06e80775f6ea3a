/*
 * Exposes a LoginBubblePresentationModel to RoboBinding by naming its bindable properties and
 * event methods and building accessor objects for them on request. Names returned by propertyNames
 * and eventMethods are resolved through tryToCreateProperty and tryToCreateFunction, whose
 * if-chains must stay in step with those sets. Every accessor and function closes over the single
 * presentationModel field and forwards straight to it, so all state lives in the wrapped model and
 * none is kept here. No data-set properties and no property dependencies are declared.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;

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
import org.robobinding.widget.view.FocusChangeEvent;

/**
 * <p>
 * Generated code for the presentation model methods of LoginBubblePresentationModel class.
 * </p>
 */
public class LoginBubblePresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * The wrapped model that every anonymous getter, setter and function below reads or calls; it
     * is the same instance handed to the superclass constructor.
     */
    public final LoginBubblePresentationModel presentationModel;

    /**
     * Stores the model in two places: in the superclass through super, and in the public final
     * field, which is the reference the anonymous accessors and functions capture.
     */
    public LoginBubblePresentationModel$$PM(LoginBubblePresentationModel presentationModel)
    {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Lists the 37 bindable property names, and each has a matching branch in tryToCreateProperty;
     * a name added here without a branch would come back null from that method. A new HashSet is
     * built on every call, so a caller that modifies the result does not affect later calls.
     */
    public Set<String> propertyNames()
    {
        // Each name is the model getter's name with the get or is prefix dropped and the next
        // letter lowered, e.g. isInfoTitleVisibility gives infoTitleVisibility and
        // getEmailResetPwd gives emailResetPwd.
        return Sets.newHashSet("active", "betaResetPassword", "buttonsLayoutVisibility", "communicationId", "communicationTag", "contentVisibility", "context", "emailErrorText", "emailErrorTextVisibility",
                "emailResetErrorText", "emailResetErrorTextVisibility", "emailResetPwd", "emailResetPwdSeparatorColor", "emailSeparatorColor", "headerVisibility",
                "infoBodyMessageText", "infoBodyMessageVisibility", "infoButtonOneColor", "infoButtonOneText", "infoButtonOneVisibility", "infoButtonTwoColor", "infoButtonTwoText",
                "infoButtonTwoVisibility", "infoColor", "infoIcon", "infoIconDescription", "infoIconTag", "infoTitleColor", "infoTitleText", "infoTitleVisibility", "noTitleHeaderVisibility", "password",
                "passwordErrorText", "passwordErrorTextVisibility", "passwordSeparatorColor", "resetPwdVisibility", "username");
    }

    /**
     * No property is exposed as a data set, which agrees with tryToCreateDataSetProperty returning
     * null for every name.
     */
    public Set<String> dataSetPropertyNames()
    {
        return Sets.newHashSet();
    }

    /**
     * Describes the 20 model methods that a layout may bind as event handlers, each by name and
     * parameter types; tryToCreateFunction must match these descriptors exactly. Seven take one
     * argument (three FocusChangeEvent, two Activable, one OnEditorActionEvent, one Displayable)
     * and the rest take none.
     */
    public Set<MethodDescriptor> eventMethods()
    {
        // Order in this set carries no meaning; deactivate and toString are the only entries whose
        // function hands back the model method's result.
        return Sets.newHashSet(
        createMethodDescriptor("onEmailResetFocus", FocusChangeEvent.class),
        createMethodDescriptor("hideBubble"),
        createMethodDescriptor("deactivate"),
        createMethodDescriptor("resetActivationLayout"),
        createMethodDescriptor("setResetPwdLayout"),
        createMethodDescriptor("bindToActivation", Activable.class),
        createMethodDescriptor("toString"),
        createMethodDescriptor("onDeactivate"),
        createMethodDescriptor("unbindFromActivation", Activable.class),
        createMethodDescriptor("onButtonOneClick"),
        createMethodDescriptor("onEditorAction", OnEditorActionEvent.class),
        createMethodDescriptor("removeElement", Displayable.class),
        createMethodDescriptor("onPasswordFocus", FocusChangeEvent.class),
        createMethodDescriptor("onButtonPasswordResetClick"),
        createMethodDescriptor("onFlush"),
        createMethodDescriptor("refreshData"),
        createMethodDescriptor("onUsernameFocus", FocusChangeEvent.class),
        createMethodDescriptor("setGetMailLayout"),
        createMethodDescriptor("onButtonTwoClick"),
        createMethodDescriptor("onInit"));
    }

    /**
     * Returns an empty map, so no property is declared as derived from another; for example,
     * nothing here ties a change of username to emailErrorText or emailErrorTextVisibility.
     */
    public Map<String, Set<String>> propertyDependencies()
    {
        return Maps.newHashMap();
    }

    /**
     * Builds an accessor for one property name by walking an if-chain of exact, case-sensitive
     * string comparisons; each call creates a new descriptor, accessor and SimpleProperty. The two
     * boolean flags of createPropertyDescriptor are readable and writable: every property is
     * readable, and writable is true only where the branch also overrides setValue. Returns null
     * for any name not in the chain, and a null name throws NullPointerException at the first
     * equals call.
     */
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        // Read-only property that hands the model's Context to the binding like any other value.
        if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            // Only getValue is overridden, so this property has no write path; the model is asked
            // for the value on every read, and nothing is cached in this accessor.
            AbstractGetSet property = new AbstractGetSet<Context>(propertyDescriptor) {

                public Context getValue()
                {
                    return presentationModel.getContext();
                }

                
            };
            // The wrapper itself, not the raw model, is passed as the first argument, linking the
            // property to this presentation model object.
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only String; its visibility is the separate emailErrorTextVisibility property,
        // which is typed Integer rather than Boolean.
        if (propertyName.equals("emailErrorText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getEmailErrorText();
                }

                
            };
            // Same construction as every other branch: descriptor, accessor and wrapper are new
            // objects for each request.
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Typed Drawable, so it can only be bound to an attribute that accepts a Drawable; the
        // icon's description and tag are the separate properties infoIconDescription and
        // infoIconTag.
        if (propertyName.equals("infoIcon")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Drawable>(propertyDescriptor) {

                public Drawable getValue()
                {
                    return presentationModel.getInfoIcon();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Typed Integer like every ...ErrorTextVisibility property and contentVisibility, whereas
        // the info, header and buttons visibilities are Boolean; the descriptor type has to match
        // the boxed type of the getter's return.
        if (propertyName.equals("passwordErrorTextVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getPasswordErrorTextVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only String whose visibility is the Integer property passwordErrorTextVisibility
        // just above.
        if (propertyName.equals("passwordErrorText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getPasswordErrorText();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Boolean property read through the model's is-prefixed getter; Boolean.class matches the
        // boxed result of isInfoButtonTwoVisibility.
        if (propertyName.equals("infoButtonTwoVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Boolean>(propertyDescriptor) {

                public Boolean getValue()
                {
                    return presentationModel.isInfoButtonTwoVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only label text for the first info button; infoButtonTwoText further down has the
        // same shape.
        if (propertyName.equals("infoButtonOneText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getInfoButtonOneText();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Boolean visibility for the first info button, read through an is-prefixed getter like
        // its counterpart for button two.
        if (propertyName.equals("infoButtonOneVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Boolean>(propertyDescriptor) {

                public Boolean getValue()
                {
                    return presentationModel.isInfoButtonOneVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Two-way property: the writable flag is true and setValue forwards to setEmailResetPwd,
        // so text the bound view writes lands in the model.
        if (propertyName.equals("emailResetPwd")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getEmailResetPwd();
                }

                // Runs when the bound view writes a value; the new value goes to the model's
                // setter unchanged, and any checking or side effect happens there.
                public void setValue(String newValue)
                {
                    presentationModel.setEmailResetPwd(newValue);
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Integer color for the second info button.
        if (propertyName.equals("infoButtonTwoColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getInfoButtonTwoColor();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Integer color for the first info button, mirroring infoButtonTwoColor.
        if (propertyName.equals("infoButtonOneColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getInfoButtonOneColor();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Writable, unlike emailErrorText and passwordErrorText, which are read-only; the view can
        // therefore also write this error text back into the model.
        if (propertyName.equals("emailResetErrorText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getEmailResetErrorText();
                }

                // Forwards the written text to setEmailResetErrorText without change; a null from
                // the view reaches the model as null.
                public void setValue(String newValue)
                {
                    presentationModel.setEmailResetErrorText(newValue);
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Boolean, read through isNoTitleHeaderVisibility, separate from the
        // headerVisibility property further down.
        if (propertyName.equals("noTitleHeaderVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Boolean>(propertyDescriptor) {

                public Boolean getValue()
                {
                    return presentationModel.isNoTitleHeaderVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Integer color, one of three separator colors alongside emailSeparatorColor and
        // emailResetPwdSeparatorColor.
        if (propertyName.equals("passwordSeparatorColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getPasswordSeparatorColor();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Integer separator color paired with the email input.
        if (propertyName.equals("emailSeparatorColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getEmailSeparatorColor();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Integer-typed visibility for the reset-email error text, matching the other error-text
        // visibilities rather than the Boolean ones.
        if (propertyName.equals("emailResetErrorTextVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getEmailResetErrorTextVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Integer color for the info title.
        if (propertyName.equals("infoTitleColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getInfoTitleColor();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Boolean visibility for the info body message, whose text is the Spanned
        // property infoBodyMessageText.
        if (propertyName.equals("infoBodyMessageVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Boolean>(propertyDescriptor) {

                public Boolean getValue()
                {
                    return presentationModel.isInfoBodyMessageVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Integer-typed visibility paired with emailErrorText.
        if (propertyName.equals("emailErrorTextVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getEmailErrorTextVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Writable Integer; setValue receives the boxed value, so a null written by the view is
        // passed to setCommunicationId as is.
        if (propertyName.equals("communicationId")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getCommunicationId();
                }

                // Whether a null argument can be unboxed depends on the parameter type of the
                // model's setCommunicationId.
                public void setValue(Integer newValue)
                {
                    presentationModel.setCommunicationId(newValue);
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Typed CharSequence rather than String, matching getInfoIconTag, while
        // infoIconDescription just below is a String.
        if (propertyName.equals("infoIconTag")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<CharSequence>(propertyDescriptor) {

                public CharSequence getValue()
                {
                    return presentationModel.getInfoIconTag();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only String description for the info icon.
        if (propertyName.equals("infoIconDescription")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getInfoIconDescription();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Integer-typed visibility, unlike the Boolean headerVisibility and
        // buttonsLayoutVisibility.
        if (propertyName.equals("contentVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getContentVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Boolean visibility for the buttons layout, read through an is-prefixed getter.
        if (propertyName.equals("buttonsLayoutVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Boolean>(propertyDescriptor) {

                public Boolean getValue()
                {
                    return presentationModel.isButtonsLayoutVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Writable two-way String: the getter supplies the current value and setValue pushes each
        // edit from the view into setPassword.
        if (propertyName.equals("password")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getPassword();
                }

                // Passes the new text straight to the model; nothing in this wrapper transforms or
                // stores it.
                public void setValue(String newValue)
                {
                    presentationModel.setPassword(newValue);
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Writable String whose setter forwards to setCommunicationTag, the String counterpart of
        // the Integer communicationId.
        if (propertyName.equals("communicationTag")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getCommunicationTag();
                }

                // Value from the view is forwarded without change.
                public void setValue(String newValue)
                {
                    presentationModel.setCommunicationTag(newValue);
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Integer visibility for the reset-password area.
        if (propertyName.equals("resetPwdVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getResetPwdVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Boolean visibility for the info title, whose text and color are infoTitleText
        // and infoTitleColor.
        if (propertyName.equals("infoTitleVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Boolean>(propertyDescriptor) {

                public Boolean getValue()
                {
                    return presentationModel.isInfoTitleVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Integer color for the info area as a whole.
        if (propertyName.equals("infoColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getInfoColor();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Typed Spanned, so whatever styling spans the model's getter puts in the text are carried
        // to the bound view.
        if (propertyName.equals("infoBodyMessageText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Spanned>(propertyDescriptor) {

                public Spanned getValue()
                {
                    return presentationModel.getInfoBodyMessageText();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only label text for the second info button.
        if (propertyName.equals("infoButtonTwoText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getInfoButtonTwoText();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only String title text.
        if (propertyName.equals("infoTitleText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getInfoTitleText();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Writable String; setValue forwards each write to setBetaResetPassword.
        if (propertyName.equals("betaResetPassword")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getBetaResetPassword();
                }

                // Forwards the written value without change.
                public void setValue(String newValue)
                {
                    presentationModel.setBetaResetPassword(newValue);
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only here, read through isActive; it changes only through the model, for example
        // through the deactivate function below.
        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Boolean>(propertyDescriptor) {

                public Boolean getValue()
                {
                    return presentationModel.isActive();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Boolean read through isHeaderVisibility, distinct from
        // noTitleHeaderVisibility.
        if (propertyName.equals("headerVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Boolean>(propertyDescriptor) {

                public Boolean getValue()
                {
                    return presentationModel.isHeaderVisibility();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Read-only Integer separator color for the reset-email input.
        if (propertyName.equals("emailResetPwdSeparatorColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet property = new AbstractGetSet<Integer>(propertyDescriptor) {

                public Integer getValue()
                {
                    return presentationModel.getEmailResetPwdSeparatorColor();
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Writable two-way String; the getter supplies the current value and setValue pushes edits
        // into setUsername.
        if (propertyName.equals("username")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet property = new AbstractGetSet<String>(propertyDescriptor) {

                public String getValue()
                {
                    return presentationModel.getUsername();
                }

                // Forwards the written value straight to the model.
                public void setValue(String newValue)
                {
                    presentationModel.setUsername(newValue);
                }

                
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }

        // Reached for any name not in the chain above, including a name that differs only in
        // letter case.
        return null;
    }

    /**
     * Maps a method descriptor to a Function that invokes the model method of the same name; each
     * test builds a new descriptor and relies on MethodDescriptor equality, so a matching name
     * with different parameter types does not match. Functions that take an argument cast
     * parameterValues[0] to the declared type, so an empty array throws
     * ArrayIndexOutOfBoundsException and a value of the wrong type throws ClassCastException.
     * Returns null when nothing matches.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        // The FocusChangeEvent arrives as the single argument; onPasswordFocus and onUsernameFocus
        // further down follow the same pattern.
        if (methodDescriptor.equals(createMethodDescriptor("onEmailResetFocus", FocusChangeEvent.class))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onEmailResetFocus((FocusChangeEvent) parameterValues[0]);
                    // Whatever the model method returns is discarded, and call returns null.
                    return null;
                }
            };
        }

        // No argument is read, so any values passed in parameterValues are ignored.
        if (methodDescriptor.equals(createMethodDescriptor("hideBubble"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.hideBubble();
                    return null;
                }
            };
        }

        // Unlike most handlers, call returns the model's result from deactivate instead of null.
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    return presentationModel.deactivate();
                }
            };
        }

        // Takes no arguments; the call goes straight to the model with nothing checked first.
        if (methodDescriptor.equals(createMethodDescriptor("resetActivationLayout"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.resetActivationLayout();
                    return null;
                }
            };
        }

        // Takes no arguments; it shares the model with setGetMailLayout, which is matched further
        // down.
        if (methodDescriptor.equals(createMethodDescriptor("setResetPwdLayout"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.setResetPwdLayout();
                    return null;
                }
            };
        }

        // Casts the argument to Activable; unbindFromActivation takes the same type, so only the
        // name in the descriptor tells the two apart.
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.bindToActivation((Activable) parameterValues[0]);
                    return null;
                }
            };
        }

        // Exposes toString as a bindable method, and call returns the model's string form.
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    return presentationModel.toString();
                }
            };
        }

        // Takes no arguments, and call returns null.
        if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        }

        // Same cast to Activable as bindToActivation, with the same ClassCastException if the view
        // passes another type.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.unbindFromActivation((Activable) parameterValues[0]);
                    return null;
                }
            };
        }

        // Takes no arguments; any parameterValues are ignored.
        if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onButtonOneClick();
                    return null;
                }
            };
        }

        // The argument must be an OnEditorActionEvent; any other type fails at the cast before the
        // model is reached.
        if (methodDescriptor.equals(createMethodDescriptor("onEditorAction", OnEditorActionEvent.class))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onEditorAction((OnEditorActionEvent) parameterValues[0]);
                    return null;
                }
            };
        }

        // Casts the single argument to Displayable before handing it to removeElement.
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.removeElement((Displayable) parameterValues[0]);
                    return null;
                }
            };
        }

        // Focus-change handler for the password field, same shape as onEmailResetFocus.
        if (methodDescriptor.equals(createMethodDescriptor("onPasswordFocus", FocusChangeEvent.class))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onPasswordFocus((FocusChangeEvent) parameterValues[0]);
                    return null;
                }
            };
        }

        // Takes no arguments; the call result is discarded.
        if (methodDescriptor.equals(createMethodDescriptor("onButtonPasswordResetClick"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onButtonPasswordResetClick();
                    return null;
                }
            };
        }

        // Takes no arguments, and call returns null.
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }

        // Takes no arguments; call returns null whatever the model method returns.
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }

        // Focus-change handler for the username field, with the same cast as the other focus
        // handlers.
        if (methodDescriptor.equals(createMethodDescriptor("onUsernameFocus", FocusChangeEvent.class))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onUsernameFocus((FocusChangeEvent) parameterValues[0]);
                    return null;
                }
            };
        }

        // Takes no arguments; it shares the model with setResetPwdLayout and
        // resetActivationLayout.
        if (methodDescriptor.equals(createMethodDescriptor("setGetMailLayout"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.setGetMailLayout();
                    return null;
                }
            };
        }

        // Takes no arguments, mirroring onButtonOneClick.
        if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onButtonTwoClick();
                    return null;
                }
            };
        }

        // Takes no arguments, and call returns null.
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                public Object call(Object... parameterValues)
                {
                    presentationModel.onInit();
                    return null;
                }
            };
        }

        // Reached when the descriptor matches none of the 20 listed in eventMethods.
        return null;
    }

    /**
     * Returns null for every name, consistent with the empty set from dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        return null;
    }

}
