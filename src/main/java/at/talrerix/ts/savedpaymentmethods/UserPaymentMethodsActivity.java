/*
 * Opens the saved payment methods screen as a HeaderActivity that shows UserPaymentMethodsFragment
 * under a header title key, with the back button enabled.
 */
package at.talrerix.ts.savedpaymentmethods;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.HeaderActivity;

public final class UserPaymentMethodsActivity extends HeaderActivity
{
    @Override
    public String getHeaderTitle()
    {
        return "#settings.savedPaymentMethods.title";
    }

    @Override
    public Fragment getFragment()
    {
        return new UserPaymentMethodsFragment();
    }

    @Override
    public boolean showBackButton()
    {
        return true;
    }
}
