/*
 * Holds a CO2 emission saving amount for display. Changing the amount through the setter calls the
 * inherited refresh().
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.displayables.BaseDisplayable;

public class Co2EmissionSavingDisplayable extends BaseDisplayable {
    /**
     * Boxed Double, so the amount may be null when the constructor receives null.
     */
    public Double co2EmissionsSavingAmount;

    public Co2EmissionSavingDisplayable(Double co2EmissionsSavingAmount) {
        this.co2EmissionsSavingAmount = co2EmissionsSavingAmount;
    }

    public Double getCo2SavingAmount() {
        return co2EmissionsSavingAmount;
    }

    public void setCo2SavingAmount(Double co2EmissionsSavingAmount) {
        this.co2EmissionsSavingAmount = co2EmissionsSavingAmount;
        refresh();
    }

}
