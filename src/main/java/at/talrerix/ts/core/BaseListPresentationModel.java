package at.talrerix.ts.core;

import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.displayables.BannerDisplayable;
import at.talrerix.ts.displayables.BaseDisplayable;
import at.talrerix.ts.displayables.DetailTicketConfirmationButton;
import at.talrerix.ts.displayables.DrawableDisplayable;
import at.talrerix.ts.displayables.GreenButton;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.displayables.MoreLessButton;
import at.talrerix.ts.displayables.PopupInfoBubble;
import at.talrerix.ts.displayables.Textline;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.viewmodel.displayables.BannerItemPresentationModel;
import at.talrerix.ts.viewmodel.displayables.DetailTicketConfirmationButtonItemPresentationModel;
import at.talrerix.ts.viewmodel.displayables.DrawableImagePresentationModel;
import at.talrerix.ts.viewmodel.displayables.GreenButtonItemPresentationModel;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;
import at.talrerix.ts.viewmodel.displayables.MoreLessButtonItemPresentationModel;
import at.talrerix.ts.viewmodel.displayables.TextlineItemPresentationModel;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter.ItemViewModelMapping;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.aspects.PresentationModelAspect;

/**
 * This object manages a list of Displayable-items.
 * This can be used to build screens with lists in it.
 *
 * Header and footer are optional.
 */
@PresentationModel
public abstract class BaseListPresentationModel extends BaseCompositionModel {

    // Join points reported to the binding aspect after each property setter
    public static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Each join point names one public setter so that the binding aspect can tell which property
     * changed. The three must stay in step with the signatures built in ajc$preClinit.
     */
    public static JoinPoint.StaticPart ajc$tjp_1;
    public static JoinPoint.StaticPart ajc$tjp_2;

    /**
     * These are the shared mappings from a displayable type to its item view-model and layout,
     * filled once when the class loads. The list is static and mutable, so anything added to it
     * reaches every list screen.
     */
    public static final List<ItemViewModelMapping> sDefaultItemMappings = new ArrayList<>(8);

    static {
        // The join points must exist before any setter can run. Every setter hands its join point
        // to the aspect in a finally block, so a null join point there would reach the aspect.
        ajc$preClinit();
        initCommonItemMappings();
    }

    /**
     * These mappings belong to one instance and start empty. Subclasses add their own types
     * through addItemMapping, and they sit alongside the static defaults.
     */
    public final List<ItemViewModelMapping>  mItemMappings    = new ArrayList<>(1);
    /**
     * The field is typed ObservableList, so any list given to setDisplayedItems has to be an
     * ObservableList or null.
     */
    public   ObservableList<Displayable> mDisplayedItems = new ObservableList<>();
    public RecyclerView.ItemAnimator mItemAnimator;
    public ScrollParams mScrollParams;

