/*
 * Builds one collapsible row for a tariff order part. The header shows the route, an insurance
 * block, any via stations and the price. In cancellation mode it also shows the refund. Tapping
 * the header creates one FragmentPriceDetailsSubItem per ticket inside subItemsView, and the
 * sibling rows collapse, so only one row is open at a time. The two mode flags are passed on
 * unchanged to every sub item.
 */
package at.talrerix.ts.viewmodel.pricedetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.api.core.model.TariffsResponse;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.RouteHelper;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.wording.Wording;

import java.util.List;

/**
 * The class only has code-side constructors taking the order part and flags, so it can't be
 * inflated from XML, and the lint warning for that is suppressed.
 */
@SuppressLint("ViewConstructor")
public final class FragmentPriceDetailsItem extends LinearLayout {

	public final TariffsResponse.TariffOrderpart item;
	public final List<PersonColorItem> personColorItems;

	public final boolean isForCancellation;
	public final boolean isShownOnOverviewScreen; // true if the order is shown on overview page

	/**
	 * Holds the sub items only while the row is expanded. collapse() empties it, and expand()
	 * fills it again from the order part's tickets.
	 */
	public final ViewGroup subItemsView;
	public final ImageView expandOrCollapseIcon;
	/**
	 * Must match whether subItemsView currently holds children. The click handler uses it to
	 * choose between expand() and collapse().
	 */
	public boolean expanded = false;

	public static FragmentPriceDetailsItem createInstanceForCancellationInfo(Context context, TariffsResponse.TariffOrderpart item, List<PersonColorItem> personColorItems, boolean isShownOnOverviewScreen) {

		return new FragmentPriceDetailsItem(context, item, personColorItems, true, isShownOnOverviewScreen);
	}

	public static FragmentPriceDetailsItem createInstanceForTariffInfo(Context context, TariffsResponse.TariffOrderpart item, List<PersonColorItem> personColorItems, boolean isShownOnOverviewScreen) {

		return new FragmentPriceDetailsItem(context, item, personColorItems, false, isShownOnOverviewScreen);
	}

	/**
	 * Inflates the layout into this view and fills the header at once. Sub items are not built
	 * here but on each expand().
	 */
	public FragmentPriceDetailsItem(Context context, TariffsResponse.TariffOrderpart item, List<PersonColorItem> personColorItems, boolean isForCancellation, boolean isShownOnOverviewScreen) {

		super(context);
		this.item = item;
		this.personColorItems = personColorItems;
		this.isForCancellation = isForCancellation;
		this.isShownOnOverviewScreen = isShownOnOverviewScreen;

		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_price_details_item, this);

		TextView fromToTextView = (TextView) findViewById(R.id.fromTo);
		fromToTextView.setText(getFromTo());
		View insuranceBlock = findViewById(R.id.insurance_block);
		if (item.isInsured()) {
			insuranceBlock.setVisibility(View.VISIBLE);
		} else {
			insuranceBlock.setVisibility(View.GONE);
		}

		//show route via
		TextView routeVias = (TextView) findViewById(R.id.tariff_route_vias);
		Spanned routeViasText = getRouteVias();
		routeVias.setText(routeViasText);
		// getRouteVias() returns null when there is no prefix or no via stations, and then the
		// whole via line is hidden.
		routeVias.setVisibility(routeViasText == null ? GONE : VISIBLE);

		RelativeLayout perfLayoutPrice = (RelativeLayout) findViewById(R.id.perfLayoutPrice);
		TsTextView priceTextView = (TsTextView) findViewById(R.id.price);

		// Without a price, the perforated price block is hidden. It can also be hidden further
		// down in cancellation mode.
		if (item.getPrice() == null) {
			perfLayoutPrice.setVisibility(View.GONE);
		} else {
			priceTextView.setText(getPrice());
		}

		TextView priceRefundTextView = (TextView) findViewById(R.id.price_refund);
		TextView refundInfo = (TextView) findViewById(R.id.refund_info);
		if (isForCancellation) {

			TariffsResponse.CancellationAmounts returned = item.getCancellationAmounts();

			// The refund block needs at least one of the two totals. If only the paid total
			// exists, getPriceRefund() gives empty text, but the refund view is still shown.
			if (returned != null && (returned.getReturnAmountTotal() != null || returned.getPayedAmountTotal() != null)) {

				// The original price is struck through and greyed, so the refund below it reads as
				// the amount returned.
				priceTextView.setStrikeThru(isForCancellation);
				priceTextView.setTextColor(getResources().getColor(R.color.oebb_grey_2));
				priceRefundTextView.setText(getPriceRefund(returned));
				priceRefundTextView.setVisibility(View.VISIBLE);
				refundInfo.setText(Html.fromHtml(Wording.getString("#ticket.tariffs.cancellationItem.returnAmount")));
				refundInfo.setVisibility(View.VISIBLE);
			} else {
				perfLayoutPrice.setVisibility(View.GONE);
			}

		}

