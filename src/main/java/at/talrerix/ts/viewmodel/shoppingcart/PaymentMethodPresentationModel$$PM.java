/*
 * Exposes PaymentMethodPresentationModel to RoboBinding. The binding layer first reads the
 * announced property names, event methods and dependencies, then asks tryToCreateProperty or
 * tryToCreateFunction for each name or descriptor and gets back an adapter that forwards every
 * read, write or call to the wrapped model. Properties become SimpleProperty objects whose
 * AbstractGetSet overrides only the accessors the property supports, and event methods become
 * Function objects that unpack their varargs. The name sets and the if-chains must list the same
 * members, because a name with no matching branch gets null from the factory. No data-set
 * properties exist, so that set is empty and its factory always returns null.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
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

public class PaymentMethodPresentationModel$$PM extends AbstractPresentationModelObject
{
  /**
   * The wrapped model; every anonymous getter, setter and function below reaches it through the
   * outer-instance reference, so they all act on this one object.
   */
  public final PaymentMethodPresentationModel presentationModel;
  
  public PaymentMethodPresentationModel$$PM(PaymentMethodPresentationModel presentationModel)
  {
    // The same model is handed to the base class as well as kept here, so both sides work on one
    // instance.
    super(presentationModel);
    
    this.presentationModel = presentationModel;
  }
  
  /**
   * Twelve names, one for each branch of tryToCreateProperty; they go into a hash set, so their
   * order has no effect.
   */
  public Set<String> propertyNames()
  {
    return Sets.newHashSet(new String[] { "active", "bottomSeparatorMarginLeft", "context", "description", "descriptionString", "expanded", "formVisibility", "icon", "methodVisibility", "paymentMethod", "title", "undoVisibility" });
  }
  
  public Set<String> dataSetPropertyNames()
  {
    // Empty because this model binds no list-style data sets, which matches
    // tryToCreateDataSetProperty returning null.
    return Sets.newHashSet(new String[0]);
  }
  
  public Set<MethodDescriptor> eventMethods()
  {
    // Each descriptor pairs a method name with its exact parameter types, and tryToCreateFunction
    // finds its branch by equals on a newly built descriptor, so a changed name or parameter list
    // must be changed in both places.
    return Sets.newHashSet(new MethodDescriptor[] { createMethodDescriptor("refreshData"), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("toString"), createMethodDescriptor("bindToActivation", new Class[] { Activable.class }), createMethodDescriptor("unbindFromActivation", new Class[] { Activable.class }), createMethodDescriptor("navigateToMissingElement"), createMethodDescriptor("onPaymentMethodClicked"), createMethodDescriptor("removeElement", new Class[] { Displayable.class }), createMethodDescriptor("onUndoClicked"), createMethodDescriptor("onFlush"), createMethodDescriptor("addShoppingCart", new Class[] { ShoppingCartResponse.class }) });
  }
  
  public Map<String, Set<String>> propertyDependencies()
  {
    // Maps each dependent property to the properties it follows: when "expanded" fires, the binder
    // rereads undoVisibility, formVisibility and description. The model's setExpanded fires only
    // "expanded", so without these entries the form, undo button and description text would not
    // refresh on expand or collapse.
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    dependencies.put("undoVisibility", Sets.newHashSet(new String[] { "expanded" }));
    dependencies.put("formVisibility", Sets.newHashSet(new String[] { "expanded" }));
    dependencies.put("description", Sets.newHashSet(new String[] { "expanded" }));
    
    return dependencies;
  }
  
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("icon")) {
      // The two flags after the name mark the property readable and not writable, so only getValue
      // is overridden and the int from the model is boxed for the binder.
      PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd)
      {
        public Integer getValue()
        {
          return Integer.valueOf(PaymentMethodPresentationModel$$PM.this.presentationModel.getIcon());
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("descriptionString")) {
      // Write-only: readable is false and writable is true, so the view can push a new description
      // string but never reads one, and the getSet overrides only setValue.
      PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, false, true);
      AbstractGetSet<String> getSet = new AbstractGetSet<String>(pd)
      {
        public void setValue(String propertyValue)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.setDescriptionString(propertyValue);
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("formVisibility")) {
      PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd)
      {
        public Integer getValue()
        {
          return Integer.valueOf(PaymentMethodPresentationModel$$PM.this.presentationModel.getFormVisibility());
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("context")) {
      PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
      AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(pd)
      {
        public Context getValue()
        {
          return PaymentMethodPresentationModel$$PM.this.presentationModel.getContext();
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("description")) {
      // Read-only Spanned: the model turns its stored HTML string into styled text on every read,
      // and this property is reread whenever "expanded" fires.
      PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
      AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(pd)
      {
        public Spanned getValue()
        {
          return PaymentMethodPresentationModel$$PM.this.presentationModel.getDescription();
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("bottomSeparatorMarginLeft")) {
      PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd)
      {
        public Integer getValue()
        {
          return Integer.valueOf(PaymentMethodPresentationModel$$PM.this.presentationModel.getBottomSeparatorMarginLeft());
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("paymentMethod")) {
      PropertyDescriptor pd = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false);
      AbstractGetSet<ExpandableMethodData> getSet = new AbstractGetSet<ExpandableMethodData>(pd)
      {
        public ExpandableMethodData getValue()
        {
          return PaymentMethodPresentationModel$$PM.this.presentationModel.getPaymentMethod();
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("methodVisibility")) {
      // Read-write: the view can both read and set the visibility. setValue unboxes with intValue,
      // so a null value from the view throws NullPointerException before reaching the model.
      PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd)
      {
        public Integer getValue()
        {
          return Integer.valueOf(PaymentMethodPresentationModel$$PM.this.presentationModel.getMethodVisibility());
        }
        
        public void setValue(Integer propertyValue)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.setMethodVisibility(propertyValue.intValue());
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("expanded")) {
      // Read-write: a write from the view goes through setExpanded, which acts only on a real
      // change, so writing the current value sends no bus event and fires nothing.
      PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd)
      {
        public Boolean getValue()
        {
          return Boolean.valueOf(PaymentMethodPresentationModel$$PM.this.presentationModel.isExpanded());
        }
        
        public void setValue(Boolean propertyValue)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.setExpanded(propertyValue.booleanValue());
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("active")) {
      PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(pd)
      {
        public Boolean getValue()
        {
          return Boolean.valueOf(PaymentMethodPresentationModel$$PM.this.presentationModel.isActive());
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("undoVisibility")) {
      PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(pd)
      {
        public Integer getValue()
        {
          return Integer.valueOf(PaymentMethodPresentationModel$$PM.this.presentationModel.getUndoVisibility());
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    if (propertyName.equals("title")) {
      PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet<String> getSet = new AbstractGetSet<String>(pd)
      {
        public String getValue()
        {
          return PaymentMethodPresentationModel$$PM.this.presentationModel.getTitle();
        }
        
      };
      return new SimpleProperty(this, pd, getSet);
    }
    
    // Any name not handled above returns null, telling the caller this object has no such
    // property.
    return null;
  }
  
  public org.robobinding.function.Function tryToCreateFunction(final MethodDescriptor methodDescriptor) {
    // Each branch builds a fresh descriptor and compares it by equals, so both the name and the
    // parameter types must match what eventMethods announced.
    if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.refreshData();
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          // deactivate and toString pass their return value back to the caller; the other
          // functions call void methods and return null.
          Object resultObject = PaymentMethodPresentationModel$$PM.this.presentationModel.deactivate();
          return resultObject;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.onInit();
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          Object resultObject = PaymentMethodPresentationModel$$PM.this.presentationModel.toString();
          return resultObject;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", new Class[] { Activable.class }))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          // The first vararg is cast to Activable: an empty argument array throws
          // ArrayIndexOutOfBoundsException and an argument of another type throws
          // ClassCastException.
          PaymentMethodPresentationModel$$PM.this.presentationModel.bindToActivation((Activable)paramVarArgs[0]);
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", new Class[] { Activable.class }))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable)paramVarArgs[0]);
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement"))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.navigateToMissingElement();
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("onPaymentMethodClicked"))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.onPaymentMethodClicked();
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("removeElement", new Class[] { Displayable.class }))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.removeElement((Displayable)paramVarArgs[0]);
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked"))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.onUndoClicked();
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          PaymentMethodPresentationModel$$PM.this.presentationModel.onFlush();
          return null;
        }
      };
    }
    
    if (methodDescriptor.equals(createMethodDescriptor("addShoppingCart", new Class[] { ShoppingCartResponse.class }))) {
      return new org.robobinding.function.Function()
      {
        public Object call(Object... paramVarArgs)
        {
          // The single argument is cast to ShoppingCartResponse, so a call must pass exactly one
          // object of that type at index 0.
          PaymentMethodPresentationModel$$PM.this.presentationModel.addShoppingCart((ShoppingCartResponse)paramVarArgs[0]);
          return null;
        }
      };
    }
    
    // Any descriptor not matched above returns null, telling the caller this object has no such
    // function.
    return null;
  }
  
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }
}
