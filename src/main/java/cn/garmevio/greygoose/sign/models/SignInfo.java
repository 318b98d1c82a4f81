/*
 * Pairs a result string with a message string; both are stored as given and stay null until set.
 */
package cn.garmevio.greygoose.sign.models;

public class SignInfo {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
