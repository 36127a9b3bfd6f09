/*
 * Holds one news-list entry as a mutable bean. Fields tagged @Column map to the "news" table, with
 * newsid under @Id(insertable=false) and menuid tagged @GroupKey, while isReaded, rootMenuId,
 * thumbs and timepoint carry no @Column. Callers build an entry with one of six constructors or
 * the setters and read it back through getters that return the stored values unchanged.
 * equals(NewItem) decides whether two entries share the same identifying fields.
 */
package com.drabetro.cloud.entities;

import app.orm.db.annotation.Column;
import app.orm.db.annotation.GroupKey;
import app.orm.db.annotation.Id;
import app.orm.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(value="news")
public class NewItem implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized earlier
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so it reads 0 until set.
	 */
	@Id(insertable=false)
	@Column
	private int newsid;
	/**
	 * Readable and writable under two spellings: getMenuID/getMenuid and setMenuID/setMenuid all
	 * use this one field.
	 */
	@Column
	@GroupKey
	private int menuid; // 栏目ID
	@Column
	private String contentid; // 资讯内容ID
	@Column
	private String title;
	@Column
	private String summary;
	@Column
	private String thumb;
	@Column
	private int poster_id;
	@Column
	private int comments;
	private int isReaded; // 用于标识是否已经阅读过了
	private int rootMenuId; //管理页页面的栏目ID
	/**
	 * The only list-typed field; setThumbs stores the caller's list reference and getThumbs hands
	 * that same reference back, so changes to the list made elsewhere show up here.
	 */
	private List<String> thumbs;
	@Column
	private String images;
	@Column
	private String url;
	@Column
	private String source;
	@Column
	private int type;
	@Column
	private String created;
	@Column
	private String palytime;
	@Column
	private int ontop;
	@Column
	private int pv;
	@Column
	private String audio_url;
	@Column
	private String video;
	/**
	 * Starts at 1 rather than 0 for any entry whose setter is never called, including entries made
	 * by every constructor below.
	 */
	@Column
	private int thumb_ratio = 1;
	private String timepoint; // 最新一条数据的时间点，也就是这个栏目最新数据
	@Column
	private String wapurl;
	@Column
	private String siteid;
	@Column
	private String commonid;
	/**
	 * Starts at -1, so an entry never given a live state differs from one explicitly set to 0.
	 */
	@Column
	private int live_is_start = -1;
	@Column
	private String live_starttime;
	@Column
	private int appid;
	@Column
	private int live_stat;
	@Column
    private String personalid; //所属的个人主页id, 0表示首页, 有值表示个人主页
	public NewItem() {
	}

	/**
	 * Takes a NewItem parameter, so this overload is chosen only when the argument's static type
	 * is NewItem. It compares contentid, url, title, appid, poster_id and siteid, and ignores
	 * newsid, menuid and every other field.
	 */
	public boolean equals(NewItem newItem) {
		// Because && binds tighter than ||, the url clause is true only when both urls are null or
		// the argument's url is non-null and equal. Example: both contentid "a", title "t", url
		// null, same appid and poster_id, siteid null gives true; if one url becomes "x", the
		// result is false. A null contentid or title on the argument gives false even when this
		// object's field is also null, whereas a null siteid on both sides counts as equal.
		return newItem != null
                && newItem.getContentid() != null
                && newItem.getContentid().equals(contentid)
                && (newItem.getUrl() == null
                        && url == null
                        || newItem.getUrl() != null
                        && newItem.getUrl().equals(url))
                && newItem.getTitle() != null
                && newItem.getTitle().equals(title)
                && newItem.getAppid() == appid
                && newItem.getPoster_id() == poster_id
                && (siteid == null ? newItem.getSiteid() == null : siteid.equals(newItem.getSiteid()));
	}


	public int getAppid() {
		return appid;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public int getComments() {
		return comments;
	}

	public String getCommonid() {
		return commonid;
	}

	public String getContentid() {
		return contentid;
	}

	public String getCreated() {
		return created;
	}

	public String getImages() {
		return images;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public int getLive_is_start() {
		return live_is_start;
	}

	public String getLive_starttime() {
		return live_starttime;
	}

	public int getLive_stat() {
		return live_stat;
	}

	/**
	 * Returns the same menuid as getMenuid.
	 */
	public int getMenuID() {
		return menuid;
	}
    
	public int getMenuid() {
		return menuid;
	}

	public int getNewsid() {
		return newsid;
	}

	public int getOntop() {
		return ontop;
	}
	
	public String getPalytime() {
		return palytime;
	}
	
	public String getPersonalid() {
		return personalid;
	}
	
	public int getPoster_id() {
		return poster_id;
	}
	
	public int getPv() {
		return pv;
	}
    
	public int getRootMenuId() {
		return rootMenuId;
	}

	public String getSiteid() {
		return siteid;
	}
	
	public String getSource() {
		return source;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public String getThumb() {
		return thumb;
	}

	public int getThumb_ratio() {
		return thumb_ratio;
	}
    
	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<String> getThumbs() {
		return thumbs;
	}
    
	public String getTimepoint() {
		return timepoint;
	}
	
	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getVideo() {
		return video;
	}
	
	public String getWapurl() {
		return wapurl;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}
	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}
	
	public void setCommonid(String commonid) {
		this.commonid = commonid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public void setLive_is_start(int live_is_start) {
		this.live_is_start = live_is_start;
	}

	public void setLive_starttime(String live_starttime) {
		this.live_starttime = live_starttime;
	}

	public void setLive_stat(int live_stat) {
		this.live_stat = live_stat;
	}
    
	/**
	 * Writes the same menuid as setMenuid.
	 */
	public void setMenuID(int menuid) {
		this.menuid = menuid;
	}
    
	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}

	public void setNewsid(int newsid) {
		this.newsid = newsid;
	}
    
	public void setOntop(int ontop) {
		this.ontop = ontop;
	}

	public void setPalytime(String palytime) {
		this.palytime = palytime;
	}
    
	public void setPersonalid(String personalid) {
		this.personalid = personalid;
	}

	public void setPoster_id(int poster_id) {
		this.poster_id = poster_id;
	}
	
	public void setPv(int pv) {
		this.pv = pv;
	}
    
	public void setRootMenuId(int rootMenuId) {
		this.rootMenuId = rootMenuId;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setThumb_ratio(int thumb_ratio) {
		this.thumb_ratio = thumb_ratio;
	}

	public void setThumbs(List<String> thumbs) {
		this.thumbs = thumbs;
	}

	public void setTimepoint(String timepoint) {
		this.timepoint = timepoint;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setVideo(String video) {
		this.video = video;
	}
	
	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}

	/**
	 * Sets only contentid and appid. Field initializers still run first, so thumb_ratio is 1 and
	 * live_is_start is -1.
	 */
	public NewItem(String contentid, int appid) {
		super();
		this.contentid = contentid;
		this.appid = appid;
	}

	/**
	 * Like the two-argument form, but also fills siteid, which equals compares.
	 */
	public NewItem(String contentid, int appid,String siteid) {
		super();
		this.contentid = contentid;
		this.appid = appid;
		this.siteid = siteid;
	}

	public NewItem(String contentid, String title, String summary,
			String thumb,int appid, int comments) {
		super();
		this.contentid = contentid;
		this.title = title;
		this.summary = summary;
		this.thumb = thumb;
		this.appid = appid;
		this.comments = comments;
	}

	/**
	 * Stores the thumbs list reference as given, without copying it.
	 */
	public NewItem(String contentid, String title, String summary,
			String thumb, int appid, int comments, int menuid, String images,
			String url, String palytime, List<String> thumbs) {
		super();
		this.contentid = contentid;
		this.title = title;
		this.summary = summary;
		this.thumb = thumb;
		this.appid = appid;
		this.comments = comments;
		this.menuid = menuid;
		this.images = images;
		this.url = url;
		this.palytime = palytime;
		this.thumbs = thumbs;
	}

	/**
	 * Same assignments as the eleven-argument constructor, plus siteid.
	 */
	public NewItem(String contentid, String title, String summary,
			String thumb,int appid, int comments, int menuid, String images,
			String url, String palytime, List<String> thumbs, String siteid) {
		super();
		this.contentid = contentid;
		this.title = title;
		this.summary = summary;
		this.thumb = thumb;
		this.appid = appid;
		this.comments = comments;
		this.menuid = menuid;
		this.images = images;
		this.url = url;
		this.palytime = palytime;
		this.thumbs = thumbs;
		this.siteid = siteid;
	}
}
