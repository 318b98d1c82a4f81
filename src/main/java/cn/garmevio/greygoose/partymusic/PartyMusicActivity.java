/*
 * Shows party music entries as a gallery of thumbnails above a detail pane with a large image, a
 * title and text. onCreate reads screen metrics and starts a thread that fetches the entries
 * through PartyMusicService. That thread posts a success or error message to the handler, which on
 * success builds the adapter and fills the first detail pane. The pane is a two-child
 * ViewSwitcher: each move to a new entry fills the hidden child's views and flips to it with a
 * slide. A move can come from a gallery click, a gallery selection or a horizontal fling on the
 * scroll view, and mPosition tracks the entry shown.
 */
package cn.garmevio.greygoose.partymusic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Description 派对音乐
 */
public class PartyMusicActivity extends MuBase {
	/**
	 * Replaced by the loader thread's result, which is null or empty on failure.
	 */
	private List<PartyMusicData> mDatas = new ArrayList<PartyMusicData>();
	private PartyMusicAdapter mAdapter;
	private ImageView mImageView, mImageView2;
	private TextView mTitleText, mContentText, mTitleText2, mContentText2;
	private int mWinWidth;
	/**
	 * Screen density in dots per inch, used by changeTopx to turn density-independent sizes into
	 * pixels.
	 */
	private int mDensity;
	private MyGallery mGallery;
	private ViewSwitcher mSwitcher;
	/**
	 * Bitmaps by image URL, filled by ImageAsyncTask and checked before a new download is started.
	 */
	private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
	private int mPosition = 0;
	/**
	 * Chooses which child of the switcher the next setLayoutData call fills: true fills the second
	 * set of views, false the first.
	 */
	private boolean isFirstlayout = true;
	private ScrollView mScrollView;
	private GestureDetector mDetector;
	/**
	 * Set by a gallery click so that the next selection callback is skipped once instead of
	 * switching again.
	 */
	private boolean isClick = false;

