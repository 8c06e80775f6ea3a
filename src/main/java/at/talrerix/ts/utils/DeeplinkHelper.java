package at.talrerix.ts.utils;

import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.rxbus.SharedDataBus;

/**
 * Helper class for DeepLink errors.
 */
public class DeeplinkHelper {
    public static void showErrorIfAvailable() {
        //If there is a deeplink error we should let the user know
        if (SharedDataBus.getInstance().getSharedData().deepLinkPendingException != null) {
            ErrorManager.showReport("#offer.externalEntrypoint.error.invalidPassengers.title", "#offer.externalEntrypoint.error.invalidPassengers.message", 0, SharedDataBus.getInstance().getSharedData().deepLinkPendingException);
            SharedDataBus.getInstance().getSharedData().deepLinkPendingException = null;
        }
    }
}
