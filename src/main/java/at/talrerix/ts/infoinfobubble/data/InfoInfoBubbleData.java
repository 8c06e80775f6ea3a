/*
 * Builds the display data for an inline info bubble from one GeneralInfo entry. Builder copies the
 * entry's title, message, optional link and optional dismiss action onto an
 * InlineInfoBubbleData.Builder with fixed white styling, then wraps it. Its id, derived by
 * createUniqueId, also prefixes the dismiss tracking event. Two instances are equal when their ids
 * match or both are null.
 */
package at.talrerix.ts.infoinfobubble.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.domain.GeneralInfoResponse;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.extensions.StringExtensionKt;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;

import java.util.Locale;

public class InfoInfoBubbleData extends InlineInfoBubbleData {

	public static class Builder {

		public final Context mActivity;

		public GeneralInfoResponse.GeneralInfo mGeneralInfo;

		public OnDismissListener mDismissListener;
		public InlineInfoBubbleData.ArrowPosition mArrowPosition;
		/**
		 * The default of -1 is passed unchanged to arrowXPositionDp unless a caller sets this
		 * public field before build.
		 */
		public int mArrowXPositionDp = -1;
		public boolean mSwipeable;
		public Integer mBackgroundColor;

		public Builder(final @NonNull Activity activity, final @NonNull GeneralInfoResponse.GeneralInfo generalInfo) {

			mActivity = activity;
			mGeneralInfo = generalInfo;
		}

		public Builder onDismiss(final @Nullable OnDismissListener dismissListener) {
			mDismissListener = dismissListener;
			return this;
		}

		/**
		 * Callers may set the public fields directly before calling build; an unset arrow position
		 * is stored back as TOP, so later builds reuse it.
		 */
		public InfoInfoBubbleData build() {
			if (mArrowPosition == null) {
				mArrowPosition = InlineInfoBubbleData.ArrowPosition.TOP;
			}

			// For an info id of "42" this yields "IIB42", which is both the bubble's id and the
			// tracking event prefix.
			final String uniqueId = InfoInfoBubbleData.createUniqueId(mGeneralInfo.getId());

			final InlineInfoBubbleData.Builder builder = new InlineInfoBubbleData.Builder(mActivity);
			builder.setUniqueId(uniqueId);
			builder.color(R.color.white);
			builder.messageTextColor(R.color.white);
			builder.icon(R.drawable.ic_info, R.color.white);
			// A missing message or message value gives an empty string rather than null; the title
			// below follows the same rule.
			builder.messageText(mGeneralInfo.getInfoMessage() != null && mGeneralInfo.getInfoMessage().getValue() != null ? mGeneralInfo.getInfoMessage().getValue() : "");
			builder.messageContainsHTML(true);
			builder.titleText(mGeneralInfo.getInfoTitle() != null && mGeneralInfo.getInfoTitle().getValue() != null ? mGeneralInfo.getInfoTitle().getValue() : "");
			builder.setBubbleBackgroundColor(R.color.background_infoinfobubble);
			builder.swipeable(mSwipeable);
			builder.arrowPosition(mArrowPosition);
			builder.arrowXPositionDp(mArrowXPositionDp);


			// The link button is added only when the label text and the URI are both non-empty;
			// otherwise button one is left unset.
			if (mGeneralInfo.getInfoLink() != null && mGeneralInfo.getInfoLink().getLabel() != null && !TextUtils.isEmpty(mGeneralInfo.getInfoLink().getLabel().getValue()) && !TextUtils.isEmpty(mGeneralInfo.getInfoLink().getUri())) {
				// Setting first button only if given
				builder.setButtonOneText(mGeneralInfo.getInfoLink().getLabel().getValue());

				// The URI string goes through addWebUrlSchemeIfNotPresent and is parsed once at
				// build time, so each click reuses the same Uri.
				final Uri uri = Uri.parse(StringExtensionKt.addWebUrlSchemeIfNotPresent(mGeneralInfo.getInfoLink().getUri()));
				builder.setButtonOneClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mActivity.startActivity(intent);
					}
				});
			}

			// Setting second button only if markAsViewed is possible
			if (mGeneralInfo.isMarkAsViewedPossible()) {
				builder.setButtonTwoText("#infoInfobubble.button.dismiss");
				builder.setButtonTwoClick(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// With id "IIB42" the event is "IIB42_dismiss"; it fires even when no
						// dismiss listener is set.
						EventTracking.fireEvent(uniqueId + "_dismiss");

						if (mDismissListener != null) {
							mDismissListener.onDismissInfoInfoBubble();
						}
					}
				});
			}

			// The background color is only overridden when set; otherwise the inline builder keeps
			// its own.
			if (mBackgroundColor != null) {
				builder.setBackgroundColor(mBackgroundColor);
			}

			return new InfoInfoBubbleData(builder);
		}
	}

	public interface OnDismissListener {

		void onDismissInfoInfoBubble();
	}

	public InfoInfoBubbleData(final InlineInfoBubbleData.Builder builder) {
		super(builder);
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof InfoInfoBubbleData) {
			final InfoInfoBubbleData d = (InfoInfoBubbleData) obj;

			// Ids are compared with equals; two bubbles with null ids count as equal.
			return d.getId() != null && d.getId().equals(getId()) || d.getId() == null && getId() == null;
		}

		return false;
	}

	public static String createUniqueId(@NonNull final String id) {
		// Locale.ENGLISH fixes the formatting locale, so the prefix and id are joined the same way
		// on every device.
		return String.format(Locale.ENGLISH, "IIB%s", id);
	}
}
