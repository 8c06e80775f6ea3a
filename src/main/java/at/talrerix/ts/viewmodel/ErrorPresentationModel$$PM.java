/*
 * Adapts an ErrorPresentationModel to the RoboBinding framework by answering its lookups by name.
 * The framework asks tryToCreateProperty for a bindable value and tryToCreateFunction for a
 * callable event method. Each answer is a fresh wrapper whose getter, setter or call forwards
 * straight to the single model held in presentationModel, so all state lives in that model and
 * none in this class. propertyNames and eventMethods list the same 27 property names and 21 method
 * descriptors that the two lookups recognise, and data-set properties and property dependencies
 * are left empty. Any unrecognised name or descriptor yields null.
 */
package at.talrerix.ts.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

import rx.Observable;
import rx.Subscription;

/**
 * Each name accepted by tryToCreateProperty appears in propertyNames, and each descriptor accepted
 * by tryToCreateFunction appears in eventMethods. A member added to only one side would either be
 * listed while its lookup returns null, or be resolvable while never being listed.
 */
public class ErrorPresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * The one model that every property getter, setter and function call delegates to. The same
     * reference is also handed to the superclass constructor, so this class and the base class
     * work on one instance.
     */
    public final ErrorPresentationModel presentationModel;

    /**
     * Takes the model to expose and copies or precomputes nothing, so later changes inside the
     * model are seen on the next getValue or call.
     */
    public ErrorPresentationModel$$PM(ErrorPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Resolves a property by comparing propertyName with each known name in turn using equals, so
     * the match is exact and case-sensitive: "Active" falls through every branch and returns null.
     * A match builds a PropertyDescriptor from the value class, the name and two flags, then an
     * AbstractGetSet that forwards to the model, and wraps both in a SimpleProperty owned by this
     * object. Nothing is cached, so two calls with the same name return two distinct
     * SimpleProperty objects over the same model. A null propertyName throws NullPointerException
     * at the first equals.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        //PROPERTIES
        //----------------------------------------------------------------------------------------------------

        if (propertyName.equals("communicationId")) {

            // The flag pair (true, true) appears only on branches that also override setValue, so
            // it marks communicationId as readable and writable. The branches with (true, false)
            // supply a getter alone.
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);

            // This getter/setter object reads and writes through the model on every access, so the
            // view always sees the model's current Integer. A value pushed from the view goes
            // straight into setCommunicationId.
            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getCommunicationId();
                }

                @Override
                public void setValue(Integer value) {
                    // The incoming Integer is passed on as is, including null. No range or null
                    // check happens at this layer.
                    presentationModel.setCommunicationId(value);
                }
            };
            // The SimpleProperty ties this object, the descriptor and the accessor together. It is
            // returned at once, so no later branch is tested.
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("active")) {

            // (true, false) makes active readable only. No setValue is overridden, so nothing in
            // this class ever writes it back to the model.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoTitleColor")) {

            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoTitleColor();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("bundle")) {

            // bundle is one of five writable properties, along with communicationId,
            // internalDetailVisible, infoButtonTwoText and communicationTag. The other 22
            // properties are read-only.
            PropertyDescriptor pd = createPropertyDescriptor(Bundle.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Bundle>(pd) {
                @Override
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle value) {
                    presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("internalDetailVisible")) {

            // Writable Boolean: a two-way binding can toggle internalDetailVisible through
            // setInternalDetailVisible. Its companion internalDetailText is registered read-only.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isInternalDetailVisible();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setInternalDetailVisible(value);
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoErrorIdText")) {

            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoErrorIdText();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoButtonTwoColor")) {

            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoButtonTwoColor();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("context")) {

            // The model's Context is published as an ordinary read-only property, so a binding can
            // read it but cannot replace it.
            PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Context>(pd) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoTitleVisibility")) {

            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    // Like every visibility property here, it is typed Boolean and read from an
                    // is-getter, so a binding receives a true or false value rather than any other
                    // kind of value.
                    return presentationModel.isInfoTitleVisibility();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoButtonTwoText")) {

            // infoButtonTwoText is writable, but infoButtonOneText further down uses (true, false)
            // and has only a getter. The two button labels therefore do not behave alike under
            // two-way binding.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoButtonTwoText();
                }

                @Override
                public void setValue(String value) {
                    presentationModel.setInfoButtonTwoText(value);
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoSupportIdVisibility")) {

            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isInfoSupportIdVisibility();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("internalDetailText")) {

            // Typed as Spanned rather than String, so styled text from getInternalDetailText
            // reaches the view unchanged.
            PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Spanned>(pd) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getInternalDetailText();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoButtonOneVisibility")) {

            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isInfoButtonOneVisibility();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("compositionReady")) {

            // The name compositionReady is used twice: here as a read-only Boolean property backed
            // by isCompositionReady, and in tryToCreateFunction as a no-argument method. The two
            // lookups are separate, so neither shadows the other.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoButtonOneColor")) {

            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoButtonOneColor();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("communicationTag")) {

            // Writable String forwarded to setCommunicationTag. Together with communicationId, it
            // is one of the two communication fields the view may set.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getCommunicationTag();
                }

                @Override
                public void setValue(String value) {
                    presentationModel.setCommunicationTag(value);
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("headerVisibility")) {

            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isHeaderVisibility();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoTitleText")) {

            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoTitleText();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoSupportIdText")) {

            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoSupportIdText();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoBodyMessageVisibility")) {

            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isInfoBodyMessageVisibility();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoButtonOneText")) {

            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoButtonOneText();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("buttonsLayoutVisibility")) {

            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isButtonsLayoutVisibility();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoIconDescription")) {

            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoIconDescription();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoErrorIdVisibility")) {

            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isInfoErrorIdVisibility();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoBodyMessageText")) {

            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoBodyMessageText();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoIcon")) {

            // The Drawable from getInfoIcon is passed through unchanged. It and
            // infoIconDescription are both read-only.
            PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Drawable>(pd) {
                @Override
                public Drawable getValue() {
                    return presentationModel.getInfoIcon();
                }
            };
            return new SimpleProperty(this, pd, ags);
        } else  if (propertyName.equals("infoButtonTwoVisibility")) {

            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet ags = new org.robobinding.property.AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isInfoButtonTwoVisibility();
                }
            };
            // Last recognised name. Any other string leaves the chain and reaches the final return
            // null, which tells the caller this object has no such property.
            return new SimpleProperty(this, pd, ags);
        }

    //----------------------------------------------------------------------------------------------------
    //END: PROPERTIES

        return null;
    }

    /**
     * No property here is backed by a data set, so every name, even one listed in propertyNames,
     * yields null. This agrees with the empty set from dataSetPropertyNames.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String s) {
        return null;
    }

    /**
     * Resolves an event method by building a MethodDescriptor from each known name and
     * parameter-type list and testing it for equality with the requested one, in a fixed order.
     * The first equal descriptor wins and its Function is returned. Descriptors are built afresh
     * for every test, so a miss performs 21 constructions and comparisons before returning null.
     */
    @Override
    public Function tryToCreateFunction(final MethodDescriptor eventMethod) {
        //FUNCTIONS
        //----------------------------------------------------------------------------------------------------

        if (eventMethod.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            // Each Function is a new anonymous wrapper. Unless a branch returns the model's
            // result, the wrapper answers null to the framework.
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // arguments[0] is cast to Activable. Calling with no arguments throws
                    // ArrayIndexOutOfBoundsException, and a non-Activable argument throws
                    // ClassCastException before the model is reached. Any extra arguments are
                    // ignored.
                    presentationModel.unbindFromActivation(
                        (Activable) arguments[0]
                    );
                    return null;
                }
            };
        }

        // Registered with Object.class, so the first argument is forwarded without a cast, and any
        // value, including null, reaches onBundleChanged.
        if (eventMethod.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onBundleChanged(
                        arguments[0]
                    );
                    return null;
                }
            };
        }

        // Zero-argument branches never read the arguments array, so a caller may pass any number
        // of values, or none, without error.
        if (eventMethod.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onFlush(
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onCompositionReady(
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("onButtonTwoClick"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onButtonTwoClick(
                    );
                    return null;
                }
            };
        }

        // Follows the same rule as the Activable casts: only the first argument is used, and it
        // must be a Subscription or null.
        if (eventMethod.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.bindToComposition(
                        (Subscription) arguments[0]
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onDestroy(
                    );
                    return null;
                }
            };
        }

        // Unlike most branches, this one returns the result, so the caller gets the model's own
        // string rather than null.
        if (eventMethod.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    return presentationModel.toString(
                    );
                }
            };
        }

        // removeElement takes a Displayable as its first argument. A null passes the cast and is
        // handed to the model as is.
        if (eventMethod.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.removeElement(
                        (Displayable) arguments[0]
                    );
                    return null;
                }
            };
        }

        // The method form of compositionReady drops whatever the model call produces and answers
        // null. _compositionReady further down returns the model's result instead.
        if (eventMethod.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.compositionReady(
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onInit(
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onFromBackstack(
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("onButtonOneClick"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onButtonOneClick(
                    );
                    return null;
                }
            };
        }

        // Pairs with unbindFromActivation at the top of the chain, and both cast their first
        // argument to Activable. The order of the if tests does not change the outcome, because no
        // two descriptors here share a name.
        if (eventMethod.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.bindToActivation(
                        (Activable) arguments[0]
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.refreshData(
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onDeactivate(
                    );
                    return null;
                }
            };
        }

        if (eventMethod.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onPreloadData(
                    );
                    return null;
                }
            };
        }

        // Takes an Observable and returns the model's result to the caller. The cast is to the raw
        // Observable type, so element types are not checked here.
        if (eventMethod.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    return presentationModel.waitForCompositionReady(
                        (Observable) arguments[0]
                    );
                }
            };
        }

        // The String cast here is the only route in this class that hands text toward
        // internalDetailText, which is registered as a read-only Spanned property.
        if (eventMethod.equals(createMethodDescriptor("_setInternalDetailText", String.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel._setInternalDetailText(
                        (String) arguments[0]
                    );
                    return null;
                }
            };
        }

        // The no-argument variant whose result is passed back, unlike compositionReady above,
        // which always answers null.
        if (eventMethod.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    return presentationModel._compositionReady(
                    );
                }
            };
        }

        // deactivate returns the model's result, while onDeactivate earlier in the chain answers
        // null. They are distinct names with separate descriptors.
        if (eventMethod.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    return presentationModel.deactivate(
                    );
                }
            };
        }

    //----------------------------------------------------------------------------------------------------
    //END: FUNCTIONS

        return null;
    }

    /**
     * List with property names from this presentation model
     */
    @Override
    public Set<String> propertyNames() {
        // Built fresh on each call, so a caller may change the returned set without affecting
        // later calls. The 27 names match the branches of tryToCreateProperty one for one. They
        // are added in alphabetical order, but a hash set keeps no order.
        Set<String> results = Sets.newHashSet();
        
    //----------------------------------------------------------------------------------------------------
    //PROPERTY NAMES
        
        results.add(
            "active"
        );

        results.add(
            "bundle"
        );

        results.add(
            "buttonsLayoutVisibility"
        );

        results.add(
            "communicationId"
        );

        results.add(
            "communicationTag"
        );

        results.add(
            "compositionReady"
        );

        results.add(
            "context"
        );

        results.add(
            "headerVisibility"
        );

        results.add(
            "infoBodyMessageText"
        );

        results.add(
            "infoBodyMessageVisibility"
        );

        results.add(
            "infoButtonOneColor"
        );

        results.add(
            "infoButtonOneText"
        );

        results.add(
            "infoButtonOneVisibility"
        );

        results.add(
            "infoButtonTwoColor"
        );

        results.add(
            "infoButtonTwoText"
        );

        results.add(
            "infoButtonTwoVisibility"
        );

        results.add(
            "infoErrorIdText"
        );

        results.add(
            "infoErrorIdVisibility"
        );

        results.add(
            "infoIcon"
        );

        results.add(
            "infoIconDescription"
        );

        results.add(
            "infoSupportIdText"
        );

        results.add(
            "infoSupportIdVisibility"
        );

        results.add(
            "infoTitleColor"
        );

        results.add(
            "infoTitleText"
        );

        results.add(
            "infoTitleVisibility"
        );

        results.add(
            "internalDetailText"
        );

        results.add(
            "internalDetailVisible"
        );

    //----------------------------------------------------------------------------------------------------
    //END: PROPERTY NAMES

        return results;
    }

    /**
     * Empty because tryToCreateDataSetProperty recognises no name. A new set is returned each
     * time.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * List with method names from this presentation model
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each entry uses the same createMethodDescriptor arguments as its branch in
        // tryToCreateFunction, so every listed method resolves there. The set is rebuilt on each
        // call.
        Set<MethodDescriptor> results = Sets.newHashSet();

    //----------------------------------------------------------------------------------------------------
    //EVENT (FUNCTION) NAMES
        
        results.add(
            createMethodDescriptor("unbindFromActivation",     Activable.class)
        );

        results.add(
            createMethodDescriptor("onBundleChanged",     Object.class)
        );

        results.add(
            createMethodDescriptor("onFlush")
        );

        results.add(
            createMethodDescriptor("onCompositionReady")
        );

        results.add(
            createMethodDescriptor("onButtonTwoClick")
        );

        results.add(
            createMethodDescriptor("bindToComposition",     Subscription.class)
        );

        results.add(
            createMethodDescriptor("onDestroy")
        );

        // toString is listed as an event method like the others, so a binding can invoke it and
        // receive the model's string.
        results.add(
            createMethodDescriptor("toString")
        );

        results.add(
            createMethodDescriptor("removeElement",     Displayable.class)
        );

        // compositionReady appears here as a method and in propertyNames as a property. The two
        // sets are separate, so the shared name does not clash.
        results.add(
            createMethodDescriptor("compositionReady")
        );

        results.add(
            createMethodDescriptor("onInit")
        );

        results.add(
            createMethodDescriptor("onFromBackstack")
        );

        results.add(
            createMethodDescriptor("onButtonOneClick")
        );

        results.add(
            createMethodDescriptor("bindToActivation",     Activable.class)
        );

        results.add(
            createMethodDescriptor("refreshData")
        );

        results.add(
            createMethodDescriptor("onDeactivate")
        );

        results.add(
            createMethodDescriptor("onPreloadData")
        );

        results.add(
            createMethodDescriptor("waitForCompositionReady",     Observable.class)
        );

        results.add(
            createMethodDescriptor("_setInternalDetailText",     String.class)
        );

        results.add(
            createMethodDescriptor("_compositionReady")
        );

        results.add(
            createMethodDescriptor("deactivate")
        );

    //----------------------------------------------------------------------------------------------------
    //END: EVENT (FUNCTION) NAMES
        
        return results;
    }
    
//----------------------------------------------------------------------------------------------------
//DEPENDING PROPERTIES BY GETTERS

    @Override
    public Map<String,java.util.Set<String>> propertyDependencies() {
        // No property is declared as depending on another, and a new empty map is returned on each
        // call. For example, internalDetailText and internalDetailVisible carry no link in this
        // map.
        return Maps.newHashMap();
    }
//----------------------------------------------------------------------------------------------------
//END: DEPENDING PROPERTIES BY GETTERS
}
