/*
 * Exposes the bookpaty toMD5 under this package through inheritance, unchanged.
 */
package cn.garmevio.greygoose.user.util;

public class MD5Utils extends cn.garmevio.greygoose.paty.bookpaty.net.MD5Utils {
}
