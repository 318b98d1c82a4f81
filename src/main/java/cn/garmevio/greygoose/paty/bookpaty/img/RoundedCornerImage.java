/*
 * Adds nothing to beer.RoundedCornerImage; it only makes that class available under this package.
 */
package cn.garmevio.greygoose.paty.bookpaty.img;

public class RoundedCornerImage extends
		cn.garmevio.greygoose.beer.RoundedCornerImage {
}
