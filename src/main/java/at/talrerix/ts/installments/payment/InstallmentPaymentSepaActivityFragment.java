/*
 * Collects SEPA direct-debit mandate data for an installment payment: account holder name,
 * address, IBAN/BIC and an authorization checkbox. newInstance packs the mandate JSON, debitor
 * number, legal text and paying passenger into arguments, which onCreate unpacks before
 * onCreateView binds the views. The legal description is either the supplied HTML text or a
 * wording template re-rendered with today's date and the current names on every name edit. Fields
 * are prefilled from an existing mandate or the paying passenger, getSepaMandate builds a post
 * request from what the fields hold, and confirm-button lock requests are forwarded to the hosting
 * validation activity.
 */
package at.talrerix.ts.installments.payment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.installementpayment.SepaMandate;
import at.talrerix.ts.api.core.model.installementpayment.SepaMandatePostRequest;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.views.widget.AddressEditView;
import at.talrerix.ts.views.widget.CheckBox;
import at.talrerix.ts.views.widget.EditText;
import at.talrerix.ts.views.widget.SepaBankingEditView;
import at.talrerix.ts.views.widget.TextStyle;
import at.talrerix.ts.views.widget.TextView;
import at.talrerix.ts.views.widget.ValidatableFragment;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

/**
 * Sepa Fragment.
 */
public class InstallmentPaymentSepaActivityFragment extends ValidatableFragment implements AddressEditView.ConfirmButtonController {

	public static final String TAG = InstallmentPaymentSepaActivityFragment.class.getCanonicalName();
	public SepaBankingEditView sepaBankingEditView;
	/**
	 * Parsed from JSON in onCreate; null when no mandate JSON was passed, which switches prefill
	 * to the paying passenger.
	 */
	public SepaMandate sepaMandate;
	public EditText sepaPaymentAccountHolderFirstNameEditText;
	public EditText sepaPaymentAccountHolderLastNameEditText;
	public AddressEditView sepaAddressEditView;
	public TransportObject payingUser;
	public TextView sepaPaymentLegalDescriptionTextView;
	/**
	 * When non-null this HTML is shown as is and name edits do not change it; when null the
	 * legalString template is used instead.
	 */
	public String sepaLegalText;
	public String debitorNumber;
	public String legalString;
	public String todayDate;
	public CheckBox sepaAuthorizeCheckbox;

	/**
	 * Create New Instance of InstallmentPaymentSepaActivityFragment
	 */
	public static InstallmentPaymentSepaActivityFragment newInstance(final String sepaMandate, final String debitorNumber, final String sepaLegalText, final TransportObject payingUser) {
		// These keys must match the ones read back in onCreate.
		Bundle args = new Bundle();
		args.putString("SHOPPING_CART_SEPA_MANDATE", sepaMandate);
		args.putString("SHOPPING_CART_DEBITOR_NUMBER", debitorNumber);
		args.putParcelable("SHOPPING_CART_REQUEST_PASSENGERS", payingUser);
		args.putString("SHOPPING_CART_SEPA_LEGAL_TEXT", sepaLegalText);

		InstallmentPaymentSepaActivityFragment fragment = new InstallmentPaymentSepaActivityFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sepaMandate = GsonHelper.getGson().fromJson(getArguments().getString("SHOPPING_CART_SEPA_MANDATE"), SepaMandate.class);
		debitorNumber = getArguments().getString("SHOPPING_CART_DEBITOR_NUMBER");
		sepaLegalText = getArguments().getString("SHOPPING_CART_SEPA_LEGAL_TEXT");
		payingUser = getArguments().getParcelable("SHOPPING_CART_REQUEST_PASSENGERS");
	}

	/**
	 * Fill views with SepaMandate if Exists
	 */
	public void fillSepaMandateIfExists(final SepaMandate sepaMandate) {
		if (sepaMandate != null) {
			fillSepaAddress(sepaMandate);

			// When a mandate exists its account holder is read without a null check, so it is
			// expected to be present.
			sepaPaymentAccountHolderFirstNameEditText.setText(sepaMandate.getAccountHolder().getFirstName());
			sepaPaymentAccountHolderLastNameEditText.setText(sepaMandate.getAccountHolder().getLastName());

			SepaMandate.SepaMandateAccount account = sepaMandate.getAccount();
			if (account != null) {
				sepaBankingEditView.setBic(account.getBic());
				sepaBankingEditView.setIban(account.getIban());
			}
		} else {
			if (payingUser != null) {
				// The paying user is cast to HumanPassenger, so any other TransportObject subtype
				// here throws ClassCastException.
				sepaPaymentAccountHolderFirstNameEditText.setText(((HumanPassenger) payingUser).getFirstName());
				sepaPaymentAccountHolderLastNameEditText.setText(((HumanPassenger) payingUser).getLastName());
			}
		}
	}

