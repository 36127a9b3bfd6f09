/*
 * Shows a list of live-broadcast entries as cards, each with the author's avatar, name, time, text
 * and an optional image grid, video thumbnail or audio player, plus like, share and comment
 * buttons. The adapter keeps state that every row reads: the map of liked entry ids, the list of
 * played audio URLs, the audio URL it believes is loaded with its playing flag, and the share,
 * like and comment counters. The constructor subscribes the adapter to EventBus for audio UI and
 * count events, so the owner must call unregisterEvents when finished. Both handlers, like most
 * clicks, end with notifyDataSetChanged, which rebinds every visible row from the shared state. An
 * entry whose publish id is in the entity map is collapsed to zero height, and a replied entry
 * draws its reply inside a nested row view.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LiveReplyCommentActivity;
import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.cytero.librarys.utils.TimerUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import lib.app.core.api.LiveApi;
import app.callback.LiveCommonInfoCallback;
import app.common.LikesCache;
import app.utils.ImageLoaderUtils;
import app.utils.ScreenUtils;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveAdapter extends ListAdapter2<LiveMetaDataEntity> {
	
	/**
	 * Keyed by entry id, where true marks an entry the user has liked; null means nothing is known
	 * yet, and markLiked creates the map on first use.
	 */
	private HashMap<Integer, Boolean> likedMap;
	/**
	 * Tag keys for grid images, one per index, so only the first nine grid positions can carry a
	 * remembered thumbnail URL.
	 */
	private final int[] imageViewIds = new int[] {R.id.image1, R.id.image2, R.id.image3,
			R.id.image4, R.id.image5, R.id.image6, R.id.image7, R.id.image8, R.id.image9};
	/**
	 * Options for avatar loading: the same placeholder for loading, empty URL and failure, cached
	 * in memory and on disk, decoded as RGB_565, which takes two bytes per pixel instead of four.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_comment).showImageForEmptyUri(R.drawable.icon_comment)
			.showImageOnFail(R.drawable.icon_comment).cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer())
			.build();
	private String title;
	/**
	 * Audio URLs the user has started; rows whose audio URL is listed hide their unplayed
	 * indicator, and recordRead saves the whole list after each addition.
	 */
	private ArrayList<String> readUrls;
	private Activity activity;
	private boolean isPost;
	private int liveId;
	private String ownerId;
	private String moduleId;
	/**
	 * The URL sent to the player service and whether it is playing; only the row with this URL
	 * shows live play state, and a SERVICE_AUDIO_OVER event resets both fields.
	 */
	private String playingUrl = null;
	private boolean playing = false;
	/**
	 * Duration shown for the row whose URL equals playingUrl, taken from that entry when playback
	 * starts.
	 */
	private int currentAudioDuration;
	/**
	 * Counters fed by EBLiveCountEntity events; each stays unchanged when the event carries -1 for
	 * it.
	 */
	private int shareCount;
	private int likeCount;
	private int commentCount;
	/**
	 * Keyed by publish id; entries found here are hidden from normal list rows by hasEntry.
	 */
	private ArrayMap<Integer, LiveMetaDataEntity> entityMap;
	/**
	 * Pixel sizes derived once from the screen width in initSizes and reused for every image
	 * layout.
	 */
	private int contentWidth;
	private int itemSpacing;
	private int imageSize;
	private int twoImageSize;

	/**
	 * The sizes are computed before registration so a count or audio event delivered early rebinds
	 * with valid dimensions; because registration happens here, every instance needs a matching
	 * unregisterEvents call.
	 */
	public LiveAdapter(Activity activity, boolean isPost, int liveid, String title, String ownerid, String moduleId) {
		this.activity = activity;
		initItems(activity, null);
		this.isPost = isPost;
		this.liveId = liveid;
		this.title = title;
		this.ownerId = ownerid;
		this.moduleId = moduleId;
		initSizes();
		registerEvents();
	}

	/**
	 * Only the audio-over command is handled: clearing the URL and flag makes every row fall back
	 * to its own duration and idle icon on the next bind; other command types are ignored.
	 */
	public void updateAudioState(EBAudioUIEntity state) {
		if (state.cmdType == AudioPlayerType.SERVICE_AUDIO_OVER) {
			playingUrl = null;
			playing = false;
			notifyDataSetChanged();
		}
	}

	private void initSizes() {
		// Example: a 1080 px screen with 40dp = 120 px and 10dp = 30 px gives contentWidth 960,
		// imageSize (960 - 60) / 3 = 300 and twoImageSize (960 - 30) / 2 = 465, so three images
		// plus two gaps fill the width exactly.
		contentWidth = ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_40DP);
		itemSpacing = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
		imageSize = (contentWidth - itemSpacing * 2) / 3;
		twoImageSize = (contentWidth - itemSpacing * 1) / 2;
	}

	private void registerEvents() {
		// Handlers are bound by method name, so renaming updateAudioState or updateLiveCount stops
		// delivery of these event types.
		EventBus.getDefault().register(this, "updateAudioState", EBAudioUIEntity.class);
		EventBus.getDefault().register(this, "updateLiveCount", EBLiveCountEntity.class);
	}

	public void updateLiveCount(EBLiveCountEntity entity) {
		// A value of -1 means no change; for example shareCount -1 and likeCount 5 keep the old
		// share count and set likes to 5.
		shareCount = entity.shareCount == -1 ? shareCount : entity.shareCount;
		likeCount = entity.likeCount == -1 ? likeCount : entity.likeCount;
		commentCount = entity.commentCount == -1 ? commentCount : entity.commentCount;
		notifyDataSetChanged();
	}

	/**
	 * Compares against today in the default time zone formatted as yyyy-MM-dd, so the entry date
	 * must use exactly that form; a null or empty date yields false.
	 */
	private boolean isToday(String date) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return today.equals(date);
	}

	/**
	 * Persists under the module and owner ids so the played state survives a new adapter; the list
	 * is created on first use.
	 */
	private void recordRead(String url) {
		if (readUrls == null) {
			readUrls = new ArrayList<String>();
		}
		readUrls.add(url);
		LikesCache.saveAudioPlayedCache(context, moduleId, ownerId, readUrls);
	}

	public void unregisterEvents() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Replaces the reference rather than merging, then rebinds so the like icons follow the new
	 * map.
	 */
	public void setLikedMap(HashMap<Integer, Boolean> map) {
		likedMap = map;
		notifyDataSetChanged();
	}

	public ArrayMap<Integer, LiveMetaDataEntity> getEntityMap() {
		return entityMap;
	}

	public void setReadUrls(ArrayList<String> urls) {
		readUrls = urls;
		notifyDataSetChanged();
	}

	/**
	 * A recycled view is reused only when it is a LiveItemView; anything else, including null,
	 * gets a fresh inflated row.
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		LiveItemView itemView;
		if (convertView instanceof LiveItemView) {
			itemView = (LiveItemView)convertView;
		} else {
			itemView = new LiveItemView(context);
		}
		itemView.bindPosition(position);
		return itemView;
	}

	/**
	 * The input is a count of seconds as text; it is multiplied by 1000 to milliseconds for the
	 * helper. Text that is not a number, null included, is returned unchanged.
	 */
	private String formatTime(String publishedTs) {
		long time;
		try {
			time = Long.parseLong(publishedTs);
		} catch (Exception e) {
			return publishedTs;
		}
		publishedTs = TimerUtils.friendly_time_live(context, time * 1000);
		return publishedTs;
	}

	/**
	 * Example: 3725 seconds gives hour 1, minutes 62 then 62 % 60 = 2, second 5, so "01:02:05";
	 * hours are not wrapped, so 360000 seconds prints "100:00:00".
	 */
	public static String formatDuration(int duration) {
		int hour = duration / 3600;
		int minutes = duration / 60;
		int second = duration % 60;
		minutes %= 60;
		return String.format("%02d:%02d:%02d", hour, minutes, second);
	}

	public void setEntityMap(ArrayMap<Integer, LiveMetaDataEntity> entityMap) {
		this.entityMap = entityMap;
	}

	/**
	 * One list row; it fills itself from an entry and is also used, in reply mode, nested inside
	 * another row for the quoted reply.
	 */
	public class LiveItemView extends LinearLayout {
		private CircleImageView avatarView;
		private TextView userNameView;
		private TextView userTypeView;
		private TextView publishedView;
		private TextView contentView;
		private LinearLayout imageLayout;
		private RelativeLayout videoLayout;
		private ImageView videoThumbView;
		private RelativeLayout audioLayout;
		private TextView audioImageView;
		private TextView audioLengthView;
		private ImageView markView;
		private FrameLayout replyLayout;
		private LinearLayout rootLayout;
		private TextView audioPlayView;
		private View countLayout;
		private TextView likeIcon;
		private TextView shareIcon;
		private TextView commentIcon;
		private TextView messageTimeDayView;
		private TextView shareCountView;
		private TextView likeCountView;
		private TextView commentCountView;
		private TextView audioIndicator;
		private View timeLayout;
		private View timelineLine;
		private View timelineShortLine;
		private View contentCardLayout;
		private View contentLayout;

		public LiveItemView(Context context) {
			super(context);
			// Inflating with this row as root attaches the layout's views to it, so the lookups
			// below find them in the row.
			LayoutInflater.from(context).inflate(R.layout.live_studio_layout, this);
			avatarView = (CircleImageView)findViewById(R.id.live_item_avatar);
			userNameView = (TextView)findViewById(R.id.live_item_user_name);
			userTypeView = (TextView)findViewById(R.id.live_item_user_type_name);
			countLayout = findViewById(R.id.live_item_count_layout);
			likeIcon = (TextView)findViewById(R.id.live_like_icon);
			likeCountView = (TextView)findViewById(R.id.live_like_count);
			shareIcon = (TextView)findViewById(R.id.live_share_icon);
			// Share and comment glyphs are fixed once here; the like glyph changes with state and
			// is set on every bind instead.
			BgTool.setTextColorAndIcon(context, shareIcon,
					R.string.text_icon_share2, R.color.color_666666, true);
			shareCountView = (TextView)findViewById(R.id.live_share_count);
			commentIcon = (TextView)findViewById(R.id.live_comment_icon);
			BgTool.setTextColorAndIcon(context, commentIcon,
					R.string.text_icon_comment2, R.color.color_666666, true);
			commentCountView = (TextView)findViewById(R.id.live_comment_count);
			publishedView = (TextView)findViewById(R.id.live_item_published);
			markView = (ImageView)findViewById(R.id.live_item_mark);
			contentView = (TextView)findViewById(R.id.live_item_content);
			imageLayout = (LinearLayout)findViewById(R.id.live_item_image_layout);
			videoThumbView = (ImageView)findViewById(R.id.live_item_video_thumb);
			videoLayout = (RelativeLayout)findViewById(R.id.live_item_video_layout);
			audioLayout = (RelativeLayout)findViewById(R.id.live_item_audio_layout);
			audioImageView = (TextView)findViewById(R.id.live_item_audio_image);
			audioLengthView = (TextView)findViewById(R.id.live_item_audio_length);
			audioPlayView = (TextView)findViewById(R.id.live_audio_play);
			replyLayout = (FrameLayout)findViewById(R.id.live_item_reply);
			rootLayout = (LinearLayout)findViewById(R.id.live_item_root);
			messageTimeDayView = (TextView)findViewById(R.id.live_message_time_day);
			audioIndicator = (TextView)findViewById(R.id.live_audio_indicator);
			timeLayout = findViewById(R.id.live_time_layout);
			timelineLine = findViewById(R.id.live_timeline_line);
			timelineShortLine = findViewById(R.id.live_timeline_short_line);
			contentCardLayout = findViewById(R.id.live_content_card_layout);
			contentLayout = findViewById(R.id.live_content_layout);
		}

		/**
		 * The flag picks the glyph for audioPlayView: true shows the play glyph, false the stop
		 * glyph, while audioImageView gets the same status glyph in both cases.
		 */
		private void setAudioIcon(boolean playing) {
			if (playing) {
				BgTool.setTextColorAndIcon(context, audioImageView,
						R.string.text_icon_audio_status, R.color.color_999999, true);
				BgTool.setTextColorAndIcon(context, audioPlayView,
						R.string.text_icon_video_play, R.color.color_cf0505, true);
			} else {
				BgTool.setTextColorAndIcon(context, audioImageView,
						R.string.text_icon_audio_status, R.color.color_999999, true);
				BgTool.setTextColorAndIcon(context, audioPlayView,
						R.string.text_icon_video_stop, R.color.color_cf0505, true);
			}
		}

		/**
		 * Sends the like with the module, owner, live id, member id, entry id as text and the post
		 * flag; the callback updates shared state, so it touches every row through
		 * notifyDataSetChanged.
		 */
		private void doDigg(final LiveMetaDataEntity entity) {
			final int id = entity.getId();
			LiveApi.getInstance().diggLive(activity, moduleId, ownerId, liveId, AccountUtils.getMemberId(activity),
					id + "", isPost, new LiveCommonInfoCallback() {

						@Override
						public void onLoaded(LiveCommonEntity entity2) {
							// A reply without a stat URL changes nothing, so the entry stays
							// unliked locally.
							if (entity2 != null && !TextUtils.isEmpty(entity2.getStaturl())) {
								entity.setLiked(true);
								// The liked map is saved to LikesCache under member, owner and
								// live id, then the stat URL is hit with a GET whose response is
								// discarded, and an EBLiveStateEntity with code 3 is posted.
								markLiked(entity);
								LikesCache.saveLikesCache(context,
										moduleId, AccountUtils.getMemberId(activity), ownerId,
										liveId, likedMap);
								notifyDataSetChanged();
								new com.loopj.android.http.AsyncHttpClient().get(activity,
										entity2.getStaturl(),
										new com.loopj.android.http.BlackholeHttpResponseHandler());
								EventBus.getDefault().post(new EBLiveStateEntity(3));
							}
						}

						@Override
						public void onFailure(String msg) {
                            /**已经点击过，再次点击不弹toast*/
                            if("can not digg again".equals(msg)) {
                                // This path marks the entry liked in memory only; unlike the
                                // success path it does not save the cache.
                                entity.setLiked(true);
                                markLiked(entity);
                                notifyDataSetChanged();
                            }else {
                                ToastUtils.show(activity, msg);
                            }
						}
					});
		}

		/**
		 * A null map or an id with no entry counts as not liked; the null check also keeps the
		 * Boolean from being unboxed as null.
		 */
		private boolean isLiked(LiveMetaDataEntity entity) {
			if (likedMap == null) {
				return false;
			}
			return likedMap.get(entity.getId()) != null ? likedMap.get(entity.getId()) : false;
		}

		/**
		 * Rows from the list are bound as neither pinned nor reply, so they go through the
		 * hidden-entry check.
		 */
		public void bindPosition(int position) {
			bind(items.get(position), false);
		}

		public void bind(LiveMetaDataEntity entity, boolean top) {
			bindEntity(entity, top, false);
		}

		/**
		 * top marks a pinned entry and isReply a nested reply; every view is set in both branches
		 * because recycled rows carry the previous entry's state.
		 */
		public void bindEntity(final LiveMetaDataEntity entity, boolean top, boolean isReply) {
			if (entity == null) {
				return;
			}
			// The collapsed row keeps zero height and a hidden root; AbsListView params are used
			// because the row sits directly in a list, and pinned or reply bindings skip this
			// check.
			if (!top && !isReply && hasEntry(entity)) {
				setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
				rootLayout.setVisibility(View.GONE);
			}else {
				// A recycled row may have been collapsed before, so the height must be reset to
				// WRAP_CONTENT here.
				setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				rootLayout.setVisibility(View.VISIBLE);
			}
			if (isReply) {
				avatarView.setVisibility(View.GONE);
				countLayout.setVisibility(View.GONE);
				messageTimeDayView.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
				timelineLine.setVisibility(View.GONE);
				contentCardLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.live_reply_shape));
				contentLayout.setBackgroundColor(Color.WHITE);
				contentLayout.setPadding(0, 0, 0, 0);
			} else {
				avatarView.setVisibility(View.VISIBLE);
				countLayout.setVisibility(View.VISIBLE);
				messageTimeDayView.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.VISIBLE);
				timelineLine.setVisibility(View.VISIBLE);
				contentCardLayout.setBackgroundColor(Color.WHITE);
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f0f0f0));
				contentLayout.setPadding(0, 0, itemSpacing, 0);
				// The avatar URL is stored as a tag, so a rebind with the same URL does not reload
				// the image and make it flicker.
				String oldAvatar = (String)avatarView.getTag(R.id.live_item_avatar);
				if (oldAvatar == null || !oldAvatar.equals(entity.getAvatar())) {
					ImageLoaderUtils.loadImage(context,
							entity.getAvatar(), avatarView, R.drawable.icon_comment, displayOptions);
					avatarView.setTag(R.id.live_item_avatar, entity.getAvatar());
				}
			}

			// Empty date: day label hidden, short line shown. Today: both hidden. Any other date:
			// the label shows it, the short line is hidden, and its visibility comes from the
			// block above, so a reply keeps it hidden.
			if (TextUtils.isEmpty(entity.date) || isToday(entity.date)) {
				messageTimeDayView.setVisibility(View.GONE);
				if (isToday(entity.date)) {
					timelineShortLine.setVisibility(View.GONE);
				} else {
					timelineShortLine.setVisibility(View.VISIBLE);
				}
			} else {
				messageTimeDayView.setText(entity.date);
				timelineShortLine.setVisibility(View.GONE);
			}
			userNameView.setText(entity.getName());
			// A null or empty type name becomes "" and hides the type view.
			final String type = TextUtils.isEmpty(entity.getType_name()) ? "" : entity.getType_name();
			if ("".equals(type)) {
				userTypeView.setVisibility(View.GONE);
			} else {
				userTypeView.setVisibility(View.VISIBLE);
				userTypeView.setText(type);
			}
			if (shareCount > 0) {
				shareCountView.setVisibility(View.GONE);
				shareCountView.setText(shareCount + "");
			} else {
				shareCountView.setVisibility(View.GONE);
			}
			// Listeners are replaced on each bind so a recycled row acts on its current entry.
			shareIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EBLiveShareEntity shareEntity = new EBLiveShareEntity(entity.getText());
					EventBus.getDefault().post(shareEntity);
				}
			});
			if (likeCount > 0) {
				likeCountView.setVisibility(View.GONE);
				likeCountView.setText(likeCount + "");
			} else {
				likeCountView.setVisibility(View.GONE);
			}
			// Already liked shows the liked glyph and a toast; a logged-in user sends the like;
			// otherwise the entry is reset to unliked and the login dialog opens.
			likeIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isLiked(entity)) {
						setLikeIcon(likeIcon, true);
						ToastUtils.show(activity, getResources().getString(R.string.live_no_more_digg));
					} else {
						if (ActivityUtils.isLogin(activity)) {
							doDigg(entity);
						} else {
							entity.setLiked(false);
							setLikeIcon(likeIcon, false);
							showLoginDialog();
						}
					}

				}
			});
			// The glyph follows the adapter's liked map, not the entry's own liked flag.
			setLikeIcon(likeIcon, isLiked(entity));
			commentCountView.setVisibility(View.GONE);
			commentIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the reply screen with request code 500, with rtype "post" or "comment"
					// following isPost; the result goes to the activity that owns this adapter.
					Intent intent = new Intent(activity, LiveReplyCommentActivity.class);
					intent.putExtra("liveid", liveId);
					intent.putExtra("rtype", isPost ? "post" : "comment");
					intent.putExtra("rid", entity.getId());
					intent.putExtra("reply_nick", entity.getName());
					activity.startActivityForResult(intent, 500);
				}
			});

			publishedView.setText(formatTime(entity.getPublished_ts()));
			if (isReply) {
				markView.setVisibility(View.GONE);
				replyLayout.setVisibility(View.GONE);
			} else {
				// A replied entry shows the ranking badge only in post mode; a pinned entry then
				// shows the top badge in its place, and a non-pinned entry without a reply has the
				// badge hidden.
				if (entity.getReplied() != null) {
					if (isPost) {
						markView.setVisibility(View.VISIBLE);
						markView.setImageResource(R.drawable.all_media_live_ranking);
					}else {
						markView.setVisibility(View.GONE);
					}
					// bindReply discards the previous nested row and builds a new one on each
					// bind.
					bindReply(replyLayout, entity.getReplied());
				} else {
					replyLayout.setVisibility(View.GONE);
				}
				if (top) {
					markView.setVisibility(View.VISIBLE);
					markView.setImageResource(R.drawable.all_media_live_top);
				}
				if (!top && entity.getReplied() == null) {
					markView.setVisibility(View.GONE);
				}
			}
			if (TextUtils.isEmpty(entity.getText())) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(entity.getText());
			}
			// The grid shows only for media type "image" with a non-empty list.
			if ("image".equals(entity.getMediatype()) && entity.getImages() != null && entity.getImages().size() != 0) {
				imageLayout.setVisibility(View.VISIBLE);
				bindImages(imageLayout, entity.getImages(), isReply);
			}else {
				imageLayout.setVisibility(View.GONE);
			}
			// Video needs an address with a non-empty URL; the thumbnail URL is kept as a tag so
			// an unchanged thumbnail is not reloaded.
			if ("video".equals(entity.getMediatype()) && entity.getMdaddr() != null &&
					!TextUtils.isEmpty(entity.getMdaddr().getUrl())) {
				videoLayout.setVisibility(View.VISIBLE);
				String oldThumb = (String) videoThumbView.getTag(R.id.live_item_video_thumb);
				if (oldThumb == null || !oldThumb.equals(entity.getMdaddr().getThumb())) {
                    ImageLoaderUtils.loadImage(context,
                            entity.getMdaddr().getThumb(), videoThumbView,
                            R.drawable.loading_big_default_bg, ImageOptionsUtils.getListOptions(2));
					videoThumbView.setTag(R.id.live_item_video_thumb, entity.getMdaddr().getThumb());
				}
				videoLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The player screen gets the video URL and the adapter's title.
						Intent intent = new Intent(context, LiveVideoPalyActivity.class);
						intent.putExtra("url", entity.getMdaddr().getUrl());
						intent.putExtra("title", title);
						context.startActivity(intent);
					}
				});
			} else {
				videoLayout.setVisibility(View.GONE);
			}
			// Audio uses the same checks as video, so bindAudio can call getUrl on a non-empty
			// value.
			if ("audio".equals(entity.getMediatype()) && entity.getMdaddr() != null &&
					!TextUtils.isEmpty(entity.getMdaddr().getUrl())) {
				audioLayout.setVisibility(View.VISIBLE);
				bindAudio(entity.getMdaddr());
			} else {
				audioLayout.setVisibility(View.GONE);
			}
			// Replies sit on white inside the parent card; top-level rows use the grey list
			// background.
			if (isReply) {
				rootLayout.setBackgroundColor(Color.WHITE);
			} else {
				rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
			}
		}

		/**
		 * The indicator is shown until the URL is in readUrls; the row whose URL equals playingUrl
		 * shows the stored duration and current flag, others show their own duration with the idle
		 * glyph.
		 */
		private void bindAudio(final LiveCommonEntity entity) {
			if (readUrls != null && readUrls.contains(entity.getUrl())) {
				audioIndicator.setVisibility(View.GONE);
			} else {
				audioIndicator.setVisibility(View.VISIBLE);
			}
			if (entity.getUrl().equals(playingUrl)) {
				audioLengthView.setText(formatDuration(currentAudioDuration));
				setAudioIcon(playing);
			} else {
				audioLengthView.setText(formatDuration(entity.getDuration()));
				setAudioIcon(false);
			}
			audioLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same URL toggles pause or resume through service events; a different URL
					// starts it with SERVICE_PLAY_ENTRY, passing URL and duration, makes it the
					// playing URL and records it as played.
					if (entity.getUrl().equals(playingUrl)) {
						if (playing) {
							EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
							setAudioIcon(true);
						} else {
							EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
							EventBus.getDefault().post(new EBLiveStateEntity(1));
							setAudioIcon(false);
						}
						// The flag flips only after the service event is posted, so each event
						// matches the state before the click.
						playing = !playing;
					} else {
						EventBus.getDefault().post(new EBAudioServiceEntity(
								AudioPlayerType.SERVICE_PLAY_ENTRY,
								new EBAudioItemEntity(entity.getUrl(),
										entity.getDuration() + "")));
						EventBus.getDefault().post(new EBLiveStateEntity(1));
						playingUrl = entity.getUrl();
						currentAudioDuration = entity.getDuration();
						playing = true;
						setAudioIcon(false);
                        audioIndicator.setVisibility(GONE);
						recordRead(entity.getUrl());
					}
					// Rebinding every row resets the row that was playing before to its idle
					// state.
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * A null view is ignored; the glyph and color switch between the checked and unchecked
		 * like icons.
		 */
		private void setLikeIcon(TextView textView,
								 boolean likedState) {
			if (textView == null) {
				return;
			}
			if (likedState) {
				BgTool.setTextColorAndIcon(context, textView, R.string.text_icon_like_checked,
						R.color.color_d92f44, true);
			} else {
				BgTool.setTextColorAndIcon(context, textView, R.string.text_icon_like_unchecked,
						R.color.color_666666, true);
			}
		}

		/**
		 * The map is the adapter's own field, so the entry saved with LikesCache and read by
		 * isLiked is the same one.
		 */
		private void markLiked(LiveMetaDataEntity entity) {
			if (likedMap == null) {
				likedMap = new HashMap<Integer, Boolean>();
			}
			likedMap.put(entity.getId(), true);
		}

		/**
		 * The positive button closes the dialog and opens login; the negative button only closes
		 * it.
		 */
		private void showLoginDialog() {
			DialogUtils.getInstance(activity).createAlertDialog(null,
					activity.getString(R.string.please_login),
					activity.getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

						@Override
						public void onPositiveClick(Dialog dialog, View view) {
							dialog.dismiss();
							ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);
						}

						@Override
						public void onNegativeClick(Dialog dialog, View view) {
							dialog.dismiss();
						}
					}).show();
		}

		/**
		 * A null reply leaves the layout as it is; the caller hides it in that case.
		 */
		private void bindReply(FrameLayout replyLayout, LiveMetaDataEntity replyEntity) {
			if (replyEntity != null) {
				replyLayout.setVisibility(View.VISIBLE);
				replyLayout.removeAllViews();
				LiveItemView itemView = new LiveItemView(context);
				itemView.bindEntity(replyEntity, false, true);
				replyLayout.addView(itemView);
			}
		}

		/**
		 * The image starts at wrap size, capped at the content width, and is resized once the
		 * bitmap has loaded.
		 */
		private void bindSingleImage(LinearLayout layout, final LiveCommonEntity entity) {
			final ArrayList<String> urls = new ArrayList<String>();
			urls.add(entity.getUrl());
			layout.removeAllViews();
			final ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setMaxWidth(contentWidth);
			imageView.setAdjustViewBounds(true);
			layout.addView(imageView);
			imageLoader.displayImage(entity.getUrl(), imageView, ImageOptionsUtils.getListOptions(2), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap bitmap) {
					// Example with contentWidth 960: a 400x300 bitmap is wider than a third of its
					// height, so it gets width 960 and height 720; a 100x1000 bitmap hits the tall
					// case, with height 2880 and width 288.
					int bitmapHeight = bitmap.getHeight();
					int bitmapWidth = bitmap.getWidth();
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					if (bitmapHeight < bitmapWidth * 3) {
						params.width = contentWidth;
						params.height = (int)(params.width * ((float)bitmapHeight / (float)bitmapWidth));
					} else {
						params.height = contentWidth * 3;
						params.width = (int)(params.height * ((float)bitmapWidth / (float)bitmapHeight));
					}
					imageView.setLayoutParams(params);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});

			// The preview receives a single-URL list opened at index 0.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PicPreviewActivity.class);
					intent.putStringArrayListExtra("photoList", urls);
					intent.putExtra("index", 0);
					AnimationUtil.setAcitiityAnimation(activity, 0);
					context.startActivity(intent);
				}
			});
		}

		/**
		 * One image uses the single layout; two or four use two columns of twoImageSize; any other
		 * count uses three columns of imageSize. Inside a reply the size shrinks by the spacing,
		 * or by two thirds of it, for example 465 to 435 or 300 to 280 with 30 px spacing.
		 */
		private void bindImages(LinearLayout layout, List<LiveCommonEntity> images, boolean isReply) {
			layout.setLayoutParams((LayoutParams)layout.getLayoutParams());
			if (images.size() == 1) {
				bindSingleImage(layout, images.get(0));
			} else {
				final ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < images.size(); i++) {
					urls.add(images.get(i).getUrl());
				}
				layout.removeAllViews();
				boolean isTwo = images.size() == 2 || images.size() == 4;
				int size = isTwo ? twoImageSize : imageSize;
				if (isReply) {
					if (isTwo) {
						size -= itemSpacing;
					}else {
						size -= itemSpacing * 2 / 3;
					}
				}
				int line = isTwo ? 2 : 3;
				LinearLayout subLayout = null;
				for (int i = 0; i < images.size(); i++) {
					// A new horizontal row starts every two or three images; each row after the
					// first gets a top margin of one spacing.
					if (i % line == 0) {
						subLayout = new LinearLayout(activity);
						subLayout.setOrientation(LinearLayout.HORIZONTAL);
						LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, size);
						if (i == 0) {
							params.setMargins(0, 0, 0, 0);
						}else {
							params.setMargins(0, itemSpacing, 0, 0);
						}
						subLayout.setLayoutParams(params);
						layout.addView(subLayout);
					}
					ImageView imageView = new ImageView(activity);
					LayoutParams params = new LayoutParams(size, size);
					// In two columns the right image gets a left margin; in three columns the
					// middle one gets margins on both sides, so three images plus two gaps match
					// the row width.
					if (isTwo && (i % 2 == 1)) {
						params.setMargins(itemSpacing, 0, 0, 0);
					} else if (i % 3 == 1) {//左右预留空间
						params.setMargins(itemSpacing, 0, itemSpacing, 0);
					}else {
						params.setMargins(0, 0, 0, 0);
					}
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					if (subLayout != null) {
						subLayout.addView(imageView);
					}
					String thumb = images.get(i).getThumb();
					String oldImage = null;
					if (i < imageViewIds.length) {
						oldImage = (String) imageView.getTag(imageViewIds[i]);
					}
					if (oldImage == null || !oldImage.equals(thumb)) {
                        ImageLoaderUtils.loadImage(context,
                                thumb, imageView,
                                R.drawable.loading_big_default_bg,
                                ImageOptionsUtils.getListOptions(2));
						if (i < imageViewIds.length) {
							imageView.setTag(imageViewIds[i], thumb);
						}
					}
					// The index is captured so the preview opens the full URL list at the image
					// that was tapped.
					final int position = i;
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, PicPreviewActivity.class);
							intent.putStringArrayListExtra("photoList", urls);
							intent.putExtra("index", position);
							AnimationUtil.setAcitiityAnimation(activity, 0);
							context.startActivity(intent);
						}
					});
				}
			}
		}
	}

	/**
	 * With no map, nothing is treated as already present, so no row is collapsed.
	 */
	private boolean hasEntry(LiveMetaDataEntity entity) {
		if (entityMap != null) {
			return entityMap.containsKey(entity.getPublishid());
		}
		return false;
	}

}
