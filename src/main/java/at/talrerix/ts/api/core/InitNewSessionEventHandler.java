package at.talrerix.ts.api.core;

/**
 * An interface that implementations should fulfill to allow initializing new sessions in case of a corrupted session.
 */
public interface InitNewSessionEventHandler {
}
