/*
 * SectionAdapter fills card for card rows and titleView for header rows, never both.
 */
package jp.selvevel.iemo.ui.adapter;

import android.widget.TextView;

public class SectionViewHolder {
  CardViewHolder card;
  TextView titleView;
}
