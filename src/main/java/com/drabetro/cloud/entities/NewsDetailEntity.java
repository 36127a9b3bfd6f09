/*
 * Carries one article's detail as a mutable bean. Fields tagged @Column belong to the "collect"
 * table, with contentid under @Id(insertable=true). Fields such as audio, thumb, poster_id, share,
 * prev/next, width/height and the video* trio have no @Column. It is filled through the setters or
 * two constructors and read through getters, with is-accessors for the booleans. toString builds a
 * one-line dump of most fields.
 */
package com.drabetro.cloud.entities;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

import java.io.Serializable;

/**
 * 新闻详情实体
 */
@Table("collect")
public class NewsDetailEntity implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it breaks deserialization of
	 * previously written instances.
	 */
	private static final long serialVersionUID = 1L;
    
	/**
	 * An int here, unlike the String contentid of NewItem, so it reads 0 until set.
	 */
	@Column
	@Id(insertable=true)
	private int contentid; // 文章ID
	/**
	 * The only long field; it holds values beyond int range.
	 */
	@Column
	private long topicid;
	@Column
	private int comments; // 评论数
	@Column
	private int digg; // 顶
	/**
	 * A separate flag from comment_on; the two are never synced, and both start false.
	 */
	@Column
	private boolean allowcomment; // 允许评论
	@Column
	private String title; // 标题
	@Column
	private String summary; // 摘要
	@Column
	private String share_url; // 分享地址
	@Column
	private String content; // 文章内容
	@Column
	private String share_image; // 分享图片
	/**
	 * Kept as a raw string; nothing here parses or checks the array.
	 */
	@Column
	private String content_source; // 内容来源（jsonArray格式）
	@Column
	private String published;
	@Column
	private String version;
	@Column
	private String url; // 内容URL
	@Column
	private String type; // 文章类型
	@Column
	private String video; // 视频URL
	@Column
	private int pv; // 阅读数
	private String audio; // 音频
	private String album_thumb; // 专辑封面
	private String thumb; // 缩略图
	@Column
	private String wapurl; // 页面url
	private int poster_id; // 话题ID
	private VideoQualityEntity file;
	private int share; // 分享数
	private String sharesiteId; //多个分享源
	private boolean comment_on; // 评论开关
	private boolean finished; // 已完结
	private String next; // 下一篇
	private String prev; // 上一篇
	/**
	 * Like the fields after it, unannotated and null until its setter runs.
	 */
	private String itemID;
	private String resource_url;
	private String jsonContent;
	private String content_url; //内容url
	private String stat_url; //统计url
	private int width; //图片宽度
	private int height; //图片高度
	private String videothumb;
	private String videotitle;
	private String videourl;

	/**
	 * Fills only video and title; every other field keeps its default (0, false or null).
	 */
	public NewsDetailEntity(String video, String title) {
		super();
		this.video = video;
		this.title = title;
	}
	public NewsDetailEntity() {
		super();
	}
	public String getAlbum_thumb() {
		return album_thumb;
	}
	public String getAudio() {
		return audio;
	}
	public int getComments() {
		return comments;
	}
	public String getContent() {
		return content;
	}
	public String getContent_source() {
		return content_source;
	}
	public String getContent_url() {
		return content_url;
	}
	
	public int getContentid() {
		return contentid;
	}
	public int getDigg() {
		return digg;
	}
	/**
	 * Returns the stored reference, not a copy.
	 */
	public VideoQualityEntity getFile() {
		return file;
	}
	public int getHeight() {
		return height;
	}
	
	public String getItemID() {
		return itemID;
	}
	
	public String getJsonContent() {
		return jsonContent;
	}
	
	public String getNext() {
		return next;
	}
	public int getPoster_id() {
		return poster_id;
	}
	public String getPrev() {
		return prev;
	}
	public String getPublished() {
		return published;
	}
	public int getPv() {
		return pv;
	}
	public String getResource_url() {
		return resource_url;
	}

	public int getShare() {
		return share;
	}
	public String getShare_image() {
		return share_image;
	}
	public String getShare_url() {
		return share_url;
	}
	public String getSharesiteId() {
		return sharesiteId;
	}
	public String getStat_url() {
		return stat_url;
	}
	
	public String getSummary() {
		return summary;
	}
	public String getThumb() {
		return thumb;
	}
	public String getTitle() {
		return title;
	}
	
	public long getTopicid() {
		return topicid;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public String getVideo() {
		return video;
	}
	public String getVideothumb() {
		return videothumb;
	}
	public String getVideotitle() {
		return videotitle;
	}
	public String getVideourl() {
		return videourl;
	}
	
	public String getWapurl() {
		return wapurl;
	}
	public int getWidth() {
		return width;
	}
	/**
	 * Boolean fields use the is-prefix accessor form, while their setters keep the set-prefix
	 * form.
	 */
	public boolean isAllowcomment() {
		return allowcomment;
	}
	
	public boolean isComment_on() {
		return comment_on;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public void setAlbum_thumb(String album_thumb) {
		this.album_thumb = album_thumb;
	}
	
	public void setAllowcomment(boolean allowcomment) {
		this.allowcomment = allowcomment;
	}
	
	public void setAudio(String audio) {
		this.audio = audio;
	}
	
	public void setComment_on(boolean comment_on) {
		this.comment_on = comment_on;
	}
	
	public void setComments(int comments) {
		this.comments = comments;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setContent_source(String content_source) {
		this.content_source = content_source;
	}
	
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	
	public void setContentid(int contentid) {
		this.contentid = contentid;
	}
	
	public void setDigg(int digg) {
		this.digg = digg;
	}
	
	public void setFile(VideoQualityEntity file) {
		this.file = file;
	}
	
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setPoster_id(int poster_id) {
		this.poster_id = poster_id;
	}

	public void setPrev(String prev) {
		this.prev = prev;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	
	public void setPv(int pv) {
		this.pv = pv;
	}

	public void setResource_url(String resource_url) {
		this.resource_url = resource_url;
	}


	public void setShare(int share) {
		this.share = share;
	}

	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}
	
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setSharesiteId(String sharesiteId) {
		this.sharesiteId = sharesiteId;
	}

	public void setStat_url(String stat_url) {
		this.stat_url = stat_url;
	}


	public void setSummary(String summary) {
		this.summary = summary;
	}


	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTopicid(long topicid) {
		this.topicid = topicid;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public void setVideothumb(String videothumb) {
		this.videothumb = videothumb;
	}
	
	
	public void setVideotitle(String videotitle) {
		this.videotitle = videotitle;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	
	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	@Override
	public String toString() {
		// Null fields appear as the text "null" via string concatenation. content and jsonContent
		// are written in full, so the output can be long. wapurl, poster_id, file, sharesiteId,
		// comment_on, content_url, videothumb, videotitle and videourl are left out.
		return "NewsDetailEntity [contentid=" + contentid + ", topicid="
				+ topicid + ", comments=" + comments + ", digg=" + digg
				+ ", allowcomment=" + allowcomment + ", title=" + title
				+ ", summary=" + summary + ", share_url=" + share_url
				+ ", content=" + content + ", share_image=" + share_image
				+ ", content_source=" + content_source + ", published="
				+ published + ", version=" + version + ", url=" + url
				+ ", type=" + type + ", video=" + video + ", pv=" + pv
				+ ", audio=" + audio + ", album_thumb=" + album_thumb
				+ ", thumb=" + thumb + ", share=" + share + ", finished="
				+ finished + ", next=" + next + ", prev=" + prev + ", itemID="
				+ itemID + ", resource_url=" + resource_url + ", jsonContent="
				+ jsonContent + ", stat_url=" + stat_url + ", width=" + width
				+ ", height=" + height + "]";
	}
	
	
}
