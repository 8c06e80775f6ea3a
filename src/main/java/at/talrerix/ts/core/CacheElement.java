package at.talrerix.ts.core;

/**
 * Generic cache element.
 *
 * @param <T> the generic type
 */
public class CacheElement<T> {

    /**
     * Data may be null; callers cannot tell a cached null from a missing entry.
     */
    public T getData() {
        return cacheData;
    }

    /** internal data. */
    public T cacheData;
    
    /**
     * Entries marked true are dropped by CacheManager.flushCompositionCache().
     */
    public boolean compositionCache;

    /** id. */
    public int id;

    /** count of cache hits. */
    public int hits;

    /**
     * Creates new Cache entry.
     * 
     * @param data the data to cache
     */
    public CacheElement(T data) {
        super();
        this.storeCacheData(data);
        this.hits = 0;

    }
    
    /**
     * Creates new Cache entry with composition flag - composition cache entries are removed by
     * CacheManager.flushCompositionCache().
     * 
     * @param data the data to cache
     */
    public CacheElement(T data, boolean compositionCache) {
        super();
        this.compositionCache = compositionCache;
        this.storeCacheData(data);
        this.hits = 0;

    }

    /**
     * Store cache internal.
     * 
     * @param cacheData Data.
     */
    public final void storeCacheData(T cacheData) {
        this.cacheData = cacheData;

    }

    public int getId() {
        return id;
    }

    /**
     * Size of an entry that holds no bitmap; CacheManager counts bitmap entries by their KB.
     */
    public int getSize() {
        return 1; // one entry
    }

}
