package at.talrerix.ts.passenger.model;

import java.util.ArrayList;

/**
 * Abstracts a passenger that can have children.
 * ReturnClass is the type returned by the mutating methods, T is the type of the children.
 */
public interface Parent< ReturnClass extends HumanPassenger, T extends ChildOrJuvenile >
{
   /**
    * Implementations may return an empty list instead of null.
    */
   ArrayList< T > getChildren();

   int getId();

   boolean hasChildren();

   boolean hasFamilyCard();

   ReturnClass setChildren( final ArrayList< T > children );

   ReturnClass addChild( T child );

   ReturnClass addChildInternal( T child );

   ReturnClass removeChild( T child );

   ReturnClass removeChildInternal( int id );
}
