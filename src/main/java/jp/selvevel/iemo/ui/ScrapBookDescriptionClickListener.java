/*
 * Opens the description screen for the book shown in the detail fragment.
 */
package jp.selvevel.iemo.ui;

import android.content.Intent;
import android.view.View;

import jp.selvevel.iemo.IemoApp;

class ScrapBookDescriptionClickListener implements View.OnClickListener {
  private final ScrapBookDetailFragment fragment;

  ScrapBookDescriptionClickListener(ScrapBookDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(IemoApp.getInstance(), ScrapBookDescriptionActivity.class);
    // Same "extra_book_data" key the detail and edit screens use to pass an Album.
    intent.putExtra("extra_book_data", fragment.book);
    fragment.startActivity(intent);
  }
}
