/*
 * Carries one record of sign data as ten String fields behind getters and setters. Nothing is
 * validated or converted: counts, days, times and the location are all kept as text exactly as
 * set, and unset fields read back as null.
 */
package cn.garmevio.greygoose.sign.models;

public class SignDataInfo {
	/**
	 * result and total sit beside the per-record fields, so every record object carries them too;
	 * being strings, a numeric total has to be parsed by whoever reads it.
	 */
	private String result;
	private String total;
	private String id;
	private String name;
	private String imageUrl;
	private String day;
	private String time;
	private String address;
	private String phone;
	private String location;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
