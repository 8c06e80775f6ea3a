/*
 * Callback that hands one TicketInfocardFromDatabase to its implementer.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import at.talrerix.ts.infocards.TicketInfocardFromDatabase;

public interface OnClickCallback {

    void callback(TicketInfocardFromDatabase infocard);
}
