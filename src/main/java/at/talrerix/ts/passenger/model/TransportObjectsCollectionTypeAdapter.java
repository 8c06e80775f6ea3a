/*
 * Converts a collection of transport objects (human passengers, vehicles, items, groups) to and
 * from a JSON array for Gson. On write, each element is routed through the rememberable or
 * non-rememberable hook to a type-specific writer built from shared pieces for base fields,
 * rememberable fields and human-passenger fields. On read, each JSON object is first flattened
 * into a key/value map and then turned into a typed object, while its "relations" entries are
 * collected in the shared passengerRelationsList. Only after every object is read are
 * parent/child, attendant and assistance-dog links resolved and the survivors added to a
 * collection from createNewObject. The list is replaced at the start of each read, so concurrent
 * reads on one adapter instance would mix their relations.
 */
package at.talrerix.ts.passenger.model;

import android.text.TextUtils;
import android.util.Log;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.passenger.exception.PassengerNotFoundException;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.customAttributes.CustomAttributeSetTypeAdapter;
import at.talrerix.ts.utils.DomainColorHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SexTypeSalutation;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.json.JSONException;

/**
 * Subclasses supply createNewObject and may override the non-final hooks: the element hooks, the
 * type dispatcher, the school group writer and the relation writers; the shared building blocks
 * are final so the field layout stays fixed.
 */
public abstract class TransportObjectsCollectionTypeAdapter<T extends TransportObjectsCollection> extends TypeAdapter<T> {
    /**
     * One relation read from a passenger's "relations" array: the passenger that listed it, the
     * passenger it points to, and the relation type string. Instances are collected during read
     * and consumed by resolvePassengerRelations.
     */
    public class PassengerRelations {
        public String getRelationType() {
            return relationType;
        }

        public void setRelationType(String relationType) {
            this.relationType = relationType;
        }

        /**
         * Holds the raw "type" string of the relation; the writers in this adapter produce
         * HAS_CHILD, HAS_ATTENDANT and HAS_ASSISTDOG.
         */
        public String relationType;

        public void setOtherPassengerID(Integer otherPassengerID) {
            this.otherPassengerID = otherPassengerID;
        }

        public Integer getOtherPassengerID() {
            return otherPassengerID;
        }

        /**
         * Taken from the "otherPassenger" key of the relation object; it stays null when that key
         * is absent.
         */
        public Integer otherPassengerID;

        public int getPassengerId() {
            return passengerId;
        }

        public void setPassengerId(int passengerId) {
            this.passengerId = passengerId;
        }

