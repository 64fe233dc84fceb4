/*
 * Plain holder of public references to the views of one article block row, covering title and text
 * fields, images, a scrap button, a special logo, a YouTube thumbnail and user details; it has no
 * logic.
 */
package jp.selvevel.iemo.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeThumbnailView;

import jp.obtarel.common.widget.EnhancedImageView;

public class ArticleViewHolder {
  public TextView title;
  public TextView text;
  public TextView originalDomain;

  public EnhancedImageView image;
  public ImageView scrapAdd;
  public EnhancedImageView specialLogo;

  public YouTubeThumbnailView video;

  public ImageView thumbnail;
  public TextView userScreenName;
  public TextView userName;
}
