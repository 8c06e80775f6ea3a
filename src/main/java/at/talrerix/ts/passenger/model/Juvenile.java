/*
 * Models a juvenile passenger whose age must lie from MAX_CHILD_AGE up to, but not including,
 * MAX_JUVENILE_AGE, and who can hold a list of Child passengers. Copy constructors take children
 * from any Parent source but keep only the Child instances. Parcelling writes the inherited
 * fields, then a child count, then each child with flags 1000. The Parcel constructor reads them
 * back in that order and links each child to this juvenile. Public child mutators call
 * checkIsEditable before changing the list, while the Internal variants skip that check.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.passenger.exception.TooOldForJuvenileException;
import at.talrerix.ts.passenger.exception.TooYoungForJuvenileException;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTime;

/**
 * A juvenile passenger that may act as parent of children.
 */
public class Juvenile extends ChildOrJuvenile implements Parent< Juvenile, Child >
{
   public static final Parcelable.Creator<Juvenile> CREATOR = new Parcelable.Creator< Juvenile >()
   {
      @Override
      public Juvenile createFromParcel( Parcel in )
      {
         return new Juvenile( in );
      }

      @Override
      public Juvenile[] newArray( int size )
      {
         return new Juvenile[ size ];
      }
   };

   public ArrayList< Child > mChildren;

   public Juvenile()
   {
   }

   @Override
   public String getApiType()
   {
      // Type name sent to the API for juvenile passengers.
      return "YOUNGSTER";
   }

   public Juvenile( final ChildOrJuvenile template )
   {
      super( template );
   }

   public Juvenile( final Juvenile template )
   {
      super( template );
      // The raw cast lets a Juvenile be passed where a Parent with ChildOrJuvenile children is
      // expected; only its Child entries are copied.
      copyChildrenFrom( (Parent) template );
   }

   /**
    * Children are added through addChild, so this object must be editable while copying. Entries
    * that are not Child instances are dropped.
    */
   public void copyChildrenFrom( final Parent< ?, ChildOrJuvenile > source )
   {
      if( source.hasChildren() )
      {
         for( final ChildOrJuvenile child : source.getChildren() )
         {
            if( child instanceof Child )
            {
               addChild( (Child) child );
            }
         }
      }
   }

   public Juvenile( HumanPassenger template )
   {
      super( template );
      // Only templates that are parents give children; other passengers copy just the base fields.
      if( template instanceof Parent )
      {
         copyChildrenFrom( (Parent) template );
      }
   }

   @Override
   public void writeToParcel( Parcel dest, int flags )
   {
      super.writeToParcel( dest, flags );
      // A Juvenile written with flags 1000, which is the value this class passes when it writes
      // its children, writes a zero count and no children. That count of 0 is also written when
      // there are no children, so the reader always finds an int here.
      if( flags != 1000 && hasChildren() )
      {
         dest.writeInt( mChildren.size() );
         for( final Child child : mChildren )
         {
            dest.writeParcelable( child, 1000 );
         }
      }
      else
      {
         dest.writeInt( 0 );
      }
   }

   public Juvenile( final Parcel in )
   {
      super( in );
      // This must be read right after the inherited fields, in the same position writeToParcel
      // puts it. A count of 0 leaves mChildren null.
      final int childCount = in.readInt();

      for( int i = 0 ; i < childCount ; i++ )
      {
         final Child child = in.readParcelable( Child.class.getClassLoader() );
         // Both links are set with the Internal variant, so unparcelling is not blocked by
         // checkIsEditable.
         child.addParentInternal( this );
         addChildInternal( child );
      }
   }

   @Override
   public ChildOrJuvenile setBirthDate( final DateTime date ) throws PassengerAgeException
   {
      // A null date is passed on without an age check. Otherwise an age equal to MAX_CHILD_AGE is
      // accepted, while an age equal to MAX_JUVENILE_AGE is rejected.
      if( ( null == date ) ||
          ( ( ChildOrJuvenile.MAX_CHILD_AGE <= DateUtils.getAge( date ) ) && ( DateUtils.getAge( date ) < ChildOrJuvenile.MAX_JUVENILE_AGE ) ) )
      {
         super.setBirthDate( date );
      }
      else
      {
         // Reached only with a non-null date outside the range, so the age decides which exception
         // is raised.
         if( ChildOrJuvenile.MAX_CHILD_AGE > DateUtils.getAge( date ) )
         {
            throw new TooYoungForJuvenileException();
         }
         else
         {
            throw new TooOldForJuvenileException();
         }
      }
      return this;
   }


