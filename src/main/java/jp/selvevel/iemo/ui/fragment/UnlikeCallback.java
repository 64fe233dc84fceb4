/*
 * Reads the same LikeLoginCallback state as LikeCallback, and on success 5 likes become 4. The
 * error path only re-enables the like button and leaves liked and the count unchanged.
 */
package jp.selvevel.iemo.ui.fragment;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;

/**
 * Counterpart of LikeCallback. On success it clears liked, lowers the count and redraws the
 * whole list rather than one row.
 */
class UnlikeCallback implements ApiCallback {

	final LikeLoginCallback outer;

	UnlikeCallback(LikeLoginCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onSuccess(ApiResult result) {
		outer.report.liked = false;
		outer.viewHolder.like.setEnabled(true);
		outer.report.likesCount--;
		outer.fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(ApiError error) {
		outer.viewHolder.like.setEnabled(true);
	}
}
