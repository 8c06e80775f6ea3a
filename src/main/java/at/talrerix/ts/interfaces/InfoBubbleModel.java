/*
 * Model holding a communication tag string and an integer id, each exposed through a getter and
 * setter pair.
 */
package at.talrerix.ts.interfaces;

public interface InfoBubbleModel {

    String getCommunicationTag();

    void setCommunicationTag(String communicationTag);

    int getCommunicationId();

    void setCommunicationId(int communicationId);

}
