package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TransportObjects<T extends TransportObject> extends ArrayList<T> implements Parcelable, TransportObjectsCollection<T>
{
    /**
     * Default empty constructor.
     */
    public TransportObjects()
    {
        super();
    }

    /**
     * Creates editable copies of the given objects, leaving out attendants and assist dogs.
     */
    public TransportObjects(final Collection<? extends T> objects) {
        // The relations between the objects are collected in a relation table and applied to the copies afterwards.
        RelationTable relationTable = new RelationTable();
        List<TransportObject> resultList = new ArrayList<>();
        SparseArray<TransportObject> mirrorMap = new SparseArray<>(objects.size());

        for (T transportObject : objects) {
            // Remove technical components
            if (!(transportObject instanceof Attendant) && !(transportObject instanceof Dog && ((Dog) transportObject).isAssistDog())) {
                @SuppressWarnings("unchecked") // The cast above ensures the following cast is valid
                T editCopy = (T) transportObject.edit();

                // Save mirror table to a sparse array for faster access on large travel objects structures
                mirrorMap.put(editCopy.getId(), editCopy);
                resultList.add(editCopy);

                // Remove all relations (getChildren(), getParents()) and store these only into the relation table.
                if (transportObject instanceof HumanPassenger) {
                    HumanPassenger human = (HumanPassenger) transportObject;
                    HumanPassenger humanCopy = (HumanPassenger) editCopy;

                    if (human instanceof Adult) {

                        Adult adult = (Adult) human;
                        Adult adultCopy = (Adult) humanCopy;

                        // Relations are recorded by id from the originals, then the copies' lists
                        // are cleared so no copy points at an original.
                        for (ChildOrJuvenile childOrJuvenile : adult.getChildren()) {
                            relationTable.add(new RelationTable.Relation(
                                    1,
                                    adult.getId(),
                                    childOrJuvenile.getId()
                            ));
                        }
                        adultCopy.getChildren().clear();
                    }

                    if (humanCopy instanceof ChildOrJuvenile) {
                        ((ChildOrJuvenile) humanCopy).getParents().clear();
                    }
                }
            }
        }

        // Rebuilds relations between the copies using the id map.
        relationTable.applyRelations(mirrorMap);

        // Add all copies to this collection.
        for (TransportObject transportObject : resultList) {
            @SuppressWarnings("unchecked") // The cast above ensures the following cast is valid
            T casted = (T) transportObject;
            add(casted);
        }

    }

    /**
     * Objects are read first and relations applied afterwards, matching writeToParcel.
     */
    public TransportObjects(Parcel src) {
        // As this collection may have relations between its objects, the relations are parcelled as well.
        int numberOfObjects = src.readInt();
        List<TransportObject> resultList = new ArrayList<>();
        for (int i = 0; i < numberOfObjects; i++) {
            TransportObject object = src.readParcelable(TransportObject.class.getClassLoader());
            resultList.add(object);
        }

        // Read and apply relations to objects
        RelationTable relationTable = src.readParcelable(RelationTable.class.getClassLoader());
        relationTable.apply(resultList);

        // Add all relevant objects to the TransportObjects collection.
        //noinspection unchecked, AddAllCanBeReplacedWithConstructor
        addAll((Collection<? extends T>) resultList);
    }

    public boolean contains(final int id)
    {
        return this.getBy(id) != null;
    }

    public boolean containsMe()
    {
        for (final T item : this)
        {
            if (item instanceof HumanPassenger)
            {
                final HumanPassenger user = (HumanPassenger) item;
                if (user.isMe())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param id the id of the object to find.
     * @return the object with the given id.
     */
    public T getBy(final int id)
    {
        for (final T item : this)
        {
            if (item.getId() == id)
            {
                return item;
            }
        }
        return null;
    }

    public HumanPassenger getMe()
    {
        for (final T item : this)
        {
            if (item instanceof HumanPassenger)
            {
                HumanPassenger user = (HumanPassenger)item;
                if (user.isMe())
                {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Adds or replaces the given object to the list of objects.
     * @return the previously stored object if one was replaced, the given object if it was added, null otherwise.
     */
    public T addOrUpdate(final T object)
    {
        // Matching is by id, not identity.
        if (this.contains(object.getId()))
        {
            return this.replace(object);
        }
        else if (this.add(object))
        {
            return object;
        }
        return null;
    }

    /**
     * Adds all items whose id is not yet present inside the list.
     * @param items, the items to add.
     */
    public void addAllUnique(final Collection<? extends T> items)
    {
        for (final T item : items)
        {
            if (!this.contains(item.getId()))
            {
                this.add(item);
            }
        }
    }

    /**
     * Replaces the element with the same id as the given object.
     * @param object, the object to put in place of the stored one.
     * @return the object stored with that id, or null if there is none.
     */
    public T replace(final T object)
    {
        T currentItem = this.getBy(object.getId());
        // Replacing an object with itself does nothing. The new object goes to the end of the
        // list, not the old position.
        if (currentItem != object && currentItem != null)
        {
            remove(currentItem);
            add(object);
        }
        return currentItem;
    }

    public T update(final T object)
    {
        return replace(object);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Relations are written after the objects so the reader can resolve them by id.
        dest.writeInt(this.size());
        for (T element : this) {
            dest.writeParcelable(element, 1000);
        }

        // Save the relations between the objects.
        dest.writeParcelable(new RelationTable(this), flags);
    }

    public static final Parcelable.Creator<TransportObjects> CREATOR = new Parcelable.Creator<TransportObjects>() {
        @Override
        public TransportObjects createFromParcel(Parcel in) {
            return new TransportObjects(in);
        }

        @Override
        public TransportObjects[] newArray(int size) {
            return new TransportObjects[size];
        }
    };
}
