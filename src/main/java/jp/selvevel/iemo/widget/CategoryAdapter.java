/*
 * Adapter over a list of Category for a drop-down selector. Each drop-down row shows a category
 * label and is marked selected when its position matches selectedPosition. The closed view shows
 * the fixed title beside the current label. Both kinds of view are recycled, each keeping its
 * holder in the view's tag.
 */
package jp.selvevel.iemo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Category;

public class CategoryAdapter extends ArrayAdapter<Category> {
    private String title;
    /**
     * The drop-down row drawn as selected; it stays 0 until setSelectedPosition is called, so the
     * first row reads as selected by default.
     */
    private int selectedPosition;

    public CategoryAdapter(Context context, String title, ArrayList<Category> list) {
        // Layout id 0 is passed because getView and getDropDownView inflate their own layouts.
        super(context, 0, list);
        this.title = title;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the category rather than the position, so selection listeners receive
        // categoryId.
        return getItem(position).categoryId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder holder;

        // A recycled row already carries its holder as its tag, so findViewById runs only on first
        // inflate.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_dropdown_item, null);
            holder = new DropDownViewHolder((TextView) convertView.findViewById(R.id.text));
            convertView.setTag(holder);

        } else {
            holder = (DropDownViewHolder) convertView.getTag();
        }

        holder.text.setText(getItem(position).label);

        // Both branches set the state because a recycled row keeps the value from its previous
        // position.
        if (selectedPosition == position) {
            holder.text.setSelected(true);

        } else {
            holder.text.setSelected(false);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectedViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_selected_item, null);
            holder = new SelectedViewHolder(
                    (TextView) convertView.findViewById(R.id.title),
                    (TextView) convertView.findViewById(R.id.category)
            );
            convertView.setTag(holder);

        } else {
            holder = (SelectedViewHolder) convertView.getTag();
        }

        holder.title.setText(title);
        holder.category.setText(getItem(position).label);
        return convertView;
    }
}