	/**
	 * Fill Address View
	 */
	public final void fillSepaAddress(final SepaMandate sepaMandate) {
		SepaMandate.SepaMandateAccountHolder accountHolder = sepaMandate.getAccountHolder();
		PersonProfile.ProfileAddress.Builder builder = new PersonProfile.ProfileAddress.Builder();
		builder.city(accountHolder.getCity());
		builder.street(accountHolder.getStreet());
		builder.zipCode(accountHolder.getZipCode());
		builder.countyIsoCode(accountHolder.getCountryCode());
		sepaAddressEditView.setAddress(builder.build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sepa_payment, container, false);
		sepaPaymentLegalDescriptionTextView = rootView.findViewById(R.id.sepa_payment_description_legal_text);
		sepaAddressEditView = rootView.findViewById(R.id.sepa_payment_address_layout);
		sepaBankingEditView = rootView.findViewById(R.id.sepa_payment_sepa_banking_layout);
		sepaAuthorizeCheckbox = rootView.findViewById(R.id.sepa_payment_authorize_sepa_checkbox);
		sepaAuthorizeCheckbox.setTitleTextStyle(TextStyle.Bold);
		// legalString and todayDate must be set before initNameLayout registers the watchers and
		// before the prefill below, because both paths render the template.
		legalString = Wording.convertString("#installmentPayment.legalText");
		todayDate = DateUtils.convertDateToString(DateUtils.DateFormat.MM_DD_YYYY, DateUtils.getNow());
		sepaAddressEditView.setLifeCycle(getViewLifecycleOwner().getLifecycle());
		sepaAddressEditView.setConfirmButtonController(this);
		initNameLayout(rootView);

		if (sepaLegalText != null) {
			sepaPaymentLegalDescriptionTextView.setText(HtmlUtils.fromHtml(sepaLegalText));
		} else {
			// The name fields are still empty here, so the template is first rendered with empty
			// names.
			setLegalTextDescriptionWithName(sepaPaymentAccountHolderFirstNameEditText.getText(), sepaPaymentAccountHolderLastNameEditText.getText());
		}
		// The prefill runs after the watchers are registered, so its setText calls re-render the
		// template with the filled-in names.
		fillSepaMandateIfExists(sepaMandate);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the controller so the address view no longer calls back into this fragment once
		// its view is destroyed.
		sepaAddressEditView.setConfirmButtonController(null);
	}

	public final void initNameLayout(View rootView) {
		sepaPaymentAccountHolderFirstNameEditText = rootView.findViewById(R.id.sepa_payment_account_holder_first_name);
		sepaPaymentAccountHolderLastNameEditText = rootView.findViewById(R.id.sepa_payment_account_holder_last_name);
		sepaPaymentAccountHolderFirstNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				//Ignore
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// The first-name watcher pairs the new text with the current last name; the
				// last-name watcher below does the reverse.
				if (sepaLegalText == null) {
					setLegalTextDescriptionWithName(s, sepaPaymentAccountHolderLastNameEditText.getText());
				}
			}

			@Override
			public void afterTextChanged(final Editable s) {
				//Ignore
			}
		});

		sepaPaymentAccountHolderLastNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				//Ignore
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				if (sepaLegalText == null) {
					setLegalTextDescriptionWithName(sepaPaymentAccountHolderFirstNameEditText.getText(), s);
				}
			}

			@Override
			public void afterTextChanged(final Editable s) {
				//Ignore
			}
		});
	}

	public final void setLegalTextDescriptionWithName(final CharSequence firsName, final CharSequence lastName) {
		// The template receives today's date, first name and last name as arguments 0, 1 and 2,
		// and the result is rendered as HTML.
		sepaPaymentLegalDescriptionTextView.setText(HtmlUtils.fromHtml(MessageFormat.format(legalString, todayDate, firsName, lastName)));
	}

	public boolean isSepaAuthorizedCheckBoxChecked() {
		return sepaAuthorizeCheckbox.isChecked();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * @return SepaMandate Object
	 */
	public SepaMandate getSepaMandate() {
		// Builds the request from the current field contents; only the authorization is copied
		// from the mandate passed in, when there is one.
		SepaMandatePostRequest.SepaRequestBuilder builder = new SepaMandatePostRequest.SepaRequestBuilder();
		// The address comes from the address view at call time, so this must run after
		// onCreateView and before onDestroyView.
		PersonProfile.ProfileAddress accountHolderAddress = sepaAddressEditView.getAddress();
		builder.debitorNumber(debitorNumber);
		builder.street(accountHolderAddress.getStreet());
		builder.city(accountHolderAddress.getCity());
		builder.zipCode(accountHolderAddress.getZipCode());
		builder.countryCode(accountHolderAddress.getCountryIsoCode());
		builder.iban(sepaBankingEditView.getIBanCode());
		builder.bic(sepaBankingEditView.getBicCode());
		builder.accountHolderFirstName(sepaPaymentAccountHolderFirstNameEditText.getText().toString());
		builder.accountHolderLastName(sepaPaymentAccountHolderLastNameEditText.getText().toString());
		if (sepaMandate != null) {
			builder.authorization(sepaMandate.getAuthorization());
		}
		return builder.build();
	}

	@Override
	public void lockConfirmButton() {
		FragmentActivity activity = getActivity();
		// The request is forwarded only when the host is the validation activity; with any other
		// host, or none, the call does nothing.
		if (activity instanceof InstallmentPaymentSepaPaymentValidationActivity) {
			((InstallmentPaymentSepaPaymentValidationActivity) activity).lockConfirmButton();
		}
	}

	@Override
	public void unlockConfirmButton() {
		FragmentActivity activity = getActivity();
		if (activity instanceof InstallmentPaymentSepaPaymentValidationActivity) {
			((InstallmentPaymentSepaPaymentValidationActivity) activity).unlockConfirmButton();
		}
	}
}
