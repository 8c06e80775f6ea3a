/*
 * Renders one ticket of an expanded order part. It shows a bold title, one
 * FragmentPriceDetailsSubSubItem per passenger, the stations with travel class, validity text,
 * cancellation text, an optional link, a price block and an optional installment plan. Everything
 * is filled once in the constructor, and each section whose data is missing is set to GONE. In
 * cancellation mode the price block shows the cancellation deduction instead of VAT, and no
 * installment plan is passed in. The parent row adds these views in order and then calls
 * showSeparatorTop() and hideSeparatorBottom() on the first and last one.
 */
package at.talrerix.ts.viewmodel.pricedetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.api.core.model.TariffsResponse;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.LinkifyExtra;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.List;

@SuppressLint("ViewConstructor")
public final class FragmentPriceDetailsSubItem extends LinearLayout {

	public final TariffsResponse.BaseTariffTicketInfo subItem;
	/**
	 * May be null. The stations and travel class are shown only when it and its travel class are
	 * present.
	 */
	public final TariffsResponse.BaseTariffTicketInfo.TariffNormalTicketInfo normalTicketInfo;

	public final boolean isForCancellation;
	public final boolean isShownOnOverviewScreen;

	public static FragmentPriceDetailsSubItem createInstanceForTariffInfo(Context context, TariffsResponse.BaseTariffTicketInfo item, List<PersonColorItem> personColorItems, boolean isShownOnOverviewScreen, TariffsResponse.InstallmentPayment installmentPayment) {

		return new FragmentPriceDetailsSubItem(context, item, personColorItems, false, isShownOnOverviewScreen, installmentPayment);

	}

	public static FragmentPriceDetailsSubItem createInstanceForCancellationInfo(Context context, TariffsResponse.BaseTariffTicketInfo item, List<PersonColorItem> personColorItems, boolean isShownOnOverviewScreen) {

		return new FragmentPriceDetailsSubItem(context, item, personColorItems, true, isShownOnOverviewScreen, null);

	}

	/**
	 * Passing null as installmentPayment skips the installment section entirely, which is what the
	 * cancellation factory does.
	 */
	public FragmentPriceDetailsSubItem(Context context, TariffsResponse.BaseTariffTicketInfo item, List<PersonColorItem> personColorItems, boolean isForCancellation, boolean isShownOnOverviewScreen, TariffsResponse.InstallmentPayment installmentPayment) {

		super(context);

		this.subItem = item;
		this.normalTicketInfo = item.getNormalTicketData();
		this.isForCancellation = isForCancellation;
		this.isShownOnOverviewScreen = isShownOnOverviewScreen;

		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_price_details_sub_item, this);

		((TextView) view.findViewById(R.id.textTitle)).setText(getTextTitle());

		ViewGroup passengerList = (ViewGroup) view.findViewById(R.id.passengers);
		for (TariffsResponse.BaseTariffTicketInfo.TariffPassenger passenger : item.getPassengers()) {
			passengerList.addView(new FragmentPriceDetailsSubSubItem(getContext(), passenger, personColorItems));
		}

		// getTextFromTo() and getTextTravelClassAndReservedSeats() dereference normalTicketInfo
		// and its travel class, so they run only under this check.
		boolean hasFromTo = this.normalTicketInfo != null && this.normalTicketInfo.getTravelClass() != null;
		TextView textFromTo = (TextView) view.findViewById(R.id.textFromTo);
		TextView travelClass = (TextView) view.findViewById(R.id.travelClass);
		if (hasFromTo) {
			textFromTo.setText(getTextFromTo());
			travelClass.setText(getTextTravelClassAndReservedSeats());
		} else {
			textFromTo.setVisibility(View.GONE);
			travelClass.setVisibility(View.GONE);
		}

