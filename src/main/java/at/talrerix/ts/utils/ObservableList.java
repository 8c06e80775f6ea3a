/*
 * An ArrayList that reports insertions, removals, changes and moves to subscribed observers, with
 * the index each event refers to. The overridden add, remove and addAll paths call the notify
 * methods after the backing list has changed, so an observer that reads the list sees the new
 * contents. Setting mObservingEnabled to false silences every notify method. A weak-keyed map
 * beside the list lets callers attach a State to an item without keeping that item alive.
 */
package at.talrerix.ts.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class ObservableList<T> extends ArrayList<T>
{

    public static final String TAG = ObservableList.class.getSimpleName();

    /**
     * Keyed by the items themselves, so an entry can vanish once nothing else holds the item, and
     * lookups use the items' equals and hashCode.
     */
    public final WeakHashMap<T, State> mDataStates = new WeakHashMap<>();

    public final Set<ListObserver<T>> mObservers = new HashSet<>();

    public boolean mObservingEnabled = true;

    public ObservableList()
    {
        super();
    }

    public ObservableList(List<T> data)
    {
        super(data);
    }

    @Override
    public void clear()
    {
        if (size() == 0) return;

        // Removing from the end leaves the indices of the items not yet removed unchanged, so each
        // event carries a valid position; for three items, events come for indices 2, 1 and then
        // 0.
        for (int i = size() - 1; i >= 0; i--)
        {
            remove(i);
        }
    }

    public void subscribeObserver(ListObserver<T> observer)
    {
        mObservers.add(observer);
    }

    /**
     * If notifyExisting is set, every current item is reported to the new observer only; an observer already subscribed
     * holds them and gets nothing again.
     */
    public void subscribeObserver(ListObserver<T> observer, boolean notifyExisting)
    {
        if (!mObservers.add(observer) || !notifyExisting || !mObservingEnabled) return;
        for (int i = 0; i < size(); i++)
        {
            observer.notifyItemAdded(get(i), i);
        }
    }

    public void unsubscribeObserver(ListObserver<T> observer)
    {
        mObservers.remove(observer);
    }

    public final void notifyObserversItemAdded(T item, int index)
    {
        if (!mObservingEnabled) return;

        for (ListObserver<T> observer : mObservers)
        {
            observer.notifyItemAdded(item, index);
        }
    }

    public final void notifyObserversItemRemoved(T item, int index)
    {
        if (!mObservingEnabled) return;

        for (ListObserver<T> observer : mObservers)
        {
            observer.notifyItemDeleted(item, index);
        }
    }

    public final void notifyObserversItemChanged(T item, int index)
    {
        if (!mObservingEnabled) return;

        for (ListObserver<T> observer : mObservers)
        {
            observer.notifyItemChanged(item, index);
        }
    }

    public final void notifyObserversItemMoved(T item, int fromIndex, int toIndex)
    {
        if (!mObservingEnabled) return;

        for (ListObserver<T> observer : mObservers)
        {
            observer.notifyItemMoved(item, fromIndex, toIndex);
        }
    }

    @Override
    public boolean add(T object)
    {
        super.add(object);
        // The new item sits at the end, so its index is size() - 1 after the insert.
        notifyObserversItemAdded(object, size() - 1);
        return true;
    }

    public void addAfter(T object, T afterObject)
    {
        int afterIndex = indexOf(afterObject);
        // If afterObject is absent, the item goes to the end instead.
        if (afterIndex >= 0) add(afterIndex + 1, object);
        else add(object);
    }

    public void addBefore(T object, T beforeObject)
    {
        // A null anchor means the item is appended at the end.
        if (beforeObject == null)
        {
            add(object);
            return;
        }

        int beforeIndex = indexOf(beforeObject);
        if (beforeIndex >= 0) add(beforeIndex, object);
        else add(object);

    }

    @Override
    public void add(int location, T object)
    {
        super.add(location, object);
        notifyObserversItemAdded(object, location);
    }

    public void addUnique(T object)
    {
        if (!contains(object)) add(object);
    }

    @Override
    public boolean remove(Object object)
    {
        // A null argument is rejected before indexOf, so a null entry is never removed this way,
        // and only the first equal item is removed.
        if (object == null) return false;
        int index = indexOf(object);
        if (index != -1)
        {
            super.remove(index);
            notifyObserversItemRemoved((T) object, index);
        }
        return index != -1;
    }

    @Override
    public T remove(int location)
    {
        // The element is read before removal so that the event can carry it.
        T object = get(location);
        super.remove(location);
        notifyObserversItemRemoved(object, location);
        return object;
    }

    public void changed(T object)
    {
        int index = indexOf(object);
        if (index != -1)
            notifyObserversItemChanged(object, index);
    }

    public void changed(int location)
    {
        T object = get(location);
        // A null item stored at that position is logged instead of reported.
        if (object != null)
        {
            notifyObserversItemChanged(object, location);
        }
        else
        {
            L.error(TAG, "No object found on position " + location);
        }
    }

    public void move(T object, int toIndex)
    {
        int oldIndex = indexOf(object);
        if (oldIndex != -1)
        {
            // Observers see a move as a removal, then an insertion at toIndex, then a move event;
            // toIndex counts positions after the removal.
            remove(oldIndex);
            add(toIndex, object);
            notifyObserversItemMoved(object, oldIndex, toIndex);
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection)
    {
        L.warn("", "ADALL " + index);
        boolean res = super.addAll(index, collection);
        // Events are sent after the whole collection is inserted, one per element, at index plus
        // its offset; inserting two items at 3 reports indices 3 and 4.
        for (int i = 0; i < collection.size(); i++)
        {
            int objectIndex = index + i;
            notifyObserversItemAdded(get(objectIndex), objectIndex);
        }
        return res;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection)
    {
        return addAll(size(), collection);
    }

    @Override
    public boolean removeAll(Collection<?> collection)
    {
        return super.removeAll(collection);
    }

    public State getState(T item)
    {
        return mDataStates.get(item);
    }

    public State getState(int index)
    {
        // The index is resolved to the item, so the state follows the item rather than its
        // position.
        return getState(get(index));
    }

    public void setState(int index, State state)
    {
        mDataStates.put(get(index), state);
    }

    public interface ListObserver<T>
    {
        void notifyItemAdded(T item, int index);
        void notifyItemDeleted(T item, int index);
        void notifyItemChanged(T item, int index);
        void notifyItemMoved(T item, int fromIndex, int toIndex);
    }

    public interface State
    {
    }

}
