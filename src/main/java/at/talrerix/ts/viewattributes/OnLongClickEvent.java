package at.talrerix.ts.viewattributes;

/**
 * Long click marker; the position given is not kept.
 */
public class OnLongClickEvent
{
    public OnLongClickEvent(int position){
        //TODO: store/use position
    }
}
