/*
 * Holds a registration reply as ten String fields, set and read one by one; nothing is parsed, so
 * score and level stay text and unset fields stay null.
 */
package cn.garmevio.greygoose.user.bean;

public class RegisterData {
	/**
	 * result and message sit beside the user fields, so one object can hold both the outcome of
	 * the request and the user it describes.
	 */
	private String message;
	private String pocoId;
	private String result;
	private String name;
	private String score;
	private String level;
	private String address;
	private String email;
	private String phone;
	private String check;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPocoId() {
		return pocoId;
	}

	public void setPocoId(String pocoId) {
		this.pocoId = pocoId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	/**
	 * Prints only result, message, pocoId and name, so a logged RegisterData leaves out score,
	 * level, address, email, phone and check.
	 */
	@Override
	public String toString() {
		return "RegisterData [result=" + result + ", message=" + message
				+ ", pocoId=" + pocoId + ", name=" + name + "]";
	}
}
