/*
 * ViewPager calls getCount, then getView once per position, inside setAdapter.
 */
package view;

import android.view.View;

/**
 * Supplies the pages of a ViewPager.
 */
public abstract class PagerAdapter {
	public abstract int getCount();

	public abstract View getView(int position);
}
