/*
 * Holds one cool-party entry. CoolActivity shows the name and content and uses simage as both the
 * URL and the view tag for the row's thumbnail.
 */
package cn.garmevio.greygoose.cool.models;

public class CoolDataInfo {
	private String name;
	private String content;
	private String image;
	/**
	 * Also serves as the tag that matches late bitmaps to their row.
	 */
	private String simage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSimage() {
		return simage;
	}

	public void setSimage(String simage) {
		this.simage = simage;
	}
}