		TextView textValidityInfo = ((TextView) view.findViewById(R.id.textValidityInfo));
		// getTextFromTo also reads the validity but runs only under hasFromTo; it shows no
		// stations when the validity is missing.
		boolean hasValidity = item.getValidity() != null;
		if (hasValidity) {
			textValidityInfo.setText(getTextValidityInfo());
		} else {
			textValidityInfo.setVisibility(View.GONE);
		}

		((TextView) view.findViewById(R.id.textCancellationInfo)).setText(getTextCancellationInfo());

		TextView textCancellationLink = (TextView) view.findViewById(R.id.textCancellationLink);
		if (item.getLink() != null) {
			textCancellationLink.setText(getLink(item.getLink()));
		} else {
			textCancellationLink.setVisibility(View.GONE);
		}

		RelativeLayout perfLayout = (RelativeLayout) findViewById(R.id.price_details_sub_item_perforated_layout);

		// The price block needs the price, and in cancellation mode also the cancellation.
		if (item.getPrice() != null && (!isForCancellation || item.getCancellation() != null)) {
			((TextView) view.findViewById(R.id.price)).setText(getPrice());
		} else {
			perfLayout.setVisibility(View.GONE);
		}

		if (installmentPayment != null) {
			showInstallmentPaymentTexts(installmentPayment);
		}
	}

	/**
	 * Drops a trailing ".0" so whole percentages read cleanly. For example, 20.0 gives "20" and
	 * 7.5 stays "7.5".
	 */
	public static String getTaxPercentAsString(double taxPercent) {
		String s = String.valueOf(taxPercent);
		if (s.endsWith(".0")) {
			return String.valueOf(Double.valueOf(taxPercent).intValue());
		} else {
			return s;
		}
	}

	public final void showInstallmentPaymentTexts(TariffsResponse.InstallmentPayment installmentPayment) {
		// A deposit of zero or less is treated as no deposit, and its view stays in its layout
		// default state.
		if (installmentPayment.getDeposit() != null && installmentPayment.getDeposit() > 0) {
			TextView textInstallmentPaymentDeposit = (TextView) findViewById(R.id.textInstallmentPaymentDeposit);
			// Shows the bold deposit label followed by the euro amount in parentheses, coloured
			// grey.
			textInstallmentPaymentDeposit.setText(Html.fromHtml("<b>" + Wording.getString("#page.tariffs.deposit.text") + "</b>" + Utils.createStringWithColor(" (" + PriceTextUtil.getEuroText(installmentPayment.getDeposit()) + ")", getResources().getColor(R.color.oebb_grey_2))));
			textInstallmentPaymentDeposit.setVisibility(View.VISIBLE);
		}
		if (!Utils.isNullOrEmpty(installmentPayment.getInstallments())) {
			TextView textInstallmentPaymentInstallmentsHeader = (TextView) findViewById(R.id.textInstallmentPaymentInstallmentsHeader);
			textInstallmentPaymentInstallmentsHeader.setText(Html.fromHtml("<b>" + Wording.getString("#page.tariffs.installmentplan.text") + "</b>"));
			textInstallmentPaymentInstallmentsHeader.setVisibility(View.VISIBLE);

			TextView textInstallmentPaymentInstallments = (TextView) findViewById(R.id.textInstallmentPaymentInstallments);
			StringBuilder installments = new StringBuilder();
			// count is numbered from 1 and post-incremented inside the wording call, so it is
			// already one ahead when the separator check runs. With 3 installments, blank lines
			// follow the first two, and the last gets no trailing break.
			int count = 1;
			for (TariffsResponse.InstallmentPayment.Installment installment : installmentPayment.getInstallments()) {
				installments.append(Wording.getString("#page.tariffs.installment.textWithoutPrice", count++, OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, installment.getDebitDate())));
				installments.append("<br>");
				// A missing installment amount is shown as 0 instead of being skipped.
				installments.append(Utils.createStringWithColor("(" + PriceTextUtil.getEuroText(installment.getInstallment() != null ? installment.getInstallment() : 0) + ")", getResources().getColor(R.color.oebb_grey_2)));
				if (count <= installmentPayment.getInstallments().size()) {
					installments.append("<br><br>");
				}
			}

			textInstallmentPaymentInstallments.setText(Html.fromHtml(installments.toString()));
			textInstallmentPaymentInstallments.setVisibility(View.VISIBLE);
		}
	}

	public Spanned getLink(TariffsResponse.BaseTariffTicketInfo.Link link) {

		// The url and text are inserted into the anchor as they are, so both must be present and
		// any HTML in them is kept.
		String html = "<a href=\"" + link.getUrl().getValue() + "\">" + link.getText().getValue() + "</a>";

		return LinkifyExtra.addLinksHtmlAware(html);
	}

	public final Spanned getTextTravelClassAndReservedSeats() {
		String travelClass = this.normalTicketInfo.getTravelClass().getValue();
		// The reserved seats go on a second line only when their value is non-empty. Otherwise
		// just the class is returned, as plain text.
		if (this.normalTicketInfo.getReservedSeats() != null && !TextUtils.isEmpty(this.normalTicketInfo.getReservedSeats().getValue())) {
			return HtmlUtils.fromHtml(travelClass + "<br>" + this.normalTicketInfo.getReservedSeats());
		} else {
			return new SpannedString(travelClass);
		}
	}

	public final Spanned getTextTitle() {

		// The main name is bold, and a note, if present, follows in parentheses. For example,
		// "<b>Day ticket</b> (Zone 1)".
		String result = "<b>" + subItem.getTicketName().getMain().toString() + "</b>";
		InternationalString note = subItem.getTicketName().getNote();
		if (note == null) {
			return HtmlUtils.fromHtml(result);
		}
		result += " (" + note.toString() + ")";
		return HtmlUtils.fromHtml(result);
	}

	public final Spanned getTextFromTo() {

		TariffsResponse.BaseTariffTicketInfo.TariffNormalTicketInfo.TariffPTADetails pta = this.normalTicketInfo.getPta();

		// The stations and the city warning all come from the validity. Without one, no arrow or
		// warning is produced even though this method still runs.
		String from = subItem.getValidity() != null ? subItem.getValidity().getStationFrom() : null;
		String to = subItem.getValidity() != null ? subItem.getValidity().getStationTo() : null;
		InternationalString ticketCityValidityWarning = subItem.getValidity() != null ? subItem.getValidity().getTicketCityValidityWarning() : null;
		String warning = ticketCityValidityWarning == null ? null : subItem.getValidity().getTicketCityValidityWarning().getValue();
		String warningBlock = warning == null ? "" : " (" + warning + ")";

		// The arrow image appears only when both stations are known, and otherwise this part is
		// empty.
		Spanned text1 = (from != null && to != null) ? DrawableHelper.addImageBetween(from, to, R.drawable.text_arrow_right) : new SpannedString("");

		if (pta == null) {
			return (Spanned) TextUtils.concat(text1, warningBlock);
		}

		Spanned summaryText = null;
		if (pta.getSummary() != null) {
			// The summary is read as "start > end". Text without a ">" gives a single part and no
			// summary line. Only the first two parts are used.
			String[] summaryParts = pta.getSummary().getValue().split(">");
			if (summaryParts.length > 1) {
				final String startName = summaryParts[0].trim();
				final String endName = summaryParts[1].trim();
				summaryText = DrawableHelper.addImageBetween("\n\n" + startName, endName, R.drawable.text_arrow_right);
			}
		}

		String zonesText = null;
		if (pta.getZones() != null) {
			String zone = pta.getZones().getValue();
			zonesText = "<br>" + zone;
		}

		String additionalPrinteNote = null;
		if (pta.getAdditionalPrintNote() != null && pta.getAdditionalPrintNote().getValue() != null) {
			additionalPrinteNote = "<br><br>" + pta.getAdditionalPrintNote().getValue();
		}

		// All pieces are joined in a fixed order: stations, summary, zones, warning and print
		// note. The joined text is turned into a string and parsed as HTML, so the embedded <br>
		// tags become line breaks.
		return HtmlUtils.fromHtml(TextUtils.concat(text1, summaryText != null ? ("<br>" + summaryText) : "", zonesText == null ? "" : zonesText, warningBlock, additionalPrinteNote != null ? additionalPrinteNote : "").toString());
	}

	/**
	 * Needs a non-null validity, which the constructor checks. With a time text, the result is
	 * time, two line breaks, then the note. Without one, the note follows a single leading break.
	 */
	public final Spanned getTextValidityInfo() {

		String validityText = subItem.getNote() != null ? subItem.getNote().toString() : "";

		String valditityTime = "";
		if (subItem.getValidity().getTimeText() != null) {
			valditityTime = subItem.getValidity().getTimeText().toString() + "<br>";
		}

		String text = valditityTime + "<br>" + validityText;
		return LinkifyExtra.addLinksHtmlAware(text);
	}

	public final Spanned getTextCancellationInfo() {

		if (subItem.getCancellation() == null) {
			return new SpannedString("");
		}

		// A missing "possible" flag counts as cancellable, so only an explicit false shows the
		// not-cancellable wording.
		boolean couldBeCanceled = subItem.getCancellation().getPossible() == null || subItem.getCancellation().getPossible();

		if (!couldBeCanceled) {
			return new SpannedString(Wording.getString("#order.itemTariff.cancellation.no"));
		}

		// On the overview screen the amount-bearing info is skipped. The plain info is parsed as
		// HTML, while the amount version is shown as literal text.
		InternationalString message = isShownOnOverviewScreen ? null : subItem.getCancellation().getInfoWithAmount();
		if (message == null) {
			message = subItem.getCancellation().getInfo();
			if (message != null) {
				return HtmlUtils.fromHtml(message.toString());
			} else {
				return new SpannedString("");
			}

		} else {
			return new SpannedString(message.toString());
		}
	}

	/**
	 * In cancellation mode this assumes a non-null cancellation. The constructor only calls it in
	 * that mode after checking one exists.
	 */
	public final Spanned getPrice() {

		boolean needTaxInfo = subItem != null && subItem.getPrice() != null;

		if (!needTaxInfo)
			return new SpannableString("");

		// String.format uses the default locale, so the decimal separator follows the device. For
		// example, 12.5 becomes "&euro; 12.50" or "&euro; 12,50".
		StringBuilder result = new StringBuilder(String.format("&euro; %.2f", subItem.getPrice()) + "<br>");

		if (!isForCancellation) {
			double taxPercent = subItem.getTaxPercent();
			// A negative tax percent suppresses the VAT line. Otherwise the formatted percent
			// fills the wording's first MessageFormat placeholder, and a footnote marker is added
			// when needTaxInfo() is true.
			if (taxPercent >= 0d) {
				result.append(MessageFormat.format(Wording.getString("#tariffs.price.vat") + (subItem.needTaxInfo() ? "<small><sup>1</sup></small>" : ""), getTaxPercentAsString(taxPercent)));
			}
		} else {
			result.append("- ");
			// A missing cancellation amount is shown as 0.00 after the minus sign.
			result.append(Utils.createStringWithColor(String.format("&euro; %.2f", subItem.getCancellation().getAmount() != null ? subItem.getCancellation().getAmount() : .0f), DeprecationUtil.getColor(R.color.font_standard)));
		}

		return HtmlUtils.fromHtml(result.toString());
	}

	public void showSeparatorTop() {
		findViewById(R.id.separatorTop).setVisibility(View.VISIBLE);
	}

	public void hideSeparatorBottom() {
		findViewById(R.id.separatorBottom).setVisibility(View.GONE);
	}
}
