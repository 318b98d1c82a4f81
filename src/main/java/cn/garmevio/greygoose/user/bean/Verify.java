/*
 * Serializable holder for a verify code and a verify image string, with plain getters and setters;
 * toString prints both values in brackets.
 */
package cn.garmevio.greygoose.user.bean;

import java.io.Serializable;

public class Verify implements Serializable{
	
  String verifyCode;
  String verifyImage;
public Verify(){}
public String getVerifyCode() {
	return verifyCode;
}
public void setVerifyCode(String verifyCode) {
	this.verifyCode = verifyCode;
}
public String getVerifyImage() {
	return verifyImage;
}
public void setVerifyImage(String verifyImage) {
	this.verifyImage = verifyImage;
}
@Override
public String toString() {
	return "Verify [verify=" + verifyCode + ", verifyImage=" + verifyImage
			+ "]";
}

}
