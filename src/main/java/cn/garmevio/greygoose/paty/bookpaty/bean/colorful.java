package cn.garmevio.greygoose.paty.bookpaty.bean;

/**
 * A drink of its own list; the fields are those of theme.
 */
public class colorful extends theme {
}
