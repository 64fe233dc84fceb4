/*
 * A search results screen with two tabs, articles and pictures. Each selected tab puts a new list
 * fragment for the search word into a child container. onCreate reads the word and builds the tab
 * adapter; onCreateView binds the tabs and shows the current tab. A tab click rebuilds the content
 * only when the position actually changes.
 */
package jp.selvevel.iemo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.obtarel.common.widget.FixedTabsView;
import jp.obtarel.common.widget.ObservableListFragment;
import jp.obtarel.common.widget.OnTabClickListener;
import jp.selvevel.iemo.R;

public class SearchResultFragment extends Fragment implements OnTabClickListener {

	private FixedTabsView tabsView;
	private ListView listView;

	private SearchTabAdapter tabAdapter;
	private String searchWord;

	/**
	 * Tab index 0 or 1, matching the two titles in SearchTabAdapter; any other value makes
	 * showTabContent throw.
	 */
	private int selectedTab = 0;

	public static SearchResultFragment newInstance(String searchWord) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putString("arg_search_word", searchWord);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabAdapter = new SearchTabAdapter(this);
		searchWord = getArguments().getString("arg_search_word");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_result, null);
		tabsView = (FixedTabsView) view.findViewById(R.id.tabs);
		listView = (ListView) view.findViewById(R.id.list);

		tabsView.setAdapter(tabAdapter);
		tabsView.setOnTabClickListener(this);

		// This runs on every view creation, so a recreated view gets its result list added again.
		showTabContent();

		return view;
	}

	@Override
	public void onTabClick(View tab, int position) {
		// Clicking the tab that is already selected does nothing, so the current list and its
		// loaded pages stay as they are.
		if (selectedTab != position) {
			selectedTab = position;
			showTabContent();
		}
	}

	private void showTabContent() {
		// The child fragment manager keeps the result list scoped to this fragment's lifecycle.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		ObservableListFragment fragment;

		switch (selectedTab) {
		case 0:
			// ID: 0:記事 1:画像
			fragment = ArticleListFragment.newSearchInstance(searchWord);
			break;

		case 1:
			fragment = PictureListFragment.newInstance(searchWord);
			break;

		default:
			throw new RuntimeException("Unknown tab position");
		}

		// replace under the single RESULT tag keeps only one result list at a time. Nothing is
		// cached, so switching tabs always creates a new fragment.
		transaction.replace(R.id.result_container, fragment, "RESULT");
		transaction.commit();
	}
}
