/*
 * Called with the provider id after a SingleDataProvider's data is set.
 */
package jp.obtarel.common.provider;

public interface SingleChangeListener {
    public void onProviderChanged(int providerId);
}
