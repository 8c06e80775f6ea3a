/*
 * Publishes a RegisterBodyPresentationModel to the RoboBinding framework under fixed string names:
 * its bindable values, one list of salutation items, and the methods that views may call as
 * events. The framework reads the name sets from propertyNames, dataSetPropertyNames and
 * eventMethods. It then asks tryToCreateProperty, tryToCreateDataSetProperty and
 * tryToCreateFunction for each name or descriptor it needs. Each of those returns an accessor that
 * forwards to the shared presentationModel field, or null when nothing matches. Nothing is cached,
 * so every request builds new accessor objects. A name added to one of the sets must also get a
 * matching branch, spelled identically, in the matching factory method.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.displayables.RegisterInfoBubble;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewattributes.DiscountCardInputEvent;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;
import at.talrerix.ts.viewattributes.OnSelectionChangedEvent;
import at.talrerix.ts.viewattributes.OnTimeChangedEvent;
import at.talrerix.ts.viewmodel.traveller.SalutationSpinnerItemPresentationModel;
import at.talrerix.ts.viewmodel.traveller.SalutationSpinnerItemPresentationModel$$IPM;
import at.talrerix.ts.views.BirthdayView;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.annotation.PreInitializingViews;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.adapterview.ItemClickEvent;
import org.robobinding.widget.view.ClickEvent;
import org.robobinding.widget.view.FocusChangeEvent;

/**
 * Wraps exactly one adaptee for its whole life, and every getter, setter and function built below
 * reads that one instance through the presentationModel field.
 */
