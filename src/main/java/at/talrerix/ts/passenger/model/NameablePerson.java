package at.talrerix.ts.passenger.model;

/**
 * T is the type returned by the setters, so calls can be chained.
 */
public interface NameablePerson< T >
{
   String getFirstName();

   T setFirstName( String firstName );

   String getLastName();

   T setLastName( String lastName );

   boolean isNameRequired();

   void setNameRequired( boolean nameRequired );

   boolean isFotoIdRequired();

   void setFotoIdRequired( boolean fotoIdRequired );

   /**
    * @return the full name of the person, built from first and last name
    */
   String getFullName();
}
