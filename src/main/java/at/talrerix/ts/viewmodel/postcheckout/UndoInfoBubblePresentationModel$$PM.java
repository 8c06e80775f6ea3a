/*
 * Exposes a view model's getters, setters and callable methods to a RoboBinding layout by string
 * name. The binder first reads the advertised names from propertyNames and eventMethods, then asks
 * tryToCreateProperty or tryToCreateFunction for each one a layout binds; both walk an if chain
 * and return a wrapper that forwards to the wrapped model, or null when no branch matches. The
 * only state here is the model instance passed in at construction, so every property and function
 * built by this object reads and writes that same model.
 */
package at.talrerix.ts.viewmodel.postcheckout;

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
 * Each branch in the two tryToCreate methods must stay in step with the name sets returned above
 * it: a name advertised without a matching branch gets null back, and a branch without an
 * advertised name is never asked for.
 */
public class UndoInfoBubblePresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * Public and final, so the anonymous getters, setters and functions below can capture it
     * directly; it is set once and never reassigned.
     */
    public final UndoInfoBubblePresentationModel presentationModel;

    /**
     * The same model is handed to the superclass and kept in the field, so the base class and the
     * forwarding wrappers refer to one instance.
     */
    public UndoInfoBubblePresentationModel$$PM(final UndoInfoBubblePresentationModel presentationModel)
    {
        // Passing the model up lets the base class use it for its own work, such as the
        // descriptors that the create calls below build.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames()
    {
        // Returns exactly thirty names, and each one has its own branch in tryToCreateProperty,
        // checked name by name. Guava builds a fresh HashSet on each call, so a caller that
        // changes the returned set does not affect later calls. Names are matched case-sensitively
        // with String.equals, so "buttonOneText" resolves but "ButtonOneText" would fall through
        // to null.
        return Sets.newHashSet("active", "arrowBottomVisibility", "arrowTopMarginLeft", "arrowTopVisibility", "bodyExpanded", "bodyLayout", "bodyModel",
            "buttonOneColor", "buttonOneText", "buttonOneVisibility", "buttonTwoColor", "buttonTwoText", "buttonTwoVisibility", "buttonsLayoutVisibility",
            "context", "headerVisibility", "infoBubbleBackground", "infoIcon", "infoIconDescription", "loadingSpinnerVisible", "marginBottom", "marginTop",
            "message", "messageText", "messageVisibility", "separatorVisibility", "title", "titleColor", "titleText", "titleVisibility");
    }

    @Override
    public Set<String> dataSetPropertyNames()
    {
        // An empty set, matching tryToCreateDataSetProperty, which never builds anything: no
        // list-style property of this model can be bound.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods()
    {
        // Fifteen callable methods are advertised; each descriptor is a name plus its parameter
        // types, and tryToCreateFunction checks for an equal descriptor with the same name and the
        // same parameter types. For example "init" is listed only with one InfoBubble parameter,
        // so a binding to a no-argument init would not match. Methods such as toString and
        // deactivate appear here too, so a layout can call them like any handler.
        return Sets.newHashSet(createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor(
            "subscribe"), createMethodDescriptor("toString"), createMethodDescriptor("needDefaultUpdateData"), createMethodDescriptor("refreshData"),
            createMethodDescriptor("onButtonOneClick"), createMethodDescriptor("deactivate"), createMethodDescriptor("onButtonTwoClick"),
            createMethodDescriptor("onInit"), createMethodDescriptor("onDeactivate"), createMethodDescriptor("bindToActivation", Activable.class),
            createMethodDescriptor("init", InfoBubble.class), createMethodDescriptor("unsubscribe"), createMethodDescriptor("onFlush"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies()
    {
        // An empty map declares that no property depends on another, so this object never tells
        // the binder that a change to one name should also refresh a second name such as title
        // after titleText is set.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(final String propertyName)
    {
        // Each branch compares the requested name, builds one descriptor and one get/set adapter,
        // and returns at once, so at most one branch runs and the order of branches does not
        // change the result. A null propertyName would throw NullPointerException on this first
        // equals call.
        if (propertyName.equals("buttonOneText"))
        {
            // The two booleans pair with the adapter methods that follow: true, true comes with
            // both getValue and setValue, true, false with getValue only, and false, true with
            // setValue only.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            // The raw AbstractGetSet type drops the generic parameter, so the compiler does not
            // check that the adapter's value type matches the descriptor's String; the two are
            // kept in agreement by hand here and in each branch below.
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getButtonOneText();
                }

                @Override
                public void setValue(final String newValue)
                {
                    presentationModel.setButtonOneText(newValue);
                }
            };
            // A new SimpleProperty is built on every call, tying this object, the descriptor and
            // the adapter together; nothing here caches it, so repeated requests for one name give
            // separate instances over the same model.
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("headerVisibility"))
        {
            // Read-only: only getValue is overridden, matching the true, false flags, so a layout
            // can show this value but has no setter here to push a change back into the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    // Boolean-valued getters on the model mostly use the is prefix, which this
                    // branch follows; bodyExpanded further down is the case that uses get instead.
                    return presentationModel.isHeaderVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("titleVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isTitleVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("buttonTwoText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getButtonTwoText();
                }

                @Override
                public void setValue(final String newValue)
                {
                    presentationModel.setButtonTwoText(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoBubbleBackground"))
        {
            // Drawable, Spanned, Context and BaseViewModel properties are passed through as object
            // references, so the layout receives whatever instance the model returns at the moment
            // of the read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
            {
                @Override
                public Drawable getValue()
                {
                    return presentationModel.getInfoBubbleBackground();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("buttonTwoColor"))
        {
            // Colour and layout values travel as Integer, so a primitive int returned by the model
            // is boxed on each read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getButtonTwoColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("bodyLayout"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getBodyLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("bodyExpanded"))
        {
            // One of the read-write properties, so a two-way binding can both show the expanded
            // state and write a toggled Boolean back through setBodyExpanded.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    // This Boolean getter uses the get prefix rather than is, unlike the other
                    // flags here; a rename on the model must change this exact call.
                    return presentationModel.getBodyExpanded();
                }

                @Override
                public void setValue(final Boolean newValue)
                {
                    presentationModel.setBodyExpanded(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("separatorVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isSeparatorVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("context"))
        {
            // Exposes the model's Android Context as a read-only property, so a binding can reach
            // it like any other value.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor)
            {
                @Override
                public Context getValue()
                {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("buttonTwoVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isButtonTwoVisibility();
                }

                @Override
                public void setValue(final Boolean newValue)
                {
                    presentationModel.setButtonTwoVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoIconDescription"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getInfoIconDescription();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("title"))
        {
            // title is a read-only Spanned, while titleText just below is a write-only String; a
            // layout therefore writes plain text under one name and reads styled text under
            // another.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("titleText"))
        {
            // Write-only, matching the false, true flags: the adapter overrides only setValue, so
            // a binding that reads titleText gets nothing usable from this adapter; reads go
            // through title instead.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public void setValue(final String newValue)
                {
                    presentationModel.setTitleText(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("messageVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isMessageVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("message"))
        {
            // The same split as titleText and title: message takes a String in, and the styled
            // result is read back under messageText, so the two names must be bound together to
            // round-trip.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public void setValue(final String newValue)
                {
                    presentationModel.setMessage(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("loadingSpinnerVisible"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isLoadingSpinnerVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("arrowTopVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isArrowTopVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("arrowTopMarginLeft"))
        {
            // Read-write Integer: the layout can both read the left margin of the top arrow and
            // write a new value through setArrowTopMarginLeft.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getArrowTopMarginLeft();
                }

                @Override
                public void setValue(final Integer newValue)
                {
                    presentationModel.setArrowTopMarginLeft(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("buttonsLayoutVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isButtonsLayoutVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("marginBottom"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getMarginBottom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("marginTop"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getMarginTop();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("buttonOneVisibility"))
        {
            // buttonOneVisibility and buttonTwoVisibility are writable, while
            // buttonsLayoutVisibility is read-only, so a binding can toggle each button but only
            // observe the visibility of the layout that holds them.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isButtonOneVisibility();
                }

                @Override
                public void setValue(final Boolean newValue)
                {
                    presentationModel.setButtonOneVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("titleColor"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getTitleColor();
                }

                @Override
                public void setValue(final Integer newValue)
                {
                    presentationModel.setTitleColor(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("messageText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return presentationModel.getMessageText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("active"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("infoIcon"))
        {
            // infoIcon is writable while infoBubbleBackground is read-only, so only the icon can
            // be replaced through a binding.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Drawable>(propertyDescriptor)
            {
                @Override
                public Drawable getValue()
                {
                    return presentationModel.getInfoIcon();
                }

                @Override
                public void setValue(final Drawable newValue)
                {
                    presentationModel.setInfoIcon(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("bodyModel"))
        {
            // Declared with the BaseViewModel type, so whatever the model returns is exposed under
            // that declared type.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<BaseViewModel>(propertyDescriptor)
            {
                @Override
                public BaseViewModel getValue()
                {
                    return presentationModel.getBodyModel();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("buttonOneColor"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getButtonOneColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("arrowBottomVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isArrowBottomVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reached when no branch matches, including any name outside the thirty above; null tells
        // the caller that this object has no such property.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(final String propertyName)
    {
        // Always null, consistent with the empty dataSetPropertyNames set.
        return null;
    }

    @Override
    public Function tryToCreateFunction(final MethodDescriptor methodDescriptor)
    {
        // Matches by descriptor equality, so both the name and the parameter types must agree.
        // Tracing a click bound to onButtonOneClick: the binder passes a descriptor with that name
        // and no parameters, the seventh comparison succeeds, and the returned Function calls the
        // model and returns null. Because createMethodDescriptor runs again for every comparison,
        // a miss on the last branch builds fifteen descriptors before null is returned.
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    // The argument is taken from params[0] with an unchecked cast: calling with no
                    // arguments throws ArrayIndexOutOfBoundsException, and an argument of another
                    // type throws ClassCastException before the model is reached.
                    presentationModel.removeElement((Displayable)params[0]);
                    // The model method returns nothing, so the Function reports null to its
                    // caller.
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    presentationModel.unbindFromActivation((Activable)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("subscribe")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    // Each no-argument branch ignores params entirely, so extra arguments passed
                    // by the binder are silently dropped.
                    presentationModel.subscribe();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    // Unlike the void handlers, this branch hands back the model's own result, so
                    // a binding can use the returned string.
                    return presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("needDefaultUpdateData")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    // Returns the model's answer rather than null, so the binder can read the
                    // result of needDefaultUpdateData.
                    return presentationModel.needDefaultUpdateData();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    presentationModel.onButtonOneClick();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    // deactivate also returns the model's result, boxed if it is a primitive, so a
                    // binding can read it.
                    return presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    presentationModel.onButtonTwoClick();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDeactivate")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    // Mirrors unbindFromActivation above: both take one Activable from params[0],
                    // so an argument of any other type fails at the cast.
                    presentationModel.bindToActivation((Activable)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("init", InfoBubble.class)))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    // The only function taking an InfoBubble; the descriptor above must list
                    // InfoBubble.class exactly for this branch to be chosen.
                    presentationModel.init((InfoBubble)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unsubscribe")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    presentationModel.unsubscribe();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
        {
            return new Function()
            {
                public Object call(Object... params)
                {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        // Reached for any descriptor outside the fifteen advertised ones; null tells the caller
        // this object has no such function.
        return null;
    }
}
