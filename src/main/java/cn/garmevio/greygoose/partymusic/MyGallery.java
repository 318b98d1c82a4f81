/*
 * A Gallery subclass that takes item clicks through a setOnClickListener overload.
 */
package cn.garmevio.greygoose.partymusic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The strip of party music items. setOnClickListener takes the item click listener.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is an overload, not an override: an OnItemClickListener becomes the item click
	 * listener, while a View.OnClickListener still goes to View's own method.
	 */
	public void setOnClickListener(OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}
}
