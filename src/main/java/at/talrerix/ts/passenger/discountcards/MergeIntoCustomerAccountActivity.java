/*
 * Runs the flow that merges a discount card into the customer account, using up to two step
 * fragments placed in R.id.fragment. Callers start it with startActivityForResult, passing the
 * card as Gson JSON, and read the merged card back with getMergedDiscountCardFromResult. The first
 * step reports a validated card through onCardNumberValidated into mLastValidatedCard. The confirm
 * button then either runs MergeIntoCustomerAccountAsyncTask with the birthday and zip code from
 * the stored profile, or shows the second step to collect them. The task reports back through
 * onSuccessfullyMerged or onMergeFailed.
 */
package at.talrerix.ts.passenger.discountcards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.discountcards.merge.MergeIntoCustomerAccountFirstStepFragment;
import at.talrerix.ts.passenger.discountcards.merge.MergeIntoCustomerAccountSecondStepFragment;
import at.talrerix.ts.passenger.discountcards.task.MergeIntoCustomerAccountAsyncTask;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;

import retrofit.RetrofitError;

public class MergeIntoCustomerAccountActivity extends ErrorHandledActivity implements
        MergeIntoCustomerAccountFirstStepFragment.OnCardChangedListener,
        MergeIntoCustomerAccountAsyncTask.OnMergeIntoCustomerAccountListener,
        InfoBubbleFragment.OnButtonClickListener {

    public TopButtonsView topButtonsView;
    /**
     * Card decoded from the start intent and handed to the step fragments.
     */
    public DiscountCard mDiscountCard;
    /**
     * Card whose number passed validation; its number is what the merge task sends, and it is the
     * card returned on success. It is null until the first step validates one, unless the start
     * intent marked the number as already validated.
     */
    public DiscountCard mLastValidatedCard;

    /**
     * The flag extra is written only when true, and onCreate reads it with a default of false.
     */
    public static final void startActivityForResult(Activity activity, int requestCode, DiscountCard discountCard, boolean numberAlreadyValidated) {
        Intent intent = new Intent(activity, MergeIntoCustomerAccountActivity.class);
        intent.putExtra("discountCard", GsonHelper.getGson().toJson(discountCard));
        if (numberAlreadyValidated) {
            intent.putExtra("numberAlreadyValidated", true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the same "discountCard" extra that onSuccessfullyMerged writes.
     */
    public static final DiscountCard getMergedDiscountCardFromResult(Intent data) {
        return GsonHelper.getGson().fromJson(data.getStringExtra("discountCard"), DiscountCard.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_into_customer_account);

        mDiscountCard = GsonHelper.getGson().fromJson(getIntent().getStringExtra("discountCard"), DiscountCard.class);
        boolean numberAlreadyValidated = getIntent().getBooleanExtra("numberAlreadyValidated", false);

        topButtonsView = (TopButtonsView) findViewById(R.id.top_buttons);
        topButtonsView.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        topButtonsView.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkButtonClicked();
            }
        });
        topButtonsView.setCancelButtonText(Wording.getString("#travelers.discount.mergeAccount.inputCardnumber.buttonCancel"));
        topButtonsView.setConfirmButtonText(Wording.getString("#travelers.discount.mergeAccount.inputCardnumber.buttonProceed"));

        // With a pre-validated number the first step is skipped, and mLastValidatedCard is seeded
        // so the second-step merge has a card number to send.
        if (numberAlreadyValidated) {
            mLastValidatedCard = mDiscountCard;
            // The tags "secondStep" and "firstStep" are how onOkButtonClicked finds the current
            // step.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment, MergeIntoCustomerAccountSecondStepFragment.newInstance(mDiscountCard, PersonProfileStorageManager.getPersonProfile()), "secondStep");
            ft.commit();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment, MergeIntoCustomerAccountFirstStepFragment.newInstance(mDiscountCard), "firstStep");
            ft.commit();
        }
    }

    public final void onOkButtonClicked() {
        // The current step is decided by tag: if there is no "secondStep" fragment, the user is
        // still on the first step.
        MergeIntoCustomerAccountSecondStepFragment secondStepFrag = (MergeIntoCustomerAccountSecondStepFragment) getSupportFragmentManager().findFragmentByTag("secondStep");
        if (secondStepFrag == null) {
            PersonProfile personProfile = PersonProfileStorageManager.getPersonProfile();
            MergeIntoCustomerAccountFirstStepFragment firstStepFrag = (MergeIntoCustomerAccountFirstStepFragment) getSupportFragmentManager().findFragmentByTag("firstStep");
            if (firstStepFrag != null && firstStepFrag.validateDataAndFocusInvalidDataInputView()) {
                // When the profile already has a birthday that parses and a zip code, the second
                // step is skipped and the merge starts right away.
                if (areRequiredInfosAlreadyAvailableInProfile()) {
                    DateTime birthDate = getBirthDate(personProfile);
                    MergeIntoCustomerAccountAsyncTask mergeAsyncTask = new MergeIntoCustomerAccountAsyncTask(this, this);
                    // The card number is null if nothing has been validated yet, and the zip code
                    // is null when the profile has no address.
                    mergeAsyncTask.execute(mLastValidatedCard == null ? null : mLastValidatedCard.getCardNumber(), birthDate, personProfile.getAddress() != null ? personProfile.getAddress().getZipCode() : null);
                    SystemUtils.hideSoftKeyboard(getCurrentFocus());
                } else {
                    // profile lacks birthday or zip code, ask for them in the second step
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment, MergeIntoCustomerAccountSecondStepFragment.newInstance(mDiscountCard, personProfile), "secondStep");
                    // Added to the back stack so Back returns to the first step.
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        } else if (secondStepFrag.validateDataAndFocusInvalidDataInputView()) {
            MergeIntoCustomerAccountAsyncTask mergeAsyncTask = new MergeIntoCustomerAccountAsyncTask(this, this);
            // Here the birthday and zip code come from the second-step inputs instead of the
            // profile.
            mergeAsyncTask.execute(mLastValidatedCard.getCardNumber(), secondStepFrag.getBirthday(), secondStepFrag.getZipCode());
            SystemUtils.hideSoftKeyboard(getCurrentFocus());
        }
    }

    /**
     * Turns an IllegalArgumentException from PersonProfileStorageManager.getBirthDate into null,
     * which callers treat as no usable birthday.
     */
    public final DateTime getBirthDate(PersonProfile personProfile) {
        try {
            return PersonProfileStorageManager.getBirthDate(personProfile);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when the user is logged in and the stored profile has a non-empty birthday that
     * also parses, plus an address with a non-empty zip code. Any missing piece returns false.
     */
    public final boolean areRequiredInfosAlreadyAvailableInProfile() {
        if (UserHelper.isUserLoggedIn()) {
            PersonProfile personProfile = PersonProfileStorageManager.getPersonProfile();
            if (!TextUtils.isEmpty(personProfile.getBirthDate())) {
                if (getBirthDate(personProfile) != null) {
                    if (personProfile.getAddress() != null) {
                        if (!TextUtils.isEmpty(personProfile.getAddress().getZipCode())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final void onCancelClick() {
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void onCardNumberChanged(String discountCardNumber) {
    }

    @Override
    public void onCardNumberValidated(DiscountCard discountCard) {
        mLastValidatedCard = discountCard;
    }

    @Override
    public void onSuccessfullyMerged() {
        Intent intent = new Intent();
        // Returns the validated card, not the original mDiscountCard, under the key that
        // getMergedDiscountCardFromResult reads.
        intent.putExtra("discountCard", GsonHelper.getGson().toJson(mLastValidatedCard));
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    @Override
    public void onMergeFailed(Throwable error) {
        // A RetrofitError whose API status is 555 is shown through showReport with a TsException
        // wrapping the server exception. Every other error goes through resolveAndShowReport.
        if (error instanceof RetrofitError) {
            TsServerException tsServerException = new TsServerException((RetrofitError) error);
            if (tsServerException.getApiStatus() == 555) {
                showReport(new TsException(tsServerException), error);
            } else {
                resolveAndShowReport(error);
            }
        } else {
            resolveAndShowReport(error);
        }
    }

    @Override
    public boolean onErrorDlgButtonOneClick(TsException e) {
        super.onErrorDlgButtonOneClick(e);
        // After the base handling, finishes with result code 1, which equals
        // Activity.RESULT_FIRST_USER and so differs from RESULT_OK and RESULT_CANCELED.
        finishWithResult(1);
        return true;
    }

    @Override
    public boolean onErrorDlgButtonTwoClick(TsException e) {
        // Returns false without calling the base handler, and the activity stays open.
        return false;
    }

    /**
     * setResult must come before finish for the caller to receive the code.
     * overridePendingTransition right after finish replaces the default closing animation.
     */
    public final void finishWithResult(int result) {
        setResult(result);
        finish();
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    @Override
    public boolean onButtonOneClick(int reqCode, Bundle data) {
        return true;
    }

    @Override
    public boolean onButtonTwoClick(int reqCode, Bundle data) {
        return true;
    }
}
