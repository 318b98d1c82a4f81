/*
 * Keeps the party order being edited as global mutable statics: theme details, chosen cocktails,
 * bartender, venue, food and contact data. Creatxml reads these fields to build the submission
 * XML, and setResetAll restores most of them to their starting values.
 */
package cn.garmevio.greygoose.paty.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cons {

	public static boolean isexit = false;
	static boolean isOne = false;
	public static boolean isTwo = false;
	public static boolean isPaty0503 = false;
	public static boolean isPaty0502 = false;
	public static boolean isPaty0501 = false;

	public static String toallc = "";
	// 聚会的基本信息
	public static String patyName = "";
	public static String patyNum = "";
	public static String patyNeed = "";
	// 经典款
	public static List<String> patyclsbeer = new ArrayList<String>();
	// 缤纷款
	public static List<String> patycolbeer = new ArrayList<String>();
	// 大气款
	public static String patyBigbeer = "";//字符串的格式为xx#x
	// 其他款
	public static String[] patyothbeer = new String[100];
	/**
	 * These arrays run parallel to patyothbeer, so index i describes one item across all three.
	 * other_k counts the entries in use, and an index of 100 or more throws.
	 */
	public static String[] patyothbeer_num = new String[100];
	public static String[] patyothbeer_price = new String[100];
	public static int other_k = 0;
	
	// 调酒师
	public static String patybeerman = "首席调酒师";
	public static String patybeerman_Y= "yes";
	// 场地
	public static String patyCity = "上海";
	public static String patyPlaceType="1";
	public static String patyPlace = "";
	// 餐饮美食
	public static List<String> patyeat = new ArrayList<String>();
	public static List<String> patycate = new ArrayList<String>();
	/**
	 * Maps each food name in patyeat to its count, which is looked up by name when the XML is
	 * built; patycate2 does the same for patycate.
	 */
	public static Map<String, String> patyeat2 = new HashMap<String, String>();
	public static Map<String, String> patycate2 = new HashMap<String, String>();
	public static boolean iseat = true;
            // 联系方式,电话
	public static String phone = "";
	// 电子邮件
	public static String email ="";

	/**
	 * 重置所有聚会信息
	 */
	public static void setResetAll() {
		patyName = "";
		patyNeed = "";
		patyclsbeer.clear();
		patycolbeer.clear();
		patyBigbeer = "";

		// Only the first other_k slots are blanked before the count returns to 0. Prices, patyNum,
		// toallc and every boolean flag except iseat keep their values.
		for (int i = 0; i < Cons.other_k; i++) {
			Cons.patyothbeer[i] = "";
			Cons.patyothbeer_num[i] = "";

		}
		other_k=0;
		patybeerman = "首席调酒师";
		patybeerman_Y="yes";
		patyCity = "上海";
		patyPlaceType="1";
		patyPlace = "";
		patyeat.clear();
		patycate.clear();
		patyeat2.clear();
		patycate2.clear();
		iseat=true;
		// 联系方式,电话
		phone = "";
		// 电子邮件
		email ="";

	}

}
