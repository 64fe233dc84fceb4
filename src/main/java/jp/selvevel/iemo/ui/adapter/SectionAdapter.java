/*
 * List adapter over the HomeFeedItem entries of an ArticleCalendarCache, with three row kinds
 * chosen by two flags. Unread items are date section headers, which are pinned. Items flagged
 * isNew are banner cards. All other items are regular cards. getItemViewType, getLayoutId,
 * createViewHolder and bindViewHolder test unread before isNew, and this order must stay the same
 * in all four, or a recycled view could be bound with the wrong holder. Pinned-header lookups go
 * to the cache.
 */
package jp.selvevel.iemo.ui.adapter;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.PinnedSectionListAdapter;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.ArticleCalendarCache;
import jp.selvevel.iemo.model.HomeFeedItem;

public class SectionAdapter extends BaseDataAdapter<HomeFeedItem, SectionViewHolder>
    implements PinnedSectionListAdapter {

  public SectionAdapter(ArticleCalendarCache dataProvider) {
    super(dataProvider);
  }

  @Override
  public int getViewTypeCount() {
    // Must match the number of distinct values getItemViewType returns, 0 to 2.
    return 3;
  }

  @Override
  public int getItemViewType(int position) {
    HomeFeedItem activity = getItem(position);
    int viewType;
    // View type 0 is the pinned header type; see isItemViewTypePinned.
    if (activity.unread) {
      viewType = 0;
    } else if (activity.isNew) {
      viewType = 1;
    } else {
      viewType = 2;
    }
    return viewType;
  }

  @Override
  protected int getLayoutId(HomeFeedItem activity) {
    int layout;
    if (activity.unread) {
      layout = R.layout.home_section_item;
    } else if (activity.isNew) {
      layout = R.layout.article_special_item;
    } else {
      layout = R.layout.article_item;
    }
    return layout;
  }

  @Override
  protected SectionViewHolder createViewHolder(HomeFeedItem item, View convertView) {
    SectionViewHolder holder = new SectionViewHolder();
    // Banner and regular rows both use CardViewHolder, so both layouts are searched for the same
    // ids; ids a layout lacks leave null fields that the banner branch of bindItemOrBanner does
    // not touch.
    if (!item.unread) {
      holder.card = CardViewHolder.create(convertView);
    } else {
      holder.titleView = (TextView) convertView.findViewById(R.id.title);
    }
    return holder;
  }

  @Override
  protected void bindViewHolder(HomeFeedItem activity,
      SectionViewHolder holder, View view) {

    if (!activity.unread) {
      // isNew is passed as isBanner, so new items get the banner mask instead of counts and label.
      CardViewHolder.bindItemOrBanner(this, holder.card, activity.article, activity.isNew);
      // Every view changed below is set in both branches, because a recycled regular row may carry
      // the dimmed state of a public item.
      if (!activity.isNew) {
        holder.card.root.setSelected(activity.isPublic);
        if (activity.isPublic) {
          holder.card.title.setTextColor(context.getResources().getColor(R.color.sub_gray));
          holder.card.image.setAlpha(0.5f);
          holder.card.labelImage.setAlpha(0.5f);
          holder.card.userThumbnail.setAlpha(0.5f);
        } else {
          holder.card.title.setTextColor(context.getResources().getColor(R.color.default_text_color));
          holder.card.image.setAlpha(1.0f);
          holder.card.labelImage.setAlpha(1.0f);
          holder.card.userThumbnail.setAlpha(1.0f);
        }
      }
    } else {
      // Builds the header text from the item's own fields: thankCount, then 月, then likeCount,
      // then 日, then a weekday name, then a week string. For thankCount 4 and likeCount 12 the
      // text starts 4月12日, with only 4 and 12 given the default text size span.
      SpannableStringBuilder text = new SpannableStringBuilder();
      text.append(Integer.toString(activity.thankCount));
      // numEnd and monthEnd are taken right after each append, so each size span covers exactly
      // the digits just added.
      int numEnd = text.length();
      text.setSpan(
          new AbsoluteSizeSpan(AppInfo.getResDimension(R.dimen.default_text_size)),
          0, numEnd, 0
      );
      text.append("月");
      int monthEnd = text.length();
      text.append(Integer.toString(activity.likeCount));
      int dateEnd = text.length();
      text.setSpan(
          new AbsoluteSizeSpan(AppInfo.getResDimension(R.dimen.default_text_size)),
          monthEnd, dateEnd, 0
      );
      text.append("日");
      // commentCount is compared with Calendar.SUNDAY through Calendar.SATURDAY (1 to 7). Any
      // other value appends no weekday name.
      switch (activity.commentCount) {
        case Calendar.SUNDAY:
          text.append(context.getText(R.string.sunday));
          break;
        case Calendar.MONDAY:
          text.append(context.getText(R.string.monday));
          break;
        case Calendar.TUESDAY:
          text.append(context.getText(R.string.tuesday));
          break;
        case Calendar.WEDNESDAY:
          text.append(context.getText(R.string.wednesday));
          break;
        case Calendar.THURSDAY:
          text.append(context.getText(R.string.thursday));
          break;
        case Calendar.FRIDAY:
          text.append(context.getText(R.string.friday));
          break;
        case Calendar.SATURDAY:
          text.append(context.getText(R.string.saturday));
          break;
      }
      // position must be a valid index into the week_strings array, or this throws
      // ArrayIndexOutOfBoundsException.
      text.append(context.getResources().getStringArray(R.array.week_strings)[activity.position]);
      holder.titleView.setText(text);
    }
  }

  @Override
  public boolean isItemViewTypePinned(int viewType) {
    return viewType == 0;
  }

  @Override
  public int getPinnedHeaderPosition(int rawChildPosition) {
    // The cast holds because the constructor only accepts an ArticleCalendarCache.
    return ((ArticleCalendarCache) dataProvider).getPosition(rawChildPosition);
  }

  @Override
  public int getSectionForPosition(int childPosition) {
    // The item's position field is used as the section index, the same value that selects the
    // header's week string.
    return getItem(childPosition).position;
  }

  @Override
  public boolean hasPinnedHeaders() {
    return true;
  }
}
