/*
 * Keeps transport objects (humans, companions, vehicles, animals, luggage) in a comparator-ordered
 * set guarded by a read-write lock, and keeps per-type counters and ranks in step with that set.
 * Adds, removes and updates run under the write lock and move a human's attendant and assist dog
 * in or out along with it. They then hand the whole set to the validator and undo their own
 * changes before rethrowing a PassengerRulesViolatedException. After a successful change,
 * recalculateRanks renumbers every object per category under a second lock, which the count
 * getters read. Copying and parcelling carry parent-child links as a RelationTable and rebuild
 * them on the new objects, while iterator() takes no lock, so callers pair it with readLock().
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;

import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.passenger.exception.PassengerNotFoundException;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.summarizer.PassengersInHeaderSummarizer;
import at.talrerix.ts.passenger.model.summarizer.PassengersSummarizer;
import at.talrerix.ts.passenger.model.validator.DefaultPassengerValidator;
import at.talrerix.ts.passenger.model.validator.PassengersValidator;
import at.talrerix.ts.utils.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class Passengers implements Parcelable, TransportObjectsCollection<TransportObject> {

    /**
     * Membership, duplicates and removal in this TreeSet are decided by PassengersComparator, not
     * by equals or by id. Its iteration order is the order in which recalculateRanks hands out
     * ranks. Code that changes the field directly bypasses setLock, the validator and rank
     * recalculation.
     */
    public TreeSet<TransportObject> passengers = new TreeSet<>(new PassengersComparator());

    /**
     * Checked after every add, remove and update. When it is null, validatePassengers does nothing
     * and any change is kept.
     */
    public PassengersValidator validator = new DefaultPassengerValidator();

    /**
     * Receives this collection at construction. getSummary calls it under the read lock and
     * returns null while it is null.
     */
    public PassengersSummarizer summarizer = new PassengersInHeaderSummarizer(this);

    // order ranks by type
    public int nrOfAdults,
        nrOfChildren,
        nrOfJuveniles,
        nrOfCars,
        nrOfMotorbikes,
        nrOfSpecialVehicles,
        nrOfTrailers,
        nrOfBags,
        nrOfSpecialBags,
        nrOfTandems,
        nrOfDogs,
        nrOfBikes,
        nrOfItems,
        nrOfSchoolGroups;

    /**
     * Guards only the nrOf counters and the mRank values written by recalculateRanks. Because it
     * is separate from setLock, the count getters do not wait for set readers, and they report the
     * state of the last recalculation.
     */
    public final ReadWriteLock rankCalculationLock = new ReentrantReadWriteLock();

    /**
     * Guards the passengers set. It is reentrant and lets a write-lock holder also take the read
     * lock, so update and updateRememberedPassengers can call getBy, contains or remove while
     * already holding the write lock.
     */
    public final ReadWriteLock setLock = new ReentrantReadWriteLock();

    /**
     * Unparcels through the Parcel constructor, which expects exactly the layout that
     * writeToParcel produces.
     */
    public static final Parcelable.Creator<Passengers> CREATOR = new Parcelable.Creator<Passengers>() {
        public Passengers createFromParcel(Parcel in) {
            return new Passengers(in);
        }

        public Passengers[] newArray(int size) {
            return new Passengers[size];
        }
    };

    /**
     * Uses DefaultPassengerValidator and the header summarizer from the field initialisers.
     */
    public Passengers(){}

    /**
     * Swaps in the given validator. Passing null switches validation off for this instance.
     */
    public Passengers(PassengersValidator validator){
        this.validator = validator;
    }

    /**
     * Reads the count written by writeToParcel, then that many objects, then the RelationTable, in
     * exactly that order. The objects go straight into the set under the write lock, without the
     * validator, without the companion handling of addInternal and without any mEditable change.
     * Ranks are then rebuilt once.
     */
    public Passengers(Parcel in) {
        int size = in.readInt();
        List<TransportObject> transportObjects = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            TransportObject transportObject = in.readParcelable(TransportObject.class.getClassLoader());
            transportObjects.add(transportObject);
        }
        // Links are restored on the freshly read objects before any of them enters the set.
        RelationTable relationTable = in.readParcelable(RelationTable.class.getClassLoader());
        relationTable.apply(transportObjects);
        setLock.writeLock().lock();
        try {
            passengers.addAll(transportObjects);
        } finally {
            setLock.writeLock().unlock();
        }
        recalculateRanks();
    }

    /**
     * Builds an independent copy. Every stored object except attendants and assist dogs is
     * duplicated with TransportObject.createCopy, the copies' parent-child lists are emptied, and
     * the links are rebuilt among the copies from ids recorded in a RelationTable. Attendants and
     * assist dogs come back only through addInternal, which adds whatever each copied human
     * reports. Each copy is validated as it is added, so a rule violation propagates out of this
     * constructor.
     */
    public Passengers(Collection<? extends TransportObject> passengers) {
        // copy creation implementation is not from the best - improvement
        // could be done by holding a pointer to the associated counterpart
        RelationTable relationTable = new RelationTable();
        ArrayList<TransportObject> copiedToThisPassengers = new ArrayList<>();
        // Maps each id to its copy for applyRelations. If two objects share an id, the later copy
        // overwrites the earlier entry.
        SparseArray<TransportObject> list = new SparseArray<>(passengers.size());
        // iterate over passengers and add them to temporary var. this step is needed to
        // create a decoupled set of passengers and update all attendants and assist dogs

        boolean passengersCollection = passengers instanceof Passengers;
        // When copying from another Passengers, its read lock is held for the whole walk so its
        // set cannot change underneath. Other collections are iterated without locking.
        if(passengersCollection){
            ((Passengers) passengers).setLock.readLock().lock();
        }
        try {
            for (TransportObject passenger : passengers) {
                // assist dogs and attendants are not copied directly
                if (passenger instanceof Attendant || (passenger instanceof Dog && ((Dog) passenger).isAssistDog()))
                    continue;

                // copy object and add it to the temporary list
                TransportObject copiedPassenger = TransportObject.createCopy(passenger);
                list.put(copiedPassenger.getId(), copiedPassenger);
                copiedToThisPassengers.add(copiedPassenger);

                // check for special things, i.e. update parent-children relations
                if (passenger instanceof HumanPassenger) {
                    HumanPassenger humanPassenger = (HumanPassenger) passenger;
                    HumanPassenger copiedHumanPassenger = (HumanPassenger) copiedPassenger;
                    if (humanPassenger instanceof Parent) {

                        Parent<?, ?> parent = (Parent<?, ?>) humanPassenger;
                        Parent copiedParent = (Parent) copiedHumanPassenger;

                        // Relations are recorded from the parent side only, by id. A child whose
                        // parent is not in the source collection therefore ends up with no parent
                        // among the copies.
                        for (ChildOrJuvenile child : parent.getChildren())
                            relationTable.add(new RelationTable.Relation(1, parent.getId(), child.getId()));
                        // Emptied so that the copied parent holds only the links that
                        // applyRelations restores from the table.
                        copiedParent.getChildren().clear();

                    }
                    if (copiedHumanPassenger instanceof ChildOrJuvenile) {
                        ChildOrJuvenile copiedChild = (ChildOrJuvenile) copiedHumanPassenger;
                        // Likewise, the copied child gets its parents back only through the
                        // entries recorded from parents.
                        copiedChild.getParents().clear();
                    }
                }
            }
        } finally {
            // Released before the copies are linked and added, since those steps touch only this
            // new instance.
            if(passengersCollection){
                ((Passengers) passengers).setLock.readLock().unlock();
            }
        }

        // apply passenger relations
        relationTable.applyRelations(list);

        // add passengers
        for(TransportObject p: copiedToThisPassengers)
            addInternal(p, false);

        // By this point applyRelations has relinked the copies. Each copy was added with
        // recalculate=false, so ranks are computed once, here, over the complete set.
        recalculateRanks();
    }

    /**
     * Adds a single passenger (must not be an assist dog or an attendant
     * @return true if add was successful, false if it was already contained
     */
    @Override
    public boolean add(TransportObject passenger) throws PassengerRulesViolatedException {

        // Companions are refused here because addInternal brings them in together with the human
        // that reports them. Callers change them through update() with that human instead.
        if (passenger instanceof Attendant || (passenger instanceof Dog && ((Dog)passenger).isAssistDog()))
            throw new IllegalArgumentException("You cannot add Attendant or AssistDog directly. They are added implicit! " +
                "Call update() with the corresponding Adult/ChildOrJuvenile object.");
        return addInternal(passenger, true);
    }

    /**
     * Adds under the write lock, and returns false without validating when the comparator already
     * finds an equal element. For a new entry it locks the object against editing, adds the
     * human's assist dog and attendant, validates the whole set and, if asked, renumbers ranks. A
     * PassengerRulesViolatedException removes what this call inserted and is rethrown. add passes
     * recalculate=true; the copy constructor and the canAdd, cantAddCause and canRemove probes
     * pass false.
     */
    public final boolean addInternal(TransportObject passenger, boolean recalculate)  {

        setLock.writeLock().lock();
        try {
            // trivial add
            boolean addSuccess = passengers.add(passenger);
            if(addSuccess) {

                // special logic for assist dog and attendants
                passenger.mEditable = false;
                // The two flags record whether this call actually inserted each companion.
                // Rollback then removes only what was added here and leaves a companion that was
                // already present.
                Dog assistDog = null;
                Attendant attendant = null;
                boolean addSuccessAssistDog = false;
                boolean addSuccessAttendant = false;

                if(passenger instanceof HumanPassenger){
                    HumanPassenger human = (HumanPassenger) passenger;
                    assistDog = human.getAssistDog();
                    attendant = human.getAttendant();
                }

                if(assistDog != null) {
                    addSuccessAssistDog = passengers.add(assistDog);
                    // The companion's flag ends up false only when the set newly accepted it. When
                    // an equal element was already stored, the flag is set to true.
                    assistDog.mEditable = !addSuccessAssistDog;
                }

                if(attendant != null){
                    addSuccessAttendant = passengers.add(attendant);
                    attendant.mEditable = !addSuccessAttendant;
                }

                try{
                    // Validation runs on the set as it stands after the add, companions included.
                    validatePassengers();

                    if (recalculate)
                        recalculateRanks();
                }catch(PassengerRulesViolatedException e){
                    // The write lock is still held, so readers that take setLock never see the
                    // rejected state.
                    passengers.remove(passenger);
                    if(addSuccessAssistDog) {
                        passengers.remove(assistDog);
                        assistDog.mEditable = true;
                    }

                    if(addSuccessAttendant) {
                        passengers.remove(attendant);
                        attendant.mEditable = true;
                    }

                    // Rethrown after the set is restored, so callers such as canAdd receive the
                    // cause while the collection is unchanged.
                    throw e;
                }
            }
            // True only when the passenger itself was new; the companion results do not affect it.
            return addSuccess;
        } finally {
            setLock.writeLock().unlock();
        }
    }

    /**
     * Chooses by id. An existing id goes to update, which needs a different instance than the
     * stored one and throws IllegalArgumentException when given the stored object itself. An
     * unknown id goes to add.
     */
    public void addOrUpdate(TransportObject passenger) throws PassengerRulesViolatedException {
        if (contains(passenger.getId())) {
            try {
                update(passenger);
            } catch (PassengerNotFoundException e) {
                // cannot occur, because contains() call ensures that passenger exists
                e.printStackTrace();
            }
        } else {
            add(passenger);
        }
    }

    /**
     * Uses the comparator through TreeSet.contains, so it can disagree with contains(int), which
     * matches on getId().
     */
    public boolean contains(TransportObject passenger){
        setLock.readLock().lock();
        try {
            return passengers.contains(passenger);
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * Linear scan through getBy, so each call costs O(n).
     */
    public boolean contains(int passengerId){
        return getBy(passengerId) != null;
    }


    /**
     * Scans in set order and stops at the first human whose isMe is true. Returns false for an
     * empty set.
     */
    public boolean containsMe(){
        setLock.readLock().lock();
        try {
            for (TransportObject passenger : passengers) {
                if (passenger instanceof HumanPassenger) {
                    HumanPassenger humanPassenger = (HumanPassenger) passenger;
                    if (humanPassenger.isMe())
                        return true;
                }
            }
            return false;
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * Replaces the stored object that has the same id with passenger and returns the replaced
     * original. The caller must pass a different instance, because companion changes are found by
     * comparing the two objects' attendant and assist-dog references. The new state is validated
     * and ranked; on a rule violation every step is undone in reverse order and the exception
     * rethrown.
     */
    public TransportObject update(TransportObject passenger) throws PassengerRulesViolatedException, PassengerNotFoundException {

        setLock.writeLock().lock();
        try {
            TransportObject orig = getBy(passenger.getId());
            if (orig == null)
                throw new PassengerNotFoundException("No passenger with id " + passenger.getId() + " found in passenger list!");
            else if (orig == passenger)
                throw new IllegalArgumentException(
                    "same object detected! in order to detect changes of a passenger the passenger has to be " +
                        "a different object! please use TransportObject.edit() before doing changes!");
            else {

                // get objects to modify (add, remove)
                TransportObject assistDogToRemove = null, assistDogToAdd = null, attendantToAdd = null, attendantToRemove = null;

                // determine changed attendants and assist dogs of human passengers

                if( orig instanceof HumanPassenger && passenger instanceof HumanPassenger){
                    // Only a changed reference counts, so an attendant shared by old and new is
                    // neither removed nor re-added. Example: an old adult with attendant A and a
                    // new adult with none give attendantToRemove=A and attendantToAdd=null.
                    if(((HumanPassenger) orig).mAttendant != ((HumanPassenger) passenger).mAttendant){
                        attendantToAdd = ((HumanPassenger) passenger).mAttendant;
                        attendantToRemove = ((HumanPassenger) orig).mAttendant;
                    }
                    if(((HumanPassenger) orig).mAssistDog != ((HumanPassenger) passenger).mAssistDog){
                        assistDogToAdd = ((HumanPassenger) passenger).mAssistDog;
                        assistDogToRemove = ((HumanPassenger) orig).mAssistDog;
                    }
                }else if(orig instanceof HumanPassenger){
                    // A human replaced by a non-human loses both of its companions.
                    attendantToRemove = ((HumanPassenger) orig).mAttendant;
                    assistDogToRemove = ((HumanPassenger) orig).mAssistDog;
                }else if(passenger instanceof HumanPassenger){
                    // A non-human replaced by a human brings in whatever companions it reports;
                    // null values are skipped below.
                    attendantToAdd = ((HumanPassenger) passenger).mAttendant;
                    assistDogToAdd = ((HumanPassenger) passenger).mAssistDog;
                }

                // remove original object
                passengers.remove(orig);
                // The original is removed first, using its own comparator key, so the replacement
                // may sort elsewhere. The original becomes editable again while the new object is
                // locked.
                orig.mEditable = true;

                // add passenger
                passengers.add(passenger);
                passenger.mEditable = false;

                // Companions are swapped after the main object so that validation below sees the
                // complete replacement.
                if(attendantToRemove != null){
                    passengers.remove(attendantToRemove);
                    attendantToRemove.mEditable = true;
                }

                if (attendantToAdd != null){
                    passengers.add(attendantToAdd);
                    attendantToAdd.mEditable = false;
                }

                if(assistDogToRemove != null){
                    passengers.remove(assistDogToRemove);
                    assistDogToRemove.mEditable = true;
                }

                if(assistDogToAdd != null){
                    passengers.add(assistDogToAdd);
                    assistDogToAdd.mEditable = false;
                }

                // Validated only once all changes are in place. Ranks are recalculated only if the
                // new set is accepted.
                try{
                    validatePassengers();
                    recalculateRanks();
                }catch(PassengerRulesViolatedException e){

                    // Undo handles dogs first, then attendants, and finally swaps the original
                    // back in, which restores the set as it was before this call.
                    if(assistDogToAdd != null) {
                        passengers.remove(assistDogToAdd);
                        assistDogToAdd.mEditable = true;
                    }
                    if(assistDogToRemove != null){
                        passengers.add(assistDogToRemove);
                        assistDogToRemove.mEditable = false;
                    }

                    if(attendantToAdd != null) {
                        passengers.remove(attendantToAdd);
                        attendantToAdd.mEditable = true;
                    }
                    if(attendantToRemove != null) {
                        passengers.add(attendantToRemove);
                        attendantToRemove.mEditable = false;
                    }

                    if(orig != passenger) {
                        passengers.remove(passenger);
                        passenger.mEditable = true;
                        passengers.add(orig);
                        orig.mEditable = false;
                    }
                    throw e;
                }
            }

            // The object that was stored before; updateRememberedPassengers uses it to carry
            // parent-child links over to the replacement.
            return orig;
        } finally {
            setLock.writeLock().unlock();
        }
    }

    /**
     * Turns an unknown id into a null result. Rule violations and the same-instance
     * IllegalArgumentException still reach the caller.
     */
    public TransportObject updateIgnoreNotFound(TransportObject passenger) throws PassengerRulesViolatedException {
        try{
            return update(passenger);
        }catch (PassengerNotFoundException e){
            return null;
        }
    }

    /**
     * Linear scan in comparator order that returns the first object with that id, or null.
     */
    public TransportObject getBy(int id){
        setLock.readLock().lock();
        try {
            for (TransportObject passenger : passengers) {
                if (passenger.getId() == id)
                    return passenger;
            }
            return null;
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * Same walk as containsMe, but returns the first matching human, or null.
     */
    public HumanPassenger getMe(){
        setLock.readLock().lock();
        try {
            for (TransportObject passenger : passengers) {
                if (passenger instanceof HumanPassenger) {
                    HumanPassenger humanPassenger = (HumanPassenger) passenger;
                    if (humanPassenger.isMe())
                        return humanPassenger;
                }
            }
            return null;
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * Returns a new list filled under the read lock. The filter admits only
     * RememberableTransportObject instances whose isRemembered is true, which keeps the unchecked
     * element cast in filter consistent with the declared type.
     */
    public TransportObjects<RememberableTransportObject> getRememberedPassengersOnly(){
        return filter(new TransportObjectFilter() {
            @Override
            public boolean matches(TransportObject transportObject) {
                return transportObject instanceof RememberableTransportObject
                    && ((RememberableTransportObject) transportObject).isRemembered();
            }
        });
    }

    /**
     * Called once per stored object while filter holds the read lock. It must not try to take the
     * write lock, because a ReentrantReadWriteLock reader that asks for the write lock blocks
     * forever.
     */
    public static interface TransportObjectFilter{
        public boolean matches(TransportObject transportObject);
    }

    /**
     * Collects matches into a fresh TransportObjects under the read lock. The cast to T is
     * unchecked, so a filter that admits objects of another type causes a ClassCastException only
     * later, when an element is read as T.
     */
    public <T extends TransportObject> TransportObjects<T> filter(TransportObjectFilter filter){
        TransportObjects<T> filteredTransportObjects = new TransportObjects<>();
        setLock.readLock().lock();
        try {
            for (TransportObject transportObject : passengers) {
                if (filter.matches(transportObject))
                    filteredTransportObjects.add((T) transportObject);
            }
            return filteredTransportObjects;
        } finally {
            setLock.readLock().unlock();
        }
    }


    /**
     * True when at least one human reports a wheelchair. It builds the full match list rather than
     * stopping at the first hit.
     */
    public boolean hasWheelChair() {
        ArrayList<TransportObject> result = filter(new TransportObjectFilter() {
            @Override
            public boolean matches(TransportObject transportObject) {
                return transportObject instanceof HumanPassenger
                    && ((HumanPassenger) transportObject).hasWheelChair();
            }
        });
        return result != null && !result.isEmpty();
    }

    /**
     * True when any stored object is a Bike.
     */
    public boolean hasBike() {
        ArrayList<TransportObject> result = filter(new TransportObjectFilter() {
            @Override
            public boolean matches(TransportObject transportObject) {
                return transportObject instanceof Bike;
            }
        });
        return result != null && !result.isEmpty();
    }


    /**
     * Pairs the human that update replaced with the one that replaced it. The second pass of
     * updateRememberedPassengers uses these pairs to move parent-child links from the old object
     * onto the new one.
     */
    public static class UpdateRelation{
        public HumanPassenger oldHuman;
        public HumanPassenger newHuman;

        public UpdateRelation(HumanPassenger oldHuman, HumanPassenger newHuman) {
            this.oldHuman = oldHuman;
            this.newHuman = newHuman;
        }
    }


    /**
     * Merges updated remembered objects into the set in three passes under the write lock. First,
     * each incoming object whose id is stored is crossed off the remembered list and, unless it is
     * a SchoolGroup, replaces the stored one via update; incoming ids not yet stored are ignored
     * rather than added. Second, non-remembered children and parents move from each replaced human
     * onto its replacement. Third, each remembered object that was not crossed off and is still
     * remembered gets anonymized.
     */
    public void updateRememberedPassengers(Collection<RememberableTransportObject> updatedRememberedPassengers) {
        List<RememberableTransportObject> remainingRemembered; // start with all as remaining and remove them when they are updated
        // Snapshot taken before the write lock. It lists the remembered objects that get
        // anonymized unless an incoming object with the same id crosses them off.
        remainingRemembered = getRememberedPassengersOnly();
        // Incoming objects must be instances other than the stored ones, since update rejects the
        // stored instance with an IllegalArgumentException that this method does not catch.
        ArrayList<TransportObject> toBeUpdated = new TransportObjects<>(updatedRememberedPassengers);
        List<UpdateRelation> remainingRelations = new ArrayList<>();

        // Held across all three passes; the contains, getBy and update calls below re-enter it.
        setLock.writeLock().lock();
        try {
            for (final TransportObject obj : toBeUpdated) {
                try {
                    // only perform an update, if the object is actually there

                    if (contains(obj.getId())) {

                        // remove it from remainingRemembered immediately
                        remainingRemembered.remove(new Object() {
                            // List.remove(Object) tests each element by calling the argument's
                            // equals. This throwaway object therefore removes the first remembered
                            // entry with the same id, whatever the elements' own equals does.
                            public boolean equals(Object o) {
                                return (o instanceof TransportObject)
                                    && obj.getId() == ((TransportObject) o).getId();
                            }
                        });

                        // IMPORTANT: SchoolGroups should always be kept!
                        if(!(obj instanceof SchoolGroup)) {
                            // A SchoolGroup with a matching id stays as stored, and it also
                            // escapes anonymization because it was already crossed off above.
                            try {
                                // update re-enters the write lock and returns the replaced object.
                                // The pair is recorded only when both sides are humans, for
                                // relinking below.
                                TransportObject oldUpdatedTransportObject = update(obj);

                                // mind relations, if we have to update persons
                                if(oldUpdatedTransportObject instanceof HumanPassenger &&
                                    obj instanceof HumanPassenger){
                                    remainingRelations.add(new UpdateRelation((HumanPassenger) oldUpdatedTransportObject,(HumanPassenger) obj));
                                }

                            } catch (PassengerNotFoundException e) {
                                // cannot occur
                                // do not delete from remainingRemembered, because we thought it is there
                                L.error(Passengers.class.getSimpleName(), "updateRememberedPassengers", e);
                            }
                        }
                    }

                } catch (PassengerRulesViolatedException e) {
                    // A rejected update leaves the stored object in place, because update rolled
                    // back, and the violation is logged and reported before the loop moves on. The
                    // id stays crossed off, so the kept object is not anonymized.
                    L.error(Passengers.class.getSimpleName(),"updateRememberedPassengers", e);
                    ErrorLoggingManager.sendLogsToServer(
                        "Passenger rule violated in updateRememberedPassengers() -> Ignore.",
                        e.toString(),
                        null,
                        e,
                        false);
                }
            }

            // now that all passengers are renewed, we might have to adopt some relations
            // the idea here is that the new transport object should mind its relations, which
            // it maybe has lost
            for (UpdateRelation relation : remainingRelations) {
                // Relinking happens only when old and new have the same runtime class, for example
                // an Adult replaced by an Adult.
                try {
                    HumanPassenger oldHuman = relation.oldHuman;
                    HumanPassenger newHuman = relation.newHuman;

                    // make sure we really replace a family member with a family member
                    if (oldHuman.getClass() == newHuman.getClass()) {
                        // we have been updating a family card, so first check the children
                        // of the old object
                        if (oldHuman instanceof Parent) {
                            Parent oldParent = (Parent) oldHuman;
                            Parent newParent = (Parent) newHuman;

                            if (oldParent.hasChildren()) {
                                // Children are moved through the iterator so that the old parent's
                                // list can shrink during the walk.
                                Iterator<ChildOrJuvenile> childIt = oldParent.getChildren().iterator();
                                while (childIt.hasNext()) {
                                    // we only re-attach non remembered children,
                                    // because if these would be remembered they
                                    // would hold a relation to their other parent
                                    ChildOrJuvenile oldChild = childIt.next();
                                    // The child is looked up again by id because the first pass
                                    // may have replaced it with a new object.
                                    TransportObject tmpChild = getBy(oldChild.mId);
                                    if(tmpChild instanceof ChildOrJuvenile) {
                                        ChildOrJuvenile remainingChild = (ChildOrJuvenile) tmpChild;

                                        // Remembered children are left alone; only non-remembered
                                        // ones move to the new parent.
                                        if (!remainingChild.isRemembered()) {
                                            // if that remaining, yet in this new object not existing
                                            // child is not remembered, because possibly coming through
                                            // a newly read barcode, whose parent/child relation is
                                            // transient and has to count now
                                            // attach it to the new parent (remove it from the old one first)
                                            childIt.remove();
                                            // The old and new parent share one id, since update
                                            // matched them by id. This call therefore drops the
                                            // old child object's back-link to the replaced parent
                                            // before the new links are made on both sides.
                                            oldChild.removeParentInternal(newParent.getId());

                                            remainingChild.addParentInternal(newParent);
                                            newParent.addChildInternal(remainingChild);
                                        }
                                    }
                                }
                            }
                        }

                        // do the reverse mapping again and look up new parents in the case
                        // that a family passenger card has been replaced
                        if (oldHuman instanceof ChildOrJuvenile) {
                            ChildOrJuvenile oldChild = (ChildOrJuvenile) oldHuman;
                            ChildOrJuvenile newChild = (ChildOrJuvenile) newHuman;

                            if (oldChild.hasParents()) {
                                Iterator<Parent> parentIt = oldChild.getParents().iterator();
                                while (parentIt.hasNext()) {
                                    // we only do look for parents, who are not remembered,
                                    // for reasons that have been stated above
                                    Parent oldParent = parentIt.next();
                                    // Mirror of the loop above. Each parent of the replaced child
                                    // is looked up by id, and when it is a non-remembered Parent,
                                    // the link moves from the old parent object onto the current
                                    // parent and the new child.
                                    TransportObject tmpParent = getBy(oldParent.getId());
                                    if(tmpParent instanceof Parent) {
                                        Parent remainingParent = (Parent) tmpParent;
                                        if (!((HumanPassenger) remainingParent).isRemembered()) {
                                            oldParent.removeChildInternal(newChild.mId);
                                            parentIt.remove();

                                            newChild.addParentInternal(remainingParent);
                                            remainingParent.addChildInternal(newChild);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (PassengerRulesViolatedException e) {
                    // A violation while relinking one pair is logged and reported. Pairs already
                    // relinked keep their new links, and the loop continues.
                    L.error(Passengers.class.getSimpleName(), "updateRememberedPassengers", e);
                    ErrorLoggingManager.sendLogsToServer(
                        "Passenger rule violated in updateRememberedPassengers() parent-child-relation re-creation -> Ignore.",
                        e.toString(),
                        null,
                        e,
                        false);
                }
            }

            // anonymize the remembered passengers that were not updated
            for (RememberableTransportObject remembered : remainingRemembered) {
                // isRemembered is asked again here, so only objects that are still remembered at
                // this point are anonymized.
                if (remembered.isRemembered()) {
                    remembered.anonymize();
                }
            }
        } finally {
            setLock.writeLock().unlock();
        }
    }

    /**
     * Empties the set under the write lock without validation, rank recalculation or mEditable
     * changes. The counters therefore keep their last values until recalculateRanks runs again.
     */
    public void clear() {
        setLock.writeLock().lock();
        try {
            passengers.clear();
        } finally {
            setLock.writeLock().unlock();
        }
	}

    /**
     * Comparator-based, like contains(TransportObject); a non-TransportObject argument goes
     * straight to TreeSet.contains.
     */
    public boolean contains(Object o) {
        setLock.readLock().lock();
        try {
            return passengers.contains(o);
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * Checks every element of the argument against the set with the comparator, all under one read
     * lock.
     */
    public boolean containsAll(Collection<?> collection) {
        setLock.readLock().lock();
        try {
            return passengers.containsAll(collection);
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * Holds the write lock across the whole batch and adds each element through add. Attendants
     * and assist dogs are refused, and each element is validated on its own. A rule violation
     * stops the batch and leaves earlier elements added, and the result is true even when some
     * elements were already present.
     */
    @Override
    public boolean addAll(Collection<? extends TransportObject> collection) {
        setLock.writeLock().lock();
        try {
            for (TransportObject to : collection)
                add(to);
            return true;
        } finally {
            setLock.writeLock().unlock();
        }
	}

    public boolean isEmpty() {
        setLock.readLock().lock();
        try {
            return passengers.isEmpty();
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * This iterator does NOT lock, so be aware of asserting thread safety
     */
    @Override
    public Iterator<TransportObject> iterator() {
        // A caller iterating here should hold readLock(). Iterator.remove changes the set without
        // validation, companion handling or rank recalculation.
        return passengers.iterator();
    }

    /**
     * Rejects non-TransportObject arguments and companions with IllegalArgumentException, then
     * removes with rank recalculation.
     */
    public boolean remove(Object passenger) {
        if(!(passenger instanceof TransportObject))
            throw new IllegalArgumentException("argument is not inherited from TransportObject");
        else if (passenger instanceof Attendant || (passenger instanceof Dog && ((Dog) passenger).isAssistDog()))
            throw new IllegalArgumentException("You cannot remove Attendant or AssistDog directly. They are removed implicit! Remove them from the Adult/ChildOrJuvenile object and pass them to Passengers.update()");
        return removeInternal((TransportObject)passenger, true);
    }

    /**
     * Mirror of addInternal: it removes the object together with its human's assist dog and
     * attendant, validates what remains and, if asked, renumbers ranks. It returns false without
     * validating when the comparator finds no equal element. On a PassengerRulesViolatedException
     * it puts back exactly what this call removed and rethrows.
     */
    public final boolean removeInternal(TransportObject passenger, boolean recalculate){

        setLock.writeLock().lock();
        try {
            // trivial remove
            boolean removeSuccess = passengers.remove(passenger);
            if (removeSuccess) {
                // Only the removed object itself is made editable here; companions removed with it
                // keep their flag.
                passenger.mEditable = true;

                // special logic for assist dog and attendants

                Dog assistDog = null;
                Attendant attendant = null;
                boolean removeSuccessAssistDog = false;
                boolean removeSuccessAttendant = false;

                if(passenger instanceof HumanPassenger){
                    HumanPassenger human = (HumanPassenger) passenger;
                    assistDog = human.getAssistDog();
                    attendant = human.getAttendant();
                }

                if(assistDog != null) {
                    removeSuccessAssistDog =  passengers.remove(assistDog);
                }

                if(attendant != null){
                    removeSuccessAttendant = passengers.remove(attendant);
                }

                // Validation sees the set without the object and its companions.
                try{
                    validatePassengers();
                    if (recalculate)
                        recalculateRanks();
                }catch(PassengerRulesViolatedException e){
                    passengers.add(passenger);

                    if(removeSuccessAssistDog)
                        passengers.add(assistDog);

                    if(removeSuccessAttendant)
                        passengers.add(attendant);
                    throw e;
                }
            }
            return removeSuccess;
        } finally {
            setLock.writeLock().unlock();
        }
    }


    /**
     * Looks up by id, then removes through remove(Object). Returns null when the id is unknown or
     * when the found object was not removed. An attendant or assist dog found by id makes remove
     * throw IllegalArgumentException.
     */
    public TransportObject remove(int passengerId) {
        TransportObject passenger = getBy(passengerId);
        if(passenger != null)
            if(remove(passenger))
                return passenger;
        return null;
    }

    /**
     * Removes the first non-assist dog in set order, re-entering the write lock through remove,
     * and returns false when there is none. The loop returns straight after the removal, so the
     * iterator is never advanced over the changed set.
     */
    public boolean removeADog() {
        setLock.writeLock().lock();
        try {
            for (TransportObject passenger : this) {
                if (passenger instanceof Dog) {
                    Dog dog = (Dog) passenger;
                    if (!dog.isAssistDog())
                        return remove(passenger);
                }
            }
            return false;
        } finally {
            setLock.writeLock().unlock();
        }
    }

    /**
     * Empty input returns false without locking. TransportObject elements are removed by id, so
     * the stored object with that id goes even when the given instance differs. Any other element
     * reaches remove(Object), which throws IllegalArgumentException. The result is true when at
     * least one element was removed, and a violation midway keeps the earlier removals.
     */
    public boolean removeAll(Collection<?> collection) {
        if (collection.isEmpty())
            return false;
        setLock.writeLock().lock();
        boolean ret = false;
        try {
            for (Object o : collection) {
                if(o instanceof TransportObject)
                    ret |= remove(((TransportObject)o).getId()) != null;
                else
                    ret |= remove(o);
            }
            return ret;
        } finally {
            setLock.writeLock().unlock();
        }
	}

    /**
     * Unsupported; every call throws UnsupportedOperationException.
     */
    public boolean retainAll(Collection<?> arg0) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        setLock.readLock().lock();
        try {
            return passengers.size();
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * Snapshot in comparator order taken under the read lock; later changes to the set do not show
     * in the array.
     */
    public Object[] toArray() {
        setLock.readLock().lock();
        try {
            Object[] ret = new Object[passengers.size()];
            int i = 0;
            for (TransportObject iterable_element : passengers) {
                ret[i] = iterable_element;
                i++;
            }
            return ret;
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * A too-short array is replaced by a new one of the same runtime component type, built from
     * toArray(). Otherwise the whole array is nulled and filled from index 0. Example: length 5
     * with 3 stored objects leaves indices 3 and 4 null.
     */
    public <T> T[] toArray(T[] array) {
        if (array.length < passengers.size()) {
            // keep the runtime component type of the given array
            Object[] all = toArray();
            return (T[]) Arrays.copyOf(all, all.length, array.getClass());
        } else {
            Arrays.fill(array, null);
            setLock.readLock().lock();
            try {
                int i = 0;
                for (TransportObject iterable_element : passengers)
                    array[i++] = (T) iterable_element;
                return array;
            } finally {
                setLock.readLock().unlock();
            }
        }
    }

    /**
     * Probes by inserting passenger under the write lock and removing it again in finally, both
     * with recalculate=false so that counters and ranks stay untouched. Returns false when the
     * validator rejects the set with the passenger added. Readers that take setLock never see the
     * trial state.
     */
    public boolean canAdd(TransportObject passenger){
        setLock.writeLock().lock();
        try {
            addInternal(passenger, false);
        } catch (PassengerRulesViolatedException e) {
            return false;
        } finally {
            try {
                // Runs after both outcomes. After a rejection, addInternal has already taken the
                // passenger out, so this removal finds nothing and returns without validating.
                removeInternal(passenger, false);
            } finally {
                setLock.writeLock().unlock();
            }
        }
        return true;
    }

    /**
     * Same probe as canAdd, but returns the cause carried by the exception, or null when the
     * passenger would be accepted.
     */
    public PassengerRulesViolatedException.ExceptionCause cantAddCause(TransportObject passenger){
        setLock.writeLock().lock();
        try {
            addInternal(passenger, false);
        } catch (PassengerRulesViolatedException e) {
            return e.getExceptionCause();
        } finally {
            try {
                removeInternal(passenger, false);
            } finally {
                setLock.writeLock().unlock();
            }
        }
        return null;
    }

    /**
     * Each of these probes adds a new default-constructed object of its type and takes it out
     * again.
     */
    public boolean canAddAttendant(){return canAdd(new Attendant());}
    public boolean canAddAdult() {
        return canAdd(new Adult());
    }
    /**
     * Probes with a Child as the ChildOrJuvenile representative.
     */
    public boolean canAddChildOrJuvenile() {
        return canAdd(new Child());
    }
    public boolean canAddBike(){return canAdd(new Bike());}
    public boolean canAddDog(){return canAdd(new Dog());}

    /**
     * Reverse probe: removes the passenger without recalculating and adds it back in finally.
     * Returns false when what remains is rejected.
     */
    public boolean canRemove(TransportObject passenger){
        setLock.writeLock().lock();
        try {
            removeInternal(passenger, false);
        } catch (PassengerRulesViolatedException e) {
            return false;
        } finally {
            try {
                addInternal(passenger, false);
            } finally {
                setLock.writeLock().unlock();
            }
        }
        return true;
    }

    /**
     * Checks only Adult objects, whereas containsParentWithFamilyCard checks every Parent. The
     * iteration over this runs under the read lock taken here.
     */
    public boolean containsAdultWithFamilyCard(){
        setLock.readLock().lock();
        try {
            for(TransportObject p: this){
                if(p instanceof Adult && ((Adult)p).hasFamilyCard())
                    return true;
            }
            return false;
        } finally {
            setLock.readLock().unlock();
        }
    }

    public boolean containsParentWithFamilyCard(){
        setLock.readLock().lock();
        try {
            for (TransportObject p : this) {
                if (p instanceof Parent && ((Parent) p).hasFamilyCard())
                    return true;
            }
            return false;
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * True for an empty set, since the loop finds nothing to disprove it.
     */
    public boolean areOnlyPassengersOfTypeItem(){
        setLock.readLock().lock();
        try {
            for(TransportObject p: passengers){
                if(!(p instanceof Item))
                    return false;
            }
            return true;
        } finally {
            setLock.readLock().unlock();
        }
    }

    /**
     * Hands the live set to the validator. Every caller in this class holds the write lock, so the
     * set does not change during validation.
     */
    public final void validatePassengers() throws PassengerRulesViolatedException {
        if (validator != null)
            validator.validatePassengers(passengers);
    }

    /**
     * Resets all counters and walks the set in comparator order, giving each object a 1-based rank
     * within its category. The first matching instanceof branch wins, and objects matching none
     * get -1. Adults and attendants share one sequence, as do children and juveniles. Example: the
     * order Adult, Child, Attendant, a non-Child ChildOrJuvenile, Child yields ranks 1, 1, 2, 2,
     * 3, with nrOfAdults=2, nrOfChildren=2 and nrOfJuveniles=1.
     */
    public final void recalculateRanks(){
        rankCalculationLock.writeLock().lock();
        try {
            nrOfAdults = 0;
            nrOfChildren = 0;
            nrOfJuveniles = 0;
            nrOfCars = 0;
            nrOfMotorbikes = 0;
            nrOfSpecialVehicles = 0;
            nrOfTrailers = 0;
            nrOfBags = 0;
            nrOfSpecialBags = 0;
            nrOfTandems = 0;
            nrOfDogs = 0;
            nrOfBikes = 0;
            nrOfItems = 0;
            nrOfSchoolGroups = 0;

            // Only rankCalculationLock is taken here. addInternal, removeInternal and update
            // already hold the set's write lock when they call this.
            for (TransportObject passenger : passengers) {
                if (passenger instanceof Car) {
                    passenger.mRank = ++nrOfCars;
                } else if (passenger instanceof Motorbike) {
                    passenger.mRank = ++nrOfMotorbikes;
                } else if (passenger instanceof SpecialVehicle) {
                    passenger.mRank = ++nrOfSpecialVehicles;
                } else if (passenger instanceof Trailer) {
                    passenger.mRank = ++nrOfTrailers;
                } else if (passenger instanceof Bag) {
                    passenger.mRank = ++nrOfBags;
                } else if (passenger instanceof SpecialBag) {
                    passenger.mRank = ++nrOfSpecialBags;
                } else if (passenger instanceof Tandem) {
                    passenger.mRank = ++nrOfTandems;
                } else if (passenger instanceof Adult || passenger instanceof Attendant) {
                    passenger.mRank = ++nrOfAdults;
                } else if (passenger instanceof ChildOrJuvenile) {
                    if (passenger instanceof Child)
                        nrOfChildren++;
                    else
                        nrOfJuveniles++;
                    // The rank is the sum of both counters after the increment, so children and
                    // juveniles draw from one combined sequence.
                    passenger.mRank = nrOfChildren + nrOfJuveniles;
                } else if (passenger instanceof Dog) {
                    // All dogs, assist dogs included, share this sequence.
                    passenger.mRank = ++nrOfDogs;
                } else if (passenger instanceof Bike) {
                    passenger.mRank = ++nrOfBikes;
                } else if (passenger instanceof SchoolGroup) {
                    passenger.mRank = ++nrOfSchoolGroups;
                } else if (passenger instanceof Item) {
                    passenger.mRank = ++nrOfItems;
                } else
                    passenger.mRank = -1;
            }
        } finally {
            rankCalculationLock.writeLock().unlock();
        }
    }

    public int getNrOfAdults() {
        rankCalculationLock.readLock().lock();
        try {
            return nrOfAdults;
        } finally {
            rankCalculationLock.readLock().unlock();
        }
	}

    public int getNrOfChildren() {
        rankCalculationLock.readLock().lock();
        try {
            return nrOfChildren;
        } finally {
            rankCalculationLock.readLock().unlock();
        }
	}

    public int getNrOfJuveniles() {
        rankCalculationLock.readLock().lock();
        try {
            return nrOfJuveniles;
        } finally {
            rankCalculationLock.readLock().unlock();
        }
	}

    /**
     * Attendants are counted in nrOfAdults, so this human total includes them.
     */
    public int getNrOfHumanPassengers(){
        rankCalculationLock.readLock().lock();
        try {
            return nrOfAdults + nrOfChildren + nrOfJuveniles;
        } finally {
            rankCalculationLock.readLock().unlock();
        }
    }

    public int getNrOfCars() {
        rankCalculationLock.readLock().lock();
    	try {
    		return nrOfCars;
    	} finally {
            rankCalculationLock.readLock().unlock();
    	}
    }

    public int getNrOfMotorbikes() {
        rankCalculationLock.readLock().lock();
    	try {
    		return nrOfMotorbikes;
    	} finally {
            rankCalculationLock.readLock().unlock();
    	}
    }

    public int getNrOfSpecialVehicles() {
        rankCalculationLock.readLock().lock();
    	try {
    		return nrOfSpecialVehicles;
    	} finally {
            rankCalculationLock.readLock().unlock();
    	}
    }

    public int getNrOfTrailers() {
        rankCalculationLock.readLock().lock();
    	try {
    		return nrOfTrailers;
    	} finally {
            rankCalculationLock.readLock().unlock();
    	}
    }

	public int getNrOfBags() {
        rankCalculationLock.readLock().lock();
		try {
			return nrOfBags;
		} finally {
   		 	rankCalculationLock.readLock().unlock();
		}
	}

	public int getNrOfSpecialBags() {
        rankCalculationLock.readLock().lock();
		try {
			return nrOfSpecialBags;
		} finally {
   		 	rankCalculationLock.readLock().unlock();
		}
	}

	public int getNrOfTandems() {
        rankCalculationLock.readLock().lock();
		try {
			return nrOfTandems;
		} finally {
   		 	rankCalculationLock.readLock().unlock();
		}
	}

    /**
     * Bikes, tandems and the remaining categories are not counted as vehicles.
     */
    public int getNrOfVehicles() {
        rankCalculationLock.readLock().lock();
    	try {
    		return nrOfCars + nrOfMotorbikes + nrOfSpecialVehicles + nrOfTrailers;
    	} finally {
            rankCalculationLock.readLock().unlock();
    	}
    }

    /**
     * Counts how many of the four vehicle categories are present, from 0 to 4. Example: two cars
     * and one trailer give 2.
     */
    public int getNrOfVehicleTypes(){
        rankCalculationLock.readLock().lock();
        try {
            int ret = 0;
            if(nrOfCars>0)
                ret++;
            if(nrOfMotorbikes>0)
                ret++;
            if(nrOfSpecialVehicles>0)
                ret++;
            if(nrOfTrailers>0)
                ret++;
            return ret;
        } finally {
            rankCalculationLock.readLock().unlock();
        }
    }

    public int getNrOfDogs() {
        rankCalculationLock.readLock().lock();
    	try {
    		return nrOfDogs;
    	} finally {
            rankCalculationLock.readLock().unlock();
    	}
    }

    public int getNrOfBikes() {
        rankCalculationLock.readLock().lock();
    	try {
    		return nrOfBikes;
    	} finally {
            rankCalculationLock.readLock().unlock();
    	}
    }

    public int getNrOfSchoolGroups() {
        rankCalculationLock.readLock().lock();
        try {
            return nrOfSchoolGroups;
        } finally {
            rankCalculationLock.readLock().unlock();
        }
    }

    public int getNrOfItems() {
        rankCalculationLock.readLock().lock();
        try {
            return nrOfItems;
        } finally {
            rankCalculationLock.readLock().unlock();
        }
    }

    /**
     * Null when the summary is null or empty; otherwise Html.fromHtml parses the text as HTML.
     */
    public Spanned getFormattedSummary(String delimiter){
        String summary = getSummary(delimiter);
        if (TextUtils.isEmpty(summary))
            return null;
        else
            return Html.fromHtml(summary);
    }

    /**
     * Null when no summarizer is set. Otherwise the summarizer runs under the read lock, so that
     * the set does not change while it works.
     */
    public String getSummary(String delimiter){
        if(summarizer == null)
            return null;

        setLock.readLock().lock();
        try {
            return summarizer.getSummary(delimiter);
        } finally {
            setLock.readLock().unlock();
        }
    }


    /**
     * Exposes setLock's read lock for callers of the unlocked iterator(); the caller must unlock
     * it.
     */
    public Lock readLock() {
        return setLock.readLock();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the count, then every object, then a RelationTable built from this collection, all
     * under the read lock. The Parcel constructor reads the parts back in this same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        setLock.readLock().lock();
        try {
            out.writeInt(passengers.size());
            for (TransportObject passenger : passengers)
                out.writeParcelable(passenger, 1000);
            out.writeParcelable(new RelationTable(this), flags);
        } finally {
            setLock.readLock().unlock();
        }
    }
}
