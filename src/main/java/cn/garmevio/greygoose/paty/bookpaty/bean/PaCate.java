package cn.garmevio.greygoose.paty.bookpaty.bean;

/**
 * A food or cake of the party menu; the fields are those of theme.
 */
public class PaCate extends theme {
}
