/*
 * Exposes a ticket confirmation presentation model to a RoboBinding view layer through
 * string-named, read-only properties and descriptor-matched event functions. The three name
 * methods advertise what can be bound: 36 property names, no data-set properties, 12 event methods
 * and no dependencies. The binding side then asks for each advertised item by name or descriptor,
 * and the matching factory builds a small adapter. Every getter and function delegates straight to
 * the single wrapped model held in presentationModel, so all values are read live from that object
 * on each access and nothing is cached here.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

/**
 * Maps each advertised name to the wrapped model by chains of equality checks rather than
 * reflection, so adding a bindable member means touching both the name set and the matching
 * factory branch.
 */
public class TicketConfirmationPresentationModel$$PM extends AbstractPresentationModelObject {
   /**
    * Public and final so the anonymous getters and functions created below can read it. It is
    * assigned once in the constructor and is the only state they share.
    */
   public final TicketConfirmationPresentationModel presentationModel;

   /**
    * The same instance is handed both to the base class and to the local field, so base-class
    * bookkeeping and the delegating adapters here always act on one object.
    */
   public TicketConfirmationPresentationModel$$PM(final TicketConfirmationPresentationModel presentationModel) {
      super(presentationModel);
      this.presentationModel = presentationModel;
   }

   /**
    * Advertises the simple property names that tryToCreateProperty can resolve.
    */
   @Override
   public Set<String> propertyNames() {
      // Each of these 36 names has exactly one branch in tryToCreateProperty, and a name added
      // here without a branch there would make that factory return null for it. A new set is built
      // on every call, so callers may keep or change the result without affecting later calls.
      return Sets.newHashSet("active", "background", "bookingCode", "cardLockReason", "cardLockVisible", "categoryDescription", "categoryDescriptionVisibility", "confirmationPriceLabelText", "contentInfo", "contentInfoAvailable", "context", "departureDate", "deviceWarningVisible", "fromTo", "imageIcon", "imageIconInsurance", "insuranceCompanyName", "insuranceLinkText", "insurancePolicyLinkText", "insurancePolicyNumber", "insuranceTicket", "invisibleInfocardId", "paymentDateInfo", "preis", "spinnerVisible", "ticketInsuredOrInsurance", "ticketInsuredPolicyAvailable", "travelersLabel", "validityCategoryVisibility", "validityInfoCategory", "validityInfoCategoryVisibility", "validityLeftText", "validityRightText", "viaValues", "viaVisibility", "warningMessageText");
   }

   /**
    * No list-style properties are offered, which matches tryToCreateDataSetProperty always
    * returning null.
    */
   @Override
   public Set<String> dataSetPropertyNames() {
      return Sets.newHashSet();
   }

