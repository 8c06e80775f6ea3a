/*
 * Header element holding two station text fields, from and to, which a presentation model drives
 * through gainFocus and looseFocus. gainFocus makes both fields focusable, focuses one and opens
 * the keyboard. looseFocus hides the keyboard, makes the fields non-focusable again and hands
 * focus to the field's parent. zoom slides the two fields apart or back by dimension offsets,
 * guarded by mZoomed. The switch button posts a station-swap event on the navigation bus and then
 * moves focus to the other field.
 */
package at.talrerix.ts.views.header;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.viewmodel.header.HeaderStationsPresentationModel;
import at.talrerix.ts.views.TsEditText;

/**
 * Customized view for the 'search station' view.
 */
public class HeaderStationsView extends HeaderElementView implements TextView.OnEditorActionListener,
        HeaderStationsPresentationModel.StationsController
{
  /**
   * True while the fields sit at their zoomed-apart positions, so repeated zoom calls in the same
   * direction do nothing.
   */
  public boolean mZoomed = false;
  public TsEditText stationFrom;
  public TsEditText stationTo;

  public HeaderStationsView(Context context)
  {
    super(context);
  }

  public HeaderStationsView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public HeaderStationsView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onFinishInflate()
  {
    super.onFinishInflate();

    View stationChange = findViewById(R.id.header_station_switch);

    stationFrom = (TsEditText) findViewById(R.id.header_station_from);
    stationTo = (TsEditText) findViewById(R.id.header_station_to);

    stationFrom.setImeOptions(EditorInfo.IME_ACTION_DONE);
    stationTo.setImeOptions(EditorInfo.IME_ACTION_DONE);

    stationChange.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        onSwitchClick();
      }
    });
  }

  @Override
  public void zoom(boolean zoomIn, long delay)
  {
    int fromOffset = getResources().getDimensionPixelOffset(R.dimen.header_station_from_zoom_offset);
    int toOffset = getResources().getDimensionPixelOffset(R.dimen.header_station_to_zoom_offset);

    // The fields are assigned in onFinishInflate, so a zoom before inflation has finished is
    // skipped.
    if (stationFrom == null || stationTo == null)
    {
      return;
    }

    float stationFromY;
    float stationToY;

    // Example: the from field at Y 100 with a from offset of 20 animates to 80, while the to field
    // moves down by its own offset. Zooming out adds and subtracts the same offsets from the
    // current Y.
    if (zoomIn && !mZoomed)
    {
      stationFromY = stationFrom.getY() - fromOffset;
      stationToY = stationTo.getY() + toOffset;

      mZoomed = true;
    }
    else if (!zoomIn && mZoomed)
    {
      stationFromY = stationFrom.getY() + fromOffset;
      stationToY = stationTo.getY() - toOffset;

      mZoomed = false;

      stationFrom.clearFocus();
      stationTo.clearFocus();
    }
    else
    {
      return;
    }

    ObjectAnimator fromAnimation = ObjectAnimator.ofFloat(stationFrom, "Y", stationFromY);
    fromAnimation.setDuration(300);

    ObjectAnimator toAnimation = ObjectAnimator.ofFloat(stationTo, "Y", stationToY);
    toAnimation.setDuration(300);

    fromAnimation.start();
    toAnimation.start();
  }

  @Override
  public void onAnimationEnded()
  {
    super.onAnimationEnded();

    // Runs after an animated move of the base view, putting both cursors back at the start of
    // their text.
    resetSelection();
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    L.warn("", "Editor action " + actionId);

    return false;
  }

  @Override
  public void gainFocus(int panel)
  {
    // Focusability is switched on first, since looseFocus leaves both fields non-focusable and a
    // focus request on them would not take effect.
    allowFocuses(true);
    getStation(panel).requestFocusFromTouch();
    SystemUtils.showSoftKeyboard(getStation(panel));
  }

  public final void allowFocuses(boolean state)
  {
    stationFrom.setFocusable(state);
    stationFrom.setFocusableInTouchMode(state);

    stationTo.setFocusable(state);
    stationTo.setFocusableInTouchMode(state);
  }

  @Override
  public void looseFocus(int panel)
  {
    getStation(panel).clearFocus();
    SystemUtils.hideSoftKeyboard(getStation(panel));

    // Focusability is removed only after the field has cleared its focus and the keyboard is
    // hidden.
    allowFocuses(false);

    resetSelection();
    ((View) getStation(panel).getParent()).requestFocus();
  }

  public void resetSelection()
  {
    stationFrom.setSelection(0);
    stationTo.setSelection(0);
  }

  public final TsEditText getStation(int panel)
  {
    // Panel 0 is the from field; every other value selects the to field.
    if (panel == 0)
    {
      return stationFrom;
    }

    return stationTo;
  }

  public final void onSwitchClick()
  {
    NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.SWITCH_STATIONS));

    // Focus moves to the field that did not have it. When neither field has focus, the from field
    // is chosen.
    if (stationFrom.hasFocus())
    {
      gainFocus(1);
    }
    else
    {
      gainFocus(0);
    }
  }
}
