/*
 * Connects a ShoppingCartPresentationModel to the RoboBinding runtime by answering name-based
 * lookups with small objects that call into that model. The framework first asks which simple
 * properties, data-set properties and event methods exist. It then requests each one by name or by
 * MethodDescriptor and receives a SimpleProperty, DataSetProperty or Function. Each of these
 * forwards its get, set or call directly to the model held in the presentationModel field. The
 * dependency map tells the framework which derived values to re-read when a source value is
 * reported changed. The name sets and the lookup branches must agree, because a name with no
 * matching branch resolves to null.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.animation.Animation;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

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
import org.robobinding.widget.edittext.TextChangedEvent;
import org.robobinding.widget.view.ClickEvent;

import rx.Observable;
import rx.Subscription;

/**
 * Keeps no copy of any bound value: every getter, setter and function built in this class reads
 * from or writes to the wrapped model at the moment it runs. A view therefore always sees the
 * model's current state, never a value captured when the binding was created.
 */
public class ShoppingCartPresentationModel$$PM extends AbstractPresentationModelObject{

    /**
     * Shared by every anonymous getter, setter and function created below. Because it is final,
     * all bindings act on the same model instance for the life of this wrapper, no matter when
     * they were looked up.
     */
    public final ShoppingCartPresentationModel presentationModel;