   /**
    * Lists the callable event methods by name and parameter types; tryToCreateFunction must
    * recognise the very same descriptors.
    */
   @Override
   public Set<MethodDescriptor> eventMethods() {
      // Twelve descriptors are built here. Those with a class argument take one parameter of that
      // type, and the rest take none. For example, removeElement is registered as taking a
      // Displayable, so a lookup for removeElement with any other parameter type finds no match.
      return Sets.newHashSet(createMethodDescriptor("getPersonColor", String.class), createMethodDescriptor("onWarningMessageClick"), createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("onClicked"), createMethodDescriptor("onPriceDetailsClicked"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("toString"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onFlush"));
   }

   /**
    * Returns an empty map, so no property is declared as depending on another here and none is
    * tied to another's change.
    */
   @Override
   public Map<String, Set<String>> propertyDependencies() {
      return Maps.newHashMap();
   }

   /**
    * Resolves a property name to a read-only SimpleProperty by testing the name against each known
    * name in turn; the first equal name wins and later branches are not reached. The property name
    * must not be null, because equals is called on it directly.
    */
   @Override
   public SimpleProperty tryToCreateProperty(String propertyName) {
      if(propertyName.equals("cardLockVisible")) {
         // The type passed here is the declared value type of the binding, and the true, false
         // pair goes together with an AbstractGetSet that overrides only getValue, so the view can
         // read this flag but nothing here writes it back.
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               // Reads the current value from the model on each getValue call, so the view sees
               // whatever the model returns at that moment rather than a snapshot taken when the
               // property was created.
               return presentationModel.isCardLockVisible();
            }
         };
         // A fresh descriptor, getter and property object are made on every call for this name;
         // nothing is reused between lookups.
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("insuranceLinkText")) {
         // Spanned, not String, is declared, so bound text views receive styled text as the model
         // builds it.
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
            @Override
            public Spanned getValue() {
               return presentationModel.getInsuranceLinkText();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("validityCategoryVisibility")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isValidityCategoryVisibility();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("warningMessageText")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
            @Override
            public Spanned getValue() {
               return presentationModel.getWarningMessageText();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("validityInfoCategory")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getValidityInfoCategory();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("travelersLabel")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getTravelersLabel();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("contentInfoAvailable")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isContentInfoAvailable();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("fromTo")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
            @Override
            public Spanned getValue() {
               return presentationModel.getFromTo();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("deviceWarningVisible")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isDeviceWarningVisible();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("imageIcon")) {
         // Declared as Drawable so the bound view gets the image object directly from the model
         // rather than a resource reference.
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
            @Override
            public Drawable getValue() {
               return presentationModel.getImageIcon();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("insurancePolicyLinkText")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
            @Override
            public Spanned getValue() {
               return presentationModel.getInsurancePolicyLinkText();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("context")) {
         // Exposes the model's Context as a bindable value under the name context, again
         // read-only.
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
            @Override
            public Context getValue() {
               return presentationModel.getContext();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("active")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isActive();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("contentInfo")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
            @Override
            public Spanned getValue() {
               return presentationModel.getContentInfo();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("insuranceCompanyName")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getInsuranceCompanyName();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("confirmationPriceLabelText")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getConfirmationPriceLabelText();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("background")) {
         // Declared as Integer. Whatever int or Integer the model returns is passed through
         // unchanged, with no conversion or lookup here.
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
            @Override
            public Integer getValue() {
               return presentationModel.getBackground();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("viaVisibility")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isViaVisibility();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("categoryDescription")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
            @Override
            public Spanned getValue() {
               return presentationModel.getCategoryDescription();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("cardLockReason")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getCardLockReason();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("validityInfoCategoryVisibility")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isValidityInfoCategoryVisibility();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("spinnerVisible")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isSpinnerVisible();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("validityLeftText")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getValidityLeftText();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("bookingCode")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getBookingCode();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("paymentDateInfo")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getPaymentDateInfo();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("viaValues")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
            @Override
            public Spanned getValue() {
               return presentationModel.getViaValues();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("ticketInsuredOrInsurance")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isTicketInsuredOrInsurance();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("preis")) {
         // The property key preis is used exactly as spelled, matching both the name set and the
         // model getter getPreis, so views must bind to that same spelling.
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getPreis();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("insurancePolicyNumber")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getInsurancePolicyNumber();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("departureDate")) {
         // Declared as a Joda DateTime, so the departure time reaches the view as a date-time
         // object and any formatting happens on the view side or in the model.
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<DateTime>(propertyDescriptor) {
            @Override
            public DateTime getValue() {
               return presentationModel.getDepartureDate();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("invisibleInfocardId")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getInvisibleInfocardId();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("categoryDescriptionVisibility")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isCategoryDescriptionVisibility();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("imageIconInsurance")) {
         // Despite the name, this property is declared Boolean and reads isImageIconInsurance, so
         // it yields a flag and not a drawable, unlike imageIcon above.
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isImageIconInsurance();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("ticketInsuredPolicyAvailable")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isTicketInsuredPolicyAvailable();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("validityRightText")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
            @Override
            public String getValue() {
               return presentationModel.getValidityRightText();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      if(propertyName.equals("insuranceTicket")) {
         PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
         AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
            @Override
            public Boolean getValue() {
               return presentationModel.isInsuranceTicket();
            }
         };
         return new SimpleProperty(this, propertyDescriptor, getSet);
      }
      // A name that matches no branch yields null instead of an exception. Each of the 36
      // advertised names is covered above, so null comes back only for names outside that set.
      return null;
   }

   /**
    * Resolves an event descriptor to a Function by comparing it for equality with a descriptor
    * freshly built from each known name and parameter list. The first match returns a new adapter
    * that calls the model.
    */
   @Override
   public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
      // getPersonColor is the only function here that takes an argument and also passes a result
      // back; its single String argument is read from args[0].
      if(methodDescriptor.equals(createMethodDescriptor("getPersonColor", String.class))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               // Assumes at least one argument and that args[0] is a String or null. A call with
               // no arguments throws ArrayIndexOutOfBoundsException, and a value of another type
               // throws ClassCastException before the model is reached.
               return presentationModel.getPersonColor(((String) args[0]));
            }
         };
      }
      if(methodDescriptor.equals(createMethodDescriptor("onWarningMessageClick"))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               // The model's method returns nothing, so the adapter returns null to satisfy the
               // Function contract; any arguments passed in are ignored.
               presentationModel.onWarningMessageClick();
               return null;
            }
         };
      }
      if(methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               presentationModel.refreshData();
               return null;
            }
         };
      }
      // Matches only the one-parameter form taking Displayable; a removeElement descriptor with no
      // parameters or another parameter type falls through to the later checks.
      if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               // Casts args[0] to Displayable, so a call without arguments or with another type
               // fails here rather than in the model.
               presentationModel.removeElement(((Displayable) args[0]));
               return null;
            }
         };
      }
      if(methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               // Unlike the other parameterless adapters, this passes the model's return value
               // back to the caller instead of returning null.
               return presentationModel.deactivate();
            }
         };
      }
      if(methodDescriptor.equals(createMethodDescriptor("onInit"))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               presentationModel.onInit();
               return null;
            }
         };
      }
      if(methodDescriptor.equals(createMethodDescriptor("onClicked"))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               presentationModel.onClicked();
               return null;
            }
         };
      }
      if(methodDescriptor.equals(createMethodDescriptor("onPriceDetailsClicked"))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               presentationModel.onPriceDetailsClicked();
               return null;
            }
         };
      }
      // bindToActivation and unbindFromActivation both take one Activable; each is matched
      // separately by its own name and parameter type.
      if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               // Like removeElement, this depends on args[0] being present and castable to
               // Activable.
               presentationModel.bindToActivation(((Activable) args[0]));
               return null;
            }
         };
      }
      // toString is offered as an event function and returns the model's own string form, not this
      // wrapper's.
      if(methodDescriptor.equals(createMethodDescriptor("toString"))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               return presentationModel.toString();
            }
         };
      }
      if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               // Passes the same kind of Activable argument as bindToActivation; whether the two
               // calls must be paired is up to the model.
               presentationModel.unbindFromActivation(((Activable) args[0]));
               return null;
            }
         };
      }
      if(methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
         return new Function() {
            @Override
            public Object call(Object... args) {
               // Invokes the model's flush step and, like the other void adapters, returns null.
               presentationModel.onFlush();
               return null;
            }
         };
      }
      // Reached only for descriptors outside the twelve advertised in eventMethods, since each of
      // those has a branch above.
      return null;
   }

   /**
    * Always returns null, consistent with dataSetPropertyNames being empty, so no name resolves to
    * a list-style property.
    */
   @Override
   public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
      return null;
   }
}
