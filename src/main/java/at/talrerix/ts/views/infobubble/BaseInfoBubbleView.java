/*
 * Custom LinearLayout that shows an info bubble: a shell layout (plain or pop-up) with a top or
 * bottom arrow, whose container receives a content layout. That content is either bound to a
 * BaseViewModel through RoboBinding or filled from plain title, message, icon and colour values.
 * It is built in code through the nested Builder, which calls init(Builder), or from XML, where
 * the constructors read res-auto attributes, may create the model by class name, and call
 * init(AttributeSet). Both paths inflate the shell before setBaseFunctionality picks the arrow
 * view and wires swipe or click handling, and only then add content. On each measure pass the
 * arrow is shifted to arrowX and, with overlayArrow, a negative margin is applied; the nested
 * binding classes let a bound model push arrow position, texts and visibility into the view.
 */
package at.talrerix.ts.views.infobubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.listeners.SwipeDismissTouchListener;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.utils.AnimationUtil;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;

import org.robobinding.ViewBinder;
import org.robobinding.binder.BinderFactory;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class BaseInfoBubbleView extends LinearLayout implements SwipeDismissTouchListener.DismissCallbacks, Displayable {
    public static final String TAG = BaseInfoBubbleView.class.getSimpleName();
    /**
     * Copy of this view's own layout margins, refreshed from its layout params in each onMeasure
     * so the overlay-arrow code can rebuild params that keep the other sides.
     */
    public int leftMargin = 0;
    public int rightMargin = 0;
    public int topMargin = 0;
    public int bottomMargin = 0;
    /**
     * Fallback tint for title and icon, used only when baseColorState is null; the Builder path
     * sets it from Builder.color.
     */
    public int baseColor = Color.GRAY;
    /**
     * Desired horizontal centre of the arrow in pixels; 0 or 1 leaves the arrow where the layout
     * put it, because onMeasure only repositions it when arrowX is above 1.
     */
    public int arrowX = 0;
    /**
     * When true, onMeasure gives the bubble a negative margin on the arrow's side equal to the
     * arrow's measured height, so the arrow reaches into the space of the neighbouring view.
     */
    public boolean overlayArrow = false;
    public boolean swipeable = false;
    public boolean clickableBubble = false;
    /**
     * -1 hides both arrows, 0 shows the top arrow, 1 the bottom arrow; any other value leaves
     * arrow visibility as inflated and infoBubbleArrow null.
     */
    public int arrowPositionFromBubble = 0;
    /**
     * Content layout inflated into the container; in the XML path -1 means none was given, and
     * then no content is added when there is also no model.
     */
    public int layoutId;
    public String drawableName;
    public String iconDesc;
    public String titleText;
    public CharSequence messageText;
    /**
     * Chooses the pop-up shell layout instead of the plain one during init.
     */
    public boolean isPopUpBubble = false;
    public boolean withBorderLine = false;
    public ColorStateList baseColorState;
    /**
     * The arrow view chosen by setBaseFunctionality; stays null when no arrow is shown, which
     * setArrowToPositionX checks before using it.
     */
    public View infoBubbleArrow;
    /**
     * Model bound to the content layout; activated after binding and deactivated in onDeactivate
     * and onDetachedFromWindow.
     */
    public BaseViewModel presentationModel;

    /**
     * Sets the fixed id info_bubble before init, so every bubble built through the Builder carries
     * the same id.
     */
    public BaseInfoBubbleView(Builder builder) {
        super(builder.context);
        setId(R.id.info_bubble);
        init(builder);
    }

    @Override
    public boolean canClick() {
        return false;
    }

    @Override
    public boolean canDismiss() {
        return true;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onActionDown() {
    }

    @Override
    public void onActionUp() {

    }

    @Override
    public void startedToDismiss(View view, Object token) {

    }

    /**
     * Collects settings for a bubble built in code; fields without a setter method are public and
     * are assigned directly before build().
     */
    public static class Builder {
        public final Context context;
        public BaseViewModel presentationModel;
        public int layoutId;
        public int marginTop = 0;
        public int marginBottom = 0;
        public int arrowPositionFromBubble = 0;
        public int arrowXPosition = 0;
        public String titleText;
        public int color;
        public String iconName;
        public boolean swipeable = false;
        public boolean clickable = false;
        public boolean popUp = false;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Pass the presentation model to this method to do the binding
         * via robo.bind
         *
         * @param presentationModel Model to modify the info bubble
         * @return this so we can continue building
         */
        public Builder presentationModel(BaseViewModel presentationModel) {
            this.presentationModel = presentationModel;
            return this;
        }

        /**
         * This is a mandatory method to specify the layout of the
         * info bubble that needs to be created.
         *
         * @param layout The layout ID to be used for the info bubble.
         * @return this so we can do more through the method chaining
         */
        public Builder layout(int layout) {
            this.layoutId = layout;
            return this;
        }

        /**
         * Defines where the pointer should be shown:
         * -1 for none, 0 for top, 1 for bottom.
         */
        public Builder arrowPositionFromBubble(int location) {
            this.arrowPositionFromBubble = location;
            return this;
        }

        /**
         * Swipe wins over click: with both set, setBaseFunctionality installs only the swipe
         * listener and passes the clickable flag to it.
         */
        public Builder swipeable(boolean sw) {
            this.swipeable = sw;
            return this;
        }

        public Builder clickable(boolean cl) {
            this.clickable = cl;
            return this;
        }

        public Builder popUp(boolean cl) {
            this.popUp = cl;
            return this;
        }

        /**
         * Builds the view at once with the Builder's context, although the shell layouts are
         * inflated with the context from AppManager.
         */
        public BaseInfoBubbleView build() {
            return new BaseInfoBubbleView(this);
        }
    }

    /**
     * Creates an empty view: no attributes are read and init is not called, so no shell or content
     * is inflated.
     */
    public BaseInfoBubbleView(Context context) {
        super(context);
    }

    /**
     * Base attributes are read first because init(AttributeSet) uses isPopUpBubble and
     * setBaseFunctionality uses the arrow and swipe settings; in edit mode they are skipped.
     */
    public BaseInfoBubbleView(Context context, AttributeSet set) {
        super(context, set);
        if (!isInEditMode()) {
            getBaseAttributeValues(set);
        }
        init(set);
    }

    public BaseInfoBubbleView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        if (!isInEditMode()) {
            getBaseAttributeValues(set);
        }
        init(set);
    }

    /**
     * Stores the title and updates the title view directly when present, hiding it for null or
     * empty text; setDataFromAttributes later applies the blank-after-trim rule and the colour.
     */
    private void setTitleText(String titleText) {
        this.titleText = titleText;

        TsTextView title = findViewById(R.id.info_bubble_title);
        if (title != null) {
            title.setVisibility(Utils.isNullOrEmpty(titleText) ? GONE : VISIBLE);
            title.setText(titleText);
        }
    }

    private void setMessageText(CharSequence messageText) {
        this.messageText = messageText;
    }

    /**
     * Public way to change both texts after construction; it rebuilds every visual from the
     * current fields, including arrows, icon and separators.
     */
    public void setTexts(String titleText, CharSequence messageText) {
        this.messageText = messageText;
        this.titleText = titleText;
        setDataFromAttributes();
    }

    private void setDrawableName(String name) {
        this.drawableName = name;
    }

    private void setIconDesc(String desc) {
        this.iconDesc = desc;
    }

    private void setSwipeable(boolean bol) {
        this.swipeable = bol;
    }

    private void setArrowPositionFromBubble(int arrowPosition) {
        this.arrowPositionFromBubble = arrowPosition;
    }

    private void setPopUpBubble(boolean bol) {
        this.isPopUpBubble = bol;
    }

    private void setBaseColor(int color) {
        this.baseColor = color;
    }

    public void setArrowX(int arrowX) {
        this.arrowX = arrowX;
    }

    private void setOverlayArrow(boolean bol) {
        this.overlayArrow = bol;
    }

    /**
     * Order matters: layout params, then the shell, because setBaseFunctionality looks up the
     * arrow views and content container inside the shell. With a model, the content is inflated
     * and bound through RoboBinding and any exception is reported through ErrorManager instead of
     * propagating; without one, the layout is inflated plain and filled from Builder values. A
     * null builder does nothing.
     */
    public final void init(Builder builder) {
        if (builder != null) {
            setCustomLayoutParams(builder);
            if (builder.popUp) {
                inflate(AppManager.getInstance().getContext(), R.layout.base_popup_info_bubble, this);
            } else {
                inflate(AppManager.getInstance().getContext(), R.layout.base_info_bubble, this);
            }
            setBaseFunctionality(builder);
            if (builder.presentationModel != null) {
                try {
                    this.presentationModel = builder.presentationModel;

                    // activate(false) runs only after inflateAndBind succeeds; if binding throws,
                    // the model field is already set and will still be deactivated on detach.
                    ViewBinder binder = createViewBinder();
                    LinearLayout root = findViewById(R.id.baseInfoBubble_container);
                    binder.inflateAndBind(builder.layoutId, builder.presentationModel, root);
                    this.presentationModel.activate(false);

                } catch (Exception e) {
                    ErrorManager.resolveAndShowReport(e);
                }
            } else {
                // Message and icon description are cleared, so a Builder bubble has no message
                // text; the final setDataFromAttributes call applies colour and visibility rules.
                inflate(getContext(), builder.layoutId, (LinearLayout) findViewById(R.id.baseInfoBubble_container));
                setTitleText(builder.titleText);
                setMessageText(null);
                setBaseColor(builder.color);
                setDrawableName(builder.iconName);
                setIconDesc(null);
                setDataFromAttributes();
            }
        }
    }

    /**
     * Replaces any previous layout params with full width, content height and only the vertical
     * margins from the Builder; overlayArrow is turned off here, so onMeasure skips the negative
     * margin.
     */
    private void setCustomLayoutParams(Builder builder) {
        overlayArrow = false;
        LinearLayout.LayoutParams customLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customLayout.setMargins(0, builder.marginTop, 0, builder.marginBottom);
        setLayoutParams(customLayout);
    }

    /**
     * In edit mode nothing is inflated. A model named in the attributes takes precedence and its
     * bound content view is tagged with it; without a model a content layout id above -1 is
     * inflated and filled from the title, message, icon and colour attributes. getModelAttributes
     * must run first, since it sets presentationModel and layoutId.
     */
    public final void init(AttributeSet set) {
        if (!isInEditMode()) {
            getModelAttributes(set);
            if (isPopUpBubble) {
                inflate(AppManager.getInstance().getContext(), R.layout.base_popup_info_bubble, this);
            } else {
                if (!isInEditMode()) {
                    inflate(AppManager.getInstance().getContext(), R.layout.base_info_bubble, this);
                }
            }

            setBaseFunctionality(null);
            if (presentationModel != null) {
                L.info(TAG, "Generating info-bubble with model " + presentationModel.getClass().getSimpleName());

                ViewBinder binder = createViewBinder();
                LinearLayout root = findViewById(R.id.baseInfoBubble_container);
                View binded = binder.inflateAndBind(layoutId, presentationModel, root);
                binded.setTag(presentationModel);
                presentationModel.activate(false);
            } else if (layoutId > -1) {
                L.info(TAG, "Generating unbound info-bubble");
                inflate(getContext(), layoutId, (LinearLayout) findViewById(R.id.baseInfoBubble_container));
                getAttributeValues(set);
                setDataFromAttributes();
            }
        }
    }

    /**
     * Reads res-auto attributes straight from the AttributeSet; arrowPosition is given in dp,
     * default 100, and converted to pixels, and arrowPositionFromBubble defaults to 0, the top
     * arrow.
     */
    public final void getBaseAttributeValues(AttributeSet set) {
        setOverlayArrow(set.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "overlayArrow", false));
        setArrowX((int) SystemUtils.convertDpToPixel(set.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "arrowPosition", 100)));
        setSwipeable(set.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "swipeable", false));
        setArrowPositionFromBubble(set.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "arrowPositionFromBubble", 0));
        setPopUpBubble(set.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "popUpBubble", false));
    }

    /**
     * Reads the texts as raw attribute strings and the colour list and border flag from the
     * styleable TypedArray, which is recycled after use; a null set leaves all fields unchanged.
     */
    public final void getAttributeValues(AttributeSet set) {
        if (set != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    set,
                    at.talrerix.ts.R.styleable.BaseInfoBubbleView,
                    0, 0);

            titleText = set.getAttributeValue("http://schemas.android.com/apk/res-auto", "title");
            messageText = set.getAttributeValue("http://schemas.android.com/apk/res-auto", "message");
            drawableName = set.getAttributeValue("http://schemas.android.com/apk/res-auto", "iconName");
            iconDesc = set.getAttributeValue("http://schemas.android.com/apk/res-auto", "iconDesc");

            baseColorState = a.getColorStateList(2);

            withBorderLine = a.getBoolean(12, false);
            a.recycle();
        }
    }

    /**
     * The model class is looked up by fully qualified name, and a missing or blank name yields
     * null; layoutId falls back to -1 when the attribute is absent.
     */
    public final void getModelAttributes(AttributeSet set) {
        String modelName = set.getAttributeValue("http://schemas.android.com/apk/res-auto", "presModelName");

        presentationModel = createModelByName(modelName);

        TypedArray a = getContext().obtainStyledAttributes(set, at.talrerix.ts.R.styleable.BaseInfoBubbleView, 0, 0);
        layoutId = a.getResourceId(6, -1);
        a.recycle();
    }

    /**
     * Builder values, when given, overwrite the fields first; on the XML path the fields already
     * hold attribute values. The shell must be inflated, since both arrow views and the container
     * are used without null checks.
     */
    private void setBaseFunctionality(Builder builder) {

        if (builder != null) {
            this.arrowPositionFromBubble = builder.arrowPositionFromBubble;
            this.arrowX = builder.arrowXPosition;
            this.clickableBubble = builder.clickable;
            this.swipeable = builder.swipeable;
        }
        // Case 0 keeps the top arrow and hides the bottom one, case 1 the reverse; a value other
        // than -1, 0 or 1 matches no case and leaves both arrows as inflated.
        if (arrowPositionFromBubble != -1) {
            switch (arrowPositionFromBubble) {
                //top arrow
                case 0:
                    infoBubbleArrow = findViewById(R.id.base_info_bubble_arrow_top);
                    infoBubbleArrow.setVisibility(View.VISIBLE);
                    findViewById(R.id.base_info_bubble_arrow_bottom).setVisibility(View.GONE);
                    break;
                //bottom arrow
                case 1:
                    infoBubbleArrow = findViewById(R.id.base_info_bubble_arrow_bottom);
                    infoBubbleArrow.setVisibility(View.VISIBLE);
                    findViewById(R.id.base_info_bubble_arrow_top).setVisibility(View.GONE);
                    break;
            }
        } else {
            findViewById(R.id.base_info_bubble_arrow_top).setVisibility(View.GONE);
            findViewById(R.id.base_info_bubble_arrow_bottom).setVisibility(View.GONE);
        }

        //TODO add more arrow positions if needed...currently only top and bottom

        if (swipeable) {
            this.setOnTouchListener(new SwipeDismissTouchListener(this, this, clickableBubble || isClickable()));
        } else if (clickableBubble || isClickable()) {
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnimationUtil.animateVisibilityWithFade(view, false, 30L);
                }
            });
        }

        // Layout changes inside the content container animate over 400 ms with a decelerating
        // curve and no stagger between children.
        LayoutTransition transition = new LayoutTransition();
        ((LinearLayout) findViewById(R.id.baseInfoBubble_container)).setLayoutTransition(transition);
        transition.setStagger(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.getStartDelay(LayoutTransition.CHANGE_APPEARING);
        transition.setDuration(400);
        transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new DecelerateInterpolator());
        transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new DecelerateInterpolator());
        setUpAnim(transition);

    }

    /**
     * Installs four animators on the transition and then clears three of them, so only the
     * CHANGE_APPEARING bounds animation stays active; appearing and disappearing children and
     * siblings shifting after a removal change without animation.
     */
    private void setUpAnim(LayoutTransition transition) {

        PropertyValuesHolder pvhLeft =
                PropertyValuesHolder.ofInt("left", 0, 1);
        PropertyValuesHolder pvhTop =
                PropertyValuesHolder.ofInt("top", 0, 1);
        PropertyValuesHolder pvhRight =
                PropertyValuesHolder.ofInt("right", 0, 1);
        PropertyValuesHolder pvhBottom =
                PropertyValuesHolder.ofInt("bottom", 0, 1);

        // Animates left, top, right and bottom together; LayoutTransition applies it to the child
        // whose bounds change, and the listener resets that child's scale to 1 when it ends.
        ObjectAnimator changeInAnimation = ObjectAnimator.ofPropertyValuesHolder(
                this, pvhLeft, pvhTop, pvhRight, pvhBottom);
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, changeInAnimation);
        changeInAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                View view = (View) ((ObjectAnimator) animator).getTarget();
                if (view != null) {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
            }
        });

        //animator used when removing item from layout
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(
                this, pvhLeft, pvhTop, pvhRight, pvhBottom);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, animator2);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                View view = (View) ((ObjectAnimator) animator).getTarget();
                if (view != null) {
                    view.setLeft(1);
                    view.setTop(1);
                    view.setRight(1);
                    view.setBottom(1);
                }
            }
        });


        // A null target is allowed because LayoutTransition sets the target to the appearing or
        // disappearing child.
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f);
        transition.setAnimator(LayoutTransition.APPEARING, animIn);
        animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                View view = (View) ((ObjectAnimator) animator).getTarget();
                if (view != null) {
                    view.setAlpha(1);
                }
            }
        });


        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f);
        transition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                View view = (View) ((ObjectAnimator) animator).getTarget();
                if (view != null) {
                    view.setAlpha(1);
                }
            }
        });


        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        transition.setAnimator(LayoutTransition.DISAPPEARING, null);
        transition.setAnimator(LayoutTransition.APPEARING, null);
    }

    /**
     * Redraws every part from the fields: arrow images and separators follow withBorderLine, and
     * title, body and icon follow their texts. The title, body and arrow views must exist in the
     * inflated layouts, while separators are optional. The icon and its description are replaced
     * only when non-blank, so otherwise the layout's own icon stays.
     */
    public final void setDataFromAttributes() {
        TsTextView title = findViewById(R.id.info_bubble_title);

        TsImageView iconView = findViewById(R.id.info_bubble_icon);
        ImageView arrowTop = (TsImageView) findViewById(R.id.base_info_bubble_arrow_top);
        ImageView arrowBottom = (TsImageView) findViewById(R.id.base_info_bubble_arrow_bottom);
        View separatorTop = findViewById(R.id.base_info_bubble_separator_top);
        View separatorBottom = findViewById(R.id.base_info_bubble_separator_bottom);
        if (withBorderLine) {
            arrowTop.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.bubble_arrow_top_border));
            arrowBottom.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.bubble_arrow_bottom_border));
            if (separatorTop != null) {
                separatorTop.setVisibility(VISIBLE);
            }
            if (separatorBottom != null) {
                separatorBottom.setVisibility(VISIBLE);
            }
        } else {
            arrowTop.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.bubble_arrow_top));
            arrowBottom.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.bubble_arrow_bottom));
            if (separatorTop != null) {
                separatorTop.setVisibility(GONE);
            }
            if (separatorBottom != null) {
                separatorBottom.setVisibility(GONE);
            }
        }

        // Titles that are blank after trimming hide the title view, and other titles show it.
        // The colour state list takes precedence over baseColor.
        if (titleText != null && titleText.trim().length() > 0) {
            title.setVisibility(VISIBLE);
            title.setText(titleText);
            title.setTextColor(baseColorState != null ? baseColorState.getDefaultColor() : baseColor);
        } else {
            title.setVisibility(GONE);
        }

        // A message of only whitespace hides the body view; for example "  " trims to length 0.
        if (messageText != null && messageText.toString().trim().length() > 0) {
            ((TsTextView) findViewById(R.id.info_bubble_body)).setText(messageText);
            findViewById(R.id.info_bubble_body).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.info_bubble_body).setVisibility(GONE);
        }

        if (drawableName != null && drawableName.trim().length() > 0) {
            // The icon is resolved by drawable name and tinted with the same colour as the title.
            Drawable iconDrawable = DrawableHelper.getDrawableByStringWithColor(
                    drawableName,
                    baseColorState != null ? baseColorState.getDefaultColor()
                            : baseColor
            );

            iconView.setImageDrawable(iconDrawable);
        }

        if (iconDesc != null && iconDesc.trim().length() > 0) {
            iconView.setContentDescription(iconDesc);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getValuesFromView();

        if (arrowX > 1) {
            setArrowToPositionX(arrowX);
        }

        if (overlayArrow) {
            setMinusMargin();
        }
    }

    private void getValuesFromView() {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        leftMargin = mlp.leftMargin;
        rightMargin = mlp.rightMargin;
        topMargin = mlp.topMargin;
        bottomMargin = mlp.bottomMargin;
    }

    /**
     * Centres the arrow on p while keeping it inside the bubble. Example with a 20 px arrow in a
     * 300 px bubble: p = 100 gives x = 90; p = 5 gives -5, clamped to 0; p = 295 gives 285, and
     * since 285 + 20 exceeds 300 the arrow is placed at 300 - 20 = 280.
     */
    private void setArrowToPositionX(int p) {
        // no arrow is shown when arrowPositionFromBubble is -1
        if (infoBubbleArrow == null) {
            return;
        }

        int w = infoBubbleArrow.getMeasuredWidth();
        p = p - w / 2;
        if (p < 0) {
            p = 0;
        }

        int bubbleWidth = getMeasuredWidth();
        int arrowPosition = bubbleWidth < p + w ? bubbleWidth - w : p;

        infoBubbleArrow.setX(arrowPosition);
    }

    /**
     * Picks layout params of the parent's type so the parent accepts them; an unknown parent type
     * or no parent falls back to LinearLayout params.
     */
    public final void setMinusMargin() {
        if (getParent() != null) {
            if (getParent() instanceof LinearLayout) {
                setLinearLayoutMargin();
            } else if (getParent() instanceof RelativeLayout) {
                setRelativeLayoutMargin();
            } else if (getParent() instanceof FrameLayout) {
                setFrameLayoutMargin();
            } else {
                setLinearLayoutMargin();
            }
        } else {
            setLinearLayoutMargin();
        }
    }

    /**
     * Full width and content height; the margin on the arrow's side becomes minus the arrow's
     * measured height while the other three keep the cached margins. For an arrow position
     * matching neither case all four margins are zero.
     */
    public final void setFrameLayoutMargin() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (arrowPositionFromBubble) {
            case 0:
                layoutParams.setMargins(leftMargin, 0 - infoBubbleArrow.getMeasuredHeight(), rightMargin, bottomMargin);
                break;
            case 1:
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0 - infoBubbleArrow.getMeasuredHeight());
                break;
        }
        this.setLayoutParams(layoutParams);
    }

    /**
     * Same margin rule as setFrameLayoutMargin, with params a RelativeLayout parent accepts.
     */
    public final void setRelativeLayoutMargin() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (arrowPositionFromBubble) {
            case 0:
                layoutParams.setMargins(leftMargin, 0 - infoBubbleArrow.getMeasuredHeight(), rightMargin, bottomMargin);
                break;
            case 1:
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0 - infoBubbleArrow.getMeasuredHeight());
                break;
        }
        this.setLayoutParams(layoutParams);
    }

    /**
     * Same margin rule as setFrameLayoutMargin, with params for a LinearLayout parent or the
     * fallback case.
     */
    public final void setLinearLayoutMargin() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (arrowPositionFromBubble) {
            case 0:
                layoutParams.setMargins(leftMargin, 0 - infoBubbleArrow.getMeasuredHeight(), rightMargin, bottomMargin);
                break;
            case 1:
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, 0 - infoBubbleArrow.getMeasuredHeight());
                break;
        }
        this.setLayoutParams(layoutParams);
    }

    /**
     * Fades and slides the bubble in over 300 ms relative to the view that triggered it; hiding
     * runs the same animation outward in 150 ms.
     */
    public void showingAnimation(View touchedFrom, AnimationUtil.ButtonBlockListener listener) {
        AnimationUtil.animateAlphaAndSlide(this, true, 300l, touchedFrom, listener);
    }

    public void hidingAnimation(View touchedFrom, AnimationUtil.ButtonBlockListener listener) {
        AnimationUtil.animateAlphaAndSlide(this, false, 150l, touchedFrom, listener);
    }

    public BaseViewModel getPresentationModel() {
        return presentationModel;
    }

    /**
     * Called when a swipe completes: sends an inline SWIPED_OUT event with attached view id 0 on
     * the InfoBubbleBus, then sets the view to GONE so it no longer takes space.
     */
    @Override
    public void onDismiss(View view, Object token) {

        InfoBubbleBus.getInstance().send(
                new InfoBubbleEvent.Builder()
                        .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.INLINE)
                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.SWIPED_OUT)
                        .attachedViewId(0)
                        .show(false)
                        .offCanvasBubble(false)
                        .build()
        );

        view.setVisibility(GONE);
    }

    /**
     * Instantiates the model by reflection through its public no-argument constructor; a class
     * that is missing or cannot be instantiated prints a stack trace and returns null, which sends
     * init down the unbound path.
     */
    public final BaseViewModel createModelByName(String name) {
        if (name != null && name.trim().length() > 0) {
            try {
                Class<?> clazz = Class.forName(name);
                return (BaseViewModel) clazz.newInstance();
            } catch (ClassNotFoundException cnf) {
                cnf.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Binders come from the application's shared BinderFactory, so the application context must be
     * the App class.
     */
    public final ViewBinder createViewBinder() {
        return getReusableBinderFactory().createViewBinder(getContext());
    }

    private BinderFactory getReusableBinderFactory() {
        return ((App) getContext().getApplicationContext()).getReusableBinderFactory();
    }

    /**
     * Lets owners stop the model while the view stays attached; onDetachedFromWindow deactivates
     * it again, so deactivate can run twice.
     */
    public void onDeactivate() {
        if (presentationModel != null) {
            presentationModel.deactivate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The model is deactivated before the superclass detach runs.
        if (presentationModel != null) {
            presentationModel.deactivate();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Registers the binding attribute names a model can use on this view, each a one-way property
     * from model to view.
     */
    public static class BaseInfoBubbleViewBinding implements ViewBinding<BaseInfoBubbleView> {

        @Override
        public void mapBindingAttributes(BindingAttributeMappings<BaseInfoBubbleView> mappings) {
            mappings.mapOneWayProperty(ArrowXPositionAttribute.class, "arrowXPosition");
            mappings.mapOneWayProperty(BubbleContentTextAttribute.class, "bubbleMessageText");
            mappings.mapOneWayProperty(BubbleContentTitleAttribute.class, "bubbleTitleText");
            mappings.mapOneWayProperty(BubbleVisibilityAttribute.class, "bubbleVisibility");
        }
    }

    /**
     * A new arrow position needs a layout pass, because onMeasure is where the arrow is moved.
     */
    public static class ArrowXPositionAttribute implements OneWayPropertyViewAttribute<BaseInfoBubbleView, Integer> {
        @Override
        public void updateView(BaseInfoBubbleView baseInfoBubbleView, Integer positionX) {
            baseInfoBubbleView.setArrowX(positionX);
            baseInfoBubbleView.requestLayout();
        }
    }

    /**
     * Each message update redraws the whole bubble through setDataFromAttributes.
     */
    public static class BubbleContentTextAttribute implements OneWayPropertyViewAttribute<BaseInfoBubbleView, CharSequence> {
        @Override
        public void updateView(BaseInfoBubbleView baseInfoBubbleView, CharSequence message) {
            baseInfoBubbleView.setMessageText(message);
            baseInfoBubbleView.setDataFromAttributes();
        }
    }

    public static class BubbleContentTitleAttribute implements OneWayPropertyViewAttribute<BaseInfoBubbleView, CharSequence> {
        @Override
        public void updateView(BaseInfoBubbleView baseInfoBubbleView, CharSequence title) {
            // A null title becomes an empty string, which hides the title view.
            baseInfoBubbleView.setTitleText((title == null) ? "" : title.toString());
            baseInfoBubbleView.setDataFromAttributes();
        }
    }

    public static class BubbleVisibilityAttribute implements OneWayPropertyViewAttribute<BaseInfoBubbleView, Integer> {
        @Override
        public void updateView(BaseInfoBubbleView baseInfoBubbleView, Integer visibility) {
            // The Integer is passed straight to setVisibility, so the model must supply
            // View.VISIBLE, INVISIBLE or GONE.
            baseInfoBubbleView.setVisibility(visibility);
        }
    }

}
