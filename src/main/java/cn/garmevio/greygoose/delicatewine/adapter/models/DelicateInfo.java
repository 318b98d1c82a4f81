/*
 * A plain holder of eight text fields, each with a getter and a setter. No value is checked or
 * converted, and each stays null until set. Numeric-looking fields such as total are kept as text.
 */
package cn.garmevio.greygoose.delicatewine.adapter.models;

public class DelicateInfo {
	private String result;
	private String total;
	private String id;
	private String name;
	private String material;
	private String made;
	/**
	 * image and simage are separate fields, a pair that CoolDataInfo and Wine also carry.
	 */
	private String image;
	private String simage;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getMade() {
		return made;
	}

	public void setMade(String made) {
		this.made = made;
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
