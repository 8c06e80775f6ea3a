/*
 * Builds a recycler list of discount cards with the user's selected cards on top, then a filter
 * field and the cards still available for selection, which are capped at ten until a "load more"
 * item is tapped. createOrLoadContent picks the source of the selection: the arguments, the shared
 * "me" passenger, or a blocking server call. It then assembles every section. Tapping an available
 * item moves a copy into mSelectedCards and into the selected section, and dismissing a selected
 * item puts the card back at its place in the full or filtered order. Those incremental adapter
 * edits depend on shared fields: the two card lists, mShowAllDiscounts, mCurrentFilter, and the
 * stored separator, header and button items. In dark mode, destroying the fragment writes the
 * selection back to the remembered "me" passenger, and selecting a mergeable card can post a
 * delayed bubble that offers to merge it into the customer account.
 */
package at.talrerix.ts.passenger.discountcards;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.core.App;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.RememberedPassengerManager;
import at.talrerix.ts.passenger.discountcards.data.DiscountCardDarkHeaderData;
import at.talrerix.ts.passenger.discountcards.data.DiscountCardData;
import at.talrerix.ts.passenger.discountcards.data.FilterCardsData;
import at.talrerix.ts.passenger.discountcards.data.SelectedDiscountCardData;
import at.talrerix.ts.passenger.discountcards.data.SelectedDiscountCardWithNumberRequiredData;
import at.talrerix.ts.passenger.discountcards.internal.viewholder.DiscountCardDarkHeaderViewHolder;
import at.talrerix.ts.passenger.discountcards.internal.viewholder.DiscountCardViewHolder;
import at.talrerix.ts.passenger.discountcards.internal.viewholder.FilterCardsViewHolder;
import at.talrerix.ts.passenger.discountcards.internal.viewholder.SelectedDiscountCardViewHolder;
import at.talrerix.ts.passenger.discountcards.internal.viewholder.SelectedDiscountCardWithNumberRequiredViewHolder;
import at.talrerix.ts.passenger.discountcards.task.ValidateDiscountCardAsyncTask;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.vcMobile.VcMobileActivity;
import at.talrerix.ts.vcMobileNew.VcMobileNativeTsActivity;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.RecyclerViewFragment;
import at.talrerix.ts.views.recyclerview.v2.item.data.FilterDataData;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnDismissListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewContent;
import at.talrerix.ts.views.recyclerview.v2.item.data.SeparatorData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TextItemData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

/**
 * Fragment listing the user's selected discount cards followed by the discount cards that are
 * still available for selection.
 */
public class DiscountCardsActivityFragment extends RecyclerViewFragment {

  /**
   * Taken from the application context when the fragment is constructed. loadSelectedCardsFromAPI
   * stores the server's passengers through it, and onDestroy writes the final selection back
   * through it.
   */
  public final RememberedPassengerManager mRememberedPassengerManager =
      App.getContext().getRememberedPassengerManager();

  /**
   * Reference list of every selectable card, in the order used for reinsertion. It comes from the
   * "cards" argument JSON or from Utils.getAllSelectableDiscountCards, and getPositionForInsertion
   * counts positions against it.
   */
  public List<DiscountCard> mAllDiscountCards;
  /**
   * Current selection. Cards are added as copies, so the user can edit them without touching the
   * instances in mAllDiscountCards. Lookups go through DiscountCardComparator or
   * DiscountCard.equals.
   */
  public List<DiscountCard> mSelectedCards;
  /**
   * Used as working list when implementing filter / search function. Unlike {@link
   * #mAllDiscountCards}, it does not contain already selected cards and decrements when user
   * selects cards.
   */
  public List<DiscountCard> mAvailableCards;

  /**
   * Present in the adapter only while at least one card is selected. addToSelectedDiscountCards
   * inserts it when the first card is added, and removeFromSelectedDiscountCards removes it when
   * the list empties.
   */
  public SeparatorData mSelectedCardsSeparator;
  /**
   * Anchor of the available section. replaceAvailableCardsWith and addToAvailableCards compute
   * adapter positions relative to it, and every item after it is treated as part of the available
   * listing.
   */
  public SeparatorData mSeparatorAvailableCards;
  /**
   * header of available cards list
   */
  public TextItemData mAvailableCardsHeader;
  /**
   * Rebuilt on each content build. Its presence in the adapter is tested with contains, because
   * filtering and removal can take it out independently of mShowAllDiscounts.
   */
  public TextItemData mLoadMoreButton;
  /**
   * Baseline for haveSelectedCardsChanged. It is filled with separate card objects, so edits made
   * to mSelectedCards (e.g. a typed card number) show up as differences.
   */
  public List<DiscountCard> mInitialSelectedCards;
  /**
   * Set by the mere presence of the "darkMode" argument key; the key's value is never read.
   */
  public boolean mIsDarkMode = false;
  /**
   * Toggled by the load-more item. While false and no filter is active, at most ten unselected
   * cards are listed.
   */
  public boolean mShowAllDiscounts = false;
  /**
   * Holds the last non-empty filter input, or null while the filter is empty. The add and remove
   * paths use it to choose between capped, full and filtered placement.
   */
  @Nullable
  public String mCurrentFilter = null;
  /**
   * One-shot flag. requestReloadFromServer sets it, and the next createOrLoadContent clears it
   * before fetching the selection from the server.
   */
  public boolean mRequestUserCardsFromServer = false;
  /**
   * Card whose merge-success inline bubble should appear directly under its selected item on the
   * next build. It is cleared as soon as the matching item has been emitted, so the bubble is
   * shown once.
   */
  public DiscountCard mMergedDiscountCardInfoBubbleRequested;
  /**
   * Posts the merge-prompt bubble with message code 1, after a delay, through a weak reference to
   * this fragment.
   */
  public final InfoBubbleHandler mHandler = new InfoBubbleHandler(this);

  public DiscountCardsActivityFragment() {
    super(R.layout.fragment_discount_cards2, R.id.discount_cards_listview);
  }

