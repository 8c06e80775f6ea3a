/*
 * Holds a flat list of relations, each a type with a from id and a to id, so that assist-dog,
 * attendant and parent-child links can travel through a Parcel as ids. The collection constructor
 * reads the links off each HumanPassenger. apply indexes a collection by id, and applyRelations
 * rebuilds the links from that index. When a target is missing from the collection, applyRelations
 * creates a new Dog, Attendant or Child holding only that id. Relations whose source id is not in
 * the collection are skipped.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;

public class RelationTable extends ArrayList< RelationTable.Relation > implements Parcelable
{
   public static final Creator< RelationTable > CREATOR = new Creator< RelationTable >()
   {
      @Override
      public RelationTable createFromParcel( final Parcel in )
      {
         return new RelationTable( in );
      }

      @Override
      public RelationTable[] newArray( final int size )
      {
         return new RelationTable[ size ];
      }
   };

   public RelationTable()
   {
   }

   public RelationTable( Collection< ? extends TransportObject > transportObjects )
   {
      for( final TransportObject transportObject : transportObjects )
      {
         // Only human passengers are link sources; dogs, vehicles and the like add no relations
         // here.
         if( transportObject instanceof HumanPassenger )
         {
            HumanPassenger humanPassenger = (HumanPassenger) transportObject;

            if( humanPassenger.hasAssistDog() )
            {
               add( new Relation( Relation.RELATION_TYPE_ASSIST_DOG, humanPassenger.getId(), humanPassenger.getAssistDog().getId() ) );
            }
            if( humanPassenger.hasAttendant() )
            {
               add( new Relation( Relation.RELATION_TYPE_ATTENDANT, humanPassenger.getId(), humanPassenger.getAttendant().getId() ) );
            }

            if( humanPassenger instanceof Parent )
            {
               Parent< ?, ? > parent = (Parent< ?, ? >) humanPassenger;
               for( final ChildOrJuvenile child : parent.getChildren() )
               {
                  // Each child gives one relation of type 1. The type codes are 1 for child, 2 for
                  // assist dog and 3 for attendant.
                  add( new Relation( Relation.RELATION_TYPE_CHILD, parent.getId(), child.getId() ) );
               }
            }
         }
      }
   }

   public RelationTable( final Parcel in )
   {
      // Fills this list in place. It pairs with writeList in writeToParcel, which writes each
      // Relation through its own writeToParcel.
      in.readList( this, Relation.class.getClassLoader() );
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel( final Parcel dest, final int flags )
   {
      dest.writeList( this );
   }

   public static class Relation implements Parcelable
   {
      private static final int RELATION_TYPE_CHILD = 1;
      private static final int RELATION_TYPE_ASSIST_DOG = 2;
      private static final int RELATION_TYPE_ATTENDANT = 3;
      public int mType;
      public int mFromId;
      public int mToId;

      @SuppressWarnings( "unused" )
      public static final Creator< Relation > CREATOR = new Creator< Relation >()
      {
         @Override
         public Relation createFromParcel( Parcel in )
         {
            return new Relation( in );
         }

         @Override
         public Relation[] newArray( int size )
         {
            return new Relation[ size ];
         }
      };

      /**
       * The constructor takes type first, but the Parcel order is from id, to id, then type.
       */
      public Relation( int type, int fromId, int toId )
      {
         mType = type;
         mFromId = fromId;
         mToId = toId;
      }

      public Relation( final Parcel in )
      {
         // This read order must match writeToParcel exactly; swapping two reads would silently mix
         // up ids and types.
         mFromId = in.readInt();
         mToId = in.readInt();
         mType = in.readInt();
      }

      @Override
      public int describeContents()
      {
         return 0;
      }

      @Override
      public void writeToParcel( final Parcel dest, final int flags )
      {
         dest.writeInt( mFromId );
         dest.writeInt( mToId );
         dest.writeInt( mType );
      }
   }

   public void apply( Collection< ? extends TransportObject > transportObjects )
   {
      SparseArray< TransportObject > transportObjectSparseArray = new SparseArray<>();
      for( final TransportObject transportObject : transportObjects )
      {
         // If two objects share an id, the later one replaces the earlier one in the index.
         transportObjectSparseArray.put( transportObject.getId(), transportObject );
      }

      applyRelations( transportObjectSparseArray );
   }

   public void applyRelations( final SparseArray< TransportObject > idTransportObjectMap )
   {
      for( final Relation relation : this )
      {
         // Every source id that is found must belong to a HumanPassenger, or the cast throws
         // ClassCastException.
         HumanPassenger humanPassenger = (HumanPassenger) idTransportObjectMap.get( relation.mFromId );
         if( humanPassenger != null )
         {
            final TransportObject relatedTransportObject = idTransportObjectMap.get( relation.mToId );

            if( relatedTransportObject == null )
            {
               //related object is not part of the collection, so new instances of it are created.
               switch( relation.mType )
               {
                  case Relation.RELATION_TYPE_CHILD:

                     //new children are only created for adults
                     if( humanPassenger instanceof Adult )
                     {
                        final Adult parent = (Adult) humanPassenger;
                        final Child child = new Child();
                        child.setId( relation.mToId );
                        child.addParent( parent );
                        parent.addChild( child );
                     }
                     break;
                  // A placeholder dog or attendant is created for any human source, whatever its
                  // subtype.
                  case Relation.RELATION_TYPE_ASSIST_DOG:
                     final Dog dog = new Dog();
                     dog.setId( relation.mToId );
                     humanPassenger.setAssistDog( dog );
                     break;

                  case Relation.RELATION_TYPE_ATTENDANT:
                     final Attendant attendant = new Attendant();
                     attendant.setId( relation.mToId );
                     humanPassenger.setAttendant( attendant );
                     break;
               }
            }
            else
            {
               //related item is inside of provided passengers

               if( relatedTransportObject instanceof Dog )
               {
                  // When the target exists, its class picks the link and the relation type is
                  // ignored: any Dog becomes the assist dog and any Attendant the attendant. A
                  // ChildOrJuvenile target is added as a child of a Parent source, and that parent
                  // is added to it, both through the methods that check editability.
                  humanPassenger.setAssistDog( (Dog) relatedTransportObject );
               }
               else if( relatedTransportObject instanceof Attendant )
               {
                  humanPassenger.setAttendant( (Attendant) relatedTransportObject );
               }
               else if( ( humanPassenger instanceof Parent ) && ( relatedTransportObject instanceof ChildOrJuvenile ) )
               {
                  ( (Parent) humanPassenger ).addChild( (ChildOrJuvenile) relatedTransportObject );
                  ( (ChildOrJuvenile) relatedTransportObject ).addParent( (Parent) humanPassenger );
               }
            }
         }
      }
   }
}
