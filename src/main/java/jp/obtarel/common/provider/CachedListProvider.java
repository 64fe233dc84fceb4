package jp.obtarel.common.provider;

import java.util.ArrayList;

import jp.obtarel.common.util.AppLogger;
import jp.obtarel.common.util.FileStorage;

import org.json.JSONObject;

/**
 * Provider of list-type data that can be cached to local storage.
 *
 */
public abstract class CachedListProvider<TDataHolder> extends BaseDataProvider<TDataHolder> {

    /**
     * With autoLoad set, items are read in the super constructor before this class's fields
     * initialize; items has no initializer, so that list survives.
     */
    protected CachedListProvider(String cacheFilename) {
        super(cacheFilename);
    }

    protected CachedListProvider(String cacheFilename, boolean cacheable) {
        super(cacheFilename, cacheable);
    }

    protected CachedListProvider(String cacheFilename, boolean cacheable, boolean autoLoad) {
        super(cacheFilename, cacheable, autoLoad);
    }


    /**
     * Writes the cache if needed, drops the items of a cacheable
     * provider from memory and drops all listeners.
     */

    @Override
    public void persist() {
        // The cache is written before items are cleared, because writeCache goes through getItems
        // and would otherwise re-read the old cache file.
        super.persist();
        if (isCacheable()) {
            items = null;
        }
        // Listeners registered before persist are lost; getListeners creates a fresh empty list on
        // next use.
        listeners = null;
    }

    /**
     * Get the number of items.
     *
     * @return int number of items
     */

    public int getCount() {
        // Never null, since getItems creates an empty list, possibly after reading the cache.
        return this.getItems().size();
    }