    /**
     * Builds one static join point for each bound setter, recording its name, parameter type,
     * parameter name and return type. A renamed setter or a changed parameter must be matched
     * here, or the reported signature will no longer agree with the method.
     */
    public static void ajc$preClinit() {
        Factory factory = new Factory("BaseListPresentationModel.java", BaseListPresentationModel.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setDisplayedItems", "at.talrerix.ts.core.BaseListPresentationModel",
                "java.util.List", "items", "", "void"), 102);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setItemAnimator", "at.talrerix.ts.core.BaseListPresentationModel",
                "androidx.recyclerview.widget.RecyclerView$ItemAnimator", "itemAnimator", "", "void"), 131);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setScroll", "at.talrerix.ts.core.BaseListPresentationModel",
                "at.talrerix.ts.views.recyclerview.ScrollParams", "params", "", "void"), 139);
    }

    /**
     * Both InfoBubble and PopupInfoBubble use InfoBubbleItemPresentationModel and differ only in
     * their layout. One view-model class can therefore serve several displayable types.
     */
    public static void initCommonItemMappings() {
        sDefaultItemMappings.add(new ItemViewModelMapping(InfoBubble.class, InfoBubbleItemPresentationModel.class,
                R.layout.displayable_infobubble));
        sDefaultItemMappings.add(new ItemViewModelMapping(PopupInfoBubble.class, InfoBubbleItemPresentationModel.class,
                R.layout.displayable_infobubble_shadow));
        sDefaultItemMappings.add(new ItemViewModelMapping(GreenButton.class, GreenButtonItemPresentationModel.class,
                R.layout.displayable_green_button));
        sDefaultItemMappings.add(new ItemViewModelMapping(MoreLessButton.class, MoreLessButtonItemPresentationModel.class,
                R.layout.displayable_grey_button));
        sDefaultItemMappings.add(new ItemViewModelMapping(Textline.class, TextlineItemPresentationModel.class,
                R.layout.displayable_textline));
        sDefaultItemMappings.add(new ItemViewModelMapping(DetailTicketConfirmationButton.class, DetailTicketConfirmationButtonItemPresentationModel.class,
                R.layout.displayable_detail_ticket_confirmation_button));
        sDefaultItemMappings.add(new ItemViewModelMapping(DrawableDisplayable.class, DrawableImagePresentationModel.class,
                R.layout.displayable_drawable));
        sDefaultItemMappings.add(new ItemViewModelMapping(BannerDisplayable.class, BannerItemPresentationModel.class,
                R.layout.displayable_banner));
    }

    public BaseListPresentationModel() {
        super();
    }

    /**
     * Returns a layout-resourceId for the header that the adapter should use.
     * Should return `0` if there should be no header.
     */
    public int getHeaderLayout() { return 0; }

    /**
     * An object that the header-layout will be tied to.
     */
    public Object getHeaderModel() { return null; }

    /**
     * Returns a layout-resourceId for the footer that the adapter should use.
     * Should return `0` if there should be no footer.
     */
    public int getFooterLayout() { return 0; }

    /**
     * An object that the footer-layout will be tied to.
     */
    public Object getFooterModel()  { return null; }

    /**
     * Notifies the binding that the displayed items have changed.
     */
    public void redrawDisplayables() {
        // The displayedItems property is fired even though the list reference is unchanged. This
        // makes bound views re-read the items after changes made in place.
        changeSupport.firePropertyChange("displayedItems");
    }

    /**
     * @return the list of displayed items.
     */
    public List<Displayable> getDisplayedItems() {
        return mDisplayedItems;
    }

    /**
     * @see #getDisplayedItems()
     */
    public void setDisplayedItems(List<Displayable> items) {
        // The cast fails with ClassCastException for any List that is not an ObservableList, while
        // null passes. The aspect notification in finally runs even when the cast throws.
        try { mDisplayedItems = (ObservableList<Displayable>) items; } finally {
            PresentationModelAspect.aspectOf()
                    .ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225(this, ajc$tjp_0);
        }
    }

    /**
     * @return the mappings from displayable types to item view-models and layouts.
     */
    public List<ItemViewModelMapping> getItemMapping() {
        // The live list is returned rather than a copy, so callers can change this instance's
        // mappings directly.
        return mItemMappings;
    }

    /**
     * The animator used by the list for item changes.
     */
    public RecyclerView.ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    /**
     * @see #getItemAnimator()
     */
    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        // The finally block makes sure the binding hears about the change even if the assignment
        // is later extended with code that can throw.
        try {
            mItemAnimator = itemAnimator;
        } finally {
            PresentationModelAspect.aspectOf()
                    .ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225(this, ajc$tjp_1);
        }
    }

    /**
     * Add a displayable layout-mapping to the list
     */
    public void addItemMapping(ItemViewModelMapping mapping) {
        // Duplicates are not checked, so adding the same mapping twice leaves two entries.
        mItemMappings.add(mapping);
    }

    /**
     * Sets the scroll parameters for the list.
     */
    public void setScroll(ScrollParams sp) {
        // The scroll request is stored and the aspect is notified so that the bound list applies
        // it. It stays in place until it is replaced.
        try { mScrollParams = sp; } finally {
            PresentationModelAspect.aspectOf()
                    .ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225(this, ajc$tjp_2);
        }
    }

    /**
     * @see #setScroll(ScrollParams)
     */
    public ScrollParams getScroll() {
        return mScrollParams;
    }

    /**
     * Replaces the list with an empty one, so that it can be repopulated later on.
     */
    public void clearScreen() {
        // A new list instance is installed instead of clearing the old one in place. The setter's
        // notification then makes the binding pick up the new list.
        setDisplayedItems(new ObservableList<>());
    }

    /**
     * Flushes all used resources.
     */
    @Override
    public void onFlush() {
        // The base class is flushed before this one releases its items.
        super.onFlush();

        // The guard covers a second onFlush call, since the first one sets the list to null.
        if (mDisplayedItems != null) {
            for (Displayable d : mDisplayedItems) {
                if (d instanceof BaseDisplayable) {
                    // Only BaseDisplayable items carry a view-model, and each one is flushed
                    // before the list is dropped.
                    BaseViewModel vm = ((BaseDisplayable) d).getViewModel();
                    if (vm != null) vm.onFlush();
                }
            }
            // Setting the list to null through the setter notifies the binding. After this,
            // getDisplayedItems returns null until new items are set.
            setDisplayedItems(null);
        }

        // Inflator.flushGunTray is called on every flush, including when the list was already
        // null.
        Inflator.flushGunTray();
        setItemAnimator(null);
    }

}
