/*
 * A plain holder of four text fields for a party venue. Each stays null until set, and price is
 * kept as text without parsing.
 */
package cn.garmevio.greygoose.paty.bookpaty.bean;

public class Patyplace {
	private String address;
	private String image;
	private String price;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
