package at.talrerix.ts.passenger.model;

import java.util.Collection;

/**
 * A collection of transport objects.
 */
public interface TransportObjectsCollection<T extends TransportObject> extends Collection<T>
{
}
