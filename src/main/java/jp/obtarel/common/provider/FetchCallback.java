/*
 * Receives whether a provider fetch succeeded, through DataProvider.notifySuccess or
 * notifyFailure.
 */
package jp.obtarel.common.provider;

public interface FetchCallback {
    public void onFetchComplete(boolean success);
}
