/*
 * Base activity for screens with a navigation drawer. It builds the two-group drawer menu, swaps
 * the content fragment for content entries and starts activities or dialogs for the rest, and
 * drives the action bar title or category list. Top-level subclasses return true from isTopLevel
 * and supply createFragment. Lower-level ones supply createDefaultFragment and send menu choices
 * to the recorded top-level class. DrawerToggle and the two click listeners call back into
 * closeDrawer, selectMenuItem, onDrawerSlide and onDrawerVisibilityChanged.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.obtarel.common.provider.SingleChangeListener;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.BooleanListener;
import jp.obtarel.common.widget.MessageDialogFragment;
import jp.obtarel.common.widget.WebViewActivity;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.auth.AccountStateListener;
import jp.selvevel.iemo.model.Category;
import jp.selvevel.iemo.data.cache.ActivityCountCache;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.widget.CategoryAdapter;
import jp.selvevel.iemo.widget.ChildItem;
import jp.selvevel.iemo.widget.ExpandableSelectionListener;

public class DrawerActivity extends android.support.v7.app.ActionBarActivity implements android.support.v7.app.ActionBar.OnNavigationListener,
		SingleChangeListener, BooleanListener, AccountStateListener {
	/**
	 * Set by each top-level onCreate; while null, LAUNCH_TOP intents are resolved by action and
	 * default category alone.
	 */
	private static Class<? extends DrawerActivity> launchClass;

	protected DrawerLayout drawerLayout;
	protected android.support.v4.app.ActionBarDrawerToggle drawerToggle;
	protected ExpandableListView drawerList;

	protected NavigationAdapter menuAdapter;
	protected CategoryAdapter categoryAdapter;
	protected Fragment fragment = null;
	/**
	 * -1 means nothing selected yet, so the first selectMenuItem call always proceeds; changed
	 * only when content opens on a top-level screen.
	 */
	protected int groupPosition = -1;
	protected int childPosition = -1;
	/**
	 * Last list-navigation position passed to the fragment; -1 after a content switch or before
	 * any pick.
	 */
	protected int navPosition = -1;
	protected String title;
	/**
	 * Non-null together with title, this switches updateActionBar into list navigation mode.
	 */
	protected ArrayList<Category> categories;
	protected String subTitle;

	private MessageDialogFragment logoutDialog;
	protected MenuItemType selectedItem;
	/**
	 * True only when the last slide offset was exactly 1; ChildClickListener ignores taps
	 * otherwise.
	 */
	boolean drawerOpened;
	/**
	 * Time of the first back press of the exit sequence; 0 means no sequence is running.
	 */
	private long lastBackPressTime = 0;
	private Toast exitToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Setup Drawer components.
		getDrawerList().setAdapter(getMenuAdapter());
		// GroupClickListener consumes clicks on both groups, so expanding them here keeps them
		// expanded.
		getDrawerList().expandGroup(MenuGroupType.CONTENT_GROUP.getCode());
		getDrawerList().expandGroup(MenuGroupType.OTHERS_GROUP.getCode());
		getDrawerList().setOnGroupClickListener(new GroupClickListener(this));
		getDrawerList().setOnChildClickListener(new ChildClickListener(this));
		getDrawerLayout().setDrawerListener(getDrawerToggle());

		if (isTopLevel()) {
			launchClass = getClass();

			// Restores title, subtitle, categories and fragment before positions are chosen.
			restoreState(savedInstanceState);
			int defaultGP = MenuGroupType.CONTENT_GROUP.getCode();
			int defaultCP = MenuItemType.ARTICLE.getCode();
			if (savedInstanceState != null) {
				defaultGP = savedInstanceState.getInt("group_position",
						defaultGP);
				defaultCP = savedInstanceState.getInt("child_position",
						defaultCP);
			}
			// Intent extras override saved positions, which override ARTICLE in the content group
			// (group 0, child 0).
			defaultGP = getIntent().getIntExtra("group_position", defaultGP);
			defaultCP = getIntent().getIntExtra("child_position", defaultCP);

			// fragment is non-null here only after restoreState found one, so savedInstanceState
			// is non-null in this branch and intent positions are not applied.
			if (fragment != null) {
				replaceFragment(fragment);
				// The restored fragment is the one the saved positions chose.
				groupPosition = savedInstanceState.getInt("group_position", -1);
				childPosition = savedInstanceState.getInt("child_position", -1);
				getMenuAdapter().setSelection(groupPosition, childPosition);
			} else {
				selectMenuItem(defaultGP, defaultCP);
			}

			// Double back to exit app message.
			exitToast = Toast.makeText(getApplicationContext(),
					R.string.confirm_exit, Toast.LENGTH_LONG);
		} else {
			// Lower-level screens show their own fragment and ignore saved or intent positions.
			replaceFragment(fragment != null ? fragment
					: createDefaultFragment());
		}

		// Removed again in onDestroy; login changes rebuild the menu, count changes refresh the
		// notification entry.
		AccountSession.addListener(this);
		ActivityCountCache.getInstance().addListener(this);
		updateActionBar();
		UiUtils.setStatusBarColor(getWindow(),
				getResources().getColor(R.color.status_bar_color));
	}

	/**
	 * Does nothing when the host is not a DrawerActivity, including a detached fragment whose
	 * getActivity is null.
	 */
	protected static void setActivityTitle(Fragment fragment, String title) {
		android.support.v4.app.FragmentActivity activity = fragment.getActivity();
		if (activity instanceof DrawerActivity) {
			((DrawerActivity) activity).applyTitle(title);
		}
	}

	/**
	 * Selects as if tapped; only top-level screens refresh the bar, since lower ones hand the
	 * choice to another activity.
	 */
	public static void selectItem(Fragment fragment, int group, int child) {
		android.support.v4.app.FragmentActivity activity = fragment.getActivity();
		if (activity instanceof DrawerActivity) {
			DrawerActivity drawerActivity = (DrawerActivity) activity;
			drawerActivity.selectMenuItem(group, child);
			if (drawerActivity.isTopLevel()) {
				drawerActivity.updateActionBar();
			}
		}
	}

	/**
	 * Uses the application context, so NEW_TASK is required; CLEAR_TOP drops screens above an
	 * existing instance, which then gets the positions in onNewIntent.
	 */
	public static void launchTop() {
		Intent it = new Intent("jp.selvevel.action.LAUNCH_TOP");
		it.addCategory(Intent.CATEGORY_DEFAULT);
		if (launchClass != null) {
			it.setClass(IemoApp.getInstance(), launchClass);
		}
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("group_position", MenuGroupType.CONTENT_GROUP.getCode());
		it.putExtra("child_position", MenuItemType.ARTICLE.getCode());
		IemoApp.getInstance().startActivity(it);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isTopLevel()) {
			outState.putInt("group_position", groupPosition);
			outState.putInt("child_position", childPosition);
			outState.putString("title", title);
			outState.putString("sub_title", subTitle);
			outState.putSerializable("category_data", categories);
		}

		getSupportFragmentManager().putFragment(outState, "fragment", fragment);
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			subTitle = savedInstanceState.getString("sub_title");
			// Unchecked cast of the list stored by onSaveInstanceState.
			categories = (ArrayList<Category>) savedInstanceState.getSerializable("category_data");
			fragment = getSupportFragmentManager().getFragment(savedInstanceState, "fragment");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent();
	}

	private void handleIntent() {
		// -1 marks a missing extra; selection happens only when both positions are present.
		int groupPosition = getIntent().getIntExtra("group_position", -1);
		int childPosition = getIntent().getIntExtra("child_position", -1);
		if (groupPosition != -1 && childPosition != -1) {
			selectMenuItem(groupPosition, childPosition);
			updateActionBar();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// exitToast exists only on top-level screens. Resetting the time makes the next back press
		// start the double-press sequence over. A text toast has no view since Android 11, so the
		// toast counts as shown from the back press that showed it.
		if (isTopLevel()) {
			if (lastBackPressTime != 0) {
				exitToast.cancel();
				exitToast.setDuration(Toast.LENGTH_LONG);
				lastBackPressTime = 0;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the tag set in createImageRequest, cancelling every pending load from this
		// activity.
		com.squareup.picasso.Picasso.with(this).cancelTag(this);
		AccountSession.removeListener(this);
		ActivityCountCache.getInstance().removeListener(this);
		MyUserData.getInstance().removeListener(getMenuAdapter());

		if (logoutDialog != null && logoutDialog.isDialogShowing()) {
			logoutDialog.dismiss();
		}
		logoutDialog = null;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The fragment gets the previous and the new position, e.g. -1 and 2 on the first pick of
		// the third category.
		if (categoryAdapter != null) {
			categoryAdapter.setSelectedPosition(itemPosition);
		}

		if (fragment instanceof ExpandableSelectionListener) {
			((ExpandableSelectionListener) fragment).onChildSelected(navPosition,
					itemPosition, itemId);
		}
		navPosition = itemPosition;
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu shows only while the drawer is open; onDrawerVisibilityChanged invalidates it
		// on each open and close.
		return isDrawerOpen();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isTopLevel()) {
			if (getDrawerToggle().onOptionsItemSelected(item)) {
				return true;
			}
		} else {
			// Handle your other action bar items...
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDrawerToggle().syncState();
		if (!isTopLevel()) {
			// Hiding the drawer indicator makes home act as up, which finishes in
			// onOptionsItemSelected.
			getDrawerToggle().setDrawerIndicatorEnabled(false);
		} else {
			// The v4 toggle sets its image on the framework action bar only, so the support one gets it here.
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_drawer_navigation);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDrawerToggle().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// A selectable fragment swallows the back press; otherwise top-level screens need a double
		// press and lower ones finish.
		if (isDrawerOpen()) {
			closeDrawer();
		} else if (fragment instanceof ExpandableSelectionListener && ((ExpandableSelectionListener) fragment).isSelectable()) {
		} else {
			if (isTopLevel()) {
				exitOnDoubleBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onLogin() {
		// Account and logout entries depend on login state, so the adapter is rebuilt.
		resetMenu();
	}

	@Override
	public void onLogout() {
		MyUserData.getInstance().removeListener(getMenuAdapter());
		resetMenu();
	}

	@Override
	public void onProviderChanged(int providerId) {
		// The unread count is the id field of the cached data; it replaces content-group child 3,
		// the notification entry. providerId is not used.
		int unreadCount = ActivityCountCache.getInstance().getData().id;
		getMenuAdapter().setChild(
				MenuGroupType.CONTENT_GROUP.getCode(),
				MenuItemType.NOTIFICATION.getCode(),
				new ChildItem(MenuItemType.NOTIFICATION.getCode(),
						R.string.notification, R.drawable.ic_notification_selector,
						true, unreadCount));
	}

	@Override
	public void onToggled(boolean on) {
		// Result of the logout confirmation: true logs out; the dialog reference is cleared either
		// way.
		if (on) {
			AccountSession.logout();
			UiUtils.showToast(getString(R.string.toast_logout));
		}
		logoutDialog = null;
	}

	protected com.squareup.picasso.RequestCreator loadImage(String url) {
		return createImageRequest(url, true);
	}

	protected com.squareup.picasso.RequestCreator createImageRequest(String url, boolean hasBackground) {
		com.squareup.picasso.RequestCreator req = com.squareup.picasso.Picasso.with(this).load(url).fit().centerCrop().tag(this);
		if (hasBackground) {
			req.placeholder(R.color.alternative_background);
		}
		return req;
	}

	protected boolean isDrawerOpen() {
		return getDrawerLayout().isDrawerOpen(getDrawerList());
	}

	protected void closeDrawer() {
		getDrawerLayout().closeDrawer(getDrawerList());
	}

	/**
	 * Kept in the field so updateActionBar and onSaveInstanceState use it; subtitle and mode stay
	 * as they are.
	 */
	protected void applyTitle(String newTitle) {
		title = newTitle;
		getSupportActionBar().setTitle(newTitle);
	}

	protected void setTitles(String newTitle, String newSubTitle) {
		title = newTitle;
		subTitle = newSubTitle;
		getSupportActionBar().setTitle(newTitle);
		getSupportActionBar().setSubtitle(newSubTitle);
	}

	/**
	 * Drawer open: title hidden, standard mode. Title and categories set: list mode with a fresh
	 * adapter and navPosition reselected. Otherwise standard mode, showing title and subtitle only
	 * if a title exists.
	 */
	protected void updateActionBar() {
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if (isDrawerOpen()) {
			ab.setDisplayShowTitleEnabled(false);
			// standard navigation mode
			ab.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		} else if (title != null && categories != null) {
			ab.setDisplayShowTitleEnabled(false);
			// list navigation mode
			ab.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_LIST);
			categoryAdapter = new CategoryAdapter(ab.getThemedContext(), title, categories);
			ab.setListNavigationCallbacks(categoryAdapter, this);
			if (navPosition != -1) {
				ab.setSelectedNavigationItem(navPosition);
			}
		} else {
			if (title != null) {
				ab.setDisplayShowTitleEnabled(true);
				ab.setTitle(title);
				ab.setSubtitle(subTitle);
			}
			// standard navigation mode
			ab.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	/**
	 * The bar enters list mode only on the next updateActionBar call.
	 */
	protected void setCategories(ArrayList<Category> categories) {
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		this.categories = Category.prependAllCategory(categories);
		categoryAdapter = new CategoryAdapter(ab.getThemedContext(), title, this.categories);
		ab.setListNavigationCallbacks(categoryAdapter, this);
	}

	protected void replaceFragment(Fragment fragment) {
		commitFragment(fragment, false);
	}

	/**
	 * Without a back stack entry all entries are popped first, leaving the new fragment as the
	 * only content; the field is updated so saving and back handling see it.
	 */
	protected void commitFragment(Fragment fragment, boolean addToBackStack) {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (addToBackStack) {
			ft.addToBackStack(null);
		} else {
			// Clear the back stack (pop inclusive).
			getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		ft.replace(R.id.content_frame, fragment, "fragment").commit();
		this.fragment = fragment;
	}

	protected DrawerLayout getDrawerLayout() {
		if (drawerLayout == null) {
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		}
		return drawerLayout;
	}

	protected android.support.v4.app.ActionBarDrawerToggle getDrawerToggle() {
		if (drawerToggle == null) {
			// Both content-description resources are 0.
			drawerToggle = new DrawerToggle(this, this, getDrawerLayout(),
					R.drawable.icon_drawer_navigation,
					0, 0);
		}
		return drawerToggle;
	}

	protected ExpandableListView getDrawerList() {
		if (drawerList == null) {
			drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		}
		return drawerList;
	}

	/**
	 * Dropping the cache makes getMenuAdapter rebuild for the current login state; selection is
	 * then re-marked.
	 */
	protected void resetMenu() {
		menuAdapter = null;
		getDrawerList().setAdapter(getMenuAdapter());
		getDrawerList().expandGroup(MenuGroupType.CONTENT_GROUP.getCode());
		getDrawerList().expandGroup(MenuGroupType.OTHERS_GROUP.getCode());
		getMenuAdapter().setSelection(groupPosition, childPosition);
	}

	/**
	 * Content children sit at positions equal to their codes (ARTICLE 0 to NOTIFICATION 3), which
	 * onCreate, launchTop and onProviderChanged rely on. Others positions shift: logged in without
	 * debug gives ACCOUNT 0, NOTIFICATION_SETTING 1, CONTACT_US 2, AGREEMENT 3, LOGOUT 4; logged
	 * out gives NOTIFICATION_SETTING 0, CONTACT_US 1, AGREEMENT 2.
	 */
	protected NavigationAdapter getMenuAdapter() {
		if (menuAdapter == null) {
			menuAdapter = new NavigationAdapter(this, this);

			int unreadCount = ActivityCountCache.getInstance().getData().id;
			menuAdapter.addChild(MenuGroupType.CONTENT_GROUP.getCode(),
					new ChildItem(MenuItemType.ARTICLE.getCode(),
							R.string.article, R.drawable.ic_home_selector));
			menuAdapter.addChild(MenuGroupType.CONTENT_GROUP.getCode(),
					new ChildItem(MenuItemType.PICTURE.getCode(),
							R.string.picture, R.drawable.ic_photo_selector));
			menuAdapter.addChild(MenuGroupType.CONTENT_GROUP.getCode(),new ChildItem(MenuItemType.REPORT.getCode(), R.string.iemo_report,R.drawable.ic_report_selector));

			menuAdapter.addChild(MenuGroupType.CONTENT_GROUP.getCode(),
					new ChildItem(MenuItemType.NOTIFICATION.getCode(),
							R.string.notification, R.drawable.ic_notification_selector,
							true, unreadCount));

			if (AccountSession.isLoggedIn()) {
				menuAdapter.addChild(MenuGroupType.OTHERS_GROUP.getCode(),
					new ChildItem(MenuItemType.ACCOUNT.getCode(),
							R.string.account));
			}

			// Notification setting item.
			menuAdapter.addChild(MenuGroupType.OTHERS_GROUP.getCode(), new ChildItem(MenuItemType.NOTIFICATION_SETTING.getCode(), R.string.notification_setting));

			if (AppConfig.isDebug()) {
				menuAdapter.addChild(MenuGroupType.OTHERS_GROUP.getCode(), new ChildItem(MenuItemType.DEBUG_SETTING.getCode(), R.string.debug_setting));
			}

			// contact us action item.
			menuAdapter.addChild(MenuGroupType.OTHERS_GROUP.getCode(),
					new ChildItem(MenuItemType.CONTACT_US.getCode(),
							R.string.contact_us));

			//agreement section item.
			menuAdapter.addChild(MenuGroupType.OTHERS_GROUP.getCode(),
					new ChildItem(MenuItemType.AGREEMENT.getCode(),
							R.string.agreement));

			if (AccountSession.isLoggedIn()) {
				menuAdapter.addChild(MenuGroupType.OTHERS_GROUP.getCode(),
						new ChildItem(MenuItemType.LOGOUT.getCode(),
								R.string.logout));
			}
		}
		return menuAdapter;
	}

	/**
	 * Skipped when the positions match the current selection. The entry id decides: ids above
	 * CONTENT_COUNT (4) are actions that leave the selection unchanged, so they can be tapped
	 * again. Example: group 1 child 0 while logged in has id 5, ACCOUNT, and starts the account
	 * screen.
	 */
	protected void selectMenuItem(int groupPosition, int childPosition) {
		if (this.groupPosition != groupPosition || this.childPosition != childPosition) {

			ChildItem item = getMenuAdapter().getChildItem(groupPosition,
					childPosition);
			int id = item.id;

			if (id > MenuItemType.CONTENT_COUNT.getCode()) {
				switch (MenuItemType.fromCode(id)) {
				case ACCOUNT:
					startActivity(new Intent(IemoApp.getInstance(),
							AccountSettingActivity.class));
					break;
				case NOTIFICATION_SETTING:
					startActivity(new Intent(IemoApp.getInstance(),
							NotificationSettingActivity.class));
					break;
				case DEBUG_SETTING:
					if (AppConfig.isDebug()) {
						startActivity(new Intent(IemoApp.getInstance(),
								DebugSettingActivity.class));
					}
					break;
				case CONTACT_US:
					// Send intent with email application.
					Intent it = new Intent(
							android.content.Intent.ACTION_SEND);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					it.setType("plain/text");
					it.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { getString(R.string.support_email) });

					it.putExtra(android.content.Intent.EXTRA_SUBJECT,
							getString(R.string.mail_subject));

					// The body is the stock text followed by one KEY=value line each for OS
					// version, model, app version and user id.
					String startMailText = getString(R.string.mail_text);
					String osVersion = "MOBILE_OS_VERSION="
							+ android.os.Build.VERSION.RELEASE + "\n";
					String model = "MOBILE_MODEL_TYPE="
							+ android.os.Build.MODEL + "\n";
					String appVersion = "MOBILE_APP_VERSION="
							+ AppInfo.getVersionName() + "\n";
					String iemoId = "MOBILE_IEMO_ID="
							+ AccountSession.getUserId() + "\n";
					String textForEmail = startMailText + osVersion + model
							+ appVersion + iemoId;

					it.putExtra(android.content.Intent.EXTRA_TEXT,
							textForEmail);
					startActivity(Intent.createChooser(it, ""));
					break;
				case AGREEMENT:
					WebViewActivity.launch(
							this,
							AppConfig.buildUrl(getString(R.string.agreement_path)),
							getString(R.string.agreement));
					break;
				case LOGOUT:
					if (AccountSession.isLoggedIn()) {
						// Passing this as listener routes the answer to onToggled; the reference
						// lets onDestroy dismiss it.
						logoutDialog = MessageDialogFragment.showConfirm(this,
								getString(R.string.logout),
								getString(R.string.confirm_logout),
								getString(R.string.ok), this);
					}
					break;
				default:
					break;
				}
			} else {
				// Clearing categories, subtitle and navPosition makes updateActionBar show the
				// plain title.
				title = getString(getMenuAdapter().getChildItem(groupPosition,
						childPosition).text);
				categories = null;
				subTitle = null;
				navPosition = -1;

				if (isTopLevel()) {
					selectedItem = MenuItemType.fromCode(id);
					// Positions are stored after the swap, so they always name the shown fragment.
					replaceFragment(createFragment(selectedItem));
					getMenuAdapter().setSelection(groupPosition, childPosition);
					this.groupPosition = groupPosition;
					this.childPosition = childPosition;
				} else {
					// Lower-level screens keep their positions and send the choice to the
					// top-level class, which CLEAR_TOP brings back and onNewIntent selects.
					Intent it = new Intent("jp.selvevel.action.LAUNCH_TOP");
					it.addCategory(Intent.CATEGORY_DEFAULT);
					if (launchClass != null) {
						it.setClass(IemoApp.getInstance(), launchClass);
					}
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.putExtra("group_position", groupPosition);
					it.putExtra("child_position", childPosition);
					startActivity(it);
				}
			}
		}
	}

	/**
	 * The action bar and options menu both depend on isDrawerOpen.
	 */
	protected void onDrawerVisibilityChanged(boolean isOpened) {
		updateActionBar(); // Control titles.
		supportInvalidateOptionsMenu();
	}

	protected void onDrawerSlide(float slideOffset) {
		// Exact comparison: any partial slide clears the flag.
		drawerOpened = slideOffset == 1;
	}

	protected boolean isTopLevel() {
		return false;
	}

	protected Fragment createFragment(MenuItemType type) {
		throw new RuntimeException("You should override this in top level activity");
	}

	protected Fragment createDefaultFragment() {
		throw new RuntimeException("You should override this in lower level activity");
	}

	/**
	 * A press more than 5000 ms after the last recorded press shows the toast and records the
	 * time; a press within that window finishes. Presses at 10000 and 13000 ms finish; 10000 and
	 * 16000 ms show the toast again.
	 */
	private void exitOnDoubleBack() {
		long t = System.currentTimeMillis();
		if (t - lastBackPressTime > 5 * 1000) {
			exitToast.show();
			lastBackPressTime = t;
		} else {
			if (lastBackPressTime != 0) {
				exitToast.cancel();
			}
			finish();
		}
	}
}
