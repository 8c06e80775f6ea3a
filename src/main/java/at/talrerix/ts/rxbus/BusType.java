/*
 * Selects which RxJava subject GenericBus creates in its constructor.
 */
package at.talrerix.ts.rxbus;

/**
 * How a {@link GenericBus} hands events to subscribers: only new events, or the last event too.
 */
public enum BusType {
    BUSTYPE_PUBLISH,
    BUSTYPE_STORE_LAST
}
