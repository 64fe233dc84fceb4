/*
 * Fills an ArrayAdapter from a CachedListProvider and builds each row by inflating or reusing a
 * view, then creating or fetching the subclass's view holder, tagging the view and calling
 * bindViewHolder. The adapter registers itself as the provider's listener at construction. With
 * autoRefresh on, which every shown constructor sets, it copies the provider's items at once and
 * again on each onProviderChanged. At most maxItems items are copied: the first ones, or the last
 * ones once enableShowLatest is set. Image loads go through Picasso tagged with the adapter, so
 * release can cancel them all before it drops the context and provider.
 */
package jp.obtarel.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.obtarel.common.AppContext;
import jp.obtarel.common.provider.CachedListProvider;
import jp.obtarel.common.provider.ListChangeListener;
import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.AppLogger;
import jp.selvevel.iemo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Basic Adapter class who display the data of dataList from DataProvider.
 */
public abstract class BaseDataAdapter<TDataHolder extends SerializableBase, TViewHolder>
		extends ArrayAdapter<TDataHolder> implements ListChangeListener {

	/**
	 * Cap used by the constructors that take no maxItems.
	 */
	private static int defaultLimit = 1000;

	protected Context context;
	protected final int maxItems;
	protected boolean autoRefresh;
	protected CachedListProvider<TDataHolder> dataProvider;
	private boolean showLatest;

	protected BaseDataAdapter(CachedListProvider<TDataHolder> dataProvider) {
		this(AppContext.getContext(), dataProvider, defaultLimit, true);
	}

	protected BaseDataAdapter(Context context, CachedListProvider<TDataHolder> dataProvider) {
		this(context, dataProvider, defaultLimit, true);
	}

	protected BaseDataAdapter(CachedListProvider<TDataHolder> dataProvider, int maxItems) {
		this(AppContext.getContext(), dataProvider, maxItems, true);
	}

	/**
	 * showLatest is still false when refresh runs here, so the first load takes the first items;
	 * enableShowLatest only affects later refreshes.
	 */
	private BaseDataAdapter(Context context, CachedListProvider<TDataHolder> dataProvider, int maxItems,
			boolean autoRefresh) {
		super(context, 0);
		this.context = context;
		this.maxItems = maxItems;
		this.dataProvider = dataProvider;
		this.autoRefresh = autoRefresh;
		// Registered before the first refresh; unregisterObserver, called from release, undoes it.
		this.dataProvider.addListener(this);

		if (this.autoRefresh) {
			refresh();
		}
	}

	protected void enableShowLatest() {
		showLatest = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TDataHolder dataHolder = getItem(position);
		TViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutId(dataHolder), null);
			viewHolder = (TViewHolder) createViewHolder(dataHolder, convertView);
			// The holder is stored under its own tag key, so a recycled convertView returns the
			// same holder in the else branch.
			convertView.setTag(R.id.tag_key_view, viewHolder);
		} else {
			viewHolder = (TViewHolder) convertView.getTag(R.id.tag_key_view);
		}

		// Position and data tags are rewritten on every call because a recycled view may come from
		// another row; AnimatedArrayAdapter reads the position tag in bindViewHolder.
		convertView.setTag(R.id.tag_key_position, position);
		convertView.setTag(R.id.tag_key_data, dataHolder);
		bindViewHolder(dataHolder, viewHolder, convertView);
		return convertView;
	}

	/**
	 * Must be the last call: it nulls context and dataProvider, which refresh, getView and the
	 * image loaders all use.
	 */
	public void release() {
		Picasso.with(context).cancelTag(this);
		unregisterObserver();
		context = null;
		dataProvider = null;
	}

	/**
	 * Called when dataList of DataProvider changed.
	 */
	@Override
	public void onProviderChanged(int providerId) {
		if (autoRefresh) {
			refresh();
		}
	}

	protected void unregisterObserver() {
		dataProvider.removeListener(this);
	}

	/**
	 * Synchronize adapter's DataList from DataProvider's DataList to refresh
	 * its showItem dataList.
	 */
	public void refresh() {
		updateData(dataProvider.getItems());
	}

	protected void updateData(List<TDataHolder> dataList) {
		// Notification is off so that clear and each add don't each notify; the finally block
		// sends one notifyDataSetChanged even if copying fails, and ArrayAdapter turns
		// notification back on there.
		setNotifyOnChange(false);
		clear();
		try {
			final int size = dataList.size();
			if (showLatest) {
				// Example: size 1200 and maxItems 1000 give begin 200, so items 200 to 1199 are
				// kept; with size 300, begin is 0 and all are kept.
				int begin = Math.max(0, size - maxItems);
				for (int i = begin; i < size; i++) {
					add(dataList.get(i));
				}
			} else {
				// Example: size 1200 and maxItems 1000 keep indices 0 to 999.
				final int endIdx = Math.min(size, maxItems);
				for (int i = 0; i < endIdx; i++) {
					add(dataList.get(i));
				}
			}
		} catch (Exception e) {
			// On failure, the items added before the exception stay in the adapter.
			AppLogger.error("Could not update data", e);
		} finally {
			notifyDataSetChanged();
		}
	}

	public RequestCreator loadImage(String url) {
		return loadImageOptional(url, true);
	}

	/**
	 * hasHolder decides whether a plain color placeholder shows while loading; fit and centerCrop
	 * scale the image to the target view's bounds.
	 */
	public RequestCreator loadImageOptional(String url, boolean hasHolder) {
		RequestCreator request = Picasso.with(context).load(url).fit().centerCrop().tag(this);

		if (hasHolder) {
			request.placeholder(R.color.alternative_background);
		}

		return request;
	}

	/**
	 * Unlike loadImage, there is no fit or centerCrop, so the image is not scaled to the target's
	 * bounds.
	 */
	public RequestCreator loadImageDefault(String url) {
		return Picasso.with(context).load(url).placeholder(R.color.alternative_background).tag(this);
	}

	public RequestCreator loadResourceImage(int resId) {
		return Picasso.with(context).load(resId).placeholder(R.color.alternative_background).fit().centerCrop().tag(this);
	}

	protected abstract int getLayoutId(TDataHolder dataHolder);

	protected abstract TViewHolder createViewHolder(TDataHolder dataHolder, View view);

	protected abstract void bindViewHolder(TDataHolder dataHolder, TViewHolder viewHolder, View view);
}
