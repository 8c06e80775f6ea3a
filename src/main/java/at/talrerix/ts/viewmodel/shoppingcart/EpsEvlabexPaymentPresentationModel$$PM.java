/*
 * Exposes EpsEvlabexPaymentPresentationModel to RoboBinding as named simple properties, one list
 * data set and callable event methods, each passing straight through to the wrapped model. The
 * binder first reads the name sets and the dependency map, then asks tryToCreateProperty,
 * tryToCreateDataSetProperty or tryToCreateFunction for each name a layout uses. Every getter,
 * setter and function built here reads the single presentationModel field when invoked, so no
 * value is cached in this class. The name sets and the if-chains must list the same names with the
 * same types, because a name present in a set but not handled in its chain gets null back.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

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

/**
 * Binds the view to EpsEvlabexPaymentPresentationModel by name, with no reflection at bind time.
 * Every name here must match a getter, setter or method on the model, or binding that name fails.
 */
public class EpsEvlabexPaymentPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model, also handed to the superclass as the bound object; every accessor and
     * function below reads this field at call time rather than at construction.
     */
    public final EpsEvlabexPaymentPresentationModel presentationModel;

    /**
     * The same instance goes to the superclass and to the field, so both sides of the binding work
     * on one model object.
     */
    public EpsEvlabexPaymentPresentationModel$$PM(EpsEvlabexPaymentPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Names of the 17 simple properties; each one has a matching branch in tryToCreateProperty,
     * where its type and its read or write access are fixed.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet("EPSBankSpinnerDropDownLayout", "EPSBankSpinnerItemLayout", "active", "bankListVisibility", "bottomSeparatorMarginLeft", "context", "description", "descriptionString", "expanded", "formVisibility", "icon", "loadingVisibility", "methodVisibility", "paymentMethod", "selectedBankItem", "title", "undoVisibility");
    }

/**
 * epsBankList is the only collection property and is kept out of propertyNames because it is built
 * by tryToCreateDataSetProperty as a list of row models rather than a single value.
 */
@Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet("epsBankList");
    }

    /**
     * Each descriptor pairs a method name with its parameter types, so onBankChanged taking an
     * ItemClickEvent and onInit taking nothing are separate entries; tryToCreateFunction matches
     * on the same name and type pairs, so a binding that uses a different parameter list finds no
     * function.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(
                createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("navigateToMissingElement"),
                createMethodDescriptor("onPaymentMethodClicked"),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("onBankChanged", ItemClickEvent.class),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("onUndoClicked")
        );
    }

    /**
     * Keys are dependent properties and values are what they derive from: when the model reports a
     * change to expanded, the binder also re-reads formVisibility, undoVisibility and description,
     * and a change to epsBankList also re-reads selectedBankItem. Properties absent from this map
     * refresh only on their own change notification.
     */
    @Override
    public Map<String,Set<String>> propertyDependencies() {
          Map<String, Set<String>> dependencies = Maps.newHashMap();
        dependencies.put("formVisibility",  Sets.newHashSet("expanded"));
        dependencies.put("selectedBankItem",  Sets.newHashSet("epsBankList"));
        dependencies.put("undoVisibility",  Sets.newHashSet("expanded"));
        dependencies.put("description",  Sets.newHashSet("expanded"));
        return dependencies;
    }

    /**
     * Builds one property object per requested name through a chain of string comparisons. The two
     * flags passed to createPropertyDescriptor are readable then writable: most properties here
     * are read-only, expanded and methodVisibility are read-write, and descriptionString is
     * write-only. Each anonymous accessor overrides only the directions its descriptor allows.
     */
    @SuppressWarnings("unused")
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("formVisibility")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Integer.class, "formVisibility", true, false);
            AbstractGetSet getter = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getFormVisibility();
                }
            };

                
        
        // Each branch wraps its descriptor and accessor in a SimpleProperty owned by this object;
        // the accessor is created fresh per call, so asking for the same name twice yields two
        // separate property objects.
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("bankListVisibility")) {
            // Unlike formVisibility and undoVisibility, this visibility is typed Boolean, so the
            // view attribute bound to it must take a boolean rather than an Integer.
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Boolean.class, "bankListVisibility", true, false);
            AbstractGetSet getter = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isBankListVisibility();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("bottomSeparatorMarginLeft")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Integer.class, "bottomSeparatorMarginLeft", true, false);
            AbstractGetSet getter = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getBottomSeparatorMarginLeft();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("description")) {
            // Typed Spanned rather than String, so styled text from the model reaches the view
            // unchanged; it is re-read whenever expanded changes, per propertyDependencies.
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Spanned.class, "description", true, false);
            AbstractGetSet getter = new AbstractGetSet<Spanned>(propertyDescriptor) {

                @Override
                public Spanned getValue() {
                    return presentationModel.getDescription();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("methodVisibility")) {
            // Both flags are true, so a two-way binding can read the value and also push a new
            // Integer from the view back into the model through setValue.
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Integer.class, "methodVisibility", true, true);
            AbstractGetSet getter = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getMethodVisibility();
                }

                @Override
                public void setValue(Integer value) {
                        // The Integer from the view is handed to setMethodVisibility unchanged;
                        // this class applies no conversion.
                        presentationModel.setMethodVisibility(value);
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("EPSBankSpinnerDropDownLayout")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Integer.class, "EPSBankSpinnerDropDownLayout", true, false);
            AbstractGetSet getter = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getEPSBankSpinnerDropDownLayout();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("undoVisibility")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Integer.class, "undoVisibility", true, false);
            AbstractGetSet getter = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getUndoVisibility();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Boolean.class, "active", true, false);
            AbstractGetSet getter = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("descriptionString")) {
            // readable is false and only setValue is overridden, so the view can write
            // descriptionString into the model but no binding can read it back.
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(String.class, "descriptionString", false, true);
            AbstractGetSet getter = new AbstractGetSet<String>(propertyDescriptor) {

                @Override
                public void setValue(String value) {
                        presentationModel.setDescriptionString(value);
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("icon")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Integer.class, "icon", true, false);
            AbstractGetSet getter = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getIcon();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("paymentMethod")) {
            // Exposes the ExpandableMethodData constant for this payment method, which carries its
            // icon, title and texts.
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(ExpandableMethodData.class, "paymentMethod", true, false);
            AbstractGetSet getter = new AbstractGetSet<ExpandableMethodData>(propertyDescriptor) {

                @Override
                public ExpandableMethodData getValue() {
                    return presentationModel.getPaymentMethod();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("selectedBankItem")) {
            // Read-only index; because propertyDependencies ties it to epsBankList, replacing the
            // bank list also re-reads this value so the selection matches the new list.
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Integer.class, "selectedBankItem", true, false);
            AbstractGetSet getter = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getSelectedBankItem();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("title")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(String.class, "title", true, false);
            AbstractGetSet getter = new AbstractGetSet<String>(propertyDescriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("expanded")) {
            // Read-write and the source of three dependent properties; when the model reports a
            // change to expanded, formVisibility, undoVisibility and description are refreshed
            // along with it.
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Boolean.class, "expanded", true, true);
            AbstractGetSet getter = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isExpanded();
                }

                @Override
                public void setValue(Boolean value) {
                        presentationModel.setExpanded(value);
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Context.class, "context", true, false);
            AbstractGetSet getter = new AbstractGetSet<Context>(propertyDescriptor) {

                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("EPSBankSpinnerItemLayout")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Integer.class, "EPSBankSpinnerItemLayout", true, false);
            AbstractGetSet getter = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getEPSBankSpinnerItemLayout();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else if (propertyName.equals("loadingVisibility")) {
            PropertyDescriptor propertyDescriptor =
             createPropertyDescriptor(Boolean.class, "loadingVisibility", true, false);
            AbstractGetSet getter = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isLoadingVisibility();
                }
            };

                
        
        return new SimpleProperty(this, propertyDescriptor, getter);
        }else {

            // Any name not matched above, including the data set name epsBankList, yields null, so
            // no simple property is built for it.
            return null;
        }
    }
    /**
     * Builds the one data set property: the getter supplies the list and the factory supplies one
     * row model for each item view.
     */
    @SuppressWarnings("unused")
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        if (propertyName.equals("epsBankList")) {
            PropertyDescriptor propertyDescriptor =
             createDataSetPropertyDescriptor(List.class, "epsBankList");
            AbstractGetSet getter = new AbstractGetSet<List>(propertyDescriptor) {

                @Override
                public List getValue() {
                    // The list is fetched from the model each time the data set reads it, so a
                    // list replaced in the model is picked up on the next refresh.
                    return presentationModel.getEpsBankList();
                }
            };

                
            // Every call builds a new row model with no arguments, so each spinner row gets its
            // own EpsEvlabexBankSpinnerItemPresentationModel wrapped in its binding class.
            RefreshableItemPresentationModelFactory itemPresentationModelFactory = 
                        new RefreshableItemPresentationModelFactory(){
                            // itemViewType is not consulted; every view type receives the same
                            // kind of row model.
                            @Override
                            public RefreshableItemPresentationModel create(int itemViewType) {
                                EpsEvlabexBankSpinnerItemPresentationModel itemPresentationModel = new EpsEvlabexBankSpinnerItemPresentationModel();
                                return new EpsEvlabexBankSpinnerItemPresentationModel$$IPM(itemPresentationModel);
                            }
                        };
                        
        
        // ListDataSet joins the row factory to the list getter, and PreInitializingViews.DEFAULT
        // leaves view pre-initialization at the library default.
        return new DataSetProperty(this, propertyDescriptor, new ListDataSet(itemPresentationModelFactory, getter), PreInitializingViews.DEFAULT);
        }
        // Names other than epsBankList yield null.
        return null;
        
    }
        
    /**
     * Returns a Function that forwards a call to the model method the descriptor names. Each
     * branch builds a fresh descriptor and relies on equality of name and parameter types, so
     * branch order does not affect which one matches. Functions for void methods answer null from
     * call; only deactivate and toString pass a result back.
     */
    @SuppressWarnings("unused")
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   // The caller must supply the ShoppingCartResponse as the first argument: a
                   // value of another type throws ClassCastException at this cast, and an empty
                   // argument array throws ArrayIndexOutOfBoundsException.
                   presentationModel.addShoppingCart((ShoppingCartResponse) args[0]);
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   // deactivate's return value is passed back to the caller as is, unlike the void
                   // handlers, which answer null.
                   return presentationModel.deactivate();
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   presentationModel.refreshData();
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   // Same one-argument rule as addShoppingCart, with a Displayable expected in
                   // args[0].
                   presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement"))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   presentationModel.navigateToMissingElement();
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("onPaymentMethodClicked"))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   presentationModel.onPaymentMethodClicked();
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   presentationModel.onFlush();
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   // Takes the Activable from args[0]; unbindFromActivation below uses the same
                   // argument shape.
                   presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   // toString is callable from a binding like any event, and the caller receives
                   // the model's string.
                   return presentationModel.toString();
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("onBankChanged", ItemClickEvent.class))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   // The ItemClickEvent in args[0] is passed to the model unchanged; any further
                   // arguments are ignored.
                   presentationModel.onBankChanged((ItemClickEvent) args[0]);
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   presentationModel.onInit();
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
            
        } else if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked"))) {
            return new Function() {

                @Override
                public Object call(Object... args) {
                   presentationModel.onUndoClicked();
                    return null;
                }
            };
            
        } else {

            // A descriptor matching none of the entries, for example onInit with a parameter,
            // yields null.
            return null;
        }
    }

}
