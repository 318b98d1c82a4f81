/*
 * Builds an order XML string. It reads the signed-in uid from the GreyUser preferences and, unless
 * it is the "000" default, takes the first '#' field of that uid's GreyUserInfo entry as the
 * username, leaving it empty otherwise. Phone, email and one produce element per ShopCar item
 * follow, with ids counting from 0; an empty cart gives only the user fields.
 */
package cn.garmevio.greygoose.eshop.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.greygoose.eshop.bean.ShopCar;

public class Createshopxml {
	public static String getxml(Context context, String ph, String em) {
		SharedPreferences sp = context.getSharedPreferences("GreyUser",
				Context.MODE_PRIVATE);
		String uid = sp.getString("GuserUid", "000");
		String name = "";
		if (uid != null && !uid.equals("000")) {
			sp = context.getSharedPreferences("GreyUserInfo",
					Context.MODE_PRIVATE);
			String str = sp.getString(uid, "xxx");
			if (!(str.equals("xxx"))) {
				String[] data = str.split("#");
				name = data[0];
			}
		}
		StringBuilder sb = new StringBuilder();
		sb = sb.append("<xml>");
		sb = sb.append("<username>#na</username>".replace("#na", name));
		sb = sb.append("<phone>#ph</phone>".replace("#ph", ph));
		sb = sb.append("<email>#em</email>".replace("#em", em));
		for (int i = 0; i < ShopCar.shopcar.size(); i++) {
			sb = sb.append("<produce>");
			sb = sb.append("<id>").append(i).append("</id>");
			sb = sb.append("<name>").append(ShopCar.shopcar.get(i).getName())
					.append("</name>");
			sb = sb.append("<price>").append(ShopCar.shopcar.get(i).getMember())
					.append("</price>");
			sb = sb.append("<count>").append(ShopCar.shopcar.get(i).getNum())
					.append("</count>");
			// Total is count times the member price, which must be an integer string or parseInt
			// throws NumberFormatException; count 3 with member "120" gives 360.
			sb = sb.append("<total>").append(ShopCar.shopcar.get(i).getNum()*Integer.parseInt(ShopCar.shopcar.get(i).getMember()))
					.append("</total>");
			sb = sb.append("</produce>");
		}
		sb = sb.append("</xml>");
		return sb.toString();
	}
}
