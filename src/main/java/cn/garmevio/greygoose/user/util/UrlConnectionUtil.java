/*
 * Exposes the bookpaty getRequest under this package through inheritance, unchanged.
 */
package cn.garmevio.greygoose.user.util;

public class UrlConnectionUtil extends
		cn.garmevio.greygoose.paty.bookpaty.net.UrlConnectionUtil {
}
