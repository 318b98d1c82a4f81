package cn.garmevio.greygoose.paty.bookpaty.bean;

/**
 * A senior bartender; the fields are those of moster.
 */
public class hoter extends moster {
}
