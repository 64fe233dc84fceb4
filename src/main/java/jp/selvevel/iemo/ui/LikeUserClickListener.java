/*
 * Opens the page of the user stored under tag_key_data on a like-user item view. The user is read
 * when the thumbnail is tapped, not when the listener is created.
 */
package jp.selvevel.iemo.ui;

import android.view.View;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.User;

class LikeUserClickListener implements View.OnClickListener {
    final LikeUserAdapter adapter;
    final View itemView;

    LikeUserClickListener(LikeUserAdapter parent, View view) {
        adapter = parent;
        itemView = view;
    }

    @Override
    public void onClick(View view) {
        User user = (User) itemView.getTag(R.id.tag_key_data);
        UserPageActivity.startWithUserName(adapter.fragment, user.name);
    }
}