    /**
     * The same model is handed to the AbstractPresentationModelObject constructor and stored in
     * the typed field. The anonymous classes below use the field, so it is assigned here, before
     * any lookup method can run.
     */
    public ShoppingCartPresentationModel$$PM(ShoppingCartPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Names each simple property the framework may request through tryToCreateProperty. Every name
     * here has a matching equals branch there; a name added to only one side would resolve to null
     * on lookup. A new HashSet is built on each call, so order carries no meaning and a caller
     * changing the returned set does not affect later calls. compositionReady appears both here
     * and among the event methods. The two do not clash because properties are looked up by name
     * and functions by MethodDescriptor.
     */
    public Set<String> propertyNames() {
        // Sets.newHashSet drops duplicate array entries, so a name listed twice would still
        // produce only one set member and one property.
        return Sets.newHashSet(new String[] {
                "businessUnitLoadingVisibility",
                "installmentsTotalTitle",
                "addCouponButtonVisible",
                "emailTraveler",
                "infoIcon",
                "loggedUserEmailText",
                "paymentMethods",
                "buyAdditionalTicketsText",
                "returnTicketVisibility",
                "headerLayout",
                "bundle",
                "loggedInB2bUser",
                "infoBubbleVisibility",
                "infoBubbleMessage",
                "infoTitle",
                "email",
                "invoiceVisible",
                "emailFocus",
                "sepaEditingVisible",
                "invoiceItemLayout",
                "infoPriceNote",
                "personalNewsletterShown",
                "scroll",
                "buyAdditionalTicketsTextColor",
                "infoMessage",
                "shoppingcart",
                "headerModel",
                "paymentTitleVisibility",
                "active",
                "emailInvalidVisibility",
                "footerModel",
                "footerLayout",
                "infoText",
                "displayedItems",
                "depositAmount",
                "selectedBusinessUnitIndex",
                "lastChangeDate",
                "infoBubbleTitle",
                "compositionReady",
                "emailUnderlineColor",
                "invoiceDropDownLayout",
                "businessUnitAdapter",
                "invoiceData",
                "businessUnitSpinnerVisibility",
                "itemMapping",
                "reviewPending",
                "b2bUserVisibility",
                "context",
                "invoiceVisibleAndDataAvailable",
                "loadingAnimation",
                "emailInvalidText",
                "itemAnimator",
                "businessUnitVisibility",
                "dataPrivacyStatementVisible",
                "fragment",
                "infoVisibility",
                "infoPriceBgColor",
                "installmentsTotalPrice",
                "infoTitleColor",
                "openAmountAfterCoupons",
                "travelingWithDisabilityVisibility",
                "tickets",
                "totalPrice",
                "disabilityIconColor",
                "nonB2bUserVisibility"});
    }

    /**
     * Lists the one property served as a data set rather than as a single value. businessUnitList
     * is resolved by tryToCreateDataSetProperty, which pairs each list element with its own item
     * presentation model. It is absent from propertyNames, and tryToCreateProperty has no branch
     * for it.
     */
    public Set<String> dataSetPropertyNames() {
        // Only this name is answered by tryToCreateDataSetProperty; adding a name here without a
        // branch there would make that lookup return null.
        return Sets.newHashSet(new String[] {
                "businessUnitList"});
    }

    /**
     * Declares each model method a view may bind to, as a MethodDescriptor made of the method name
     * plus its parameter types. tryToCreateFunction matches on these same pairs using equals. If a
     * descriptor here differed in parameter types from its branch there, for example onInfoClicked
     * listed without ClickEvent, the framework would get no Function. Entries with no class
     * argument describe no-argument methods. The set also holds methods whose Functions return
     * values, such as the create...PresentationModel methods and waitForCompositionReady, not only
     * event handlers.
     */
    public Set<MethodDescriptor> eventMethods() {
        // Matching relies on two descriptors built from an equal name and equal parameter types
        // comparing equal, because tryToCreateFunction rebuilds each descriptor rather than
        // reusing these instances.
        return Sets.newHashSet(new MethodDescriptor[] {
                createMethodDescriptor("deactivate"), 
                createMethodDescriptor("onBusinessUnitChanged", ItemClickEvent.class), 
                createMethodDescriptor("redrawDisplayables"), 
                createMethodDescriptor("createConnectionlessItemPresentationModel"), 
                createMethodDescriptor("onAddCouponClicked"), 
                createMethodDescriptor("createItemPresentationModel"), 
                createMethodDescriptor("onTextChanged", TextChangedEvent.class), 
                createMethodDescriptor("onGoHomeClicked"), 
                createMethodDescriptor("createInsuranceItemPresentationModel"), 
                createMethodDescriptor("clearScreen"), 
                createMethodDescriptor("onCloseAddCouponClicked"), 
                createMethodDescriptor("onCallMobilityServiceClicked"), 
                createMethodDescriptor("compositionReady"), 
                createMethodDescriptor("onSignUpMobilityServiceClicked"), 
                createMethodDescriptor("onFlush"), 
                createMethodDescriptor("onInfoTextClicked", ClickEvent.class), 
                createMethodDescriptor("bindToComposition", Subscription.class), 
                createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class), 
                createMethodDescriptor("waitForCompositionReady", Observable.class), 
                createMethodDescriptor("onBuyReturnTicketClicked"), 
                createMethodDescriptor("onTotalPriceClick"), 
                createMethodDescriptor("onCompositionReady"), 
                createMethodDescriptor("_compositionReady"), 
                createMethodDescriptor("unbindFromActivation", Activable.class), 
                createMethodDescriptor("onChangeInvoiceClicked"), 
                createMethodDescriptor("onSepaEditingClicked"), 
                createMethodDescriptor("onDeactivate"), 
                createMethodDescriptor("createAddCouponPresentationModel"), 
                createMethodDescriptor("startInvoiceActivity"), 
                createMethodDescriptor("onFromBackstack"), 
                createMethodDescriptor("onBuyAdditionalTicketsClicked"), 
                createMethodDescriptor("removeElement", Displayable.class), 
                createMethodDescriptor("onConversionButtonClicked", ClickEvent.class), 
                createMethodDescriptor("onPreloadData"), 
                createMethodDescriptor("onEditorAction", OnEditorActionEvent.class), 
                createMethodDescriptor("toString"), 
                createMethodDescriptor("bindToActivation", Activable.class), 
                createMethodDescriptor("createPaymentFavoritePresentationModel"), 
                createMethodDescriptor("onBundleChanged", Object.class), 
                createMethodDescriptor("onInit"), 
                createMethodDescriptor("onNewsletterCheckedChanged", Boolean.class), 
                createMethodDescriptor("refreshData"), 
                createMethodDescriptor("onInvoiceCheckboxClicked", ClickEvent.class), 
                createMethodDescriptor("loadShoppingCartContent"), 
                createMethodDescriptor("createServiceCouponOrderItemPresentationModel"), 
                createMethodDescriptor("createRouteItemPresentationModel"), 
                createMethodDescriptor("createCouponItemPresentationModel"), 
                createMethodDescriptor("resolveInfoMessage"), 
                createMethodDescriptor("onInfoClicked", ClickEvent.class), 
                createMethodDescriptor("onPersonalNewsletterCheckedChanged"), 
                createMethodDescriptor("onEmailTravelerTextChanged", TextChangedEvent.class), 
                createMethodDescriptor("enableKeepScreenOn"), 
                createMethodDescriptor("onDestroy")});
    }

