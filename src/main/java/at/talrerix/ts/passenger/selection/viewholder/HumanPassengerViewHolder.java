/*
 * Binds one human passenger's data to a list row: a header, an optional age input and a
 * collapsible actions panel for parents, discount cards, challenged settings and remembering the
 * person. setData registers this holder as the data's controller, so the data can later call
 * showActions, hideActions or collapse on it. onRecycled, or binding a different data object,
 * removes that registration again. Every click and age callback forwards to the current mData and
 * is dropped while none is bound. The header subtitle is picked by measuring candidate formats
 * against the subtitle view's width, retrying after layout when no width is known yet.
 */
package at.talrerix.ts.passenger.selection.viewholder;

import android.graphics.Color;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.passenger.model.ChildOrJuvenile;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Senior;
import at.talrerix.ts.passenger.selection.data.HumanPassengerData;
import at.talrerix.ts.passenger.widget.EditAgeView;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.ValidatableView;
import at.talrerix.ts.wording.Wording;

import java.util.List;

public class HumanPassengerViewHolder extends MainViewHolder<HumanPassengerData> implements HumanPassengerData.ViewHolderController, ValidatableView {
    // common views
    public final View mHeaderView;
    public final View mTopSeparator;
    public final TextView mRankView;

    public final TextView mTitleView;
    public final TextView mSubTitleView;
    /**
     * Format codes passed to getFormattedSubtitle while the actions are open; with a single entry,
     * setSubtitle always ends up showing this format, whether it fits or not.
     */
    public static final int[] FORMAT_SUBTITLE_OPEN = new int[]{
	    0,
    }; // array with important formats of subtitle with descending priority for restricted width

    /**
     * Tried in this order while collapsed: setSubtitle shows the first whose text fits the
     * measured width. If 26 is too wide and 42 fits, 42 is shown; if none fit, 44 is shown.
     */
    public static final int[] FORMAT_SUBTITLE_CLOSED = new int[]{
	    26,
	    42,
	    44
    }; // array with important formats of subtitle with descending priority for restricted width

    public final View mBirthdateSeparatorView;
    public final EditAgeView mAgeEditView;
    public final View mActionsContainer;
    public final View mSelectParentsView;
    public final TextView mSelectParentsTitleView;
    public final TextView mSelectParentsDescriptionView;

    public final TextView mDiscountCardsTitleView;
    public final TextView mDiscountCardsDescriptionView;

    public final TextView mChallengedSettingsTitleView;
    public final TextView mChallengedSettingsDescriptionView;

    public final TextView mAddOrUpdatePassengerView;

