/*
 * Holds the off-canvas menu entries. Each entry is built as a MenuItem, wrapped in a
 * MenuItemPresentationModelList, and inflated and bound through a ViewBinder made from the app's
 * reusable BinderFactory. resetMenuItems clears the child views and the model list together, then
 * re-adds entries in a fixed order that depends on feature toggles, login state and a stored
 * preference. menuItemModels keeps the models in the same order as the child views, so
 * activateItemModels can switch all of them at once. Two RoboBinding attributes map the menuItems
 * and activateItems properties to these methods.
 */
package at.talrerix.ts.views.offcanvas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.model.MenuItem;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.viewmodel.offcanvas.MenuItemPresentationModelList;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.ViewBinder;
import org.robobinding.binder.BinderFactory;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class OffCanvasItemHolderView extends LinearLayout
{

	/** List to keep references to all menu item presentationModels,
	 * so they can be activated and deactivated together */
	public final List<MenuItemPresentationModelList> menuItemModels = new ArrayList<>();

	public OffCanvasItemHolderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public OffCanvasItemHolderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OffCanvasItemHolderView(Context context)
	{
		super(context);
	}

	/**
	 * Acts on every model added since the last reset. With an empty list it does nothing.
	 */
	public final void activateItemModels(boolean activateModels)
	{
		for (MenuItemPresentationModelList itemPresentationModel : menuItemModels)
		{
			if (activateModels)
				itemPresentationModel.activate(false);
			else
				itemPresentationModel.deactivate();
		}
	}

	/**
	 * Example: a logged-in user with the shop and video toggles and the video preference on gets
	 * start, shop, my discounts, coupons if allowed, archive, video and help. A logged-out user
	 * gets start, shop if toggled, archive, settings, video if enabled and help.
	 */
	public final void resetMenuItems()
	{
		// first remove all items from offCanvas
		removeAllViews();
		// The models are cleared along with the views so that later activation does not reach
		// models of removed items.
		menuItemModels.clear();
		showStartOffCanvasItem();
		if (FeatureTogglesManager.isFeatureActive(FeatureKey.SHOP_IN_OFF_CANVAS))
			showShopOffCanvasItem();
		if (UserHelper.isUserLoggedIn())
		{
			showMyDiscountsOffCanvasItem();
			// This method repeats the login check and adds its own feature and profile checks.
			showMyCouponsOffCanvasItem();
		}
		showArchiveOffCanvasItem();

		if (!UserHelper.isUserLoggedIn())
			showSettingsOffCanvasItem();
		if (FeatureTogglesManager.isFeatureActive(FeatureKey.STREAMING_VIDEO))
			showOffCanvasStreamingVideoItem();

		showHelpOffCanvasItem();
	}

	public final void showMyCouponsOffCanvasItem()
	{
		// getPersonProfile is called only after hasPersonProfile and the other two checks have
		// succeeded.
		if (FeatureTogglesManager.isFeatureActive(FeatureKey.MY_COUPONS) && UserHelper.isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile())
		{
			PersonProfile personProfile = PersonProfileStorageManager.getPersonProfile();
			// The domain's rule for the profile's customer group decides whether the coupon entry
			// appears.
			if (DomainDataManager.getInstance().getModel().getDomain().isMyCouponsCustomerGroupsEnabled(personProfile.getCustomerGroup()))
			{
				MenuItem myCoupons = new MenuItem();
				myCoupons.setHeader("#offcanvas.coupon.title");
				myCoupons.setDescription("#offcanvas.coupon.text");
				myCoupons.setIcon(DeprecationUtil.getDrawable(R.drawable.menu_icon_coupons));
				myCoupons.setKeepColor(false);
				myCoupons.setPath("mycoupons");
				addMenuItemToOffCanvas(myCoupons);
			}
		}
	}

	/**
	 * initialize and display the start menu item as the first item
	 */
	public final void showStartOffCanvasItem()
	{
		MenuItem startItem  = new MenuItem();
		startItem.setHeader("#offcanvas.start.title");
		startItem.setDescription("#offcanvas.start.text");
		startItem.setIcon(DeprecationUtil.getDrawable(R.drawable.menu_icon_start));
		startItem.setKeepColor(false);
		// Marked as the first item. resetMenuItems adds it before any other entry.
		startItem.setAsFirstItem();
		startItem.setPath("homescreen");
		addMenuItemToOffCanvas(startItem);
	}

	/**
	 * initialize and display the settings menu item
	 */
	public final void showSettingsOffCanvasItem()
	{
		MenuItem settingsItem  = new MenuItem();
		settingsItem.setHeader("#offcanvas.settings.title");
		settingsItem.setDescription("#offcanvas.settings.text");
		settingsItem.setIcon(DeprecationUtil.getDrawable(R.drawable.menu_icon_settings));
		settingsItem.setKeepColor(false);
		settingsItem.setPath("settings");
		addMenuItemToOffCanvas(settingsItem);
	}

	/**
	 * wrapper method for adding a created menuItem to an offCanvas
	 * @param menuItem to add to the menu
	 */
	public final void addMenuItemToOffCanvas(MenuItem menuItem)
	{
		// The model is stored before inflation, keeping menuItemModels in step with the child
		// views.
		MenuItemPresentationModelList menuItemPresentationModel = new MenuItemPresentationModelList(menuItem);
		menuItemModels.add(menuItemPresentationModel);
		// A new ViewBinder is created for each item from the shared factory.
		View offCanvasItem = createViewBinder().inflateAndBind(R.layout.offcanvas_item, menuItemPresentationModel);
		// Appending at getChildCount keeps the on-screen order equal to the call order.
		addView(offCanvasItem, getChildCount());
	}

	/**
	 * initialize and display the myCards menu item
	 */
	public final void showMyDiscountsOffCanvasItem()
	{
		MenuItem cardsItem  = new MenuItem();
		cardsItem.setHeader("#offcanvas.myDiscounts.title");
		cardsItem.setDescription("#offcanvas.myDiscounts.text");
		cardsItem.setIcon(DeprecationUtil.getDrawable(R.drawable.card_icon));
		cardsItem.setKeepColor(false);
		cardsItem.setPath("mycards");
		addMenuItemToOffCanvas(cardsItem);
	}

	/**
	 * initialize and display the help menu item
	 */
	public final void showHelpOffCanvasItem()
	{
		MenuItem helpItem  = new MenuItem();
		helpItem.setHeader("#offcanvas.help.title");
		helpItem.setDescription("#offcanvas.help.text");
		// Marked as the last item. resetMenuItems adds it after all other entries.
		helpItem.setAsLastItem();
		helpItem.setIcon(DeprecationUtil.getDrawable(R.drawable.menu_icon_help));
		helpItem.setPath("help");
		addMenuItemToOffCanvas(helpItem);
	}

	/**
	 * initialize and display the streaming video menu item
	 */
	public final void showOffCanvasStreamingVideoItem()
	{
		// Besides the STREAMING_VIDEO toggle checked in resetMenuItems, this stored preference
		// must also be enabled.
		if (SharedPreferenceUtility.isStreamingVideoEnabled())
		{
			MenuItem videoItem = new MenuItem();
			videoItem.setHeader("#offcanvas.tvthek.title");
			videoItem.setDescription("#offcanvas.tvthek.text");
			videoItem.setIcon(DeprecationUtil.getDrawable(R.drawable.menu_icon_video));
			// The only entry in this file with keepColor set to true.
			videoItem.setKeepColor(true);
			videoItem.setPath("streaming");
			addMenuItemToOffCanvas(videoItem);
		}
	}

	/**
	 * initialize and display the archive menu item
	 */
	public final void showArchiveOffCanvasItem()
	{
		MenuItem archiveItem = new MenuItem();
		archiveItem.setHeader("#offcanvas.archive.title");
		archiveItem.setDescription("#offcanvas.archive.text");
		archiveItem.setIcon(DeprecationUtil.getDrawable(R.drawable.menu_icon_archive));
		archiveItem.setKeepColor(false);
		archiveItem.setPath("archive");
		addMenuItemToOffCanvas(archiveItem);
	}

	/**
	 * initialize and display the shop menu item
	 */
	public final void showShopOffCanvasItem()
	{
		// Business-card users get a different description key. The header stays the same.
		String textForShop = UserHelper.isBusinessCardUser() ? "#offcanvas.shop.text_business" : "#offcanvas.shop.text";
		MenuItem shopItem = new MenuItem();
		shopItem.setHeader("#offcanvas.shop.title");
		shopItem.setDescription(textForShop);
		shopItem.setIcon(DeprecationUtil.getDrawable(R.drawable.menu_icon_shop));
		// The only entry in this file that sets keepColorWhenLoggedOut.
		shopItem.setKeepColorWhenLoggedOut(true);
		shopItem.setKeepColor(false);
		shopItem.setPath("shop");
		addMenuItemToOffCanvas(shopItem);
	}

	public final ViewBinder createViewBinder() {
		BinderFactory binderFactory = getReusableBinderFactory();
		return binderFactory.createViewBinder(getContext());
	}

	private BinderFactory getReusableBinderFactory()
	{
		// The cast requires the application context to be an App. Otherwise it throws a
		// ClassCastException.
		return ((App)getContext().getApplicationContext()).getReusableBinderFactory();
	}

	/**
	 * Ignores the bound list. Any change rebuilds the whole menu from current state.
	 */
	public static class MenuItemsAttribute implements OneWayPropertyViewAttribute<OffCanvasItemHolderView, List<MenuItem>>
	{
		@Override
		public void updateView(OffCanvasItemHolderView view, List<MenuItem> attributeValue)
		{
			view.resetMenuItems();
		}
	}

	/**
	 * The Boolean is unboxed into activateItemModels' boolean parameter, so a null value would
	 * throw a NullPointerException.
	 */
	public static class ActivateItemsAttribute implements OneWayPropertyViewAttribute<OffCanvasItemHolderView, Boolean>
	{
		@Override
		public void updateView(OffCanvasItemHolderView view, Boolean activateItems)
		{
			view.activateItemModels(activateItems);
		}
	}

	public static class OffCanvasItemHolderViewBinding implements ViewBinding<OffCanvasItemHolderView>
	{
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<OffCanvasItemHolderView> mappings)
		{
			mappings.mapOneWayProperty(MenuItemsAttribute.class, "menuItems");
			mappings.mapOneWayProperty(ActivateItemsAttribute.class, "activateItems");
		}
	}

}