    /**
     * Maps each derived property to the source properties it is computed from. When a change to
     * any source is reported, the framework also re-reads the derived value. For example, a
     * reported change to email refreshes both emailInvalidText and emailInvalidVisibility, while a
     * change to emailTraveler refreshes only emailInvalidVisibility. Every source and dependent
     * named here also appears in propertyNames.
     */
    public Map<String, Set<String>> propertyDependencies() {
        // A new map is built per call. A property absent from it as a key, such as totalPrice, is
        // refreshed only when its own change is reported.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        // Five info-panel values depend on infoTitle: infoTitleColor, infoPriceNote,
        // infoPriceBgColor, infoIcon and infoText. infoTitle is read-only here, so these five are
        // re-read only when the model itself reports an infoTitle change.
        dependencies.put("infoTitleColor", Sets.newHashSet(new String[] {
                "infoTitle"}));
        dependencies.put("infoPriceNote", Sets.newHashSet(new String[] {
                "infoTitle"}));
        dependencies.put("infoPriceBgColor", Sets.newHashSet(new String[] {
                "infoTitle"}));
        // returnTicketVisibility follows tickets. tickets is writable, so a list pushed in through
        // setTickets can change the return-ticket value once the change to tickets is reported.
        dependencies.put("returnTicketVisibility", Sets.newHashSet(new String[] {
                "tickets"}));
        // The invalid-email message is re-read whenever email is reported changed, so it can
        // follow what was typed into the bound email field.
        dependencies.put("emailInvalidText", Sets.newHashSet(new String[] {
                "email"}));
        // This is the only entry with two sources. emailInvalidVisibility is re-read when either
        // emailTraveler or email is reported changed, so both fields take part in deciding the
        // invalid-email visibility value.
        dependencies.put("emailInvalidVisibility", Sets.newHashSet(new String[] {
                "emailTraveler",
                "email"}));
        // Three values depend on loggedInB2bUser: nonB2bUserVisibility, b2bUserVisibility and
        // loggedUserEmailText. loggedInB2bUser has no setter here, so only a change reported by
        // the model refreshes them.
        dependencies.put("nonB2bUserVisibility", Sets.newHashSet(new String[] {
                "loggedInB2bUser"}));
        dependencies.put("b2bUserVisibility", Sets.newHashSet(new String[] {
                "loggedInB2bUser"}));
        dependencies.put("loggedUserEmailText", Sets.newHashSet(new String[] {
                "loggedInB2bUser"}));
        dependencies.put("infoIcon", Sets.newHashSet(new String[] {
                "infoTitle"}));
        dependencies.put("infoText", Sets.newHashSet(new String[] {
                "infoTitle"}));
        return dependencies;
    }

