/*
 * Immutable event holding the editor action id that OnEditorActionAttribute receives from the text
 * field.
 */
package at.talrerix.ts.viewattributes;

public class OnEditorActionEvent
{
    public final int actionId;

    public OnEditorActionEvent(int actionId)
    {
        this.actionId = actionId;
    }

    public int getActionId()
    {
        return actionId;
    }
}
