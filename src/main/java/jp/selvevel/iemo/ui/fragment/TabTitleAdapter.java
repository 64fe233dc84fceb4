/*
 * Supplies tab labels for a UserPlaceHolderFragment from four title string resources passed to the
 * base class. Each label is two lines: a number above the tab's title.
 */
package jp.selvevel.iemo.ui.fragment;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import jp.obtarel.common.widget.TabItemAdapter;
import jp.obtarel.common.widget.TabItemView;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;

class TabTitleAdapter extends TabItemAdapter {
    final UserPlaceHolderFragment owner;

    TabTitleAdapter(UserPlaceHolderFragment owner) {
        super(new int[] {
                R.string.scrapped_summary,
                R.string.scrapped_picture,
                R.string.posted_report,
                R.string.posted_summary,
        });

        this.owner = owner;
    }

    @Override
    public TabItemView getTabView(int position, TabItemView convertView, ViewGroup parent) {
        // Reuses the recycled tab view when one is given, and otherwise inflates tab_item.
        TabItemView view = convertView == null ? (TabItemView) View.inflate(IemoApp.getInstance(), R.layout.tab_item, null) : convertView;

        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(Integer.toString(0));
        int end = str.length();
        // The first line is the text 0 at large_text_size pixels, and the title after the newline
        // uses small_text_size. For a title "Photos" the text is "0\nPhotos", with the large span
        // over index 0 to 1 and the small span over 2 to 8.
        str.setSpan(new AbsoluteSizeSpan(owner.getResources().getDimensionPixelSize(R.dimen.large_text_size)), 0, end,
                0);
        str.append("\n");
        int start = str.length();
        str.append(getTitle(position));
        end = str.length();
        str.setSpan(new AbsoluteSizeSpan(owner.getResources().getDimensionPixelSize(R.dimen.small_text_size)), start,
                end, 0);
        view.setText(str);
        return view;
    }
}
