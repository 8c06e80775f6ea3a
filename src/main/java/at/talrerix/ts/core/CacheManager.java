/*
 * Process-wide LRU cache of CacheElement entries, such as drawables, fragment view caches and
 * animators, all under int keys; String ids are turned into keys with hashCode(). All members are
 * static and share mSystemCache and mCacheEnabled. Reads return null and stores are ignored while
 * the cache is disabled, and init() must have built mSystemCache before any get or store with the
 * cache enabled. The drawable loaders fall back to resources on a miss and store what they load.
 */
package at.talrerix.ts.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;

public final class CacheManager {
	public static final String TAG = "CacheManager";
	
	/**
	 * Checked by every get and store; set by init() from preferences and by setCacheEnabled.
	 */
	public static boolean mCacheEnabled;

	/**
	 * Null until init() runs with the cache enabled, and again after the cache is disabled.
	 */
	public static LruCache<Integer, CacheElement> mSystemCache;

	public static void init() {
		mCacheEnabled = SharedPreferenceUtility.isCacheEnabled();
		if(!mCacheEnabled)
		{
			L.warn(TAG, "Cache is disabled");
			return;
		}
		
		// get runtimeinstance
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		L.warn(TAG, "Max runtime memory: " + maxMemory + " KB");
		// sizeOf measures bitmap entries in KB, so this number bounds their memory use.
		int cacheSize = maxMemory / 5;
		L.warn(TAG, "Allocating  " + cacheSize + " KB for cache ...");

		mSystemCache = new LruCache<Integer, CacheElement>(cacheSize) {
			@Override
			public int sizeOf(Integer id, CacheElement entry) {
				Object data = entry.getData();
				Bitmap bitmap = null;
				if (data instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) data).getBitmap();
				} else if (data instanceof Bitmap) {
					bitmap = (Bitmap) data;
				}
				if (bitmap != null) {
					return Math.max(1, bitmap.getByteCount() / 1024);
				}
				return entry.getSize();
			}
		};

	}

	public static void flush(int level) {
		L.warn(TAG, "Calling flush on system request of memory trimming for level " + level);
	}

	/**
	 * Trys to get entry with id out of cache. Done transparently from caller.
	 * Updates the hit counter.
	 * 
	 * @param id is an int - good for performance
	 * @return entry if found in cache
	 */
	@SuppressWarnings("rawtypes")
	public static CacheElement getCache(int id) {
		if(!mCacheEnabled)
		{
			return null;
		}
		// LruCache.get also marks a found entry as most recently used; hits counts successful
		// lookups only.
		CacheElement cacheElemt = mSystemCache.get(id);
		if (cacheElemt != null) {
			cacheElemt.hits++;
		}

		return cacheElemt;
	}
	
	@SuppressWarnings("rawtypes")
	public static void storeInCache(int id, CacheElement element) {
		if(!mCacheEnabled)
		{
			return;
		}
		// The id is stored in the element so that flushCompositionCache and getStats can find its
		// key. put replaces any entry under the same id.
		element.id = id;
		mSystemCache.put(id, element);
	}

	/**
	 * Uses String.hashCode() to get id.
	 * 
	 * @param id identifier in form of a String
	 * @return entry if found in cache
	 */
	@SuppressWarnings("rawtypes")
	public static CacheElement getCache(String id) {
		if ((id != null) && !id.isEmpty()) {
			// Empty or null ids are rejected. Strings with equal hash codes, or a hash equal to an
			// int id used elsewhere, share one slot.
			return getCache(id.hashCode());
		} else {
			L.error(TAG, "Tried to get cache with id == null or empty");
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	public static Object getCacheData(String id) {
		CacheElement el = getCache(id);
		if (el != null)
			return el.getData();
		return null;
	}

	@SuppressWarnings("rawtypes")
	public static Object getCacheData(int id) {
		CacheElement el = getCache(id);
		if (el != null)
			return el.getData();
		return null;
	}

	@SuppressWarnings("rawtypes")
	public static Drawable loadDrawable(int resourceId) {
		CacheElement cacheEl = getCache(resourceId);
		if (mCacheEnabled && cacheEl != null)
			return (Drawable) cacheEl.getData();
		else {
			// Also taken while the cache is disabled, when the store below does nothing and every
			// call loads again.
			Drawable d = DeprecationUtil.getDrawable(resourceId);
			if (d instanceof BitmapDrawable) {
				L.info(TAG, "Bitmap size: " + ((BitmapDrawable) d).getBitmap().getByteCount());
			}

			storeInCache(resourceId, new CacheElement<Drawable>(d));
			return d;
		}
	}

	/**
	 * Load bitmap and scale down to sample size ...
	 * 
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return the drawable
	 */
	@SuppressWarnings("rawtypes")
	public static Drawable loadDrawable(int resId, int reqWidth, int reqHeight) {

		CacheElement cacheEl = getCache(resId);
		if (mCacheEnabled && cacheEl != null) {
			L.debug("", "Loading res " + resId + " from cache ...");
			return (Drawable) cacheEl.getData();
		} else {

			L.debug("", "Loading res " + resId + " from resources ...");

			// The key is only resId, so a later call with another requested size gets the drawable
			// decoded for the first size, and loadDrawable(int) shares the same key.
			Bitmap bitmap = SystemUtils.decodeSampledBitmapFromResource(resId, reqWidth, reqHeight);

			BitmapDrawable d = new BitmapDrawable(AppManager.getInstance().getContext().getResources(), bitmap);

			L.info(TAG, "Bitmap size: " + d.getBitmap().getWidth() + " x " + d.getBitmap().getHeight() + " = "
					+ d.getBitmap().getByteCount());

			storeInCache(resId, new CacheElement<Drawable>(d));
			return d;
		}
	}
	
	/**
	 * Enabling calls init(), which overwrites mCacheEnabled with the stored preference and builds
	 * a new empty cache. Disabling drops all entries at once.
	 */
	public static void setCacheEnabled(boolean enable)
	{
		if(enable && !mCacheEnabled)
		{
			L.warn(TAG, "Enabling cache ...");
			mCacheEnabled = true;
			CacheManager.init();
		}else if(!enable && mCacheEnabled)
		{
			L.warn(TAG, "Disabling cache ...");
			mCacheEnabled = false;
			CacheManager.mSystemCache = null;
		}
	}
	
	public static String getStats()
	{
		if(!mCacheEnabled)
		{
			return "Cache is disabled";
		}
		// Per line: e.g. id 255 prints as 000000ff, and a 40000-byte bitmap gives 40000/1024 =
		// 39.06, shown as "39 kB". Entries without a bitmap show "<unknown>".
		StringBuilder builder = new StringBuilder(mSystemCache.toString() + "\n");
		for (CacheElement element : mSystemCache.snapshot().values()) {
			String size = "<unknown>";
			if (element.cacheData instanceof Bitmap) {
				size = Utils.formatString("%.0f kB", (float) ((Bitmap) element.cacheData).getByteCount() / 1024);
			}
			if (element.cacheData instanceof BitmapDrawable) {
				size = Utils.formatString("%.0f kB", (float) ((BitmapDrawable) element.cacheData).getBitmap()
						.getByteCount() / 1024);
			}

			builder.append(Utils.formatString("id: %08x | Hits: %3d  Size: %s | %s\n", element.getId(),
					element.hits, size, element.cacheData.getClass().getSimpleName(), element.cacheData.toString()));
		}
		
		return builder.toString();
	}
	
	public static void remove(int id)
	{
		// Does nothing while no cache exists.
		if(mSystemCache!=null)
			mSystemCache.remove(id);
	}
	
	public static void flushCompositionCache()
	{
		if(mSystemCache==null)
			return;
		// snapshot() returns a copy, so removing from the live cache inside the loop does not
		// disturb the iteration. Each entry is removed by the id that storeInCache put into it.
		for (CacheElement element : mSystemCache.snapshot().values()) {
			if(element.compositionCache)
				mSystemCache.remove(element.getId());
		}
	}

}