    /**
     * Adds provider listener.
     * Listener will be notified whenever the list will update, so it has a chance
     * to keep its state in sync with modified data.
     *
     * @param listener Callback choice to handle list updates
     */
    public void addListener(ListChangeListener listener) {
        // Duplicates by equals are ignored, so a listener is notified once per change.
        if (!getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    /**
     * Remove previously registered list listener.
     * Listener will not be notified about changes if removed.
     *
     * @param listener Callback choice to remove from notified listener list
     */
    public void removeListener(ListChangeListener listener) {
        getListeners().remove(listener);
    }

    /**
     * Set the list content from a list, write the cache in the background
     * and notify the listeners.
     *
     * @param newItems list to be used as new content of provider
     */
    public void setItems(ArrayList<TDataHolder>  newItems) {
        this.items = newItems;
        // writeCacheAsync writes the cache in the background, and only for autoLoad providers; listeners
        // are notified before that write finishes.
        this.writeCacheAsync();
        this.notifyListeners();
    }

    /**
     * Prepend the list with new data.
     *
     * @param data Object data to be added to the top of list
     */
    public void prepend(TDataHolder data) {
        this.insert(0, data);
    }

    /**
     * Append the list with new data.
     *
     * @param data data to be added to the end of list
     */
    public void append(TDataHolder data) {
        // getItems reloads items dropped by persist, as insert does.
        this.insert(this.getItems().size(), data);
    }

    /**
     * Insert new data record to the list.
     *
     * @param pos Integer offset of created entity in provider list
     * @param data Data to be added to the items list at the specified position
     */
    public void insert(int pos, TDataHolder data) {
        try {
            // Valid pos is 0 to size inclusive. An out-of-range pos, or an exception thrown by a
            // listener after the add, is only logged.
            this.getItems().add(pos, data);
            this.notifyListeners();
        }catch(Exception e) {
            AppLogger.errorFormat("could not add data for provider#%d to position %d", this.getId(), pos);
        }
    }

    /**
     * Replace the object at the specified position.
     *
     * @param pos Position in provider list to be replaced with a new object
     * @param data the data to be placed in the specified position
     */
    public void update(int pos, TDataHolder data) {
        try {
            // Valid pos is 0 to size-1; an out-of-range pos leaves the list unchanged and notifies
            // no one.
            this.getItems().set(pos, data);
            this.notifyListeners();
        }catch(Exception e) {
            AppLogger.errorFormat("could not update data for provider#%d at position %d", this.getId(), pos);
        }
    }

    /**
     * Delete record from provider content
     *
     * @param pos Index of object to be removed from the provider list
     */
    public void removeAt(int pos) {
        try {
            // Removes by index, since pos is an int; an out-of-range pos is only logged.
            this.getItems().remove(pos);
            this.notifyListeners();
        }catch(Exception e) {
            AppLogger.errorFormat("could not remove data for provider#%d at position %d", this.getId(), pos);
        }
    }

    /**
     * Empty the list and notify the listeners. The cache file is left alone.
     */
    public void clear() {
        this.items = new ArrayList<TDataHolder> ();
        this.notifyListeners();
    }

    /**
     * Get the items, loading them from the cache if needed.
     *
     * @return ArrayList<TDataHolder> currently loaded items
     */
    public  ArrayList<TDataHolder>  getItems() {
        return this.getItemsOrReset(true);
    }

    /**
     * Get array of items or reset it.
     *
     * Function returns new array if useCache is false.
     * If isAutoLoad is true and no items are loaded, function reads items from disk.
     *
     * @param useCache useCache True to use the cache
     * @return ArrayList<TDataHolder> currently loaded items or a new array
     */
    public ArrayList<TDataHolder>  getItemsOrReset(boolean useCache) {
        // Resetting discards the current items without notifying listeners or touching the cache.
        if (!useCache) {
            this.items = new ArrayList<TDataHolder> ();
        } else {
            if (this.items == null && this.isAutoLoad()) {
                // readCache may still leave items null, so the next check guarantees a list.
                this.readCache();
            }
            if (this.items == null) {
                this.items = new ArrayList<TDataHolder> ();
            }
        }

        return this.items;
    }

    /**
     * Initiate list fetch from the first page.
     *
     * @param callback Callback function executed when fetch result is delivered
     */
    public void fetchData(FetchCallback callback) {
        // Cancels any request held in apiHandler first; forceMore is false here and true for later
        // pages.
        this.cancelPending();
        JSONObject params = getFirstPageParams();
        this.requestPage(params, callback, false);
    }

    /**
     * Request the next page.
     *
     * @param callback Callback function executed when fetch result is delivered
     */
    @Override
    protected void fetchImpl(FetchCallback callback) {
        this.cancelPending();
        this.requestPage(getNextPageParams(), callback, true);
    }

    protected abstract JSONObject getFirstPageParams();
    protected abstract JSONObject getNextPageParams();
    protected abstract void requestPage(JSONObject params, FetchCallback callback, boolean forceMore);

    // don't cache a single piece of data, cache an array of data

    @Override
    protected void readCache() {
        // An empty list is passed as the fallback value for FileStorage.loadObject.
        this.items = FileStorage.loadObject(this.buildCacheFilename(), new ArrayList<TDataHolder> ());
    }

    @Override
    protected void writeCache() {
        // If items was cleared, getItems reads the cache first, so the same contents are written
        // back.
        ArrayList<TDataHolder>  items = this.getItems();
        FileStorage.saveObject(items, this.buildCacheFilename());
    }



    // The items loaded so far.
    protected ArrayList<TDataHolder>  items;

    // List of subscribers registered with new data events.
    protected ArrayList<ListChangeListener> listeners;

    // Get array of subscribers or create it if it is missing
    private ArrayList<ListChangeListener> getListeners() {
        if (this.listeners == null) {
            this.listeners = new ArrayList<ListChangeListener> ();
        }
        return listeners;
    }

    /**
     * Notifies listeners that the list changed.
     */
    protected void notifyListeners() {
        // Listeners must not add or remove listeners inside onProviderChanged; changing an
        // ArrayList while iterating it throws ConcurrentModificationException.
        for (ListChangeListener item : this.getListeners()) {
            item.onProviderChanged(this.getId());
        }
    }


}
