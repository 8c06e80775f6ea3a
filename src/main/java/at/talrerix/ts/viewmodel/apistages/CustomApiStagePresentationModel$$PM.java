/*
 * Exposes a CustomApiStagePresentationModel to RoboBinding by listing its bindable properties and
 * event methods, and by building adapters that forward reads, writes and calls to the wrapped
 * model. The names returned by propertyNames and eventMethods are the ones that
 * tryToCreateProperty and tryToCreateFunction recognise. Each branch in those two methods builds
 * an anonymous accessor or Function around the presentationModel field. No data-set properties or
 * property dependencies are declared, so those lookups return empty collections or null.
 */
package at.talrerix.ts.viewmodel.apistages;

import android.content.Context;
import android.os.Bundle;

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

public class CustomApiStagePresentationModel$$PM extends AbstractPresentationModelObject
{
   /**
    * Wrapped model shared by every getter, setter and Function created below.
    */
   public final CustomApiStagePresentationModel presentationModel;
   
   public CustomApiStagePresentationModel$$PM(CustomApiStagePresentationModel presentationModel)
   {
       // The superclass gets the same model instance that the adapters in this class use.
       super(presentationModel);
       this.presentationModel = presentationModel;
   }
   
   /**
    * Each of these six names has one matching branch in tryToCreateProperty; a name added here
    * without such a branch would make that method return null for it. Guava builds a new HashSet
    * on every call.
    */
   @Override
   public Set<String> propertyNames()
   {
       return Sets.newHashSet("active", "bundle", "compositionReady", "context", 
         "titleText", "urlText");
   }
   
   /**
    * Empty because this model has no list-valued bindings, which matches
    * tryToCreateDataSetProperty always returning null.
    */
   @Override
   public Set<String> dataSetPropertyNames()
   {
       return Sets.newHashSet();
   }
   
   /**
    * Each descriptor pairs a method name with its parameter types, and each has a matching branch
    * in tryToCreateFunction, so the two must be kept in step. compositionReady appears here as a
    * no-argument event and also in propertyNames as a Boolean property read through
    * isCompositionReady.
    */
   @Override
   public Set<MethodDescriptor> eventMethods()
   {
       return Sets.newHashSet(createMethodDescriptor("removeElement",
         	Displayable.class),
           createMethodDescriptor("compositionReady"),
           createMethodDescriptor("onInit"),
           createMethodDescriptor("bindToComposition",
         	rx.Subscription.class),
           createMethodDescriptor("_compositionReady"),
           createMethodDescriptor("onSetCustomApiClick"),
           createMethodDescriptor("refreshData"),
           createMethodDescriptor("onFlush"),
           createMethodDescriptor("onCompositionReady"),
           createMethodDescriptor("onFromBackstack"),
           createMethodDescriptor("toString"),
           createMethodDescriptor("unbindFromActivation",
         	at.talrerix.ts.interfaces.Activable.class),
           createMethodDescriptor("deactivate"),
           createMethodDescriptor("onPreloadData"),
           createMethodDescriptor("onDestroy"),
           createMethodDescriptor("waitForCompositionReady",
         	rx.Observable.class),
           createMethodDescriptor("onBundleChanged",
         	Object.class),
           createMethodDescriptor("bindToActivation",
         	at.talrerix.ts.interfaces.Activable.class));
   }
   
   /**
    * No property is declared to depend on another, so a change to one property maps to no other
    * properties here.
    */
   @Override
   public Map<String, Set<String>> propertyDependencies()
   {
       return Maps.newHashMap();
   }
   
