/*
 * Holds the state of one passenger row in the validation list: the passenger, the names and
 * birthday typed for it, and the view bound to it. validateData reports the first missing or
 * invalid input as a code, and setBirthday keeps an edited passenger that may be swapped for a new
 * object when the birthdate is applied. notifyDataChanged forwards changes to linked
 * RefreshableData objects, and refreshData redraws this row's own bound view. onClick passes taps
 * on auto-completion attributes to the listener the fragment supplies.
 */
package at.talrerix.ts.passenger.validation.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.NameablePerson;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.model.customAttributes.CustomAttribute;
import at.talrerix.ts.passenger.model.customAttributes.CustomAutoCompletionListAttribute;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RefreshableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.ValidatableData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.RefreshableView;
import at.talrerix.ts.wording.Wording;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class PassengerItemData extends RecyclerViewData implements ValidatableData, RefreshableData
{
	/**
	 * Taken from the passenger's rank in the constructor and never changed afterwards.
	 */
	public final int mPosition;
	public TransportObject mPassenger;
	/**
	 * Edited form of mPassenger, created on the first setBirthday call; null until then.
	 */
	public TransportObject mUpdatedPassenger;
	/**
	 * Objects refreshed by notifyDataChanged; because this is a set, each one is held only once.
	 */
	public Set<RefreshableData> mDataChangeListener;
	public RefreshableView mRefreshableView;
	public String mFirstName;
	public String mLastName;
	public DateTime mBirthday;
	public OnCustomAttributeClickListener<CustomAutoCompletionListAttribute> onClickListener;
	
	public void setOnClickListener(final OnCustomAttributeClickListener<CustomAutoCompletionListAttribute> pOnClickListener)
	{
		onClickListener = pOnClickListener;
	}
	
	/**
	 * Replaces the whole set, dropping any listeners added earlier, including those added through
	 * refreshOnDataChanged.
	 */
	public void setDataChangeListener(final RefreshableData... pDataChangeListener)
	{
		mDataChangeListener = new HashSet<>(Arrays.asList(pDataChangeListener));
	}
	
	/**
	 * Adds one listener and keeps the existing ones; returns false if that listener was already
	 * present.
	 */
	public boolean refreshOnDataChanged(RefreshableData pRefreshableData)
	{
		if(mDataChangeListener == null)
		{
			mDataChangeListener = new HashSet<>();
		}
		
		return mDataChangeListener.add(pRefreshableData);
	}
	
	public interface OnCustomAttributeClickListener<C extends CustomAttribute>
	{
		void onClick(C pCustomAttribute);
	}
	
	public PassengerItemData(@NonNull final TransportObject pPassenger)
	{
		super();
		
		mPosition = pPassenger.getRank();
		mPassenger = pPassenger;
	}
	
	public int getPosition()
	{
		return mPosition;
	}
	
	public TransportObject getPassenger()
	{
		return mPassenger;
	}
	
	/**
	 * Falls back to the original passenger until setBirthday has created an edited one.
	 */
	public TransportObject getUpdatedPassenger()
	{
		if(mUpdatedPassenger == null)
		{
			return getPassenger();
		}
		
		return mUpdatedPassenger;
	}
	
	public String getFirstName()
	{
		return mFirstName;
	}
	
	public void setFirstName(@Nullable final String pFirstName)
	{
		mFirstName = pFirstName;
	}
	
	public String getLastName()
	{
		return mLastName;
	}
	
	public void setLastName(@Nullable final String pLastName)
	{
		mLastName = pLastName;
	}
	
	/**
	 * Returns null when Utils.isNullOrEmpty holds for both parts; otherwise a null part prints as
	 * empty, so first name "Anna" with a null last name gives "Anna " with a trailing space.
	 */
	public String getFullName()
	{
		if(Utils.isNullOrEmpty(getFirstName()) && Utils.isNullOrEmpty(getLastName()))
		{
			return null;
		}
		
		return String.format("%s %s", getFirstName() != null ? getFirstName() : "", getLastName() != null ? getLastName() : ""); //$NON-NLS-1$
	}
	
	public DateTime getBirthday()
	{
		return mBirthday;
	}
	
	/**
	 * Records the birthday and also applies it to an edited passenger, which is created from
	 * mPassenger on first use. If the date is rejected with PassengerAgeException, the edited
	 * passenger is swapped for the object transformByBirthDate builds, so getUpdatedPassenger may
	 * then return a different object.
	 */
	public void setBirthday(@Nullable final DateTime pBirthday)
	{
		mBirthday = pBirthday;
		
		if(mUpdatedPassenger == null)
		{
			mUpdatedPassenger = mPassenger.edit();
		}
		
		if(mUpdatedPassenger instanceof HumanPassenger)
		{
			HumanPassenger humanPassenger = (HumanPassenger)mUpdatedPassenger;
			
			try
			{
				humanPassenger.setBirthDate(pBirthday);
			} catch(PassengerAgeException pae)
			{
				mUpdatedPassenger = HumanPassenger.transformByBirthDate(humanPassenger, pBirthday);
			}
		}
	}
	
	@Override
	public ItemViewType getType()
	{
		return ItemViewType.TRAVELER;
	}
	
	public boolean isNameRequired()
	{
		return mPassenger instanceof NameablePerson && ((NameablePerson)mPassenger).isNameRequired();
	}
	
	public boolean isBirthdateRequired()
	{
		return mPassenger instanceof HumanPassenger && ((HumanPassenger)mPassenger).isBirthdateRequired();
	}
	
	public String getRequiredNameInfoText()
	{
		String text = Wording.getString("#travelers.requiredName.infoText"); //$NON-NLS-1$
		
		if(mPassenger instanceof NameablePerson && ((NameablePerson)mPassenger).isFotoIdRequired())
		{
			text += "\n" + Wording.getString("#travelers.requiredName.infoTextPhotoId");
		}
		
		return text;
	}
	
	/**
	 * Checks in a fixed order and returns the first failure found: 0x01 for a missing first name,
	 * then 0x02 for a missing last name, then a failing custom attribute as its index shifted left
	 * 8 bits ORed with 0x04 (index 2 gives 0x204), then 0x03 for a missing birthday. It returns
	 * 0x00 when nothing fails. The name checks run only when a name is required, and the birthday
	 * check only when a birthdate is required.
	 */
	@Override
	public int validateData()
	{
		if(isNameRequired())
		{
			if(TextUtils.isEmpty(getFirstName()))
			{
				return 0x01;
			}
			
			if(TextUtils.isEmpty(getLastName()))
			{
				return 0x02;
			}
		}
		
		if(mPassenger.hasCustomAttributes())
		{
			int idx = 0;
			for(CustomAttribute customAttribute : mPassenger.getCustomAttributes())
			{
				int errorcode = customAttribute.validateData();
				
				if(errorcode != 0x00)
				{
					return ((idx << 8) | 0x04);
				}
				
				idx++;
			}
		}
		
		if(isBirthdateRequired())
		{
			if(getBirthday() == null)
			{
				return 0x03;
			}
		}
			
		
		return 0x00;
	}
	
	/**
	 * Asks each registered listener to refresh itself; does nothing while no listener has been
	 * set.
	 */
	public void notifyDataChanged()
	{
		if(mDataChangeListener != null)
		{
			for(RefreshableData refreshableData : mDataChangeListener)
			{
				refreshableData.refreshData();
			}
		}
	}
	
	/**
	 * Redraws the bound view if one is set; this is called when a linked row reports a change.
	 */
	@Override
	public void refreshData()
	{
		if(mRefreshableView != null)
		{
			mRefreshableView.refreshView();
		}
	}
	
	public void setRefreshableView(@Nullable final RefreshableView pRefreshableView)
	{
		this.mRefreshableView = pRefreshableView;
	}
	
	/**
	 * Forwards the tap to the listener given to setOnClickListener and is ignored when none is
	 * set.
	 */
	public void onClick(@NonNull final CustomAutoCompletionListAttribute pCustomAutoCompletionListAttribute)
	{
		if(onClickListener != null)
		{
			onClickListener.onClick(pCustomAutoCompletionListAttribute);
		}
	}
}
