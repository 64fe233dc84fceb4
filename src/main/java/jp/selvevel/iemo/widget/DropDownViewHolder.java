/*
 * Holds the drop-down row's text view so recycled rows skip findViewById.
 */
package jp.selvevel.iemo.widget;

import android.widget.TextView;

class DropDownViewHolder {
    TextView text;

    protected DropDownViewHolder(TextView text) {
        this.text = text;
    }
}
