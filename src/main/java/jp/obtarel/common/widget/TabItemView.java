/*
 * TextView that, while selected, paints a filled bar across its bottom edge in its text color.
 * setSelected forces a redraw so the bar shows or hides at once, and onDraw paints the bar after
 * the text. The bar height is converted from dip to pixels once, in the constructor.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Tab label of FixedTabsView. While selected it draws an indicator bar along its bottom edge in
 * its current text color.
 */
public class TabItemView extends TextView {

	private static final int INDICATOR_HEIGHT_DIP = 3;

	private final Paint indicatorPaint = new Paint();
	private int indicatorHeight;

	public TabItemView(Context context) {
		this(context, null);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// E.g. at a display density of 2.0 this gives 6 pixels; the cast drops any fraction.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_HEIGHT_DIP,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected()) {
			indicatorPaint.setColor(getCurrentTextColor());
			// Offsetting by getScrollX keeps the bar under the visible area when the text is
			// scrolled sideways.
			canvas.drawRect(getScrollX(), getHeight() - indicatorHeight, getScrollX() + getWidth(), getHeight(), indicatorPaint);
		}
	}
}
