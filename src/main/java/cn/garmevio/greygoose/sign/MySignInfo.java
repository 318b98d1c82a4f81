/*
 * Holds one sign record as plain text fields with getters and setters; nothing is parsed or
 * checked, and a field stays null until its setter runs.
 */
package cn.garmevio.greygoose.sign;

public class MySignInfo {
	private String name;
	private String image;
	private String time;
	private String address;
	private String bar;
	/**
	 * Coordinates are kept as strings too, so any text is accepted here and only fails where
	 * something later parses it.
	 */
	private String lat;
	private String log;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getBar() {
		return bar;
	}

	public void setBar(String bar) {
		this.bar = bar;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
