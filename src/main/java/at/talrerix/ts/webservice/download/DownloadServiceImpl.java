/*
 * Loads remote images through one lazily built, static Picasso instance and hands each load back
 * as an RxJava Observable of Drawable. The three load methods put the selected stage's base URL in
 * front of the path and pass the result to downloadImage. downloadImage creates one Picasso Target
 * per subscription and keeps it in sTargets until a callback fires, then wraps the loaded Bitmap
 * in a BitmapDrawable. getPicasso builds the instance with an OkHttp downloader that carries the
 * stage's basic-auth credentials. shutdownPicasso cancels tagged requests and clears the field, so
 * the next getPicasso call builds a fresh instance.
 */
package at.talrerix.ts.webservice.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.api.core.internal.webservice.retrofit.TsApiHttpClientBuilder;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.exception.ImageLoadException;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.picasso.DarkenTransformator;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Use this class to download images
 */
public final class DownloadServiceImpl {

    public static final String TAG = DownloadServiceImpl.class.getSimpleName();
    public static final DownloadServiceImpl INSTANCE = new DownloadServiceImpl();
    /**
     * Strong references to targets that are still loading. Picasso keeps only a weak reference to
     * a Target, so a pending target held nowhere else could be collected before either callback
     * runs. Each entry is removed in its own success or failure callback.
     */
    public final Set<Target> sTargets = new HashSet<>();

    /**
     * Static, so every caller shares it. It is null until getPicasso first runs, and null again
     * after shutdownPicasso.
     */
    public static Picasso picasso;

    public static DownloadServiceImpl getInstance() {
        return INSTANCE;
    }

    public void shutdownPicasso() {
        if (picasso == null) {
            return;
        }

        // Cancels every request tagged with TAG before the instance is shut down. That is every
        // request that downloadImage starts.
        picasso.cancelTag(TAG);
        picasso.shutdown();
        picasso = null;
        L.debug(TAG, "shutdownPicasso", "done");
    }

    public Observable<Drawable> loadTravelActionIcon(String url) {
        return downloadImage(ApiCore.getSelectedStage().getUrl() + url, false);
    }

    public Observable<Drawable> loadImage(String url) {
        return downloadImage(ApiCore.getSelectedStage().getUrl() + url, false);
    }

    public Observable<Drawable> loadTransportVehiclesIcon(String fileName) {
        // For fileName "bus" this requests the base URL followed by
        // "/api/public/images/categories/bus.png", so callers pass the name without its extension.
        return downloadImage(ApiCore.getSelectedStage().getUrl() + "/api/public/images/categories" + "/" + fileName + ".png", false);
    }

    /**
     * Downloads the image for the given url
     * @param url the url of the image
     * @param darken   true to darken the image, false otherwise
     */
    public final Observable<Drawable> downloadImage(final String url, final boolean darken) {
        return Observable.create(new Observable.OnSubscribe<Drawable>() {

            @Override
            public void call(final Subscriber<? super Drawable> subscriber) {
                // A new Target is made for each subscription, so two subscribers to one returned
                // Observable start two separate loads.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        sTargets.remove(this);
                        // The Bitmap is wrapped with the application context's resources, so it is
                        // scaled with the app's display metrics.
                        subscriber.onNext(new BitmapDrawable(AppManager.getInstance().getContext().getResources(), bitmap));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        sTargets.remove(this);
                        subscriber.onError(new ImageLoadException(String.format(Locale.ENGLISH, "image load failed. url: %s", url)));
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                sTargets.add(target);
                // Runs on the main thread because of the subscribeOn below, and Picasso requires
                // into() to be called there.
                RequestCreator creator = getPicasso().load(url);
                if (darken) {
                    creator.transform(new DarkenTransformator());
                }
                // The shared tag is what lets shutdownPicasso cancel all outstanding loads at
                // once.
                creator.tag(TAG)
                        .into(target);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final Picasso getPicasso() {
        // The stage credentials are read only when the instance is built. A later change of stage
        // reaches image requests only after shutdownPicasso clears the instance.
        if (picasso == null) {
            ApiStage selectedStage = ApiCore.getSelectedStage();
            Context context = AppManager.getInstance().getContext();
            Picasso.Builder builder = new Picasso.Builder(context);
            TsApiHttpClientBuilder clientBuilder = new TsApiHttpClientBuilder();
            clientBuilder.setPass(selectedStage.getBasicauth());
            clientBuilder.setUser(selectedStage.getBasicauthUser());
            OkHttpClient okHttpClient = clientBuilder.getClient();
            builder.downloader(new OkHttpDownloader(okHttpClient));
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    L.error(TAG, "onImageLoadFailed", e);
                }
            });
            picasso = builder.build();
        }

        return picasso;
    }
}