    public HumanPassengerViewHolder(View itemView) {
	super(itemView);

	// header
	mHeaderView = itemView.findViewById(R.id.human_passenger_header);
	mTopSeparator = itemView.findViewById(R.id.human_passenger_top_separator);
	mRankView = (TextView) itemView.findViewById(R.id.human_passenger_header_index);
	mTitleView = (TextView) itemView.findViewById(R.id.human_passenger_header_name);
	mSubTitleView = (TextView) itemView.findViewById(R.id.human_passenger_header_subtitle);


	// age input
	mBirthdateSeparatorView = itemView.findViewById(R.id.human_passenger_birthday_separator);
	mAgeEditView = (EditAgeView) itemView.findViewById(R.id.human_passenger_age);
	// A typed change only updates the selected age; a submitted age goes through onAgeChanged on
	// the data with true as the second argument.
	mAgeEditView.setOnAgeChangedListener(new EditAgeView.onAgeChangedListener() {
	    @Override
	    public void onAgeChanged(Integer age) {
		// Like the other callbacks this checks mData for null, so an age change arriving after
		// recycling is ignored.
		if (mData != null) {
		    mData.setSelectedAge(age);
		}
	    }

	    @Override
	    public void onAgeSubmitted(Integer age) {
		if (mData != null) {
		    mData.onAgeChanged(age, true);
		}
	    }
	});

	// actions
	mActionsContainer = itemView.findViewById(R.id.human_passenger_actions_container);
	// The bound data passes itself to onDismiss, so the receiver gets the exact row item to
	// remove.
	itemView.findViewById(R.id.human_passenger_delete_btn).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (mData != null) {
		    mData.onDismiss(mData);
		}
	    }
	});

	////////////////// add parents ////////////////////////
	mSelectParentsView = itemView.findViewById(R.id.human_passenger_action_add_parents);

	mSelectParentsView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (mData != null) {
		    mData.onSelectParentActionClicked(v);
		}
	    }
	});

	mSelectParentsTitleView = (TextView) itemView.findViewById(R.id.parent_names_title);
	mSelectParentsDescriptionView = (TextView) itemView.findViewById(R.id.parent_names);


	/////////////////////// discount cards /////////////////////
	itemView.findViewById(R.id.human_passenger_action_discounts).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (mData != null) {
		    mData.onDiscountCardActionClicked(view);
		}
	    }
	});

	mDiscountCardsTitleView = (TextView) itemView.findViewById(R.id.human_passenger_action_discounts_title);
	mDiscountCardsDescriptionView = (TextView) itemView.findViewById(R.id.human_passenger_action_discount_cards);


	////////////////// challenged settings //////////////////////
	itemView.findViewById(R.id.human_passenger_action_add_challenged_button).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (mData != null) {
		    mData.onChallengedSettingsActionClicked(v);
		}
	    }
	});

	mChallengedSettingsTitleView = (TextView) itemView.findViewById(R.id.human_passenger_action_add_challenged_button_title);
	mChallengedSettingsDescriptionView
		= (TextView) itemView.findViewById(R.id.human_passenger_action_add_challenged_button_description);


	////////////////// edit person //////////////////////
	mAddOrUpdatePassengerView = (TextView) itemView.findViewById(R.id.human_passenger_action_remember_person);
	mAddOrUpdatePassengerView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (mData != null) {
		    mData.onAddOrEditPersonActionClicked(v);
		}
	    }
	});
    }

    /**
     * Header clicks pass mHeaderView as the view argument along with the bound data.
     */
    @Override
    public void onItemClicked() {
	if(mData!= null){
	    mData.onClick(mHeaderView, mData);
	}
    }

    @Override
    public void setData(HumanPassengerData data) {
	// The previous data must stop driving this holder before it shows another passenger, or its
	// later showActions or collapse calls would change the wrong row. Rebinding the same instance
	// skips this, so its registration is kept.
	if (mData != null && mData != data) {
	    mData.setOnDataChangedListener(null);
	    mData.setViewHolderController(null);
	}

	mData = data;

	// A null binding leaves the row collapsed, using the closed subtitle formats.
	if (mData == null) {
	    hideActions();
	}
	else {
	    HumanPassenger humanPassenger = mData.getHumanPassenger();
	    final int userColor = getUserColor(humanPassenger);
	    mTopSeparator.setVisibility(mData.isShowTopSeparator() ? View.VISIBLE : View.GONE);
	    // The rank is shown with a trailing period, e.g. rank 2 displays "2.".
	    mRankView.setText(humanPassenger.getRank() + ".");
	    mTitleView.setText(humanPassenger.getFormattedTitle());

	    // Only remembered passengers get their own colour in the title; all others stay black.
	    if (humanPassenger.isRemembered()) {
		mTitleView.setTextColor(userColor);
	    }
	    else {
		mTitleView.setTextColor(Color.BLACK);
	    }

	    if (mData != null) {
		// register viewholder controller
		mData.setViewHolderController(this);
	    }

	    // Children, juveniles and seniors without a known age must enter one first, so the actions
	    // panel stays hidden and only the age field is shown.
	    if ((humanPassenger instanceof ChildOrJuvenile || humanPassenger instanceof Senior) && humanPassenger.getAge() == null) {
		// age input for children, juveniles or seniors w/o specified age
		hideActions();

		mBirthdateSeparatorView.setVisibility(View.VISIBLE);
		mAgeEditView.setVisibility(View.VISIBLE);
		// The age is cleared so a reused field does not show the age of a passenger bound earlier.
		mAgeEditView.setAge(null);
		mAgeEditView.setDayOfTravel(mData.getDayOfTravel());
		// request focus and show soft keyboard
		mAgeEditView.post(new Runnable() {
		    @Override
		    public void run() {
			mAgeEditView.requestFocus();
			SystemUtils.showSoftKeyboard(mAgeEditView.findFocus());
		    }
		});
	    }
	    else {
		mBirthdateSeparatorView.setVisibility(View.GONE);
		mAgeEditView.setVisibility(View.GONE);

		// Otherwise the data decides whether the panel is open or closed.
		if (mData.areActionsVisible()) {
		    showActions();
		}
		else {
		    hideActions();
		}
	    }
	}
    }

    /**
     * Starts from the app's green colour and replaces it only for a remembered passenger that has
     * a colour scheme; Color.parseColor throws IllegalArgumentException if the scheme's default
     * colour string cannot be parsed.
     */
    public final int getUserColor(HumanPassenger humanPassenger) {
	int color = root.getResources().getColor(R.color.ticketshop_green_3);

	if (humanPassenger.isRemembered() && humanPassenger.getColorScheme() != null) {
	    color = Color.parseColor(humanPassenger.getColorScheme().getDefaultColor());
	}

	return color;
    }

    @Override
    public void onRecycled() {
	if (mData != null) {
	    mData.setOnDataChangedListener(null);
	    mData.setViewHolderController(null);
	}

	mData = null;
    }

    public void hideActions() {
	setSubtitle(FORMAT_SUBTITLE_CLOSED);
	mActionsContainer.setVisibility(View.GONE);
    }

    @Override
    public void collapse(){
	// Posted to the root view's message queue, so the views are changed later on the UI thread
	// rather than inside the caller's call.
	root.post(new Runnable() {
	    @Override
	    public void run() {
		hideActions();
		mBirthdateSeparatorView.setVisibility(View.GONE);
		mAgeEditView.setVisibility(View.GONE);
	    }
	});
    }

    /**
     * Requires bound mData, because it reads the passenger without a null check; every action text
     * uses the colour from getUserColor.
     */
    @Override
    public void showActions() {
	HumanPassenger humanPassenger = mData.getHumanPassenger();
	int userColor = getUserColor(humanPassenger);
	boolean isChild = humanPassenger instanceof ChildOrJuvenile;

	mSelectParentsView.setVisibility(mData.isSelectParentsVisible() ? View.VISIBLE : View.GONE);

	// The parent title uses the singular or plural key depending on the number of parents; with no
	// parents it asks the user to select one and hides the names line.
	if (isChild) {
	    ChildOrJuvenile child = (ChildOrJuvenile) humanPassenger;

	    if (child.hasParents()) {
		if (child.getParents().size() == 1) {
		    mSelectParentsTitleView.setText("#travelers.parentButton.parent_one");
		}
		else {
		    mSelectParentsTitleView.setText("#travelers.parentButton.parent_many");
		}

		mSelectParentsDescriptionView.setVisibility(View.VISIBLE);
		mSelectParentsDescriptionView.setText(child.getFormattedParentsSummary());
	    }
	    else {
		mSelectParentsTitleView.setText("#travelers.parentButton.selectParent");
		mSelectParentsDescriptionView.setVisibility(View.GONE);
	    }

	    mSelectParentsTitleView.setTextColor(userColor);
	}


	// discount cards
	List<DiscountCard> discountCards = humanPassenger.getDiscountCards();

	// A null list is treated like an empty one. One to five cards use fixed title keys; above
	// five, the count is formatted into the moreDiscount text, e.g. seven cards give moreDiscount
	// with 7.
	if (discountCards != null && !discountCards.isEmpty()) {
	    switch (discountCards.size()) {
		case 1:
		    mDiscountCardsTitleView.setText("#travelers.editTraveler.oneDiscount");
		    break;
		case 2:
		    mDiscountCardsTitleView.setText("#travelers.editTraveler.twoDiscount");
		    break;
		case 3:
		    mDiscountCardsTitleView.setText("#travelers.editTraveler.threeDiscount");
		    break;
		case 4:
		    mDiscountCardsTitleView.setText("#travelers.editTraveler.fourDiscount");
		    break;
		case 5:
		    mDiscountCardsTitleView.setText("#travelers.editTraveler.fiveDiscount");
		    break;
		default:
		    mDiscountCardsTitleView.setText(Wording.getString("#travelers.editTraveler.moreDiscount", Integer.valueOf(discountCards.size())));
		    break;
	    }

	    mDiscountCardsDescriptionView.setVisibility(View.VISIBLE);
	    mDiscountCardsDescriptionView.setText(humanPassenger.getFormattedSubtitle(3));
	}
	else {
	    mDiscountCardsTitleView.setText("#travelers.editTraveler.addDiscount");
	    mDiscountCardsDescriptionView.setVisibility(View.GONE);
	}

	mDiscountCardsTitleView.setTextColor(userColor);



	// challenged settings
	if (humanPassenger.hasAssistDog() || humanPassenger.hasAttendant() || humanPassenger.hasHandicappedPass() || humanPassenger.hasWheelChair()) {
	    // at least one challenged feature set, so lets show description view
	    mChallengedSettingsDescriptionView.setVisibility(View.VISIBLE);
	    mChallengedSettingsDescriptionView.setText(getChallengedDescription());
	}
	else {
	    // hide description, no challenged setting set for the passenger
	    mChallengedSettingsDescriptionView.setVisibility(View.GONE);
	}

	mChallengedSettingsTitleView.setTextColor(userColor);



	// edit person
	if (humanPassenger.isRemembered()) {
	    mAddOrUpdatePassengerView.setText("#travelers.editTraveler.more");
	}
	else {
	    mAddOrUpdatePassengerView.setText("#travelers.editTraveler.rememberTraveler");
	}

	mAddOrUpdatePassengerView.setTextColor(userColor);


	// The open formats are applied before the panel is shown.
	setSubtitle(FORMAT_SUBTITLE_OPEN);
	mActionsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Needs a measured width to compare against. While the width is 0, it reposts itself to the
     * view's queue and runs again until layout has happened. A null subtitle counts as fitting and
     * is set as it is.
     */
    public final void setSubtitle(final int[] formats) {
	final int maxWidth = mSubTitleView.getMeasuredWidth();
	if (maxWidth > 0) {
	    // set highest priority format first if view has already done measuring
	    Spanned subtitle = null;

	    for (int format : formats) {
		// Recycling can clear mData before a posted retry runs; then the method returns without
		// setting anything.
		if (mData == null) {
		    return;
		}

		subtitle = mData.getHumanPassenger().getFormattedSubtitle(format);

		if (subtitle == null || mSubTitleView.getPaint().measureText(subtitle.toString()) <= maxWidth) {
		    // subtitle with certain format has enough space
		    mSubTitleView.setText(subtitle);
		    return;
		}
	    }

	    // none of the subtitle fits -> fallback to last format set
	    mSubTitleView.setText(subtitle);
	}
	else {
	    // post format in view queue until view has done measurement and rerun the same method after
	    mSubTitleView.post(new Runnable() {
		@Override
		public void run() {
		    setSubtitle(formats);
		}
	    });
	}
    }


    @Override
    public boolean isDismissable() {
	return true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }


    /**
     * Joins the short names for wheelchair, attendant and assistance dog. If all three are set,
     * the result is "wheelchair, attendant and dog", using the #travelers.summary.and wording.
     * Otherwise each pair is joined with that wording, e.g. wheelchair plus dog gives "wheelchair
     * and dog". If none of the three is set, the result is empty. Requires bound mData.
     */
    public String getChallengedDescription() {
	StringBuilder desc = new StringBuilder();
	HumanPassenger passenger = mData.getHumanPassenger();

	final boolean hasWheelchair = passenger.hasWheelChair();
	final boolean hasAttendant = passenger.hasAttendant();
	final boolean hasAssistDog = passenger.hasAssistDog();

	final String wheelChair = Wording.getString("#travelers.disability.wheelchair.shortName");
	final String attendant = Wording.getString("#travelers.disability.accompanyingPerson.shortName");
	final String assistDog = Wording.getString("#travelers.disability.assistanceDog.shortName");

	if (hasWheelchair && hasAttendant && hasAssistDog) {
	    desc.append(wheelChair).append(", ").append(attendant).append(" ").append(Wording.getString("#travelers.summary.and")).append(" ").append(assistDog);
	}
	else {
	    if (hasWheelchair) {
		desc.append(wheelChair);
	    }
	    if (hasAttendant) {
		if (hasWheelchair) {
		    desc.append(" ").append(Wording.getString("#travelers.summary.and")).append(" ");
		}
		desc.append(attendant);
	    }
	    if (hasAssistDog) {
		if (hasWheelchair || hasAttendant) {
		    desc.append(" ").append(Wording.getString("#travelers.summary.and")).append(" ");
		}

		desc.append(assistDog);
	    }
	}

	return desc.toString();
    }

    /**
     * Only validator id 1 is handled: it shows the age field's error, focuses the field and
     * returns true. Any other id returns false.
     */
    @Override
    public boolean requestFocusOnInvalidDataInputView(int validatorId) {
	switch (validatorId) {
	    case 1:
		mAgeEditView.showErrorMsg();
		mAgeEditView.requestFocus();
		return true;
	}

	return false;
    }
}
