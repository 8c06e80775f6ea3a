/*
 * Supplies per-request values to the API library: the version code, a user-agent string, session
 * and support ids from the stored ApiSession, and an access token. The token's source is switched
 * by the OPEN_ID_CALLS_ENABLED feature toggle.
 */
package at.talrerix.ts.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import at.talrerix.ts.api.core.RequestParameterProvider;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.UserTokenStorageHelper;

public final class ApiLibraryRequestParameterProvider implements RequestParameterProvider {

    public final Context context;

    public ApiLibraryRequestParameterProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns the app's integer versionCode as a decimal string. Failing to look up its own
     * package is turned into an unchecked RuntimeException.
     */
    @Override
    public String getVersion() {
        int versionCode;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("PackageManager failure, cannot get app version");
        }
        return String.valueOf(versionCode);
    }

    @Override
    public String getUserAgent() {
        String versionName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("PackageManager failure, cannot get package name");
        }
        // The result has the form prefix/1.4.0 (Linux; Android 13; device type Build/build id),
        // built from versionName, the OS release, SystemUtils.getDeviceType and Build.ID.
        String userAgent = "Ticketshop/" + versionName +
                " (Linux; Android " +
                Build.VERSION.RELEASE +
                "; " + SystemUtils.getDeviceType() +
                " Build/" +
                Build.ID + ")";
        return userAgent;
    }

    @Override
    public String getSessionId() {
        // This returns null when no ApiSession is stored.
        ApiSession apiSession = ApiSessionStorageManager.getApiSession();
        String sessionId = null;
        if (apiSession != null) {
            sessionId = apiSession.getSessionId();
        }
        return sessionId;
    }

    @Override
    public String getSupportId() {
        // As with the session id, the result is null without a stored session.
        ApiSession apiSession = ApiSessionStorageManager.getApiSession();
        String supportId = null;
        if (apiSession != null) {
            supportId = apiSession.getSupportId();
        }
        return supportId;
    }

    @Override
    public String getAccessToken() {
        String accessToken;
        // With OpenID off the token comes from ApiSessionStorageManager, which is where
        // SessionManager.saveAccessToken writes. With it on, the token comes from
        // UserTokenStorageHelper.
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED))
            accessToken = ApiSessionStorageManager.getAccessToken();
        else
            accessToken = UserTokenStorageHelper.Companion.getAccessToken();
        return accessToken;
    }
}
