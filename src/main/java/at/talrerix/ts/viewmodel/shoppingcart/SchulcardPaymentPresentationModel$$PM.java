/*
 * Exposes a SchulcardPaymentPresentationModel to RoboBinding under string names so layouts can
 * bind to its values and call its methods. RoboBinding first reads the advertised names from
 * propertyNames, dataSetPropertyNames and eventMethods. It then asks tryToCreateProperty or
 * tryToCreateFunction for each name it needs. Each of those methods walks a fixed chain of
 * comparisons and wraps the matching getter, setter or method of the single presentationModel
 * field. propertyDependencies declares that description, formVisibility and undoVisibility are
 * derived from expanded. The only state held here is the wrapped model, and each accessor reads or
 * writes it at the moment it is called.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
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

public class SchulcardPaymentPresentationModel$$PM extends AbstractPresentationModelObject {
  /**
   * Shared by every anonymous accessor and Function created below, so all bindings made through
   * this object read and write this one model instance.
   */
  public final SchulcardPaymentPresentationModel presentationModel;
  
  /**
   * The same instance goes to the base class and to the field, so framework-side handling and the
   * delegating accessors act on one object.
   */
  public SchulcardPaymentPresentationModel$$PM(SchulcardPaymentPresentationModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }
  
  @Override
  public Set<String> propertyNames() {
    // Holds 29 names, each with a branch in tryToCreateProperty. A new bindable property needs an
    // entry here and a branch there with exactly the same string, or the framework either never
    // sees it or gets null when it asks for it.
    return Sets.newHashSet("active", "bottomSeparatorMarginLeft", "cardInvalidVisibility", "cardNumberFocus", "cardNumberFocusable", "cardNumberInvalid", "cardNumberRaw", "cardNumberUnderlineColor", "context", "description", "descriptionString", "errorText", "expanded", "formVisibility", "icon", "iconColor", "methodVisibility", "note1", "note2", "note2Visible", "numberSuggestionsArray", "paymentMethod", "pin", "pinFocus", "pinFocusable", "pinUnderlineColor", "standardUnderlineColor", "title", "undoVisibility");
  }

  @Override
  public Set<String> dataSetPropertyNames() {
    // Empty because nothing is bound as a data set, which matches tryToCreateDataSetProperty
    // always returning null; numberSuggestionsArray is exposed as a plain List-valued simple
    // property instead.
    return Sets.newHashSet();
  }

  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Lists 15 callable methods. Lookup in tryToCreateFunction uses MethodDescriptor equality on
    // both name and parameter types, so each entry here must be built with the same argument class
    // as its branch there. For example, onPinFocusChange is registered with FocusChangeEvent.class
    // and matched with FocusChangeEvent.class.
    return Sets.newHashSet(createMethodDescriptor("toString"), createMethodDescriptor("onEditorAction", OnEditorActionEvent.class), createMethodDescriptor("deactivate"), createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class), createMethodDescriptor("onPinFocusChange", FocusChangeEvent.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onPaymentMethodClicked"), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("navigateToMissingElement"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onUndoClicked"), createMethodDescriptor("onCardNumberFocusChange", FocusChangeEvent.class));
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // Each key is a derived property and its value is the set of properties it is computed from.
    // Here description maps to {expanded}, so a change reported for expanded also concerns
    // description, and the same applies to formVisibility and undoVisibility.
    Map<String, Set<String>> map = Maps.newHashMap();
    map.put("description", Sets.newHashSet("expanded"));
    
    map.put("formVisibility", Sets.newHashSet("expanded"));
    
    map.put("undoVisibility", Sets.newHashSet("expanded"));
    return map;
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    // Branches are checked in order, and the first equal name returns, so the order has no effect
    // on results because every name is distinct. The two flags passed to createPropertyDescriptor
    // mark readable and writable. Here (true, false) matches an accessor that overrides only
    // getValue, giving a read-only binding.
    if(propertyName.equals("pinFocusable")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isPinFocusable();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("cardInvalidVisibility")) {
      // Read-write (true, true): getValue reads the flag, and setValue hands a view-side change
      // straight to the model's setter with no checks in between.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isCardInvalidVisibility();
        	
        }

        public void setValue(Boolean newValue) {
        	presentationModel.setCardInvalidVisibility(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("errorText")) {
      // Read-only String. The view can show the error text but has no path to change it through
      // this binding.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        public String getValue() {
        	return presentationModel.getErrorText();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("cardNumberRaw")) {
      // Two-way binding for the card number text. Edits in the view arrive in setCardNumberRaw,
      // and later reads go back through getCardNumberRaw, so whatever the model stores is what the
      // view shows next.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        public String getValue() {
        	return presentationModel.getCardNumberRaw();
        	
        }

        public void setValue(String newValue) {
        	presentationModel.setCardNumberRaw(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("note2Visible")) {
      // Read-only flag. The model alone decides whether the second note is visible, while note2
      // itself is writable further down.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isNote2Visible();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("pin")) {
      // Two-way String for the PIN entry. It has the same shape as cardNumberRaw, with the value
      // passing unchanged in both directions.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        public String getValue() {
        	return presentationModel.getPin();
        	
        }

        public void setValue(String newValue) {
        	presentationModel.setPin(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("note2")) {
      // Read-write. Unlike note2Visible, the note text can be pushed back into the model by a
      // binding.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        public String getValue() {
        	return presentationModel.getNote2();
        	
        }

        public void setValue(String newValue) {
        	presentationModel.setNote2(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("paymentMethod")) {
      // ExpandableMethodData lives in this same package, so it needs no import. The property is
      // read-only and returns whatever object the model currently holds.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<ExpandableMethodData>(propertyDescriptor) {
        public ExpandableMethodData getValue() {
        	return presentationModel.getPaymentMethod();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("active")) {
      // Read-only. Activation is driven through the bindToActivation, unbindFromActivation and
      // deactivate functions rather than by writing this property.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isActive();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("title")) {
      // Read-only title text, read from the model on each get.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        public String getValue() {
        	return presentationModel.getTitle();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("expanded")) {
      // Read-write, and it is the one property that the derived entries in propertyDependencies
      // rely on. Writing it through setExpanded therefore affects description, formVisibility and
      // undoVisibility.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isExpanded();
        	
        }

        public void setValue(Boolean newValue) {
        	presentationModel.setExpanded(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("descriptionString")) {
      // Write-only: the readable flag is false and only setValue is overridden. A binding can push
      // a string into the model this way, but nothing here lets the layout read it back.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        public void setValue(String newValue) {
        	presentationModel.setDescriptionString(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("cardNumberFocusable")) {
      // Read-only focusability of the card number field. It is separate from cardNumberFocus,
      // which carries the actual focus state and is writable.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isCardNumberFocusable();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("description")) {
      // Typed as Spanned rather than String, so styled text from the model reaches the view
      // intact. It is declared in propertyDependencies as depending on expanded.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        public Spanned getValue() {
        	return presentationModel.getDescription();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("context")) {
      // Read-only access to the Android Context that the model returns, typed with the platform
      // Context class.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
        public Context getValue() {
        	return presentationModel.getContext();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("cardNumberUnderlineColor")) {
      // Read-write Integer. The model can be told a new underline colour from the binding side as
      // well as supply one.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getCardNumberUnderlineColor();
        	
        }

        public void setValue(Integer newValue) {
        	presentationModel.setCardNumberUnderlineColor(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("standardUnderlineColor")) {
      // Read-only counterpart to the two writable underline colours. It gives the colour value the
      // model reports as standard.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getStandardUnderlineColor();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("iconColor")) {
      // Read-only Integer taken from getIconColor, alongside the icon property further down.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getIconColor();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("cardNumberFocus")) {
      // Two-way focus flag. Focus changes also reach the model as events through
      // onCardNumberFocusChange in tryToCreateFunction, so there are two routes into the model.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isCardNumberFocus();
        	
        }

        public void setValue(Boolean newValue) {
        	presentationModel.setCardNumberFocus(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("pinFocus")) {
      // Two-way focus flag for the PIN field, paired with the onPinFocusChange event in the same
      // way as the card number field.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isPinFocus();
        	
        }

        public void setValue(Boolean newValue) {
        	presentationModel.setPinFocus(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("pinUnderlineColor")) {
      // Read-write Integer, mirroring cardNumberUnderlineColor for the PIN field.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getPinUnderlineColor();
        	
        }

        public void setValue(Integer newValue) {
        	presentationModel.setPinUnderlineColor(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("note1")) {
      // Read-write String, like note2, but with no companion visibility property exposed.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        public String getValue() {
        	return presentationModel.getNote1();
        	
        }

        public void setValue(String newValue) {
        	presentationModel.setNote1(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("numberSuggestionsArray")) {
      // Uses the raw List type, so the element type is not checked at this layer. It is a simple
      // property, not a data set, because dataSetPropertyNames is empty.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
        public List getValue() {
        	return presentationModel.getNumberSuggestionsArray();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("undoVisibility")) {
      // Read-only Integer derived from expanded according to propertyDependencies, so it changes
      // when expanded is written.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getUndoVisibility();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("methodVisibility")) {
      // Unlike the derived formVisibility and undoVisibility, this visibility is writable, and it
      // has no declared dependency.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getMethodVisibility();
        	
        }

        public void setValue(Integer newValue) {
        	presentationModel.setMethodVisibility(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("icon")) {
      // Read-only Integer returned by getIcon.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getIcon();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("bottomSeparatorMarginLeft")) {
      // Read-only Integer returned by getBottomSeparatorMarginLeft.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getBottomSeparatorMarginLeft();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("formVisibility")) {
      // Read-only and derived from expanded, like undoVisibility and description.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        public Integer getValue() {
        	return presentationModel.getFormVisibility();
        	
        }

      
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if(propertyName.equals("cardNumberInvalid")) {
      // Read-write Boolean. It sits beside cardInvalidVisibility, which is also writable, so the
      // two flags are set independently through separate setters.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        public Boolean getValue() {
        	return presentationModel.isCardNumberInvalid();
        	
        }

        public void setValue(Boolean newValue) {
        	presentationModel.setCardNumberInvalid(newValue);
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Reached only for a name not matched above, and the null result tells the caller that this
    // object does not provide that property.
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor method) {
    // Each branch builds a fresh descriptor and compares it by equality with the requested one.
    // Each match returns a new Function that calls straight into the model and casts arguments by
    // position.
    if(method.equals(createMethodDescriptor("toString"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Forwards the model's own toString result as the call's return value.
          return presentationModel.toString();
        }
      };
    }
    if(method.equals(createMethodDescriptor("onEditorAction", OnEditorActionEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // args[0] is cast to the registered parameter type, so an argument of another class
          // would throw ClassCastException here. The method returns nothing, so the Function
          // yields null.
          presentationModel.onEditorAction((OnEditorActionEvent) args[0]);
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("deactivate"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Unlike the other model calls, deactivate's result is returned to the caller instead of
          // being replaced by null.
          return presentationModel.deactivate();
        }
      };
    }
    if(method.equals(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Hands the ShoppingCartResponse in args[0] to the model and returns null.
          presentationModel.addShoppingCart((ShoppingCartResponse) args[0]);
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("onPinFocusChange", FocusChangeEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Focus events for the PIN field enter the model here, separately from the pinFocus
          // property setter.
          presentationModel.onPinFocusChange((FocusChangeEvent) args[0]);
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Paired with unbindFromActivation below. Both take the Activable from args[0] and
          // forward it unchanged.
          presentationModel.bindToActivation((Activable) args[0]);
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("onPaymentMethodClicked"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // A call with no arguments; args is ignored.
          presentationModel.onPaymentMethodClicked();
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("onFlush"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Forwards to onFlush with no arguments and returns null.
          presentationModel.onFlush();
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("onInit"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Forwards to onInit with no arguments and returns null.
          presentationModel.onInit();
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // The counterpart of bindToActivation, using the same Activable cast from args[0].
          presentationModel.unbindFromActivation((Activable) args[0]);
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("refreshData"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Forwards to refreshData; nothing it computes is returned through this Function.
          presentationModel.refreshData();
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("navigateToMissingElement"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Forwards to navigateToMissingElement with no arguments and returns null.
          presentationModel.navigateToMissingElement();
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("removeElement", Displayable.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Casts args[0] to Displayable before forwarding it to removeElement.
          presentationModel.removeElement((Displayable) args[0]);
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("onUndoClicked"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Forwards to onUndoClicked, whose button visibility is the undoVisibility property
          // derived from expanded.
          presentationModel.onUndoClicked();
          return null;
        }
      };
    }
    if(method.equals(createMethodDescriptor("onCardNumberFocusChange", FocusChangeEvent.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // Focus events for the card number field enter the model here, alongside the writable
          // cardNumberFocus property.
          presentationModel.onCardNumberFocusChange((FocusChangeEvent) args[0]);
          return null;
        }
      };
    }
    // Returned for any descriptor not matched above, including a known name given with different
    // parameter types.
    return null;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    // Always null, consistent with dataSetPropertyNames advertising no data-set properties.
    return null;
  }
}
