/*
 * Binds one passenger row of a validation list and writes the user's input back into its
 * PassengerItemData. setData registers the holder as the data's refreshable view, fills the
 * header, name, birthday and custom-attribute fields, and wires listeners that copy edits into the
 * data or the attribute objects and call notifyDataChanged. refreshView and setSubtitle redraw the
 * title and pick the longest subtitle variant that fits the header width.
 * requestFocusOnInvalidDataInputView turns a field code into focus and an error on the matching
 * field. TravelerSuggestionAdapter feeds remembered passengers into the first-name autocompletion
 * and filters them by name prefix.
 */
package at.talrerix.ts.passenger.validation.internal.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.core.App;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Item;
import at.talrerix.ts.passenger.model.NameablePerson;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.customAttributes.CustomAttribute;
import at.talrerix.ts.passenger.model.customAttributes.CustomAutoCompletionListAttribute;
import at.talrerix.ts.passenger.model.customAttributes.CustomListAttribute;
import at.talrerix.ts.passenger.model.customAttributes.CustomNameAttribute;
import at.talrerix.ts.passenger.model.customAttributes.CustomTextAttribute;
import at.talrerix.ts.passenger.validation.data.PassengerItemData;
import at.talrerix.ts.passenger.validation.internal.ui.CustomAttributeSpinner;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.RefreshableView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.ValidatableView;
import at.talrerix.ts.views.widget.AutoCompleteTextView;
import at.talrerix.ts.views.widget.DateEditView;
import at.talrerix.ts.views.widget.EditText;
import at.talrerix.ts.views.widget.LabeledGroupLayout;
import at.talrerix.ts.views.widget.LabeledTextView;
import at.talrerix.ts.views.widget.validation.OnValidationListener;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class PassengerValidationViewHolder extends MainViewHolder<PassengerItemData> implements ValidatableView, RefreshableView {
    /**
     * Subtitle filter codes passed to getFormattedSubtitle one after another by setSubtitle; the
     * first result that fits the header width is used, so their order matters.
     */
    public static final int[] FORMAT_SUBTITLE_CLOSED = {26, 42, 44};

    public final TextView mIndexView;
    public final TextView mTypeView;
    public final TextView mDiscountView;
    public final LabeledGroupLayout mNameContainer;
    public final AutoCompleteTextView mFirstNameView;
    public final EditText mLastNameView;
    public final DateEditView mBirthdayView;
    public final ViewGroup mCustomAttributersContainer;
    public final View mBirthdaySeparator;


    public PassengerValidationViewHolder(final View itemView) {
        super(itemView);

        mIndexView = itemView.findViewById(R.id.passenger_header_index);
        mTypeView = itemView.findViewById(R.id.passenger_header_name);
        mDiscountView = itemView.findViewById(R.id.passenger_header_discount);
        mNameContainer = itemView.findViewById(R.id.passenger_full_name);
        mFirstNameView = itemView.findViewById(R.id.passenger_first_name);
        mLastNameView = itemView.findViewById(R.id.passenger_last_name);
        mBirthdaySeparator = itemView.findViewById(R.id.passenger_birthday_separator);
        mBirthdayView = itemView.findViewById(R.id.passenger_birthday);
        mCustomAttributersContainer = itemView.findViewById(R.id.passenger_custom_attributes_container);
    }

    @Override
    public void setData(final PassengerItemData data) {
        // The data is stored before anything else because refreshView and the listeners below read
        // mData rather than the parameter.
        mData = data;
        // After this call the data can call refreshView on this holder; onRecycled clears the link
        // again.
        data.setRefreshableView(this);

        // A non-negative position is shown with a trailing dot, e.g. position 3 gives "3."; any
        // negative position shows a single space.
        mIndexView.setText(data.getPosition() > -1 ? (String.valueOf(data.getPosition()) + ".") : " ");

        // Runs before the name branch so that the Item full name set further down can replace the
        // formatted title written here.
        refreshView();

        mNameContainer.setVisibility(data.isNameRequired() ? View.VISIBLE : View.GONE);
        if (mData.isNameRequired()) {
            // The cast assumes every passenger that requires a name is a NameablePerson; any other
            // type throws ClassCastException here.
            final NameablePerson rememberableTransportObject = (NameablePerson) data.getPassenger();

            mNameContainer.setErrorText(data.getRequiredNameInfoText());

            // On each validation of the name group, both current field texts are copied into the
            // data and listeners are notified, whatever the valid flag says.
            mNameContainer.setOnValidationListener(new OnValidationListener() {
                @Override
                public boolean onValidation(final at.talrerix.ts.views.widget.validation.ValidatableView view, final boolean valid) {

                    mData.setFirstName(mFirstNameView.getText().toString());
                    mData.setLastName(mLastNameView.getText().toString());
                    data.notifyDataChanged();

                    return false;
                }
            });

            // The passenger's own name wins; the name stored in the data is only a fallback when
            // the passenger's is empty, so an earlier typed value reappears for unnamed
            // passengers.
            mFirstNameView.setText(TextUtils.isEmpty(rememberableTransportObject.getFirstName()) ? data.getFirstName() : rememberableTransportObject.getFirstName());
            mLastNameView.setText(TextUtils.isEmpty(rememberableTransportObject.getLastName()) ? data.getLastName() : rememberableTransportObject.getLastName());

            // Suggestions are only offered for Item passengers, and only when the
            // remembered-passenger list is neither null nor empty.
            if (mData.getPassenger() instanceof Item) {
                final ArrayList<RememberableTransportObject> rememberedPassengers = App.getContext().getRememberedPassengerManager().getRememberedPassengers();

                if (rememberedPassengers != null && !rememberedPassengers.isEmpty()) {
                    TravelerSuggestionAdapter adapter = new TravelerSuggestionAdapter(itemView.getContext(), android.R.layout.simple_dropdown_item_1line, android.R.id.text1, rememberedPassengers);
                    mFirstNameView.setAdapter(adapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                            // The item is read from the adapter, so the position refers to the
                            // filtered list currently shown in the dropdown.
                            final RememberableTransportObject item = (RememberableTransportObject) adapterView.getAdapter().getItem(position);
                            // Only remembered NameablePersons fill both name fields; picking any
                            // other kind of entry changes nothing.
                            if (item instanceof NameablePerson) {
                                mFirstNameView.setText(((NameablePerson) item).getFirstName());
                                mLastNameView.setText(((NameablePerson) item).getLastName());
                            }
                        }
                    });
                }
            }
        } else {
            // Without a required name, an Item with a non-empty full name shows that name as the
            // header title instead of the formatted title.
            if (mData.getPassenger() instanceof Item) {
                Item item = (Item) mData.getPassenger();
                if (!Utils.isNullOrEmpty(item.getFullName())) {
                    mTypeView.setText(item.getFullName());
                }
            }
        }

        // The holder is reused for other rows, so the custom-attribute views of the previous
        // binding are dropped first.
        mCustomAttributersContainer.removeAllViews();

        if (mData.getPassenger().hasCustomAttributes()) {
            // Each of the four handled attribute types adds exactly one child to the container, so
            // child index and attribute index line up when only these types occur; other attribute
            // types add nothing.
            for (CustomAttribute customAttribute : mData.getPassenger().getCustomAttributes()) {
                if (customAttribute instanceof CustomTextAttribute) {
                    createAndAddCustomAttributeView((CustomTextAttribute) customAttribute);
                } else if (customAttribute instanceof CustomNameAttribute) {
                    createAndAddCustomAttributeView((CustomNameAttribute) customAttribute);
                } else if (customAttribute instanceof CustomListAttribute) {
                    createAndAddCustomAttributeView((CustomListAttribute) customAttribute);
                } else if (customAttribute instanceof CustomAutoCompletionListAttribute) {
                    createAndAddCustomAttributeView((CustomAutoCompletionListAttribute) customAttribute);
                }
            }
        }

        mBirthdaySeparator.setVisibility(data.isBirthdateRequired() ? View.VISIBLE : View.GONE);
        mBirthdayView.setVisibility(data.isBirthdateRequired() ? View.VISIBLE : View.GONE);
        if (data.isBirthdateRequired()) {
            // The error is shown straight away, so an empty birthday is flagged as soon as the row
            // is bound.
            mBirthdayView.setShowErrorIfEmpty(true);
            mBirthdayView.showError();
            // When the data has no birthday yet it is taken from the passenger, unless that
            // birthday is marked fake; the cast assumes the passenger is a HumanPassenger.
            if (data.getBirthday() == null) {
                final HumanPassenger humanPassenger = (HumanPassenger) data.getPassenger();
                if (!humanPassenger.isFakeBirthday()) {
                    mBirthdayView.setDate(humanPassenger.getBirthDate());
                    mData.setBirthday(humanPassenger.getBirthDate());
                }
            } else {
                mBirthdayView.setDate(data.getBirthday());
            }
            mBirthdayView.setOnChangeListener(new DateEditView.OnChangeListener() {
                @Override
                public void onDateChanged(final DateTime dateTime) {
                    // The time part is dropped, so a pick of 14:35 on a day is stored as 00:00 on
                    // that day; a cleared field stores null.
                    if (dateTime == null) {
                        mData.setBirthday(null);
                    } else {
                        mData.setBirthday(dateTime.withTime(0, 0, 0, 0));
                    }

                    data.notifyDataChanged();

                    // Refreshing after the notification lets the title and subtitle pick up the
                    // changed birthday.
                    refreshView();
                }
            });
        }
    }

    /**
     * Inflates the row and adds it to the container. Without a selected entry the field shows an
     * error and the arrow is tinted with the error colour; otherwise the error is hidden and the
     * entry label is shown.
     */
    public final void createAndAddCustomAttributeView(final CustomAutoCompletionListAttribute customAttribute) {
        final View view = LayoutInflater.from(mCustomAttributersContainer.getContext()).inflate(R.layout.item_custom_attribute_autocompletionlist, mCustomAttributersContainer, false);
        // The row is added before its fields are filled, so the clickDummy lookup below finds the
        // view inside this row.
        mCustomAttributersContainer.addView(view);
        final LabeledTextView editText = view.findViewById(R.id.txtText);
        final ImageView arrow = view.findViewById(R.id.imgArrowRight);
        if (customAttribute.getLabel() != null) {
            editText.setHint(customAttribute.getLabel().getValue());
        }
        if (customAttribute.getSubtext() != null) {
            editText.setDescription(customAttribute.getSubtext().getValue());
        }
        final String text;
        final int color;
        if (customAttribute.getSelectedEntry() != null) {
            editText.hideError();
            text = customAttribute.getSelectedEntry().getLabel().getValue();
            color = ContextCompat.getColor(view.getContext(), R.color.font_standard);
        } else {
            editText.showError();
            text = "";
            color = ContextCompat.getColor(view.getContext(), R.color.inputfield_font_error);
        }
        editText.setText(text);
        arrow.setImageTintList(ColorStateList.valueOf(color));

        // Selecting an entry is left to the data's onClick handler; this row only shows the
        // current selection when it is bound.
        view.findViewById(R.id.clickDummy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mData.onClick(customAttribute);
            }
        });
        view.setClickable(true);
    }

    public final void createAndAddCustomAttributeView(final CustomTextAttribute customAttribute) {
        final EditText editText = new EditText(mCustomAttributersContainer.getContext());
        editText.setHint(customAttribute.getLabel());
        editText.setText(customAttribute.getValue());
        // The subtext is used as the error message when present; otherwise the mandatory-field
        // text id is used.
        if (customAttribute.getSubtext() != null) {
            editText.setError(customAttribute.getSubtext().getValue());
        } else {
            editText.setErrorId("#general.error.field.mandatory.text");
        }
        editText.setDescription(customAttribute.getSubtext());
        editText.setMaxLength(customAttribute.getMaxLength());
        editText.setInputValidator(1);
        editText.setValidatorEvents(96);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every change writes the full text back into the attribute, so the attribute
                // always holds what the field shows.
                customAttribute.setValue(s.toString());
            }
        });

        // Validating before the field is added shows the initial error state, e.g. for an empty
        // mandatory value.
        editText.validateInput();
        mCustomAttributersContainer.addView(editText);
    }

    public final void createAndAddCustomAttributeView(final CustomNameAttribute customAttribute) {
        final LayoutInflater inflater = LayoutInflater.from(mCustomAttributersContainer.getContext());
        // The layout is inflated as its own row and added to the container, so its first and last
        // name fields are looked up inside that row.
        View inflated = inflater.inflate(R.layout.view_custom_attribute_name, mCustomAttributersContainer, false);
        mCustomAttributersContainer.addView(inflated);

        final EditText editText = inflated.findViewById(R.id.first_name);
        // Both name fields get the same label as hint.
        editText.setHint(customAttribute.getLabel());
        editText.setText(customAttribute.getFirstName());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each field writes only its own half of the name, so editing the first name
                // leaves the stored last name untouched.
                customAttribute.setFirstName(s.toString());
            }
        });

        final EditText editText1 = inflated.findViewById(R.id.last_name);
        editText1.setHint(customAttribute.getLabel());
        editText1.setText(customAttribute.getLastName());
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                customAttribute.setLastName(s.toString());
            }
        });
    }

    public final void createAndAddCustomAttributeView(final CustomListAttribute customAttribute) {
        final CustomAttributeSpinner spinner = new CustomAttributeSpinner(mCustomAttributersContainer.getContext());
        spinner.setErrorId("#general.error.field.mandatory.text");
        // The label is shown as the first spinner entry, so nothing is selected until the user
        // picks a real entry.
        spinner.setShowLabelAsFirstEntry(true);
        spinner.setCustomAttribute(customAttribute);
        // Making the spinner focusable lets validateInputAndFocusInvalidView in
        // requestFocusOnInvalidDataInputView move focus onto it.
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);

        spinner.validateInput();

        mCustomAttributersContainer.addView(spinner);
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void onRecycled() {
        // Detaching first stops the data from calling refreshView on a holder that now belongs to
        // another row.
        mData.setRefreshableView(null);
        mData = null;
    }

    @Override
    public boolean requestFocusOnInvalidDataInputView(int fieldCode) {
        // Code 0 is the only case that returns false; codes 1 to 3 and custom-attribute codes act
        // and return true, and any other code returns true without acting.
        if (fieldCode == 0) {
            return false;
        } else if (fieldCode == 1) { // First name field
            mFirstNameView.requestFocusAndShowKeyboard();
            mFirstNameView.showError();
        } else if (fieldCode == 2) { // Last name field
            mLastNameView.requestFocusAndShowKeyboard();
            mLastNameView.showError();
        } else if (fieldCode == 3) { // Birthday field
            mBirthdayView.showError();
            mBirthdayView.requestFocusOnInvalidView(true);
        } else if ((fieldCode & 0xff) == 4) {
            // Custom attributes field, the attribute index is stored above the low byte
            int attributeIndex = fieldCode >> 8;

            final View customAttributeView = mCustomAttributersContainer.getChildAt(attributeIndex);
            // Only children that implement the validation interface can be focused; any other
            // child, or an index past the end, leaves focus unchanged.
            if (customAttributeView instanceof at.talrerix.ts.views.widget.validation.ValidatableView) {
                ((at.talrerix.ts.views.widget.validation.ValidatableView) customAttributeView).validateInputAndFocusInvalidView(true);
            }
        }

        return true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void refreshView() {
        // The updated passenger is used so the title reflects edits made in this row, such as a
        // new birthday.
        mTypeView.setText(mData.getUpdatedPassenger().getFormattedTitle());

        setSubtitle(FORMAT_SUBTITLE_CLOSED);
    }

    public final void setSubtitle(final int[] formatSubtitleOpen) {
        // Before layout the measured width is 0, so the attempt is posted to the view's queue and
        // retried after a later layout pass.
        final int measuredWidth = mDiscountView.getMeasuredWidth();
        if (measuredWidth > 0) {
            Spanned formattedSubtitle = null;
            for (int subtitleFilter : formatSubtitleOpen) {
                // A posted retry can run after onRecycled has cleared mData; in that case nothing
                // is set.
                if (mData == null) {
                    return;
                }
                formattedSubtitle = mData.getUpdatedPassenger().getFormattedSubtitle(subtitleFilter);
                // A null subtitle or one whose text fits is taken at once; e.g. with width 200 and
                // candidates measuring 260 and 180 pixels, the second one is shown.
                if (formattedSubtitle == null ||
                        mDiscountView.getPaint().measureText(formattedSubtitle.toString()) <= measuredWidth) {
                    mDiscountView.setText(formattedSubtitle);
                    return;
                }
            }
            // If no candidate fits, the last one tried is shown even though it is too wide.
            mDiscountView.setText(formattedSubtitle);
        } else {
            mDiscountView.post(new Runnable() {
                @Override
                public void run() {
                    setSubtitle(formatSubtitleOpen);
                }
            });
        }
    }

    /**
     * Shows remembered passengers as dropdown rows, rendering a NameablePerson as "first last" and
     * anything else by its formatted title, and narrows the list with ArrayFilter.
     */
    public static class TravelerSuggestionAdapter extends BaseAdapter implements Filterable {

        /**
         * Guards the copies of mOriginalValues made by performFiltering.
         */
        public final Object mLock = new Object();
        /**
         * 0 means the whole inflated row is the TextView; any other value is the id of the
         * TextView inside the row.
         */
        public int mFieldId = 0;
        public final LayoutInflater mInflater;
        public int mResource;
        /**
         * The list currently shown; publishResults replaces it with each filter result.
         */
        public List<RememberableTransportObject> mObjects;
        /**
         * Full unfiltered list, copied from mObjects on the first filtering so later filters
         * always start from every remembered passenger.
         */
        public ArrayList<RememberableTransportObject> mOriginalValues;
        public ArrayFilter mFilter;

        public TravelerSuggestionAdapter(Context context, int resource, int textViewResourceId, List<RememberableTransportObject> objects) {
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            mObjects = objects;
            mFieldId = textViewResourceId;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public RememberableTransportObject getItem(final int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return createViewFromResource(mInflater, position, convertView, parent, mResource);
        }

        public final View createViewFromResource(LayoutInflater inflater, int position, View convertView,
                                                 ViewGroup parent, int resource) {
            View view;
            TextView text;

            // A recycled row is reused as it is; only its text is replaced below.
            if (convertView == null) {
                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            try {
                if (mFieldId == 0) {
                    //  If no custom field is assigned, assume the whole resource is a TextView
                    text = (TextView) view;
                } else {
                    //  Otherwise, find the TextView field within the layout
                    text = view.findViewById(mFieldId);
                }
            } catch (ClassCastException e) {
                // A row without a TextView at the expected place is a layout error, so it is
                // rethrown as IllegalStateException.
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "ArrayAdapter requires the resource ID to be a TextView", e);
            }

            RememberableTransportObject object = getItem(position);
            if (object instanceof NameablePerson) {
                NameablePerson nameablePerson = (NameablePerson) object;
                text.setText(String.format("%s %s", nameablePerson.getFirstName(), nameablePerson.getLastName()));
            } else {
                text.setText(object.getFormattedTitle());
            }

            return view;
        }

        public Filter getFilter() {
            // Created lazily and reused, so every filter call shares one ArrayFilter.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        public class ArrayFilter extends Filter {
            public ArrayFilter() {
            }

            /**
             * Runs on the Filter's background thread, which is why it works on copies taken under
             * mLock instead of on mObjects.
             */
            public FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<>(mObjects);
                    }
                }

                // A null or empty prefix returns every remembered passenger, including ones that
                // are not NameablePersons.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<RememberableTransportObject> list;
                    synchronized (mLock) {
                        list = new ArrayList<>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Matching ignores case because both the prefix and the name text are
                    // lower-cased.
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<RememberableTransportObject> values;
                    synchronized (mLock) {
                        values = new ArrayList<>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<RememberableTransportObject> newValues = new ArrayList<>();

                    for (int i = 0; i < count; i++) {
                        final RememberableTransportObject item = values.get(i);
                        // Only NameablePersons can match a non-empty prefix; other entries are
                        // left out of the result.
                        if (item instanceof NameablePerson) {
                            NameablePerson nameablePerson = (NameablePerson) item;
                            final String valueText = String.format("%s %s", nameablePerson.getFirstName(), nameablePerson.getLastName()).toLowerCase();

                            // First match against the whole, non-splitted value
                            if (valueText.startsWith(prefixString)) {
                                newValues.add(item);
                            } else {
                                    // For "anna maria berg" the prefix "ber" fails on the whole
                                    // text but matches the word "berg"; the break keeps the item
                                    // from being added twice.
                                    final String[] words = valueText.split(" ");

                                    // Start at index 0, in case valueText starts with space(s)
                                    for (String word : words) {
                                        // Empty words from repeated spaces never match, since a
                                        // non-empty prefix is required here.
                                        if (word.startsWith(prefixString)) {
                                            newValues.add(item);
                                            break;
                                        }
                                    }

                            }
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            public void publishResults(CharSequence constraint, FilterResults results) {
                //noinspection unchecked
                mObjects = (List<RememberableTransportObject>) results.values;
                // An empty result invalidates the data set instead of reporting a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
