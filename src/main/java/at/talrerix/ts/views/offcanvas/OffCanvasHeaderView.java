/*
 * Renders the off-canvas menu header and switches it between a logged-in panel and a logged-out
 * panel, based on the state in UserHelper and PersonProfileStorageManager. init inflates the
 * layout, caches the child views and runs resetViewType once. resetViewType is also reached
 * through setLoginStatus and resetHeaderData. resetViewType fills the texts and colours through
 * setViewsForUser or setViewsWithoutUser. It can also cross-fade the panels, animate the height
 * through getElementHeightAndDraw and resizeHeaderView, and post a login bubble event. The nested
 * RoboBinding attribute classes turn view-model properties and click commands into calls on these
 * methods, and updateUser only recolours the header.
 */
package at.talrerix.ts.views.offcanvas;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.core.App;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.utils.AnimationUtil;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.viewmodel.offcanvas.MenuHeaderChangingObject;
import at.talrerix.ts.views.FullNameTextView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.wording.Wording;

import java.util.Arrays;

import org.robobinding.attribute.Command;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class OffCanvasHeaderView extends RelativeLayout implements AnimationUtil.ButtonBlockListener
{

	public TsTextView greetingTextView;
	public FullNameTextView titleTextView;
	public TsTextView loginButton;
	public TsTextView registerButton;
	public TsTextView myProfileButton;
	public ImageView userIcon;

	/**
	 * These are the two panels that resetViewType swaps. After a non-animated reset, one of them
	 * is VISIBLE and the other is GONE.
	 */
	public View loggedInView;
	public View loggedOutView;

	/**
	 * Colour for the greeting, title, profile button and user icon. It starts as defaultColor and
	 * is replaced by the stored colour item on a logged-in reset or in updateUser.
	 */
	public int userColor;
	public int defaultColor;
	/**
	 * Cached by a logged-in resetViewType and read by setViewsForUser. A logged-out reset leaves
	 * it unchanged.
	 */
	public PersonProfile personProfile;

	/**
	 * Every constructor calls init, so the child views are resolved before any binding attribute
	 * can reach resetViewType.
	 */
	public OffCanvasHeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public OffCanvasHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public OffCanvasHeaderView(Context context)
	{
		super(context);
		init();
	}

	/**
	 * method to reset the header views according to the current login status
	 */
	public final void setLoginStatus()
	{
		// Uses a default-constructed change object, whose isAnimation and isWithBubble flags
		// decide whether resetViewType animates or shows the bubble.
		resetViewType(new MenuHeaderChangingObject());
	}

	public final void init()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.offcanvas_header_view, this);

		userIcon = findViewById(R.id.offCanvasView_icon);
		greetingTextView = findViewById(R.id.offCanvasView_greeting);
		titleTextView = findViewById(R.id.offCanvasView_title);
		// A single tinted drawable instance is set as the left compound drawable of both the login
		// button and the register button.
		Drawable leftDrawable = DrawableHelper.getDrawableByIdWithColorId(R.drawable.ic_login, R.color.font_link_inverse);
		loginButton = findViewById(R.id.offCanvasView_login);
		loginButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		registerButton = findViewById(R.id.offCanvasView_registration);
		registerButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		myProfileButton = findViewById(R.id.offCanvasView_myProfile);
		defaultColor = DeprecationUtil.getColor(R.color.offcanvas_no_person_loaded);
		loggedInView = findViewById(R.id.offCanvasView_loggedMenu);
		loggedOutView = findViewById(R.id.offCanvasView_normalMenu);
		// userColor copies defaultColor, so defaultColor must be read first, a few lines above.
		userColor = defaultColor;
		// The initial reset makes the header match the current login state as soon as the view is
		// constructed.
		resetViewType(new MenuHeaderChangingObject());
	}

	public final void resetHeaderData(MenuHeaderChangingObject menuHeaderChangingObject)
	{
		resetViewType(menuHeaderChangingObject);
	}

	public final void resetViewType(MenuHeaderChangingObject menuHeaderChangingObject)
	{
		registerButton.setVisibility(VISIBLE);

		// A colour int of 0 counts as unset and falls back to defaultColor.
		if (userColor == 0)
			userColor = defaultColor;

		// The user panel needs both a logged-in user and a stored profile. A logged-in user
		// without a stored profile gets the logged-out setup.
		if (UserHelper.isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile())
		{
			personProfile = PersonProfileStorageManager.getPersonProfile();
			// userColor is assigned before setViewsForUser runs, so that updateUserColorItems in
			// that method tints with the new colour.
			userColor = PersonProfileStorageManager.getColorItem().getDefaultColorInt();
			handleGreetingVisibility(true);
			setViewsForUser(menuHeaderChangingObject.isAnimation());
		}
		else
		{
			handleGreetingVisibility(true);
			setViewsWithoutUser(menuHeaderChangingObject.isAnimation());
		}

		if (menuHeaderChangingObject.isAnimation())
		{
			// The panel to measure is chosen by login status alone, and its height is read on its
			// next layout pass.
			View reachedView = UserHelper.isUserLoggedIn() ? loggedInView : loggedOutView;

			getElementHeightAndDraw(reachedView);
			if (UserHelper.isUserLoggedIn() && menuHeaderChangingObject.isWithBubble())
			{
				// show the bubble once the resize animation has finished
				new CountDownTimer(300L, 100L){
					@Override
					public void onTick(long l)
					{
						// nothing to do here
					}

					@Override
					public void onFinish()
					{
						showLoginStatusBubble();
					}
				}.start();
			}

		}
		else if (menuHeaderChangingObject.isWithBubble())
			showLoginStatusBubble();
	}

	/**
	 * Only recolours the views, and only when a user is logged in. The panels and texts are not
	 * rebuilt, and a logged-out call changes nothing.
	 */
	public final void updateUser()
	{
		if (UserHelper.isUserLoggedIn())
		{
			userColor = PersonProfileStorageManager.getColorItem().getDefaultColorInt();
			updateUserColorItems();
		}
	}

	/**
	 * Passing false makes the greeting INVISIBLE, so it keeps its space in the layout. Both
	 * callers in this class pass true.
	 */
	public final void handleGreetingVisibility(boolean pressedButton)
	{
		if (pressedButton)
		{
			greetingTextView.setVisibility(VISIBLE);
		}
		else
			greetingTextView.setVisibility(INVISIBLE);
	}

	/**
	 * Sends a POPUP LOGGED_IN event on InfoBubbleBus, anchored to the my-profile button by both
	 * its id and its view reference. Whoever listens on the bus displays it.
	 */
	public final void showLoginStatusBubble()
	{
		InfoBubbleBus bus = InfoBubbleBus.getInstance();
		InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
		builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
		builder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.LOGGED_IN);

		builder.attachedViewId(R.id.offCanvasView_myProfile);
		builder.attachedView(findViewById(R.id.offCanvasView_myProfile));

		builder.show(true);
		builder.offCanvasBubble(true);
		bus.send(builder.build());
	}

	/**
	 * isMenuOpen chooses between a 300 ms fade and an immediate swap. The name list is set only
	 * when the display name is non-empty. Otherwise the title keeps its previous text, for example
	 * the "#offcanvas.newHere" wording left by a logged-out reset.
	 */
	private void setViewsForUser(boolean isMenuOpen)
	{
		if (personProfile != null)
		{
			if(!Utils.isNullOrEmpty(PersonProfileStorageManager.getDisplayName(personProfile)))
				titleTextView.setNameList(Arrays.asList(personProfile.getFirstName(), personProfile.getLastName()));
		}

		greetingTextView.setText(Wording.getString(DateUtils.getDayTimeGreeting()));
		updateUserColorItems();
		if (isMenuOpen)
		{
			// Passes this as the ButtonBlockListener, whose onWorkFinish callback is empty.
			AnimationUtil.changeViewWithFade(loggedOutView, loggedInView, 300L, this);
		}
		else
		{
			loggedInView.setVisibility(VISIBLE);
			// Alpha is forced to 1 so the panel is fully opaque whatever an earlier fade left it
			// at.
			loggedInView.setAlpha(1);
			loggedOutView.setVisibility(GONE);
		}
	}

	/**
	 * Each call builds new drawables by resource name, tinted with the current userColor.
	 */
	public final void updateUserColorItems()
	{
		greetingTextView.setTextColor(userColor);
		titleTextView.setTextColor(userColor);
		myProfileButton.setTextColor(userColor);
		myProfileButton.setDrawableLeft(DrawableHelper.getDrawableByStringWithColor("settings_icon_white_16x16", userColor));
		myProfileButton.resetDrawables();
		userIcon.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("user_icon_white_20x20", userColor));
	}

	/**
	 * The greeting, title and user icon use defaultColor, while the profile button's left drawable
	 * is tinted with userColor.
	 */
	private void setViewsWithoutUser(boolean isMenuOpen)
	{
		myProfileButton.setDrawableLeft(DrawableHelper.getDrawableByStringWithColor("user_icon_white_20x20", userColor));
		titleTextView.setText(Wording.getString("#offcanvas.newHere"));
		greetingTextView.setText(Wording.getString(DateUtils.getDayTimeGreeting()));
		greetingTextView.setTextColor(defaultColor);
		titleTextView.setTextColor(defaultColor);
		userIcon.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("user_icon_white_20x20", defaultColor));
		if (isMenuOpen)
		{
			AnimationUtil.changeViewWithFade(loggedInView, loggedOutView, 300L, this);
		}
		else
		{
			loggedInView.setVisibility(GONE);
			loggedOutView.setVisibility(VISIBLE);
			loggedOutView.setAlpha(1);
		}

	}

	/**
	 * Method to get new height of the drawer and start the drawing operation
	 * @param reachedView new View to be shown
	 */
	public final void getElementHeightAndDraw(final View reachedView)
	{
		// The header section is looked up once and captured by the listener below.
		final View headerView = findViewById(R.id.offCanvasView_header);
		// measure once the new view has been laid out
		reachedView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The listener removes itself on its first callback, so each call measures and
				// resizes only once.
				ViewHelper.removeOnGlobalLayoutListener(reachedView, this);
				// Measuring with UNSPECIFIED gives the panel's natural height without parent
				// limits.
				reachedView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

				// Example: a header of 120 px, a panel of 200 px and a greeting of 40 px give a
				// target height of 360 px.
				int newHeight = headerView.getMeasuredHeight() + reachedView.getMeasuredHeight() + greetingTextView.getMeasuredHeight();
				// Starts from this view's current measured height.
				resizeHeaderView(getMeasuredHeight(), newHeight);
			}
		});
	}

	/**
	 * Method to start resizing the height
	 * @param fromHeight current height of the header
	 * @param toHeight target height of the header
	 */
	public final void resizeHeaderView(int fromHeight, int toHeight)
	{
		// Animates this view's height over 300 ms with the helper's resize animation.
		final AnimationUtil.ResizeViewAnimation resizeAnimation = new AnimationUtil.ResizeViewAnimation(this);
		resizeAnimation.setDuration(300L);
		resizeAnimation.setParams(fromHeight, toHeight);
		resizeAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				// Both the start and end callbacks reset the layout height to WRAP_CONTENT, so
				// after the animation the view sizes to its content rather than staying fixed at
				// toHeight.
				getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});

		startAnimation(resizeAnimation);
	}

	/**
	 * These private setters are reached from the nested attribute classes below, which can access
	 * private members of the enclosing class.
	 */
	private void setLoginButtonListener(OnClickListener listener)
	{
		loginButton.setOnClickListener(listener);
	}

	private void setRegisterButtonListener(OnClickListener listener)
	{
		registerButton.setOnClickListener(listener);
	}

	private void setMyProfileButtonListener(OnClickListener listener)
	{
		myProfileButton.setOnClickListener(listener);
	}

	/**
	 * Callback from the fades in this class. It does nothing.
	 */
	@Override
	public void onWorkFinish()
	{
	}

	/**
	 * Ignores the bound value. Any change triggers a full reset from the stored login state.
	 */
	public static class LoginStatusAttribute implements OneWayPropertyViewAttribute<OffCanvasHeaderView, Boolean>
	{
		@Override
		public void updateView(OffCanvasHeaderView view, Boolean attributeValue)
		{
			view.setLoginStatus();
		}
	}

	/**
	 * Forwards each click to the bound command with the clicked view. getEventType reports
	 * View.class to match that argument.
	 */
	public static class LoginButtonClickedAttribute implements EventViewAttribute<OffCanvasHeaderView, ViewAddOnForView>
	{
		@Override
		public void bind(ViewAddOnForView viewAddOn, final Command command, OffCanvasHeaderView view)
		{
			view.setLoginButtonListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					command.invoke(v);
				}
			});

		}

		@Override
		public Class<?> getEventType()
		{
			return View.class;
		}
	}

	public static class RegisterButtonClickedAttribute implements EventViewAttribute<OffCanvasHeaderView, ViewAddOnForView>
	{
		@Override
		public void bind(ViewAddOnForView viewAddOn, final Command command, OffCanvasHeaderView view)
		{
			view.setRegisterButtonListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					command.invoke(v);
				}
			});

		}

		@Override
		public Class<?> getEventType()
		{
			return View.class;
		}
	}

    /**
     * The command runs only when App.showAppOutOfDateErrorIfNecessary returns false.
     */
    public static class MyProfileButtonClickedAttribute implements EventViewAttribute<OffCanvasHeaderView, ViewAddOnForView>
    {
        @Override
        public void bind(ViewAddOnForView viewAddOn, final Command command, OffCanvasHeaderView view)
        {
            view.setMyProfileButtonListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!App.showAppOutOfDateErrorIfNecessary())
                    {
                        command.invoke(v);
                    }
                }
            });

        }

        @Override
        public Class<?> getEventType()
        {
            return View.class;
        }
    }

	/**
	 * Hands the bound change object straight to resetHeaderData, so its flags control the
	 * animation and the bubble.
	 */
	public static class ReloadAttribute implements OneWayPropertyViewAttribute<OffCanvasHeaderView, MenuHeaderChangingObject>
	{
		@Override
		public void updateView(OffCanvasHeaderView view, MenuHeaderChangingObject menuHeaderChangingObject)
		{
			view.resetHeaderData(menuHeaderChangingObject);
		}
	}

	/**
	 * Only true triggers updateUser. False does nothing, and null would throw a
	 * NullPointerException when unboxed.
	 */
	public static class UserChangedAttribute implements OneWayPropertyViewAttribute<OffCanvasHeaderView, Boolean>
	{
		@Override
		public void updateView(OffCanvasHeaderView view, Boolean isUserChanged)
		{
			if(isUserChanged)
				view.updateUser();
		}
	}

	/**
	 * Maps the binding names used by the view model to the attribute classes above: three one-way
	 * properties and three click events.
	 */
	public static class OffCanvasHeaderViewBinding implements ViewBinding<OffCanvasHeaderView>
	{

		@Override
		public void mapBindingAttributes(BindingAttributeMappings<OffCanvasHeaderView> mappings)
		{
			mappings.mapOneWayProperty(LoginStatusAttribute.class, "isLoggedIn");
			mappings.mapOneWayProperty(ReloadAttribute.class, "reloadWithAnim");
			mappings.mapOneWayProperty(UserChangedAttribute.class, "userChanged");
			mappings.mapEvent(LoginButtonClickedAttribute.class, "onLoginButtonClicked");
			mappings.mapEvent(RegisterButtonClickedAttribute.class, "onRegisterButtonClicked");
            mappings.mapEvent(MyProfileButtonClickedAttribute.class, "onMyProfileButtonClicked");
		}
	}

}
