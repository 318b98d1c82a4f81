/*
 * App-wide static cart list of Wine items, plus the isfirstbuy flag, starting true.
 */
package cn.garmevio.greygoose.eshop.bean;

import java.util.ArrayList;
import java.util.List;

public class ShopCar {
	public static List<Wine> shopcar = new ArrayList<Wine>();
	public static boolean isfirstbuy=true;
}
