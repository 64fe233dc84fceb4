/*
 * Called with the provider id after a CachedListProvider's list changes.
 */
package jp.obtarel.common.provider;

public interface ListChangeListener {
    public void onProviderChanged(int providerId);
}
