/*
 * Supplies the two-level list of the navigation drawer, made of group headers and child menu rows
 * held by GroupedItemAdapter. The content group header shows the logged-in user's cover image,
 * thumbnail, name and email from MyUserData, or a login header when logged out. The others group
 * uses a fixed header. Child rows show a title, an optional icon and an optional count badge, and
 * the row chosen by setSelection is drawn selected.
 */
package jp.selvevel.iemo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.obtarel.common.provider.SingleChangeListener;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.data.cache.MyUserData;
import jp.selvevel.iemo.model.User;
import jp.selvevel.iemo.widget.ChildItem;
import jp.selvevel.iemo.widget.GroupedItemAdapter;
import jp.selvevel.iemo.widget.ItemViewHolder;

public class NavigationAdapter extends GroupedItemAdapter implements SingleChangeListener {
    final DrawerActivity owner;
    /**
     * Both indices start at -1, so no row is selected until setSelection is called.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    NavigationAdapter(final DrawerActivity drawer, final Context context) {
        super(context, MenuGroupType.GROUP_COUNT.getCode());
        owner = drawer;
        // The listener is registered only when the user is logged in at construction, and a later
        // login does not register it here.
        if (AccountSession.isLoggedIn()) {
            MyUserData.getInstance().addListener(this);
        }
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A header is inflated only when no recycled view is given, and the content group's layout
        // depends on the login state at that moment.
        if (convertView == null) {
            switch (MenuGroupType.fromCode(groupPosition)) {
                case CONTENT_GROUP:
                    if (AccountSession.isLoggedIn()) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.navi_content_group_header, null);
                        bindHeader(convertView);
                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.navigation_login_header, null);
                    }
                    break;

                case OTHERS_GROUP:
                    convertView = LayoutInflater.from(context).inflate(R.layout.navi_other_group_header, null);
                    break;

                default:
                    throw new RuntimeException("Not valid group position");
            }
        } else if (AccountSession.isLoggedIn()) {
            // Recycled content headers are rebound while logged in, so the user details refresh
            // after MyUserData changes.
            switch (MenuGroupType.fromCode(groupPosition)) {
                case CONTENT_GROUP:
                    bindHeader(convertView);
                    break;

                default:
                    break;
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        // All child rows share one layout. The holder is cached on the view under tag_key_view, so
        // findViewById runs only when a row is inflated.
        ChildItem child = getChildItem(groupPosition, childPosition);
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.navigation_item, null);
            holder = new ItemViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.subtitle = (TextView) convertView.findViewById(R.id.badge);
            convertView.setTag(R.id.tag_key_view, holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag(R.id.tag_key_view);
        }

        holder.title.setText(child.text);
        // On ChildItem, value carries an icon resource id and flags carries a badge count, with 0
        // meaning none for each; for example, flags 3 shows a badge reading 3.
        if (child.value != 0) {
            holder.icon.setImageResource(child.value);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        if (child.flags != 0) {
            holder.subtitle.setText(Integer.toString(child.flags));
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the row layout.
            holder.subtitle.setVisibility(View.INVISIBLE);
        }

        // Only group 0 uses a color selector, so its titles change color with the selected state.
        // Other groups use the fixed toolbar text color.
        if (groupPosition == 0) {
            holder.title.setTextColor(owner.getResources().getColorStateList(R.color.navigation_item_color_selector));
        } else {
            holder.title.setTextColor(owner.getResources().getColor(R.color.toolbar_text_color));
        }

        if (this.selectedGroup == groupPosition && this.selectedChild == childPosition) {
            holder.icon.setSelected(true);
            holder.title.setSelected(true);
        } else {
            holder.icon.setSelected(false);
            holder.title.setSelected(false);
        }

        convertView.setEnabled(child.selectable);
        return convertView;
    }

    protected void setSelection(final int group, final int child) {
        // Redraws only when the selection actually changes, so repeated calls with the same row do
        // nothing.
        if (this.selectedGroup != group || this.selectedChild != child) {
            this.selectedGroup = group;
            this.selectedChild = child;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onProviderChanged(final int dataProviderId) {
        // Any change to the watched provider redraws the whole list, which rebinds the content
        // header with fresh user data.
        notifyDataSetChanged();
    }

    private void bindHeader(final View convertView) {
        // Expects MyUserData to hold data, because the header is bound only on the logged-in path.
        final User user = MyUserData.getInstance().getData();

        owner.loadImage(user.coverUrl).into((ImageView) convertView.findViewById(R.id.background_image));
        ViewHelper.loadRoundedImage(user, owner.createImageRequest(user.thumbnailUrl, false), (EnhancedImageView) convertView.findViewById(R.id.user_thumbnail));

        ((TextView) convertView.findViewById(R.id.user_name)).setText(user.getDisplayName());
        ((TextView) convertView.findViewById(R.id.mail)).setText(user.email);
    }
}
