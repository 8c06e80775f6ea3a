/*
 * Shows the passengers given in the fragment arguments as a recycler list where names, birthdates
 * and custom attribute values are entered, and builds an updated Passengers from that input.
 * onCreate must read the passengers before createOrLoadContent runs. createOrLoadContent builds a
 * title, a live subtitle and one PassengerItemData per passenger, and indexes those rows by
 * passenger id in mPassengerDataList. Each row refreshes the subtitle when it changes, and an
 * attended person's row also refreshes its attendant's row. Auto-completion attributes open a
 * search screen with request code 1; onActivityResult writes that screen's result into
 * mPassengers, and getPassengers merges the entered names and birthdates into a new Passengers.
 */
package at.talrerix.ts.passenger.validation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.passenger.model.Attendant;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.NameablePerson;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.model.customAttributes.CustomAttribute;
import at.talrerix.ts.passenger.model.customAttributes.CustomAutoCompletionListAttribute;
import at.talrerix.ts.passenger.validation.data.PassengerItemData;
import at.talrerix.ts.passenger.validation.internal.viewholder.PassengerValidationViewHolder;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.validation.autocompleteSearch.SearchAutoCompleteActivity;
import at.talrerix.ts.validation.autocompleteSearch.model.ReturnObject;
import at.talrerix.ts.validation.autocompleteSearch.model.SearchResult;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.RecyclerViewFragment;
import at.talrerix.ts.views.recyclerview.v2.item.data.DynamicTextItemData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewContent;
import at.talrerix.ts.views.recyclerview.v2.item.data.TextItemData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

public class PassengerValidationActivityFragment extends RecyclerViewFragment
{
	/**
	 * Passengers read from the "passengers" argument in onCreate; selections returned by the
	 * search screen are written into these objects directly.
	 */
	public Passengers mPassengers;
	/**
	 * Row data keyed by passenger id, filled by createOrLoadContent and null until then, which
	 * getPassengers tolerates. A duplicate id would replace the earlier entry here while both rows
	 * stay in the list.
	 */
	public SparseArray<PassengerItemData> mPassengerDataList;
	
	/**
	 * Passes the layout to the base RecyclerViewFragment; use newInstance so the required
	 * arguments are present.
	 */
	public PassengerValidationActivityFragment()
	{
		super(R.layout.fragment_passenger_validation);
	}
	
	/**
	 * The bundle must hold a Passengers parcelable under "passengers", since onCreate reads the
	 * arguments without any null check.
	 */
	public static final PassengerValidationActivityFragment newInstance(@NonNull final Bundle pArgs)
	{
		PassengerValidationActivityFragment fragment = new PassengerValidationActivityFragment();
		fragment.setArguments(pArgs);
		return fragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mPassengers = getArguments().getParcelable("passengers");
	}
	
