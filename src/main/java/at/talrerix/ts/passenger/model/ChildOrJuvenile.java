/*
 * Models a child or juvenile passenger and the up to two parent passengers it is linked to. Age
 * limits start from defaults and are overridden once, at class load, by the current domain.
 * Parents are added through addParent or addParentInternal, and removed by object or by id. They
 * are turned into display text for subtitles and summaries and written into a parcel. When a
 * parcel is read back, each parent is re-linked to this child through addChild.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException.ExceptionCause;
import at.talrerix.ts.passenger.model.summarizer.ParentsSummarizer;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ChildOrJuvenile extends
		HumanPassenger<ChildOrJuvenile> {

	public static int MAX_NUMBER_OF_PARENTS = 2;
	public static int MAX_CHILD_AGE = 15;
	public static int MAX_JUVENILE_AGE = 21;

	public ArrayList<Parent> mParents;

	static {
		Domain currentDomain = AppManager.getCurrentDomain();
		if (currentDomain != null) {
			if (currentDomain.getMaxChildAge() > 0) {
				MAX_CHILD_AGE = currentDomain.getMaxChildAge();
			}

			if (currentDomain.getMaxYoungsterAge() > 0) {
				MAX_JUVENILE_AGE = currentDomain.getMaxYoungsterAge();
			}
		}
	}

	public ChildOrJuvenile() {
		mParents = new ArrayList<>();
	}

	/**
	 * The parent list stays null here, so every reader of mParents has to handle null, as
	 * hasParents and getParents do.
	 */
	public ChildOrJuvenile(HumanPassenger copy) {
		super(copy);
	}

	public ChildOrJuvenile(ChildOrJuvenile copy) {
		super(copy);
		if (copy.mParents != null) {
			for (Parent p : copy.mParents) {
				// Each parent is deep-copied through createCopy, so the copy and the source never
				// share parent objects.
				this.addParent((Parent) TransportObject.createCopy((HumanPassenger) p));
			}
		}
	}

	/**
	 * Reads the count written by writeToParcel and then that many parents. Each parent is linked
	 * back to this child, so the link holds in both directions after unparcelling.
	 */
	public ChildOrJuvenile(Parcel in) {
		super(in);
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			Parent p = (Parent) in.readParcelable(HumanPassenger.class.getClassLoader());
			this.addParentInternal(p);
			p.addChild(this);
		}
	}

	public boolean hasParents() {
		return mParents != null && !mParents.isEmpty();
	}

	public ArrayList<Parent> getParents() {
		// Returns the live list when one exists, so changes made to it affect this passenger. A
		// fresh empty list is returned when the field is null, and it is not stored.
		return mParents == null ? new ArrayList<>() : mParents;
	}

	public ChildOrJuvenile setParents(ArrayList<Parent> parents)
			throws PassengerRulesViolatedException {
		checkIsEditable();
		if (parents != null && parents.size() > MAX_NUMBER_OF_PARENTS) {
			throw new PassengerRulesViolatedException(
					ExceptionCause.PARENT_LIMIT_REACHED);
		}
		// The given list is stored as it is, not copied. A null list is accepted and clears the
		// parents.
		mParents = parents;
		return this;
	}

	public ChildOrJuvenile addParent(Parent parent)
			throws PassengerRulesViolatedException {
		checkIsEditable();
		return addParentInternal(parent);
	}

	public String getParentsSummary() {
		String out = null;
		if (hasParents()) {
			out = new ParentsSummarizer().getSummary(mParents, ", ");
		}
		return out;
	}

	public Spanned getFormattedParentsSummary() {
		String out = getParentsSummary();
		if (TextUtils.isEmpty(out))
			return null;
		return Html.fromHtml(out);
	}

	public ChildOrJuvenile addParentInternal(Parent parent) {
		if (mParents == null) {
			mParents = new ArrayList<>();
		}
		// Adds a parent only while at most one is held, and a parent already present is skipped.
		// For example, with two parents A and B, adding A again changes nothing, while adding C
		// throws PARENT_LIMIT_REACHED.
		if (mParents.size() <= 1 || mParents.contains(parent)) {
			if (!mParents.contains(parent))
				mParents.add(parent);
		} else {
			throw new PassengerRulesViolatedException(
					ExceptionCause.PARENT_LIMIT_REACHED);
		}

		return this;
	}

	public boolean canAddParent() {
		return (mParents == null || mParents.size() < MAX_NUMBER_OF_PARENTS);
	}

	public ChildOrJuvenile removeParentInternal(int parentId) {
		if (Utils.isNullOrEmpty(mParents))
			return this;
		// Every entry whose id equals parentId is removed, not only the first.
		Iterator<Parent> parent = mParents.iterator();
		while (parent.hasNext()) {
			if (parent.next().getId() == parentId)
				parent.remove();
		}
		return this;
	}

	public ChildOrJuvenile removeParent(Parent parent) {
		checkIsEditable();
		return removeParentInternal(parent);
	}

	/**
	 * The argument must be non-null because equals is called on it, and all equal entries are
	 * removed.
	 */
	public final ChildOrJuvenile removeParentInternal(Parent parent) {
		if (Utils.isNullOrEmpty(mParents))
			return this;
		Iterator<Parent> it = mParents.iterator();
		while (it.hasNext()) {
			if (parent.equals(it.next()))
				it.remove();
		}
		return this;
	}

	@Override
	public String getSubtitle(int mode) {
		// An unremembered passenger missing a first or last name gets bit 1 set before the mode is
		// passed to the superclass.
		if ((!this.isRemembered())
				&& (TextUtils.isEmpty(mFirstName) || TextUtils
				.isEmpty(mLastName))) {
			mode |= 1;
		}

		String out = super.getSubtitle(mode);
		if (out == null) {
			out = "";
		}

		// Bit 0x10 takes priority over 0x20, so when both are set only the long parent text is
		// appended.
		if (((mode & 0x10) == 0x10)
				&& !Utils.isNullOrEmpty(mParents)) {

			if (out.length() > 0) {
				out += ", ";
			}
			out += getParentsAsLongText();

		} else if (((mode & 0x20) == 0x20)
				&& !Utils.isNullOrEmpty(mParents)) {
			if (out.length() > 0) {
				out += ", ";
			}
			out += getParentsAsShortText();
		}

		// An empty result becomes null, so callers see null rather than an empty subtitle.
		if (TextUtils.isEmpty(out))
			return null;

		return out;
	}

	public final String getParentsAsLongText() {
		if (hasParents()) {
			List<Parent> parentsFavorite = new ArrayList<>();
			List<Parent> parentsNonFavorite = new ArrayList<>();
			for (Parent p : mParents) {
				if (((HumanPassenger) p).isRemembered())
					parentsFavorite.add(p);
				else
					parentsNonFavorite.add(p);
			}

			// Names appear only when every parent is remembered. If any parent is not, generic
			// wording keyed on the count is used. For example, one remembered and one unremembered
			// parent give parentSelected_many.
			if (parentsNonFavorite.size() == 0) {
				HumanPassenger parent1 = (HumanPassenger) parentsFavorite.get(0);
				if (parentsFavorite.size() == 1) {
					return Wording
							.getString(
									"#travelers.editTraveler.childOf_one",
									Utils.createStringWithColor(
											parent1.getFirstName(), parent1
													.getColorScheme()
													.getDarker()));
				} else {
					HumanPassenger parent2 = (HumanPassenger) parentsFavorite.get(1);
					return Wording
							.getString(
									"#travelers.editTraveler.childOf_many",
									Utils.createStringWithColor(
											parent1.getFirstName(), parent1
													.getColorScheme()
													.getDarker()),
									Utils.createStringWithColor(
											parent2.getFirstName(), parent2
													.getColorScheme()
													.getDarker()));
				}

			} else {
				if (mParents.size() > 1) {
					return Wording
							.getString("#travelers.editTraveler.parentSelected_many");
				} else {
					return Wording
							.getString("#travelers.editTraveler.parentSelected_one");
				}
			}
		}

		return null;
	}

	public final String getParentsAsShortText() {
		if (!Utils.isNullOrEmpty(mParents)) {
			if (mParents.size() > 1) {
				return Wording
						.getString("#travelers.editTraveler.parentSelected_many");
			} else {
				return Wording
						.getString("#travelers.editTraveler.parentSelected_one");
			}
		}
		// Returns an empty string rather than null when there are no parents, so getSubtitle can
		// append it safely.
		return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// flag 1000 marks a nested write, in which no parents are written
		if (flags != 1000
				&& hasParents()) {
			dest.writeInt(mParents.size());
			for (Parent p : mParents) {
				dest.writeParcelable((HumanPassenger) p, 1000);
			}
		} else {
			// A count is written in every case, so the parcel constructor's readInt always finds
			// one.
			dest.writeInt(0);
		}
	}
}
