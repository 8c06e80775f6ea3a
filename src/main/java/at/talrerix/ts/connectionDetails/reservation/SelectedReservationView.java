/*
 * Shows a chosen reservation or night-train extra together with first-class, bike-bay and
 * business-class extras, and lets the user deselect the reservation, step through its
 * accommodation categories and pick preferences. resetExtrasData is the entry point: it stores an
 * ExtraSelectionStateHolder, looks up each extra by type and redraws each section.
 * setCurrentSelection, setListener and setButtonCallback supply the Selection, change listener and
 * click callback that later steps rely on. The holder keeps state across redraws: the visible
 * two-tab window, the selected tab and whether the dropdown is expanded. Tab clicks change the
 * categories' selected flags, move the ViewPager fed by MyPageAdapter, write the change into the
 * Selection through SelectionHelper and notify the listener.
 */
package at.talrerix.ts.connectionDetails.reservation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.interfaces.ButtonCallback;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.interfaces.SelectedReservationViewCommunicator;
import at.talrerix.ts.model.ExtraHelper;
import at.talrerix.ts.model.SelectionHelper;
import at.talrerix.ts.utils.AndroidUtilKt;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.NoteTextsByTypeGetter;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.DeviceTicketViewPager;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compound view that acts as its own click handler and as the SelectedReservationViewCommunicator
 * given to its page adapter. Its public fields are filled by setViews and resetExtrasData.
 */
public class SelectedReservationView extends LinearLayout implements View.OnClickListener, SelectedReservationViewCommunicator {
    public static final String TAG = SelectedReservationView.class.getSimpleName();

    /**
     * Checkbox images are static, so every instance and MyPageAdapter share the same Drawable
     * objects, loaded once when the class is initialized.
     */
    public static final Drawable checkboxEnabledNotSelected = DeprecationUtil.getDrawable(R.drawable.checkbox_deselected);
    public static final Drawable checkboxEnabledSelected = DeprecationUtil.getDrawable(R.drawable.checkbox_enabled_selected);
    public static final Drawable checkboxNightTrainSelected = DeprecationUtil.getDrawable(R.drawable.checkbox_night_train_selected);
    public static final Drawable checkboxDisabledSelected = DeprecationUtil.getDrawable(R.drawable.checkbox_selected_disabled);

    /**
     * Read from the nightTrainLayout XML attribute. It picks the NIGHT_TRAIN extra instead of
     * RESERVATION, takes the price from the selected category, stops a title click from
     * deselecting, and routes resetSelection to the night-train helper.
     */
    public boolean nightTrainLalyout;

    public Selection selection;

    public View topLayout;
    public View bottomLayout;

    /**
     * Holds only the animator created last by animateHeight. A title click cancels it so its end
     * handling runs at once.
     */
    public ValueAnimator heightAnimator;

    public DeviceTicketViewPager tsViewPager;

    public TextView dropdownBtn;
    public View dropdownSeparator;

    public ImageView chooserIcon;
    public TextView chooserTitle;
    public TextView chooserDesc;
    public TextView chooserPrice;
    public TextView chooserFollowUp;

    public View tabHolder;
    public TextView tabOne;
    public TextView tabTwo;
    public View prevCategoryBtn;
    public View nextCategoryBtn;

    public View tabOneSelector;
    public View tabTwoSelector;

    public MyPageAdapter myPageAdapter;

    /**
     * The extra drawn in the top section. It is null until resetExtrasData finds an extra of the
     * matching type.
     */
    public Extra reservationExtra;

    public View separatorOne;
    public View separatorTwo;
    public View separatorThree;
    public View separatorFour;

    public View firstClassLayout;
    public TextView firstClassTitle;
    public TextView firstClassMessage;

    public Extra firstClassExtra;

    public View bikeBayLayout;
    public TextView bikeBayTitle;
    public TextView bikeBayMessage;
    public TextView bikeBayPrice;

    public Extra bikeBayExtra;

    public View businessClassLayout;
    public TextView businessClassTitle;
    public TextView businessClassMessage;
    public TextView businessClassPrice;

    public Extra businessClassExtra;

    public final Drawable arrowDown = DeprecationUtil.getDrawable(R.drawable.ic_arrow_expand_down);
    public final Drawable arrowUp = DeprecationUtil.getDrawable(R.drawable.ic_arrow_collapse_up);

    /**
     * Static, so the flag is shared by all instances. showSelectedTab sets it after stripping the
     * pager's views for a category without preferences, and the next call rebuilds the pages and
     * resets it.
     */
    public static boolean adapterCleared = false;

    public ButtonCallback buttonCallback;

    /**
     * Set only by resetExtrasData and may be null. Click handlers for tabs and category arrows,
     * and most reset methods, read it without a null check, so resetExtrasData must run with a
     * non-null holder before those paths are used.
     */
    public ExtraSelectionStateHolder extraSelectionStateHolder;

    public JourneyPreviewSelectionChangeListener listener;

    public SelectedReservationView(Context context) {
        super(context);
        init(null);
    }

