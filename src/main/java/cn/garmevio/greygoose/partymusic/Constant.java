package cn.garmevio.greygoose.partymusic;

/**
 * 
 * @Description 派对音乐常量类
 */
public class Constant {
	public static float density;// 缩放倍数
	/**
	 * Position whose image load may still be applied. setImageData sets it before starting an
	 * ImageAsyncTask, and results for any other position are dropped.
	 */
	public static int NowPosition;// 当前位置
}
