/*
 * Shows and hides tutorial bubbles inside holder views supplied by a screen placement, doing all
 * view work on the thread whose Looper the helper was created on. displayTutorialBubble fires the
 * show event at once, then posts a task that inflates the bubble, attaches swipe-to-dismiss, picks
 * the top or bottom arrow and divider, adds the bubble to the holder and then positions the arrow
 * and margins. hideTutorialBubble posts a task to the same handler that removes the holder's first
 * child. Because both go through one handler, a hide requested after a display runs after that
 * display's task.
 */
package at.talrerix.ts.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.eventtracking.TutorialBubblePresentationModel;
import at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement;
import at.talrerix.ts.eventtracking.TutorialBubbleType;
import at.talrerix.ts.eventtracking.TutorialInfoBubble;
import at.talrerix.ts.listeners.SwipeDismissTouchListener;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.views.TsImageView;

/**
 * Shows and hides tutorial bubbles.
 */
public final class TutorialBubbleDisplayImplementationHelper {
    public static final String TAG = TutorialBubbleDisplayImplementationHelper.class.getSimpleName();

    /**
     * Created by the no-argument Handler constructor, so it is bound to the Looper of the
     * constructing thread and every posted display or hide task runs there, in posting order.
     */
    public final Handler handler;

    public TutorialBubbleDisplayImplementationHelper() {
        handler = new Handler();
    }