  /**
   * OR search. Returns true as soon as any keyword is a substring of inString and false for an
   * empty keyword array, with case compared as given. Example: keywords {"senior","card"} against
   * "family card" give true via "card".
   */
  public static final boolean containsKeywords(final String inString, final String[] aKeywords) {
    for (final String keyword : aKeywords) {
      if (inString.contains(keyword)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Lowercases both sides and splits the keywords on single spaces before searching. Example:
   * filter "Classic Card" becomes ["classic","card"] and matches a name containing either word.
   */
  public static final boolean containsKeywords(final String inString, final String aKeywords) {
    final String[] lowerKeywords = aKeywords.toLowerCase().split(" ");

    return containsKeywords(inString.toLowerCase(), lowerKeywords);
  }


  public static final DiscountCardsActivityFragment newInstance(Bundle arguments) {
    DiscountCardsActivityFragment fragment = new DiscountCardsActivityFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Restores the lists from argument JSON before createOrLoadContent runs. A list present here
   * stops that method from loading the selection from the shared me passenger.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      mIsDarkMode = getArguments().containsKey("darkMode");

      if (getArguments().containsKey("cards")) {
        // A TypeToken is needed so that Gson produces an ArrayList of DiscountCard despite generic
        // type erasure.
        Type cardListType = new TypeToken<ArrayList<DiscountCard>>() {}.getType();
        mAllDiscountCards = GsonHelper.getGson()
            .fromJson(getArguments().getString("cards"),
                      cardListType);

      }

      if (getArguments().containsKey("selectedCards")) {
        Type cardListType = new TypeToken<ArrayList<DiscountCard>>() {}.getType();
        mSelectedCards = GsonHelper.getGson().fromJson(
            getArguments().getString("selectedCards", "[]"),
            cardListType);

        //same for initial selection
        mInitialSelectedCards = GsonHelper.getGson().fromJson(
            getArguments().getString("selectedCards", "[]"),
            cardListType);
      }
    }
  }


  /**
   * Sets the background according to the mode and hides the soft keyboard when a drag starts, so
   * the keyboard opened for the filter field is closed once the user scrolls the list.
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = super.onCreateView(inflater, container, savedInstanceState);

    if (view != null) {
      view.setBackgroundResource(
          mIsDarkMode ? R.color.background_offcanvas : R.color.background_standard);

      // hide the soft keyboard as soon as the user starts dragging the list
      mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            SystemUtils.hideSoftKeyboard(recyclerView);
          }
        }
      });

    }

    return view;
  }

  /**
   * Builds the whole list in this order: title, selected-cards separator, selected items with an
   * optional merge-success bubble, available header, filter field, available separator, at most
   * ten available items (or all of them), and the load-more item. A server failure raised by
   * loadSelectedCardsFromAPI propagates out of this method.
   */
  @NonNull
  @Override
  public RecyclerViewContent createOrLoadContent(Bundle savedInstanceState) throws Throwable {
    // Evaluates as "flag set, or (logged in and no me passenger)". In both cases the selection is
    // replaced by server data, even if arguments supplied one.
    if (mRequestUserCardsFromServer || UserHelper.isUserLoggedIn() &&
        SharedDataBus.getInstance().getSharedData().getMePassenger() == null) {
      mRequestUserCardsFromServer = false;

      //we don't have a me passenger, so load the cards from the server

      mSelectedCards = loadSelectedCardsFromAPI();
      if (mSelectedCards == null) {
        mSelectedCards = new ArrayList<>();
      }

      // Copies each card with copyCard so the baseline stays independent of later edits to the
      // selected cards.
      mInitialSelectedCards = new ArrayList<>(mSelectedCards.size());
      for (DiscountCard selectedCard : mSelectedCards) {
        mInitialSelectedCards.add(selectedCard.copyCard());
      }
    } else if (mSelectedCards == null && mAllDiscountCards == null) {

      if (mIsDarkMode) {
        List<DiscountCard> discountCards =
            SharedDataBus.getInstance().getSharedData().getMePassenger().getDiscountCards();

        if (discountCards == null) {
          mSelectedCards = new ArrayList<>();
        } else {
          mSelectedCards = new ArrayList<>(discountCards);
        }

        // keep copies of the initial cards to recognise changes later on
        mInitialSelectedCards = new ArrayList<>(mSelectedCards.size());
        for (DiscountCard selectedCard : mSelectedCards) {
          mInitialSelectedCards.add(selectedCard.copyCard());
        }
      } else {
        mSelectedCards = new ArrayList<>();
      }
    }

    if (mSelectedCards == null) {
      mSelectedCards = new ArrayList<>();
    }

    // The full list is loaded lazily here when the arguments didn't supply one, so every later
    // step can rely on it being non-null.
    if (mAllDiscountCards == null) {
      mAllDiscountCards = Utils.getAllSelectableDiscountCards();
    }

    final RecyclerViewContent content = new RecyclerViewContent();
    // header
    createHeaderTitle(content);


    @ColorRes final int separatorColor =
        mIsDarkMode ? R.color.divider_offcanvas : R.color.divider_standard;

    // --- selected cards

    // --- "Ihre Kundenkarten und Vorteilscard" + separator
    mSelectedCardsSeparator = new SeparatorData(separatorColor);

    // With no selection the separator is left out. addToSelectedDiscountCards later inserts the
    // same object when the first card is picked.
    if (mSelectedCards != null && !mSelectedCards.isEmpty()) {
      content.add(mSelectedCardsSeparator);
    }

    // items for selected cards
    boolean shouldValidate = mMergedDiscountCardInfoBubbleRequested == null;
    if (mSelectedCards != null) {
      for (final DiscountCard card : mSelectedCards) {
        content.add(createSelectedCardData(card, shouldValidate));

        // The inline bubble is added right after the matching selected item, with its arrow at the
        // top, 45 dp from the left.
        if (mMergedDiscountCardInfoBubbleRequested != null &&
            mMergedDiscountCardInfoBubbleRequested.getCardId().equals(card.getCardId())) {
          mMergedDiscountCardInfoBubbleRequested = null;

          final InlineInfoBubbleData.Builder b =
              new InlineInfoBubbleData.Builder(getActivity());
          b.arrowXPositionDp(45);
          b.arrowPosition(InlineInfoBubbleData.ArrowPosition.TOP);
          b.color(R.color.ticketshop_green);
          b.icon(R.drawable.bubble_info, R.color.ticketshop_verspaetung_c4_5);
          b.titleText("#travelers.discount.mergeAccount.success.header");
          b.messageText("#travelers.discount.mergeAccount.success.text");
          b.swipeable(true);
          content.add(b.build());
        }
      }
    }

    // header: "wählen sie weitere Kundenkarten und Vorteilscard"
    if (!mAllDiscountCards.isEmpty()) {
      final TextItemData.Builder availableCardsHeader = new TextItemData.Builder(getActivity());
      availableCardsHeader.setText("#mycards.discountlisting.text");
      availableCardsHeader.setMarginTopDp(14);
      availableCardsHeader.setMarginLeftDp(16);
      availableCardsHeader.setMarginRightDp(16);
      availableCardsHeader
          .applyStyle(mIsDarkMode ?
                          R.style.TextAppearance_Description_Inverse :
                          R.style.TextAppearance_Description);

      mAvailableCardsHeader = availableCardsHeader.build();
      content.add(mAvailableCardsHeader);

      // filter field
      final FilterCardsData filterCardsData = createFilterItem();
      content.add(filterCardsData);

      // list of available cards

      // separator to make it clear that these cards are not currently selected
      mSeparatorAvailableCards = content.addSeparator(separatorColor);

      // create a list of all cards from which the user can choose
      // once he has selected a card, it'll be removed from this list

      if (mAvailableCards == null) {
        // Created only once and kept across reloads. Selected cards removed from it below stay
        // removed, and cards put back by removeFromSelectedDiscountCards stay in place.
        mAvailableCards = new ArrayList<>(mAllDiscountCards);
      }

      mLoadMoreButton = createLoadMoreItem();

      // don't show selected cards in "availableCards" section
      List<DiscountCard> toBeRemoved = new ArrayList<>();

      int numberListedItems = 0;
      for (final DiscountCard card : mAvailableCards) {
        // ArrayList.contains calls equals on its argument, so the comparator wrapper matches a
        // selected card by id, including the domain id of a selected card that isFromKkms.
        if (mSelectedCards.contains(new DiscountCardComparator(card))) {
          toBeRemoved.add(card);
          continue;
        }
        // show only first 10 unselected cards if "load more"-button is present
        if (!mShowAllDiscounts && numberListedItems++ >= 10) {
          continue;
        }
        content.add(createAvailableCardData(card));
      }

      // "load more"-button, if not already clicked
      if (!mShowAllDiscounts && numberListedItems > 10) {
        content.add(mLoadMoreButton);
      }

      // Removal is deferred until after the loop because removing from mAvailableCards while
      // iterating it would throw ConcurrentModificationException.
      mAvailableCards.removeAll(toBeRemoved);
    }

    return content;
  }

  /**
   * Turns the asynchronous getPassengers subscription into a blocking call. The calling thread
   * waits on result's monitor until one of the callbacks sets done. The result is the me
   * passenger's cards, or null when there is no me passenger, and a delivered error is rethrown.
   */
  public final List<DiscountCard> loadSelectedCardsFromAPI() throws Throwable {
    final AtomicReference<List<DiscountCard>> result = new AtomicReference<>();
    final AtomicReference<Throwable> error = new AtomicReference<>();
    final AtomicBoolean done = new AtomicBoolean(false);

    FacadeRestClientProvider.getInstance().getUserDataFacade().getPassengers().subscribe(
        new Action1<RememberedTravelersParameter>() {
          @Override public void call(RememberedTravelersParameter rememberedTravelersParameter) {
            //set remembered passengers
            mRememberedPassengerManager
                .setRememberedPassenger(rememberedTravelersParameter.getPassengers());
            RememberableTransportObject mePassenger =
                SharedDataBus.getInstance().getSharedData().getMePassenger();
            // The lock is notified in any case; without a me passenger the result stays null.
            if (mePassenger != null) {
              result.set(mePassenger.getDiscountCards());

              // replace internal list with server data
              DiscountCardManager.setDiscountCardList(mePassenger.getDiscountCards());
            }
            // Setting done under the lock means the waiter can't miss the notification if the
            // callback runs before wait is entered.
            synchronized (result) {
              done.set(true);
              result.notifyAll();
            }
          }
        },
        new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            error.set(throwable);
            synchronized (result) {
              done.set(true);
              result.notifyAll();
            }
          }
        });

    //we wait for API callback to finish
    synchronized (result) {
      // The loop re-checks done, so a spurious wake-up doesn't return early.
      while (!done.get()) {
        result.wait();
      }
    }

    if (error.get() != null) {
      throw error.get();
    }

    return result.get();
  }

