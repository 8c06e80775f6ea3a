/*
 * Mutable model for one connection section in the detail list. It wraps a Section and adds display
 * state: last-item, past and unreachable-change flags, a vehicle icon, tourist extras and city
 * tickets data. Callers fill it through setters. The date helpers read the section's from and to
 * stations and format them. The extra-selection holder is built lazily from the section's extras
 * on first access, so mainSection must be set before anything asks for it.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview;

import android.graphics.drawable.Drawable;

import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.connectionDetails.reservation.ExtraSelectionStateHolder;
import at.talrerix.ts.connectionDetails.ui.fragment.TravelAsssistantFragment;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.Utils;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ConnectionDetailItem {

	public Section mainSection;

	public boolean lastItem;

	public Drawable vehicleIcon;

	public Section getMainSection() {
		return mainSection;
	}

	public void setMainSection(Section mainSection) {
		this.mainSection = mainSection;
	}

	public Drawable getVehicleIcon() {
		return vehicleIcon;
	}

	public void setVehicleIcon(Drawable vehicleIcon) {
		this.vehicleIcon = vehicleIcon;
	}

	public Boolean pastConnection;

	public boolean isPastConnection() {
		// A null pastConnection counts as not past, so the flag reads false until a value is set.
		return pastConnection != null && pastConnection;
	}

	public void setPastConnection(Boolean pastConnection) {
		this.pastConnection = pastConnection;
	}

	public boolean isLastItem() {
		return lastItem;
	}

	/**
	 * Takes no argument and can only switch the flag on; clearing it means writing the public
	 * field directly.
	 */
	public void setLastItem() {
		lastItem = true;
	}

	public String getFormattedDepartureDate() {
		// Calls getFrom on mainSection, so this throws a NullPointerException if no section is
		// set. A null date from the helper comes back as null.
		return formatDate(StationInfoHelper.getDepartureDate(getMainSection().getFrom()));
	}

	public String getFormattedArrivalDate() {
		return formatDate(StationInfoHelper.getArrivalDate(getMainSection().getTo()));
	}

	public String formatDate(DateTime date) {
		if (date == null) {
			return null;
		}
		// The year is added only when the date's year differs from the current one. A date in the
		// current year gets day and month; any other year gets day, month and year.
		OebbDateFormater.Format format = DateUtils.getNow().getYear() != date.getYear() ? OebbDateFormater.Format.D_MMM_YYYY : OebbDateFormater.Format.D_MMM;
		return OebbDateFormater.getInstance().format(format, date);
	}

	public boolean changeUnreachable;

	public boolean isChangeUnreachable() {
		return changeUnreachable;
	}

	public void setChangeUnreachable(boolean changeUnreachable) {
		this.changeUnreachable = changeUnreachable;
	}

	public void setViewState(TravelAsssistantFragment.ViewState revisedConnection) {
	}

	public ExtraSelectionStateHolder extraSelectionStateHolder;

	public ExtraSelectionStateHolder getExtraSelectionStateHolder() {
		// Built once from the extras of the section that is current at that moment, then cached.
		// Replacing mainSection later does not rebuild the holder.
		if (extraSelectionStateHolder == null) {
			extraSelectionStateHolder = new ExtraSelectionStateHolder(mainSection.getExtras());
		}
		return extraSelectionStateHolder;
	}

	public boolean isAtleastOneExtraSelected() {
		// A null or empty extra list means nothing is selected. Otherwise the loop returns true at
		// the first extra whose isSelected is true.
		if (Utils.isNullOrEmpty(getExtraSelectionStateHolder().getExtraList())) {
			return false;
		} else {
			for (Extra e : getExtraSelectionStateHolder().getExtraList()) {
				if (e.isSelected()) {
					return true;
				}
			}
			return false;
		}

	}

	public List<Offers.TouristExtra> touristExtras;

	public List<Offers.TouristExtra> getTouristExtras() {
		return touristExtras;
	}

	public void setTouristExtras(List<Offers.TouristExtra> touristExtras) {
		this.touristExtras = touristExtras;
	}

	public Map<Offers.TouristExtraItem, Boolean> userSelectedTouristExtraItems;

	public Map<Offers.TouristExtraItem, Boolean> getUserSelectedTouristExtraItems() {
		return userSelectedTouristExtraItems;
	}

	public void setUserSelectedTouristExtraItems(Map<Offers.TouristExtraItem, Boolean> userSelectedTouristExtraItems) {
		this.userSelectedTouristExtraItems = userSelectedTouristExtraItems;
	}

	public CityTicketsData cityTicketsData;

	public CityTicketsData getCityTicketsData() {
		return cityTicketsData;
	}

	public void setCityTicketsData(CityTicketsData cityTicketsData) {
		this.cityTicketsData = cityTicketsData;
	}

}
