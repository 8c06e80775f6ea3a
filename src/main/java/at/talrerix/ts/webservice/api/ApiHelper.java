/*
 * Static helpers that start background work and either discard or store the results without
 * returning them: sending a device fingerprint, pruning infocards against the current device
 * tickets, and downloading Aztec code images for discount cards. Network calls go through
 * FacadeRestClientProvider facades as Rx observables, with errors routed to RxUtils handlers.
 */
package at.talrerix.ts.webservice.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.FingerprintParameter;
import at.talrerix.ts.api.core.model.discountCard.DiscountCardResponse;
import at.talrerix.ts.api.core.model.discountCard.Orientation;
import at.talrerix.ts.core.App;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class ApiHelper {
	
	public static final String TAG = "ApiHelper";

	/**
	 * Gathers device identity, MAC address, OS version, device type and screen size in pixels,
	 * then posts them as a FingerprintParameter.
	 */
	public static void sendFingerprintData() {
		Context ctx = App.getContext();

		final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		final Point pt = new Point();
		display.getSize(pt);

		// Prefers the telephony device id, read only when READ_PHONE_STATE is granted; a null or
		// empty result falls back to Settings.Secure.ANDROID_ID.
		String deviceId = null;
		if (tm != null) {
			boolean hasPhonePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
			if (hasPhonePermission) {
				deviceId = tm.getDeviceId();
			}
		}

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}

		String macAddress = null;
		// Uses the application context to obtain WifiManager; the MAC address stays null if the
		// service is unavailable.
		WifiManager m_wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (m_wm != null) {
			macAddress = m_wm.getConnectionInfo().getMacAddress();
		}

		// osVersion joins the Android release and the os.version system property with a semicolon,
		// e.g. release 10 and property 4.14 give "10;4.14".
		FingerprintParameter fp = new FingerprintParameter.Builder()
				.appId(deviceId)
				.macAddress(macAddress)
				.os("Android")
				.osVersion(Build.VERSION.RELEASE + ";" + System.getProperty("os.version"))
				.platform(SystemUtils.getDeviceType())
				.video(pt.x, pt.y)
				.build();

		L.debug(TAG, "sendFingerprintData", fp.toString());

		// Runs the request on the io scheduler and delivers on the main thread; the response is
		// ignored and errors go to withoutNoInternetErrorHandler.
		FacadeRestClientProvider.getInstance().getDomainFacade().sendFingerprint(fp)
		        .subscribeOn(Schedulers.io())
		        .observeOn(AndroidSchedulers.mainThread())
		        .subscribe(new Action1<Response>() {
			        @Override
			        public void call(Response arg0) {
				        // Antwort wird nicht ausgewertet
			        }
		        }, RxUtils.withoutNoInternetErrorHandler);
	}
	
	/**
	 * Copies the device ticket ids into an immutable list, derives ids from them, and passes those
	 * as an immutable set, which drops duplicates, to the infocard removal.
	 */
	public static void removeInfocards() {
		InfocardDatabaseManager.removeAllExceptOfSpecifiedTicketInfocards(
				ImmutableSet.copyOf(DeviceTicketDbManager.getIds(ImmutableList.copyOf(DeviceTicketDbManager.getDeviceTicketsIds()))));
	}
	
	/**
	 * Fetches the Aztec string for one card id and stores it on the main thread; no subscribeOn is
	 * applied here, and errors are dropped by silentErrorHandler.
	 */
	public static void doDiscountCardAztecCalls(final Integer id) {
	    FacadeRestClientProvider.getInstance().getUserDataFacade().getAztecCodeForCard(id)
	            .observeOn(AndroidSchedulers.mainThread())
	            .subscribe(new Action1<String>() {
		            @Override
		            public void call(String aztecCodeString) {
			            L.debug(TAG, "doDiscountCardAztecCalls", "downloaded aztec code for card id: %s", id);    
			            DiscountCardManager.setAztecImage(id, aztecCodeString);
			            L.debug(TAG, "doDiscountCardAztecCalls", "done");    
		            }
	            }, RxUtils.silentErrorHandler);
	}	
	
    /**
     * Requests the card for the display width in pixels and vertical orientation; with no
     * observeOn, setAztecImage runs on whichever thread emits.
     */
    public static void doTsNativeDiscountCardAztecCalls(final DiscountCard discountCard) {
	    FacadeRestClientProvider.getInstance().getUserDataFacade().getDiscountCard(discountCard.getOrderPartId(), SystemUtils.getDisplayMetrix().widthPixels, Orientation.VERTICAL)
	            .subscribe(new Action1<DiscountCardResponse>() {
		            @Override
		            public void call(DiscountCardResponse discountCardResponse) {
			            DiscountCardManager.setAztecImage(discountCard, discountCardResponse.getDiscountCard());
		            }
	            }, RxUtils.silentErrorHandler);
    }    
}
