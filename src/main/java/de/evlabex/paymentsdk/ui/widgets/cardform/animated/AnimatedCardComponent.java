/*
 * Renders a payment card as a front and a back face inside one wrapper, mirrors form input onto
 * the card's labels and reports taps and swipes to a CardPresenter. Construction inflates the
 * layout, looks up the child views, sizes the card once after its first layout pass and wires
 * click, swipe and text-size listeners. The presenter must be assigned before any label click or
 * swipe arrives, because those callbacks call it directly. The flip methods pick a direction from
 * which face is visible and reuse one FlipAnimation on the wrapper, while the update methods show
 * either the entered text or a hint.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.ui.HorizontalSwipeListener;
import de.evlabex.paymentsdk.helpers.ui.TextSizeChangedListener;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.ui.presenter.CardPresenter;
import de.evlabex.paymentsdk.ui.widgets.FlipAnimation;

/**
 * Card widget with one view for the front side of the card and one for the back side. It takes care of flipping
 *   between them and of updating the components inside the card, i.e. card number, holder name, expiry date etc.
 */

@SuppressWarnings({"ResultOfMethodCallIgnored", "FieldCanBeLocal"})
public class AnimatedCardComponent extends RelativeLayout {

    // Placeholders get the same text as the labels with spaces replaced by "0", and their text
    // size changes are copied onto the matching labels.
    public FixedLineTextView cardNumberPlaceholder, cardHolderPlaceholder;
    public TextView cardNumberLabel, cardHolderLabel, expDateLabel;
    public ImageView cardTypeIcon;
    public TextView securityCodeLabel;
    public FlipAnimation flipAnimation;
    public CardPresenter presenter;

    public View cardFront, cardBack, chip;

    // Cast from the faces' backgrounds in findViews, so any other background type there throws
    // ClassCastException.
    public TransitionDrawable frontBackground, backBackground;
    public View cardsOverlay, cardsWrapper;

    // Loaded once from string resources and shown whenever the matching input is empty.
    public String cardNumberHint;
    public String cardholderHint;
    public String expDateHint;

    public AnimatedCardComponent(Context context) {
        super(context);
        initialize(null);
    }

