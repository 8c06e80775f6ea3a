/*
 * Exposes a RegisterBubblePresentationModel to the RoboBinding framework through string names and
 * method descriptors. A binder first asks for the advertised property names and event method
 * descriptors. It then passes one of them to tryToCreateProperty or tryToCreateFunction and gets
 * back an accessor object or a callable that forwards to the wrapped model. Each property is a
 * SimpleProperty whose descriptor flags mark it readable, writable or both, with an anonymous
 * AbstractGetSet overriding only the accessors those flags allow. The wrapped model is the only
 * state this class keeps, and nothing is cached, so every lookup builds new wrapper objects.
 * Data-set properties and property dependencies are both declared empty.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.InfoBubble;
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

/**
 * Adapter over one RegisterBubblePresentationModel: every query is answered by comparing a
 * requested name or descriptor against fixed lists, so a supported property or event method needs
 * an entry in both its list method and its matching try-to-create method.
 */
public class RegisterBubblePresentationModel$$PM
        extends AbstractPresentationModelObject {

    /**
     * The wrapped model; every getValue, setValue and Function.call below reaches into this one
     * instance, and it is final, so the adapter can never be pointed at another model after
     * construction.
     */
    public final RegisterBubblePresentationModel presentationModel;

    /**
     * Takes the model to wrap and hands the same reference to both the superclass and the field,
     * so inherited behaviour and the forwarding code below act on one object.
     */
    public RegisterBubblePresentationModel$$PM(RegisterBubblePresentationModel
                                                       presentationModel) {
        // The superclass receives the model before the field is set; the inherited
        // createPropertyDescriptor and createMethodDescriptor helpers are what every lookup below
        // uses to build its descriptors.
        super(presentationModel);

        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // All 36 names listed here have a matching branch in tryToCreateProperty. Adding a name
        // here without a branch makes its lookup return null, and a branch whose name is missing
        // here is never advertised to the binder. The set is rebuilt on each call, so callers may
        // modify the returned set without affecting later calls.
        return Sets.newHashSet("active",
                "arrowBottomVisibility",
                "arrowTopMarginLeft",
                "arrowTopVisibility",
                "baseLayoutVisible",
                "bodyExpanded",
                "bodyLayout",
                "bodyModel",
                "buttonOneColor",
                "buttonOneText",
                "buttonOneVisibility",
                "buttonPasswordResetVisibility",
                "buttonTwoColor",
                "buttonTwoText",
                "buttonTwoVisibility",
                "buttonsLayoutVisibility",
                "communicationId",
                "communicationTag",
                "context",
                "headerVisibility",
                "infoBubbleBackground",
                "infoIcon",
                "infoIconDescription",
                "loadingSpinnerVisible",
                "loadingVisible",
                "marginBottom",
                "marginTop",
                "maxLength",
                "message",
                "messageText",
                "messageVisibility",
                "separatorVisibility",
                "title",
                "titleColor",
                "titleText",
                "titleVisibility");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, consistent with tryToCreateDataSetProperty below, which returns null for every
        // name; no list-style property is bound through this adapter.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Fifteen descriptors, each matched by tryToCreateFunction against a descriptor built from
        // the same name and parameter classes. The classes must agree on both sides: removeElement
        // is listed with Displayable, and a descriptor for removeElement with no parameter would
        // not match. toString appears here as well, so it can be bound like any event.
        return Sets.newHashSet(createMethodDescriptor("onDeactivate"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("hideBubble"),
                createMethodDescriptor("onButtonPasswordResetClick"),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("init", InfoBubble.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("unbindFromActivation", Activable
                        .class),
                createMethodDescriptor("needDefaultUpdateData"),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("onButtonOneClick"),
                createMethodDescriptor("onButtonTwoClick"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // An empty map: no property is declared as depending on another, so a change to one
        // property lists no others to refresh alongside it.
        return Maps.newHashMap();
    }

    /**
     * Resolves a name by testing it against each supported name in turn and returning a new
     * SimpleProperty for the first match, or null when none matches. The two booleans given to
     * createPropertyDescriptor are readable then writable, and each AbstractGetSet overrides only
     * what those flags permit. For example, loadingVisible is (true, false) and defines getValue
     * alone, titleText is (false, true) and defines setValue alone, and communicationId is (true,
     * true) and defines both. A fresh descriptor and accessor pair are built on every call.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Read-write Integer; reads and writes go straight to the model's communicationId
        // accessors, and this adapter stores no copy of the value.
        if (propertyName.equals("communicationId")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName,
                            true
                            , true);

            // The variable uses the raw AbstractGetSet type, while the generic argument on the
            // right ties getValue and setValue to Integer, matching the Integer.class given to the
            // descriptor.
            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getCommunicationId();
                        }

                        @Override
                        public void setValue(Integer value) {
                            presentationModel.setCommunicationId(value);
                        }
                    };
            // Both flags are true, so this one SimpleProperty serves the binder in both
            // directions.
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write String; same pattern as communicationId, forwarding to the model's button-two
        // text accessors.
        if (propertyName.equals("buttonTwoText")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(String.class, propertyName, true
                            , true);

            AbstractGetSet getSet = new
                    AbstractGetSet<String>(propertyDescriptor) {
                        @Override
                        public String getValue() {
                            return presentationModel.getButtonTwoText();
                        }

                        @Override
                        public void setValue(String value) {
                            presentationModel.setButtonTwoText(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only: the writable flag is false, so only getValue is overridden and there is no
        // path from a view back into the model for this value.
        if (propertyName.equals("loadingVisible")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isLoadingVisible();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write Boolean, unlike the other visibility properties here, which are read-only;
        // buttonOneVisibility below is the only other writable one.
        if (propertyName.equals("buttonTwoVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , true);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isButtonTwoVisibility();
                        }

                        @Override
                        public void setValue(Boolean value) {
                            presentationModel.setButtonTwoVisibility(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only; the binder can observe the model's active state here but cannot set it
        // through this property. The activation-related event methods further down reach the model
        // instead.
        if (propertyName.equals("active")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isActive();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only and declared as BaseViewModel, so the binder sees that base type even when the
        // model returns an instance of a subclass.
        if (propertyName.equals("bodyModel")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(BaseViewModel.class, propertyName,
                            true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<BaseViewModel>(propertyDescriptor) {
                        @Override
                        public BaseViewModel getValue() {
                            return presentationModel.getBodyModel();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Integer; marginBottom further down follows the same pattern, while
        // arrowTopMarginLeft is writable.
        if (propertyName.equals("marginTop")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getMarginTop();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean forwarded to the model's isMessageVisibility.
        if (propertyName.equals("messageVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isMessageVisibility();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean forwarded to the model's isSeparatorVisibility.
        if (propertyName.equals("separatorVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isSeparatorVisibility();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Spanned. The separate property message is a write-only String, so a binder
        // reading messageText and writing message reaches two different model accessors.
        if (propertyName.equals("messageText")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Spanned.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Spanned>(propertyDescriptor) {
                        @Override
                        public Spanned getValue() {
                            return presentationModel.getMessageText();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write Integer; the button colours further down are read-only, so this is the only
        // colour a view can write back.
        if (propertyName.equals("titleColor")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName, true
                            , true);

            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getTitleColor();
                        }

                        @Override
                        public void setValue(Integer value) {
                            presentationModel.setTitleColor(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean; the matching click is exposed as the event method
        // onButtonPasswordResetClick, not through this property.
        if (propertyName.equals("buttonPasswordResetVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel
                                    .isButtonPasswordResetVisibility();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Spanned, paired with the write-only String property titleText in the same way
        // messageText is paired with message.
        if (propertyName.equals("title")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Spanned.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Spanned>(propertyDescriptor) {
                        @Override
                        public Spanned getValue() {
                            return presentationModel.getTitle();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write Drawable; infoBubbleBackground, the other Drawable property, is read-only.
        if (propertyName.equals("infoIcon")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Drawable.class, propertyName, true
                            , true);

            AbstractGetSet getSet = new
                    AbstractGetSet<Drawable>(propertyDescriptor) {
                        @Override
                        public Drawable getValue() {
                            return presentationModel.getInfoIcon();
                        }

                        @Override
                        public void setValue(Drawable value) {
                            presentationModel.setInfoIcon(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only, exposing the model's Context as a bindable value; there is no setter, so the
        // model's context cannot be replaced through binding.
        if (propertyName.equals("context")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Context.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Context>(propertyDescriptor) {
                        @Override
                        public Context getValue() {
                            return presentationModel.getContext();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write String, writable like communicationId, so a view can both read and set it.
        if (propertyName.equals("communicationTag")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(String.class, propertyName, true,
                            true);

            AbstractGetSet getSet = new
                    AbstractGetSet<String>(propertyDescriptor) {
                        @Override
                        public String getValue() {
                            return presentationModel.getCommunicationTag();
                        }

                        @Override
                        public void setValue(String value) {
                            presentationModel.setCommunicationTag(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Integer forwarded to the model's getBodyLayout.
        if (propertyName.equals("bodyLayout")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getBodyLayout();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean; arrowTopVisibility further down has the same read-only form.
        if (propertyName.equals("arrowBottomVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel
                                    .isArrowBottomVisibility();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write String, the counterpart of buttonTwoText.
        if (propertyName.equals("buttonOneText")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(String.class, propertyName, true
                            , true);

            AbstractGetSet getSet = new
                    AbstractGetSet<String>(propertyDescriptor) {
                        @Override
                        public String getValue() {
                            return presentationModel.getButtonOneText();
                        }

                        @Override
                        public void setValue(String value) {
                            presentationModel.setButtonOneText(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean forwarded to the model's isBaseLayoutVisible.
        if (propertyName.equals("baseLayoutVisible")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isBaseLayoutVisible();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Drawable, unlike infoIcon above, which can also be written.
        if (propertyName.equals("infoBubbleBackground")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Drawable.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Drawable>(propertyDescriptor) {
                        @Override
                        public Drawable getValue() {
                            return presentationModel
                                    .getInfoBubbleBackground();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Integer; buttonTwoColor further down has the same form.
        if (propertyName.equals("buttonOneColor")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getButtonOneColor();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write Boolean whose model getter uses the get prefix rather than is; the forwarding
        // calls the model's method by its own name, so the bound property name stays bodyExpanded.
        if (propertyName.equals("bodyExpanded")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , true);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.getBodyExpanded();
                        }

                        @Override
                        public void setValue(Boolean value) {
                            presentationModel.setBodyExpanded(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean forwarded to the model's isHeaderVisibility.
        if (propertyName.equals("headerVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isHeaderVisibility();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean; its margin is the separate writable property arrowTopMarginLeft.
        if (propertyName.equals("arrowTopVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isArrowTopVisibility();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean, kept separate from loadingVisible above; each forwards to its own
        // model method.
        if (propertyName.equals("loadingSpinnerVisible")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isLoadingSpinnerVisible();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write Integer, the only margin property here that a view can write.
        if (propertyName.equals("arrowTopMarginLeft")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName, true
                            , true);

            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getArrowTopMarginLeft();
                        }

                        @Override
                        public void setValue(Integer value) {
                            presentationModel.setArrowTopMarginLeft(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Write-only: readable is false, so getValue is not overridden and only setValue forwards
        // to the model. Reads of the title go through title instead.
        if (propertyName.equals("titleText")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(String.class, propertyName, false,
                            true);

            AbstractGetSet getSet = new
                    AbstractGetSet<String>(propertyDescriptor) {
                        // The only accessor defined for this property; the value passes to
                        // setTitleText unchanged.
                        @Override
                        public void setValue(String value) {
                            presentationModel.setTitleText(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-write Boolean, the counterpart of buttonTwoVisibility.
        if (propertyName.equals("buttonOneVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , true);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isButtonOneVisibility();
                        }

                        @Override
                        public void setValue(Boolean value) {
                            presentationModel.setButtonOneVisibility(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Integer forwarded to the model's getButtonTwoColor.
        if (propertyName.equals("buttonTwoColor")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getButtonTwoColor();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean forwarded to the model's isTitleVisibility.
        if (propertyName.equals("titleVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel.isTitleVisibility();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Integer; a bound view can take its limit from here but cannot change it.
        if (propertyName.equals("maxLength")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getMaxLength();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Write-only String, like titleText: readable is false and only setValue is defined. The
        // readable text is the Spanned property messageText.
        if (propertyName.equals("message")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(String.class, propertyName, false,
                            true);

            AbstractGetSet getSet = new
                    AbstractGetSet<String>(propertyDescriptor) {
                        @Override
                        public void setValue(String value) {
                            presentationModel.setMessage(value);
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Boolean forwarded to the model's isButtonsLayoutVisibility.
        if (propertyName.equals("buttonsLayoutVisibility")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Boolean.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Boolean>(propertyDescriptor) {
                        @Override
                        public Boolean getValue() {
                            return presentationModel
                                    .isButtonsLayoutVisibility();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only String forwarded to the model's getInfoIconDescription.
        if (propertyName.equals("infoIconDescription")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(String.class, propertyName, true,
                            false);

            AbstractGetSet getSet = new
                    AbstractGetSet<String>(propertyDescriptor) {
                        @Override
                        public String getValue() {
                            return presentationModel.getInfoIconDescription();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Read-only Integer, the bottom counterpart of marginTop.
        if (propertyName.equals("marginBottom")) {
            final PropertyDescriptor propertyDescriptor =
                    createPropertyDescriptor(Integer.class, propertyName, true
                            , false);

            AbstractGetSet getSet = new
                    AbstractGetSet<Integer>(propertyDescriptor) {
                        @Override
                        public Integer getValue() {
                            return presentationModel.getMarginBottom();
                        }
                    };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Reached for any name not matched above, including a misspelt name or one added to
        // propertyNames without a branch; the caller gets null rather than an exception.
        return null;
    }

    /**
     * Compares the requested descriptor with one built here for each event method from the same
     * name and parameter classes, and returns a new Function forwarding to the model, or null when
     * none matches. For one-parameter methods, call casts params[0], so an empty params array
     * throws ArrayIndexOutOfBoundsException and an argument of the wrong type throws
     * ClassCastException. Void methods make call return null; toString, needDefaultUpdateData and
     * deactivate return the model's result instead.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // No parameters: params is ignored and call returns null after the model's onDeactivate
        // runs.
        if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        }

        // params[0] is cast to Displayable; a null argument passes the cast and reaches the model
        // as null.
        if (methodDescriptor.equals(createMethodDescriptor("removeElement",
                Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.removeElement((Displayable) params[0]);
                    return null;
                }
            };
        }

        // No parameters; call forwards to hideBubble and returns null.
        if (methodDescriptor.equals(createMethodDescriptor("hideBubble"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.hideBubble();
                    return null;
                }
            };
        }

        // No parameters; this is the event counterpart of the read-only
        // buttonPasswordResetVisibility property.
        if (methodDescriptor.equals(createMethodDescriptor
                ("onButtonPasswordResetClick"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onButtonPasswordResetClick();
                    return null;
                }
            };
        }

        // No parameters; call forwards to onFlush and returns null.
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }

        // params[0] is cast to InfoBubble before it is passed on; extra entries in params are
        // ignored.
        if (methodDescriptor.equals(createMethodDescriptor("init",
                InfoBubble.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.init((InfoBubble) params[0]);
                    return null;
                }
            };
        }

        // The model's string is returned to the caller rather than discarded, so this Function
        // yields a String instead of null.
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {

                    return presentationModel.toString();
                }
            };
        }

        // No parameters; call forwards to refreshData and returns null.
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }

        // Casts params[0] to Activable, the same parameter class listed for bindToActivation.
        if (methodDescriptor.equals(createMethodDescriptor
                ("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.unbindFromActivation((Activable) params
                            [0]);
                    return null;
                }
            };
        }

        // The model's result is returned from call; a primitive result is boxed by the return into
        // an Object.
        if (methodDescriptor.equals(createMethodDescriptor
                ("needDefaultUpdateData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {

                    return presentationModel.needDefaultUpdateData();
                }
            };
        }

        // No parameters; call forwards to onInit and returns null.
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }

        // Unlike onDeactivate above, the model's deactivate result is passed back to the caller
        // instead of being dropped.
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {

                    return presentationModel.deactivate();
                }
            };
        }

        // params[0] is cast to Activable and passed to the model; a null argument is passed on as
        // null.
        if (methodDescriptor.equals(createMethodDescriptor
                ("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.bindToActivation((Activable) params[0]);
                    return null;
                }
            };
        }

        // No parameters; call forwards to onButtonOneClick and returns null.
        if (methodDescriptor.equals(createMethodDescriptor
                ("onButtonOneClick"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onButtonOneClick();
                    return null;
                }
            };
        }

        // No parameters; call forwards to onButtonTwoClick and returns null.
        if (methodDescriptor.equals(createMethodDescriptor
                ("onButtonTwoClick"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onButtonTwoClick();
                    return null;
                }
            };
        }

        // Reached when no descriptor matches, for example a known name with the wrong parameter
        // classes; the caller gets null.
        return null;
    }

    /**
     * Every name yields null, which matches the empty set returned by dataSetPropertyNames.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
