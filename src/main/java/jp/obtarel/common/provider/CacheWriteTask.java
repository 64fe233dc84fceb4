/*
 * Runs the provider's cache write on an AsyncTask worker thread. As AsyncTask requires, each task
 * instance can be executed only once.
 */
package jp.obtarel.common.provider;

import android.os.AsyncTask;

/**
 * Runs provider.writeCache() in the background; nothing is returned or reported.
 */
class CacheWriteTask extends AsyncTask<Void, Void, Void> {
    final BaseDataProvider provider;

    CacheWriteTask(BaseDataProvider provider) {

        this.provider = provider;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.provider.writeCache();

        return null;
    }
}
