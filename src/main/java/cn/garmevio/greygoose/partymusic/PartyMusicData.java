/*
 * Holds one party music item. The adapter uses classImage both as the image URL and as its cache
 * key, and shows title with "&amp;" turned back into "&".
 */
package cn.garmevio.greygoose.partymusic;

public class PartyMusicData {
	/**
	 * The key for the adapter's bitmap map.
	 */
	private String classImage;
	private String image;
	private String title;
	private String content;

	public String getClassImage() {
		return classImage;
	}

	public void setClassImage(String classImage) {
		this.classImage = classImage;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
