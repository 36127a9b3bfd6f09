/*
 * Serializable live-listing result: date, version, share URL, two pull flags and a list of
 * ContentItem entries. Each entry may carry a TvLiveVideo holding three URL strings. ContentItem
 * and TvLiveVideo are nested inner classes, not static ones, so each item stays tied to the object
 * that created it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TvLivesDetailEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String date;
	private String version;
	private String shareurl;
	/**
	 * pull_down and pull_up are plain flags, read through isPull_down and isPull_up; nothing in
	 * this class changes them after they are set.
	 */
	private boolean pull_down;
	private boolean pull_up;
	private List<ContentItem> list;
	
	public String getDate() {
		return date;
	}
	public List<ContentItem> getList() {
		return list;
	}

	public String getShareurl() {
		return shareurl;
	}
	public String getVersion() {
		return version;
	}
	public boolean isPull_down() {
		return pull_down;
	}
	public boolean isPull_up() {
		return pull_up;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public void setList(List<ContentItem> list) {
		this.list = list;
	}
	public void setPull_down(boolean pull_down) {
		this.pull_down = pull_down;
	}
	public void setPull_up(boolean pull_up) {
		this.pull_up = pull_up;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * As an inner class, a ContentItem can only be built from an enclosing TvLivesDetailEntity
	 * (outer.new ContentItem()). Java serialization of an item also writes that enclosing object,
	 * which is why the outer class must be Serializable too.
	 */
	public class ContentItem implements Serializable{

		private static final long serialVersionUID = 1L;
		private String time_line;
		private String hour_minute;
		private long endtime;
		private long starttime;
		private String name;
		private String play_url;
		private boolean oss_open;
		private String video_url;
		/**
		 * selected, playing, isplayed and isCurrentPlaying are independent flags; no code here
		 * keeps them consistent, so setting one leaves the others unchanged.
		 */
		private boolean selected;
		private boolean playing;
		private boolean isplayed;
		private boolean isCurrentPlaying;
		private TvLiveVideo video;
		public ContentItem() {
		}
		/**
		 * Fills only time_line; every other field keeps its Java default: null, 0 or false.
		 */
		public ContentItem(String time_line ) {
			this.time_line=time_line;
		}
		public long getEndtime() {
			return endtime;
		}
		public String getHour_minute() {
			return hour_minute;
		}
		public String getName() {
			return name;
		}
		public String getPlay_url() {
			return play_url;
		}
		public long getStarttime() {
			return starttime;
		}
		public String getTime_line() {
			return time_line;
		}
		public TvLiveVideo getVideo() {
			return video;
		}
		public String getVideo_url() {
			return video_url;
		}
		/**
		 * The field isCurrentPlaying is read through isCurrentPlaying() and written through
		 * setCurrentPlaying, so the accessor names drop the field's own is prefix.
		 */
		public boolean isCurrentPlaying() {
			return isCurrentPlaying;
		}
		/**
		 * Reads the isplayed field; the doubled "Is" comes from adding the is prefix to a field
		 * name that already starts with is.
		 */
		public boolean isIsplayed() {
			return isplayed;
		}
		public boolean isOss_open() {
			return oss_open;
		}
		public boolean isPlaying() {
			return playing;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setCurrentPlaying(boolean isCurrentPlaying) {
			this.isCurrentPlaying = isCurrentPlaying;
		}
		public void setEndtime(long endtime) {
			this.endtime = endtime;
		}
		public void setHour_minute(String hour_minute) {
			this.hour_minute = hour_minute;
		}
		public void setIsplayed(boolean isplayed) {
			this.isplayed = isplayed;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setOss_open(boolean oss_open) {
			this.oss_open = oss_open;
		}
		public void setPlay_url(String play_url) {
			this.play_url = play_url;
		}
		public void setPlaying(boolean playing) {
			this.playing = playing;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		public void setStarttime(long starttime) {
			this.starttime = starttime;
		}
		public void setTime_line(String time_line) {
			this.time_line = time_line;
		}
		public void setVideo(TvLiveVideo video) {
			this.video = video;
		}
		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}
		
		/**
		 * Inner to ContentItem, so each TvLiveVideo keeps a reference to its ContentItem, which in
		 * turn keeps one to its TvLivesDetailEntity. Serializing a video therefore writes that
		 * whole chain.
		 */
		public class TvLiveVideo implements Serializable{
			private static final long serialVersionUID = 1L;
			private String hd;
			private String ed;
			private String sd;
			
			public String getEd() {
				return ed;
			}
			public String getHd() {
				return hd;
			}
			public String getSd() {
				return sd;
			}
			public void setEd(String ed) {
				this.ed = ed;
			}
			public void setHd(String hd) {
				this.hd = hd;
			}
			public void setSd(String sd) {
				this.sd = sd;
			}
			
		}
	}
	
}
