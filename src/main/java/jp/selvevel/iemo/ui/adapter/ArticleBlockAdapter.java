/*
 * Turns an article's blocks, supplied by a PageDetailCache, into list rows of six kinds: caption,
 * image, text, YouTube video, button and tweet. getItemViewType, getLayoutId and createViewHolder
 * each switch on the block type, and they must agree. createViewHolder wires click listeners that
 * hold this adapter and the row, and bindViewHolder fills the holder for each block. A player
 * provider set after a video row is created does not initialise that row's thumbnail view, so
 * callers set it first.
 */
package jp.selvevel.iemo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeThumbnailView;

import org.apache.commons.lang3.StringUtils;
import jp.obtarel.common.widget.BaseDataAdapter;
import jp.obtarel.common.widget.EnhancedImageView;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.data.cache.PageDetailCache;
import jp.selvevel.iemo.model.ArticleBlock;
import jp.selvevel.iemo.model.BlockType;
import jp.selvevel.iemo.model.Photo;
import jp.selvevel.iemo.ui.ScrapItemListener;

/**
 * Adapter for the blocks of one article. Each BlockType has its own view type and layout.
 * Listeners may stay null, and the listener-based click handlers check before calling.
 */
public class ArticleBlockAdapter extends BaseDataAdapter<ArticleBlock, ArticleViewHolder> {
  /**
   * Package-private so the separate click listener classes can reach them through the adapter they
   * hold.
   */
  ScrapItemListener scrapListener;
  ImageListener imageListener;
  ButtonListener buttonListener;
  VideoListener videoListener;
  /**
   * Private, unlike the listeners, and used only here: to initialise video thumbnail views and to
   * get their thumbnail loaders.
   */
  private PlayerProvider playerProvider;

  // 3/4 of the screen width, minus the padding on both sides
  private final int thumbnailHeight = (int) (0.75F * UiUtils.getScreenWidth() -
      AppInfo.getResDimension(R.dimen.giant_padding) * 2);

  /**
   * The cache is handed to BaseDataAdapter as the source of rows. No listener is set yet, so all
   * of them start null.
   */
  public ArticleBlockAdapter(Context context, PageDetailCache dataProvider) {
    super(context, dataProvider);
  }

  public void setScrapListener(ScrapItemListener scrapListener) {
    this.scrapListener = scrapListener;
  }

  public void setImageListener(ImageListener listener) {
    imageListener = listener;
  }

  public void setButtonListener(ButtonListener listener) {
    buttonListener = listener;
  }

  public void setVideoListener(VideoListener listener) {
    videoListener = listener;
  }

  public void setPlayerProvider(PlayerProvider playerProvider) {
    this.playerProvider = playerProvider;
  }

  /**
   * Clears the listeners and player provider. Scrap, button and video taps after release then call
   * nothing, and new video rows skip thumbnail setup.
   */
  @Override
  public void release() {
    super.release();
    scrapListener = null;
    buttonListener = null;
    videoListener = null;
    playerProvider = null;
  }

  /**
   * Must equal the number of distinct values getItemViewType returns, 0 to 5.
   */
  @Override
  public int getViewTypeCount() {
    return 6;
  }

  /**
   * Values must stay within 0 to getViewTypeCount() - 1. Rows are recycled by this number, so two
   * block types sharing a value would get each other's layouts. Unlisted block types throw.
   */
  @Override
  public int getItemViewType(int position) {
    ArticleBlock block = getItem(position);
    int type;

    // The numbers follow no order of the enum: BUTTON is 3 though it comes second here. Adding a
    // type means taking the next free value, 6, and raising getViewTypeCount to 7.
    switch (block.blockType) {
      case CAPTION:
        type = 0;
        break;
      case BUTTON:
        type = 3;
        break;
      case IMAGE:
        type = 1;
        break;
      case TEXT:
        type = 2;
        break;
      case TWEET:
        type = 5;
        break;
      case YOUTUBE:
        type = 4;
        break;
      default:
        throw new RuntimeException("Unknown item view type");
    }
    return type;
  }

  /**
   * Must stay in step with getItemViewType, one layout per view type.
   */
  @Override
  protected int getLayoutId(ArticleBlock block) {
    int layoutId;

    // Unlisted block types throw here as they do in getItemViewType. A new BlockType therefore
    // needs a case in both switches, and in createViewHolder if its row has extra views.
    switch (block.blockType) {
      case IMAGE:
        layoutId = R.layout.article_picture_item;
        break;
      case TEXT:
        layoutId = R.layout.article_text_item;
        break;
      case CAPTION:
        layoutId = R.layout.article_caption_item;
        break;
      case YOUTUBE:
        layoutId = R.layout.article_video_item;
        break;
      case BUTTON:
        layoutId = R.layout.article_button_item;
        break;
      case TWEET:
        layoutId = R.layout.article_tweet_item;
        break;
      default:
        throw new RuntimeException("Unknown item view type");
    }
    return layoutId;
  }

