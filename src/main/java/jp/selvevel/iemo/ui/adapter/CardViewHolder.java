/*
 * Looks up and fills the views of an article card. create finds each view once by id. The bind
 * methods then load images with Picasso, set the text, and show either counts with a label or rank
 * icon, or a banner mask. Every Picasso request carries the caller's requestTag, so the caller can
 * pause or cancel a list's image loads as a group. Recycled views keep their old state, so each
 * branch sets visibility explicitly rather than relying on the layout's default.
 */
package jp.selvevel.iemo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.obtarel.common.widget.EnhancedImageView;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.ViewHelper;
import jp.selvevel.iemo.model.Article;
import jp.selvevel.iemo.model.Rank;
import jp.selvevel.iemo.model.RankedArticle;

public class CardViewHolder {
  public View root;
  public TextView title;
  public ImageView image;
  public TextView pvCount;
  public TextView scrapCount;
  public ImageView labelImage;

  public EnhancedImageView userThumbnail;
  public TextView userName;

  public ImageView bannerMask;
  public View proMark;

  /**
   * findViewById returns null for an id that the inflated layout lacks, so a field stays null when
   * the layout has no such view. Callers then must only bind the fields that their branch uses.
   */
  public static CardViewHolder create(View view) {
    CardViewHolder cardViewHolder = new CardViewHolder();
    cardViewHolder.root = view.findViewById(R.id.item);
    cardViewHolder.title = (TextView) view.findViewById(R.id.title);
    cardViewHolder.image = (ImageView) view.findViewById(R.id.image);
    cardViewHolder.pvCount = (TextView) view.findViewById(R.id.pv_num);
    cardViewHolder.scrapCount = (TextView) view.findViewById(R.id.scrap_num);
    cardViewHolder.labelImage = (ImageView) view.findViewById(R.id.label);

    cardViewHolder.userThumbnail = (EnhancedImageView) view.findViewById(R.id.user_thumbnail);
    cardViewHolder.userName = (TextView) view.findViewById(R.id.user_name);

    cardViewHolder.bannerMask = (ImageView) view.findViewById(R.id.banner_mask);
    cardViewHolder.proMark = view.findViewById(R.id.pro_mark);

    return cardViewHolder;
  }

  /**
   * Binds a regular card; same as bindItemOrBanner with isBanner false.
   */
  public static void bindItem(Object requestTag, CardViewHolder holder, Article article) {
    bindItemOrBanner(requestTag, holder, article, false);
  }

  public static void bindItemOrBanner(Object requestTag, CardViewHolder holder,
      Article article, boolean isBanner) {
    // The placeholder colour shows until the image arrives, and fit().centerCrop() scales the
    // image to the ImageView's measured size, cropping the overflow.
    Picasso.with(IemoApp.getInstance())
        .load(article.coverImageUrl)
        .placeholder(R.color.alternative_background)
        .fit().centerCrop()
        .tag(requestTag)
        .into(holder.image);

    holder.title.setText(article.title);

    ViewHelper.loadRoundedImage(article.account,
        Picasso.with(IemoApp.getInstance())
            .load(article.account.thumbnailUrl)
            .fit().centerCrop()
            .tag(requestTag),
        holder.userThumbnail);
    holder.userName.setText(article.account.getDisplayName());

    // Regular cards show page views, favourites and a label. Banners instead set the mask and the
    // pro mark and leave the count and label views untouched.
    if (!isBanner) {
      holder.pvCount.setText(Integer.toString(article.pageview));
      holder.scrapCount.setText(Integer.toString(article.favorites));

      int labelRes = 0;
      // Only POPULAR, NEW and PRO map to an icon. Any other label leaves labelRes at 0, which
      // hides the view below.
      switch (article.label) {
        case POPULAR:
          labelRes = R.drawable.icon_featured;
          break;
        case NEW:
          labelRes = R.drawable.icon_new;
          break;
        case PRO:
          labelRes = R.drawable.icon_pro_triangle;
          break;
      }
      if (labelRes == 0) {
        // INVISIBLE rather than GONE keeps the label's space, so the card layout does not shift
        // between labelled and unlabelled items.
        holder.labelImage.setVisibility(View.INVISIBLE);
      } else {
        holder.labelImage.setImageResource(labelRes);
        holder.labelImage.setVisibility(View.VISIBLE);
      }
    } else {
      holder.bannerMask.setImageResource(R.drawable.bannermask_02);
      // GONE removes the pro mark's space for non-pro accounts on the banner.
      holder.proMark.setVisibility(article.account.isPro ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Same image and user binding as bindItemOrBanner, but the rank chooses the styling: FIRST is
   * drawn as a banner with bannermask_03, and every other rank shows counts and a numbered icon.
   */
  public static void bindRankingItem(Object requestTag, CardViewHolder holder,
      RankedArticle article) {
    Picasso.with(IemoApp.getInstance())
        .load(article.coverImageUrl)
        .placeholder(R.color.alternative_background)
        .fit().centerCrop()
        .tag(requestTag)
        .into(holder.image);

    holder.title.setText(article.title);

    ViewHelper.loadRoundedImage(article.account,
        Picasso.with(IemoApp.getInstance())
            .load(article.account.thumbnailUrl)
            .fit().centerCrop()
            .tag(requestTag),
        holder.userThumbnail);
    holder.userName.setText(article.account.getDisplayName());

    if (article.rank != Rank.FIRST) {
      holder.pvCount.setText(Integer.toString(article.pageview));
      holder.scrapCount.setText(Integer.toString(article.favorites));

      int rankRes = 0;
      // SECOND to TENTH each map to their own icon, for example THIRD gives icon_no3. Any rank
      // beyond these leaves rankRes at 0 and the label is hidden.
      switch (article.rank) {
        case SECOND:
          rankRes = R.drawable.icon_no2;
          break;
        case THIRD:
          rankRes = R.drawable.icon_no3;
          break;
        case FOURTH:
          rankRes = R.drawable.icon_no4;
          break;
        case FIFTH:
          rankRes = R.drawable.icon_no5;
          break;
        case SIXTH:
          rankRes = R.drawable.icon_no6;
          break;
        case SEVENTH:
          rankRes = R.drawable.icon_no7;
          break;
        case EIGHTH:
          rankRes = R.drawable.icon_no8;
          break;
        case NINTH:
          rankRes = R.drawable.icon_no9;
          break;
        case TENTH:
          rankRes = R.drawable.icon_no10;
          break;
      }
      if (rankRes == 0) {
        holder.labelImage.setVisibility(View.INVISIBLE);
      } else {
        holder.labelImage.setImageResource(rankRes);
        holder.labelImage.setVisibility(View.VISIBLE);
      }
    } else {
      // For FIRST the counts, label and pro mark are not touched, unlike the banner branch above,
      // which also sets proMark.
      holder.bannerMask.setImageResource(R.drawable.bannermask_03);
    }
  }
}
