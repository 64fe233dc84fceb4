/*
 * Background loop that fetches ActivityCountCache data again every ten minutes until the thread is
 * interrupted.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.data.cache.ActivityCountCache;

class RefreshThread extends Thread {
    @Override
    public void run() {
        while (!this.interrupted()) {
            try {
                sleep(10 * 60 * 1000);  // 10分
                // Other failures are swallowed, so a single failed fetch does not end the loop.
                ActivityCountCache.getInstance().fetchData(null);
            } catch (InterruptedException e) {
                // Stop when interrupted while sleeping
                break;
            } catch (Exception e) {/* NOP */}
        }
    }
}
