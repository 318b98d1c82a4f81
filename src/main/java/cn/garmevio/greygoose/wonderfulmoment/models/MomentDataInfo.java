/*
 * Holds a name and two string lists, image and simage; the lists are stored and returned by
 * reference, not copied, and are null until set.
 */
package cn.garmevio.greygoose.wonderfulmoment.models;

import java.util.List;

public class MomentDataInfo {
	private String name;
	private List<String> image;
	private List<String> simage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getImage() {
		return image;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}

	public List<String> getSimage() {
		return simage;
	}

	public void setSimage(List<String> simage) {
		this.simage = simage;
	}
}
