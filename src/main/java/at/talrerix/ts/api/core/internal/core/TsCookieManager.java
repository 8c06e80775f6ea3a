package at.talrerix.ts.api.core.internal.core;

import at.talrerix.ts.api.core.internal.Configuration;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * <p><hr/></p>
 * <p>Singleton</p> to make {@link CookieManager} persistent.
 *
 * Use {@link Configuration} to override the used cookie storage
 *
 * For now, this class only applies the default cookie handler.
 */
public final class TsCookieManager {
    /**
     * Created eagerly when the class loads, so init runs at that moment and reads Configuration;
     * the cookie store must be configured before this class is first touched.
     */
    public static final TsCookieManager INSTANCE = new TsCookieManager();

    public CookieManager cookieManager;

    public static TsCookieManager getInstance() {
        return INSTANCE;
    }

    public TsCookieManager() {
        init();
    }

    /**
     * Calling init again builds a new manager around the current store and replaces the
     * process-wide default CookieHandler.
     */
    public final void init() {
        // Create new cookieManager with the persistent cookieStore
        cookieManager = new CookieManager(Configuration.getDefaultCookieStore(), CookiePolicy.ACCEPT_ALL);
        // Installs the manager JVM-wide, so every HttpURLConnection-based request shares these
        // cookies.
        CookieHandler.setDefault(cookieManager);
    }

    public CookieManager getManager() {
        return cookieManager;
    }

}
