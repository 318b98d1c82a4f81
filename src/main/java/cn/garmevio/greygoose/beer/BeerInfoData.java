/*
 * A plain holder of five text fields, each with a getter and a setter. Nothing checks or converts
 * the values, so each field stays null until it is set.
 */
package cn.garmevio.greygoose.beer;

public class BeerInfoData {
	private String result;
	/**
	 * Kept as the text it was set to, not parsed into a number.
	 */
	private String total;
	private String image;
	private String title;
	private String content;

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
