/*
 * Orders transport objects for display. The passenger marked as me comes first. Objects are then
 * sorted by descending rank from getRank, and within a rank remembered objects come before
 * unremembered ones. Type-specific tie-breaks follow, and the last resort is mInternalId order.
 */
package at.talrerix.ts.passenger.model;

import java.util.Comparator;

public class PassengersComparator implements Comparator< TransportObject >
{
   private static final int VIEW_TYPE_VEHICLE = 10;
   private static final int VIEW_TYPE_ADULT = 8;
   private static final int VIEW_TYPE_JUVENILE_CHILD = 6;
   private static final int VIEW_TYPE_DOG = 4;
   private static final int VIEW_TYPE_BIKE = 2;

   @Override
   public int compare( final TransportObject o1, final TransportObject o2 )
   {
      //* 0. is me : me in top
      if( ( o1 instanceof HumanPassenger ) && ( o1 instanceof HumanPassenger ) && ( (HumanPassenger) o1 ).isMe() &&
          ( o2 instanceof HumanPassenger ) && ( o2 instanceof HumanPassenger ) && ( (HumanPassenger) o2 ).isMe() )
      {
         // When both objects are me, the lower id comes first.
         return o1.getId() - o2.getId();
      }
      if( ( o1 instanceof HumanPassenger ) && ( o1 instanceof HumanPassenger ) && ( (HumanPassenger) o1 ).isMe() )
      {
         return -1;
      }
      if( ( o2 instanceof HumanPassenger ) && ( o2 instanceof HumanPassenger ) && ( (HumanPassenger) o2 ).isMe() )
      {
         return 1;
      }

      //* 1. group order: (vehicle>) adults (>attendants) (>juvenile/children> dogs>bikes
      int viewTypeO1 = getRank( o1 );
      int viewTypeO2 = getRank( o2 );

      // The subtraction puts higher ranks first. For example, a vehicle (10) against an adult (8)
      // gives 8 - 10 = -2, so the vehicle sorts first.
      int viewTypeRet = viewTypeO2 - viewTypeO1;
      if( viewTypeRet != 0 )
      {
         return viewTypeRet;
      }

      //* item in group order: (if not vehicle) remembered (> unremembered>generic user)
      if( ( o1 instanceof RememberableTransportObject ) && ( o2 instanceof RememberableTransportObject ) )
      {
         // Among rememberable objects of the same rank, the remembered one comes first; when both
         // or neither are remembered, the later tie-breaks decide.
         if( ( (RememberableTransportObject) o2 ).isRemembered() && !( (RememberableTransportObject) o1 ).isRemembered() )
         {
            return 1;
         }
         else if( !( (RememberableTransportObject) o2 ).isRemembered() && ( (RememberableTransportObject) o1 ).isRemembered() )
         {
            return -1;
         }
      }

      //* item in group order (if not vehicle): (human) young (juvenile>child) (>dog)(>attendant)(>adult )
      if( ( o1 instanceof ChildOrJuvenile ) && ( o2 instanceof ChildOrJuvenile ) )
      {
         if( ( (ChildOrJuvenile) o1 ).isRemembered() && !( (ChildOrJuvenile) o2 ).isRemembered() )
         {
            return -1;
         }
         else if( !( (ChildOrJuvenile) o1 ).isRemembered() && ( (ChildOrJuvenile) o2 ).isRemembered() )
         {
            return 1;
         }
         // Among children and juveniles, a juvenile, or any non-Child, comes before a Child. Two
         // of the same kind fall back to mInternalId.
         if( ( o1 instanceof Child ) && !( o2 instanceof Child ) )
         {
            return 1;
         }
         else if( !( o1 instanceof Child ) && ( o2 instanceof Child ) )
         {
            return -1;
         }
         return (int) ( o1.mInternalId - o2.mInternalId );
      }

      if( ( o1 instanceof Dog ) && ( o2 instanceof Dog ) )
      {
         // Assist dogs come before other dogs, then dogs are ordered by mInternalId.
         if( ( (Dog) o1 ).isAssistDog() && !( (Dog) o2 ).isAssistDog() )
         {
            return -1;
         }
         else if( !( (Dog) o1 ).isAssistDog() && ( (Dog) o2 ).isAssistDog() )
         {
            return 1;
         }
         return (int) ( o1.mInternalId - o2.mInternalId );
      }

      // Within the shared adult rank, adults come before attendants. All other pairs, such as two
      // adults or two bikes, are ordered by mInternalId.
      if( ( o1 instanceof Adult ) && ( o2 instanceof Attendant ) )
      {
         return -1;
      }
      else if( ( o1 instanceof Attendant ) && ( o2 instanceof Adult ) )
      {
         return 1;
      }
      else
      {
         return (int) ( o1.mInternalId - o2.mInternalId );
      }
   }

   /**
    * The order of the checks matters: an object that is a Vehicle gets rank 10 before any later
    * check is made.
    */
   public static final int getRank( final TransportObject transportObject )
   {
      if( transportObject instanceof Vehicle )
      {
         return VIEW_TYPE_VEHICLE;
      }
      else if( ( transportObject instanceof Adult ) || ( transportObject instanceof Attendant ) )
      {
         return VIEW_TYPE_ADULT;
      }
      else if( transportObject instanceof ChildOrJuvenile )
      {
         return VIEW_TYPE_JUVENILE_CHILD;
      }
      else if( transportObject instanceof Dog )
      {
         return VIEW_TYPE_DOG;
      }
      else if( transportObject instanceof Bike )
      {
         return VIEW_TYPE_BIKE;
      }
      else
      {
         // Types not listed here get rank 0, so they sort after bikes.
         return 0;
      }
   }
}
