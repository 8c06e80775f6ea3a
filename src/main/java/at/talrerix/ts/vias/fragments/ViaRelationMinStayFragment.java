/*
 * Lets the user set a minimum stay, in minutes, for one via station on a relation between two
 * stations. onCreate reads both stations, the via (sent as JSON by newInstance) and the maximum
 * and default stay from the arguments. onCreateView builds the header and two number pickers
 * inside a view switcher. The pickers share one listener that checks the total against the maximum
 * on each change. getVia writes the picked total back into the via only while the switcher shows
 * its second child, and null otherwise. The host activity must implement
 * OnFragmentInteractionListener, which receives the delete button's click.
 */
package at.talrerix.ts.vias.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.ErrorHandledFragment;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.wording.Wording;

import java.lang.reflect.Field;

/**
 * Use the {@link ViaRelationMinStayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ViaRelationMinStayFragment extends ErrorHandledFragment
{

    public StationInApp mFromStation;

    public StationInApp mToStation;

    public Via mSelectedVia;

    public int mMinStayMaxValue;

    public int mMinStayDefaultValue;

    public OnFragmentInteractionListener mListener;

    public ViewSwitcher mViewSwitcher;

    public NumberPicker mHourPicker;

    public NumberPicker mMinutePicker;

    public TextView mHintView;

    public View mBtnRemoveStay;

    /**
     * Recomputes the total from both pickers. Above mMinStayMaxValue, the hint shows the error
     * text with the formatted maximum and both pickers turn red; otherwise they turn black. For
     * example, with a maximum of 240 the hour picker reaches 4 and minutes reach 59, so 4 h 59 min
     * gives 299 and is flagged. A null total, meaning the switcher still shows its first child,
     * changes nothing.
     */
    public NumberPicker.OnValueChangeListener mInputValidationListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            Integer minStay = getMinStay();

            if(minStay != null) {
                if (minStay <= mMinStayMaxValue) {
                    mHintView.setText("#viarelation.soujournTime.hintText");
                    mHintView.setTextColor(getResources().getColor(R.color.oebb_grey_1));

                    setNumberPickerTextColor(mHourPicker, Color.BLACK);
                    setNumberPickerTextColor(mMinutePicker, Color.BLACK);
                } else {
                    mHintView.setText(
                            Wording.getString("#viarelation.soujournTime.errorText", getFormattedMinStayMaxTime()));
                    int colorErrorRed = getResources().getColor(R.color.oebb_red_c4_5);
                    mHintView.setTextColor(colorErrorRed);

                    setNumberPickerTextColor(mHourPicker, colorErrorRed);
                    setNumberPickerTextColor(mMinutePicker, colorErrorRed);
                }

                // The reset button is hidden only for a total of zero.
                mBtnRemoveStay.setVisibility(minStay == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    };

    /**
     * Colours both the picker's wheel paint, reached by reflection on the field named
     * mSelectorWheelPaint, and its EditText child. It returns true after the first EditText child
     * is coloured. If the picker has no EditText child, or every reflective attempt fails (each
     * failure is logged and the loop goes on), it returns false and no colour is changed.
     */
    public static final boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            final View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    // getDeclaredField looks only at the exact runtime class, so a NumberPicker
                    // subclass ends in NoSuchFieldException.
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                    L.warn("ViaRelationMinStayFragment", "setNumberPickerTextColor", e.toString(), e);
                }
                catch(IllegalAccessException e){
                    L.warn("ViaRelationMinStayFragment", "setNumberPickerTextColor", e.toString(), e);
                }
                catch(IllegalArgumentException e){
                    L.warn("ViaRelationMinStayFragment", "setNumberPickerTextColor", e.toString(), e);
                }
            }
        }
        return false;
    }

    public static final ViaRelationMinStayFragment newInstance(final Bundle arguments, final Via selectedVia)
    {
        ViaRelationMinStayFragment fragment = new ViaRelationMinStayFragment();
        // Copies the caller's arguments, so adding the via key leaves the caller's bundle
        // unchanged.
        Bundle args = new Bundle(arguments);
        // The via travels as a JSON string and is parsed back with the same Gson instance in
        // onCreate.
        args.putString("via", GsonHelper.getGson().toJson(selectedVia));
        fragment.setArguments(args);
        return fragment;
    }

    public ViaRelationMinStayFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFromStation =  getArguments().getParcelable("fromStation");
            mToStation = getArguments().getParcelable("toStation");
            mSelectedVia = GsonHelper.getGson().fromJson(getArguments().getString("via"), Via.class);
            // Without these keys the maximum falls back to 240 minutes and the default to 15.
            mMinStayMaxValue = getArguments().getInt("minStayMaxValue", 240);
            mMinStayDefaultValue = getArguments().getInt("minStayDefault", 15);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_via_relation_min_stay, container, false);

        TextView lblSubtitle = view.findViewById(R.id.via_min_stay_subtitle);
        // onCreateView requires the arguments read in onCreate, because both stations and the via
        // are dereferenced here without null checks.
        lblSubtitle.setText(DrawableHelper.addImageBetween(this.getActivity(),
                mFromStation.buildName(),
                mToStation.buildName(),
                R.drawable.icon_arrow_right));

        TextView lblStationName = view.findViewById(R.id.via_min_stay_station_name);
        lblStationName.setText(mSelectedVia.getName());

        ImageView image = view.findViewById(R.id.via_min_stay_station_image);
        // A via without a name shows its meta text and no station icon.
        if(TextUtils.isEmpty(mSelectedVia.getName()))
        {
            lblStationName.setText(mSelectedVia.getMeta());
            image.setImageDrawable(null);
        }else {
            lblStationName.setText(mSelectedVia.getName());
            image.setImageResource(R.drawable.ticket_icon_station);
        }

        mViewSwitcher = view.findViewById(R.id.via_min_stay_view_switcher);

        // An existing positive stay opens directly on the picker child, so getMinStay returns a
        // value without a tap. A stay of 0 or null starts on the first child.
        if (mSelectedVia.getMinStay() != null && mSelectedVia.getMinStay() > 0)
            mViewSwitcher.setDisplayedChild(1);

        mViewSwitcher.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The click only moves forward from child 0 to child 1; nothing here switches
                // back.
                if (mViewSwitcher.getDisplayedChild() == 0)
                    mViewSwitcher.showNext();
            }
        });

        mHourPicker = view.findViewById(R.id.via_min_stay_hour);
        // Hours are offered only when the maximum reaches a full hour. A maximum of 240 gives
        // hours 0 to 4, while 45 hides the hour picker and its label.
        if(this.mMinStayMaxValue / 60 > 0) {
            mHourPicker.setMinValue(0);
            mHourPicker.setMaxValue(this.mMinStayMaxValue / 60);
            // An existing stay is split into hours and minutes, so 95 becomes 1 h and 35 min.
            if (mSelectedVia.getMinStay() == null)
                mHourPicker.setValue(0);
            else
                mHourPicker.setValue(mSelectedVia.getMinStay() / 60);
            mHourPicker.setOnValueChangedListener(mInputValidationListener);
        }else{ //On the max value we need only minutes. hide hour picker
            mHourPicker.setVisibility(View.GONE);
            view.findViewById(R.id.via_min_stay_hour_label).setVisibility(View.GONE);
        }

        mMinutePicker = view.findViewById(R.id.via_min_stay_minute);
        mMinutePicker.setMinValue(0);


        // Minutes stop at 59, or at the maximum itself when that is smaller.
        mMinutePicker.setMaxValue(Math.min(59, this.mMinStayMaxValue));
        // Without a stay, the minutes start at the default capped by the maximum: a default of 15
        // with a maximum of 10 gives 10.
        if (mSelectedVia.getMinStay() == null)
            mMinutePicker.setValue(Math.min(mMinStayDefaultValue, this.mMinStayMaxValue));
        else
            mMinutePicker.setValue(mSelectedVia.getMinStay() % 60);
        mMinutePicker.setOnValueChangedListener(mInputValidationListener);

        mHintView = view.findViewById(R.id.via_min_stay_hint);

        view.findViewById(R.id.via_min_stay_btn_delete).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onRemoveViaClicked();
            }
        });

        mBtnRemoveStay = view.findViewById(R.id.via_min_stay_btn_remove_min_stay);
        mBtnRemoveStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the pickers to the default split into hours and minutes, so 15 gives 0 h
                // 15 min. Setting a value in code does not fire the change listener, so validation
                // is called by hand, and the listener ignores the arguments passed to it.
                mHourPicker.setValue(mMinStayDefaultValue / 60);
                mMinutePicker.setValue(mMinStayDefaultValue % 60);
                mInputValidationListener.onValueChange(mHourPicker, 0, 0);
            }
        });
        // Hidden at start whatever stay was loaded; only the validation listener, run on a picker
        // change, can show it.
        mBtnRemoveStay.setVisibility(View.INVISIBLE);

        return view;
    }

    public void onRemoveViaClicked()
    {
        if(mListener != null)
            mListener.onRemoveViaClicked();
    }

    public Via getVia()
    {
        // Stores the current total into the via before returning it, so the via object itself is
        // changed. The total is null when the pickers were never opened.
        mSelectedVia.setMinStay(getMinStay());
        return mSelectedVia;
    }

    public Integer getMinStay()
    {
        if (mViewSwitcher.getDisplayedChild() == 1) {
            // Total in minutes, so 2 h and 30 min gives 150.
            return mHourPicker.getValue() * 60 + mMinutePicker.getValue();
        }

        return null;
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnFragmentInteractionListener.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that onRemoveViaClicked does nothing once the fragment is detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener
    {
        void onRemoveViaClicked();
    }

    public String getFormattedMinStayMaxTime()
    {
        // Builds the maximum shown in the error text: 240 gives "4 h", 45 gives "45 min" and 90
        // gives "1 h 30 min".
        int hours = mMinStayMaxValue / 60;
        int minutes = mMinStayMaxValue % 60;

        String result;
        if(hours == 0)
            result = minutes + " min";
        else if(minutes == 0)
            result = hours + " h";
        else
            result = hours + " h " + minutes + " min";

        return result;
    }
}