  /**
   * Handler holding only a weak reference to the fragment.
   */
  public static class InfoBubbleHandler extends Handler {

    public final WeakReference<DiscountCardsActivityFragment> mFragment;

    public InfoBubbleHandler(DiscountCardsActivityFragment aFragment) {
      mFragment = new WeakReference<>(aFragment);
    }

    @Override public void handleMessage(Message msg) {
      // Only code 1 is handled here. Its obj is always the InfoBubbleObj posted by
      // requestMergeIntoUserAccountInfoBubble, and any other code falls through to Handler's
      // default.
      if (msg.what == 1) {
        DiscountCardsActivityFragment frag = mFragment.get();
        if (frag != null) {
          InfoBubbleHandler.InfoBubbleObj obj = (InfoBubbleHandler.InfoBubbleObj) msg.obj;
          frag.showMergeIntoUserAccountInfoBubble(obj.itemPos, obj.discountCard,
                                                  obj.isNumberAlreadyValidated);
        }
      } else {
        super.handleMessage(msg);
      }
    }

    /**
     * Immutable payload carrying the adapter position, the card and the validation state from the
     * request to showMergeIntoUserAccountInfoBubble.
     */
    public static class InfoBubbleObj {

      public final DiscountCard discountCard;
      public final int itemPos;
      public final boolean isNumberAlreadyValidated;

      public InfoBubbleObj(int itemPos, DiscountCard discountCard,
                           boolean isNumberAlreadyValidated) {
        this.itemPos = itemPos;
        this.discountCard = discountCard;
        this.isNumberAlreadyValidated = isNumberAlreadyValidated;
      }
    }
  }