    /**
     * Display the tutorial bubble specified by {@code tutorialBubbleType} according to {@code screenPlacement}.
     */
    public void displayTutorialBubble(final TutorialBubbleType tutorialBubbleType, final TutorialBubbleScreenPlacement screenPlacement) {
        if(tutorialBubbleType == null) {
            throw new IllegalArgumentException("tutorialBubbleType must not be null");
        }
        if(screenPlacement == null) {
            throw new IllegalArgumentException("screenPlacement must not be null");
        }
        // The show event fires synchronously, before the posted task runs, so it is recorded even
        // when the holder already has a bubble or inflation later fails.
        tutorialBubbleType.fireShowEvent();

        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    ViewGroup holder = screenPlacement.getHolder();
                    L.debug(TAG, "displayTutorialBubble", "Display of tutorial bubble " + tutorialBubbleType + " started");
                    // A holder with any child is treated as already showing a bubble, so repeated
                    // calls do not stack bubbles; a bubble swiped away is only set to GONE, so it
                    // still counts until hideTutorialBubble removes it.
                    if (holder.getChildCount() == 0) {
                        //Infobubble is not shown yet, inflate a new one
                        TutorialBubblePresentationModel presentationModel = new TutorialBubblePresentationModel(new TutorialInfoBubble(tutorialBubbleType));
                        View inflated = Inflator.inflate(R.layout.tutorial_infobubble, presentationModel);

                        makeSwipeable(inflated, tutorialBubbleType);
                        setArrowPositionAndDivider(inflated, screenPlacement);
                        holder.addView(inflated);

                        // Runs after addView so that the bubble's parent is the holder and its
                        // layout params are of the holder's type, which alignArrow checks before
                        // casting.
                        alignArrow(inflated, screenPlacement);
                    }
                } catch(Exception e) {
                    L.error(TAG, "displayTutorialBubble", "Display of tutorial bubble "
                            + tutorialBubbleType + " failed: " + L.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Hides the first tutorial bubble currently displayed in {@code holder}.
     */
    public void hideTutorialBubble(final ViewGroup holder) {
        if(holder == null) {
            throw new IllegalArgumentException("holder must not be null");
        }

        // Posted on the same handler as display tasks, so it acts on whatever that queue has left
        // in the holder by then.
        handler.post(new Runnable() { @Override public void run() {
            try {
                L.debug(TAG, "hideTutorialBubble", "Hiding tutorial bubble");
                if (holder.getChildCount() > 0) {
                    // Only index 0 is removed; a holder that somehow had several children keeps
                    // the rest.
                    holder.removeView(holder.getChildAt(0));
                }
            } catch(Exception e) {
                L.error(TAG, "hideTutorialBubble", "Hiding tutorial bubble failed:" + L.getStackTraceString(e));
            }
        }});
    }

    /**
     * Dismissal is allowed and clicks are not; the other callbacks are left empty.
     */
    public static void makeSwipeable(View view, final TutorialBubbleType tutorialBubbleType) {
        view.setOnTouchListener(new SwipeDismissTouchListener(view, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss() {
                return true;
            }

            @Override
            public boolean canClick() {
                return false;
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
            public void onDismiss(View view, Object token) {
                L.debug(TAG, "onDismiss", "Tutorial bubble " + tutorialBubbleType + " dismissed");
                tutorialBubbleType.fireDismissEvent();
                // The view is hidden rather than removed, which keeps it as the holder's child.
                view.setVisibility(View.GONE);
            }

            @Override
            public void startedToDismiss(View view, Object token) {

            }
        }, false));
    }

    /**
     * Reads the default display size through the app context's WindowManager and returns its width
     * in pixels.
     */
    public static float getScreenWidth() {
        WindowManager wm = (WindowManager) AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static void alignArrowCenter(TutorialBubbleScreenPlacement tutorialBubbleScreenPlacement, View arrow) {
        View arrowTarget = tutorialBubbleScreenPlacement.getArrowTarget();
        // Centres the arrow image under the target: target x plus half the target's measured width
        // minus half the drawable's intrinsic width, e.g. 100 + 80/2 - 20/2 = 130. The arrow must
        // be a TsImageView; otherwise the cast throws and alignArrow's catch logs it.
        arrow.setX((float) (arrowTarget.getX() + arrowTarget.getMeasuredWidth() / 2d - ((TsImageView) arrow).getDrawable().getIntrinsicWidth() / 2d));
    }

    public static void alignAtHeaderElement(TutorialBubbleScreenPlacement tutorialBubbleScreenPlacement, View arrow) {
        int headerElementId = tutorialBubbleScreenPlacement.getHeaderElementId();
        // Example: a header element at x 300 with extra left margin 10 gives 300 - 50 + 10 = 260.
        arrow.setX(HeaderManager.getInstance().getElementXPosition(headerElementId) - 50 + tutorialBubbleScreenPlacement.getExtraArrowMarginLeft());
    }

    public static void setArrowPositionAndDivider(final View view, final TutorialBubbleScreenPlacement tutorialBubbleScreenPlacement) {
        // BOTTOM shows the bottom arrow with the top divider, TOP the top arrow with the bottom
        // divider; alignArrow later picks the arrow that this step made visible.
        switch(tutorialBubbleScreenPlacement.getVerticalArrowDirection()) {
            case BOTTOM:
                view.findViewById(R.id.base_info_bubble_arrow_top).setVisibility(View.GONE);
                view.findViewById(R.id.base_info_bubble_arrow_bottom).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tutorial_info_bubble_top_divider).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tutorial_info_bubble_bottom_divider).setVisibility(View.GONE);
                break;

            case TOP:
                view.findViewById(R.id.base_info_bubble_arrow_top).setVisibility(View.VISIBLE);
                view.findViewById(R.id.base_info_bubble_arrow_bottom).setVisibility(View.GONE);
                view.findViewById(R.id.tutorial_info_bubble_top_divider).setVisibility(View.GONE);
                view.findViewById(R.id.tutorial_info_bubble_bottom_divider).setVisibility(View.VISIBLE);
                break;
        }
    }

    public static void alignArrow(final View infobubble, final TutorialBubbleScreenPlacement screenPlacement) {
        try {
            View arrow;
            // Any direction other than TOP uses the bottom arrow.
            if (screenPlacement.getVerticalArrowDirection() == TutorialBubbleScreenPlacement.VerticalArrowDirection.TOP) {
                arrow = infobubble.findViewById(R.id.base_info_bubble_arrow_top);
            } else {
                arrow = infobubble.findViewById(R.id.base_info_bubble_arrow_bottom);
            }

            switch (screenPlacement.getHorizontalArrowAlignment()) {
                case SCREEN_LEFT:
                    // SCREEN_LEFT and SCREEN_RIGHT use a fixed 20 pixel offset from the screen
                    // edges, the right one from getScreenWidth.
                    arrow.setX(20);
                    break;

                case OTHER_ELEMENT_CENTER:
                    alignArrowCenter(screenPlacement, arrow);
                    break;

                case HEADER_ELEMENT:
                    alignAtHeaderElement(screenPlacement, arrow);
                    break;

                case SCREEN_RIGHT:
                    arrow.setX(getScreenWidth() - 20);
                    break;
            }

            // Margins are applied only for RelativeLayout or LinearLayout parents; any other
            // parent keeps its layout params unchanged.
            if(infobubble.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) infobubble.getLayoutParams();
                param.setMargins(0, screenPlacement.getExtraMarginTop(), 0, screenPlacement.getExtraMarginBottom());
                infobubble.setLayoutParams(param);
            } else if(infobubble.getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) infobubble.getLayoutParams();
                param.setMargins(0, screenPlacement.getExtraMarginTop(), 0, screenPlacement.getExtraMarginBottom());
                infobubble.setLayoutParams(param);
            }
        } catch(Exception e) {
            // Any failure while aligning is logged and swallowed, so the bubble stays added with
            // whatever arrow position and margins were set before the failure.
            L.error(TAG, "alignArrow", "Could not align arrow, falling back to simple left-alignment on the screen: " + L.getStackTraceString(e));
        }
    }
}