	/**
	 * Builds a new Passengers from mPassengers and, for each row, writes the entered names when
	 * the passenger requires a name and the entered birthday when a birthdate is required. Before
	 * content exists it returns just that new Passengers without changes.
	 */
	public Passengers getPassengers()
	{
		Passengers updatedPassengers = new Passengers(mPassengers);
		if(mPassengerDataList != null)
		{
			for(int idx = 0; idx < mPassengerDataList.size(); idx++)
			{
				PassengerItemData passengerItemData = mPassengerDataList.valueAt(idx);
				
				if(passengerItemData.isNameRequired())
				{
					TransportObject transportObject = updatedPassengers.getBy(passengerItemData.getPassenger().getId());
					
					// An attendant's name is stored through the person it attends: that person is
					// edited, given an edited attendant carrying the new names, and replaced in
					// the collection.
					if(transportObject instanceof Attendant)
					{
						Attendant attendant = (Attendant)transportObject;
						HumanPassenger humanPassenger = (HumanPassenger)attendant.getAttendedPerson().edit();
						Attendant updatedAttendant = (Attendant)attendant.edit();
						
						updatedAttendant.setFirstName(passengerItemData.getFirstName());
						updatedAttendant.setLastName(passengerItemData.getLastName());
						humanPassenger.setAttendant(updatedAttendant);
						updatedPassengers.updateIgnoreNotFound(humanPassenger);
					}
					else if(transportObject instanceof NameablePerson)
					{
						// Any other nameable passenger is edited directly and replaced in the
						// collection.
						NameablePerson nameablePerson = (NameablePerson)transportObject.edit();
						nameablePerson.setFirstName(passengerItemData.getFirstName());
						nameablePerson.setLastName(passengerItemData.getLastName());
						updatedPassengers.updateIgnoreNotFound((TransportObject)nameablePerson);
					}
				}
				
				if(passengerItemData.isBirthdateRequired())
				{
					// Looked up again instead of reusing the object from the name step, so the
					// birthdate is applied to whatever that step stored.
					TransportObject transportObject = updatedPassengers.getBy(passengerItemData.getPassenger().getId());
					
					if(transportObject instanceof HumanPassenger)
					{
						HumanPassenger humanPassenger = (HumanPassenger)transportObject.edit();
						try
						{
							humanPassenger.setBirthDate(passengerItemData.getBirthday());
							updatedPassengers.updateIgnoreNotFound(humanPassenger);
						} catch(PassengerAgeException pae)
						{
							// When the birthdate is rejected for the current passenger,
							// transformByBirthDate builds a replacement for that date, and the
							// replacement is stored instead.
							updatedPassengers.updateIgnoreNotFound(HumanPassenger.transformByBirthDate(humanPassenger, passengerItemData.getBirthday()));
						}
					}
				}
			}
		}
		
		return updatedPassengers;
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 matches the one used when the search screen is started from a row click
		// in createOrLoadContent.
		if(requestCode == 1)// REQUEST_CODE_AUTO_COMPLETION_SEARCH
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
				{
					ReturnObject result = (ReturnObject)data.getParcelableExtra("RETURN_DATA");
					
					if(result != null)
					{
						// The result carries back the passenger id and attribute id that were
						// passed to SearchAutoCompleteActivity.getIntent, and these locate the
						// attribute to update.
						TransportObject updatedPassenger = mPassengers.getBy(result.getId());
						
						if(updatedPassenger != null)
						{
							if(updatedPassenger.getId() == result.getId())
							{
								CustomAttribute customAttribute = updatedPassenger.getCustomAttribute(result.getAttributeId());
								
								if(customAttribute instanceof CustomAutoCompletionListAttribute)
								{
									CustomAutoCompletionListAttribute customAutoCompletionListAttribute =
											(CustomAutoCompletionListAttribute)customAttribute;
									
									// The selection is set on the attribute object itself, so the
									// whole adapter is notified to redraw the rows.
									customAutoCompletionListAttribute.setSelectedEntry(result.getSelectedEntry());
									
									getAdapter().notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds, in order, a title, a subtitle whose text is read from getSubtitle on each refresh, 8
	 * dp of space, and one row per passenger in the iteration order of mPassengers.
	 */
	@Override
	public RecyclerViewContent createOrLoadContent(@Nullable final Bundle savedInstanceState) throws Exception
	{
		RecyclerViewContent content = new RecyclerViewContent();
		
		TextItemData.Builder builder = new TextItemData.Builder(getActivity());
		builder.applyStyleAttr(R.attr.textAppearanceTitleLarge);
		builder.setText("#travelers.overview.title");
		builder.setMarginTopDp(30);
		builder.setMarginLeftDp(16);
		builder.setMarginRightDp(16);
		builder.setMarginBottomDp(16);
		content.add(builder.build());
		
		DynamicTextItemData.Builder textBuilder = new DynamicTextItemData.Builder(getActivity());
		// The subtitle text is fetched on demand because it depends on names typed later;
		// getSubtitle returns null while no listed name is known.
		textBuilder.setGetTextListener(new DynamicTextItemData.OnGetTextListener()
		{
			@Override
			public String getText()
			{
				return getSubtitle();
			}
		});
		textBuilder.applyStyleAttr(R.attr.textAppearanceDescription);
		textBuilder.setMarginLeftDp(16);
		textBuilder.setMarginRightDp(16);
		
		DynamicTextItemData dynamicTextItemData = (DynamicTextItemData) textBuilder.build();
		content.add(dynamicTextItemData);
		content.addEmptySpace(8);
		
		// Recreated on every content load, replacing the rows of any earlier load.
		mPassengerDataList = new SparseArray<>(mPassengers.size());
		
		for(final TransportObject passenger : mPassengers)
		{
			PassengerItemData passengerItemData = new PassengerItemData(passenger);
			// Every row reports its changes to the subtitle item. This call replaces the row's
			// listener set, so it must run before the refreshOnDataChanged links added in the loop
			// below.
			passengerItemData.setDataChangeListener(dynamicTextItemData);
			// Tapping an auto-completion attribute converts its entries to SearchResult values and
			// starts the search screen; nothing happens when getActivity returns null.
			passengerItemData.setOnClickListener(new PassengerItemData.OnCustomAttributeClickListener<CustomAutoCompletionListAttribute>()
			{
				@Override
				public void onClick(final CustomAutoCompletionListAttribute pCustomAutoCompletionListAttribute)
				{
					FragmentActivity activity = getActivity();
					
					if(activity != null)
					{
						List<SearchResult> searchResultList = new ArrayList<>(pCustomAutoCompletionListAttribute.getEntries().size());
						
						for(CustomAutoCompletionListAttribute.Entry entry : pCustomAutoCompletionListAttribute.getEntries())
						{
							searchResultList.add(SearchResult.fromCustomAttributeEntry(entry));
						}
						
						final Intent intent = SearchAutoCompleteActivity.getIntent(activity, pCustomAutoCompletionListAttribute.getLabel(),
								pCustomAutoCompletionListAttribute.getSubtext(), passenger.getId(),
								pCustomAutoCompletionListAttribute.getId(), pCustomAutoCompletionListAttribute.getListId(),
								pCustomAutoCompletionListAttribute.getPageSize(), searchResultList);
						
						// The passenger id and attribute id passed above come back in the result
						// that onActivityResult handles.
						startActivityForResult(intent, 1);
					}
				}
			});
			content.add(passengerItemData);
			
			mPassengerDataList.put(passenger.getId(), passengerItemData);
		}
		
		// Second pass, run once all rows exist: the row of each attended person also refreshes its
		// attendant's row, so the attendant's display follows changes to that person. An attendant
		// whose attended person has no row stays unlinked.
		for(int idx = 0; idx < mPassengerDataList.size(); idx++)
		{
			PassengerItemData passengerItemData = mPassengerDataList.valueAt(idx);
			
			if(passengerItemData.getPassenger() instanceof Attendant)
			{
				Attendant attendant = (Attendant)passengerItemData.getPassenger();
				
				PassengerItemData passengerPositionData = mPassengerDataList.get(attendant.getAttendedPerson().getId());
				
				if(passengerPositionData != null)
				{
					passengerPositionData.refreshOnDataChanged(passengerItemData);
				}
			}
		}
		
		return content;
	}
	
	@Override
	public MainViewHolder createViewHolderFor(@NonNull final LayoutInflater pInflater, @NonNull final ViewGroup pParent, @NonNull final ItemViewType pViewType)
	{
		// Only traveler rows get the custom holder; every other item type falls back to the base
		// fragment.
		if(pViewType == ItemViewType.TRAVELER)
		{
			return new PassengerValidationViewHolder(pInflater.inflate(R.layout.item_passenger_validation, pParent, false));
		}
		
		return super.createViewHolderFor(pInflater, pParent, pViewType);
	}
	
	/**
	 * Joins the names of passengers who need photo ID into the subtitle, or returns null if none
	 * of them has a name yet. A name typed into the row takes precedence over the name stored on
	 * the passenger.
	 */
	public String getSubtitle()
	{
		List<PassengerItemData> passengerDataList = new ArrayList<>();
		
		for(TransportObject transportObject : mPassengers)
		{
			if(transportObject instanceof NameablePerson)
			{
				NameablePerson nameablePerson = (NameablePerson)transportObject;
				
				if(nameablePerson.isFotoIdRequired())
				{
					// Reads mPassengerDataList, so this needs createOrLoadContent to have run
					// first.
					passengerDataList.add(mPassengerDataList.get(transportObject.getId()));
				}
			}
		}
		
		String message = "";
		int travelerCount = 0;
		
		for(int idx = 0; idx < passengerDataList.size(); idx++)
		{
			PassengerItemData passengerItemData = passengerDataList.get(idx);
			
			TransportObject transportObject = passengerItemData.getPassenger();
			NameablePerson nameablePerson = (NameablePerson)transportObject;
			
			String fullName = passengerItemData.getFullName();
			
			if(TextUtils.isEmpty(fullName))
			{
				fullName = nameablePerson.getFullName();
			}
			
			if(!TextUtils.isEmpty(fullName))
			{
				travelerCount++;
				
				// Three named rows A, B and C give "A, B" followed by the localized and-word
				// before "C"; two rows get only the and-word.
				if(idx > 0 && idx == passengerDataList.size() - 1)
				{
					message += " " + Wording.getString("#offer.ticketValidFromTo.and") + " ";
				}
				else if(idx > 0)
				{
					message += ", ";
				}
				
				// Each name is bold and coloured with the default colour of its passenger's colour
				// scheme, or given a null colour when there is none.
				message += String.format("<b>%s</b>", Utils.createStringWithColor(fullName,
						transportObject instanceof RememberableTransportObject &&
								((RememberableTransportObject)transportObject).getColorScheme() != null ?
								((RememberableTransportObject)transportObject).getColorScheme().getDefaultColor() : null)); //$NON-NLS-1$
			}
		}
		
		if(TextUtils.isEmpty(message))
		{
			return null;
		}
		
		// The plural template is chosen when more than one name was added; the joined list
		// replaces its {0} placeholder.
		if(travelerCount > 1)
		{
			message = Wording.getString("#travelers.overview.subtitle.photoIdRequired_many").replace("{0}", message);
		}
		else
		{
			message = Wording.getString("#travelers.overview.subtitle.photoIdRequired_one").replace("{0}", message);
		}
		
		return message;
	}
}
