package jp.obtarel.common.provider;

import jp.obtarel.common.api.ApiResponseHandler;
import jp.obtarel.common.util.FileStorage;

public abstract class BaseDataProvider<TDataHolder> extends DataProvider {
    /**
     * Persists the provider if it is not null.
     *
     * @param dataProvider provider to be persisted
     * @see BaseDataProvider#persist
     */
    public static void persistSafely(BaseDataProvider dataProvider) {
        // Null providers are ignored.
        if (dataProvider != null) {
            dataProvider.persist();
        }
    }


    /**
     * Get non-cacheable identifier for provider.
     * These identifiers count up from Integer.MIN_VALUE.
     *
     * @return next non-cacheable identifier
     */
    private static int nextNonCacheId() {
        // The counter is bumped before use, so the first id is Integer.MIN_VALUE + 1, then
        // MIN_VALUE + 2.
        BaseDataProvider.nonCacheIdCounter++;
        return Integer.MIN_VALUE + BaseDataProvider.nonCacheIdCounter;
    }

    /**
     * Get cacheable identifier for provider.
     * These identifiers count down from Integer.MAX_VALUE in order
     * to avoid overlapping with non-cacheable.
     *
     * @return next cacheable identifier
     */
    private static int nextCacheId() {
        // The first id is Integer.MAX_VALUE - 1, then MAX_VALUE - 2.
        BaseDataProvider.cacheIdCounter++;
        return Integer.MAX_VALUE - BaseDataProvider.cacheIdCounter;
    }

    /**
     * @param cacheFilename name for persistence
     */
    protected BaseDataProvider(String cacheFilename) {
        this(cacheFilename, false, false);
    }

    /**
     * @param cacheFilename name for persistence
     * @param cacheable true if the data may be released from memory on persist
     */
    protected BaseDataProvider(String cacheFilename, boolean cacheable) {
        this(cacheFilename, cacheable, false);
    }

    /**
     * @param cacheFilename  cache filename to load
     * @param cacheable true if the data may be released from memory on persist
     * @param autoLoad true if you want to load cache from disk
     */
    protected BaseDataProvider(String cacheFilename, boolean cacheable, boolean autoLoad) {
        this.cacheFilename = cacheFilename;
        this.cacheable = cacheable;
        this.autoLoad = autoLoad;
        // Only cacheable picks the range: cacheable ids count down from the top, the rest count up
        // from the bottom.
        this.id = this.cacheable ? BaseDataProvider.nextCacheId() : BaseDataProvider.nextNonCacheId();
        if (this.isAutoLoad()) {
            // readCache runs before subclass constructors and field initializers, so overrides of
            // readCache and buildCacheFilename must not rely on subclass state.
            this.readCache();
        }
    }

    /**
     * Assign a cache file name.
     *
     * @param file file name that needed to be set
     */
    protected void setCacheFilename(String file) {
        this.cacheFilename = file;
    }

    /**
     * Returns the cache file name.
     *
     * @return string Name of the local cache file
     */
    public String getCacheFilename() {
        return this.cacheFilename;
    }

    /**
     * Writes provider content to the cache if the provider is auto-loaded.
     */

    public void persist() {
        // Only autoLoad decides the write; cacheable alone writes nothing, even where subclasses
        // then drop their data.
        if (this.isAutoLoad()) {
            this.writeCache();
        }
    }

    /**
     * Flag indicating that provider data may be released from memory on persist.
     */
    private final boolean cacheable;

    /**
     * @return true if provider is cacheable
     */
    public boolean isCacheable() {
        return this.cacheable;
    }

    /**
     * Should provider read it's cached data from disk
     */
    private final boolean autoLoad;

    /**
     * @return true if provider is autoloaded
     */
    public boolean isAutoLoad() {
        return this.autoLoad;
    }

    /**
     * Unique id of list provider.
     */
    private final int id;
    private static int nonCacheIdCounter = 0;
    private static int cacheIdCounter = 0;

    /**
     * Get unique provider identifier
     *
     * @return int unique identifier of data provider
     */
    public final int getId() {
        return this.id;
    }

    /**
     * Writes the cache in the background if the provider is auto-loaded.
     */

    public void writeCacheAsync() {
        if (this.isAutoLoad()) {
            // A new task is created per call, and the write runs off the calling thread.
            CacheWriteTask writeTask = new CacheWriteTask(this);
            writeTask.execute();
        }
    }

    /**
     * Erase cached data
     *
     */
    public void deleteCache() {
        if (this.isAutoLoad()) {
            // Providers without autoLoad never delete a file.
            FileStorage.deleteInternalFile(this.buildCacheFilename());
        }
    }

    /**
     * Cancel the current request, if any.
     *
     */
    protected void cancelPending() {
        if (this.apiHandler != null) {
            // The apiHandler reference is kept here; the handler clears its own request.
            this.apiHandler.cancel();
        }
    }

    /**
     * Reference to current request handler
     *
     */
    protected ApiResponseHandler apiHandler;

    /**
     * Storage name for persistance of provider
     */
    private String cacheFilename;

    /**
     * Load provider data from disk cache
     *
     */
    protected abstract void readCache();

    /**
     * Write provider data to disk cache
     *
     */
    protected abstract void writeCache();

    /**
     * Generate cache filename based on provider params
     *
     * @return string file name for caching provider content
     */
    protected String buildCacheFilename() {
        // Every autoLoad provider must override this, or its constructor throws from readCache.
        throw new RuntimeException("You should implement getCacheFilename if needed");
    }


}