        /**
         * Id of the passenger whose object contained the relation; it is -1 when that object had
         * no "id" before its "relations" key.
         */
        public int passengerId;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            PassengerRelations that = (PassengerRelations) o;
            // Two entries are equal only when owner, other passenger and type all match, which
            // lets setRelationTypePassengers keep a repeated relation once.
            return passengerId == that.passengerId && otherPassengerID.equals(that.otherPassengerID) && relationType.equals(that.relationType);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields as equals with the usual multiplier of 31, so equal
            // entries hash alike.
            int result = passengerId;
            result = 31 * result + otherPassengerID.hashCode();
            result = 31 * result + relationType.hashCode();
            return result;
        }
    }

    public static final String TAG = TransportObjectsCollectionTypeAdapter.class.getSimpleName();
    /**
     * Filled by setRelationTypePassengers while reading and drained by resolvePassengerRelations;
     * read replaces it with a new list each time, so relations never carry over between reads.
     */
    public ArrayList<PassengerRelations> passengerRelationsList;
    /**
     * The same custom attribute adapter writes "customAttributes" in writeTransportObject and
     * reads it back in readTransportObject.
     */
    public final CustomAttributeSetTypeAdapter mCustomAttributeSetTypeAdapter = new CustomAttributeSetTypeAdapter();

    /**
     * Whether the kdbId of rememberable transport objects is written.
     */
    public boolean isKdb;

    /**
     * Only when this is true, and the passenger's birthday is marked as fake, is the
     * "fakeBirthDate" flag written.
     */
    public boolean isOffer;

    /**
     * Whether the KDB change and delete flags of human passengers are written.
     */
    public boolean serializeKDBFlags;

    /**
     * Always emits an array; a null collection becomes an empty array rather than JSON null.
     */
    @Override
    public void write(JsonWriter out, T data) throws IOException {
        out.beginArray();
        if (data != null) {
            // The raw cast lets the collection be iterated as TransportObject elements; anything
            // that is not rememberable is cast to NonRememberableTransportObject, so each element
            // is expected to be one of the two kinds.
            for (TransportObject transportObject : (TransportObjectsCollection<TransportObject>) data) {
                if (transportObject instanceof RememberableTransportObject) {
                    writeRememberable(out, data, (RememberableTransportObject) transportObject);
                } else {
                    writeNotRememberable(out, data, (NonRememberableTransportObject) transportObject);
                }
            }
        }
        out.endArray();
    }

    /**
     * Dispatches on the runtime type and the first matching branch wins; a type that matches no
     * branch is written with only the base fields id, type, remembered and customAttributes.
     */
    public void write(JsonWriter out, T collection, TransportObject transportObject) throws IOException {
        if (transportObject instanceof Adult) {
            write(out, collection, (Adult) transportObject);
        } else if (transportObject instanceof ChildOrJuvenile) {
            write(out, collection, (ChildOrJuvenile) transportObject);
        } else if (transportObject instanceof Car) {
            write(out, (Car) transportObject);
        } else if (transportObject instanceof Motorbike) {
            write(out, (Motorbike) transportObject);
        } else if (transportObject instanceof SchoolGroup) {
            write(out, (SchoolGroup) transportObject);
        } else if (transportObject instanceof Attendant) {
            write(out, (Attendant) transportObject);
        } else if (transportObject instanceof Item) {
            write(out, (Item) transportObject);
        } else {
            out.beginObject();
            writeTransportObject(out, transportObject);
            out.endObject();
        }
    }

    /**
     * A human passenger object is the concatenation of base fields, rememberable fields and
     * human-passenger fields inside one JSON object, in that order.
     */
    public final void write(JsonWriter out, T collection, HumanPassenger transportObject) throws IOException {
        out.beginObject();
        writeTransportObject(out, transportObject);
        writeRememberableTransportObject(out, transportObject);
        writeHumanPassenger(out, collection, transportObject);
        out.endObject();
    }

    /**
     * Items carry no "me", "kdbId" or "colorId"; names are written only when non-empty and cards
     * only when the list has entries.
     */
    public final void write(JsonWriter out, Item transportObject) throws IOException {
        out.beginObject();
        writeTransportObject(out, transportObject);
        if (!Utils.isNullOrEmpty(transportObject.getFirstName())) {
            out.name("firstName").value(transportObject.getFirstName());
        }
        if (!Utils.isNullOrEmpty(transportObject.getLastName())) {
            out.name("lastName").value(transportObject.getLastName());
        }
        if (!Utils.isNullOrEmpty(transportObject.getDiscountCards())) {
            // out.name returns the same writer, so Gson serialises the card list as the value of
            // the "cards" field.
            GsonHelper.getGson().toJson(transportObject.getDiscountCards(), new TypeToken<List<DiscountCard>>() {
            }.getType(), out.name("cards"));
        }
        out.endObject();
    }

    /**
     * A car is base fields, rememberable fields and then a nested "carDetails" object.
     */
    public final void write(JsonWriter out, Car car) throws IOException {
        out.beginObject();
        writeTransportObject(out, car);
        writeRememberableTransportObject(out, car);
        writeCarDetails(out, car);
        out.endObject();
    }

    /**
     * Not final, unlike the other type writers, so a subclass can change how school groups are
     * written.
     */
    public void write(JsonWriter out, SchoolGroup schoolGroup) throws IOException {
        out.beginObject();
        writeTransportObject(out, schoolGroup);
        writeRememberableTransportObject(out, schoolGroup);
        writeSchoolGroup(out, schoolGroup);
        out.endObject();
    }

    public final void write(JsonWriter out, Motorbike motorbike) throws IOException {
        out.beginObject();
        writeTransportObject(out, motorbike);
        writeRememberableTransportObject(out, motorbike);
        writeMotorBike(out, motorbike);
        out.endObject();
    }

    /**
     * The base fields are written from a temporary Adult copy of the attendant, so id and type
     * come from that copy; names are then written whenever non-null, even when empty.
     */
    public final void write(JsonWriter out, Attendant attendant) throws IOException {
        out.beginObject();
        writeTransportObject(out, transformAttendToAdult(attendant));
        if (attendant.getFirstName() != null) {
            out.name("firstName").value(attendant.getFirstName());
        }
        if (attendant.getLastName() != null) {
            out.name("lastName").value(attendant.getLastName());
        }
        out.endObject();
    }

    /**
     * Writes the group size and attendant count unconditionally as plain numbers.
     */
    public final void writeSchoolGroup(JsonWriter out, SchoolGroup item) throws IOException {
        out.name("groupSize").value(item.getGroupSize());
        out.name("numberOfAttendants").value(item.getNumberOfAttendants());
    }

    /**
     * "remembered" is always written and is false for any object that is not rememberable; custom
     * attributes are written only when the object reports having some.
     */
    public final void writeTransportObject(JsonWriter out, TransportObject transportObject) throws IOException {
        out.name("id").value(transportObject.getId());
        out.name("type").value(transportObject.getApiType());
        out.name("remembered").value(
                transportObject instanceof RememberableTransportObject && ((RememberableTransportObject) transportObject)
                        .isRemembered());

        if (transportObject.hasCustomAttributes()) {
            out.name("customAttributes");
            mCustomAttributeSetTypeAdapter.write(out, transportObject.getCustomAttributes());
        }
    }

    /**
     * Default hook for rememberable elements; the cast to TransportObject selects the type
     * dispatcher overload instead of calling this method again.
     */
    public void writeRememberable(JsonWriter out, T collection, RememberableTransportObject transportObject) throws IOException {
        write(out, collection, (TransportObject) transportObject);
    }

    /**
     * Default hook for non-rememberable elements, forwarding to the same dispatcher as the
     * rememberable hook.
     */
    public void writeNotRememberable(JsonWriter out, T collection, NonRememberableTransportObject transportObject)
            throws IOException {
        write(out, collection, (TransportObject) transportObject);
    }

    /**
     * "me" is always written and is true only for a human passenger flagged as the user; "kdbId"
     * needs both the isKdb switch and a set id.
     */
    public final void writeRememberableTransportObject(JsonWriter out, RememberableTransportObject transportObject)
            throws IOException {
        out.name("me").value(transportObject instanceof HumanPassenger && ((HumanPassenger) transportObject).isMe());

        if (isKdb && transportObject.getKdbId() != null) {
            out.name("kdbId").value(transportObject.getKdbId());
        }

        if (transportObject.getColorScheme() != null) {
            out.name("colorId").value(transportObject.getColorScheme().getColorId());
        }

        List<DiscountCard> discountCards = transportObject.getDiscountCards();
        if (!Utils.isNullOrEmpty(discountCards)) {
            // Serialises the card list under "cards" the same way as for items; the anonymous
            // subclass captures the generic List of DiscountCard type for Gson.
            GsonHelper.getGson().toJson(discountCards, new com.google.common.reflect.TypeToken<List<DiscountCard>>() {
            }.getType(), out.name("cards"));
        }
    }

    /**
     * Writes the human-specific fields; optional values are written only when set, so a reader
     * treats missing keys as unset.
     */
    public final void writeHumanPassenger(JsonWriter out, T collection, HumanPassenger passenger) throws IOException {
        Integer atFbgType = passenger.getAtFbgType();
        if (atFbgType != null) {
            out.name("atFbgType").value(atFbgType);
        }

        Integer atFbgPassengerIndex = passenger.getAtFbgPassengerIndex();
        if (atFbgPassengerIndex != null) {
            out.name("atFbgPassengerIndex").value(atFbgPassengerIndex);
        }

        Boolean fakeBirthday = passenger.isFakeBirthday();
        // The flag is only sent in offer mode and only when it is true.
        if (fakeBirthday && isOffer) {
            out.name("fakeBirthDate").value(fakeBirthday);
        }

        DateTime birthDate = passenger.getBirthDate();
        if (birthDate != null) {
            // Only the first ten characters of the converted date string are kept; substring
            // throws if the string is shorter.
            out.name("birthDate").value(DateTimeAdapter.convertDateToString(birthDate).substring(0, 10));
        }
        // The challenged flags object is written only when at least one flag is set, and then all
        // four flags are written, including the false ones.
        if (passenger.hasAssistDog() || passenger.hasAttendant() ||
                passenger.hasHandicappedPass() || passenger.hasWheelChair()) {
            out.name("challengedFlags")
                    .beginObject()
                    .name("hasAssistanceDog")
                    .value(passenger.hasAssistDog())
                    .name("hasAttendant")
                    .value(passenger.hasAttendant())
                    .name("hasHandicappedPass")
                    .value(passenger.hasHandicappedPass())
                    .name("hasWheelchair")
                    .value(passenger.hasWheelChair());
            out.endObject();
        }
        if (passenger.getFirstName() != null) {
            out.name("firstName").value(passenger.getFirstName());
        }
        if (passenger.getLastName() != null) {
            out.name("lastName").value(passenger.getLastName());
        }
        if (passenger.getNote1() != null) {
            out.name("note1").value(passenger.getNote1());
        }
        if (passenger.getNote2() != null) {
            out.name("note2").value(passenger.getNote2());
        }
        // Because && binds tighter than ||, this reads as a parent that has children, or a
        // passenger with an assistance dog, or a passenger with an attendant.
        if (passenger instanceof Parent && ((Parent) passenger).hasChildren() || passenger.hasAssistDog() || passenger.hasAttendant()) {
            writeHumanPassengerRelations(out, collection, passenger);
        }
        if (passenger.getGender() != null) {
            out.name("sex").value(passenger.getGender().getTypeString());
        }
        // These four permission flags are written only when serializeKDBFlags is set;
        // readTransportObject reads them back when present.
        if (serializeKDBFlags) {
            out.name("birthdateChangeable").value(passenger.isBirthdayChangeable());
            out.name("birthdateDeletable").value(passenger.isBirthdayDeletable());
            out.name("nameChangeable").value(passenger.isNameChangeable());
            out.name("passengerDeletable").value(passenger.isPassengerDeletable());
        }
    }

    /**
     * Builds the "relations" array with child entries first, then the attendant, then the dog;
     * setRelationTypePassengers reads the entries in any order.
     */
    public void writeHumanPassengerRelations(JsonWriter out, T collection, HumanPassenger passenger)
            throws IOException {
        out.name("relations").beginArray();
        if (passenger instanceof Parent) {
            writeParentChildRelation(out, collection, ((Parent) passenger).getChildren());
        }
        if (passenger.hasAttendant()) {
            writeAttendantRelation(out, passenger.getAttendant().getId());
        }
        if (passenger.hasAssistDog()) {
            writeAssistDogRelation(out, passenger.getAssistDog().getId());
        }
        out.endArray();
    }

    /**
     * Each relation entry is an object with "otherPassenger" holding the related id and "type"
     * holding the relation string that resolveDogAttendatRelation matches.
     */
    public void writeAssistDogRelation(JsonWriter out, int id) throws IOException {
        out.beginObject();
        out.name("otherPassenger").value(id);
        out.name("type").value("HAS_ASSISTDOG");
        out.endObject();
    }

    /**
     * Same entry shape as the dog relation, typed HAS_ATTENDANT so that resolveAttendant handles
     * it on read.
     */
    public void writeAttendantRelation(JsonWriter out, int id) throws IOException {
        out.beginObject();
        out.name("otherPassenger").value(id);
        out.name("type").value("HAS_ATTENDANT");
        out.endObject();
    }

    /**
     * Writes one HAS_CHILD entry per child through the overridable single-child writer; an empty
     * list adds nothing.
     */
    public final void writeParentChildRelation(JsonWriter out, T collection, ArrayList<ChildOrJuvenile> children) throws IOException {
        for (ChildOrJuvenile child : children) {
            writeParentChildRelation(out, collection, child);
        }
    }

    /**
     * On read, a HAS_CHILD entry whose other passenger is a child or juvenile and whose owner is a
     * Parent is linked by resolveChildrenRelations.
     */
    public void writeParentChildRelation(JsonWriter out, T collection, ChildOrJuvenile child) throws IOException {
        out.beginObject();
        out.name("otherPassenger").value(child.getId());
        out.name("type").value("HAS_CHILD");
        out.endObject();
    }

    /**
     * Builds a fresh Adult carrying only the attendant's id, names and the name and photo-id
     * flags; every other Adult field keeps its default, and the copy is never added to any
     * collection.
     */
    public final Adult transformAttendToAdult(Attendant attendant) {
        Adult adult = new Adult();
        adult.setId(attendant.getId());
        adult.mFirstName = attendant.mFirstName;
        adult.mLastName = attendant.mLastName;
        adult.mIsNameRequired = attendant.mIsNameRequired;
        adult.mFotoIdRequired = attendant.mFotoIdRequired;
        return adult;
    }

    /**
     * Height, length and width are cast to int, so fractions are cut off, e.g. a width of 0.85 is
     * written as 0.
     */
    public final void writeMotorBike(JsonWriter out, Motorbike motorbike) throws IOException {
        out.name("motorbikeDetails").beginObject()
                .name("code").value(motorbike.getCode())
                .name("description").value(motorbike.getDescription())
                .name("epaCategory").value(motorbike.getEpaCategory())
                .name("epaVehicleType").value(motorbike.getEpaVehicleType())
                .name("height").value((int) motorbike.getHeight())
                .name("length").value((int) motorbike.getLength())
                .name("licensePlateNumber").value(motorbike.getLicenseNumber())
                .name("width").value((int) motorbike.getWidth());
        out.endObject();
    }

    /**
     * All car dimensions, including the rear rack height increase and roof rack height, are cast
     * to int, so 1.95 becomes 1; the three rack and roof sub-objects are always written.
     */
    public final void writeCarDetails(JsonWriter out, Car car) throws IOException {
        out.name("carDetails").beginObject()
                .name("epaCategory").value(car.getEpaCategory())
                .name("height").value((int) car.getHeight())
                .name("length").value((int) car.getLength())
                .name("licensePlateNumber").value(car.getLicenseNumber())
                .name("makeName").value(car.getBrand())
                .name("modelGroupName").value(car.getModelGroupName())
                .name("modelName").value(car.getModelName())
                .name("rearRack")
                .beginObject()
                .name("code").value(car.getRearRack().getCode())
                .name("heightIncrease").value((int) car.getRearRack().getHeightIncrease())
                .name("isPresent").value(car.getRearRack().isPresent())
                .name("numberOfBikes").value(car.getRearRack().getNumberOfBikes())
                .endObject()
                .name("roofRack").beginObject()
                .name("code").value(car.getRoofRack().getCode())
                .name("height").value((int) car.getRoofRack().getHeight())
                .name("isPresent").value(car.getRoofRack().isPresent())
                .name("type").value(car.getRoofRack().getType())
                .endObject()
                .name("textileRoof")
                .beginObject()
                .name("code").value(car.getTextileRoof().getCode())
                .name("isPresent").value(car.getTextileRoof().isPresent())
                .endObject()
                .name("typeCode").value(car.getTypeCode())
                .name("typeName").value(car.getTypeName())
                .name("width").value((int) car.getWidth())
                .name("year").value(car.getYearOfManufacturing());
        out.endObject();
    }

    /**
     * Goes through Gson's fromJson, which ends up in read; any exception is printed and null is
     * returned, so callers must handle null for malformed input.
     */
    public T parse(String json) {
        T result = null;
        try {
            result = fromJson(json);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Falls back to a new collection holding one default Adult whenever parse returns null.
     */
    public T parseWithDefault(String json) {
        T result = parse(json);
        if (result == null) {
            result = createNewObject();
            result.add(new Adult());
        }
        return result;
    }

    /**
     * Supplies the empty concrete collection that read fills and parseWithDefault falls back to.
     */
    public abstract T createNewObject();

    /**
     * Reads in three phases: parse every object, resolve relations across all of them, then add
     * the survivors to the result collection, because a relation can point to an object that comes
     * later in the array.
     */
    @Override
    public T read(JsonReader in) throws IOException {
        in.beginArray();
        // clean up relations list as well
        passengerRelationsList = new ArrayList<>();
        // The staging container is needed because relation resolution looks objects up by id and
        // removes or replaces entries before the final collection is built.
        TransportObjects transportObjects = new TransportObjects();
        // parse the data, load all the passengers and store the relation data in passengerRelationsList
        while (in.hasNext()) {
            try {
                transportObjects.add(readTransportObject(in));
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException aborts the whole read; through parse that yields null, and
                // through parseWithDefault the default collection.
                throw new RuntimeException(e);
            }
        }
        in.endArray();
        // set all passenger relations
        try {
            // A missing passenger during resolution is only logged; the objects read so far are
            // still added below.
            resolvePassengerRelations(transportObjects);
        } catch (PassengerNotFoundException e) {
            L.error(TAG, "read", e);
        }
        T result = createNewObject();
        for (Object transportObject : transportObjects) {
            try {
                // An object the collection rejects is logged and reported and then skipped, so the
                // rest of the passengers are still returned.
                result.add((TransportObject) transportObject);
            } catch (PassengerRulesViolatedException e) {
                L.error(TransportObjectsCollectionTypeAdapter.class.getSimpleName(), "read(JsonReader)", e);
                ErrorLoggingManager
                        .sendLogsToServer(
                                "Error during adding resolved passengers to the passenger result ("
                                        + TransportObjectsCollectionTypeAdapter.this.getClass().getSimpleName() + ")",
                                e.toString(), null, e, false);
            }
        }
        return result;
    }

    /**
     * Resolve the passenger relations e.g. resolve the parent children relationships
     *
     * @param transportObjects container with all the passengers
     */
    public final void resolvePassengerRelations(TransportObjects<TransportObject> transportObjects) throws PassengerNotFoundException {
        if (!Utils.isNullOrEmpty(passengerRelationsList)) {
            for (PassengerRelations relations : passengerRelationsList) {
                TransportObject transportObject = transportObjects.getBy(relations.getPassengerId());
                if (transportObject != null) {
                    try {
                        if (transportObject instanceof HumanPassenger) {
                            HumanPassenger humanPassenger = (HumanPassenger) transportObject;
                            // The other passenger may be missing from the list, in which case null
                            // is passed on and the resolvers fall back to the id stored in the
                            // relation.
                            TransportObject childOrParent = transportObjects.getBy(relations.getOtherPassengerID());
                            if (childOrParent instanceof ChildOrJuvenile && humanPassenger instanceof Parent) {
                                resolveChildrenRelations((Parent) humanPassenger, (ChildOrJuvenile) childOrParent);
                            } else {
                                resolveDogAttendatRelation(transportObjects, relations, humanPassenger, childOrParent);
                            }
                        }
                    } catch (PassengerRulesViolatedException e) {
                        L.error(TransportObjectsCollectionTypeAdapter.class.getSimpleName(), "getPassengers", e);
                        ErrorLoggingManager
                                .sendLogsToServer(
                                        "Error during resolving relations after parsing JSON ("
                                                + TransportObjectsCollectionTypeAdapter.this.getClass().getSimpleName()
                                                + ")", e.toString(), null, e, false);
                    }
                }
            }
        }
    }


    /**
     * Resolve the relationships between the children and their parents
     *
     * @param object the child transport object
     */
    public final void resolveChildrenRelations(Parent parent, ChildOrJuvenile object) {
        // Sets both directions of the link through the internal adders, so parent and child each
        // refer to the other.
        object.addParentInternal(parent);
        parent.addChildInternal(object);
    }

    /**
     * Resolve the relationships between the humanPassenger and his/her dogs and attendants.
     */
    public final void resolveDogAttendatRelation(TransportObjects<TransportObject> transportObjects, PassengerRelations relations,
                                            HumanPassenger humanPassenger, TransportObject otherPassenger) throws PassengerNotFoundException {
        // Chooses the resolver from the relation string; any other type, such as HAS_CHILD without
        // a matching child, is ignored here.
        if (relations.getRelationType().equals("HAS_ATTENDANT")) {
            resolveAttendant(transportObjects, relations, humanPassenger, otherPassenger);
        } else if (relations.getRelationType().equals("HAS_ASSISTDOG")) {
            resolveDogRelation(transportObjects, relations, humanPassenger, otherPassenger);
        }
    }

    /**
     * Resolve the assistance dog relationship for a passenger
     */
    public final void resolveDogRelation(TransportObjects<TransportObject> transportObjects, PassengerRelations relations,
                                    HumanPassenger humanPassenger, TransportObject palOtherPassenger) throws PassengerNotFoundException {
        // Attaches an assistance dog to the passenger. When the dog also exists as its own entry,
        // its id is copied, that entry is removed and the edited passenger is written back, so the
        // dog remains only as the attached dog. Example: passenger 3 was read with
        // hasAssistanceDog true and lists dog 7; entry 7 is a Dog, so the placeholder gets id 7
        // and entry 7 is removed. Without a matching Dog entry only the relation's id is used.
        Dog dog = humanPassenger.getAssistDog();
        HumanPassenger newHuman = (HumanPassenger) humanPassenger.edit();
        // A dog already exists when readTransportObject saw hasAssistanceDog true and
        // transformToTransportObject created an id-less placeholder.
        if (dog != null) { // case dog passenger already exists, so we set the other passenger ID
            if (palOtherPassenger != null && palOtherPassenger instanceof Dog) {
                Dog otherDog = (Dog) palOtherPassenger;
                dog.mId = otherDog.getId();
                dog.mAssistedPassenger = newHuman;
                // The id is set on the dog reachable from newHuman as well as on the dog taken
                // from the original passenger.
                newHuman.getAssistDog().mId = otherDog.getId();
                //not needed anymore
                transportObjects.remove(otherDog);
                transportObjects.update(newHuman);
            } else {
                dog.mId = relations.getOtherPassengerID();
            }
        } else {
            // No placeholder dog: a new Dog is built and attached to newHuman in both directions.
            if (palOtherPassenger != null && palOtherPassenger instanceof Dog) {
                Dog otherDog = (Dog) palOtherPassenger;
                Dog newDog = new Dog();
                newDog.mAssistedPassenger = newHuman;
                newHuman.mAssistDog = newDog;
                newHuman.getAssistDog().mId = otherDog.getId();
                transportObjects.remove(otherDog);
                transportObjects.update(newHuman);
            } else {
                // The dog is not in the list, so it only gets the relation's id; the list is not
                // updated in this branch.
                Dog newDog = new Dog();
                newDog.mId = relations.getOtherPassengerID();
                newHuman.mAssistDog = newDog;
                newDog.mAssistedPassenger = newHuman;
            }
        }
    }

    /**
     * Attaches an attendant to the passenger the same way as the dog resolver. An existing entry
     * for the other passenger is treated as an Adult, its id is taken, and it is removed from the
     * list. When the passenger already had a placeholder attendant from the hasAttendant flag, the
     * names and the name and photo-id flags are copied as well; a new attendant gets only the id.
     * Without such an entry only the relation's id is used.
     */
    public final void resolveAttendant(TransportObjects<TransportObject> transportObjects, PassengerRelations relations,
                                  HumanPassenger humanPassenger, TransportObject palOtherPassenger) throws PassengerNotFoundException {
        Attendant attendant = humanPassenger.getAttendant();
        HumanPassenger newHuman = (HumanPassenger) humanPassenger.edit();
        if (attendant != null) { // case humanPassenger may have already an Attendant => set existing Attendant ID
            if (palOtherPassenger != null) {
                Adult otherAdultPassenger = (Adult) palOtherPassenger;
                attendant.mId = otherAdultPassenger.getId();
                attendant.mAttendedPerson = newHuman;
                newHuman.mAttendant = attendant;
                attendant.mFirstName = otherAdultPassenger.mFirstName;
                attendant.mLastName = otherAdultPassenger.mLastName;
                attendant.mIsNameRequired = otherAdultPassenger.mIsNameRequired;
                attendant.mFotoIdRequired = otherAdultPassenger.mFotoIdRequired;
                // not needed anymore
                transportObjects.remove(otherAdultPassenger);
                transportObjects.update(newHuman);
            } else {
                attendant.mId = relations.getOtherPassengerID();
            }
        } else {
            if (palOtherPassenger != null) {
                Attendant newAttendant = new Attendant();
                Adult otherAdultPassenger = (Adult) palOtherPassenger;
                newAttendant.mId = otherAdultPassenger.getId();
                newAttendant.mAttendedPerson = newHuman;
                newHuman.mAttendant = newAttendant;
                transportObjects.remove(otherAdultPassenger);
                transportObjects.update(newHuman);
            } else {
                Attendant newAttendant = new Attendant();
                newAttendant.mId = relations.getOtherPassengerID();
                newHuman.mAttendant = newAttendant;
                newAttendant.mAttendedPerson = newHuman;
            }
        }
    }

    /**
     * Flattens one JSON object into a map keyed by JSON name, which transformToTransportObject
     * then turns into a typed object. Explicit JSON nulls are skipped, so null and absent mean the
     * same; unknown keys are skipped. The "challengedFlags" object is flattened into top-level
     * keys. Key order matters: "carDetails", "motorbikeDetails" and "relations" use the "id" seen
     * earlier in the same object.
     */
    public final TransportObject readTransportObject(JsonReader in) throws IOException, JSONException {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        in.beginObject();
        while (in.hasNext()) {
            String next = in.nextName();
            JsonToken peek = in.peek();
            if (JsonToken.NULL == peek) {
                in.nextNull();
                continue;
            }
            if (next.equals("id")) {
                hashMap.put(next, in.nextInt());
            } else if (next.equals("remembered")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("type")) {
                hashMap.put(next, in.nextString());
            } else if ("atFbgType".equals(next) || "atFbgPassengerIndex".equals(next)) {
                hashMap.put(next, in.nextInt());
            } else if (next.equals("birthDate")) {
                hashMap.put(next, in.nextString());
            } else if (next.equals("birthdateChangeable")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("birthdateDeletable")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("carDetails")) {
                // The detail object is built with the passenger's id, which is why "id" has to
                // come first.
                if (hashMap.get("id") != null) {
                    hashMap.put(next, readCarDetails(in, (Integer) hashMap.get("id")));
                } else {
                    Log.e(TAG, "Passenger ID is null! Please create an API defect.");
                }
            } else if (next.equals("cards")) {
                // Gson reads the card list straight from the stream and it is stored as a
                // ready-made list.
                List<DiscountCard> transportObject = GsonHelper.getGson().fromJson(in,
                        new TypeToken<List<DiscountCard>>() {
                        }.getType());
                hashMap.put("cards", transportObject);
            } else if (next.equals("challengedFlags")) {
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    if (name.equals("hasAssistanceDog")) {
                        hashMap.put(name, in.nextBoolean());
                    } else if (name.equals("hasAttendant")) {
                        hashMap.put(name, in.nextBoolean());
                    } else if (name.equals("hasHandicappedPass")) {
                        hashMap.put(name, in.nextBoolean());
                    } else if (name.equals("hasWheelchair")) {
                        hashMap.put(name, in.nextBoolean());
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
            } else if (next.equals("colorId")) {
                hashMap.put(next, in.nextString());
            } else if (next.equals("fakeBirthDate")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("firstName")) {
                hashMap.put(next, in.nextString());
            } else if (next.equals("groupSize")) {
                hashMap.put(next, in.nextInt());
            } else if (next.equals("kdbId")) {
                hashMap.put(next, in.nextInt());
            } else if (next.equals("lastName")) {
                hashMap.put(next, in.nextString());
            } else if (next.equals("me")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("motorbikeDetails")) {
                if (hashMap.get("id") != null) {
                    hashMap.put(next, readMotorBikeDetails(in, (Integer) hashMap.get("id")));
                } else {
                    Log.e(TAG, "Passenger ID is null! Please create an API defect.");
                }
            } else if (next.equals("nameChangeable")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("note1")) {
                hashMap.put(next, in.nextString());
            } else if (next.equals("note2")) {
                hashMap.put(next, in.nextString());
            } else if (next.equals("numberOfAttendants")) {
                hashMap.put(next, in.nextInt());
            } else if (next.equals("passengerDeletable")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("relations")) {
                if (hashMap.get("id") != null) {
                    // The relations are stored in passengerRelationsList rather than the map,
                    // because they can only be resolved once all objects exist.
                    setRelationTypePassengers(in, (Integer) hashMap.get("id"));
                } else {
                    Log.e(TAG, "Passenger ID is null! Re-open the defect TSPNEU-34606.");
                    // With no id yet, the relations are still consumed from the stream and stored
                    // with owner -1.
                    setRelationTypePassengers(in, -1);
                }
            } else if (next.equals("sex")) {
                hashMap.put(next, in.nextString());
            } else if (next.equals("fotoIdRequired")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("nameRequired")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("birthdateRequired")) {
                hashMap.put(next, in.nextBoolean());
            } else if (next.equals("customAttributes")) {
                // Custom attributes are parsed by the shared adapter; only a Set result is later
                // applied to the object.
                hashMap.put(next, mCustomAttributeSetTypeAdapter.read(in));
            } else {
                in.skipValue();
            }
        }
        in.endObject();
        TransportObject transportObject = transformToTransportObject(hashMap);

        return transportObject;
    }

    /**
     * Builds the typed object from the flattened map. Type strings map to concrete classes and any
     * unrecognised type falls back to Adult. The birth date is applied before the id and other
     * fields, because an age mismatch swaps result for a passenger of the type that fits the date,
     * and all later fields, including the id, land on that replacement. Car and motorbike results
     * are replaced by copies built from their detail objects when present.
     */
    public final TransportObject transformToTransportObject(HashMap<String, Object> hashMap) {
        Integer id = (Integer) hashMap.get("id");
        TransportObject result = null;
        String type = (String) hashMap.get("type");
        if (type != null) {
            if (type.equals("ADULT")) {
                result = new Adult();
            } else if (type.equals("YOUNGSTER")) {
                result = new Juvenile();
            } else if (type.equals("CHILD")) {
                result = new Child();
            } else if (type.equals("DOG")) {
                result = new Dog();
            } else if (type.equals("BIKE")) {
                result = new Bike();
            } else if (type.equals("SCHOOL_GROUP")) {
                result = new SchoolGroup();
            } else if (type.equals("ITEM")) {
                result = new Item();
            } else if (type.equals("CAR")) {
                result = new Car();
            } else if (type.equals("MOTORBIKE")) {
                result = new Motorbike();
            } else if ("SPECIAL_VEHICLE".equals(type)) {
                result = new SpecialVehicle();
            } else if ("TRAILER".equals(type)) {
                result = new Trailer();
            } else if (type.equals("BAG")) {
                result = new Bag();
            } else if (type.equals("SPECIAL_BAG")) {
                result = new SpecialBag();
            } else if (type.equals("TANDEM")) {
                result = new Tandem();
            } else {
                result = new Adult();
            }
        }
        if (result != null) {
            Object customAttributesObject = hashMap.get("customAttributes");
            if (customAttributesObject instanceof Set<?>) {
                result.mCustomAttributes = (Set) customAttributesObject;
            }
        }
        if (result instanceof HumanPassenger) {
            HumanPassenger humanPassenger = (HumanPassenger) result;
            Object birthDateStr = hashMap.get("birthDate");
            if (birthDateStr != null) {
                // The stored string is parsed as an ISO date, e.g. "1990-05-17".
                DateTime birthDate = DateTime.parse((String) birthDateStr);
                try {
                    humanPassenger.setBirthDate(birthDate);
                } catch (PassengerAgeException e) {
                    // The birth date doesn't fit this passenger type, so switch to a matching one.
                    result = HumanPassenger.transformByBirthDate(humanPassenger, birthDate);
                }
            }
        }
        if (id != null) {
            result.setId(id);
        }
        if (result instanceof NameablePerson) {
            Object firstName = hashMap.get("firstName");
            NameablePerson namePerson = (NameablePerson) result;
            // Empty names are skipped, so a name the object already has is not overwritten with an
            // empty string.
            if (!Utils.isNullOrEmpty((CharSequence) firstName)) {
                namePerson.setFirstName((String) firstName);
            }
            Object lastName = hashMap.get("lastName");
            if (!Utils.isNullOrEmpty((CharSequence) lastName)) {
                namePerson.setLastName((String) lastName);
            }
            Object nameRequired = hashMap.get("nameRequired");
            if (nameRequired != null) {
                namePerson.setNameRequired((Boolean) nameRequired);
            }
            Object fotoIdRequired = hashMap.get("fotoIdRequired");
            if (fotoIdRequired != null) {
                namePerson.setFotoIdRequired((Boolean) fotoIdRequired);
            }
        }
        if (result instanceof RememberableTransportObject) {
            RememberableTransportObject rememberableTransportObject = (RememberableTransportObject) result;
            Object remembered = hashMap.get("remembered");
            if (remembered != null) {
                // A remembered flag stays true for a nameable person only when both names are
                // non-empty, e.g. remembered true with no last name ends up false; other
                // rememberable objects keep the flag as read.
                boolean rem = (Boolean) remembered;
                if (rem && rememberableTransportObject instanceof NameablePerson) {
                    NameablePerson person = (NameablePerson) rememberableTransportObject;
                    rem = !(TextUtils.isEmpty(person.getFirstName()) || TextUtils.isEmpty(person.getLastName()));
                }
                rememberableTransportObject.setRemembered(rem);
            }
            Object kdbId = hashMap.get("kdbId");
            if (kdbId != null) {
                rememberableTransportObject.setKdbId((Integer) kdbId);
            }
            Object colorId = hashMap.get("colorId");
            if (colorId != null) {
                // The color id string is mapped to a color scheme through DomainColorHelper.
                rememberableTransportObject.setColorScheme(DomainColorHelper.getPersonColorFor((String) colorId));
            }
            Object cards = hashMap.get("cards");
            if (cards != null) {
                rememberableTransportObject.setDiscountCards((List<DiscountCard>) cards);
            }
        }

        if (result instanceof HumanPassenger) {
            HumanPassenger humanPassenger = (HumanPassenger) result;
            Object gender = hashMap.get("sex");
            if (gender != null) {
                // The "sex" string is mapped to a type through SexTypeSalutation; without the key
                // the gender is set to NONE.
                humanPassenger.setGender(SexTypeSalutation.getTypeByString((String) gender));
            } else {
                humanPassenger.setGender(SexType.NONE);
            }
            // These are set even when absent, which leaves them null on the passenger.
            humanPassenger.setAtFbgType((Integer) hashMap.get("atFbgType"));
            humanPassenger.setAtFbgPassengerIndex((Integer) hashMap.get("atFbgPassengerIndex"));

            Object hasAssist = hashMap.get("hasAssistanceDog");
            // Creates an id-less placeholder dog linked both ways; resolveDogRelation later gives
            // it its id from the relations.
            if (hasAssist != null && (boolean) hasAssist) {
                Dog dog = new Dog();
                humanPassenger.setAssistDog(dog);
                dog.setAssistedPassenger(humanPassenger);
            }

            Object hasAttendant = hashMap.get("hasAttendant");
            if (hasAttendant != null && (boolean) hasAttendant) {
                // Creates an id-less placeholder attendant linked both ways, filled in later by
                // resolveAttendant.
                Attendant attendant = new Attendant();
                humanPassenger.setAttendant(attendant);
                attendant.setAttendedPerson(humanPassenger);
            }
            Object hasWheelChair = hashMap.get("hasWheelchair");
            if (hasWheelChair != null) {
                humanPassenger.setHasWheelChair((boolean) hasWheelChair);
            }
            Object birthdateChangeable = hashMap.get("birthdateChangeable");
            if (birthdateChangeable != null) {
                humanPassenger.setBirthdayChangeable((boolean) birthdateChangeable);
            }
            Object birthdateDeletable = hashMap.get("birthdateDeletable");
            if (birthdateDeletable != null) {
                humanPassenger.setBirthdayDeletable((boolean) birthdateDeletable);
            }
            Object me = hashMap.get("me");
            if (me != null) {
                humanPassenger.setMe((boolean) me);
            }
            Object note1 = hashMap.get("note1");
            if (note1 != null) {
                humanPassenger.setNote1((String) note1);
            }
            Object note2 = hashMap.get("note2");
            if (note2 != null) {
                humanPassenger.setNote2((String) note2);
            }
            Object passengerDeletable = hashMap.get("passengerDeletable");
            if (passengerDeletable != null) {
                humanPassenger.setPassengerDeletable((boolean) passengerDeletable);
            }
            Object nameChangeable = hashMap.get("nameChangeable");
            if (nameChangeable != null) {
                humanPassenger.setNameChangeable((boolean) nameChangeable);
            }
            Object fakeBirthDate = hashMap.get("fakeBirthDate");
            if (fakeBirthDate != null) {
                // The fake-birthday and birthdate-required flags are written to the fields
                // directly rather than through setters.
                humanPassenger.mFakeBirthday = (boolean) fakeBirthDate;

            }
            Object birthdateRequired = hashMap.get("birthdateRequired");
            if (birthdateRequired != null) {
                humanPassenger.mBirthdateRequired = (boolean) birthdateRequired;
            }
        }

        if (result instanceof Car) {
            // When present, the car is rebuilt from the detail object read by readCarDetails,
            // which already carries the id.
            Car carDetails = (Car) hashMap.get("carDetails");
            if (carDetails != null) {
                result = new Car(carDetails);
            }
        }
        if (result instanceof Motorbike) {
            // When present, the motorbike is rebuilt from the detail object read by
            // readMotorBikeDetails, which carries the id and the brand.
            Motorbike motorbikeDetails = (Motorbike) hashMap.get("motorbikeDetails");
            if (motorbikeDetails != null) {
                result = new Motorbike(motorbikeDetails);
            }
        }
        // Group size and attendant count are applied only when the keys were present.
        if (result instanceof SchoolGroup) {
            Object groupSize = hashMap.get("groupSize");
            if (groupSize != null) {
                ((SchoolGroup) result).setGroupSize((Integer) groupSize);
            }
            Object numberOfAttendants = hashMap.get("numberOfAttendants");
            if (numberOfAttendants != null) {
                ((SchoolGroup) result).setNumberOfAttendants((Integer) numberOfAttendants);
            }
        }

        return result;
    }

    /**
     * Reads a relations array into PassengerRelations entries owned by the given id. Keys other
     * than "otherPassenger" and "type" are skipped. An entry equal to one already stored, for
     * example the same relation listed twice, is dropped through the equals check. It relies on
     * read having created passengerRelationsList first.
     */
    public final void setRelationTypePassengers(JsonReader readerRelation, int id) throws IOException {
        readerRelation.beginArray();

        while (readerRelation.hasNext()) {
            readerRelation.beginObject();
            PassengerRelations relations = new PassengerRelations();
            relations.setPassengerId(id);
            while (readerRelation.hasNext()) {
                String nameRelation = readerRelation.nextName();
                if (nameRelation.equals("otherPassenger")) {
                    relations.setOtherPassengerID(readerRelation.nextInt());
                } else if (nameRelation.equals("type")) {
                    String passengerRelation = readerRelation.nextString();
                    relations.setRelationType(passengerRelation);
                } else {
                    readerRelation.skipValue();
                }
            }
            readerRelation.endObject();
            if (!passengerRelationsList.contains(relations)) {
                passengerRelationsList.add(relations);
            }
        }
        readerRelation.endArray();
    }

    /**
     * Reads a motorbike detail object into a new Motorbike with the given id. It returns null for
     * an empty object, because nonNull is only set inside the loop; any key, even an unknown one,
     * makes the result non-null.
     */
    public final Object readMotorBikeDetails(JsonReader in, int id) throws IOException {
        Motorbike motorbike = new Motorbike();
        motorbike.setId(id);
        in.beginObject();
        boolean nonNull = false;
        while (in.hasNext()) {
            String next = in.nextName();
            if ("epaCategory".equals(next)) {
                motorbike.setEpaCategory(in.nextInt());
            } else if (next.equals("epaVehicleType")) {
                motorbike.setEpaVehicleType(in.nextString());
            } else if (next.equals("height")) {
                motorbike.setHeight(in.nextInt());
            } else if (next.equals("length")) {
                motorbike.setLength(in.nextInt());
            } else if (next.equals("licensePlateNumber")) {
                motorbike.setLicenseNumber(in.nextString());
            } else if (next.equals("width")) {
                // Width is read as a double and narrowed to float, while height and length are
                // read as ints.
                motorbike.setWidth((float) in.nextDouble());
            } else if (next.equals("description")) {
                motorbike.setDescription(in.nextString());
            } else if (next.equals("code")) {
                String code = in.nextString();
                motorbike.setCode(code);
                // The brand is looked up from the Wording resources under a key made from a fixed
                // prefix plus the code.
                motorbike.setBrand(Wording.getString("#travelers.vehicleData.motorbikeMake." + code));
            } else {
                in.skipValue();
            }
            nonNull = true;
        }
        in.endObject();
        if (nonNull) {
            return motorbike;
        }
        return null;
    }


    /**
     * Reads a car detail object into a new Car with the given id, with nested reader methods for
     * the rear rack, roof rack and textile roof. It returns null for an empty object and a Car as
     * soon as any key was seen.
     */
    public final Object readCarDetails(JsonReader reader, int id) throws IOException {
        Car tmpCar = new Car();
        tmpCar.setId(id);
        reader.beginObject();
        boolean nonNull = false;
        while (reader.hasNext()) {
            String next = reader.nextName();
            if ("epaCategory".equals(next)) {
                tmpCar.setEpaCategory(reader.nextInt());
            } else if (next.equals("height")) {
                tmpCar.setHeight(reader.nextInt());
            } else if (next.equals("length")) {
                tmpCar.setLength(reader.nextInt());
            } else if (next.equals("licensePlateNumber")) {
                tmpCar.setLicenseNumber(reader.nextString());
            } else if (next.equals("makeName")) {
                tmpCar.setBrand(reader.nextString());
            } else if (next.equals("modelGroupName")) {
                tmpCar.setModelGroupName(reader.nextString());
            } else if (next.equals("modelName")) {
                tmpCar.setModelName(reader.nextString());
            } else if (next.equals("rearRack")) {
                tmpCar.setRearRack(readRearRack(reader));
            } else if (next.equals("roofRack")) {
                tmpCar.setRoofRack(readRoofRack(reader));
            } else if (next.equals("textileRoof")) {
                tmpCar.setTextileRoof(readTextileRoof(reader));
            } else if (next.equals("typeCode")) {
                tmpCar.setTypeCode(reader.nextString());
            } else if (next.equals("typeName")) {
                tmpCar.setTypeName(reader.nextString());
            } else if (next.equals("width")) {
                // Width is the only dimension read as a double and narrowed to float; height and
                // length are read as ints.
                tmpCar.setWidth((float) reader.nextDouble());
            } else if (next.equals("year")) {
                tmpCar.setYearOfManufacturing(reader.nextInt());
            } else {
                reader.skipValue();
            }
            nonNull = true;
        }
        reader.endObject();
        if (nonNull) {
            return tmpCar;
        }
        return null;
    }


    /**
     * Reads the textile roof sub-object; an empty object yields null, which is then passed to the
     * car's setter.
     */
    public final Car.TextileRoof readTextileRoof(JsonReader reader) throws IOException {
        reader.beginObject();
        boolean nonNull = false;
        Car.TextileRoof textileRoof = new Car.TextileRoof();
        while (reader.hasNext()) {
            String next = reader.nextName();
            if (next.equals("code")) {
                textileRoof.setCode(reader.nextString());
            } else if (next.equals("isPresent")) {
                textileRoof.setPresent(reader.nextBoolean());
            } else {
                reader.skipValue();
            }
            nonNull = true;
        }
        reader.endObject();
        if (nonNull) {
            return textileRoof;
        }
        return null;
    }


    /**
     * Reads the roof rack sub-object, whose "type" is an integer; an empty object yields null.
     */
    public final Car.RoofRack readRoofRack(JsonReader reader) throws IOException {
        reader.beginObject();
        boolean nonNull = false;
        Car.RoofRack roofRack = new Car.RoofRack();
        while (reader.hasNext()) {
            String next = reader.nextName();
            if (next.equals("code")) {
                roofRack.setCode(reader.nextString());
            } else if (next.equals("height")) {
                roofRack.setHeight(reader.nextInt());
            } else if (next.equals("isPresent")) {
                roofRack.setPresent(reader.nextBoolean());
            } else if (next.equals("type")) {
                roofRack.setType(reader.nextInt());
            } else {
                reader.skipValue();
            }
            nonNull = true;
        }
        reader.endObject();
        if (nonNull) {
            return roofRack;
        }
        return null;
    }


    /**
     * Reads the rear rack sub-object; an empty object yields null, and any key, including an
     * unknown one, yields a rack.
     */
    public final Car.RearRack readRearRack(JsonReader reader) throws IOException {
        reader.beginObject();
        boolean nonNull = false;
        Car.RearRack rearRack = new Car.RearRack();
        while (reader.hasNext()) {
            String next = reader.nextName();
            if (next.equals("code")) {
                rearRack.setCode(reader.nextString());
            } else if (next.equals("isPresent")) {
                rearRack.setPresent(reader.nextBoolean());
            } else if (next.equals("numberOfBikes")) {
                rearRack.setNumberOfBikes(reader.nextInt());
            } else if (next.equals("heightIncrease")) {
                rearRack.setHeightIncrease(reader.nextInt());
            } else {
                reader.skipValue();
            }
            nonNull = true;
        }
        reader.endObject();
        if (nonNull) {
            return rearRack;
        }
        return null;
    }
}
