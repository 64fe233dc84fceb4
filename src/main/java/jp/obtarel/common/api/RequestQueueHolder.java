/*
 * Lazily creates one Volley queue for the process on the first getQueue call, using AppContext's
 * context, so AppContext.setContext must run before the first request is enqueued.
 */
package jp.obtarel.common.api;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

import jp.obtarel.common.AppContext;

public class RequestQueueHolder {
    private static RequestQueue queue;

    public static RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AppContext.getContext());
        }
        return queue;
    }
}
