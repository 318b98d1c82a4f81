/*
 * Serializes the current party order from the Cons statics, plus the username stored in the
 * GreyUser preferences, into one XML string. Sections follow a fixed order: header, theme,
 * cocktails, bartender, place, food, total price and contact. Optional sections are left empty
 * when their source field is blank. Text values pass through escape, so markup characters in them
 * are written as entities.
 */
package cn.garmevio.greygoose.paty.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Creatxml {

	// 转义xml特殊字符
	private static String escape(Object value) {
		// The ampersand is replaced first so the entities added next are not escaped again: a<b&c
		// becomes a&lt;b&amp;c.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 根据当前的聚会信息生成提交用的xml
	public static String getxml(Context context) {
		SharedPreferences spuser = context.getSharedPreferences("GreyUser",
				Context.MODE_PRIVATE);
		String out = "<xml> <username>"
				+ escape(spuser.getString("username", ""))
				+ "</username> <theme>" + escape(Cons.patyName) + "</theme>"
				+ "<number>" + escape(Cons.patyNum) + "</number> ";

		String name_need = "<cocktail category=\"theme\"><name>"
				+ escape(Cons.patyNeed) + "</name><count>0</count></cocktail>";
		String out_beer = "";
		// Classic ids count from 0 and colorful ids from 10, so two of each get 0, 1 and 10, 11.
		for (int i = 0; i < Cons.patyclsbeer.size(); i++) {
			out_beer = out_beer + "<cocktail category=\"classic\"><id>" + i
					+ "</id><name>" + escape(Cons.patyclsbeer.get(i))
					+ "</name><count>1</count></cocktail>";

		}
		for (int i = 0; i < Cons.patycolbeer.size(); i++) {
			out_beer = out_beer + " <cocktail category=\"colorful\"><id>"
					+ (i + 10) + "</id><name>" + escape(Cons.patycolbeer.get(i))
					+ "</name><count>1</count></cocktail>";

		}

		// The string is split on #, so "x#3" gives a count of 3; a missing # or a non-number after
		// it throws out of getxml.
		if (!Cons.patyBigbeer.equals("")) {

			String[] big = Cons.patyBigbeer.split("#");
			out_beer = out_beer
					+ " <cocktail category=\"other\"><id>4</id><name>精致奢华装</name><count>"
					+ Integer.parseInt(big[1])
					+ "</count> </cocktail>";

		}

		String out_other = "";

		// An extra item is written only when both its name and count are non-null and non-empty;
		// its id is the index plus 20.
		for (int i = 0; i < Cons.other_k; i++) {
			if (Cons.patyothbeer[i] != null
					&& Cons.patyothbeer_num[i] != null
					&& !Cons.patyothbeer_num[i].equals("")
					&& !Cons.patyothbeer[i].equals("")) {
				out_other = out_other
						+ "<cocktail category=\"other\"><id>"
						+ (i + 20)
						+ "</id><name>"
						+ escape(Cons.patyothbeer[i])
						+ "</name><count>"
						+ escape(Cons.patyothbeer_num[i])
						+ "</count> </cocktail>";
			}

		}

		String out_beerman = "";

		// This section is included whenever patybeerman_Y is non-empty, whatever its text.
		if (!Cons.patybeerman_Y.equals("")) {
			out_beerman = "<master><name>" + escape(Cons.patybeerman)
					+ "</name></master>";
		}

		String out_place = "";
		// The place section, city included, is written only when an address is set.
		if (!Cons.patyPlace.equals("")) {

			out_place = " <place> <city>" + escape(Cons.patyCity) + "</city><address>"
					+ escape(Cons.patyPlace) + "</address> </place>";

		}
		String out_eat_makedud = "";
		// Counts come from patyeat2 by name; a missing key is written as the text null through
		// String.valueOf.
		for (int i = 0; i < Cons.patyeat.size(); i++) {
			out_eat_makedud = out_eat_makedud + "<food><name>"
					+ escape(Cons.patyeat.get(i)) + "</name><count>"
					+ escape(Cons.patyeat2.get(Cons.patyeat.get(i)))
					+ "</count></food>";
		}
		String out_eat_cat = "";
		for (int i = 0; i < Cons.patycate.size(); i++) {
			out_eat_cat = out_eat_cat + "<food><name>" + escape(Cons.patycate.get(i))
					+ "</name><count>" + escape(Cons.patycate2.get(Cons.patycate.get(i)))
					+ "</count></food>";
		}
		String toallc_out = "<totalPrice>" + escape(Cons.toallc)
				+ "</totalPrice>";
		String contact = "<phone>" + escape(Cons.phone) + "</phone><email>"
				+ escape(Cons.email) + "</email></xml>";
		
		System.out.println("靓仔的xml" + out + name_need + out_beer+out_other
				+ out_beerman + out_place + out_eat_makedud + out_eat_cat  + toallc_out
				+ contact);

		return out
				+ name_need
				+ out_beer+out_other+out_beerman + out_place
				+ out_eat_makedud
				+ out_eat_cat
				+ toallc_out + contact;

	}

}
