/*
 * A card number input that keeps a leading prefix, reformats the digits and classifies the number
 * as it is typed. Construction reads the styled attributes, registers a text watcher and then puts
 * the prefix into the field, and the watcher processes that text as well. Each edit of at least
 * four characters strips spaces, gets a state from getInputSate, reports it to the bound command,
 * the listener and the text colour, and moves focus to the sibling PIN field on ok. It then
 * rewrites the text in formatted form. When the prefix is immutable, the watcher and
 * onSelectionChanged keep the prefix in place and the cursor behind it.
 */
package at.talrerix.ts.views.shoppingcart;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.register.CardNumberPattern;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.DiscountCardInputEvent;
import at.talrerix.ts.views.TsAutocompleteTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robobinding.attribute.Command;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class PaymentCardView extends TsAutocompleteTextView {
    public static final String TAG = PaymentCardView.class.getSimpleName();

    /**
     * Selects the inverse colour set in updateColors; read from styled attribute index 0.
     */
    public boolean                   darkMode         = false;
    public InputEventListener        inputEventListener;
    /**
     * Set by OnCardnumberDoneAttribute; while null, no command is invoked.
     */
    public Command                   mCommand;
    /**
     * When true, the watcher restores usedPrefix if an edit removes it, and the cursor cannot move
     * into it.
     */
    public boolean                   prefixImmutable  = false;
    /**
     * Sibling PIN field that receives focus once the number state becomes ok; stays null if the
     * parent has no such view.
     */
    public EditText                  mNextBoundEditText;
    /**
     * Must be non-null while prefixImmutable is true, since the watcher and onSelectionChanged
     * call its methods.
     */
    public String                    usedPrefix;

    public PaymentCardView(Context context) {
        super(context);
        init(null);
    }

    public PaymentCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public PaymentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The PIN field is a sibling, so it is found through the parent, which exists only once
        // attached. The parent must be a ViewGroup for the cast; onLayout repeats this lookup on
        // every layout pass.
        mNextBoundEditText = (EditText) ((ViewGroup) getParent()).findViewById(R.id.bc_card_pin);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mNextBoundEditText = (EditText) ((ViewGroup) getParent()).findViewById(R.id.bc_card_pin);
    }

    /**
     * Reads the styleable entries by index: 0 is darkMode, 1 the prefix and 2 prefixImmutable. The
     * TypedArray is recycled after reading as the platform requires, and with null attrs all three
     * keep their defaults.
     */
    public final void getDataFromAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.PaymentCardView, 0, 0);
            darkMode = a.getBoolean(0, false);
            prefixImmutable = a.getBoolean(2, false);
            usedPrefix = a.getString(1);
            a.recycle();
        }
    }

    /**
     * The watcher is registered before setText so the initial prefix goes through it. The default
     * prefix applies only when the attribute left it null or empty, and the cursor ends up after
     * the text.
     */
    private void init(AttributeSet attrs) {
        getDataFromAttributes(attrs);

        addTextChangedListener(new TextWatcher() {

            // Set just before the watcher rewrites its own Editable, so the nested call caused by
            // that rewrite returns at once instead of reporting and formatting again.
            public boolean mSelfChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Restores a removed prefix. Example with prefix "6014 80": a backspace on its
                // last character gives "6014 8123", which becomes "6014 80" plus subSequence(6, 9)
                // "123", that is "6014 80123". setText runs this watcher again, so this call
                // returns and leaves the rest to the nested one.
                if (prefixImmutable
                        && !s.toString().startsWith(usedPrefix)) {
                    if (s.toString().length() <= usedPrefix.length()) {
                        setText(usedPrefix);
                    } else {
                        setText(usedPrefix + s.subSequence(usedPrefix.length() - 1, s.length()));
                    }
                    return;
                }

                if (mSelfChange) {
                    mSelfChange = false;
                    return;
                }

                // The count still includes spaces here; the seven-character default prefix passes
                // this check.
                if (s.length() < 4) {
                    // Wait for at least 4 entered characters
                    return;
                }

                L.debug(TAG, "afterTextChanged", "text: \"%s\"", s.toString());
                // Spaces come from earlier formatting and are removed so the length checks in
                // getInputSate do not count them.
                String sequence = s.toString().replace(" ", "");

                DiscountCardInputEvent.State inputSate = getInputSate(sequence);

                onInputEvent(sequence, inputSate);

                // The cursor is put after any text already in the PIN field.
                if (inputSate == DiscountCardInputEvent.State.ok) {
                    if (mNextBoundEditText != null) {
                        mNextBoundEditText.requestFocus();
                        mNextBoundEditText.setSelection(mNextBoundEditText.getText().length());
                    }
                }

                String formatted = TextUtils.formatNumbersAsCode(sequence);
                // The flag must be set before replace, because replace runs afterTextChanged again
                // synchronously.
                mSelfChange = true;
                s.replace(0, s.length(), formatted);
            }
        });

        if (Utils.isNullOrEmpty(usedPrefix)) {
            usedPrefix = "6014 80";
        }
        setText(usedPrefix);
        setSelection(getText().length());
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Example with the seven-character default: a tap at position 2 is reported as 7 to 7 and
        // the cursor is set there; the nested call from setSelection then takes the else branch.
        if (prefixImmutable && selStart < usedPrefix.length()) {
            super.onSelectionChanged(usedPrefix.length(), usedPrefix.length());
            setSelection(usedPrefix.length());
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * Classifies the space-free number. Numbers starting with "60148" or the domain's search
     * prefix are ok on a pattern match or at 16 characters, otherwise in progress, never faulty.
     * Numbers starting with "37409" are ok at 15 characters and faulty at 16, with no pattern
     * check. Any other number is ok on a pattern match and faulty at 16. Every remaining length,
     * including over 16, stays in progress; for example "37409" plus ten digits is ok.
     */
    public final DiscountCardInputEvent.State getInputSate(String sequence) {
        int length = sequence.length();

        if (sequence.startsWith("60148")
        || (AppManager.getCurrentDomain().getCardNumberSearchPrefix() != null
                && sequence.startsWith(AppManager.getCurrentDomain().getCardNumberSearchPrefix()))) {
            if (matchesDiscountCardPattern(sequence)) {
                return DiscountCardInputEvent.State.ok;
            } else {
                if (length == 16) {
                    return DiscountCardInputEvent.State.ok;
                } else {
                    return DiscountCardInputEvent.State.in_progress;
                }
            }
        } else {
            if (sequence.startsWith("37409")) {
                if (length == 15) {
                    return DiscountCardInputEvent.State.ok;
                } else if (length == 16) {
                    return DiscountCardInputEvent.State.faulty;
                } else {
                    return DiscountCardInputEvent.State.in_progress;
                }
            }

            if (matchesDiscountCardPattern(sequence)) {
                return DiscountCardInputEvent.State.ok;
            } else {
                if (length == 16) {
                    return DiscountCardInputEvent.State.faulty;
                } else {
                    return DiscountCardInputEvent.State.in_progress;
                }
            }
        }
    }

    /**
     * Uses matches, so a pattern must cover the whole value. Patterns are compiled anew on every
     * call, and null entries or null pattern strings are skipped; a null or empty list gives
     * false.
     */
    public final boolean matchesDiscountCardPattern(String value) {

        List<CardNumberPattern> discountCardPatterns = AppManager.getCurrentDomain().getCardNumberPatterns();
        if (Utils.isNullOrEmpty(discountCardPatterns)) {
            return false;
        }
        for (CardNumberPattern discountCardPattern : discountCardPatterns) {
            if (discountCardPattern != null && discountCardPattern.getPattern() != null) {
                Pattern pattern = Pattern.compile(discountCardPattern.getPattern());

                Matcher matcher = pattern.matcher(value);

                if (matcher.matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports in a fixed order: first the bound command gets value and state, then the listener
     * gets the state, then the colour follows it. Either of the first two is skipped while unset.
     */
    public final void onInputEvent(final String vpnCardPrepaidCardListValue, DiscountCardInputEvent.State inputState) {
        if (mCommand != null) {
            final DiscountCardInputEvent event = new DiscountCardInputEvent(vpnCardPrepaidCardListValue, inputState);
            mCommand.invoke(event);
        }

        if (inputEventListener != null) {
            inputEventListener.onInputUpdated(inputState);
        }

        updateColors(inputState);

    }

    /**
     * Only faulty selects the error colour; in_progress and ok keep the standard one, and darkMode
     * picks the inverse variant of either.
     */
    public final void updateColors(DiscountCardInputEvent.State inputState) {
        boolean stateOK;

        switch (inputState) {

            case faulty:
                stateOK = false;
                break;
            case in_progress:
            case ok:
            default:
                stateOK = true;
                break;
        }

        setTextColor(DeprecationUtil.getColor(stateOK
                ? darkMode ? R.color.inputfield_font_standard_inverse : R.color.inputfield_font_standard
                : darkMode ? R.color.inputfield_font_error_inverse : R.color.inputfield_font_error));
    }

    /**
     * Recolours the field from outside without invoking the command or the listener.
     */
    public void updateState(DiscountCardInputEvent.State state) {
        updateColors(state);
    }

    /**
     * Receives each state the text watcher computes.
     */
    public interface InputEventListener {
        void onInputUpdated(DiscountCardInputEvent.State state);
    }

    public void setInputEventListener(InputEventListener inputEventListener) {
        this.inputEventListener = inputEventListener;
    }

    /**
     * Binding the event only stores the command; the view invokes it itself from onInputEvent with
     * a DiscountCardInputEvent.
     */
    public static class OnCardnumberDoneAttribute implements EventViewAttribute<PaymentCardView, ViewAddOnForView> {
        @Override
        public void bind(ViewAddOnForView viewAddOn, Command command, PaymentCardView view) {
            view.mCommand = command;

        }

        @Override
        public Class<DiscountCardInputEvent> getEventType() {
            return DiscountCardInputEvent.class;
        }
    }

    /**
     * Registers the two binding names this view accepts: the onCardnumberDone event and the
     * one-way prefixImmutable property.
     */
    public static class PaymentCardViewBinding implements ViewBinding<PaymentCardView> {

        @Override
        public void mapBindingAttributes(
                BindingAttributeMappings<PaymentCardView> mapper) {
            mapper.mapEvent(OnCardnumberDoneAttribute.class, "onCardnumberDone");
            mapper.mapOneWayProperty(PrefixImmutableAttribute.class, "prefixImmutable");
        }
    }

    /**
     * Copies prefix and flag into the view and ignores a null property. The current text is not
     * reset, so the new values take effect at the next edit or selection change.
     */
    public static class PrefixImmutableAttribute implements OneWayPropertyViewAttribute<PaymentCardView, PrefixImmutableProperty> {

        @Override
        public void updateView(PaymentCardView paymentCardView, PrefixImmutableProperty prefixImmutableProperty) {
            if(prefixImmutableProperty != null) {
                paymentCardView.usedPrefix = prefixImmutableProperty.getPrefix();
                paymentCardView.prefixImmutable = prefixImmutableProperty.isImmutable();
            }
        }
    }
}