	private final int MESSAGE_SUCCESS = 0;
	private final int MESSAGE_ERROR = 1;
	/**
	 * Created on the UI thread, so handleMessage runs there and can touch views after the loader
	 * thread posts.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SUCCESS: {
				findViewById(R.id.cacheLinearLayout).setVisibility(View.GONE);
				mGallery.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
				mAdapter = new PartyMusicAdapter(mDatas, PartyMusicActivity.this);
				mGallery.setAdapter(mAdapter);
				// Entry 0 goes into the first child's views; isFirstlayout stays true, so the next
				// move fills the second child.
				setImageData(0, mImageView, mTitleText, mContentText);
			}
				break;
			case MESSAGE_ERROR: {
				Toast.makeText(PartyMusicActivity.this, "获取数据失败，请检查网络状态",
						Toast.LENGTH_LONG).show();
				findViewById(R.id.cacheLinearLayout).setVisibility(View.GONE);
			}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partymusic);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		mWinWidth = displayMetrics.widthPixels;
		mDensity = displayMetrics.densityDpi;
		Constant.density=displayMetrics.density;
		initGallery();
		initContent();
		initGesture();
	}

	/**
	 * 
	 * @Description 初始化手势
	 */
	private void initGesture() {
		// 创建手势识别对象
		mDetector = new GestureDetector(new MyOnGestureListener());
		mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		// 事件监听
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}

		});
	}

	/**
	 * 
	 * @Description 初始化图库
	 */
	private void initGallery() {
		mGallery = (MyGallery) findViewById(R.id.gallery1);
		mGallery.setOnClickListener(new MyGallery.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPosition != position) {
					setSwitcher(position);
					isClick = true;
				}
			}

		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (isClick) {
					isClick = false;
				} else {
					if (mPosition != position) {
						setSwitcher(position);
					}
				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		new Thread() {
			@Override
			public void run() {
				// The network and cache work runs here, off the UI thread; the result reaches the
				// views only through mHandler.
				mDatas = PartyMusicService.getPartyMusicDatas(PartyMusicActivity.this);
				if (mDatas == null || mDatas.size() == 0) {
					mHandler.sendEmptyMessage(MESSAGE_ERROR);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
				}
			}

		}.start();
	
	}

	/**
	 * 
	 * @Description 初始化内容
	 */
	private void initContent() {
		mSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
		// Image width is the screen width minus 44 dp, and the height keeps a 428:361 ratio.
		// Example at 480 px and 240 dpi: 44 dp is 66 px, so the width is 414 and the height
		// 414*361/428 = 349.
		int width = mWinWidth - changeTopx(44);// 宽软件屏幕宽为前提
		int height = (int) ((width * 361) / (float) 428);
		mImageView = (ImageView) findViewById(R.id.music_image);
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		mTitleText = (TextView) findViewById(R.id.title);
		mContentText = (TextView) findViewById(R.id.content);

		mImageView2 = (ImageView) findViewById(R.id.music_image2);
		mImageView2.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		mTitleText2 = (TextView) findViewById(R.id.title2);
		mContentText2 = (TextView) findViewById(R.id.content2);

	}

	/**
	 * 
	 * @Description 设置详情界面数据
	 * @param position
	 *            位置
	 * @param imageView
	 *            图片
	 * @param titleText
	 *            标题
	 * @param contentText
	 *            内容
	 */
	private void setImageData(int position, ImageView imageView,
			TextView titleText, TextView contentText) {
		if (mDatas != null && mDatas.size() != 0) {
			// The adapter highlights this index, and notifying it redraws the gallery.
			mAdapter.blueTextPosition = position;
			mAdapter.notifyDataSetChanged();
			titleText.setText(mDatas.get(position).getTitle().replaceAll(
					"&amp;", "&"));// 标题
			String content = mDatas.get(position).getContent().replaceAll(
					"&amp;", "&");// 文字内容
			contentText.setText(content + "。");

			String imageUrl = mDatas.get(position).getImage(); // 大图
			// A URL already in the map is shown at once; otherwise a placeholder appears and a
			// download starts.
			if (imageUrl != null && mBitmaps.containsKey(imageUrl)) {
				imageView.setImageBitmap(mBitmaps.get(imageUrl));
			} else {
				imageView.setImageResource(R.drawable.loading120x120_other);
				// Marks this position as the one whose download may still be applied, so a slower
				// task for an earlier position is dropped.
				Constant.NowPosition = position;
				ImageAsyncTask imageAsyncTask = new ImageAsyncTask(imageView,
						mBitmaps, this, true, position);
				// False makes the task set the image content rather than the background.
				imageAsyncTask.setLoadImage(false);
				imageAsyncTask.execute(imageUrl);
			}
		}
	}

	/**
	 * 
	 * @Description 线性转换
	 * @param top
	 * @return
	 */
	private int changeTopx(int top) {
		// Converts dp to pixels as densityDpi / 160 * value, rounded; at 240 dpi a value of 50
		// gives 75.
		return Math.round(mDensity / 160f * top);
	}

	/**
	 * 
	 * @Description 设置ViewSwitche切换动画
	 */
	private void setSwitcher(int position) {
		// Moving to a lower index slides right and a higher index slides left; an equal index only
		// reassigns mPosition.
		if (mPosition > position) {
			mSwitcher.setInAnimation(this, R.anim.push_right_in);
			mSwitcher.setOutAnimation(this, R.anim.push_right_out);
			setLayoutData(position);
			// With the switcher's two children, showNext and showPrevious both display the other
			// child, the one setLayoutData has just filled.
			mSwitcher.showPrevious();
		} else if (mPosition < position) {
			mSwitcher.setInAnimation(this, R.anim.push_left_in);
			mSwitcher.setOutAnimation(this, R.anim.push_left_out);
			setLayoutData(position);
			mSwitcher.showNext();
		}
		mPosition = position;
	}

	/**
	 * 
	 * @Description 设置ViewSwitche布局控件
	 * @param position
	 */
	private void setLayoutData(int position) {
		// Alternates between the two view sets; each call here is followed by a flip, so the set
		// filled is always the hidden child.
		if (isFirstlayout) {
			setImageData(position, mImageView2, mTitleText2, mContentText2);
			isFirstlayout = false;
		} else {
			setImageData(position, mImageView, mTitleText, mContentText);
			isFirstlayout = true;
		}
	}

	/**
	 * @Description 内部类，用户自定义手势识别器
	 */
	public class MyOnGestureListener implements GestureDetector.OnGestureListener {

		public boolean onDown(MotionEvent e) {
			return false;
		}

		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {

		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 横向滑动且速度足够时切换
			if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
					- e2.getY()) && Math.abs(velocityX) > 30)
				if (e1.getX() - e2.getX() > changeTopx(50)) {
					if (mDatas != null && mDatas.size() != 0) {
						// mPosition is advanced first and set back to the last index when it
						// passes the end, so a fling at the last entry changes nothing.
						mPosition++;
						if (mPosition < mDatas.size()) {
							mSwitcher.setInAnimation(PartyMusicActivity.this,
									R.anim.push_left_in);
							mSwitcher.setOutAnimation(PartyMusicActivity.this,
									R.anim.push_left_out);
							setLayoutData(mPosition);
							mSwitcher.showPrevious();

							// Keeps the gallery in step; any selection callback this triggers
							// finds mPosition already equal and does not switch again.
							mGallery.setSelection(mPosition);
						} else {
							mPosition = mDatas.size() - 1;
						}
					}
				} else if (e2.getX() - e1.getX() > changeTopx(50)) {
					// With no data, mPosition 0 becomes -1, fails the test and is reset to 0.
					mPosition--;
					if (mPosition >= 0) {
						mSwitcher.setInAnimation(PartyMusicActivity.this,
								R.anim.push_right_in);
						mSwitcher.setOutAnimation(PartyMusicActivity.this,
								R.anim.push_right_out);
						setLayoutData(mPosition);
						mSwitcher.showNext();

						mGallery.setSelection(mPosition);
					} else {
						mPosition = 0;
					}

				}
			// The fling is reported as handled even when no switch took place.
			return true;
		}

	}
}
