/*
 * Fills the SelectableLayout with one tag_item TextView per Category2, showing its name and
 * storing the object under the tag_key_data key so it can be read back from the view.
 */
package jp.selvevel.iemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.ArrayList;

import jp.obtarel.common.widget.SelectableLayout;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Category2;

public class TagsContainer extends SelectableLayout {

    public TagsContainer(Context context) {
        super(context);
    }

    public TagsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTags(ArrayList<Category2> tags) {
        // Appends without removing existing children, so a second call adds a second set; an empty
        // list adds nothing.
        for (int i = 0, len = tags.size(); i < len; ++i) {
            Category2 tag = tags.get(i);
            LayoutInflater.from(getContext()).inflate(R.layout.tag_item, this);
            // inflate attaches the new view to this layout, so the last child is the one just added.
            TextView tagView = (TextView) getChildAt(getChildCount() - 1);
            tagView.setText(tag.name);
            tagView.setTag(R.id.tag_key_data, tag);
        }

    }
}
