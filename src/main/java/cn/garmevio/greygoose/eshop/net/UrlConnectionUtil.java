/*
 * Adds nothing to the bookpaty UrlConnectionUtil; it only makes that class available under the
 * eshop package.
 */
package cn.garmevio.greygoose.eshop.net;

public class UrlConnectionUtil extends
		cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil {
}