		expandOrCollapseIcon = (ImageView) view.findViewById(R.id.expandOrCollapseIcon);
		subItemsView = (ViewGroup) view.findViewById(R.id.subitems);
		view.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExpandOrCollapseClicked();
			}
		});
		TextView stornoInfo = (TextView) findViewById(R.id.storno_info);
		stornoInfo.setVisibility(isForCancellation?View.VISIBLE:View.GONE);
	}

	/**
	 * Walks every child of the parent except this one and collapses it. Every sibling must be a
	 * FragmentPriceDetailsItem, or the cast throws ClassCastException.
	 */
	public final void collapseOtherItems() {
		for (int i = 0; i < ((ViewGroup) getParent()).getChildCount(); i++) {
			FragmentPriceDetailsItem item = (FragmentPriceDetailsItem) ((ViewGroup) getParent()).getChildAt(i);
			if (item != this) {
				item.collapse();
			}
		}
	}

	/**
	 * Siblings are collapsed only after this row expands, so tapping an open row just closes it
	 * and leaves the others untouched.
	 */
	public final void onExpandOrCollapseClicked() {
		if (!expanded) {
			expand();
			collapseOtherItems();
		} else {
			collapse();
		}
	}

	/**
	 * Drops the sub item views rather than hiding them, so the next expand() rebuilds them from
	 * the data.
	 */
	public final void collapse() {
		subItemsView.removeAllViews();
		expandOrCollapseIcon.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.ic_arrow_expand_down));
		expanded = false;
	}

	@SuppressWarnings("deprecation")
	private Spanned getFromTo() {

		// The entry point title is used only when both stations are missing. If just one is
		// missing, it becomes an empty string beside the arrow.
		if (item.getFrom() == null && item.getTo() == null && item.getEntrypointTitle() != null) {
			return Html.fromHtml(item.getEntrypointTitle().getValue());
		}

		String emptyText = "";
		String from = item.getFrom() == null ? emptyText : item.getFrom();
		String to = item.getTo() == null ? emptyText : item.getTo();

		// A MULTIPLE traffic type gets the two-way arrow between the stations, and every other or
		// missing type gets the right arrow.
		return DrawableHelper.addImageBetween(from, to, (item.getTrafficType() != null && item.getTrafficType() == ValidityInfo.TrafficType.MULTIPLE) ? R.drawable.route_arrow_two_ways : R.drawable.text_arrow_right);
	}

	private Spanned getPrice() {

		if (item == null || item.getPrice() == null)
			return new SpannableString("");

		return PriceTextUtil.getEuroText(item.getPrice());
	}

	/**
	 * Returns empty text when there is no return total, so a payed-only cancellation shows no
	 * refund amount.
	 */
	public final Spanned getPriceRefund(TariffsResponse.CancellationAmounts returnedAmount) {

		if (returnedAmount == null || returnedAmount.getReturnAmountTotal() == null)
			return new SpannableString("");

		return PriceTextUtil.getEuroText(returnedAmount.getReturnAmountTotal());
	}

	/**
	 * Appends without clearing subItemsView, so it relies on collapse() having emptied it. The
	 * click handler only calls it when not expanded.
	 */
	public void expand() {

		expanded = true;

		int i = 0;
		for (TariffsResponse.BaseTariffTicketInfo item : this.item.getTickets()) {

			FragmentPriceDetailsSubItem fragment;
			if (isForCancellation) {
				fragment = FragmentPriceDetailsSubItem.createInstanceForCancellationInfo(getContext(), item, personColorItems, isShownOnOverviewScreen);
			} else {
				// Only tariff mode passes the order part's installment payment down, and
				// cancellation sub items get none.
				fragment = FragmentPriceDetailsSubItem.createInstanceForTariffInfo(getContext(), item, personColorItems, isShownOnOverviewScreen, this.item.getInstallmentPayment());
			}

			subItemsView.addView(fragment);

			i++;

			// i counts the sub items added so far. With 3 tickets, the first gets a top separator
			// and the third loses its bottom one. With a single ticket, both happen to the same
			// sub item.
			if (i == 1) {
				//show top separator
				fragment.showSeparatorTop();
			}
			if (i == this.item.getTickets().size()) {
				//remove bottom separator
				fragment.hideSeparatorBottom();

			}
		}

		expandOrCollapseIcon.setImageDrawable(DeprecationUtil.getDrawable(R.drawable.ic_arrow_collapse_up));

	}

	public Spanned getRouteVias() {

		// Any missing part, or an empty via list, yields null, which the constructor uses to hide
		// the line.
		if (item.getRouteVia() == null || item.getRouteVia().getPrefix() == null || item.getRouteVia().getVias() == null || item.getRouteVia().getVias().isEmpty()) {
			return null;
		}

		return HtmlUtils.fromHtml(item.getRouteVia().getPrefix().getValue() + " " + RouteHelper.concatViaItems(item.getRouteVia().getVias()));
	}
}
