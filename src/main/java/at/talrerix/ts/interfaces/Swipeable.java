package at.talrerix.ts.interfaces;

/**
 * Interface to make an item in recyclerview Swipeable.
 */
public interface Swipeable {
    /**
     * Reports whether the RecyclerView item at this position can be swiped.
     */
    boolean isSwipeable(int position);
}
