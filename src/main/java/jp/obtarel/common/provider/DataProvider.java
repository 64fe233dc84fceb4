package jp.obtarel.common.provider;

import jp.obtarel.common.util.AppLogger;

/**
 * Abstract data provider declares publicly available features.
 * Concrete providers implement fetching routine.
 *
 */
public abstract class DataProvider {
    /**
     * Report success to the callback; if it throws, report failure.
     *
     * @param callback data to be notified
     */
    public static void notifySuccess(FetchCallback callback) {
        if (callback != null) {
            try {
                // If the callback throws on success, it is called again with false, so one
                // callback can see both outcomes.
                callback.onFetchComplete(true);
            } catch (Exception e) {
                AppLogger.error("FetchDataCallback raised exception", e);
                notifyFailure(callback);
            }
        }
    }

    /**
     * Report fail to providers callback
     *
     * @param callback callback to be notified
     */
    public static void notifyFailure(FetchCallback callback) {
        if (callback != null) {
            try {
                // Exceptions from a failure callback are swallowed and not logged.
                callback.onFetchComplete(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Execute implementation-specific fetch if there is more data to load,
     * otherwise report success.
     *
     * @param callback Callback function executed when fetch result is delivered
     */
    public final void fetch(FetchCallback callback) {
        // With nothing more to load, success is reported at once and fetchImpl is skipped; a null
        // callback is allowed.
        if (this.hasMore()) {
            this.fetchImpl(callback);
        } else {
            AppLogger.verboseFormat("provider#%d has no more data to fetch", this.getId());
            notifySuccess(callback);
        }
    }

    /**
     * Get ID of provider
     *
     * @return Int ID of current provider
     */
    public abstract int getId();

    /**
     * Indicates that more data is available.
     *
     * @return true if has more data to load
     */
    public abstract boolean hasMore();

    /**
     * If the provider can fetch more data, put a request
     *
     * @param callback Callback function executed when fetch result is delivered
     */
    protected abstract void fetchImpl(FetchCallback callback);
}
