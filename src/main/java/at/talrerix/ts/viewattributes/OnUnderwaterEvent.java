/*
 * Carries no data; its arrival is the whole signal, sent by OnGoneUnderwaterAttribute from both of
 * its callbacks.
 */
package at.talrerix.ts.viewattributes;

public class OnUnderwaterEvent
{
    public OnUnderwaterEvent() {
        // ignore
    }
}
