/*
 * Completion callback that a subclass's requestFromApi uses to report the response or a failure.
 */
package at.talrerix.ts.infocards.internal;

public interface ResultHandler<T> {

  void onConnectionsLoaded(final T t);

  void onFailure();
}