  /**
   * Dark mode adds a header item whose click forwards to DiscountCardsActivity.onBackButtonClick.
   * The ClassCastException is swallowed when the host is another activity. Light mode adds a large
   * title text instead.
   */
  public final void createHeaderTitle(final RecyclerViewContent content) {
    if (mIsDarkMode) {
      DiscountCardDarkHeaderData headerData =
          new DiscountCardDarkHeaderData(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              try {
                ((DiscountCardsActivity) getActivity()).onBackButtonClick();
              } catch (ClassCastException e) {
                // do nothing
              }
            }
          });
      content.add(headerData);
    } else {

      final TextItemData.Builder titleBuilder = new TextItemData.Builder(getActivity());
      titleBuilder.setText("#mycards.title");
      titleBuilder.setMarginTopDp(19);
      titleBuilder.setMarginLeftDp(16);
      titleBuilder.setMarginRightDp(16);
      titleBuilder.setMarginBottomDp(16);
      titleBuilder.applyStyle(R.style.TextAppearance_Title_Large);

      content.add(titleBuilder.build());
    }
  }


  /**
   * On each filter input the filter field is scrolled to the top, then the listing after the
   * available separator is rebuilt. Empty input restores the unfiltered view and clears
   * mCurrentFilter. Any other input shows the matching available cards sorted by name and stores
   * the input as mCurrentFilter.
   */
  public final FilterCardsData createFilterItem() {
    final FilterCardsData filterCardsData = new FilterCardsData(new FilterDataData.OnFilterListener
        <FilterCardsData>() {

      @Override public void onFilter(FilterCardsData data, String inputText) {
        int adapterPos = getAdapter().indexOf(data);

        // The scroll happens only when the item is found within the adapter's range and a layout
        // manager is attached.
        if (-1 < adapterPos && adapterPos < getAdapter().getItemCount() &&
            DiscountCardsActivityFragment.this.mRecyclerView.getLayoutManager() != null) {
          ((LinearLayoutManager) DiscountCardsActivityFragment.this.mRecyclerView.getLayoutManager())
              .scrollToPositionWithOffset(adapterPos, 0);
        }

        if (TextUtils.isEmpty(inputText)) {
          if (mShowAllDiscounts) {
            replaceAvailableCardsWith(mAvailableCards);
          } else {
            // subList is a view of mAvailableCards, read at once by replaceAvailableCardsWith. It
            // shows at most the first ten cards, e.g. 4 when only 4 remain.
            replaceAvailableCardsWith(mAvailableCards
                                          .subList(0, Math.min(10, mAvailableCards.size())));
            // replaceAvailableCardsWith removed the button together with every item after the
            // separator, so it is appended again at the end.
            if (mLoadMoreButton != null && !getAdapter().getItems().contains(mLoadMoreButton)) {
              getAdapter().addItem(mLoadMoreButton, getAdapter().getItemCount());
            }
          }
          mCurrentFilter = null;
        } else {
          final List<DiscountCard> filteredList = getAvailableCardsFilteredBy(inputText);

          // sort by name
          Collections.sort(filteredList, new Comparator<DiscountCard>() {

            @Override public int compare(DiscountCard discountCard, DiscountCard discountCard1) {
              Collator collator = Collator.getInstance(Locale.GERMAN);
              collator.setStrength(Collator.SECONDARY); // ignore case when sorting
              return collator.compare(discountCard.getName(), discountCard1.getName());
            }
          });

          replaceAvailableCardsWith(filteredList);

          mCurrentFilter = inputText;

        }
      }
    });

    return filterCardsData;
  }


  /**
   * Removes every item from just after the available separator to the end of the adapter, then
   * appends the new items. This works only because the available section is the last one in the
   * list.
   */
  public final void replaceAvailableCardsWith(List<DiscountCard> availableCards) {
    final int startPos = getAdapter().indexOf(mSeparatorAvailableCards);
    if (startPos != -1) {
      // remove current list of available cards
      if (startPos < getAdapter().getItemCount() - 1) {
        getAdapter().removeItemRange(startPos + 1, getAdapter().getItemCount());
      }

      List<DiscountCardData> addItems = new ArrayList<>();
      for (DiscountCard card : availableCards) {
        addItems.add(createAvailableCardData(card));
      }

      if (!addItems.isEmpty()) {
        // add filtered list
        getAdapter().addAll(addItems);
      }
    } else {
      // The separator is missing when the available section was never built, e.g. because
      // mAllDiscountCards was empty.
      L.error("DiscountCardsActivityFragment", "replaceAvailableCardsWith",
              "startPos == -1 -> separator for available cards not found!");
    }
  }

  /**
   * Filters mAvailableCards, so selected cards never appear in the result. A card is kept when its
   * lowercased name contains any keyword, and the result is sorted by name. Example: "classic
   * senior" keeps every name containing "classic" or "senior".
   */
  public final List<DiscountCard> getAvailableCardsFilteredBy(String aKeywords) {
    List<DiscountCard> filteredList = new ArrayList<>(mAvailableCards.size());
    final String[] lowerKeywords = aKeywords.toLowerCase().split(" ");
    for (DiscountCard card : mAvailableCards) {
      if (containsKeywords(card.getName().toLowerCase(), lowerKeywords)) {
        filteredList.add(card);
      }
    }

    // sort by name
    Collections.sort(filteredList, new Comparator<DiscountCard>() {

      @Override public int compare(DiscountCard discountCard, DiscountCard discountCard1) {
        Collator collator = Collator.getInstance(Locale.GERMAN);
        collator.setStrength(Collator.SECONDARY); // ignore case when sorting
        return collator.compare(discountCard.getName(), discountCard1.getName());
      }
    });

    return filteredList;
  }

  /**
   * Builds an available item with the icon and separator colour for the current mode. Tapping it
   * moves the card into the selection through addToSelectedDiscountCards.
   */
  public final DiscountCardData createAvailableCardData(final DiscountCard discountCard) {

    @ColorRes final int separatorColor;
    @DrawableRes int icon = R.drawable.discount_card_icon;
    if (mIsDarkMode) {
      icon = R.drawable.card_icon;
      separatorColor = R.color.divider_offcanvas;
    } else {
      separatorColor = R.color.divider_standard;
    }
    DiscountCardData.GenericBuilder<DiscountCardData> builder =
        new DiscountCardData.Builder(discountCard, icon);
    builder.setSeparatorColor(separatorColor);

    // on click listener to move from all cards to user's selected ones
    builder.setOnClickListener(new OnClickListener<DiscountCardData>() {
      @Override public void onClick(View view, DiscountCardData data) {
        addToSelectedDiscountCards(data);
      }
    });

    return builder.build();

  }


  /**
   * Chooses between two item kinds. A card that requires a number, has an empty number, is not
   * from Kkms and has no navigation or "none" gets the number-entry item. Every other card gets
   * the plain selected item. Both kinds are dismissable back into the available listing.
   */
  public final DiscountCardData createSelectedCardData(final DiscountCard discountCard,
                                                       boolean shouldValidateNumber) {

    @ColorRes final int separatorColor;
    if (mIsDarkMode) {
      separatorColor = R.color.divider_offcanvas;
    } else {
      separatorColor = R.color.divider_standard;
    }
    DiscountCardData discountCardData;

    if (discountCard.isNumberRequired() && discountCard.getCardNumber().isEmpty() &&
        !discountCard.isFromKkms() &&
        (Utils.isNullOrEmpty(discountCard.getCardNavigation()) ||
            discountCard.getCardNavigation().equals("none"))) {
      SelectedDiscountCardWithNumberRequiredData.Builder SelectedDiscountCardDataBuilder =
          new SelectedDiscountCardWithNumberRequiredData.Builder(discountCard, R.drawable.discount_card_icon_number_required);
      SelectedDiscountCardDataBuilder.setOnDiscountCardValidationListener(
          shouldValidateNumber ? new ValidateDiscountCardAsyncTask.OnDiscountCardValidationListener() {
            @Override public void onCardValidationSuccess(DiscountCard result) {
              if (!result.isFromKkms() && result.isMergeableIntoCustomerAccount()) {

                // indexOf with the comparator wrapper finds the adapter item whose card id matches
                // the validated card.
                int itemPos = getAdapter().getItems()
                    .indexOf(new DiscountCardComparator(result));

                if (-1 < itemPos && itemPos < getAdapter().getItemCount()) {
                  showMergeIntoUserAccountInfoBubble(itemPos, result, true);
                }
              }
            }

            @Override public void onCardValidationFailed(Throwable e) {
            }
          } : null);
      SelectedDiscountCardDataBuilder.setSeparatorColor(separatorColor);

      SelectedDiscountCardDataBuilder.setOnClickListener(new OnClickListener<DiscountCardData>() {
        @Override public void onClick(View view, DiscountCardData data) {
          // Only in dark mode does a tap open VcMobileActivity. A null intent shows a generic
          // error dialog instead.
          if (mIsDarkMode && data != null && data.getDiscountCard() != null) {
            Intent intent = VcMobileActivity.getIntent(view.getContext(), data.getDiscountCard());
            if (intent != null) {
              startActivity(intent);
            } else {
              new DialogHelper.ErrorBuilder(getContext()).buildAndShow();
            }
          }
        }
      });
      // dismiss listener to move from selected cards back to available ones
      SelectedDiscountCardDataBuilder.setOnDismissListener(
          new OnDismissListener<DiscountCardData>() {
            // Returning the removal result lets the dismiss gesture know whether the card actually
            // left the selection.
            @Override public boolean onDismiss(DiscountCardData data) {
              return DiscountCardsActivityFragment.this.removeFromSelectedDiscountCards(data);
            }
          });
      discountCardData = SelectedDiscountCardDataBuilder.build();
    } else {
      DiscountCardData.GenericBuilder<SelectedDiscountCardData> b =
          new SelectedDiscountCardData.Builder(discountCard,
                                               R.drawable.discount_card_icon_number_required);
      b.setSeparatorColor(separatorColor);

      b.setOnClickListener(new OnClickListener<DiscountCardData>() {
        @Override public void onClick(View view, DiscountCardData data) {
          // These checks read the card captured when the item was built, while the intents use the
          // card held by the clicked item data.
          if (mIsDarkMode && !discountCard.isNumberRequired()) {
            if (discountCard.isFromKkms()) {
              if (data != null && data.getDiscountCard() != null) {
                Intent intent =
                    VcMobileActivity.getIntent(view.getContext(), data.getDiscountCard());
                if (intent != null) {
                  startActivity(intent);
                } else {
                  new DialogHelper.ErrorBuilder(getContext()).buildAndShow();
                }
              }
            } else if (!Utils.isNullOrEmpty(discountCard.getCardNavigation())) {
              if ("ticket".equals(discountCard.getCardNavigation())) {
                if (!Utils.isNullOrEmpty(discountCard.getOrderPartId())) {
                  if (getActivity() instanceof DiscountCardsActivity) {
                    // navigate to ticket
                    ((DiscountCardsActivity) getActivity())
                        .navigateToTicketScreen(discountCard.getOrderPartId());
                  }
                }
              } else if ("discountCard"
                  .equals(discountCard.getCardNavigation())) {
                if (data != null && data.getDiscountCard() != null) {
                  Intent intent =
                      VcMobileActivity.getIntent(view.getContext(), data.getDiscountCard());
                  if (intent != null) {
                    startActivity(intent);
                  } else {
                    new DialogHelper.ErrorBuilder(getContext()).buildAndShow();
                  }
                }
              } else if ("nativeTSDiscountCard"
                  .equals(discountCard.getCardNavigation())) {
                // The native screen is opened only when the card has both a number and an order
                // part id, and it is keyed by the order part id.
                if (data != null && data.getDiscountCard() != null &&
                    data.getDiscountCard().getCardNumber() != null &&
                    data.getDiscountCard().getOrderPartId() != null) {
                  startActivity(VcMobileNativeTsActivity
                                    .getIntent(view.getContext(),
                                               data.getDiscountCard().getOrderPartId()));
                }
              }
            }
          }
        }
      });

      b.setOnDismissListener(new OnDismissListener<DiscountCardData>() {
        @Override public boolean onDismiss(DiscountCardData o) {
          return DiscountCardsActivityFragment.this.removeFromSelectedDiscountCards(o);
        }
      });
      discountCardData = b.build();
    }

    return discountCardData;
  }

  /**
   * Link-styled text item. A tap flips mShowAllDiscounts and calls reloadItems.
   * createOrLoadContent drops the ten-card cap and leaves out this item while the flag is true.
   */
  public final TextItemData createLoadMoreItem() {
    final TextItemData.Builder loadMoreButton = new TextItemData.Builder(getActivity());
    loadMoreButton.setText("#travelers.discount.more");
    loadMoreButton.setBackgroundResource(
        mIsDarkMode ? R.color.background_offcanvas_pressed : R.color.background_standard_highlight);
    loadMoreButton.setMarginLeftDp(mIsDarkMode ? 64 : 48);
    loadMoreButton.setMarginRightDp(16);
    loadMoreButton.setMarginBottomDp(16);
    loadMoreButton.setMarginTopDp(16);
    loadMoreButton.fontSizeSp(18);
    loadMoreButton.typeFace(TSTypeFaces.FL);
    loadMoreButton.setColor(R.color.font_link);
    loadMoreButton.setSeparatorVisible(true);
    loadMoreButton.setSeparatorColor(DeprecationUtil
                                         .getColor(getActivity(),
                                                   mIsDarkMode ?
                                                       R.color.divider_offcanvas :
                                                       R.color.divider_standard));
    loadMoreButton.setClickListener(new OnClickListener<TextItemData>() {
      @Override public void onClick(View view, TextItemData data) {
        // add remaining items
        mShowAllDiscounts = !mShowAllDiscounts;
        reloadItems();
      }
    });
    return loadMoreButton.build();
  }

  /**
   * Inflates the dark or light layout for each list item type this fragment adds. Other types are
   * left to the base class.
   */
  @Override public MainViewHolder createViewHolderFor(LayoutInflater inflater,
                                                      ViewGroup parent, ItemViewType viewType) {
    switch (viewType) {
      case DISCOUNT_CARD:
        @LayoutRes int layoutAvailableCard = mIsDarkMode ?
            R.layout.discount_card_list_item_dark :
            R.layout.discount_card_list_item;
        View availableView = inflater.inflate(layoutAvailableCard, parent, false);
        return new DiscountCardViewHolder<>(availableView);

      case SELECTED_DISCOUNT_CARD:
        @LayoutRes int layoutTopCard = mIsDarkMode ?
            R.layout.discount_card_header_list_item_dark :
            R.layout.discount_card_header_list_item;
        View rootTopCardView = inflater.inflate(layoutTopCard, parent, false);

        return new SelectedDiscountCardViewHolder(rootTopCardView);
      case SELECTED_DISCOUNT_CARD_NUMBER_REQUIRED:
        @LayoutRes int layoutTopCardWithNumber = mIsDarkMode ?
            R.layout.discount_card_header_list_item_with_number_dark :
            R.layout.discount_card_header_list_item_with_number;
        View rootTopCardViewWithNumber = inflater.inflate(layoutTopCardWithNumber, parent, false);

        // The number-required holder also receives the divider colour and the error text colour
        // matching the mode.
        return new SelectedDiscountCardWithNumberRequiredViewHolder(rootTopCardViewWithNumber,
                                                                 mIsDarkMode ?
                                                                     R.color.divider_offcanvas :
                                                                     R.color.divider_standard,
                                                                 mIsDarkMode ?
                                                                     R.color.inputfield_font_error_inverse :
                                                                     R.color.inputfield_font_error);

      case DISCOUNT_CARD_FILTER:
        @LayoutRes int layoutFilter = mIsDarkMode ?
            R.layout.discount_card_search_input_dark :
            R.layout.discount_card_search_input;
        View rootLayoutFilter = inflater.inflate(layoutFilter, parent, false);
        return new FilterCardsViewHolder(rootLayoutFilter);
      case DISCOUNT_CARD_DARK_HEADER:
        View headerView = inflater.inflate(R.layout.viewholder_discount_card_header_dark, parent, false);
        return new DiscountCardDarkHeaderViewHolder(headerView);
      default:
        return super.createViewHolderFor(inflater, parent, viewType);
    }
  }

  /**
   * Adds a copy of the clicked {@link DiscountCard} to {@link #mSelectedCards}, removes it from the
   * available discount card list and updates the list view of available cards (listing of
   * non-selected ones).
   * <p>
   * <p>The just added card is shown on top of the user's selected cards. Listing of available
   * cards is limited to 10 as long as user didn’t click on “weitere”.</p>
   *
   * @param discountCardData the {@link DiscountCardData} whose {@link DiscountCard} is added to
   *                         {@link #mSelectedCards}
   * @return true when DiscountCard has been successfully added; otherwise false
   */
  public final boolean addToSelectedDiscountCards(DiscountCardData discountCardData) {
    final DiscountCard selectedCard = discountCardData.getDiscountCard().copyCard();

    // adding selected card to selectedCards
    if (mSelectedCards.add(selectedCard)) {

      // 1. update availableCards list; this happens always, independent from 'showAll'-state
      mAvailableCards.remove(discountCardData.getDiscountCard());

      // remove from available cards in UI
      getAdapter().removeItem(discountCardData);

      // reference position
      int selectedInsertPosition = getAdapter().indexOf(mAvailableCardsHeader);

      // The first selected card also needs the selected separator, which is inserted before it and
      // shifts the card's position by one.
      if (mSelectedCards.size() == 1) {
        getAdapter().addItem(mSelectedCardsSeparator, selectedInsertPosition);
        selectedInsertPosition++;
      }
      // top position in user cards list is where new selected cards are added
      getAdapter().addItem(createSelectedCardData(selectedCard, true), selectedInsertPosition);

      // 2. add new card to availableCards listing
      if (!mShowAllDiscounts && mCurrentFilter == null) {
        if (mAvailableCards.size() >= 10) {
          getAdapter().addItem(createAvailableCardData(mAvailableCards.get(9)),
                               //we should add it to end -> above "load more" button
                               getAdapter().getItemCount() - 1);
        }

        if (mAvailableCards.size() <= 10 && getAdapter().getItems().contains(mLoadMoreButton)) {
          getAdapter().removeItem(mLoadMoreButton);
        }
      }

      // Cards that can be merged and need no number trigger the merge prompt. It is requested only
      // after the next layout pass and the finish of the item animations, so the bubble can point
      // at the item's final position.
      if (!selectedCard.isNumberRequired() && selectedCard.isMergeableIntoCustomerAccount()) {
        // check if user registered and show merge info bubble

        final int itemPos = selectedInsertPosition;

        /*
         * We have to wait until list animation has finished to be able to position the bubble
         * correctly.
         */
        this.mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
          @Override
          public void onLayoutChange(
              View view,
              int left,
              int top,
              int right,
              int bottom,
              int oldLeft,
              int oldTop,
              int oldRight,
              int oldBottom) {
            try {
              // RecyclerView.ItemAnimator.isRunning(listener) calls the listener immediately when
              // no animation is running, or else when the running animations end.
              DiscountCardsActivityFragment.this.mRecyclerView.getItemAnimator().isRunning(
                  new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                      requestMergeIntoUserAccountInfoBubble(
                          itemPos, selectedCard, false);
                    }
                  });

            } finally {
              DiscountCardsActivityFragment.this.mRecyclerView.removeOnLayoutChangeListener(this);
            }
          }
        });
      }

      // Scrolls the new item to the top when it isn't laid out, when its bottom lies below half
      // the fragment height, or when its top is less than 50 px from the top.
      View selectedCardView =
          mRecyclerView.getLayoutManager().findViewByPosition(selectedInsertPosition);

      // scroll to top of the selected cards listing once user added new selected card
      if (selectedCardView == null || (getView() != null && (selectedCardView.getBottom() >
          getView().getHeight() / 2 || selectedCardView.getTop() < 50))) {
        ((LinearLayoutManager) mRecyclerView.getLayoutManager())
            .scrollToPositionWithOffset(selectedInsertPosition, 0);
      }

      return true;
    }
    return false;
  }

  /**
   * Posts the bubble request only in dark mode for a private-person session. Pending code-1
   * messages are removed first, so of several quick selections only the last shows a bubble, 100
   * ms later.
   */
  public final void requestMergeIntoUserAccountInfoBubble(
      int itemPos, DiscountCard selectedCard, boolean isNumberAlreadyValidated) {
    if (mIsDarkMode && ApiSessionStorageManager.getApiSession() != null &&
        ApiSessionStorageManager.getApiSession().getCustomerGroup() ==
            ApiSession.CustomerGroupEnum.PRIVATE_PERSON) {

      // message code 1 requests the merge info bubble
      mHandler.removeMessages(1);
      mHandler.sendMessageDelayed(mHandler.obtainMessage(1,
                                                         new DiscountCardsActivityFragment.InfoBubbleHandler.InfoBubbleObj(
                                                             itemPos, selectedCard,
                                                             isNumberAlreadyValidated)),
                                  100);
    }
  }

  /**
   * Re-checks the mode, session and fragment manager, because the delayed message can arrive after
   * they have changed. It returns early while a fragment tagged "infobubble" is added, so at most
   * one bubble exists. The bubble is added to the back stack, so Back removes it.
   */
  public final void showMergeIntoUserAccountInfoBubble(int itemPos, DiscountCard selectedCard,
                                                       boolean isNumberAlreadyValidated) {
    if (!mIsDarkMode || ApiSessionStorageManager.getApiSession() == null ||
        ApiSessionStorageManager.getApiSession().getCustomerGroup() !=
            ApiSession.CustomerGroupEnum.PRIVATE_PERSON ||
        this.getFragmentManager() == null) {
      return;
    }

    Fragment fragment = this.getFragmentManager().findFragmentByTag("infobubble");
    if (fragment != null && fragment.isAdded()) {
      return;
    }

    // show the actual InfoBubble
    View selectedCardView =
        mRecyclerView.getLayoutManager().findViewByPosition(itemPos);

    InfoBubbleFragment.Builder sampleInfoBubble =
        new InfoBubbleFragment.Builder(getActivity());
    sampleInfoBubble.arrowXPositionDp(45);
    sampleInfoBubble.arrowPosition(InfoBubbleFragment.ArrowPosition.TOP);
    sampleInfoBubble.color(R.color.ticketshop_green);
    sampleInfoBubble
        .titleText("#travelers.discount.mergeAccount.startProcess.headerNonQR");
    sampleInfoBubble
        .messageText("#travelers.discount.mergeAccount.startProcess.textNonQR");
    // "Yes" fires the PendingIntent that restarts DiscountCardsActivity to start the merge, and
    // "No" has no action.
    sampleInfoBubble
        .buttonOne("#travelers.discount.mergeAccount.startProcess.buttonYes",
                   createOpenMergeDialogPendingIntent(
                       selectedCard,
                       isNumberAlreadyValidated));
    sampleInfoBubble
        .buttonTwo("#travelers.discount.mergeAccount.startProcess.buttonNo", null);
    sampleInfoBubble.pointTo(selectedCardView, -10);
    sampleInfoBubble.backgroundRes(R.color.ticketshop_backgroundgrey_press);
    sampleInfoBubble.blockClicks(true);
    InfoBubbleFragment infoBubbleFragment = sampleInfoBubble.build();
    FragmentTransaction transaction =
        this.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
    transaction.add(R.id.fragment, infoBubbleFragment, "infobubble");
    transaction.addToBackStack(null);
    transaction.commit();
  }

  /**
   * Targets DiscountCardsActivity with the merge action, the card as JSON and the validation flag.
   * FLAG_ONE_SHOT lets the intent be sent once, and FLAG_IMMUTABLE stops the sender from altering
   * it.
   */
  public final PendingIntent createOpenMergeDialogPendingIntent(
      DiscountCard selectedCard, boolean isNumberAlreadyValidated) {
    final Intent intent = new Intent(getActivity(), DiscountCardsActivity.class);
    intent.setAction("at.talrerix.ts.passenger.discountcards.ACTION_START_MERGE");
    intent.putExtra("discountCard", GsonHelper.getGson().toJson(selectedCard));
    intent.putExtra(
        "numberAlreadyValidated", isNumberAlreadyValidated);

    return PendingIntent.getActivity(
        getActivity(),
        429,
        intent,
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
  }

  /**
   * Removes given discount card from available discount card list, updates the list view of
   * available cards (listing of non-selected ones)
   *
   * @param discountCard the {@link DiscountCard} to be removed from {@link #mSelectedCards} list
   *                     moved to available cards listing
   * @return true when DiscountCard has been successfully removed; otherwise false
   */
  public boolean removeFromSelectedDiscountCards(final DiscountCard discountCard) {
    int pos = getAdapter().getItems().indexOf(new DiscountCardComparator(discountCard));
    return -1 < pos && pos < getAdapter().getItemCount() &&
        removeFromSelectedDiscountCards((DiscountCardData) getAdapter().getItems().get(pos));
  }

  /**
   * Removes given discount card from {@link #mSelectedCards}, updates the list view of user's
   * selected discount cards and adds to listing in
   * value {@link DiscountCardsActivityFragment#mAvailableCards} maintains sorted by user order.
   *
   * @param discountCardData the {@link DiscountCard} of {@link DiscountCardData} to be removed from
   *                         {@link #mSelectedCards} list moved to available cards listing
   * @return true when DiscountCard has been successfully removed; otherwise false
   */
  public final boolean removeFromSelectedDiscountCards(final DiscountCardData discountCardData) {
    if (mSelectedCards.remove(discountCardData.getDiscountCard())) {

      // reference for where new list item was added, -1 if not found up to then
      int referencePos = -1;
      DiscountCard data;

      // 1. add to AvailableCards listing (no ui update at this place)
      data = getCardFromAllDiscountCardsBy(discountCardData.getDiscountCard().getCardId());
      if (data != null) {

        int posInList = getPositionForInsertion(data);
        // backup sanity check
        referencePos = Math.max(0, posInList);

        mAvailableCards.add(referencePos, data);

        // Unfiltered, addToAvailableCards inserts at separator + referencePos + 1. Example:
        // separator at adapter index 7 and referencePos 2 put the card at index 10, the third
        // available item.
        if (mCurrentFilter == null) {
          // 2. Add to UI list at its position among the available cards
          if (mShowAllDiscounts) {
            addToAvailableCards(data, referencePos, true);
          } else if (referencePos < 10) {
            // only if it belongs to the first 10 shown cards
            addToAvailableCards(data, referencePos, true);
          }
        } else {
          // filter -> check if data (discount card) belongs into current filtered list
          referencePos = getPositionForInsertionIntoFilteredList(data);
          if (-1 < referencePos) {
            addToAvailableCards(data, referencePos, true);
          }

        }
      }

      int posInList = getAdapter().indexOf(discountCardData);
      if (-1 < posInList && posInList < getAdapter().getItemCount()) {
        getAdapter().removeItem(posInList);
      }

      // remove 'Your Benefits'-separator etc...
      if (mSelectedCards.isEmpty()) {
        getAdapter().removeItem(mSelectedCardsSeparator);
      }

      // 3. In case that first 10 cards are no longer pinned (view consistency)
      if (!mShowAllDiscounts && mCurrentFilter == null) {
        if (mAvailableCards.size() >= 10) {
          // more than 10 available so show only first 10 and have the 'more' button
          if (-1 < referencePos && referencePos <= 10) {
            // if last cards is now on position eleven, remove it
            posInList = getAdapter().indexOf(mLoadMoreButton) - 1;
            if (-1 < posInList && posInList < getAdapter().getItemCount()) {
              // Without a button, indexOf gives -1 and posInList -2. Example: 10 cards were
              // listed, and the returned card makes 11, so the last item is dropped and the button
              // appended.
              getAdapter().removeItem(posInList);
            } else if (mAvailableCards.size() > 10) {
              // no LoadMoreButton shown: remove the last card and insert the LoadMoreButton
              //  as #mAvailableCards.size is bigger than 10 again
              getAdapter().removeItem(getAdapter().getItemCount() - 1);

              if (!getAdapter().getItems().contains(mLoadMoreButton)) {
                getAdapter().addItem(mLoadMoreButton);
              }
            }
          }
        } else {
          // less than 10 available => no need for 'weitere'
          if (getAdapter().getItems().contains(mLoadMoreButton)) {
            getAdapter().removeItem(mLoadMoreButton);
          }
        }
      }

      // remove 'weitere'-button for 'show all'-State & if in filtering state
      if (mShowAllDiscounts || mCurrentFilter != null) {
        getAdapter().removeItem(mLoadMoreButton);
      }

      return true;
    }
    return false;

  }

  /**
   * In dark mode, and only if validateDataAndFocusInvalidDataInputView returns true, an edited
   * copy of the me passenger gets the final selection, replaces the old entry and is persisted
   * through the manager.
   */
  @Override
  public void onDestroy() {
    TransportObjects<RememberableTransportObject> rememberedPassengers =
        this.mRememberedPassengerManager.getRememberedPassengers();
    if (rememberedPassengers != null && mIsDarkMode && validateDataAndFocusInvalidDataInputView()) {
      TransportObject pt = rememberedPassengers.getMe();
      if (pt != null) {
        RememberableTransportObject o = (HumanPassenger) pt.edit();
        o.setDiscountCards(mSelectedCards);
        rememberedPassengers.replace(o);
        this.mRememberedPassengerManager.updateRememberedPassenger(rememberedPassengers);
      }
    }
    super.onDestroy();
  }

  /**
   * Returns position for given card in {@link #mAllDiscountCards}, taking into account positions up
   * to there holding entries only visible in
   * {@link DiscountCardsActivityFragment#mAvailableCards}.
   *
   * @param discountCard the card to be inserted
   * @return position
   */
  public final int getPositionForInsertion(DiscountCard discountCard) {
    int posInAllCardsList = mAllDiscountCards.indexOf(new DiscountCardComparator(discountCard));
    int positionForInsertion = 0;
    for (int i = 0; i < posInAllCardsList; i++) {
      DiscountCard card = mAllDiscountCards.get(i);
      if (mAvailableCards.contains(card)) {
        positionForInsertion++;
      }
    }

    return positionForInsertion;
  }

  /**
   * Returns pos in filtered list of available DiscountCards.
   *
   * @param discountCard DiscountCard
   * @return pos or -1 if still not in list
   */
  public final int getPositionForInsertionIntoFilteredList(DiscountCard discountCard) {
    int positionForInsertion = -1;

    // only proceed when discountCard is supposed to be shown
    if (containsKeywords(discountCard.getName(), mCurrentFilter)) {

      List<DiscountCard> filteredList = getAvailableCardsFilteredBy(mCurrentFilter);

      filteredList.add(discountCard);

      // sort by name
      Collections.sort(filteredList, new Comparator<DiscountCard>() {

        @Override public int compare(DiscountCard discountCard, DiscountCard discountCard1) {
          Collator collator = Collator.getInstance(Locale.GERMAN);
          collator.setStrength(Collator.SECONDARY); // ignore case when sorting
          return collator.compare(discountCard.getName(), discountCard1.getName());
        }
      });

      positionForInsertion = filteredList.indexOf(new DiscountCardComparator(discountCard));
    }

    return positionForInsertion;
  }


  /**
   * Linear search by card id, returning null when no card in the full list has it.
   */
  public final DiscountCard getCardFromAllDiscountCardsBy(Integer cardId) {
    for (DiscountCard data : mAllDiscountCards) {
      if (data.getCardId().equals(cardId)) {
        return data;
      }
    }
    return null;
  }

  /**
   * Adds a list item for the given DiscountCard to the available cards listing in the UI.
   *
   * @param discountCard the card to be shown
   * @param pos          position relative to {@link #mSeparatorAvailableCards} if add is true,
   *                     otherwise relative to the "load more" button or the last item
   * @param add          whether pos is relative to {@link #mSeparatorAvailableCards}
   * @return the created list item
   */
  public final DiscountCardData addToAvailableCards(DiscountCard discountCard, int pos, boolean add) {
    int adapterPos = add ?
        getAdapter().indexOf(mSeparatorAvailableCards) :
        getAdapter().getItems().contains(mLoadMoreButton) ?
            getAdapter().indexOf(mLoadMoreButton) :
            getAdapter().getItemCount() - 1;

    adapterPos += pos;

    DiscountCardData discountCardData = createAvailableCardData(discountCard);
    if (-1 < adapterPos && adapterPos < getAdapter().getItemCount()) {
      getAdapter().addItem(discountCardData, Math.min(adapterPos + 1, getAdapter().getItemCount()));
    } else {
      getAdapter().addItem(discountCardData);
    }

    return discountCardData;
  }


  /**
   * @return true if user has modified his initial card selection, false otherwise
   */
  public boolean haveSelectedCardsChanged() {
    return haveCardsChanged(mInitialSelectedCards, mSelectedCards);
  }

  /**
   * Helper to determine whether {@paramref currentCards} have changed with respect to {@paramref
   * initialCards}.
   *
   * @param initialCards first list for comparison
   * @param currentCards second list for comparison
   * @return true if the cards or their numbers differ, false otherwise
   */
  public final boolean haveCardsChanged(List<DiscountCard> initialCards,
                                        List<DiscountCard> currentCards) {
    // comparing card ids and card numbers
    if (initialCards == null && currentCards == null) {
      return false;
    }

    // initial and current card(s) are present (not null) and size is not changed
    if (initialCards != null && currentCards != null &&
        initialCards.size() == currentCards.size()) {
      for (DiscountCard card : currentCards) {
        // check if card could be found with exactly same number as current
        int index = initialCards.indexOf(new DiscountCardComparator(card));
        if (index >= 0 && index < initialCards.size()) {
          String intialNumber = initialCards.get(index).getCardNumber();
          String currentNumber = card.getCardNumber();
          if ((currentNumber != null && !currentNumber.equals(intialNumber))
              || (currentNumber == null && intialNumber != null)) {
            return true;
          }
        } else {
          return true;
        }
      }
      // successfully iterated {@paramref currentCards} and found their equivalent in initial
      return false;
    }

    // initial card was not set or size changed
    return true;
  }


  /**
   * Sets the one-shot flag before reloading, so the rebuilt content fetches the selection from the
   * server.
   */
  public void requestReloadFromServer() {
    this.mRequestUserCardsFromServer = true;
    reloadItems();
  }

  /**
   * Only records the card; the inline success bubble appears during the next content build.
   */
  public void requestMergeFinishedInfoBubbleFor(DiscountCard discountCard) {
    this.mMergedDiscountCardInfoBubbleRequested = discountCard;
  }

  /**
   * Returns the live list, so callers see and affect later changes.
   */
  public List<DiscountCard> getSelectedCards() {
    return mSelectedCards;
  }

  /**
   * ArrayList's copy constructor copies references, so unlike the copies made at load time this
   * baseline shares card objects with the given list.
   */
  public void setInitialCards(List<DiscountCard> selectedCards) {
    mInitialSelectedCards = new ArrayList<>(selectedCards);
  }


  /**
   * Not a java.util.Comparator but a search key. List.indexOf and contains call equals on their
   * argument, so wrapping a card lets them match list elements that are DiscountCard or
   * DiscountCardData by id. For an element from Kkms with a domain id, that domain id is compared
   * to the wrapped card's id. Example: element id 900 with domain id 12 matches a wrapped card
   * with id 12.
   */
  public static class DiscountCardComparator {

    public final DiscountCard mDiscountCard;

    public DiscountCardComparator(DiscountCard mDiscountCard) {
      this.mDiscountCard = mDiscountCard;
    }

    @Override public boolean equals(Object o) {
      if (o instanceof DiscountCard) {
        DiscountCard card = (DiscountCard) o;
        Integer domainCardId = null;
        if(card.isFromKkms()&& card.getDomainCardId()!=null)
          domainCardId = card.getDomainCardId();
        else
          domainCardId = card.getCardId();
        Integer cardId = mDiscountCard.getCardId();
        // Two null ids count as equal. Otherwise the ids must be non-null and equal.
        return domainCardId == null && cardId == null ||
               domainCardId != null && domainCardId.equals(cardId);
      } else if (o instanceof DiscountCardData) {
        DiscountCard discountCardFromCardData = ((DiscountCardData) o).getDiscountCard();
        Integer domainCardId = null;
        if(discountCardFromCardData.isFromKkms()&& discountCardFromCardData.getDomainCardId()!=null)
          domainCardId = discountCardFromCardData.getDomainCardId();
        else
          domainCardId = discountCardFromCardData.getCardId();
        Integer cardId = mDiscountCard.getCardId();
        return domainCardId == null && cardId == null ||
               domainCardId != null && domainCardId.equals(cardId);
      } else {
        return false;
      }
    }
  }

}