    public SelectedReservationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SelectedReservationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * The order matters. The layout is inflated before views are looked up, and attributes are
     * read before setDefaultValues uses the night-train flag. The adapter is created before
     * setDefaultValues attaches it to the pager.
     */
    public final void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.selected_reservation_chooser, this);

        getDataFromAttributes(attrs);

        myPageAdapter = new MyPageAdapter(getContext(), this);

        setViews();
        setListeners();
        setDefaultValues();
    }

    /**
     * Reads the nightTrainLayout attribute as the night train flag, defaulting to false when the
     * attribute is absent or attrs is null.
     */
    public final void getDataFromAttributes(AttributeSet attributeSet) {
        final TypedArray a = getContext().obtainStyledAttributes(attributeSet, at.talrerix.ts.R.styleable.SelectedReservationView, 0, 0);
        nightTrainLalyout = a.getBoolean(at.talrerix.ts.R.styleable.SelectedReservationView_nightTrainLayout, false);

        // TypedArray instances must be recycled once read so the framework can reuse them.
        a.recycle();
    }

    /**
     * Runs during construction, while extraSelectionStateHolder is still null.
     * setBottomLayoutVisible therefore only hides the bottom area here and leaves the dropdown
     * button unchanged.
     */
    public final void setDefaultValues() {
        if (nightTrainLalyout) {
            chooserIcon.setImageDrawable(checkboxNightTrainSelected);
        }

        setBottomLayoutVisible(false);
        tsViewPager.setAdapter(myPageAdapter);
    }

    public final void setViews() {
        topLayout = findViewById(R.id.reservation_chooser_top_layout_holder);
        bottomLayout = findViewById(R.id.reservation_chooser_bottom_layout_holder);
        tsViewPager = (DeviceTicketViewPager) findViewById(R.id.reservation_chooser_pager);

        dropdownBtn = (TextView) findViewById(R.id.reservation_chooser_category_dropdown_btn);
        dropdownSeparator = findViewById(R.id.reservation_chooser_category_dropdown_separator);

        chooserIcon = (ImageView) findViewById(R.id.reservation_chooser_icon);
        chooserTitle = (TextView) findViewById(R.id.reservation_chooser_title);
        chooserDesc = (TextView) findViewById(R.id.reservation_chooser_description);
        chooserPrice = (TextView) findViewById(R.id.reservation_chooser_price);
        chooserFollowUp = (TextView) findViewById(R.id.reservation_chooser_follow_up);

        tabHolder = findViewById(R.id.reservation_chooser_tab_holder);
        tabOne = (TextView) findViewById(R.id.reservation_chooser_category_btn_one);
        tabTwo = (TextView) findViewById(R.id.reservation_chooser_category_btn_two);
        prevCategoryBtn = findViewById(R.id.reservation_chooser_prev_category);
        nextCategoryBtn = findViewById(R.id.reservation_chooser_next_category);

        tabOneSelector = findViewById(R.id.reservation_chooser_category_btn_one_selected);
        tabTwoSelector = findViewById(R.id.reservation_chooser_category_btn_two_selected);

        separatorOne = findViewById(R.id.reservation_chooser_separator_one);
        separatorTwo = findViewById(R.id.reservation_chooser_separator_two);
        separatorThree = findViewById(R.id.reservation_chooser_separator_three);
        separatorFour = findViewById(R.id.reservation_chooser_separator_four);

        firstClassLayout = findViewById(R.id.reservation_chooser_first_class_holder);
        firstClassTitle = (TextView) findViewById(R.id.reservation_chooser_first_class_title);
        firstClassMessage = (TextView) findViewById(R.id.reservation_chooser_first_class_message);

        bikeBayLayout = findViewById(R.id.reservation_chooser_bike_bay_holder);
        bikeBayTitle = (TextView) findViewById(R.id.reservation_chooser_bike_bay_title);
        bikeBayMessage = (TextView) findViewById(R.id.reservation_chooser_bike_bay_message);
        bikeBayPrice = (TextView) findViewById(R.id.reservation_chooser_bike_bay_price);

        businessClassLayout = findViewById(R.id.reservation_chooser_business_class_holder);
        businessClassPrice = (TextView) findViewById(R.id.reservation_chooser_business_class_price);
        businessClassTitle = (TextView) findViewById(R.id.reservation_chooser_business_class_title);
        businessClassMessage = (TextView) findViewById(R.id.reservation_chooser_business_class_message);
    }

    public final void setListeners() {
        dropdownBtn.setOnClickListener(this);

        prevCategoryBtn.setOnClickListener(this);
        nextCategoryBtn.setOnClickListener(this);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
    }

    /**
     * Also records the expanded state in the holder, even when collapsing, and makes the dropdown
     * button clickable with an up or down arrow only when a reservation or night-train extra has
     * something to expand. If several such extras are in the list, the last one processed decides
     * the button's state.
     */
    private void setBottomLayoutVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (extraSelectionStateHolder != null) {
            extraSelectionStateHolder.setReservationExpanded(visible);

            for (Extra extra : extraSelectionStateHolder.getExtraList()) {
                if (extra.getExtraType() == Extra.ExtraTypes.RESERVATION || extra.getExtraType() == Extra.ExtraTypes.NIGHT_TRAIN) {
                    // the dropdown is only expandable if there is something to show in it
                    if (extra.getAccommodationCategories().size() >= 1 && (extra.getAccommodationCategories().size() != 1 || !Utils.isNullOrEmpty(extra.getAccommodationCategories().get(0).getPreferences()))) {
                        dropdownBtn.setOnClickListener(this);
                        dropdownBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_click_bg));
                        dropdownBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, visible ? arrowUp : arrowDown, null);
                    } else {
                        dropdownBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        dropdownBtn.setOnClickListener(null);
                        dropdownBtn.setBackground(null);
                    }
                }
            }
        }
    }

    /**
     * Animates each view's height between its measured height and 1 pixel over 400 ms, all in
     * parallel. collapse=true shrinks and false grows. Each view is made visible first so it can
     * be measured, and the parent must already be measured because its width bounds the
     * measurement.
     */
    public final void animateHeight(final boolean collapse, final View... views) {

        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();

        for (final View view : views) {

            int leftMargin = 0;
            int rightMargin = 0;
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                leftMargin = marginLayoutParams.leftMargin;
                rightMargin = marginLayoutParams.rightMargin;
            }

            view.setVisibility(View.VISIBLE);
            // Measures against the parent's width minus the view's horizontal margins, so the
            // height matches the width the view will actually get.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getMeasuredWidth() - leftMargin - rightMargin, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST));
            int height = view.getMeasuredHeight();

            // Example: a measured height of 240 animates 240→1 when collapsing and 1→240 when
            // expanding. The field is overwritten per view, so only the last view's animator stays
            // reachable.
            heightAnimator = ValueAnimator.ofInt(collapse ? height : 1, collapse ? 1 : height);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    layoutParams.height = value;
                    view.setLayoutParams(layoutParams);
                    view.invalidate();
                }
            });

            // Both end and cancel restore WRAP_CONTENT and apply the final visibility.
            // setBottomLayoutVisible(!collapse) is where the holder's expanded flag actually
            // flips, which the next dropdown click reads.
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                    view.invalidate();
                    setBottomLayoutVisible(!collapse);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                    view.invalidate();
                    setBottomLayoutVisible(!collapse);

                }
            });

            animatorList.add(heightAnimator);
        }

        // The duration set on the AnimatorSet applies to every child animator.
        animatorSet.setDuration(400);
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Returns the first extra in the holder's list whose type matches. It returns null when the
     * list is null or empty, or when no extra matches. The holder itself must be non-null.
     */
    public final Extra getExtraByType(Extra.ExtraTypes extraType) {

        if (Utils.isNullOrEmpty(extraSelectionStateHolder.getExtraList())) {
            return null;
        }

        Extra extra;

        for (Iterator<Extra> it = extraSelectionStateHolder.getExtraList().iterator(); it.hasNext(); ) {
            extra = it.next();

            if (extra.getExtraType() == extraType) {
                return extra;
            }
        }

        return null;
    }

    /**
     * Must be called before resetExtrasData, because resetReservation passes this Selection to
     * needToShowSurcharge, and the click handlers and resetSelection edit it.
     */
    public void setCurrentSelection(Selection selection) {
        this.selection = selection;
    }

    /**
     * A null holder is stored but returns early, so the extra fields keep their previous values
     * and nothing is redrawn. Otherwise each section is redrawn from freshly looked-up extras,
     * separators follow each extra's selected flag, and in night-train mode the selection is
     * pushed back to the listener at once.
     */
    public void resetExtrasData(ExtraSelectionStateHolder extraSelectionStateHolder) {
        this.extraSelectionStateHolder = extraSelectionStateHolder;

        if (extraSelectionStateHolder == null) {
            return;
        }

        if (nightTrainLalyout) {
            reservationExtra = getExtraByType(Extra.ExtraTypes.NIGHT_TRAIN);
        } else {
            reservationExtra = getExtraByType(Extra.ExtraTypes.RESERVATION);
        }

        firstClassExtra = getExtraByType(Extra.ExtraTypes.FIRST_CLASS);
        bikeBayExtra = getExtraByType(Extra.ExtraTypes.BIKE_BAY);
        businessClassExtra = getExtraByType(Extra.ExtraTypes.BUSINESS_CLASS);

        resetReservation(selection);
        resetFirstClass();
        resetBikeBay();
        resetBusinessClassExtra();

        // Separators follow isSelected for all four extras, even though first class and bike bay
        // are drawn whenever they exist.
        final boolean hasReservationData = reservationExtra != null && reservationExtra.isSelected();
        boolean hasFirstClassData = firstClassExtra != null && firstClassExtra.isSelected();
        boolean hasBusinessClassData = businessClassExtra != null && businessClassExtra.isSelected();
        boolean hasBikeBayData = bikeBayExtra != null && bikeBayExtra.isSelected();

        resetSeparators(hasReservationData, hasFirstClassData, hasBusinessClassData, hasBikeBayData);

        if (nightTrainLalyout) {
            resetSelection();
        }
    }

    /**
     * Each separator is tied to one extra: one to bike bay, two to first class, three to business
     * class and four to the reservation. The flag is mapped to a visibility, with GONE as the
     * alternative.
     */
    public final void resetSeparators(final boolean hasReservationData, boolean hasFirstClassData, boolean hasBusinessClassData, boolean hasBikeBayData) {

        separatorOne.setVisibility(AndroidUtilKt.mapToVisibility(hasBikeBayData, View.GONE));
        separatorTwo.setVisibility(AndroidUtilKt.mapToVisibility(hasFirstClassData, View.GONE));
        separatorThree.setVisibility(AndroidUtilKt.mapToVisibility(hasBusinessClassData, View.GONE));
        separatorFour.setVisibility(AndroidUtilKt.mapToVisibility(hasReservationData, View.GONE));
    }

    /**
     * The top section appears only for a present and selected reservation extra. A disabled extra
     * gets the disabled checkbox and unclickable title and description, so it cannot be deselected
     * there.
     */
    public final void resetReservation(Selection selection) {
        if ((reservationExtra != null && reservationExtra.isSelected())) {
            topLayout.setVisibility(View.VISIBLE);

            if (reservationExtra.isDisabled()) {
                chooserTitle.setOnClickListener(null);
                chooserDesc.setOnClickListener(null);
                chooserIcon.setImageDrawable(checkboxDisabledSelected);
            } else {
                chooserTitle.setOnClickListener(this);
                chooserDesc.setOnClickListener(this);
                chooserIcon.setImageDrawable(nightTrainLalyout ? checkboxNightTrainSelected : checkboxEnabledSelected);
            }

            chooserTitle.setText(reservationExtra.getTitle().getValue());
            chooserDesc.setText(NoteTextsByTypeGetter.getNotesTextsByType(reservationExtra.getNotes(), Offers.Note.NoteType.SELECTED, Offers.Note.NoteType.DEFAULT));

            tsViewPager.setVisibility(View.VISIBLE);

            final Extra.ExtraPrice extraPrice;

            L.debug(TAG, "resetReservation", "RESET RESERVATION DATA");

            if (!Utils.isNullOrEmpty(reservationExtra.getAccommodationCategories())) {

                // Tabs are drawn before the selected tab is written to the holder.
                // resetDropdownText runs after that write, because it reads getSelectedTab.
                resetTabsAndSelectors();

                // The adapter gets its own list holding the same category objects. Selection flags
                // changed through the pages reach reservationExtra, while clear() on the adapter
                // leaves the extra's list intact.
                myPageAdapter.resetData(new ArrayList<>(reservationExtra.getAccommodationCategories()));
                // Restores the expanded or collapsed state kept in the holder across redraws.
                setBottomLayoutVisible(extraSelectionStateHolder.isReservationExpanded());

                int selectedCategoryPosition = getSelectedCategoryPosition(reservationExtra);
                tsViewPager.setCurrentItem(selectedCategoryPosition);
                extraSelectionStateHolder.setSelectedTab(selectedCategoryPosition);

                resetDropdownText();

                dropdownBtn.setVisibility(View.VISIBLE);
                dropdownSeparator.setVisibility(View.VISIBLE);
            } else {
                myPageAdapter.clear();
                setBottomLayoutVisible(false);

                dropdownBtn.setVisibility(View.GONE);
                dropdownSeparator.setVisibility(View.GONE);
            }

            // Night train prices come from the selected category. The regular reservation, and a
            // night train extra without categories, use the extra's own price.
            if (nightTrainLalyout && !Utils.isNullOrEmpty(reservationExtra.getAccommodationCategories())) {
                extraPrice = getSelectedCategory(reservationExtra).getPrice();
            } else {
                extraPrice = reservationExtra.getPrice();
            }

            // Example: surcharge 12 and followUp 8. When needToShowSurcharge is false the price
            // shows 8 and the second line shows 12. When it is true, or followUp is null, the
            // price shows 12.
            if (extraPrice != null) {
                double surcharge;

                if (needToShowSurcharge(reservationExtra, false, selection) || extraPrice.getFollowUp() == null) {
                    surcharge = extraPrice.getSurcharge();
                } else {
                    surcharge = extraPrice.getFollowUp();
                }

                chooserPrice.setText(TextUtils.getDoubleInEuroFormat(surcharge));
                chooserPrice.setVisibility(View.VISIBLE);

                // Savings always come from the extra's own price, even in night-train mode where
                // the main price came from the category. Example: surcharge 10 and saving 3 give a
                // second line of 13.
                Double priceSavings = reservationExtra.getPrice() != null ? reservationExtra.getPrice().getSaving() : null;
                if (priceSavings != null && priceSavings > 0) {
                    chooserFollowUp.setText(TextUtils.getDoubleInEuroFormat(surcharge + priceSavings));
                    chooserFollowUp.setVisibility(View.VISIBLE);
                } else if (!needToShowSurcharge(reservationExtra, false, selection) && extraPrice.getFollowUp() != null) {
                    chooserFollowUp.setText(TextUtils.getDoubleInEuroFormat(extraPrice.getSurcharge()));
                    chooserFollowUp.setVisibility(View.VISIBLE);
                } else {
                    chooserFollowUp.setVisibility(View.GONE);
                }
            } else {
                L.error(TAG, "resetReservation", "Price should be not NULL");
                chooserPrice.setVisibility(View.GONE);
                chooserFollowUp.setVisibility(View.GONE);
            }
        } else {
            // Without a selected reservation, the section is hidden, the dropdown collapsed and
            // the pager emptied.
            topLayout.setVisibility(View.GONE);
            setBottomLayoutVisible(false);
            myPageAdapter.clear();
        }
    }

    /**
     * Index of the first category flagged selected, or 0 when none is flagged or the list is
     * empty.
     */
    public final int getSelectedCategoryPosition(Extra extra) {

        for (int i = 0; i < extra.getAccommodationCategories().size(); i++) {
            if (extra.getAccommodationCategories().get(i).isSelected()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Falls back to index 0, so the category list must not be empty. The only caller checks that
     * first.
     */
    public final Extra.AccommodationCategory getSelectedCategory(Extra extra) {

        for (int i = 0; i < extra.getAccommodationCategories().size(); i++) {
            if (extra.getAccommodationCategories().get(i).isSelected()) {
                return extra.getAccommodationCategories().get(i);
            }
        }

        // if not found, return first
        return extra.getAccommodationCategories().get(0);
    }

    /**
     * Label is the tab's category title plus the first selected item of its first radio
     * preference. Example: "A" with item "B" gives "A B". Without an item, "A " is trimmed to "A".
     * The holder's selected tab must be a valid category index.
     */
    public final void resetDropdownText() {
        Extra.AccommodationCategory category = reservationExtra.getAccommodationCategories().get(extraSelectionStateHolder.getSelectedTab());

        Extra.AccommodationCategory.Preference preference = ExtraHelper.getFirstRadioPreference(category);

        Extra.AccommodationCategory.Preference.Item item = null;
        if (preference != null && !Utils.isNullOrEmpty(preference.getItems())) {
            for (Iterator<Extra.AccommodationCategory.Preference.Item> it = preference.getItems().iterator(); it.hasNext(); ) {
                Extra.AccommodationCategory.Preference.Item candidate = it.next();

                if (candidate.isSelected()) {
                    item = candidate;
                    break;
                }
            }
        }

        String dropdownTitle = String.format("%s %s", category.getTitleString(), item != null ? item.getTitleString() : "");
        dropdownTitle = dropdownTitle.trim();

        dropdownBtn.setText(dropdownTitle);
    }

    /**
     * Draws a window of two tabs starting at the holder's first visible tab. The selector shows
     * under whichever tab holds the selected category, or under neither if that category lies
     * outside the window. With only one category left from the window start, the tab row is
     * hidden.
     */
    public final void resetTabsAndSelectors() {
        int selectedCatPos = getSelectedCategoryPosition(reservationExtra);
        int selectedTab = extraSelectionStateHolder.getFirstVisibleTab();

        List<Extra.AccommodationCategory> categoryList = reservationExtra.getAccommodationCategories();
        Extra.AccommodationCategory tabOneCategory = categoryList.get(selectedTab);
        Extra.AccommodationCategory tabTwoCategory = null;

        if (categoryList.size() > selectedTab + 1) {
            tabTwoCategory = reservationExtra.getAccommodationCategories().get(selectedTab + 1);
        }

        tabOne.setText(tabOneCategory.getTitleString());

        if (tabTwoCategory != null) {
            tabHolder.setVisibility(View.VISIBLE);
            tabTwo.setText(tabTwoCategory.getTitleString());

            tabOneSelector.setVisibility(View.GONE);
            tabTwoSelector.setVisibility(View.GONE);

            if (selectedCatPos == selectedTab) {
                tabOneSelector.setVisibility(View.VISIBLE);
            } else if (selectedCatPos == selectedTab + 1) {
                tabTwoSelector.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE keeps the arrows' space, so the tabs do not shift when an
            // arrow disappears.
            if (selectedTab > 0) {
                prevCategoryBtn.setVisibility(View.VISIBLE);
            } else {
                prevCategoryBtn.setVisibility(View.INVISIBLE);
            }

            // Example with 4 categories: a start of 1 shows tabs 1 and 2, with both arrows visible
            // since 3 > 2. A start of 2 shows tabs 2 and 3 and hides the next arrow.
            if (categoryList.size() - 1 > selectedTab + 1) {
                nextCategoryBtn.setVisibility(View.VISIBLE);
            } else {
                nextCategoryBtn.setVisibility(View.INVISIBLE);
            }

        } else {
            tabHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Shown whenever the extra exists, regardless of its selected flag, and without a price. The
     * extra's title must be non-null.
     */
    public final void resetFirstClass() {
        if (firstClassExtra != null) {
            firstClassLayout.setVisibility(View.VISIBLE);

            firstClassTitle.setText(firstClassExtra.getTitle().getValue());
            firstClassMessage.setText(NoteTextsByTypeGetter.getNotesTextsByType(firstClassExtra.getNotes(), Offers.Note.NoteType.SELECTED, Offers.Note.NoteType.DEFAULT));

            // this layout has no price

            L.debug(TAG, "resetFirstClass", "RESET FIRST CLASS DATA");

        } else {
            firstClassLayout.setVisibility(View.GONE);
            L.debug(TAG, "resetFirstClass", "NO FIRST CLASS EXTRA");
        }
    }

    /**
     * Shown whenever the extra exists. The price is the surcharge when the holder marks this as
     * the first bike-bay extra or there is no follow-up. Example: surcharge 5, followUp 3 and not
     * first show 3.
     */
    public final void resetBikeBay() {
        if (bikeBayExtra != null) {
            bikeBayLayout.setVisibility(View.VISIBLE);

            bikeBayTitle.setText(bikeBayExtra.getTitle().getValue());
            bikeBayMessage.setText(NoteTextsByTypeGetter.getNotesTextsByType(bikeBayExtra.getNotes(), Offers.Note.NoteType.SELECTED, Offers.Note.NoteType.DEFAULT));

            if (bikeBayExtra.getPrice() != null) {
                Double price = extraSelectionStateHolder.isFirstBikeBayExtra() || bikeBayExtra.getPrice().getFollowUp() == null ? bikeBayExtra.getPrice().getSurcharge() : bikeBayExtra.getPrice().getFollowUp();

                bikeBayPrice.setText(TextUtils.getDoubleInEuroFormat(price));
                bikeBayPrice.setVisibility(View.VISIBLE);
            } else {
                L.error(TAG, "resetBikeBay", "Price should be not NULL");
                bikeBayPrice.setVisibility(View.GONE);
            }

            L.debug(TAG, "resetBikeBay", "RESET BIKEBAY DATA");

        } else {
            bikeBayLayout.setVisibility(View.GONE);
            L.debug("TAG", "resetBikeBay", "NO BIKEBAY EXTRA");
        }
    }

    /**
     * Unlike bike bay, this section needs the extra to be selected, and it always shows the plain
     * surcharge.
     */
    public final void resetBusinessClassExtra() {
        if ((businessClassExtra != null && businessClassExtra.isSelected())) {
            businessClassLayout.setVisibility(View.VISIBLE);

            businessClassTitle.setText(businessClassExtra.getTitle().getValue());
            businessClassMessage.setText(NoteTextsByTypeGetter.getNotesTextsByType(businessClassExtra.getNotes(), Offers.Note.NoteType.SELECTED, Offers.Note.NoteType.DEFAULT));

            if (businessClassExtra.getPrice() != null) {

                businessClassPrice.setText(TextUtils.getDoubleInEuroFormat(businessClassExtra.getPrice().getSurcharge()));
                businessClassPrice.setVisibility(View.VISIBLE);
            } else {
                L.error(TAG, "resetbusinessClass", "Price should be not NULL");
                businessClassPrice.setVisibility(View.GONE);
            }

            L.debug(TAG, "resetbusinessClass", "RESET businessClass DATA");

        } else {
            businessClassLayout.setVisibility(View.GONE);
            L.debug("TAG", "resetBikeBay", "NO BIKEBAY EXTRA");
        }
    }

    /**
     * All tappable views share this handler and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.reservation_chooser_category_dropdown_btn:
                if (buttonCallback != null) {
                    buttonCallback.onButtonClicked(v.getId());
                }
                // The current expanded state is passed as the collapse argument, so an expanded
                // area collapses and a collapsed one expands. With no holder it always expands.
                animateHeight(extraSelectionStateHolder != null && extraSelectionStateHolder.isReservationExpanded(), bottomLayout);
                break;

            case R.id.reservation_chooser_title:
            case R.id.reservation_chooser_description:
                // Only regular reservations can be deselected here. The extra is unflagged, any
                // running height animation is cancelled, the pager is emptied, and the extra is
                // removed from the Selection before the listener is told. setListener must have
                // been called before this path runs.
                if (!nightTrainLalyout) {
                    if (reservationExtra != null) {
                        reservationExtra.setSelected(false);
                        if (heightAnimator != null) {
                            heightAnimator.cancel();
                        }
                        myPageAdapter.clear();
                        SelectionHelper.removeSectionExtraToSelectedExtras(selection, reservationExtra);
                        listener.onSelectionUpdated(selection);
                    }
                }
                if (buttonCallback != null) {
                    buttonCallback.onButtonClicked(v.getId());
                }
                break;

            case R.id.reservation_chooser_prev_category:
                if (reservationExtra != null) {
                    // The window start never goes below 0.
                    if (extraSelectionStateHolder.getFirstVisibleTab() != 0) {
                        extraSelectionStateHolder.setFirstVisibleTab(extraSelectionStateHolder.getFirstVisibleTab() - 1);
                    }
                    resetTabsAndSelectors();
                } else {
                    L.error(TAG, "onClick:reservation_chooser_prev_category", "THIS SHOULD NEVER HAPPEN");
                }
                break;

            case R.id.reservation_chooser_next_category:
                if (reservationExtra != null) {
                    // Advances only while tab two is not already the last category. Example: 3
                    // categories, start 0 → 1 since 1 < 2; a further press keeps 1.
                    if (extraSelectionStateHolder.getFirstVisibleTab() + 1 < reservationExtra.getAccommodationCategories().size() - 1) {
                        extraSelectionStateHolder.setFirstVisibleTab(extraSelectionStateHolder.getFirstVisibleTab() + 1);
                    }
                    resetTabsAndSelectors();
                } else {
                    L.error(TAG, "onClick:reservation_chooser_next_category", "THIS SHOULD NEVER HAPPEN");
                }
                break;

            case R.id.reservation_chooser_category_btn_one:
                // Tab one maps to the window start and tab two to the start plus one.
                // resetDropdownTitle already calls resetSelection, so the extra call means the
                // listener is notified twice per tab click.
                extraSelectionStateHolder.setSelectedTab(extraSelectionStateHolder.getFirstVisibleTab());
                selectCategory(extraSelectionStateHolder.getSelectedTab());
                resetTabsAndSelectors();
                resetDropdownTitle();
                resetSelection();
                break;

            case R.id.reservation_chooser_category_btn_two:
                extraSelectionStateHolder.setSelectedTab(extraSelectionStateHolder.getFirstVisibleTab() + 1);
                selectCategory(extraSelectionStateHolder.getSelectedTab());
                resetTabsAndSelectors();
                resetDropdownTitle();
                resetSelection();
                break;
        }
    }

    /**
     * Regular mode rewrites the extra's category choice into the Selection, but only when a
     * reservation extra exists. Night-train mode calls the night-train helper even with a null
     * extra. Both notify the listener, which must be set.
     */
    public final void resetSelection() {
        if (!nightTrainLalyout && reservationExtra != null) {
            SelectionHelper.changeExtrasCategorySelection(selection, reservationExtra);
            listener.onSelectionUpdated(selection);
        }
        if (nightTrainLalyout) {
            SelectionHelper.resetNightrainToSelection(selection, reservationExtra);
            listener.onSelectionUpdated(selection);
        }
    }

    /**
     * POSITION_NONE from the adapter makes notifyDataSetChanged rebuild every page, which restores
     * pages after an earlier call removed them. A category without preferences gets an emptied
     * pager. reservationExtra must be set and the position valid.
     */
    public final void showSelectedTab(int position) {
        if (myPageAdapter != null) {

            if (adapterCleared) {
                myPageAdapter.notifyDataSetChanged();
                adapterCleared = false;
            }

            if (reservationExtra.getAccommodationCategories().get(position).getPreferences().size() == 0) {
                tsViewPager.removeAllViews();
                adapterCleared = true;
            }

            tsViewPager.setCurrentItem(position);
        } else {
            L.error(TAG, "showSelectedTab", "SOMETHING WRONG");
        }
    }

    /**
     * Positions above the last index are logged and ignored, with no lower-bound check. Otherwise
     * exactly one category ends up flagged selected and its page is shown.
     */
    public final void selectCategory(int categoryPosition) {
        if (reservationExtra != null && !Utils.isNullOrEmpty(reservationExtra.getAccommodationCategories())) {

            if (categoryPosition > reservationExtra.getAccommodationCategories().size() - 1) {
                L.error(TAG, "selectCategory", "YOU WANT TO SELECT NOT EXISTING CATEGORY ON POS: %s", categoryPosition);
            } else {

                for (int i = 0; i < reservationExtra.getAccommodationCategories().size(); i++) {
                    reservationExtra.getAccommodationCategories().get(i).setSelected(i == categoryPosition);

                    if (i == categoryPosition) {
                        showSelectedTab(i);
                    }
                }
            }
        } else {
            L.error(TAG, "selectCategory", "THIS SHOULD NEVER HAPPEN");
        }
    }

    /**
     * Also reached through SelectedReservationViewCommunicator, the type MyPageAdapter holds this
     * view as. It pushes the selection first and then refreshes the dropdown label.
     */
    @Override
    public void resetDropdownTitle() {
        resetSelection();
        resetDropdownText();
    }

    public void setButtonCallback(ButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

    public void setListener(final JourneyPreviewSelectionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the scope parts with dots, for example ["a","b"] gives "a.b". A missing scope gives
     * null, which never equals a selected scope's string.
     */
    public static String getScopeString(Extra extra) {
        if (extra.getScope() == null) {
            return null;
        }
        return Joiner.on(".").join(extra.getScope());
    }

    /**
     * returns true if surcharge should be used instead of followUp, else false.
     */
    public static boolean needToShowSurcharge(Extra extra, boolean withNewExtra, Selection selection) {
        // Only extras registered under the RESERVATION type string are compared, even when the
        // extra is a night-train one.
        Selection.OrderExtraSelection selectedExtras =
                SelectionHelper.getExtrasByType(selection, Extra.ExtraTypes.RESERVATION.getTypeString());
        boolean firstResSelection = false;
        boolean VATReduction = true;
        boolean areOtherReservationSelected = false;

        // Walks the selected scopes in order. firstResSelection becomes true once a scope up to
        // and including the current one ignores its first follow-up. areOtherReservationSelected
        // becomes true once an earlier scope has a non-zero surcharge and a follow-up.
        if (selectedExtras != null && !Utils.isNullOrEmpty(selectedExtras.reservationScopes)) {
            for (int i = 0; i < selectedExtras.reservationScopes.size(); i++) {
                boolean priceIgnoresFirstFollowUp =
                        selectedExtras.reservationScopes.get(i).getPrice() != null
                                && selectedExtras.reservationScopes.get(i).getPrice().ignoreFirstFollowUp();
                firstResSelection |= priceIgnoresFirstFollowUp;

                // On a match, the first scope always gets the surcharge. A later scope gets the
                // follow-up when the extra has a follow-up or no price and (no scope ignored its
                // first follow-up or another reservation was selected). Example: scopes [X, Y]
                // with X at surcharge 5, followUp 3, and Y matching with a follow-up returns
                // false.
                if (SelectionHelper.getScopeString(selectedExtras.reservationScopes.get(i))
                        .equals(getScopeString(extra))) {
                    return !(i != 0 && (extra.getPrice() == null || extra.getPrice().getFollowUp() != null)
                            && (!firstResSelection || areOtherReservationSelected));
                }

                if (selectedExtras.reservationScopes.get(i).getPrice() != null &&
                        selectedExtras.reservationScopes.get(i).getPrice().getSurcharge() != 0d &&
                        selectedExtras.reservationScopes.get(i).getPrice().getFollowUp() != null) {
                    areOtherReservationSelected = true;
                }
            }
        }

        // Reached only without a match. The combined conditions reduce to returning false exactly
        // when another selected reservation has a non-zero surcharge and follow-up, and the new
        // extra has a follow-up or no price. Otherwise it returns true.
        if (withNewExtra) {
            if (selectedExtras != null && (!firstResSelection || areOtherReservationSelected) &&
                    (extra.getPrice() == null || extra.getPrice().getFollowUp() != null) &&
                    (areOtherReservationSelected || (extra.getPrice() != null && extra.getPrice().getFollowUp() == null))) {
                VATReduction = false;
            }
            return VATReduction;
        }

        // With withNewExtra false and no matching scope, the follow-up is preferred. Callers still
        // fall back to the surcharge when the follow-up is null.
        return false;
    }

    /**
     * Supplies one pager page per accommodation category, each a vertical layout of that
     * category's preference sections.
     */
    public static class MyPageAdapter extends PagerAdapter {

        public final Context mContext;
        public final SelectedReservationViewCommunicator mViewCommunicator;
        public List<Extra.AccommodationCategory> mData;

        public MyPageAdapter(Context context, SelectedReservationViewCommunicator viewCommunicator) {
            mContext = context;
            mViewCommunicator = viewCommunicator;

            mData = new ArrayList<>();
        }

        /**
         * Empties only the adapter's own list and then rebuilds the pager.
         */
        public void clear() {
            L.debug(TAG, "clear", "clearing reservation adapter");
            mData.clear();
            notifyDataSetChanged();
        }

        /**
         * Keeps the given list reference. getCount reads mData.size(), so a null list must not
         * reach the pager.
         */
        public void resetData(List<Extra.AccommodationCategory> data) {
            mData = data;

            if (mData != null) {
                L.debug(TAG, "resetData", "reseting adapter, new size %s", mData.size());
            } else {
                L.debug(TAG, "resetData", "reseting adapter, null");
            }

            notifyDataSetChanged();
        }

        /**
         * Reporting every page as changed makes the ViewPager destroy and re-create all pages on
         * each notifyDataSetChanged, so pages reflect new selection flags.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * RADIO sections become one radio group and CHECK sections add one row per item directly
         * to the page. Other preference types add nothing. The returned layout is the page key,
         * matched by identity in isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            L.debug(TAG, "instantiateItem", "creating new item for reservation viewpager at pos: %d", position);

            Extra.AccommodationCategory category = mData.get(position);

            LinearLayout layout = (LinearLayout) inflate(mContext, R.layout.reservation_category_view, null);

            // add sections
            for (Extra.AccommodationCategory.Preference section : category.getPreferences()) {

                switch (section.getPreferenceType()) {
                    case RADIO:
                        layout.addView(generateRadioGroup(mContext, section), layout.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                    case CHECK:
                        generateCheckBoxes(mContext, layout, section);
                        break;
                }
            }

            container.addView(layout);
            return layout;
        }

        /**
         * Builds a vertical group with 12 dp start padding. Each button is tagged with its item,
         * and separators are inflated straight into the group between buttons. Example: 3 items
         * give button, separator, button, separator, button.
         */
        public final RadioGroup generateRadioGroup(final Context context, Extra.AccommodationCategory.Preference section) {
            final int itemCount = section.getItems().size();

            RadioButton[] buttons = new RadioButton[itemCount];

            RadioGroup view = new RadioGroup(context);
            view.setPadding((int) SystemUtils.convertDpToPixel(12f), 0, 0, 0);
            view.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < itemCount; i++) {
                buttons[i] = (RadioButton) inflate(context, R.layout.reservation_radio_btn, null);
                view.addView(buttons[i], view.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                buttons[i].setTextColor(DeprecationUtil.getColor(R.color.font_standard));
                buttons[i].setText(section.getItems().get(i).getTitle().getValue());
                buttons[i].setTag(section.getItems().get(i));
                // The checked state is set before the listener is attached, so showing the stored
                // selection does not fire the listener.
                buttons[i].setChecked(section.getItems().get(i).isSelected());
                buttons[i].setOnCheckedChangeListener(new PreferenceRadioCheckedChangeListener(this));

                // add separator except of last item
                if (i != itemCount - 1) {
                    L.debug(TAG, "generateRadioGroup", "add separator after: " + i);
                    inflate(context, R.layout.reservation_radio_separator, view);
                }
            }

            return view;
        }

        /**
         * Each item gets its own inflated row tagged with the item. A selected item shows the
         * enabled or disabled selected icon, an unselected one always shows the deselected icon,
         * and disabled items get no click listener.
         */
        public final void generateCheckBoxes(final Context context, ViewGroup layout, Extra.AccommodationCategory.Preference section) {

            for (int i = 0; i < section.getItems().size(); i++) {
                View checkBxoView = inflate(context, R.layout.reservation_checkbox, null);

                TsTextView checkBoxTitle = (TsTextView) checkBxoView.findViewById(R.id.reservation_checkbox_title);
                TsImageView checkBoxIcon = (TsImageView) checkBxoView.findViewById(R.id.reservation_checkbox_icon);

                Extra.AccommodationCategory.Preference.Item item = section.getItems().get(i);

                if (item.getTitle() != null) {
                    checkBoxTitle.setText(item.getTitle().getValue());
                }

                if (item.isSelected()) {
                    checkBoxIcon.setImageDrawable(item.isDisabled() ? checkboxDisabledSelected : checkboxEnabledSelected);
                } else {
                    checkBoxIcon.setImageDrawable(checkboxEnabledNotSelected);
                }

                checkBxoView.setTag(item);

                if (!item.isDisabled()) {
                    checkBxoView.setOnClickListener(new PreferenceCheckBoxClickListener(this));
                }

                layout.addView(checkBxoView);
            }
        }

        /**
         * Removes the page view that instantiateItem added and returned as the key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            L.debug(TAG, "destroyItem", "destroying item on pos: %d", position);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            L.debug(TAG, "isViewFromObject", "isViewFromObject: " + (view == object));
            return view == object;
        }
    }
}
