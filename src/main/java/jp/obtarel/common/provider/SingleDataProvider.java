package jp.obtarel.common.provider;

import java.util.ArrayList;

import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.util.FileStorage;

/**
 * Holds one value instead of a list; loading goes through fetchData, because hasMore is always
 * false.
 */
public abstract class SingleDataProvider<TDataHolder> extends BaseDataProvider {
    /**
     * The value this provider holds so far.
     *
     */
    private TDataHolder data;

    /**
     * List of subscribers registered with new data events.
     *
     */
    private ArrayList<SingleChangeListener> listeners;

    protected SingleDataProvider(String cacheFilename, boolean cacheable, boolean autoLoad) {
        super(cacheFilename, cacheable, autoLoad);
    }

    /**
     * Writes the cache if needed, drops the data of a cacheable
     * provider from memory and drops all listeners.
     */
    @Override
    public void persist()  {
        // The cache is written before data is cleared, because writeCache reads through getData
        // and would otherwise reload the old cache.
        super.persist();
        if (this.isCacheable()) {
            this.data = null;
        }
        this.listeners = null;
    }


    /**
     * Add subscriber to event.
     *
     * @param listener
     */
    public void addListener(SingleChangeListener listener) {
        // Duplicates by equals are ignored.
        if (!this.getListeners().contains(listener)) {
            this.getListeners().add(listener);
        }
    }

    /**
     * Remove an existing subscriber.
     *
     * @param listener
     */
    public void removeListener(SingleChangeListener listener) {
        this.getListeners().remove(listener);
    }

    /**
     * Set data for provider
     *
     * @param data
     */
    public void setData(TDataHolder data) {
        // Setting null makes the next getData reload from the cache or fall back to
        // createDefaultData.
        this.data = data;
        this.notifyListeners();
    }

    /**
     * Drop the data and notify the listeners; the next getData reloads it from the cache or
     * falls back to createDefaultData.
     */
    public void clear() {
        this.setData(null);
    }

    /**
     * Returns the data, reading it from the cache if needed and
     * falling back to createDefaultData().
     *
     */
    public TDataHolder getData() {
        // createDefaultData may run twice here: once as readCache's fallback and again if data is
        // still null.
        if (this.data == null && this.isAutoLoad()) {
            this.readCache();
        }
        if (this.data == null) {
            this.data = this.createDefaultData();
        }
        return this.data;
    }

    /**
     * Single-value providers have no more data to load.
     *
     * @inheritDoc
     */
    @Override
    public final boolean hasMore() {
        return false;
    }

    @Override
    protected final void fetchImpl(FetchCallback callback)  {
        // fetch() never reaches this, because hasMore is always false.
        AppLogger.debug("AbsApiObjectDataProvider is not capable of fetchMoreDataImpl");
    }

    /**
     * Request data to be loaded from server.
     *
     * @param callback operation completion callback
     */
    public final void fetchData(FetchCallback callback) {
        // Cancels any request held in apiHandler before loadData starts.
        this.cancelPending();
        this.loadData(callback);
    }

    protected abstract TDataHolder createDefaultData();

    /**
     * Load the data; implemented by subclasses.
     *
     * @param callback completion callback
     */
    protected abstract void loadData(FetchCallback callback);

    /**
     * Try to read cache file
     */
    @Override
    protected void readCache() {
        // With autoLoad set this runs from the base constructor, so createDefaultData must work
        // before this subclass is constructed.
        this.data = FileStorage.loadObject(this.buildCacheFilename(), this.createDefaultData());
    }

    /**
     * Save data to the cache file
     */
    @Override
    protected void writeCache() {
        Object data = this.getData();
        FileStorage.saveObject(data, this.buildCacheFilename());
    }


    /**
     * Returns the listener list, creating it if needed.
     *
     * @return ArrayList<SingleChangeListener>
     */
    private ArrayList<SingleChangeListener> getListeners()  {
        if (this.listeners == null) {
            this.listeners = new ArrayList<SingleChangeListener>();
        }
        return this.listeners;
    }


    /**
     * Notifies listeners that the data changed.
     */
    protected void notifyListeners() {
        // Listeners must not register or remove listeners during onProviderChanged; that throws
        // ConcurrentModificationException.
        for (SingleChangeListener subscriber: this.getListeners()) {
            subscriber.onProviderChanged(this.getId());
        }
    }

}