    /**
     * Resolves a property name to a SimpleProperty by testing it against each known name in turn
     * and building the first match. An unknown name falls through to return null, and a null name
     * throws NullPointerException at the first equals. Each branch builds a PropertyDescriptor
     * from the value type, the name and two flags. Judging by the overrides that follow, these
     * flags mean readable and writable. It then creates an anonymous AbstractGetSet forwarding to
     * the model, so every call returns a newly built property object.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Read-only Integer: with the flags true and false, only getValue is overridden, and the
        // value is fetched from the model on every read.
        if (propertyName.equals("businessUnitLoadingVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            // The anonymous getter reads the final presentationModel field when it runs, so it
            // returns the model's current value rather than one captured during lookup.
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getBusinessUnitLoadingVisibility();
                }
                
            };
            // Returning here ends the chain, so no later name comparison runs once a branch has
            // matched.
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("installmentsTotalTitle")) {
            // Read-only String. Its companion installmentsTotalPrice is writable, so the title and
            // the price of the installments total are not bound the same way.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                public String getValue() {
                    return presentationModel.getInstallmentsTotalTitle();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("addCouponButtonVisible")) {
            // Boolean flag read from isAddCouponButtonVisible. The coupon open and close actions
            // are reached separately through the onAddCouponClicked and onCloseAddCouponClicked
            // functions.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isAddCouponButtonVisible();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("emailTraveler")) {
            // Both flags are true, so this property has a getter and a setter. A value written by
            // the bound view goes to setEmailTraveler, and a reported emailTraveler change also
            // refreshes emailInvalidVisibility through the dependency map.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                public String getValue() {
                    return presentationModel.getEmailTraveler();
                }
                public void setValue(String newValue) {
                    presentationModel.setEmailTraveler(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoIcon")) {
            // Read-only Integer that depends on infoTitle. It is re-read whenever an infoTitle
            // change is reported, not only when a change to infoIcon itself is reported.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getInfoIcon();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("loggedUserEmailText")) {
            // Spanned rather than String, so the text can carry styling spans. It is read-only and
            // depends on loggedInB2bUser.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getLoggedUserEmailText();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("paymentMethods")) {
            // Declared with the raw List type, so the property carries no element type. The list
            // is fetched from getPaymentMethods on each read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                public List getValue() {
                    return presentationModel.getPaymentMethods();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("buyAdditionalTicketsText")) {
            // Read-only String. Its colour is exposed separately as buyAdditionalTicketsTextColor,
            // and the matching action as the onBuyAdditionalTicketsClicked function.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                public String getValue() {
                    return presentationModel.getBuyAdditionalTicketsText();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("returnTicketVisibility")) {
            // Typed Boolean even though it is named a visibility, unlike the Integer visibility
            // properties in this class. A binding must therefore treat it as a true/false value.
            // It depends on tickets.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isReturnTicketVisibility();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("headerLayout")) {
            // Read-only Integer fetched from getHeaderLayout; it is separate from headerModel,
            // which supplies an untyped Object.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getHeaderLayout();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("bundle")) {
            // Readable and writable, so a Bundle written by the view side is handed straight to
            // setBundle.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }
                public void setValue(Bundle newValue) {
                    presentationModel.setBundle(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("loggedInB2bUser")) {
            // Read-only source for three dependent properties; with no setter here, its changes
            // must come from the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isLoggedInB2bUser();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoBubbleVisibility")) {
            // Writable Integer. The view can both read it and set it through
            // setInfoBubbleVisibility.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getInfoBubbleVisibility();
                }
                public void setValue(Integer newValue) {
                    presentationModel.setInfoBubbleVisibility(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoBubbleMessage")) {
            // Writable Spanned, while infoBubbleTitle is read-only. Of the two bubble texts, only
            // the message can be written back through a binding.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getInfoBubbleMessage();
                }
                public void setValue(Spanned newValue) {
                    presentationModel.setInfoBubbleMessage(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoTitle")) {
            // Read-only source for the five dependent info values. Changing it requires the model
            // to report the change, and those five are then re-read as well.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                public String getValue() {
                    return presentationModel.getInfoTitle();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("email")) {
            // Writable String. Values written by the view go to setEmail, and a reported email
            // change refreshes emailInvalidText and emailInvalidVisibility.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                public String getValue() {
                    return presentationModel.getEmail();
                }
                public void setValue(String newValue) {
                    presentationModel.setEmail(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("invoiceVisible")) {
            // Read-only Boolean. invoiceVisibleAndDataAvailable is a separate read-only property,
            // so the two can be bound to different views.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isInvoiceVisible();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("emailFocus")) {
            // Writable Boolean, so the view can both report and receive the email field's focus
            // value.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isEmailFocus();
                }
                public void setValue(Boolean newValue) {
                    presentationModel.setEmailFocus(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("sepaEditingVisible")) {
            // Read-only Boolean. The related action is reached through the onSepaEditingClicked
            // function, not by writing this property.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isSepaEditingVisible();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("invoiceItemLayout")) {
            // Read-only Integer from getInvoiceItemLayout, fetched again on every read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getInvoiceItemLayout();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoPriceNote")) {
            // Read-only Spanned that depends on infoTitle.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getInfoPriceNote();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("personalNewsletterShown")) {
            // Read-only Boolean. Newsletter toggles reach the model through the
            // onPersonalNewsletterCheckedChanged and onNewsletterCheckedChanged functions instead.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isPersonalNewsletterShown();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("scroll")) {
            // Writable ScrollParams. The view can read the current value and push a new one
            // through setScroll.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ScrollParams.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<ScrollParams>(propertyDescriptor) {
                public ScrollParams getValue() {
                    return presentationModel.getScroll();
                }
                public void setValue(ScrollParams newValue) {
                    presentationModel.setScroll(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("buyAdditionalTicketsTextColor")) {
            // Read-only Integer colour for the additional-tickets text, fetched on each read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getBuyAdditionalTicketsTextColor();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoMessage")) {
            // Write-only: the flags are false and true and only setValue is overridden. Bindings
            // can push InfoFooterData into setInfoMessage, but this property defines no getter.
            // InfoFooterData has no import, so it resolves from this same package.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(InfoFooterData.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<InfoFooterData>(propertyDescriptor) {
                public void setValue(InfoFooterData newValue) {
                    presentationModel.setInfoMessage(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("shoppingcart")) {
            // Exposes the whole ShoppingCartResponse read-only, so only the model can replace it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ShoppingCartResponse.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<ShoppingCartResponse>(propertyDescriptor) {
                public ShoppingCartResponse getValue() {
                    return presentationModel.getShoppingcart();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("headerModel")) {
            // Typed Object, so the framework applies no type constraint to what getHeaderModel
            // returns.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(propertyDescriptor) {
                public Object getValue() {
                    return presentationModel.getHeaderModel();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("paymentTitleVisibility")) {
            // Writable Integer. The view can both read and set the payment title visibility.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getPaymentTitleVisibility();
                }
                public void setValue(Integer newValue) {
                    presentationModel.setPaymentTitleVisibility(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("active")) {
            // Read-only Boolean from isActive. The activation-related methods are reached as
            // functions, for example deactivate, bindToActivation and unbindFromActivation.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("emailInvalidVisibility")) {
            // Read-only Integer that the framework re-reads when either email or emailTraveler is
            // reported changed.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getEmailInvalidVisibility();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("footerModel")) {
            // Typed Object like headerModel, so getFooterModel may return any value.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(propertyDescriptor) {
                public Object getValue() {
                    return presentationModel.getFooterModel();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("footerLayout")) {
            // Read-only Integer from getFooterLayout.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getFooterLayout();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoText")) {
            // Read-only Spanned that depends on infoTitle. It is distinct from the
            // onInfoTextClicked function, which handles clicks.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getInfoText();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("displayedItems")) {
            // Writable raw List bound as a simple property, not a data set. The list is handed
            // over whole and no item presentation models are created for it here.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                public List getValue() {
                    return presentationModel.getDisplayedItems();
                }
                public void setValue(List newValue) {
                    presentationModel.setDisplayedItems(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("depositAmount")) {
            // Writable Spanned. The view can read it and set it through setDepositAmount.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getDepositAmount();
                }
                public void setValue(Spanned newValue) {
                    presentationModel.setDepositAmount(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("selectedBusinessUnitIndex")) {
            // Read-only Integer. In this class, a spinner selection reaches the model through the
            // onBusinessUnitChanged function rather than by writing this property.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getSelectedBusinessUnitIndex();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("lastChangeDate")) {
            // Read-only Joda DateTime fetched from getLastChangeDate on each read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {
                public DateTime getValue() {
                    return presentationModel.getLastChangeDate();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoBubbleTitle")) {
            // Read-only Spanned, unlike the writable infoBubbleMessage.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getInfoBubbleTitle();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("compositionReady")) {
            // Read-only Boolean from isCompositionReady. It is separate from the compositionReady
            // and _compositionReady functions, which invoke model methods rather than reading this
            // value.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("emailUnderlineColor")) {
            // Writable Integer colour. The view can read it and set it through
            // setEmailUnderlineColor.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getEmailUnderlineColor();
                }
                public void setValue(Integer newValue) {
                    presentationModel.setEmailUnderlineColor(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("invoiceDropDownLayout")) {
            // Read-only Integer from getInvoiceDropDownLayout.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getInvoiceDropDownLayout();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("businessUnitAdapter")) {
            // Read-only SpinnerAdapter supplied by the model. It is separate from the
            // businessUnitList data set, which builds its own item presentation models.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(SpinnerAdapter.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<SpinnerAdapter>(propertyDescriptor) {
                public SpinnerAdapter getValue() {
                    return presentationModel.getBusinessUnitAdapter();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("invoiceData")) {
            // Write-only like infoMessage. Only setValue is overridden, so InvoiceData can be
            // pushed into setInvoiceData but this property defines no getter.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(InvoiceData.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<InvoiceData>(propertyDescriptor) {
                public void setValue(InvoiceData newValue) {
                    presentationModel.setInvoiceData(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("businessUnitSpinnerVisibility")) {
            // Read-only Integer, one of three business-unit visibility values alongside
            // businessUnitLoadingVisibility and businessUnitVisibility.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getBusinessUnitSpinnerVisibility();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("itemMapping")) {
            // Read-only raw List. Entries are added through the addItemMapping function; this
            // property only reads the list.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                public List getValue() {
                    return presentationModel.getItemMapping();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("reviewPending")) {
            // Read-only Boolean from isReviewPending.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isReviewPending();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("b2bUserVisibility")) {
            // Read-only Integer that depends on loggedInB2bUser, as does nonB2bUserVisibility.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getB2bUserVisibility();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("context")) {
            // Read-only Context taken from the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                public Context getValue() {
                    return presentationModel.getContext();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("invoiceVisibleAndDataAvailable")) {
            // Read-only Boolean from isInvoiceVisibleAndDataAvailable. It has no dependency entry,
            // so it refreshes only when its own change is reported.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isInvoiceVisibleAndDataAvailable();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("loadingAnimation")) {
            // Read-only Animation object taken from the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Animation>(propertyDescriptor) {
                public Animation getValue() {
                    return presentationModel.getLoadingAnimation();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("emailInvalidText")) {
            // Read-only String that depends on email.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                public String getValue() {
                    return presentationModel.getEmailInvalidText();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("itemAnimator")) {
            // Writable nested RecyclerView.ItemAnimator. The view can read it and set it through
            // setItemAnimator.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(RecyclerView.ItemAnimator.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<RecyclerView.ItemAnimator>(propertyDescriptor) {
                public RecyclerView.ItemAnimator getValue() {
                    return presentationModel.getItemAnimator();
                }
                public void setValue(RecyclerView.ItemAnimator newValue) {
                    presentationModel.setItemAnimator(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("businessUnitVisibility")) {
            // Read-only Integer from getBusinessUnitVisibility.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getBusinessUnitVisibility();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("dataPrivacyStatementVisible")) {
            // Read-only Boolean from isDataPrivacyStatementVisible.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isDataPrivacyStatementVisible();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("fragment")) {
            // Read-only ShoppingCartFragment reference taken from the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ShoppingCartFragment.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<ShoppingCartFragment>(propertyDescriptor) {
                public ShoppingCartFragment getValue() {
                    return presentationModel.getFragment();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoVisibility")) {
            // Writable Integer. Unlike the other info-panel values, it is not a dependent of
            // infoTitle, so an infoTitle change alone does not refresh it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getInfoVisibility();
                }
                public void setValue(Integer newValue) {
                    presentationModel.setInfoVisibility(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoPriceBgColor")) {
            // Read-only Integer colour that depends on infoTitle.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getInfoPriceBgColor();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("installmentsTotalPrice")) {
            // Writable Spanned, while installmentsTotalTitle is read-only.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getInstallmentsTotalPrice();
                }
                public void setValue(Spanned newValue) {
                    presentationModel.setInstallmentsTotalPrice(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoTitleColor")) {
            // Read-only Integer colour that depends on infoTitle.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getInfoTitleColor();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("openAmountAfterCoupons")) {
            // Read-only Spanned from getOpenAmountAfterCoupons.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getOpenAmountAfterCoupons();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("travelingWithDisabilityVisibility")) {
            // Boolean although named a visibility, like returnTicketVisibility, so a binding must
            // treat it as true/false.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return presentationModel.isTravelingWithDisabilityVisibility();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("tickets")) {
            // Writable raw List. A reported change to tickets also refreshes
            // returnTicketVisibility.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                public List getValue() {
                    return presentationModel.getTickets();
                }
                public void setValue(List newValue) {
                    presentationModel.setTickets(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("totalPrice")) {
            // Writable Spanned. The onTotalPriceClick function handles clicks on it separately.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                public Spanned getValue() {
                    return presentationModel.getTotalPrice();
                }
                public void setValue(Spanned newValue) {
                    presentationModel.setTotalPrice(newValue);
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("disabilityIconColor")) {
            // Read-only Integer colour from getDisabilityIconColor.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getDisabilityIconColor();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("nonB2bUserVisibility")) {
            // Read-only Integer that depends on loggedInB2bUser.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return presentationModel.getNonB2bUserVisibility();
                }
                
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reached when the name matched no branch, including businessUnitList, which
        // tryToCreateDataSetProperty resolves instead.
        return null;
    }

    /**
     * Resolves a data-set name to a DataSetProperty. The result combines a getter for the model's
     * list with a factory that supplies one item presentation model per element. Any name other
     * than businessUnitList returns null.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        if (propertyName.equals("businessUnitList")) {
            // The descriptor takes no access flags, and only getValue is overridden, so the
            // framework reads the list but cannot replace it through this property.
            PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                public List getValue() {
                    return presentationModel.getBusinessUnitList();
                }
                
            };
            // Ignores itemViewType and builds a new DummySpinnerItemPresentationModel wrapped in
            // its $$IPM class on each call. Every element therefore gets its own fresh item model
            // of the same kind, whatever the view type.
            RefreshableItemPresentationModelFactory itemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
                public RefreshableItemPresentationModel create(int itemViewType) {
                    return new DummySpinnerItemPresentationModel$$IPM(new DummySpinnerItemPresentationModel());
                }
                
            };
            // ListDataSet combines the factory with the getter, so the list is read from the model
            // while item models come from the factory. PreInitializingViews.DEFAULT is passed for
            // the view pre-initialisation setting.
            return new DataSetProperty(this, propertyDescriptor, new ListDataSet(itemPresentationModelFactory, getSet), PreInitializingViews.DEFAULT);
        }
        // Any other name, including every simple property name, gets null here.
        return null;
    }

    /**
     * Turns a MethodDescriptor into a Function by comparing it with a freshly built descriptor for
     * each known method in turn; the first equal one wins. Anything else, including a correct name
     * with the wrong parameter types, yields null. Each Function forwards call to the model. Where
     * the branch calls a method for effect it returns null; where it returns the method's result,
     * as for deactivate or the create...PresentationModel methods, that value goes back to the
     * caller.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each comparison builds a new descriptor. A method late in the chain, such as onDestroy,
        // is matched only after every earlier descriptor has been built and compared.
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                public Object call(Object... arg) {
                    // The model's deactivate result is passed back from call, so a binding that
                    // invokes this Function receives that value.
                    return presentationModel.deactivate();
                    
                }
                
            };
        }
        // Single-argument branches read arg[0] and cast it. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException, and an argument of another type throws
        // ClassCastException, so the caller must pass the event type named in the descriptor.
        if (methodDescriptor.equals(createMethodDescriptor("onBusinessUnitChanged", ItemClickEvent.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onBusinessUnitChanged((ItemClickEvent) arg[0]);
                    
                    // The Function yields null after the call, so callers receive no value from
                    // this handler.
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("redrawDisplayables"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.redrawDisplayables();
                    
                    return null;
                }
                
            };
        }
        // Matched only with no parameters. The model's return value is handed back unchanged to
        // whoever invokes the Function.
        if (methodDescriptor.equals(createMethodDescriptor("createConnectionlessItemPresentationModel"))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel.createConnectionlessItemPresentationModel();
                    
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onAddCouponClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onAddCouponClicked();
                    
                    return null;
                }
                
            };
        }
        // Same pattern as the other factory branches: the value from createItemPresentationModel
        // is returned directly.
        if (methodDescriptor.equals(createMethodDescriptor("createItemPresentationModel"))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel.createItemPresentationModel();
                    
                }
                
            };
        }
        // Takes a TextChangedEvent in arg[0]. onEmailTravelerTextChanged is a separate branch with
        // the same parameter type, so each binding reaches its own model method.
        if (methodDescriptor.equals(createMethodDescriptor("onTextChanged", TextChangedEvent.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onTextChanged((TextChangedEvent) arg[0]);
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onGoHomeClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onGoHomeClicked();
                    
                    return null;
                }
                
            };
        }
        // Returns the model's createInsuranceItemPresentationModel result without change.
        if (methodDescriptor.equals(createMethodDescriptor("createInsuranceItemPresentationModel"))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel.createInsuranceItemPresentationModel();
                    
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("clearScreen"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.clearScreen();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCloseAddCouponClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onCloseAddCouponClicked();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCallMobilityServiceClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onCallMobilityServiceClicked();
                    
                    return null;
                }
                
            };
        }
        // This is the method named compositionReady, distinct from the read-only property of the
        // same name. Its Function returns null rather than any value.
        if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.compositionReady();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onSignUpMobilityServiceClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onSignUpMobilityServiceClicked();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onFlush();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInfoTextClicked", ClickEvent.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onInfoTextClicked((ClickEvent) arg[0]);
                    
                    return null;
                }
                
            };
        }
        // arg[0] is cast to rx Subscription before reaching bindToComposition.
        if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.bindToComposition((Subscription) arg[0]);
                    
                    return null;
                }
                
            };
        }
        // The parameter type is the nested TsRecyclerAdapter.ItemViewModelMapping, and the
        // descriptor must name that same nested class for this branch to match.
        if (methodDescriptor.equals(createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.addItemMapping((TsRecyclerAdapter.ItemViewModelMapping) arg[0]);
                    
                    return null;
                }
                
            };
        }
        // Takes a raw rx Observable, cast from arg[0]. Unlike most handlers, the model's return
        // value is passed back to the caller.
        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel.waitForCompositionReady((Observable) arg[0]);
                    
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onBuyReturnTicketClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onBuyReturnTicketClicked();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onTotalPriceClick"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onTotalPriceClick();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onCompositionReady();
                    
                    return null;
                }
                
            };
        }
        // The method's result is returned, unlike the compositionReady and onCompositionReady
        // branches, which return null.
        if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel._compositionReady();
                    
                }
                
            };
        }
        // Casts arg[0] to Activable. bindToActivation takes the same parameter type in its own
        // branch below.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.unbindFromActivation((Activable) arg[0]);
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onChangeInvoiceClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onChangeInvoiceClicked();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onSepaEditingClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onSepaEditingClicked();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onDeactivate();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("createAddCouponPresentationModel"))) {
            return new Function() {
                public Object call(Object... arg) {
                    // Returns the model's createAddCouponPresentationModel result directly.
                    return presentationModel.createAddCouponPresentationModel();
                    
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("startInvoiceActivity"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.startInvoiceActivity();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onFromBackstack();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onBuyAdditionalTicketsClicked"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onBuyAdditionalTicketsClicked();
                    
                    return null;
                }
                
            };
        }
        // Casts arg[0] to Displayable before calling removeElement. A descriptor naming another
        // parameter type would not match this branch.
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.removeElement((Displayable) arg[0]);
                    
                    return null;
                }
                
            };
        }
        // Takes a ClickEvent, as do onInfoTextClicked, onInvoiceCheckboxClicked and onInfoClicked.
        // Each has its own branch because the descriptors differ by name.
        if (methodDescriptor.equals(createMethodDescriptor("onConversionButtonClicked", ClickEvent.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onConversionButtonClicked((ClickEvent) arg[0]);
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onPreloadData();
                    
                    return null;
                }
                
            };
        }
        // Casts arg[0] to OnEditorActionEvent, a type from this app's viewattributes package
        // rather than from RoboBinding.
        if (methodDescriptor.equals(createMethodDescriptor("onEditorAction", OnEditorActionEvent.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onEditorAction((OnEditorActionEvent) arg[0]);
                    
                    return null;
                }
                
            };
        }
        // Returns the model's toString, not this wrapper's, so a binding to toString shows the
        // wrapped model's text.
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel.toString();
                    
                }
                
            };
        }
        // Counterpart of unbindFromActivation, taking the same Activable cast from arg[0].
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.bindToActivation((Activable) arg[0]);
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("createPaymentFavoritePresentationModel"))) {
            return new Function() {
                public Object call(Object... arg) {
                    // Returns the model's createPaymentFavoritePresentationModel result without
                    // change.
                    return presentationModel.createPaymentFavoritePresentationModel();
                    
                }
                
            };
        }
        // Declared with Object as its parameter type, so arg[0] is passed on without a cast and
        // any argument value is accepted.
        if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onBundleChanged(arg[0]);
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onInit();
                    
                    return null;
                }
                
            };
        }
        // The descriptor names Boolean.class, and arg[0] is cast to Boolean before reaching
        // onNewsletterCheckedChanged.
        if (methodDescriptor.equals(createMethodDescriptor("onNewsletterCheckedChanged", Boolean.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onNewsletterCheckedChanged((Boolean) arg[0]);
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.refreshData();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInvoiceCheckboxClicked", ClickEvent.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onInvoiceCheckboxClicked((ClickEvent) arg[0]);
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("loadShoppingCartContent"))) {
            return new Function() {
                public Object call(Object... arg) {
                    // A no-argument branch whose Function returns null once
                    // loadShoppingCartContent completes.
                    presentationModel.loadShoppingCartContent();
                    
                    return null;
                }
                
            };
        }
        // Each of the last three factory branches returns the value built by its model method to
        // the caller.
        if (methodDescriptor.equals(createMethodDescriptor("createServiceCouponOrderItemPresentationModel"))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel.createServiceCouponOrderItemPresentationModel();
                    
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("createRouteItemPresentationModel"))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel.createRouteItemPresentationModel();
                    
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("createCouponItemPresentationModel"))) {
            return new Function() {
                public Object call(Object... arg) {
                    return presentationModel.createCouponItemPresentationModel();
                    
                }
                
            };
        }
        // A no-argument branch whose Function returns null once resolveInfoMessage completes.
        if (methodDescriptor.equals(createMethodDescriptor("resolveInfoMessage"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.resolveInfoMessage();
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInfoClicked", ClickEvent.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onInfoClicked((ClickEvent) arg[0]);
                    
                    return null;
                }
                
            };
        }
        // Takes no parameters, unlike onNewsletterCheckedChanged, which takes a Boolean, so a
        // descriptor with a Boolean parameter would not match here.
        if (methodDescriptor.equals(createMethodDescriptor("onPersonalNewsletterCheckedChanged"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onPersonalNewsletterCheckedChanged();
                    
                    return null;
                }
                
            };
        }
        // Casts arg[0] to TextChangedEvent for the traveler email field. It is matched by name
        // separately from onTextChanged.
        if (methodDescriptor.equals(createMethodDescriptor("onEmailTravelerTextChanged", TextChangedEvent.class))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onEmailTravelerTextChanged((TextChangedEvent) arg[0]);
                    
                    return null;
                }
                
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("enableKeepScreenOn"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.enableKeepScreenOn();
                    
                    return null;
                }
                
            };
        }
        // Last entry in the chain, so a lookup for onDestroy runs every earlier comparison first.
        if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                public Object call(Object... arg) {
                    presentationModel.onDestroy();
                    
                    return null;
                }
                
            };
        }
        // A descriptor that matched no branch ends here, and the caller receives null rather than
        // an exception.
        return null;
    }

}
