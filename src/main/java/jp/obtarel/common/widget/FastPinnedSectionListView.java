/*
 * Builds a private copy of the current section's header row from the adapter and draws it over the
 * top edge of the list's content in dispatchDraw, with an optional gradient shadow below it.
 * updateHeader decides which header is pinned and sets translateY and sectionsDistanceY, which
 * dispatchDraw reads. refreshHeader recomputes everything from the first visible row and is the
 * entry used after layout width changes. A dropped header moves to recycledHeader, so createHeader
 * can hand its view back to the adapter as convertView. setOnScrollListener only stores the
 * caller's listener in userScrollListener and leaves the listener installed in init in place.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header rows stay pinned at the top while their section scrolls by. The
 * adapter tells which rows are section headers through PinnedSectionListAdapter; the next header
 * pushes the pinned one up as it arrives. Positions handed to the header methods are adapter
 * positions, without the list's own header views.
 */
public class FastPinnedSectionListView extends ListView {

	/**
	 * Returned by findCurrentSectionPosition when no header row is found; callers return early on
	 * it.
	 */
	static final int NO_POSITION = -1;

	AbsListView.OnScrollListener userScrollListener;
	PinnedSectionListAdapter pinnedAdapter;

	private final PinnedSectionDataObserver dataObserver = new PinnedSectionDataObserver(this);

	// The pinned header on screen, and a former one kept for reuse.
	private ItemInfo pinnedHeader;
	private ItemInfo recycledHeader;
	// Offset of the pinned header, negative while the next header pushes it up.
	private int translateY;
	// Distance between the pinned header and the next header below it.
	private int sectionsDistanceY;
	// Heights of the pinned rows seen in the list, by adapter position.
	private final SparseIntArray headerHeights = new SparseIntArray();

	private GradientDrawable shadowDrawable;
	private int shadowHeight;