public class RegisterBodyPresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * Public and final so the anonymous get-set and function classes can reach the adaptee; it is
     * set once in the constructor and never replaced, so accessors built at any time forward to
     * the same model.
     */
    public final RegisterBodyPresentationModel presentationModel;

    /**
     * The adaptee is not checked for null in this constructor; if a null got past the superclass,
     * every forwarding call below would throw a NullPointerException on first use.
     */
    public RegisterBodyPresentationModel$$PM(RegisterBodyPresentationModel adaptee)
    {
        // The superclass receives the same object that is stored in the field; Java requires this
        // super call before the field assignment.
        super(adaptee);

        this.presentationModel = adaptee;
    }

    /**
     * Lists the names the framework may pass to tryToCreateProperty; each name here has a branch
     * there, in the same order, so a new simple property needs an entry in both places with
     * identical spelling.
     */
    @Override
    public Set<String> propertyNames()
    {
        // Sets.newHashSet builds a fresh mutable HashSet on each call, so no caller can alter a
        // shared copy; iteration order is not the written order, and a name written twice would
        // collapse to one entry.
        return Sets.newHashSet("discountCardDetailsBirthdayViewVisibility", "passwordErrorText",
            "discountCardCheckboxVisibility", "emailErrorVisibility", "showAdvancedMissingBirthday", "userZipCode",
            "showNormalMissingBirthday", "advancedBirthdateDescColor", "context", "travelAloneSelected",
            "migrateDataSelected", "userPinCode", "firstNameErrorVisibility", "firstNameSeparatorColor",
            "discountCardDescColor", "passwordSeparatorColor", "maxLength", "salutationErrorVisibility",
            "disclaimerText", "email", "salutationSelectedItem", "lastNameSeparatorColor",
            "cardProductClassForSelectedDiscountCard", "normalDateToPrefill", "succeedBodyVisible",
            "rememberBirthdayViewVisibility", "lastNameErrorVisibility", "rememberSalutationSpinnerItemLayout",
            "salutationSeparatorColor", "discountCardSelected", "discountCardHintText", "paymentCardViewVisibility",
            "zipDescColor", "passwordErrorColor", "passwordErrorVisibility", "pinCodeFocus", "lastNameImeOptions",
            "discountCardDetailsVisibility", "lastName", "pinDescColor", "normalBirthdateDescColor",
            "hasDiscountCardDescriptionText", "emailSeparatorColor", "discountCardDetailsPinVisibilty", "userVcNumber",
            "password", "presequelBodyVisible", "advancedBodyVisible", "discountCardDetailsITravelAloneVisibility",
            "rememberSalutationSpinnerDropDownLayout", "active", "passVisible", "dataPrivacyStatementVisible",
            "normalDateTime", "hasDiscountCardText", "discountCardValidationInProgress", "errorBodyVisible",
            "firstName", "mainBodyVisible", "advancedDateTime");
    }

    /**
     * Names the only list-valued property; it is kept apart from the simple names because
     * tryToCreateDataSetProperty serves it and also supplies a factory for per-item models.
     */
    @Override
    public Set<String> dataSetPropertyNames()
    {
        // This name has no branch in tryToCreateProperty, so asking that method for it yields
        // null; it must be requested through tryToCreateDataSetProperty instead.
        return Sets.newHashSet("salutationList");
    }

    /**
     * Declares the methods views may invoke, each as a name plus its parameter classes;
     * tryToCreateFunction matches on the same pairs, so an entry here without a matching branch
     * there, or with different parameter classes, gets null.
     */
    @Override
    public Set<MethodDescriptor> eventMethods()
    {
        // A descriptor built from a name alone stands for a no-argument call, and one built with a
        // class stands for a method taking exactly that one argument; the function built for it
        // reads only params[0].
        return Sets.newHashSet(
            createMethodDescriptor("resetRetryButtonText"),
            createMethodDescriptor("resetNormalDate", DateTime.class),
            createMethodDescriptor("onMigrateDataClicked"),
            createMethodDescriptor("onNormalBirthdaySet", OnTimeChangedEvent.class),
            createMethodDescriptor("bindToActivation", Activable.class),
            createMethodDescriptor("toString"),
            createMethodDescriptor("onCardnumberDone", DiscountCardInputEvent.class),
            createMethodDescriptor("revalidateAdvancedInputs"),
            createMethodDescriptor("onFlush"),
            createMethodDescriptor("onAdvancedDateInputIncorrect", BirthdayView.DateInputErrorEvent.class),
            createMethodDescriptor("onPasswordFocus", FocusChangeEvent.class),
            createMethodDescriptor("onITravelAloneClicked"),
            createMethodDescriptor("onPassVisibilityChanged", OnSelectionChangedEvent.class),
            createMethodDescriptor("deactivate"),
            createMethodDescriptor("onEditorAction", OnEditorActionEvent.class),
            createMethodDescriptor("onVcFocus", FocusChangeEvent.class),
            createMethodDescriptor("onUserZipCodeFocus", FocusChangeEvent.class),
            createMethodDescriptor("checkBaseInfosValidity"),
            createMethodDescriptor("onAdvancedBirthdaySet", OnTimeChangedEvent.class),
            createMethodDescriptor("refreshData"),
            createMethodDescriptor("resetPassword"),
            createMethodDescriptor("onInit"),
            createMethodDescriptor("resetDataFromInfoBubble", RegisterInfoBubble.class),
            createMethodDescriptor("unbindFromActivation", Activable.class),
            createMethodDescriptor("onUserPinCodeFocus", FocusChangeEvent.class),
            createMethodDescriptor("removeElement", Displayable.class),
            createMethodDescriptor("onSalutationChanged", ItemClickEvent.class),
            createMethodDescriptor("retryCardNumberValidation"),
            createMethodDescriptor("onHasDiscountCardClicked"),
            createMethodDescriptor("onNormalDateInputIncorrect", BirthdayView.DateInputErrorEvent.class),
            createMethodDescriptor("onNewsletterClicked", ClickEvent.class),
            createMethodDescriptor("onEmailFocus", FocusChangeEvent.class),
            createMethodDescriptor("resetBodyVisibility")
            );
    }

    /**
     * Returns an empty map, so no property here is declared as derived from another; through this
     * map, a change to one name never marks any other name as changed.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies()
    {
        // A new map is made on each call, so a caller that adds entries to it does not affect what
        // later calls return.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        return dependencies;
    }

    /**
     * Finds the accessor for one simple property by testing the name against each known string in
     * turn, and returns null when none matches. Each branch pairs a descriptor, built from the
     * value class and the name, with an anonymous AbstractGetSet whose getValue, and setValue
     * where present, forward to the adaptee. The last flag passed to createPropertyDescriptor is
     * true in exactly the branches that override setValue. A null name throws a
     * NullPointerException at the first equals call.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        // Two-way Boolean: the last flag is true and setValue is overridden, so a bound view can
        // read this visibility through the is-getter and also write a new value back into the
        // adaptee.
        if (propertyName.equals("discountCardDetailsBirthdayViewVisibility"))
        {
            // The descriptor carries the value class and the name; the same descriptor object is
            // shared by the get-set and by the SimpleProperty returned below.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isDiscountCardDetailsBirthdayViewVisibility();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setDiscountCardDetailsBirthdayViewVisibility(newValue);
                }
            };
            // Ties this wrapper, the descriptor and the get-set together; the object is built
            // afresh on each call, so two requests for the same name get two separate
            // SimpleProperty objects over the same adaptee.
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Writable String: the setter stores whatever text a binding passes, null or empty
        // included, because this wrapper performs no check before forwarding.
        if (propertyName.equals("passwordErrorText"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getPasswordErrorText();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setPasswordErrorText(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean: the last flag is false and there is no setValue override, so bindings
        // can only display this value; changing it must happen inside the adaptee.
        if (propertyName.equals("discountCardCheckboxVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isDiscountCardCheckboxVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Carries a visibility as an Integer rather than a Boolean, and the property is writable;
        // the number passes through unchanged in both directions, so its valid range is whatever
        // the adaptee and the bound view accept.
        if (propertyName.equals("emailErrorVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getEmailErrorVisibility();
                }

                @Override
                public void setValue(Integer newValue)
                {
                    presentationModel.setEmailErrorVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only property typed only as the raw List.class, so this wrapper checks neither the
        // element type nor whether the list is empty.
        if (propertyName.equals("showAdvancedMissingBirthday"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            final AbstractGetSet<List> getSet = new AbstractGetSet<List>(propertyDescriptor)
            {

                @Override
                public List getValue()
                {
                    return presentationModel.getShowAdvancedMissingBirthday();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way String for the zip code; the setter does no trimming or length check, so any
        // limit from the maxLength property is not applied on this path.
        if (propertyName.equals("userZipCode"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getUserZipCode();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setUserZipCode(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Same read-only raw-List shape as showAdvancedMissingBirthday, but it reads a separate
        // getter of the adaptee, so the two names can hold different lists.
        if (propertyName.equals("showNormalMissingBirthday"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            final AbstractGetSet<List> getSet = new AbstractGetSet<List>(propertyDescriptor)
            {

                @Override
                public List getValue()
                {
                    return presentationModel.getShowNormalMissingBirthday();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer: the value returned by the adaptee is handed to the binding unchanged,
        // boxed if the getter returns a primitive int.
        if (propertyName.equals("advancedBirthdateDescColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getAdvancedBirthdateDescColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Exposes the adaptee's Android Context as a read-only property of type Context, so views
        // can bind to it but can never replace it through this wrapper.
        if (propertyName.equals("context"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            final AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor)
            {

                @Override
                public Context getValue()
                {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean read through an is-getter; the onITravelAloneClicked event further down
        // is a separate path, so writing this property does not call that handler from here.
        if (propertyName.equals("travelAloneSelected"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isTravelAloneSelected();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setTravelAloneSelected(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean; writing it goes only through setMigrateDataSelected, while the
        // no-argument onMigrateDataClicked event is dispatched separately by tryToCreateFunction.
        if (propertyName.equals("migrateDataSelected"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isMigrateDataSelected();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setMigrateDataSelected(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way String; this wrapper forwards it separately from the writable pinCodeFocus
        // property and the onUserPinCodeFocus event, each on its own path.
        if (propertyName.equals("userPinCode"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getUserPinCode();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setUserPinCode(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, whereas emailErrorVisibility and passwordErrorVisibility are
        // writable; a view cannot clear this one through the binding, so only the adaptee can
        // change it.
        if (propertyName.equals("firstNameErrorVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getFirstNameErrorVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, unlike passwordSeparatorColor and emailSeparatorColor, which accept
        // writes from bindings.
        if (propertyName.equals("firstNameSeparatorColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getFirstNameSeparatorColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, passed through unchanged from the adaptee's getter.
        if (propertyName.equals("discountCardDescColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getDiscountCardDescColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Writable Integer: a binding can set this value through setPasswordSeparatorColor, which
        // the read-only separator values for first name, last name and salutation do not allow.
        if (propertyName.equals("passwordSeparatorColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getPasswordSeparatorColor();
                }

                @Override
                public void setValue(Integer newValue)
                {
                    presentationModel.setPasswordSeparatorColor(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer; it is only exposed to bindings and is not enforced by any setter in
        // this wrapper, including the String setters above.
        if (propertyName.equals("maxLength"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getMaxLength();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer; to change it, a caller must go through the adaptee, for example by
        // way of the onSalutationChanged event.
        if (propertyName.equals("salutationErrorVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getSalutationErrorVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Spanned, so the value can carry Android text spans; the descriptor names
        // Spanned rather than String, and the getter's object is handed on as is.
        if (propertyName.equals("disclaimerText"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            final AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
            {

                @Override
                public Spanned getValue()
                {
                    return presentationModel.getDisclaimerText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way String; edits are forwarded through setEmail with no checks here, and focus
        // changes reach the adaptee separately through the onEmailFocus event.
        if (propertyName.equals("email"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getEmail();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setEmail(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer for the selected salutation; selection changes reach the adaptee
        // through the onSalutationChanged event with an ItemClickEvent, not through a setter on
        // this property.
        if (propertyName.equals("salutationSelectedItem"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getSalutationSelectedItem();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, one of the three separator values with no setValue override.
        if (propertyName.equals("lastNameSeparatorColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getLastNameSeparatorColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only value of the nested enum DiscountCard.CardProductClassEnum; a binding receives
        // the enum constant, or null if the getter returns null.
        if (propertyName.equals("cardProductClassForSelectedDiscountCard"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DiscountCard.CardProductClassEnum.class, propertyName, true, false);
            final AbstractGetSet<DiscountCard.CardProductClassEnum> getSet = new AbstractGetSet<DiscountCard.CardProductClassEnum>(propertyDescriptor)
            {

                @Override
                public DiscountCard.CardProductClassEnum getValue()
                {
                    return presentationModel.getCardProductClassForSelectedDiscountCard();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only DateTime; the value can only be read here, while the resetNormalDate event
        // takes a DateTime and passes it to the adaptee.
        if (propertyName.equals("normalDateToPrefill"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);
            final AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(propertyDescriptor)
            {

                @Override
                public DateTime getValue()
                {
                    return presentationModel.getNormalDateToPrefill();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean; the succeed, presequel, advanced, error and main body visibilities
        // all have no setter, and resetBodyVisibility is the only event whose name refers to them.
        if (propertyName.equals("succeedBodyVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isSucceedBodyVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean, unlike the discount card detail visibilities, which bindings can
        // write.
        if (propertyName.equals("rememberBirthdayViewVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isRememberBirthdayViewVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer; like firstNameErrorVisibility, a binding cannot change it.
        if (propertyName.equals("lastNameErrorVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getLastNameErrorVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer; it is exposed separately from
        // rememberSalutationSpinnerDropDownLayout, so the two can return different values.
        if (propertyName.equals("rememberSalutationSpinnerItemLayout"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getRememberSalutationSpinnerItemLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, passed unchanged from the adaptee.
        if (propertyName.equals("salutationSeparatorColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getSalutationSeparatorColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean whose getter uses the get prefix rather than is; the name is all that
        // links it, so the prefix does not matter to the binding.
        if (propertyName.equals("discountCardSelected"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    // getValue is declared to return Boolean, so a primitive result from the
                    // adaptee is boxed, and a null Boolean would pass through unchanged.
                    return presentationModel.getDiscountCardSelected();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setDiscountCardSelected(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way String; a binding can replace the hint text, and setDiscountCardHintText stores
        // it with no check in this wrapper.
        if (propertyName.equals("discountCardHintText"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getDiscountCardHintText();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setDiscountCardHintText(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean, read through an is-getter and written through
        // setPaymentCardViewVisibility.
        if (propertyName.equals("paymentCardViewVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isPaymentCardViewVisibility();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setPaymentCardViewVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, passed unchanged from getZipDescColor.
        if (propertyName.equals("zipDescColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getZipDescColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Integer; bindings can both read and overwrite this value, unlike the read-only
        // description values nearby.
        if (propertyName.equals("passwordErrorColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getPasswordErrorColor();
                }

                @Override
                public void setValue(Integer newValue)
                {
                    presentationModel.setPasswordErrorColor(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Integer, writable like emailErrorVisibility; the value is not range-checked
        // here.
        if (propertyName.equals("passwordErrorVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getPasswordErrorVisibility();
                }

                @Override
                public void setValue(Integer newValue)
                {
                    presentationModel.setPasswordErrorVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean; a view can report focus through setPinCodeFocus, and the adaptee can
        // expose a requested focus state through isPinCodeFocus.
        if (propertyName.equals("pinCodeFocus"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isPinCodeFocus();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setPinCodeFocus(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer; it is served separately from the onEditorAction event, which receives
        // an OnEditorActionEvent.
        if (propertyName.equals("lastNameImeOptions"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getLastNameImeOptions();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean controlling the discount card details, written through
        // setDiscountCardDetailsVisibility.
        if (propertyName.equals("discountCardDetailsVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isDiscountCardDetailsVisibility();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setDiscountCardDetailsVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way String; no trimming or null handling happens in this wrapper.
        if (propertyName.equals("lastName"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getLastName();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setLastName(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, passed unchanged from getPinDescColor.
        if (propertyName.equals("pinDescColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getPinDescColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, the normal-form counterpart of advancedBirthdateDescColor; the two
        // read separate getters.
        if (propertyName.equals("normalBirthdateDescColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getNormalBirthdateDescColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only String, distinct from hasDiscountCardText further down, which reads its own
        // getter.
        if (propertyName.equals("hasDiscountCardDescriptionText"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getHasDiscountCardDescriptionText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Integer; bindings can overwrite it, like passwordSeparatorColor.
        if (propertyName.equals("emailSeparatorColor"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getEmailSeparatorColor();
                }

                @Override
                public void setValue(Integer newValue)
                {
                    presentationModel.setEmailSeparatorColor(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean; this string must match its entry in propertyNames character for
        // character, and the adaptee methods it calls use the same spelling.
        if (propertyName.equals("discountCardDetailsPinVisibilty"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isDiscountCardDetailsPinVisibilty();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setDiscountCardDetailsPinVisibilty(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way String; focus on this field reaches the adaptee separately through the onVcFocus
        // event.
        if (propertyName.equals("userVcNumber"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getUserVcNumber();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setUserVcNumber(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way String; the value passes through this wrapper unchanged in both directions, and
        // the resetPassword event is a separate no-argument call.
        if (propertyName.equals("password"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getPassword();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setPassword(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean, one of the body visibilities that bindings cannot set.
        if (propertyName.equals("presequelBodyVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isPresequelBodyVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean; the advanced inputs can be rechecked through the
        // revalidateAdvancedInputs event, not through this property.
        if (propertyName.equals("advancedBodyVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isAdvancedBodyVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean, writable like the other discount card detail visibilities.
        if (propertyName.equals("discountCardDetailsITravelAloneVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isDiscountCardDetailsITravelAloneVisibility();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setDiscountCardDetailsITravelAloneVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer, the drop-down counterpart of rememberSalutationSpinnerItemLayout.
        if (propertyName.equals("rememberSalutationSpinnerDropDownLayout"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {

                @Override
                public Integer getValue()
                {
                    return presentationModel.getRememberSalutationSpinnerDropDownLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean; activation changes reach the adaptee only through the
        // bindToActivation, unbindFromActivation and deactivate events, never through a setter
        // here.
        if (propertyName.equals("active"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean; a view can also report changes through the onPassVisibilityChanged
        // event, which is dispatched separately.
        if (propertyName.equals("passVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isPassVisible();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setPassVisible(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean, passed unchanged from isDataPrivacyStatementVisible.
        if (propertyName.equals("dataPrivacyStatementVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isDataPrivacyStatementVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only DateTime, whereas advancedDateTime at the end of this method is writable.
        if (propertyName.equals("normalDateTime"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);
            final AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(propertyDescriptor)
            {

                @Override
                public DateTime getValue()
                {
                    return presentationModel.getNormalDateTime();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only String, served separately from hasDiscountCardDescriptionText.
        if (propertyName.equals("hasDiscountCardText"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getHasDiscountCardText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way Boolean with a get-prefixed getter; bindings can both read and set this progress
        // flag.
        if (propertyName.equals("discountCardValidationInProgress"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.getDiscountCardValidationInProgress();
                }

                @Override
                public void setValue(Boolean newValue)
                {
                    presentationModel.setDiscountCardValidationInProgress(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean, one of the body visibilities.
        if (propertyName.equals("errorBodyVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isErrorBodyVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way String, written through setFirstName with no checks here.
        if (propertyName.equals("firstName"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor)
            {

                @Override
                public String getValue()
                {
                    return presentationModel.getFirstName();
                }

                @Override
                public void setValue(String newValue)
                {
                    presentationModel.setFirstName(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean, one of the body visibilities.
        if (propertyName.equals("mainBodyVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {

                @Override
                public Boolean getValue()
                {
                    return presentationModel.isMainBodyVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Two-way DateTime and the only writable DateTime property here; a binding can store a new
        // date, null included, through setAdvancedDateTime.
        if (propertyName.equals("advancedDateTime"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, true);
            final AbstractGetSet<DateTime> getSet = new AbstractGetSet<DateTime>(propertyDescriptor)
            {

                @Override
                public DateTime getValue()
                {
                    return presentationModel.getAdvancedDateTime();
                }

                @Override
                public void setValue(DateTime newValue)
                {
                    presentationModel.setAdvancedDateTime(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reached when no branch matched, which includes salutationList and any misspelled name;
        // null is the result for a name this method does not serve.
        return null;
    }

    /**
     * Serves only salutationList; a list property combines a getter for the items with a factory
     * that makes one item presentation model for each item view.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        if (propertyName.equals("salutationList"))
        {
            // The descriptor is built without readable or writable flags, and only getValue is
            // overridden, so the list itself cannot be replaced through the binding.
            final PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            AbstractGetSet<List> getSet = new AbstractGetSet<List>(propertyDescriptor)
            {
                @Override
                public List getValue()
                {
                    return presentationModel.getSalutationList();
                }
            };
            // Ignores itemViewType, so each item view, whatever its type, gets the same kind of
            // item model.
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory()
            {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType)
                {
                    // A new SalutationSpinnerItemPresentationModel is made on each create call and
                    // wrapped in its $$IPM adapter; it gets no reference to this wrapper or its
                    // adaptee.
                    return new SalutationSpinnerItemPresentationModel$$IPM(new SalutationSpinnerItemPresentationModel());
                }
            };
            // ListDataSet combines the factory with the get-set; PreInitializingViews.DEFAULT is
            // passed as the pre-initialization setting for item views.
            return new DataSetProperty(this, propertyDescriptor, new ListDataSet(factory, getSet), PreInitializingViews.DEFAULT);
        }
        // Any other name, including every simple property name, gets null.
        return null;
    }

    /**
     * Each test builds a new MethodDescriptor and depends on two descriptors with the same name
     * and parameter classes being equal; the first match wins, and an unmatched descriptor falls
     * through to null. Four branches return the adaptee's result, and the rest return null. Any
     * exception thrown by the adaptee propagates out of call unchanged.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        // No-argument match; call never reads params, so any arguments passed are ignored.
        if (methodDescriptor.equals(createMethodDescriptor("resetRetryButtonText")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.resetRetryButtonText();
                    // Whatever the adaptee does, the framework receives null from this function.
                    return null;
                }
            };
        }
        // Matches only resetNormalDate with exactly one DateTime parameter; a wrong argument type
        // makes the cast throw ClassCastException, an empty params array throws
        // ArrayIndexOutOfBoundsException, and a null argument passes through unchanged.
        if (methodDescriptor.equals(createMethodDescriptor("resetNormalDate", DateTime.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.resetNormalDate((DateTime) params[0]);
                    return null;
                }
            };
        }
        // No-argument match; this is the event path, separate from writing the migrateDataSelected
        // property.
        if (methodDescriptor.equals(createMethodDescriptor("onMigrateDataClicked")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onMigrateDataClicked();
                    return null;
                }
            };
        }
        // Takes one OnTimeChangedEvent under the same cast rule as resetNormalDate;
        // onAdvancedBirthdaySet takes the same event class, so only the name separates the two.
        if (methodDescriptor.equals(createMethodDescriptor("onNormalBirthdaySet", OnTimeChangedEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onNormalBirthdaySet((OnTimeChangedEvent) params[0]);
                    return null;
                }
            };
        }
        // Takes one Activable, cast from params[0]; this is paired with unbindFromActivation,
        // which takes the same parameter class.
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.bindToActivation((Activable) params[0]);
                    return null;
                }
            };
        }
        // Exposes the adaptee's toString as an event; this function returns that String instead of
        // null.
        if (methodDescriptor.equals(createMethodDescriptor("toString")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    return presentationModel.toString();
                }
            };
        }
        // Takes one DiscountCardInputEvent, cast from params[0] under the same rules as
        // resetNormalDate.
        if (methodDescriptor.equals(createMethodDescriptor("onCardnumberDone", DiscountCardInputEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onCardnumberDone((DiscountCardInputEvent) params[0]);
                    return null;
                }
            };
        }
        // Returns whatever revalidateAdvancedInputs returns, boxed if it is a primitive, so the
        // caller can read the outcome.
        if (methodDescriptor.equals(createMethodDescriptor("revalidateAdvancedInputs")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    return presentationModel.revalidateAdvancedInputs();
                }
            };
        }
        // No-argument match; the adaptee call runs and null is returned.
        if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        // Takes the nested BirthdayView.DateInputErrorEvent, so the descriptor must be built with
        // that nested class and not an outer one.
        if (methodDescriptor.equals(createMethodDescriptor("onAdvancedDateInputIncorrect", BirthdayView.DateInputErrorEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onAdvancedDateInputIncorrect((BirthdayView.DateInputErrorEvent) params[0]);
                    return null;
                }
            };
        }
        // One of four focus handlers that share FocusChangeEvent; only the method name tells them
        // apart in the descriptor comparison.
        if (methodDescriptor.equals(createMethodDescriptor("onPasswordFocus", FocusChangeEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onPasswordFocus((FocusChangeEvent) params[0]);
                    return null;
                }
            };
        }
        // No-argument match; this is separate from writing the travelAloneSelected property.
        if (methodDescriptor.equals(createMethodDescriptor("onITravelAloneClicked")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onITravelAloneClicked();
                    return null;
                }
            };
        }
        // Takes one OnSelectionChangedEvent, cast from params[0]; this is separate from the
        // passVisible property setter.
        if (methodDescriptor.equals(createMethodDescriptor("onPassVisibilityChanged", OnSelectionChangedEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onPassVisibilityChanged((OnSelectionChangedEvent) params[0]);
                    return null;
                }
            };
        }
        // Returns the adaptee's deactivate result, boxed if primitive, rather than null.
        if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    return presentationModel.deactivate();
                }
            };
        }
        // Takes one OnEditorActionEvent, cast from params[0]; a missing argument throws before the
        // adaptee is called.
        if (methodDescriptor.equals(createMethodDescriptor("onEditorAction", OnEditorActionEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onEditorAction((OnEditorActionEvent) params[0]);
                    return null;
                }
            };
        }
        // A focus handler taking FocusChangeEvent; it forwards to onVcFocus and no other method.
        if (methodDescriptor.equals(createMethodDescriptor("onVcFocus", FocusChangeEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onVcFocus((FocusChangeEvent) params[0]);
                    return null;
                }
            };
        }
        // A focus handler taking FocusChangeEvent; it forwards to onUserZipCodeFocus.
        if (methodDescriptor.equals(createMethodDescriptor("onUserZipCodeFocus", FocusChangeEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onUserZipCodeFocus((FocusChangeEvent) params[0]);
                    return null;
                }
            };
        }
        // Returns the adaptee's checkBaseInfosValidity result, boxed if primitive, so the caller
        // receives the validity outcome.
        if (methodDescriptor.equals(createMethodDescriptor("checkBaseInfosValidity")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    return presentationModel.checkBaseInfosValidity();
                }
            };
        }
        // Takes one OnTimeChangedEvent like onNormalBirthdaySet, but forwards to the advanced-form
        // handler.
        if (methodDescriptor.equals(createMethodDescriptor("onAdvancedBirthdaySet", OnTimeChangedEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onAdvancedBirthdaySet((OnTimeChangedEvent) params[0]);
                    return null;
                }
            };
        }
        // No-argument match; the adaptee call runs and null is returned.
        if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        // No-argument match; the adaptee call runs and null is returned.
        if (methodDescriptor.equals(createMethodDescriptor("resetPassword")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.resetPassword();
                    return null;
                }
            };
        }
        // No-argument match; this wrapper does not enforce when onInit is called relative to the
        // other events.
        if (methodDescriptor.equals(createMethodDescriptor("onInit")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        // Takes one RegisterInfoBubble, cast from params[0]; a null argument is passed through to
        // the adaptee unchanged.
        if (methodDescriptor.equals(createMethodDescriptor("resetDataFromInfoBubble", RegisterInfoBubble.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.resetDataFromInfoBubble((RegisterInfoBubble) params[0]);
                    return null;
                }
            };
        }
        // Takes one Activable, the counterpart of bindToActivation, under the same cast rules.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.unbindFromActivation((Activable) params[0]);
                    return null;
                }
            };
        }
        // A focus handler taking FocusChangeEvent; it forwards to onUserPinCodeFocus and is
        // separate from the pinCodeFocus property.
        if (methodDescriptor.equals(createMethodDescriptor("onUserPinCodeFocus", FocusChangeEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onUserPinCodeFocus((FocusChangeEvent) params[0]);
                    return null;
                }
            };
        }
        // Takes one Displayable, cast from params[0]; an object that does not implement
        // Displayable makes the cast fail with ClassCastException.
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.removeElement((Displayable) params[0]);
                    return null;
                }
            };
        }
        // Takes one ItemClickEvent; this is how a salutation choice reaches the adaptee, since
        // salutationSelectedItem has no setter.
        if (methodDescriptor.equals(createMethodDescriptor("onSalutationChanged", ItemClickEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onSalutationChanged((ItemClickEvent) params[0]);
                    return null;
                }
            };
        }
        // No-argument match; the adaptee call runs and null is returned.
        if (methodDescriptor.equals(createMethodDescriptor("retryCardNumberValidation")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.retryCardNumberValidation();
                    return null;
                }
            };
        }
        // No-argument match, unlike onNewsletterClicked, which expects a ClickEvent; a descriptor
        // built with the wrong parameter list would not match.
        if (methodDescriptor.equals(createMethodDescriptor("onHasDiscountCardClicked")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onHasDiscountCardClicked();
                    return null;
                }
            };
        }
        // Takes the nested BirthdayView.DateInputErrorEvent like onAdvancedDateInputIncorrect, but
        // forwards to the normal-form handler.
        if (methodDescriptor.equals(createMethodDescriptor("onNormalDateInputIncorrect", BirthdayView.DateInputErrorEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onNormalDateInputIncorrect((BirthdayView.DateInputErrorEvent) params[0]);
                    return null;
                }
            };
        }
        // Takes one ClickEvent, cast from params[0]; this is the only click handler here that
        // receives the event object.
        if (methodDescriptor.equals(createMethodDescriptor("onNewsletterClicked", ClickEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onNewsletterClicked((ClickEvent) params[0]);
                    return null;
                }
            };
        }
        // A focus handler taking FocusChangeEvent; it forwards to onEmailFocus.
        if (methodDescriptor.equals(createMethodDescriptor("onEmailFocus", FocusChangeEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.onEmailFocus((FocusChangeEvent) params[0]);
                    return null;
                }
            };
        }
        // No-argument match; it is the only event named after the body visibilities, all of which
        // are read-only properties.
        if (methodDescriptor.equals(createMethodDescriptor("resetBodyVisibility")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    presentationModel.resetBodyVisibility();
                    return null;
                }
            };
        }
        // Reached when no descriptor matched, including one with a known name but different
        // parameter classes.
        return null;
    }
}
