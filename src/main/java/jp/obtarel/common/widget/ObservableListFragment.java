/*
 * Adds scroll observation and a top offset, both read from the arguments bundle, to the list
 * fragment. setObservable and setInitialOffset write the arguments, and onCreate reads them back
 * before the base onCreate, so they must be set before creation. createContentView requires the
 * list view to implement ScrollObservable and adds the offset to headerOffset. Listeners given to
 * addPendingObserver are held until onActivityCreated attaches them to the list.
 */
package jp.obtarel.common.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.selvevel.iemo.R;

public abstract class ObservableListFragment extends BaseListFragment {

	protected boolean observable;
	protected int initialOffset;
	private ArrayList<OnScrollChangedListener> pendingObservers = new ArrayList<OnScrollChangedListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			Bundle arg = getArguments();
			// The current field value is the default, so a missing key keeps false or 0.
			observable = arg.getBoolean("arg_observable", observable);
			initialOffset = arg.getInt("arg_initial_offset", initialOffset);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View contentView = createContentViewWithOffset(inflater, initialOffset);
		// Runs after createContentViewWithOffset, so getListView must already return the view that
		// method built.
		if (getListView() instanceof ScrollObservable) {
			headerOffset += initialOffset;
		} else {
			throw new RuntimeException("AdapterView should impl jp.obtarel.common.widget.ObservableViewInterface");
		}

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (pendingObservers != null) {
			for (OnScrollChangedListener l : pendingObservers) {
				getObservableView().addOnScrollChangedListener(l);
			}

			pendingObservers.clear();
			// pendingObservers is null from here on, so addPendingObserver works only before
			// onActivityCreated; later listeners go through addObserver.
			pendingObservers = null;
		}
	}

	public void setObservable(boolean observable) {
		Bundle arg = getArguments();
		if (arg == null) {
			arg = new Bundle();
		}

		arg.putBoolean("arg_observable", observable);
		setArguments(arg);
	}

	public void setInitialOffset(int initialOffset) {
		Bundle arg = getArguments();
		if (arg == null) {
			arg = new Bundle();
		}

		arg.putInt("arg_initial_offset", initialOffset);
		setArguments(arg);
	}

	public void addPendingObserver(OnScrollChangedListener listener) {
		pendingObservers.add(listener);
	}

	public void addObserver(OnScrollChangedListener listener) {
		getObservableView().addOnScrollChangedListener(listener);
	}

	public void removeObserver(OnScrollChangedListener listener) {
		// Skips removal when getListView returns null.
		if (getListView() != null) {
			getObservableView().removeOnScrollChangedListener(listener);
		}
	}

	public ScrollObservable getObservableView() {
		return (ScrollObservable) getListView();
	}

	protected boolean isObservable() {
		return observable;
	}

	protected abstract View createContentViewWithOffset(LayoutInflater inflater, int initialOffset);

	/**
	 * Inflates a placeholder with its height set to expectedHeightPx; inflating against container
	 * without attaching gives it that container's layout params type.
	 */
	public static View createFakeHeightView(ViewGroup container, int expectedHeightPx) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View absHeightView = inflater.inflate(R.layout.fake_height_view, container, false);
		absHeightView.getLayoutParams().height = expectedHeightPx;
		return absHeightView;
	}
}
