/*
 * Provides the RTF form of the shared create/edit card, with no extra header views. setup resets
 * the from/to color to the standard font color and fills that line from the stored RTF infocard.
 */
package at.talrerix.ts.infocards.ui.create_or_edit.views;

import android.content.Context;
import android.util.AttributeSet;

import at.talrerix.ts.infocards.RtfInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.InfocardHelper;

public final class CreateOrEditRtfView extends CreateOrEditRtfOrRtaView {

    public CreateOrEditRtfView(Context context) {
        super(context);
    }

    public CreateOrEditRtfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateOrEditRtfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(RtfInfocardFromDatabase rtfInfocard) {
        resetTextColor();
        setFromToText(InfocardHelper.getFromToTextForNonTicketInfocard(rtfInfocard));
    }
}
