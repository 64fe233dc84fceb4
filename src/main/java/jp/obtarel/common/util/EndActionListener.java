package jp.obtarel.common.util;

import android.view.View;

/**
 * Only b does anything. It posts the runnable to the view's message queue.
 */
final class EndActionListener implements com.d.a.b_2 {
	final View view;
	final Runnable endAction;

	EndActionListener(View v, Runnable r) {
		view = v;
		endAction = r;
	}

	@Override
	public void a(com.d.a.a_2 animation) {}
	@Override
	public void b(com.d.a.a_2 animation) {
		// Posting runs endAction after this callback returns, on the thread that owns the view.
		view.post(endAction);
	}

	@Override
	public void c(com.d.a.a_2 animation) {}
	@Override
	public void d(com.d.a.a_2 animation) {}
}
