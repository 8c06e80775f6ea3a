package at.talrerix.ts.api.core.internal;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Same as {@link LinkedBlockingDeque} but as LIFO.
 *
 * @param <T> Class of queue elements
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T>{

    /**
     * The backing deque is unbounded, so offer and add never fail for lack of capacity.
     */
    public LIFOLinkedBlockingDeque() {
    }

    /**
     * Inserts the specified element at the front of this deque.
     *
     * @param object element to add
     * @return {@code true} if the element was added, else {@code false}
     */
    @Override
    public boolean offer(T object) {
        // Inserting at the head while removal also takes the head makes the newest element leave
        // first, which gives LIFO order.
        return super.offerFirst(object);
    }

    /**
     * Retrieves and removes the head of this queue.  This method differs
     * from {@link #poll poll} only in that it throws an exception if this
     * queue is empty.
     *
     * <p>This method is equivalent to {@link #removeFirst() removeFirst}.
     *
     * @return the head of this queue
     */
    @Override
    public T remove() {
        // Takes from the same end that offer inserts at. It throws NoSuchElementException when the
        // deque is empty.
        return super.removeFirst();
    }

}
