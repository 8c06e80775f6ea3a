package at.talrerix.ts.utils.picasso;

import android.content.Context;

import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.api.core.internal.webservice.retrofit.TsApiHttpClientBuilder;
import at.talrerix.ts.core.AppManager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

/**
 * Helper class for loading remote images
 */
public final class PicassoHelper {

    /**
     * Built lazily once; later stage changes are not picked up because the instance is never
     * rebuilt.
     */
    public static Picasso sRemotePicasso;

    /**
     * Get or create a picasso object that loads remote images.
     * If basic auth is enabled for the selected stage, its credentials are used.
     * @return The remote image loader
     */
    public static final Picasso getRemotePicasso() {
        // Not synchronized, so concurrent first calls may each build a Picasso instance.
        if (sRemotePicasso == null) {
            ApiStage stage = ApiCore.getSelectedStage();
            Context ctx = AppManager.getInstance().getContext();
            Picasso.Builder builder = new Picasso.Builder(ctx);

            // Without basic auth Picasso keeps its default downloader; with it, requests go
            // through the app's OkHttp client carrying the stage credentials.
            if (stage.isBasicAuthEnabled()) {
                TsApiHttpClientBuilder httpClientBuilder = new TsApiHttpClientBuilder();
                httpClientBuilder.setPass(stage.getBasicauth());
                httpClientBuilder.setUser(stage.getBasicauthUser());
                OkHttpClient okHttpClient = httpClientBuilder.getClient();
                OkHttpDownloader downloader = new OkHttpDownloader(okHttpClient);
                builder.downloader(downloader);
            }
            sRemotePicasso = builder.build();
            sRemotePicasso.setIndicatorsEnabled(false);
            sRemotePicasso.setLoggingEnabled(false);
        }
        return sRemotePicasso;
    }

}