   @Override
   public String getTitle()
   {
      // try to get the user defined title first
      String title = super.getTitle();

      if( !TextUtils.isEmpty( title ) )
      {
         // a user defined title was found
         return title;
      }

      String details;
      final String age = getFormattedAge();

      // Without a formatted age the title is only the juvenile label; otherwise it reads as the
      // label, a comma and the age.
      if( TextUtils.isEmpty( age ) )
      {
         details = Wording.getString( "#travelers.type.juvenile" );
      }
      else
      {
         details = Wording.getString( "#travelers.type.juvenile" ) + ", " + age;
      }

      return details;
   }

   @Override
   public ChildOrJuvenile setAge( final int age ) throws PassengerAgeException
   {
      // This uses the same bounds as setBirthDate: below MAX_CHILD_AGE is too young, and
      // MAX_JUVENILE_AGE or above is too old.
      if( age < ChildOrJuvenile.MAX_CHILD_AGE )
      {
         throw new TooYoungForJuvenileException();
      }
      else if( age < ChildOrJuvenile.MAX_JUVENILE_AGE )
      {
         super.setAge( age );
      }
      else
      {
         throw new TooOldForJuvenileException();
      }

      return this;
   }

   @Override
   public ArrayList< Child > getChildren()
   {
      // With no list, a new empty list is returned, so adding to it does not change this juvenile.
      // Otherwise the live list is returned, and any change to it skips checkIsEditable.
      return ( mChildren == null ) ? new ArrayList<>() : mChildren;
   }


   @Override
   public boolean hasChildren()
   {
      return ( mChildren != null ) && !mChildren.isEmpty();
   }

   public Juvenile setChildren( final ArrayList< Child > children )
   {
      checkIsEditable();
      // The given list is stored as it is. A null list makes hasChildren false.
      mChildren = children;
      return this;
   }

   public Juvenile addChild( final Child child )
   {
      checkIsEditable();
      addChildInternal( child );
      return this;
   }

   public Juvenile addChildInternal( final Child child )
   {
      // The list is created on the first add. Duplicates are not checked, so adding the same child
      // twice stores it twice.
      if( mChildren == null )
      {
         mChildren = new ArrayList<>();
      }
      mChildren.add( child );

      return this;
   }

   @SuppressWarnings( "UnusedReturnValue" )
   public Juvenile removeChild( final Child child )
   {
      checkIsEditable();
      removeChildInternal( child );
      return this;
   }

   public final Juvenile removeChildInternal( final Child child )
   {
      // Every entry equal to the given child is removed, not only the first. The child must be
      // non-null when the list has entries, because equals is called on it.
      if( !Utils.isNullOrEmpty( mChildren ) )
      {
         Iterator< Child > it = mChildren.iterator();
         while( it.hasNext() )
         {
            if( child.equals( it.next() ) )
            {
               it.remove();
            }
         }
      }
      return this;
   }

   public Juvenile removeChildInternal( int id )
   {
      if( !Utils.isNullOrEmpty( mChildren ) )
      {
         Iterator< Child > it = mChildren.iterator();
         while( it.hasNext() )
         {
            // Every child with a matching id is removed.
            if( it.next().getId() == id )
            {
               it.remove();
            }
         }
      }
      return this;
   }

   @Override
   public String toString()
   {
      return "Juvenile@" + Integer.toHexString( hashCode() ) + "{" +
             "mId='" + mId + '\'' +
             ", mFirstName='" + mFirstName + '\'' +
             ", mLastName='" + mLastName + '\'' +
             ", mBirthDate=" + mBirthDate +
             ", mIsRemembered=" + mIsRemembered +
             "} ";
   }
}
