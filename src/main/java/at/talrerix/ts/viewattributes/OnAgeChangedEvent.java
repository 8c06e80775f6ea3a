/*
 * Immutable event carrying one age as an int; for age 30 toString gives OnAgeChangedEvent{age=30}.
 */
package at.talrerix.ts.viewattributes;

public class OnAgeChangedEvent
{
    public final int age;

    public OnAgeChangedEvent(int age)
    {

        this.age = age;
    }

    @Override
    public String toString()
    {
        return "OnAgeChangedEvent{" + "age=" + age + '}';
    }
}
