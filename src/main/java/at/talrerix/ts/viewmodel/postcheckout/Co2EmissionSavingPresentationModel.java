/*
 * Backs one CO2-saving row in a bound list. updateData stores the row's displayable, and the
 * getters derive visibility and formatted text from its saving amount. A click opens a URL taken
 * from the wording through the navigation bus.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.os.Bundle;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class Co2EmissionSavingPresentationModel extends BaseViewModel implements ItemPresentationModel<Co2EmissionSavingDisplayable> {

    public Co2EmissionSavingDisplayable co2EmissionDisplayable;

    @Override
    public void updateData(Co2EmissionSavingDisplayable co2EmissionSavingDisplayable, ItemContext itemContext) {
        this.co2EmissionDisplayable = co2EmissionSavingDisplayable;
    }

    public boolean getCo2SavingVisibility(){
        // Visible only when the amount is non-null and above zero; the null check must come first
        // so that null is never unboxed.
        return co2EmissionDisplayable.getCo2SavingAmount() != null && co2EmissionDisplayable.getCo2SavingAmount() > 0;
    }

    public Spanned getCo2Amount() {
        // Example: 1234.56 becomes "1,234.6" under an English default locale. Passing the number
        // as a String stops MessageFormat from formatting it again.
        return Utils.fromHtml( MessageFormat.format(Wording.convertString("#postcheckout.co2Saving.title"),
                String.format("%,.1f",co2EmissionDisplayable.getCo2SavingAmount())));
    }

    public void onSavingCo2Click() {
        Bundle args = new Bundle();
        args.putString("URL", Wording.convertString("#postcheckout.co2Saving.url"));
        NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, args));
    }
}
