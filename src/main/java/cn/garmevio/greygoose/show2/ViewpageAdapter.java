/*
 * Serves pages straight from the given list by index; the list is kept by reference, and ViewPager
 * reads it only in setAdapter.
 */
package cn.garmevio.greygoose.show2;

import java.util.LinkedList;

import android.view.View;

import view.PagerAdapter;

public class ViewpageAdapter extends PagerAdapter {
	private LinkedList<View> views;

	public ViewpageAdapter(LinkedList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public View getView(int position) {
		return views.get(position);
	}
}