   /**
    * Returns an adapter for a known name and null for any other; a null name throws
    * NullPointerException at the first equals call. In each descriptor the last flag is true
    * exactly where setValue is overridden: urlText, titleText and bundle are read-write, while
    * context, active and compositionReady override only getValue.
    */
   @Override
   public SimpleProperty tryToCreateProperty(String propertyName)
   {
       if (propertyName.equals("context"))
       {
           // Read-only, so the value always comes from getContext on the model.
           PropertyDescriptor prop = createPropertyDescriptor(android.content.Context.class, propertyName, true, false);
           AbstractGetSet getSet = new AbstractGetSet<Context>(prop)
           {
               @Override
               public Context getValue()
               {
                   return presentationModel.getContext();
               }
           };
           // A new SimpleProperty tying this object, the descriptor and the accessor together is
           // created on every lookup.
           return new SimpleProperty(this, prop, getSet);
       }
       if (propertyName.equals("urlText"))
       {
           PropertyDescriptor prop = createPropertyDescriptor(java.lang.String.class, propertyName, true, true);
           AbstractGetSet getSet = new AbstractGetSet<String>(prop)
           {
               @Override
               public String getValue()
               {
                   return presentationModel.getUrlText();
               }
               
               @Override
               public void setValue(java.lang.String value)
               {
                   // Writes straight into the model with no checks; empty or null text is rejected
                   // only later, in onSetCustomApiClick.
                   presentationModel.setUrlText(value);
               }
           };
           return new SimpleProperty(this, prop, getSet);
       }
       if (propertyName.equals("active"))
       {
           PropertyDescriptor prop = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true, false);
           AbstractGetSet getSet = new AbstractGetSet<Boolean>(prop)
           {
               @Override
               public Boolean getValue()
               {
                   return presentationModel.isActive();
               }
           };
           return new SimpleProperty(this, prop, getSet);
       }
       if (propertyName.equals("compositionReady"))
       {
           PropertyDescriptor prop = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true, false);
           AbstractGetSet getSet = new AbstractGetSet<Boolean>(prop)
           {
               @Override
               public Boolean getValue()
               {
                   return presentationModel.isCompositionReady();
               }
           };
           return new SimpleProperty(this, prop, getSet);
       }
       if (propertyName.equals("titleText"))
       {
           PropertyDescriptor prop = createPropertyDescriptor(java.lang.String.class, propertyName, true, true);
           AbstractGetSet getSet = new AbstractGetSet<String>(prop)
           {
               @Override
               public String getValue()
               {
                   return presentationModel.getTitleText();
               }
               
               @Override
               public void setValue(java.lang.String value)
               {
                   // Like urlText, any value including null is stored unchanged.
                   presentationModel.setTitleText(value);
               }
           };
           return new SimpleProperty(this, prop, getSet);
       }
       if (propertyName.equals("bundle"))
       {
           // Read-write Bundle property that forwards both directions to the model's getBundle and
           // setBundle.
           PropertyDescriptor prop = createPropertyDescriptor(android.os.Bundle.class, propertyName, true, true);
           AbstractGetSet getSet = new AbstractGetSet<Bundle>(prop)
           {
               @Override
               public Bundle getValue()
               {
                   return presentationModel.getBundle();
               }
               
               @Override
               public void setValue(android.os.Bundle value)
               {
                   presentationModel.setBundle(value);
               }
           };
           return new SimpleProperty(this, prop, getSet);
       }
       // Unknown names fall through to null rather than throwing.
       return null;
   }
   
   /**
    * Matches the requested descriptor by equals against one rebuilt from the same name and
    * parameter types, so both must agree; a same-named request with other parameter types yields
    * null. Functions that take an argument cast args[0] (onBundleChanged passes it on uncast), so
    * calling one with no arguments throws ArrayIndexOutOfBoundsException, and an argument of the
    * wrong type makes the casting ones throw ClassCastException.
    */
   @Override
   public Function tryToCreateFunction(MethodDescriptor descriptor)
   {
       if (descriptor.equals(createMethodDescriptor("removeElement",
         	Displayable.class)))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.removeElement((Displayable) args[0]);
                   // Void model methods are reported to the caller as a null result.
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("compositionReady")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.compositionReady();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("onInit")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.onInit();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("bindToComposition",
         	rx.Subscription.class)))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.bindToComposition((rx.Subscription) args[0]);
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("_compositionReady")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   // One of four branches that hand the model's return value back to the caller,
                   // along with toString, deactivate and waitForCompositionReady.
                   return presentationModel._compositionReady();
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("onSetCustomApiClick")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.onSetCustomApiClick();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("refreshData")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.refreshData();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("onFlush")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.onFlush();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("onCompositionReady")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.onCompositionReady();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("onFromBackstack")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.onFromBackstack();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("toString")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   // toString is bound as an event like any other method and yields the model's
                   // string form.
                   return presentationModel.toString();
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("unbindFromActivation",
         	at.talrerix.ts.interfaces.Activable.class)))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) args[0]);
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("deactivate")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   // Unlike most branches, the model's result is returned instead of null.
                   return presentationModel.deactivate();
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("onPreloadData")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.onPreloadData();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("onDestroy")))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.onDestroy();
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("waitForCompositionReady",
         	rx.Observable.class)))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   // The Observable is passed on as a raw type, so its element type is not checked
                   // here.
                   return presentationModel.waitForCompositionReady((rx.Observable) args[0]);
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("onBundleChanged",
         	Object.class)))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   // No cast: the descriptor declares Object.class, so any argument is passed on
                   // as it is.
                   presentationModel.onBundleChanged(args[0]);
                   return null;
               }
           };
       }
       if (descriptor.equals(createMethodDescriptor("bindToActivation",
         	at.talrerix.ts.interfaces.Activable.class)))
       {
           return new Function()
           {
               @Override
               public Object call(Object... args)
               {
                   presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) args[0]);
                   return null;
               }
           };
       }
       // Any descriptor not listed in eventMethods ends here with null.
       return null;
   }
   
   /**
    * No data-set properties exist, so every name yields null.
    */
   @Override
   public DataSetProperty tryToCreateDataSetProperty(String propertyName)
   {
       return null;
   }
}
