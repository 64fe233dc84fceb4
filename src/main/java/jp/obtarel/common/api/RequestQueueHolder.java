package jp.obtarel.common.api;

import com.a.a.a.n;
import com.a.a.s;

import jp.obtarel.common.AppContext;

public class RequestQueueHolder {
    private static s queue;

    public static s getQueue() {
        if (queue == null) {
            // Built lazily on first use, which requires AppContext.setContext to have run.
            queue = n.a(AppContext.getContext());
        }
        return queue;
    }
}
