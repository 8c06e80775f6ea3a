/*
 * A RelativeLayout that inflates a body layout into itself and shows or hides it by animating its
 * layout height. The body layout can be bound to a view model through RoboBinding. The bodyLayout
 * and bodyModel attributes go through setBodyLayout and setBodyModel. Once both have arrived,
 * inflateBody runs, and after that the two setters ignore further values. The bodyExpanded
 * attribute drives setExpanded, which measures the natural content height and animates the height
 * between zero and that value. A container set not to expand starts collapsed, because
 * onAttachedToWindow posts an instant collapse.
 */
package at.talrerix.ts.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import at.talrerix.ts.R;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.utils.L;

import org.robobinding.ViewBinder;
import org.robobinding.binder.BinderFactory;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class ExpandableContainer extends RelativeLayout{

    public static final String TAG = ExpandableContainer.class.getSimpleName();
    /**
     * Logical state that setExpanded compares against to skip calls that change nothing. It is
     * updated as soon as an animation starts.
     */
    public boolean mExpanded = true;
    /**
     * Set by setBodyLayout and setBodyModel. inflateBody needs both flags, so a null model counts
     * as a received value rather than as one not yet received.
     */
    public boolean bodyLayoutInitialized = false;
    public boolean bodyModelInitialized = false;
    /**
     * Once true, setBodyLayout and setBodyModel do nothing, so the binders cannot inflate the body
     * a second time.
     */
    public boolean alreadyiInflated = false;
    public boolean animateAlpha;
    /**
     * Configured start state. False makes onAttachedToWindow collapse the view, after which the
     * field is reset to true.
     */
    public boolean shouldExpand;
    public BaseViewModel bodyModel;
    public int bodyLayout;
    /**
     * 0 selects overshoot on expand and anticipate on collapse. 1 selects accelerate-decelerate.
     * Any other value leaves the animator's default interpolator in place.
     */
    public int animationType = 0;
    /**
     * Animation duration in milliseconds. setExpanded uses zero instead when animation is skipped.
     */
    public int animationTime = 500;

    /**
     * Instances created in code skip init, so they keep the field defaults and start expanded.
     */
    public ExpandableContainer(Context context) {
        super(context);
        shouldExpand = true;
    }

    public ExpandableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExpandableContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        // In the layout editor no attributes are read and the field defaults stay.
        if(!isInEditMode()) {
            //init attributes
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.ExpandableContainer, 0, 0);
            // The start state comes from the styled attribute at index 3, defaulting to true. The
            // other three values are read by name from the AttributeSet in the app's auto
            // namespace. animateAlpha defaults to false there.
            shouldExpand = a.getBoolean(3, true);
            setAnimationType(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "animationType", 0));
            setAnimationTime(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "animationTime", 500));
            setAnimateAlpha(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "animateAlpha", false));
            a.recycle();

            //init state
            mExpanded = shouldExpand;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The collapse is posted so it runs after the pending layout pass, when the parent has a
        // measured width for setExpanded's width spec. forceSkipAnimation makes it run even though
        // mExpanded is already false, and with zero duration.
        if (!shouldExpand) {
            mExpanded = false;
            post(new Runnable() {
                @Override
                public void run() {
                    setExpanded(false, true);
                    // Reset so that a later reattach does not collapse the view again.
                    shouldExpand = true;
                }
            });
        }
    }

    private void setAnimationTime(int animationTime) {
        this.animationTime = animationTime;
    }

    private void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    /**
     * Inflates only when both layout and model have been received and the layout id is non-zero.
     * Without a model the layout is inflated directly into this container using the activity
     * context. With a model, inflation and binding are posted to the message queue and done by a
     * freshly created ViewBinder.
     */
    public final void inflateBody(){
        if(bodyLayoutInitialized && bodyModelInitialized && bodyLayout != 0 ){
            // Set before inflating, so the setters ignore new values even while the posted bind is
            // still pending.
            alreadyiInflated = true;
            if(bodyModel == null){
                L.info(TAG, "Inflating body without model ...");
                inflate(AppManager.getActivityContext(), bodyLayout, this);
            }else{
                L.info(TAG, "Inflating body with model " + bodyModel);
                post(new Runnable() {
                    @Override
                    public void run() {
                        createViewBinder().inflateAndBind(bodyLayout, bodyModel, ExpandableContainer.this);
                    }
                });
            }
        }
    }

    /**
     * Builds a binder from the application's shared BinderFactory for the current activity
     * context. The application context must be the App class, or the cast fails.
     */
    public final ViewBinder createViewBinder() {
        return getReusableBinderFactory().createViewBinder(AppManager.getActivityContext());
    }

    private BinderFactory getReusableBinderFactory() {
        return ((App) AppManager.getInstance().getContext()).getReusableBinderFactory();
    }

    /**
     * Returns at once if the view is already in the requested state, unless forceSkipAnimation is
     * set. Otherwise it measures the view with the parent's width as an upper bound and an
     * unbounded height to find the full wrap-content height. It then animates the layout height
     * from 0 to that height when expanding, or from that height to 0 when collapsing.
     */
    public final void setExpanded(final boolean expand, final boolean forceSkipAnimation) {
        if (expand == mExpanded && !forceSkipAnimation) {
            return;
        }
        final int initialHeight = getMeasuredHeight();

        // Needs a parent View that has already been measured. AT_MOST lets content report its
        // natural width within the parent's width.
        final int widthSpec = MeasureSpec.makeMeasureSpec(((View) getParent()).getMeasuredWidth(), MeasureSpec.AT_MOST);
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        //measure including wrap contents to find height
        measure(widthSpec, heightSpec);

        int height = getMeasuredHeight();

        if (forceSkipAnimation || expand != mExpanded || initialHeight != height) {
            ValueAnimator valueAnimator;
            if (expand) {
                valueAnimator = ValueAnimator.ofInt(0, height);
            } else {
                valueAnimator = ValueAnimator.ofInt(height, 0);
            }

            // With zero duration the animator jumps straight to its end value.
            valueAnimator.setDuration(forceSkipAnimation ? 0 : animationTime);

            switch (animationType){
                case 1:
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                case 0:
                    // Both interpolators briefly carry the value past the measured height.
                    // Overshoot does so near the end of an expand, and anticipate near the start
                    // of a collapse.
                    valueAnimator.setInterpolator(expand ? new OvershootInterpolator() : new AnticipateInterpolator());
            }
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();

                    if(animateAlpha) {
                        // Alpha rises linearly from 0 at half the height to 1 at full height, and
                        // values below half are clamped to 0. With height 200, value 100 gives 0,
                        // 150 gives 0.5 and 200 gives 1.
                        float alpha = value * 2f / height -1;
                        if (alpha < 0) alpha = 0;
                        setAlpha(alpha);
                    }
                    // Each frame writes the animated value into the layout params and requests a
                    // layout, so the parent re-lays out the view at that height.
                    getLayoutParams().height = value;
                    requestLayout();
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Draws through a hardware layer while the height changes. The layer is
                    // removed again when the animation ends.
                    setLayerType(LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (expand) {
                        // After expanding, the fixed pixel height becomes WRAP_CONTENT again, so
                        // later content changes resize the view. After collapsing, the height
                        // stays 0.
                        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    setLayerType(LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (expand) {
                        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                    // On cancel the height returns to WRAP_CONTENT in either direction.
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            });
            valueAnimator.start();
            // Set when the animation starts rather than when it ends, so a call made during the
            // animation is compared with the target state.
            mExpanded = expand;
        }
    }

    public static class BodyLayoutAttribute implements OneWayPropertyViewAttribute<ExpandableContainer, Integer> {
        @Override
        public void updateView(ExpandableContainer view, Integer newValue) {
            view.setBodyLayout(newValue);
        }
    }

    public static class BodyExpandedAttribute implements OneWayPropertyViewAttribute<ExpandableContainer, Boolean> {
        @Override
        public void updateView(ExpandableContainer view, Boolean newValue) {
            // A bound value always animates. A value equal to the current state is a no-op.
            view.setExpanded(newValue, false);
        }
    }

    public static class BodyModelAttribute implements OneWayPropertyViewAttribute<ExpandableContainer, BaseViewModel> {
        @Override
        public void updateView(ExpandableContainer view, BaseViewModel newValue) {
            view.setBodyModel(newValue);
        }
    }

    /**
     * Registers the one-way properties bodyLayout, bodyModel and bodyExpanded that a bound layout
     * can set on this view.
     */
    public static class InfoBubbleBodyBinding implements ViewBinding<ExpandableContainer> {
        @Override
        public void mapBindingAttributes(
                BindingAttributeMappings<ExpandableContainer> mappings) {
            mappings.mapOneWayProperty(BodyLayoutAttribute.class, "bodyLayout");
            mappings.mapOneWayProperty(BodyModelAttribute.class, "bodyModel");
            mappings.mapOneWayProperty(BodyExpandedAttribute.class, "bodyExpanded");
        }
    }

    /**
     * Stores the layout id and marks it received. If the model has already arrived, the body is
     * inflated immediately.
     */
    private void setBodyLayout(Integer bodyLayout) {
        if(!alreadyiInflated) {
            this.bodyLayout = bodyLayout;
            bodyLayoutInitialized = true;
            if (bodyModelInitialized)
                inflateBody();
        }
    }

    /**
     * Counterpart of setBodyLayout for the model. A null model still counts as received and leads
     * to inflation without binding.
     */
    private void setBodyModel(BaseViewModel bodyModel) {
        if(!alreadyiInflated) {
            this.bodyModel = bodyModel;
            bodyModelInitialized = true;
            if (bodyLayoutInitialized)
                inflateBody();
        }
    }

    private void setAnimateAlpha(boolean animateAlpha) {
        this.animateAlpha = animateAlpha;
    }

}
