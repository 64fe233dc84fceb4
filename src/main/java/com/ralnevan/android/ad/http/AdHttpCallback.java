package com.ralnevan.android.ad.http;

import com.ralnevan.android.ad.base.HttpFailure;

/**
 * The result of an AdHttpClient post.
 */
public interface AdHttpCallback {
	/** The server took the post (2xx). */
	void onSuccess();

	/** The server refused the post with an error {code, message} in its answer. */
	void onFailure(HttpFailure error);

	/**
	 * The post failed: an {@code HttpResponseException} for any other error status, otherwise the
	 * connection's exception.
	 */
	void onError(Throwable e);
}
