/*
 * A compound age-entry field inflated from R.layout.ts_age, with an age edit text, an info text,
 * and a bottom text whose separator turns to an error colour. Ages flow to the view model through
 * the command bound as "onAgeSet": losing focus, pressing Done, or validation calls onAgeCorrect,
 * which hides the keyboard through the navigation bus and then invokes the command with an
 * OnAgeChangedEvent. The view model drives the view through one-way properties for the texts,
 * focus, clearing and validation. showError and resetInfoText toggle isErrorShowing, while
 * bottomTextString keeps the normal bottom text so it can be restored after an error.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.OnAgeChangedEvent;
import at.talrerix.ts.wording.Wording;

import java.util.List;

import org.robobinding.attribute.Command;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class TsAgeView extends RelativeLayout {
    public TsEditText mAge;
    public TsTextView bottomText;
    public String bottomTextString;
    public View separator;
    /**
     * Set only by OnAgeSetAttribute.bind, and dereferenced by onAgeCorrect, so the "onAgeSet"
     * event must be bound before any age is committed.
     */
    public Command mCommand;

    /**
     * True from showError until the next resetInfoText, so resetInfoText restores the texts and
     * colours once per error.
     */
    public boolean isErrorShowing;

    public TsAgeView(Context context) {
        super(context);
        init(context);
    }

    public TsAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TsAgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        // In the layout editor, nothing is inflated, so mAge, bottomText and separator stay null.
        if (isInEditMode()) {
            return;
        }

        inflate(context, R.layout.ts_age, this);
        // setViews has to run first because the listeners below are attached to mAge.
        initAfterInflation();
    }

    public final void initAfterInflation() {
        setViews();
        mAge.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because the text must also be digit-only, this reduces to non-empty digits whose
                // length is not 2: "3" clears an error, "34" does not, "345" does, and "3a" does
                // not.
                if ((s.toString().length() != 2 || !TextUtils.isDigitsOnly(s)) && TextUtils.isDigitsOnly(s)
                        && !Utils.isNullOrEmpty(s)) {
                    resetInfoText();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mAge.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field commits any non-empty digit-only text, with no two-digit
                // limit, unlike the Done key.
                if (!hasFocus && !Utils.isNullOrEmpty(mAge.getText()) && TextUtils.isDigitsOnly(mAge.getText())) {
                    onAgeCorrect(Integer.valueOf(mAge.getText().toString()));
                }
            }
        });

        mAge.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String age = v.getText().toString();
                    // Done commits at most two digits: "7" and "42" are passed on, while "123" or
                    // "4a" are ignored.
                    if (age.length() <= 2 && TextUtils.isDigitsOnly(age) && !Utils.isNullOrEmpty(age)) {
                        onAgeCorrect(Integer.valueOf(age));
                    }
                    // The Done action is consumed whether or not the age was accepted.
                    return true;
                }
                return false;
            }
        });
    }

    public final void setViews() {
        mAge = (TsEditText) findViewById(R.id.age);
        // The content description is resolved from a wording key, not taken from the layout.
        mAge.setContentDescription(Wording.getContentString("#travelers.editTraveler.age"));
        bottomText = (TsTextView) findViewById(R.id.bottom_text);
        separator = findViewById(R.id.bottom_separator);
    }

    public final void onAgeCorrect(int age) {
        // hide the keyboard
        NavigationEvent event = new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD);
        // The keyboard-hide event is sent before the command runs, so the keyboard closes on every
        // committed age.
        NavigationBus.getInstance().send(event);

        OnAgeChangedEvent ageEvent = new OnAgeChangedEvent(age);
        mCommand.invoke(ageEvent);
    }

    private void setInfoText(String text) {
        // The info text view is looked up by id on every call instead of being cached in a field.
        TsTextView textView = (TsTextView) findViewById(R.id.info_text);
        textView.setText(text);
    }

    private void setBottomText(String text) {
        // The text is stored so that resetInfoText can put it back after showError has overwritten
        // it.
        bottomTextString = text;
        TsTextView textView = (TsTextView) findViewById(R.id.bottom_text);
        textView.setText(text);
    }

    public final void showError(String wordingKey) {
        isErrorShowing = true;
        // The key is handed to the text view as given, replacing the normal bottom text until
        // resetInfoText runs.
        bottomText.setText(wordingKey);
        bottomText.setTextColor(DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5));
        separator.setBackgroundColor(DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5));
    }

    public final void resetInfoText() {
        // Without a showing error this does nothing, so typing does not repeatedly reset colours.
        if (isErrorShowing) {
            isErrorShowing = false;
            bottomText.setText(bottomTextString);
            bottomText.setTextColor(DeprecationUtil.getColor(R.color.font_standard));
            separator.setBackgroundColor(DeprecationUtil.getColor(R.color.oebb_brightgrey_2));
        }
    }

    public static class InfoTextAttribute implements OneWayPropertyViewAttribute<TsAgeView, String> {
        @Override
        public void updateView(TsAgeView view, String text) {
            view.setInfoText(text);
        }
    }

    public static class BottomTextAttribute implements OneWayPropertyViewAttribute<TsAgeView, String> {
        @Override
        public void updateView(TsAgeView view, String text) {
            view.setBottomText(text);
        }
    }

    public static class OnAgeSetAttribute implements EventViewAttribute<TsAgeView, ViewAddOnForView> {

        @Override
        public Class<?> getEventType() {
            return OnAgeChangedEvent.class;
        }

        @Override
        public void bind(ViewAddOnForView viewAddOn, Command command, TsAgeView view) {
            // No listener is registered here; the command is stored and later invoked by
            // onAgeCorrect.
            view.mCommand = command;
        }
    }

    public static class OnApplyFocusAttribute implements OneWayPropertyViewAttribute<TsAgeView, Boolean> {
        @Override
        public void updateView(final TsAgeView view, Boolean applyFocus) {
            L.debug(TsAgeView.class.getSimpleName(), "OnApplyFocus: " + applyFocus);
            if (applyFocus) {
                // Posting defers the focus request and keyboard display to the message queue,
                // after the current binding update has finished.
                view.post(new Runnable() {
                    public void run() {
                        view.mAge.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) AppManager.getInstance().getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(view.mAge, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

            }
        }
    }

    public static class ClearTextAttribute implements OneWayPropertyViewAttribute<TsAgeView, Boolean> {
        @Override
        public void updateView(TsAgeView view, Boolean clearText) {
            if (clearText) {
                // Clearing fires the TextWatcher with empty text, which does not reset a showing
                // error.
                view.mAge.setText("");
            }
        }
    }

    public static class ValidateEntryAttribute implements OneWayPropertyViewAttribute<TsAgeView, List<Boolean>> {
        @Override
        public void updateView(TsAgeView view, List<Boolean> showAgeRequired) {
            // Index 0 switches validation on, and index 1 suppresses the missing and invalid
            // errors. For example, [true,false] with "" shows missingAge, [true,false] with "4x"
            // shows invalidAge, and [true,true] with "5" commits 5.
            if (showAgeRequired.get(0)) {
                String age = view.mAge.getText().toString();
                if (Utils.isNullOrEmpty(age) && !showAgeRequired.get(1)) {
                    view.showError("#travelers.editTraveler.birthdate.error.missingAge");
                } else if (!showAgeRequired.get(1)
                        && (!TextUtils.isDigitsOnly(age) || (Integer.valueOf(age) < 0))) {
                    // Only reached with non-empty text, so the check is on non-digit characters.
                    view.showError("#travelers.editTraveler.birthdate.error.invalidAge");
                } else if (!Utils.isNullOrEmpty(view.mAge.getText())) {
                    //when validating all entries, pass the age even if the focus is still on edittext.
                    view.onAgeCorrect(Integer.valueOf(view.mAge.getText().toString()));
                }
            }
        }
    }

    public static class TsAgeViewBinding implements ViewBinding<TsAgeView> {

        @Override
        public void mapBindingAttributes(BindingAttributeMappings<TsAgeView> mapping) {
            // These names are the attribute names used in layout XML, each tied to the class that
            // applies it.
            mapping.mapOneWayProperty(InfoTextAttribute.class, "infoText");
            mapping.mapOneWayProperty(BottomTextAttribute.class, "bottomText");
            mapping.mapEvent(OnAgeSetAttribute.class, "onAgeSet");
            mapping.mapOneWayProperty(OnApplyFocusAttribute.class, "applyFocus");
            mapping.mapOneWayProperty(ClearTextAttribute.class, "clearText");
            mapping.mapOneWayProperty(ValidateEntryAttribute.class, "showAgeRequired");
        }
    }
}