	public FastPinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public FastPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FastPinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Calls super because the override below only records the listener; the listener passed
		// here stays installed.
		super.setOnScrollListener(new PinnedSectionScrollListener(this));
		setShadowVisible(true);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		userScrollListener = listener;
	}

	public void setShadowVisible(boolean visible) {
		if (visible) {
			if (shadowDrawable == null) {
				shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { 0xffa0a0a0, 0x50a0a0a0, 0x00a0a0a0 });
				// The shadow is 8 dp converted to pixels, e.g. 16 px at density 2.
				shadowHeight = (int) (8 * getResources().getDisplayMetrics().density);
			}
		} else {
			// A null shadow also makes dispatchDraw clip to the header's own height and skip the
			// shadow.
			shadowDrawable = null;
			shadowHeight = 0;
		}
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old pinned adapter to the new one. The pinned header,
		// recycled header and cached heights are dropped because they hold the old adapter's views
		// and positions.
		if (pinnedAdapter != null) {
			pinnedAdapter.unregisterDataSetObserver(dataObserver);
		}
		// An adapter that is not a PinnedSectionListAdapter turns pinning off, since refreshHeader
		// returns early on a null pinnedAdapter.
		pinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		if (pinnedAdapter != null) {
			pinnedAdapter.registerDataSetObserver(dataObserver);
		}
		pinnedHeader = null;
		recycledHeader = null;
		headerHeights.clear();
		super.setAdapter(adapter);
	}

	/**
	 * createHeader reads these heights to measure a header whose layout height is not fixed at the
	 * height its row had in the list.
	 */
	void putHeight(int position, int height) {
		headerHeights.put(position, height);
	}

	/**
	 * Drops the pinned header, keeping its view for reuse.
	 */
	void recycleHeader() {
		if (pinnedHeader != null) {
			recycledHeader = pinnedHeader;
			pinnedHeader = null;
			// Invalidates so that dispatchDraw stops drawing the dropped view.
			invalidate();
		}
	}

	/**
	 * Pins the header of the section at the top of the screen again, e.g. after the data changed.
	 */
	void refreshHeader() {
		recycleHeader();
		if (pinnedAdapter == null || pinnedAdapter.getCount() == 0 || getChildCount() == 0) return;
		// Subtracting the list's own header views turns a list position into an adapter position;
		// a negative result means a list header is at the top, so nothing is pinned.
		int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount();
		if (firstPosition < 0 || firstPosition >= pinnedAdapter.getCount()) return;
		int sectionPosition = findCurrentSectionPosition(firstPosition);
		if (sectionPosition == NO_POSITION) return;
		// The child count serves as the visible count, so a list showing fewer than two children
		// pins nothing.
		updateHeader(sectionPosition, firstPosition, getChildCount());
	}

	/**
	 * Position of the header row of the section holding the given position, or NO_POSITION.
	 */
	int findCurrentSectionPosition(int position) {
		// An adapter that reports pinned headers maps position to section to header position
		// directly. Otherwise the loop walks back from the row itself to the nearest pinned view
		// type. Example: with headers at 0 and 5, position 7 returns 5 and position 5 returns 5.
		if (pinnedAdapter.hasPinnedHeaders()) {
			int section = pinnedAdapter.getSectionForPosition(position);
			int headerPosition = pinnedAdapter.getPinnedHeaderPosition(section);
			if (headerPosition >= 0 && headerPosition < pinnedAdapter.getCount()) {
				return headerPosition;
			}
			return NO_POSITION;
		}
		for (int p = position; p >= 0; p--) {
			if (pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(p))) {
				return p;
			}
		}
		return NO_POSITION;
	}

	/**
	 * Pins the header at sectionPosition while firstPosition is the first row on screen, and
	 * moves it up when the next section's header reaches it.
	 */
	void updateHeader(int sectionPosition, int firstPosition, int visibleCount) {
		// Fewer than two visible rows drops the header.
		if (visibleCount < 2) {
			recycleHeader();
			return;
		}
		// A header from another section is recycled first, so createHeader can reuse its view for
		// the new position.
		if (pinnedHeader != null && pinnedHeader.position != sectionPosition) {
			recycleHeader();
		}
		if (pinnedHeader == null) {
			createHeader(sectionPosition);
		}

		// The next pinned row on screen below the pinned header, if any.
		View nextHeader = null;
		int end = Math.min(firstPosition + visibleCount, pinnedAdapter.getCount());
		// The search starts after both the pinned row and the first visible row, and stops at the
		// screen's end or the adapter's end. Child 0 shows firstPosition, so p - firstPosition is
		// the child index.
		for (int p = Math.max(sectionPosition, firstPosition) + 1; p < end; p++) {
			if (pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(p))) {
				nextHeader = getChildAt(p - firstPosition);
				break;
			}
		}
		if (nextHeader != null) {
			// The header view is laid out at 0, so its bottom is its height. Example: a 48 px
			// header, padding 0 and the next header's top at 30 give a distance of -18, so the
			// header is drawn 18 px higher. With the next top at 60, the distance is 12 and
			// translateY stays 0.
			int bottom = pinnedHeader.view.getBottom() + getPaddingTop();
			sectionsDistanceY = nextHeader.getTop() - bottom;
			translateY = sectionsDistanceY < 0 ? sectionsDistanceY : 0;
		} else {
			// MAX_VALUE means there is no next header, so Math.min in dispatchDraw leaves the
			// shadow at full height.
			sectionsDistanceY = Integer.MAX_VALUE;
			translateY = 0;
		}
		invalidate();
	}

	private void createHeader(int position) {
		ItemInfo header = recycledHeader;
		recycledHeader = null;
		if (header == null) {
			header = new ItemInfo();
		}
		// A recycled header's view goes back to the adapter as convertView to be rebound.
		View view = pinnedAdapter.getView(position, header.view, this);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			view.setLayoutParams(params);
		}

		int maxHeight = getHeight() - getListPaddingTop() - getListPaddingBottom();
		int heightSpec;
		// The height is a fixed layout height, else the cached row height, else at most the inner
		// list height; both exact cases are capped at that inner height. Example: a list 800 tall
		// with 16 padding top and bottom and a cached height of 56 gives EXACTLY 56.
		if (params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(Math.min(params.height, maxHeight), MeasureSpec.EXACTLY);
		} else if (headerHeights.get(position) > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(Math.min(headerHeights.get(position), maxHeight), MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getListPaddingLeft() - getListPaddingRight(), MeasureSpec.EXACTLY);
		view.measure(widthSpec, heightSpec);
		// Laid out at 0,0; dispatchDraw translates the canvas to the list padding instead of
		// moving the view.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		translateY = 0;

		header.view = view;
		header.position = position;
		header.id = pinnedAdapter.getItemId(position);
		pinnedHeader = header;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A width change needs a header measured for the new width.
		if (pinnedHeader != null) {
			// Compares the new inner width with the width the header was measured at.
			int width = r - l - getListPaddingLeft() - getListPaddingRight();
			if (width != pinnedHeader.view.getWidth()) {
				refreshHeader();
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		// The refresher runs on a later pass of the message loop, after this restore has returned.
		post(new PinnedSectionRefresher(this));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader != null) {
			int left = getListPaddingLeft();
			int top = getListPaddingTop();
			View view = pinnedHeader.view;
			canvas.save();
			// The clip covers the header plus a shadow cut to the gap. Example: a 48 px header
			// with a gap of -18 clips at 30 while the header is drawn from -18, so only its lower
			// 30 px show below the top padding edge.
			int clipHeight = view.getHeight() + (shadowDrawable == null ? 0 : Math.min(shadowHeight, sectionsDistanceY));
			canvas.clipRect(left, top, left + view.getWidth(), top + clipHeight);
			canvas.translate(left, top + translateY);
			drawChild(canvas, view, getDrawingTime());
			// The shadow is drawn only while there is a positive gap, and in header coordinates
			// because the canvas is already translated.
			if (shadowDrawable != null && sectionsDistanceY > 0) {
				shadowDrawable.setBounds(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom() + shadowHeight);
				shadowDrawable.draw(canvas);
			}
			canvas.restore();
		}
	}
}
