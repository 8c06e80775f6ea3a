/*
 * Checks the passenger model's rules by calling the model objects directly, with no app started.
 * The age setters throw PassengerAgeException outside a type's range. A child keeps at most two
 * distinct parents. A Passengers list refuses additions that break a limit, and cantAddCause
 * reports the same cause before add is tried. The last test checks that a TransportObjects copy
 * keeps each object's position, id and fields.
 */
package at.talrerix.ts.passenger.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException.ExceptionCause;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The passenger rules the selection and the cart rest on: ages per type, parents of a child, attendants, limits. */
@RunWith(RobolectricTestRunner.class)
public class PassengerRulesTest {

    @Test
    public void agesBoundTheTypes() throws Exception {
        // These are the boundary ages the setters accept: 14 is the oldest child age and 21 the
        // youngest adult age that do not throw.
        new Child().setAge(14);
        new Adult().setAgeAdult(21);
        try {
            // One step past each boundary must throw; fail is reached only if the setter returns
            // normally.
            new Child().setAge(15);
            fail("a child is under 15");
        } catch (PassengerAgeException expected) {
        }
        try {
            new Adult().setAgeAdult(20);
            fail("an adult is 21 or older");
        } catch (PassengerAgeException expected) {
        }
    }

    @Test
    public void aChildHasAtMostTwoParents() {
        Adult mother = new Adult(), father = new Adult();
        Child child = new Child();
        // Adding the same mother again leaves the count at two and does not throw, so only a
        // distinct third adult hits the limit.
        child.addParentInternal(mother).addParentInternal(father).addParentInternal(mother);
        assertEquals(2, child.getParents().size());
        // canAddParent reports the limit before any add is tried.
        assertFalse(child.canAddParent());
        try {
            child.addParentInternal(new Adult());
            fail("third parent");
        } catch (PassengerRulesViolatedException e) {
            assertEquals(ExceptionCause.PARENT_LIMIT_REACHED, e.getExceptionCause());
        }
    }

    @Test
    public void attendantsComeWithTheirPersonAndCountAsPersons() throws Exception {
        Passengers p = new Passengers();
        // Five adults fill the list just short of the limit this test relies on: six persons fit,
        // seven do not.
        for (int i = 0; i < 5; i++) p.add(new Adult());
        try {
            // A bare attendant is refused with IllegalArgumentException, not with a rules
            // exception.
            p.add(new Attendant());
            fail("attendants only come with a person");
        } catch (IllegalArgumentException expected) {
        }
        Adult attended = new Adult();
        attended.setAttendant(new Attendant());
        // The attended adult counts as two persons, so 5 + 2 = 7 exceeds the limit; cantAddCause
        // only reports this and leaves the list unchanged.
        assertEquals(ExceptionCause.PASSENGER_LIMIT_REACHED, p.cantAddCause(attended));
        try {
            p.add(attended);
            fail("seven persons");
        } catch (PassengerRulesViolatedException e) {
            // A refused add leaves the list at five.
            assertEquals(5, p.size());
        }
        // Removing one adult gives 4 + 2 = 6, so the same add now succeeds and brings its
        // attendant into the list.
        p.remove(p.iterator().next());
        assertTrue(p.add(attended));
        assertEquals(6, p.size());
        assertTrue(p.contains(attended.getAttendant()));
    }

    @Test
    public void twoDogsPerPersonAndItemsTravelAlone() throws Exception {
        Passengers p = new Passengers();
        p.add(new Adult());
        // Two dogs next to one adult fill that adult's dog allowance, so a third is refused.
        p.add(new Dog());
        p.add(new Dog());
        assertEquals(ExceptionCause.DOG_LIMIT_REACHED, p.cantAddCause(new Dog()));
        // An item is refused in a list that holds passengers; neither cantAddCause query changes
        // the size of three.
        assertEquals(ExceptionCause.ITEMS_RULE_VIOLATED, p.cantAddCause(new Item()));
        assertEquals(3, p.size());
    }

    @Test
    public void anEditableCopyKeepsTheVehicles() {
        SpecialVehicle van = new SpecialVehicle();
        van.setLicenseNumber("I-123AB");
        Trailer trailer = new Trailer();
        // The copy keeps the given order, so index 1 is the van and index 2 the trailer.
        TransportObjects<TransportObject> copy = new TransportObjects<>(Arrays.asList(new Adult(), van, trailer));
        assertEquals(3, copy.size());
        assertEquals(van.getId(), copy.get(1).getId());
        assertEquals("I-123AB", ((SpecialVehicle) copy.get(1)).getLicenseNumber());
        assertEquals(trailer.getId(), ((Trailer) copy.get(2)).getId());
        Senior senior = new Senior();
        // edit on a senior must yield an object equal to the original.
        assertEquals(senior, senior.edit());
    }
}
