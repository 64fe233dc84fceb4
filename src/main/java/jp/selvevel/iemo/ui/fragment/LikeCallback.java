/*
 * Reads report, viewHolder, position and fragment from the LikeLoginCallback it was built with, so
 * that object must have them set before the request answers. On success a count of 4 becomes 5,
 * and the row is animated through the fragment's adapter.
 */
package jp.selvevel.iemo.ui.fragment;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;

/**
 * Result of liking a report. The like button is enabled again on both success and error, so the
 * user can retry.
 */
class LikeCallback implements ApiCallback {

	final LikeLoginCallback outer;

	LikeCallback(LikeLoginCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onSuccess(final ApiResult result) {
		// The liked flag and count change only after the server succeeds, and only this row is
		// redrawn.
		outer.report.liked = true;
		outer.viewHolder.like.setEnabled(true);
		outer.report.likesCount++;
		outer.fragment.adapter.animateItem(outer.position, outer.viewHolder);
	}

	@Override
	public void onError(final ApiError error) {
		outer.viewHolder.like.setEnabled(true);
	}
}