  /**
   * title, text and originalDomain are null in layouts without them, and bindViewHolder checks for
   * that. Click listeners keep the row view and read the block from its tag_key_data tag at tap
   * time, so no block is captured here.
   */
  @Override
  protected ArticleViewHolder createViewHolder(ArticleBlock block, View convertView) {
    // The switch below fills only the fields its layout has, and the others stay null for that
    // holder. bindViewHolder relies on this by switching on the same block type.
    ArticleViewHolder viewHolder = new ArticleViewHolder();
    viewHolder.title = (TextView) convertView.findViewById(R.id.title);
    viewHolder.text = (TextView) convertView.findViewById(R.id.text);
    viewHolder.originalDomain = (TextView) convertView.findViewById(R.id.original_domain);
    // Tweet rows handle taps through the whole-row listener set below.
    if (viewHolder.originalDomain != null && block.blockType != BlockType.TWEET) {
      viewHolder.originalDomain.setOnClickListener(new DomainClickListener(this, convertView));
    }

    // CAPTION and TEXT rows need nothing beyond the title and text views found above.
    switch (block.blockType) {
      case IMAGE:
        viewHolder.image = (EnhancedImageView) convertView.findViewById(R.id.image);
        viewHolder.scrapAdd = (ImageView) convertView.findViewById(R.id.scrap_add);
        viewHolder.specialLogo = (EnhancedImageView) convertView.findViewById(R.id.special_logo);
        // These findViewById results are used without null checks, so the picture layout must
        // contain image, scrap_add and special_logo.
        viewHolder.image.setOnClickListener(new ImageClickListener(this, convertView));
        viewHolder.scrapAdd.setOnClickListener(new ScrapAddClickListener(this, convertView));
        viewHolder.specialLogo.setOnClickListener(new SpecialLogoClickListener(this, convertView));
        break;
      case YOUTUBE:
        viewHolder.video = (YouTubeThumbnailView) convertView.findViewById(R.id.video);
        // Fixes the height before binding. For example, a 1080 px wide screen with 48 px giant
        // padding gives 0.75 × 1080 − 96 = 714 px.
        viewHolder.video.getLayoutParams().height = thumbnailHeight;
        // Without a provider the thumbnail view is not initialised here, and bindViewHolder also
        // skips loading.
        if (playerProvider != null) {
          // initialize runs once per row view here, not on every bind.
          viewHolder.video.initialize(AppConfig.getGoogleApiKey(), playerProvider);
        }
        viewHolder.video.setOnClickListener(new VideoClickListener(this, convertView));
        break;
      case BUTTON:
        // Button rows use the text view as the tap target, so the button layout must have
        // R.id.text.
        viewHolder.text.setOnClickListener(new ButtonClickListener(this, convertView));
        break;
      case TWEET:
        viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        viewHolder.userScreenName = (TextView) convertView.findViewById(R.id.user_screen_name);
        viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
        convertView.setOnClickListener(new TweetClickListener(this, convertView));
        break;
    }
    return viewHolder;
  }

  @Override
  protected void bindViewHolder(ArticleBlock block,
      ArticleViewHolder holder, View view) {

    // Visibility is set in both branches because recycled rows keep the previous block's state.
    if (holder.title != null) {
      // The title view shows block.text and the text view shows block.caption, so the field names
      // and view names do not match.
      if (StringUtils.isEmpty(block.text)) {
        holder.title.setVisibility(View.GONE);
      } else {
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(block.text);
      }
    }

    if (holder.text != null) {
      if (StringUtils.isEmpty(block.caption)) {
        holder.text.setVisibility(View.GONE);
      } else {
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(block.caption);
      }
    }

    switch (block.blockType) {
      case IMAGE:
        Photo photo = block.photo;
        // Article photos skip the memory cache. An IMAGE block must carry a non-null photo, whose
        // ratio is handed to loadScaledImage along with the target view.
        UiUtils.loadScaledImage(loadImageDefault(block.photo.imageUrl).skipMemoryCache(), photo.ratio,
            holder.image);

        // Highlighted images show the logo and its url as the domain line, and other images show
        // the photo host. Every branch sets originalDomain visibility for recycled rows.
        if (block.highlighted) {
          holder.specialLogo.setVisibility(View.VISIBLE);
          // The logo's ratio is applied before its image is requested, and a highlighted block
          // must carry a non-null logo.
          holder.specialLogo.setWidthRatio(block.logo.ratio);
          loadImage(block.logo.imageUrl).into(holder.specialLogo);
          if (StringUtils.isNotEmpty(block.logo.url)) {
            holder.originalDomain.setText(block.logo.url);
            holder.originalDomain.setVisibility(View.VISIBLE);
          } else {
            holder.originalDomain.setVisibility(View.GONE);
          }
        } else {
          holder.specialLogo.setVisibility(View.GONE);
          if (StringUtils.isNotEmpty(block.photo.host)) {
            holder.originalDomain.setVisibility(View.VISIBLE);
            holder.originalDomain.setText(block.photo.host);
          } else {
            holder.originalDomain.setVisibility(View.GONE);
          }
        }

        break;
      case YOUTUBE:
        // This is set on every bind, even without a provider, so the id always matches the block
        // the row now shows.
        holder.video.setTag(R.id.tag_video_id, block.linkText);
        if (playerProvider != null) {
          // The loader is looked up on each bind, keyed by this row's thumbnail view.
          com.google.android.youtube.player.YouTubeThumbnailLoader loader =
              playerProvider.getThumbnailLoader(holder.video);
          // With no loader, the thumbnail is left as it was.
          if (loader != null) {
            // Clears the previous video's image on a recycled row before loader.setVideo starts.
            holder.video.setImageResource(R.color.alternative_background);
            // setVideo starts the load for block.linkText, the same id tagged on the view above.
            loader.setVideo(block.linkText);
          }
        }
        break;
      case TWEET:
        // Tweet rows use block fields under other names: youtubeUrl is loaded into the thumbnail,
        // tweetId is shown as the screen name, and buttonUrl follows an @ in the user name view. A
        // buttonUrl of abc, for example, displays as @abc.
        loadImage(block.youtubeUrl)
            .into(holder.thumbnail);
        holder.userScreenName.setText(block.tweetId);
        holder.userName.setText("@" + block.buttonUrl);
        break;
    }
  }
}
