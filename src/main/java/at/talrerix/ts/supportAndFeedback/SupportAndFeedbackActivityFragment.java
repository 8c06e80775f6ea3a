/*
 * Builds the support screen: it inflates the layout, shows the session's support id in bold and
 * the app's version name and code, and wires two taps to other apps. Taps on the service number
 * button open the dialer with a number read from the wording table. Taps on the rate container
 * open this package's store listing. Both actions go through the hosting activity, so they only
 * work while the fragment is attached.
 */
package at.talrerix.ts.supportAndFeedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.views.widget.TextView;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.wording.Wording;

public class SupportAndFeedbackActivityFragment extends Fragment {

    public static SupportAndFeedbackActivityFragment newInstance() {
        return new SupportAndFeedbackActivityFragment();
    }

    public SupportAndFeedbackActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_and_feedback, container, false);

        // A null session or a null id yields an empty string, so the bold tags wrap nothing and
        // the line shows only the wording title.
        final String supportId = ApiSessionStorageManager.getApiSession() != null && ApiSessionStorageManager.getApiSession().getSupportId() != null ? ApiSessionStorageManager.getApiSession().getSupportId() : "";
        ((at.talrerix.ts.views.widget.TextView) view.findViewById(R.id.support_id)).setText(Html.fromHtml(String.format("%s %s %s %s", Wording.getString("#supportAndFeedback.support.supportId.title"), "<b>", supportId, "</b>")));

        TextView appVersion = (at.talrerix.ts.views.widget.TextView) view.findViewById(R.id.app_version);
        String version;
        String versionCode;
        // Both values come from package info for the app's own package. If that lookup throws
        // NameNotFoundException, both fall back to "---" so the text line is still filled.
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionCode = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            version = "---";
            versionCode = "---";
        }
        appVersion.setText(String.format("AppVersion: %s   VersionCode: %s", version, versionCode));

        ((at.talrerix.ts.views.widget.TextView) view.findViewById(R.id.service_number_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber(Wording.getString("#supportAndFeedback.support.serviceNumber"));
            }
        });

        ((RelativeLayout) view.findViewById(R.id.rate_app_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });

        return view;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. The
     * resolveActivity check means a device with no dialer app ignores the tap instead of throwing
     * ActivityNotFoundException.
     */
    public final void callNumber(String numberToCall) {
        Uri number = Uri.parse("tel:" + numberToCall);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        if (callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(callIntent);
        }
    }

    public final void openPlayStore() {
        final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
        // The market: scheme needs an installed store app. If nothing handles it, the catch opens
        // the same listing as a web URL.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
