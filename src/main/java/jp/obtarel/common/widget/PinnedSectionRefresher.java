/*
 * A Runnable so the owner list's pinned-header refresh can be scheduled and run later.
 */
package jp.obtarel.common.widget;

class PinnedSectionRefresher implements Runnable {

	final FastPinnedSectionListView owner;

	PinnedSectionRefresher(final FastPinnedSectionListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refreshHeader();
	}

}
