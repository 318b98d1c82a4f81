/*
 * A Gallery that paints a row of navigation points over a strip at its bottom edge, with one point
 * per item and the selected item's point drawn differently. The strip background and both point
 * styles come from the NavigateGallery styleable attributes. A plain colour is painted as a
 * rectangle with a Paint; any other drawable is drawn within bounds. The constructor turns the dp
 * sizes into pixels, and onDraw uses them for layout after the gallery has drawn its items.
 * onFling turns each fling into a single left or right key press, so one fling moves by one item.
 */
package cn.garmevio.greygoose.wonderfulmoment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import cn.garmevio.greygoose.R;

public class NavigateGallery extends Gallery{
    private Drawable mNavigateBackground; //导航背景图
    private Drawable mNavigatePointSelected; //导航点选中后的样式
    private Drawable mNavigatePointDefault; //导航点未选中时的样式
    
    private DisplayMetrics mDisplayMetrics;
    
    /**
     * Sizes in dp; the constructor turns them into the pixel fields below.
     */
    private static final int NAVIGATE_HEIGHT=25;
    private static final int POINT_WIDTH=7;
    
    private int mNavigateHeight = NAVIGATE_HEIGHT; //to store NAVIGATE_HEIGHT with current dpi
    private int mPointWidth = POINT_WIDTH; //to store POINT_WIDTH with current dpi
    /**
     * Horizontal step from one point to the next: 7 dp point, 7 dp gap and 1 dp.
     */
    private int mPointCellWidth = POINT_WIDTH*2+1;  //to store mPointCellWidth with current dpi
    
    
    /**
     * Created only when the background is a ColorDrawable; onDraw uses it in that case only, and
     * the two point paints follow the same rule.
     */
    private Paint mNavigatePaint; //Paint for mNavigateBackground
    private Paint mPointSelectedPaint;  //Paint for mNavigatePointSelected
    private Paint mPointPaint; //Paint for mNavigatePointDefault
    
    public NavigateGallery(Context context) {
        this(context, null);
    }
    
    public NavigateGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public NavigateGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttribute(context, attrs);
        
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        // Multiplying by density and adding 0.5 before truncating rounds to the nearest pixel. At
        // density 1.5: 25 becomes 38, 7 becomes 11 and 15 becomes 23.
        mNavigateHeight = (int)(NAVIGATE_HEIGHT * mDisplayMetrics.density + 0.5f);
        mPointWidth = (int)(POINT_WIDTH * mDisplayMetrics.density + 0.5f);
        mPointCellWidth = (int)((POINT_WIDTH*2+1) * mDisplayMetrics.density + 0.5f);
    }
    
    /**
     * A missing attribute leaves its drawable null, and onDraw then skips that part. The
     * TypedArray is recycled once all values have been read.
     */
    private void loadAttribute(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavigateGallery);
        
        Drawable navigateBackground = array.getDrawable(R.styleable.NavigateGallery_navigate_background);
        Drawable navigatePointDefault = array.getDrawable(R.styleable.NavigateGallery_navigate_pointDefault);
        Drawable navigatePointSelected = array.getDrawable(R.styleable.NavigateGallery_navigate_pointSelected);
        
        if(navigateBackground != null) {
            mNavigateBackground = navigateBackground;
            if(mNavigateBackground instanceof ColorDrawable) {  //a plain color is drawn with a Paint of that color
                // The colour is read again from the same attribute, because the Paint needs an int
                // colour, not the drawable.
                int color = array.getColor(R.styleable.NavigateGallery_navigate_background, 0);
                mNavigatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mNavigatePaint.setColor(color);
                mNavigatePaint.setStyle(Paint.Style.FILL);
            }
        }
        
        if(navigatePointDefault != null) {
            mNavigatePointDefault = navigatePointDefault;
            if(mNavigatePointDefault instanceof ColorDrawable) {  //a plain color is drawn with a Paint of that color
                int color = array.getColor(R.styleable.NavigateGallery_navigate_pointDefault, 0);
                mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPointPaint.setColor(color);
                mPointPaint.setStyle(Paint.Style.FILL);
            }
        }
        
        if(navigatePointSelected != null) {
            mNavigatePointSelected = navigatePointSelected;
            if(mNavigatePointSelected instanceof ColorDrawable) {  //a plain color is drawn with a Paint of that color
                int color = array.getColor(R.styleable.NavigateGallery_navigate_pointSelected, 0);
                mPointSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPointSelectedPaint.setColor(color);
                mPointSelectedPaint.setStyle(Paint.Style.FILL);
            }
        }
        
        array.recycle();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        int count = getCount();
        int selected = getSelectedItemPosition();


        // Centres the whole row of points. With width 480, 5 items and a 23 px cell, the row is
        // 115 px wide and starts at x 182.
        int all_points_width=count*mPointCellWidth;
        int start_x = (width-all_points_width)/2;
        // Centres each point vertically inside the strip: with a 38 px strip and 11 px points, the
        // top is height - 38 + 13.
        int start_top = height - mNavigateHeight + (mNavigateHeight-mPointWidth)/2;

        // Painted after super.onDraw, so the strip and points cover the bottom of the items.
        if(mNavigateBackground != null) {
            if(mNavigateBackground instanceof ColorDrawable) {
                canvas.drawRect(0, height - mNavigateHeight, width, height, mNavigatePaint);
            } else {
                mNavigateBackground.setBounds(0, height - mNavigateHeight, width, height);
                mNavigateBackground.draw(canvas);
            }
        }

        for(int i=0; i<count; i++) {
            // If no selected style is set, the selected item falls through and uses the default
            // style like the others.
            if(i == selected && mNavigatePointSelected != null) {
                if(mNavigatePointSelected instanceof ColorDrawable) {
                    canvas.drawRect(start_x, start_top, start_x+mPointWidth, start_top+mPointWidth, mPointSelectedPaint);
                } else {
                    mNavigatePointSelected.setBounds(start_x, start_top, start_x+mPointWidth, start_top+mPointWidth);
                    mNavigatePointSelected.draw(canvas);
                }	
            } else if(mNavigatePointDefault != null) {
            	 if(mNavigatePointDefault instanceof ColorDrawable) {
                     canvas.drawRect(start_x, start_top, start_x+mPointWidth, start_top+mPointWidth, mPointPaint);
                 } else {
                     mNavigatePointDefault.setBounds(start_x, start_top, start_x+mPointWidth, start_top+mPointWidth);
                     mNavigatePointDefault.draw(canvas);
                 }
            }
            // Advances for every item, even one with no style drawn, so the spacing stays even.
            start_x += mPointCellWidth;
        }
    }
    
    /**
     * Replaces the gallery's own fling with a single key step, so a fast swipe moves only one
     * item; returning true consumes the fling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        if(isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }

        // A finger moving right is handled as DPAD_LEFT, which steps back to the previous item.
        onKeyDown(keyCode, null);
        return true;
    }
    
    /**
     * True when the fling ends to the right of where it began.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }
}
