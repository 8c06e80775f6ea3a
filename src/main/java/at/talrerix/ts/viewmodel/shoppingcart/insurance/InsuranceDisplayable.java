/*
 * Wraps a single Insurance object as a MethodDisplayable; getInsurance hands back the stored
 * object unchanged.
 */
package at.talrerix.ts.viewmodel.shoppingcart.insurance;

import at.talrerix.ts.api.core.model.shoppingcart.Insurance;
import at.talrerix.ts.displayables.MethodDisplayable;

public class InsuranceDisplayable extends MethodDisplayable {

    public Insurance mInsurance;

    public InsuranceDisplayable(Insurance insurance) {
        mInsurance = insurance;
    }

    public Insurance getInsurance() {
        return mInsurance;
    }
}