    public AnimatedCardComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public AnimatedCardComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimatedCardComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs);
    }

    // Only this constructor sets presenter; the others leave it null until the public field is
    // assigned.
    public AnimatedCardComponent(Context context, CardPresenter presenter) {
        super(context);
        this.presenter = presenter;
        initialize(null);
    }

    // Order matters: the layout must be inflated before findViews, and the views must be found
    // before the hint, listeners and animation setup dereference them.
    private void initialize(AttributeSet attrs) {
        inflate(getContext(), R.layout.paymentsdk_v_card_animated, this);
        findViews();
        // One instance serves every flip; setViews retargets it before each start.
        flipAnimation = new FlipAnimation(700, true);
        OvershootInterpolator interpolator = new OvershootInterpolator(0.5f);
        flipAnimation.setInterpolator(interpolator);

        cardNumberHint = getResources().getString(R.string.paymentsdk_card_number_hint);
        cardholderHint = getResources().getString(R.string.paymentsdk_cardholder);
        // Month and year strings joined by a slash.
        expDateHint = getResources().getString(R.string.paymentsdk_date_mm) + "/" + getResources().getString(R.string.paymentsdk_date_yy);

        expDateLabel.setText(expDateHint);

        setUpClickListeners();
        initSwipeDetector();
        bindTextSizeListeners();
    }

    // Keeps each label's size equal to its placeholder's, so the visible text follows whatever
    // size the placeholder settles on.
    private void bindTextSizeListeners() {
        cardNumberPlaceholder.setTextSizeChangedListener(new TextSizeChangedListener() {
            @Override
            public void onTextSizeChanged(float size) {
                // Pixel units apply the reported size as-is, without density scaling.
                cardNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });

        cardHolderPlaceholder.setTextSizeChangedListener(new TextSizeChangedListener() {
            @Override
            public void onTextSizeChanged(float size) {
                cardHolderLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
    }

    private void findViews() {
        cardsWrapper = findViewById(R.id.paymentsdk_v_cards_wrapper);
        cardsOverlay = findViewById(R.id.paymentsdk_v_cards_overlay);
        cardFront = findViewById(R.id.paymentsdk_v_card_front);
        cardBack = findViewById(R.id.paymentsdk_v_card_back);
        cardNumberPlaceholder = findViewById(R.id.paymentsdk_card_number_placeholder_anim);
        cardHolderPlaceholder = findViewById(R.id.paymentsdk_card_holder_placeholder_anim);
        cardNumberLabel = findViewById(R.id.paymentsdk_card_number_anim);
        cardHolderLabel = findViewById(R.id.paymentsdk_card_holder_anim);
        expDateLabel = findViewById(R.id.paymentsdk_exp_date_anim);
        securityCodeLabel = findViewById(R.id.paymentsdk_sec_code_anim);

        cardTypeIcon = findViewById(R.id.paymentsdk_cc_form_icon_anim);
        chip = findViewById(R.id.paymentsdk_chip);

        frontBackground = (TransitionDrawable) cardFront.getBackground();
        backBackground = (TransitionDrawable) cardBack.getBackground();
        // resizeCard and animateOnLayout only register listeners; their work runs after the first
        // layout.
        resizeCard();
        // The unknown type clears the icon image.
        updateCardTypeIcon(CardType.UNKNOWN.getIconId());
        animateOnLayout(findViewById(R.id.paymentsdk_card_swipe_icon));
    }

    @SuppressWarnings("deprecation")
    private void animateOnLayout(final View view) {

        //We use a swipe to the left animation
        ViewTreeObserver treeObserver = view.getViewTreeObserver();
        // The listener removes itself on its first call, so the hint animation plays only once.
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                //Run only once, after the first layout pass
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // With a single value the animator starts from the current translationX; the view
                // slides 50dp left over 1s, then fades out over 0.5s, 1.5s in total because
                // playSequentially chains them.
                ObjectAnimator transformX = ObjectAnimator.ofFloat(view, "translationX", UIHelper.convertDpToPixels(-50f, getContext()));
                transformX.setDuration(1000);

                ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
                alpha.setDuration(500);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(transformX, alpha);
                animatorSet.start();
            }
        });
    }

    private void resizeCard() {
        ViewTreeObserver treeObserver = cardsWrapper.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                //Limit the card width and derive the height and the chip size from it
                cardsWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Read inside the layout callback, since before layout getWidth returns 0.
                int desiredWidth = cardsWrapper.getWidth();
                int maxCardWidth = (int) UIHelper.convertDpToPixels(350f, getContext());
                // Caps the card at 350dp: at density 3 the limit is 1050px, so a 1080px wrapper is
                // narrowed to 1050.
                if (desiredWidth > maxCardWidth) {
                    cardsWrapper.getLayoutParams().width = maxCardWidth;
                    desiredWidth = maxCardWidth;
                }

                // Fixed aspect ratio: a 1050px width gives a 651px height.
                int desiredHeight = (int) (0.62f * ((float) desiredWidth));

                cardsWrapper.getLayoutParams().height = desiredHeight;

                float chipWidthRatio;
                float chipHeightRatio;
                float chipMarginLeftRatio;
                float chipMarginTopRatio;
                // The threshold is compared against pixels, not dp.
                if (desiredWidth > 300) {
                    chipWidthRatio = 0.18f;
                    chipHeightRatio = 0.20f;
                    chipMarginLeftRatio = 0.462963f;
                    chipMarginTopRatio = 0.555f;
                } else {
                    chipWidthRatio = 0.15f;
                    chipHeightRatio = 0.18f;
                    chipMarginLeftRatio = 0.402963f;
                    chipMarginTopRatio = 0.505f;
                }

                // Chip size comes from the card, but its margins come from the chip's own size:
                // for 1050x651 the chip is 189x130, the left margin 87 (0.462963*189) and the top
                // margin 72 (0.555*130).
                chip.getLayoutParams().width = (int) (chipWidthRatio * desiredWidth);
                chip.getLayoutParams().height = (int) (chipHeightRatio * desiredHeight);
                ((ViewGroup.MarginLayoutParams) chip.getLayoutParams()).setMargins((int) (chipMarginLeftRatio * chip.getLayoutParams().width), (int) (chipMarginTopRatio * chip.getLayoutParams().height), 0, 0);
                // The layout params were mutated in place, so a layout request is needed for them
                // to take effect.
                chip.requestLayout();

                // Recorded only after the card has been sized, so the baseline reflects the final
                // layout.
                cardNumberPlaceholder.setOriginalTextSize(cardNumberPlaceholder.getTextSize());
            }
        });
    }

    // Touches land on the overlay: swipes go to the presenter, and taps are hit-tested against the
    // front labels.
    private void initSwipeDetector() {
        HorizontalSwipeDetector swipeDetector;
        HorizontalSwipeListener swipeDetectorListener = new HorizontalSwipeListener() {
            @Override
            public void onHorizontalSwipe() {
                presenter.animateCard();
            }

            @Override
            public boolean handleClickEvent(int xPosition, int yPosition) {
                // Taps are forwarded only while the front is showing.
                if (!isFrontHidden()) {
                    Rect cardNumberLabelBounds = new Rect();
                    Rect cardHolderLabelBounds = new Rect();
                    Rect expDateLabelBounds = new Rect();

                    // getHitRect gives each label's bounds in its parent's coordinates; the first
                    // rectangle containing the point wins.
                    cardNumberLabel.getHitRect(cardNumberLabelBounds);
                    cardHolderLabel.getHitRect(cardHolderLabelBounds);
                    expDateLabel.getHitRect(expDateLabelBounds);

                    TextView labelToPerformClick = null;
                    if (cardNumberLabelBounds.contains(xPosition, yPosition)) {
                        labelToPerformClick = cardNumberLabel;
                    } else if (cardHolderLabelBounds.contains(xPosition, yPosition)) {
                        labelToPerformClick = cardHolderLabel;
                    } else if (expDateLabelBounds.contains(xPosition, yPosition)) {
                        labelToPerformClick = expDateLabel;
                    }
                    if (labelToPerformClick != null) {
                        labelToPerformClick.performClick();
                        return true;
                    }
                }
                // Also reached when the back is showing or no label contains the point.
                return false;
            }
        };

        swipeDetector = new HorizontalSwipeDetector(swipeDetectorListener, getResources().getDisplayMetrics().density);
        cardsOverlay.setOnTouchListener(swipeDetector);
    }

    // Each label click is forwarded to the presenter, so presenter must be non-null by the time a
    // label is clicked.
    private void setUpClickListeners() {
        cardNumberLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cardNumberLabelClicked();
            }
        });
        expDateLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.expDateLabelClicked();
            }
        });
        cardHolderLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cardHolderLabelClicked();
            }
        });
    }

    // Used by hideFields so that hidden labels stop reporting clicks.
    private void clearClickListeners() {
        cardNumberLabel.setOnClickListener(null);
        expDateLabel.setOnClickListener(null);
        cardHolderLabel.setOnClickListener(null);
    }

    // INVISIBLE and GONE both count as hidden.
    private boolean isFrontHidden() {
        return cardFront.getVisibility() != View.VISIBLE;
    }

    private boolean isBackHidden() {
        return cardBack.getVisibility() != View.VISIBLE;
    }

    private boolean isFrontHiddenForFlip() {
        return isFrontHidden();
    }

    // Back hidden: flips front to back and reports the security code as selected; otherwise flips
    // back and reports the card number. The presenter is notified as the animation starts, not
    // when it ends.
    public void animateCard() {
        if (isBackHidden()) {
            flipAnimation.setViews(cardFront, cardBack);
            cardsWrapper.startAnimation(flipAnimation);
            presenter.securityCodeFieldSelected();
        } else {
            flipAnimation.setViews(cardBack, cardFront);
            cardsWrapper.startAnimation(flipAnimation);
            presenter.cardNumberFieldSelected();
        }
    }

    // One-way flip with no presenter callback; a no-op if the back is already visible, so repeated
    // calls are harmless.
    public void animateCardBack() {
        if (isBackHidden()) {
            flipAnimation.setViews(cardFront, cardBack);
            cardsWrapper.startAnimation(flipAnimation);
        }
    }

    // Mirror of animateCardBack: does nothing unless the front is hidden.
    public void animateCardFront() {
        if (isFrontHiddenForFlip()) {
            flipAnimation.setViews(cardBack, cardFront);
            cardsWrapper.startAnimation(flipAnimation);
        }
    }

    /**
     * Appends "/" to the expiry date label, or inserts "/" after its first two characters.
     *
     * @param append true to append the slash at the end, false to insert it after the first two characters.
     */
    public void appendSlashToExpDate(boolean append) {
        // The insert branch needs at least two characters, or subSequence throws
        // IndexOutOfBoundsException; "1225" becomes "12/25".
        if (append) {
            expDateLabel.append("/");
        } else {
            final String text = expDateLabel.getText().subSequence(0, 2) + "/" + expDateLabel.getText().subSequence(2, expDateLabel.length());
            expDateLabel.setText(text);
        }
    }

    // The card number label stays visible and clickable; only the other fields and the year label
    // are hidden.
    public void hideFields() {
        clearClickListeners();
        cardHolderLabel.setVisibility(View.GONE);
        expDateLabel.setVisibility(View.GONE);
        cardTypeIcon.setVisibility(View.GONE);
        findViewById(R.id.paymentsdk_card_year_label).setVisibility(View.GONE);
    }

    public void showMaskedCardNumber(String maskedCardNumber) {
        cardNumberLabel.setText(maskedCardNumber);
    }

    /**
     * Animate the card's color when in-focus
     * @param highlighted The boolean flag to indicate selection/de-selection of the field
     */
    public void updateBackgroundImage(boolean highlighted) {
        if (highlighted) {
            // The drawable's level acts as a highlight flag, so repeated calls neither restart nor
            // double-reverse the transition.
            if (frontBackground.getLevel() == 0) {
                //set level to 1 for transition from 1st to 2nd layer drawable
                frontBackground.setLevel(1);
                frontBackground.startTransition(200);
                // Zero duration switches the back face instantly, so it already matches when the
                // card flips.
                backBackground.startTransition(0);
            }
        } else {
            // Reverses only if the card was previously highlighted.
            if (frontBackground.getLevel() == 1) {
                frontBackground.setLevel(0);
                frontBackground.reverseTransition(200);
                backBackground.reverseTransition(0);
            }
        }
    }

    // Empty text falls back to the hint; null throws NullPointerException at length().
    public void updateCardHolderLabel(String text) {
        if (text.length() == 0) {
            cardHolderLabel.setText(cardholderHint);
            // The placeholder contains no spaces to wrap at: "AB CD" becomes "AB0CD".
            cardHolderPlaceholder.setText(cardholderHint.replaceAll(" ", "0"));
        } else {
            cardHolderLabel.setText(text);
            cardHolderPlaceholder.setText(text.replaceAll(" ", "0"));
        }
    }

    public void updateCardNumberLabel(String text) {
        if (text.length() == 0) {
            cardNumberLabel.setText(cardNumberHint);
            // Same substitution as the holder field: "1234 5678" becomes "123405678".
            cardNumberPlaceholder.setText(cardNumberHint.replaceAll(" ", "0"));
        } else {
            cardNumberLabel.setText(text);
            cardNumberPlaceholder.setText(text.replaceAll(" ", "0"));
        }
    }

    public void updateCardTypeIcon(int resId) {
        // The unknown-card resource clears the image (resource 0) and sets tag 0; any other id is
        // also stored as the tag so it can be read back.
        if (resId == R.drawable.paymentsdk_ic_unknown_card) {
            cardTypeIcon.setImageResource(0);
            cardTypeIcon.setTag(0);
        } else {
            cardTypeIcon.setImageResource(resId);
            cardTypeIcon.setTag(resId);
        }
    }

    public void updateExpDateLabel(String text) {
        // Empty input shows the expiry hint.
        if (text.length() == 0) {
            expDateLabel.setText(expDateHint);
        } else {
            expDateLabel.setText(text);
        }
    }

    public void updateSecurityCodeLabel(String text) {
        // Unlike the other fields, empty input leaves the label blank instead of showing a hint.
        if (text.length() == 0)
            securityCodeLabel.setText("");
        else
            securityCodeLabel.setText(text);
    }
}
