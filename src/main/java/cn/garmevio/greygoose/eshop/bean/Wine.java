/*
 * A plain holder for one wine, with text fields, an int count and a boolean flag, plus a public
 * clone that needs no try block at the call site.
 */
package cn.garmevio.greygoose.eshop.bean;

public class Wine implements Cloneable {
	private String name;
	private String desc;
	private String price;
	private String member;
	private String image;
	private String simage;
	/**
	 * Starts at 0 and is changed only through setNum.
	 */
	private int num;
	private boolean update;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	@Override
	public Wine clone() {
		try {
			return (Wine) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable, which is why the exception
			// becomes an AssertionError instead of a checked exception.
			throw new AssertionError(e);
		}
	}
}
