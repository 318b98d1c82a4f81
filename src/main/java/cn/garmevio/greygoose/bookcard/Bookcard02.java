/*
 * Collects the details of a party invitation (name, date, start and end time, address, dress theme
 * and host message) and passes them to Bookcard03 through static fields of Cons. The date and the
 * two times are chosen in popup windows that hold a DatePicker or TimePicker. Each popup's confirm
 * button writes the formatted value into the matching TextView, and its cancel button puts back
 * the text that view had when it was tapped. The next and preview buttons run the same checks and
 * copy step before starting Bookcard03. When Cons.isupdatemodle is set, onCreate fills all seven
 * fields from Cons so an earlier entry can be edited.
 */
package cn.garmevio.greygoose.bookcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

import java.util.Calendar;

/**
 * Form activity whose view fields are all looked up inside onCreate.
 */
public class Bookcard02 extends MuBase{
	EditText patyname;// 主题名称
	TextView bookcarddate;// 日期
	TextView time01;// 开始时间
	TextView time02;// 结束时间
	EditText address;// 派对地址
	EditText theme;// 着装主题
	EditText holder;// 主人寄语

	Button bookcard02look;// 效果预览按钮
	Button next;// 下一步按钮

	/**
	 * Created on the first tap of the date view and then reused, so the picker keeps the last date
	 * shown.
	 */
	private PopupWindow pw = null;// 声明日期popupwindow
	/**
	 * The start-time popup is also built once and reused across taps.
	 */
	private PopupWindow pw2 = null;// 声明时间popupwindow
	/**
	 * End-time popup; unlike pw2, it is replaced with a fresh one on every tap of time02.
	 */
	private PopupWindow pw22 = null;// 声明时间popupwindow

	String date0 = "";
	/**
	 * Text of the date view saved on each tap and restored by the date popup's cancel button.
	 */
	String dateqx = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookcard02);

		patyname = (EditText) findViewById(R.id.bookcard02patyname);
		address = (EditText) findViewById(R.id.bookcard02address);
		theme = (EditText) findViewById(R.id.bookcard02theme);
		holder = (EditText) findViewById(R.id.bookcard02holder);

		// 下一步按钮
		next = (Button) findViewById(R.id.bookcard02next);
		// These handlers read bookcarddate, time01 and time02, which are only looked up further
		// down. That works because clicks can only arrive after onCreate has returned.
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only the four typed fields are required, and the date and time views are copied
				// with whatever text they hold. The first empty field, in this order, gets its
				// toast and stops the step.
				if (patyname.getText().toString().equals(""))
					Toast.makeText(Bookcard02.this, "请输入主题名称",
							Toast.LENGTH_SHORT).show();
				else if (address.getText().toString().equals(""))
					Toast.makeText(Bookcard02.this, "请输入派对地址",
							Toast.LENGTH_SHORT).show();
				else if (theme.getText().toString().equals(""))
					Toast.makeText(Bookcard02.this, "请输入着装主题",
							Toast.LENGTH_SHORT).show();
				else if (holder.getText().toString().equals(""))
					Toast.makeText(Bookcard02.this, "请输入主人寄语",
							Toast.LENGTH_SHORT).show();
				else {
					// Values travel through static fields of Cons rather than Intent extras, and
					// the Intent below carries nothing else.
					Cons.patyname = patyname.getText().toString();// 主题名称
					Cons.patydate = bookcarddate.getText().toString();// 日期
					Cons.patytime01 = time01.getText().toString();// 开始时间
					Cons.patytime02 = time02.getText().toString();// 结束时间
					Cons.patyaddress = address.getText().toString();// 派对地址
					Cons.patytheme = theme.getText().toString();// 着装主题
					Cons.patyholder = holder.getText().toString();// 主人寄语
					Intent intent = new Intent(Bookcard02.this,
							Bookcard03.class
							);
					startActivity(intent);
				}

			}
		});

		// 效果预览按钮
		bookcard02look = (Button) findViewById(R.id.bookcard02look);
		// Preview runs exactly the same checks and copy as the next button and also opens
		// Bookcard03.
		bookcard02look.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (patyname.getText().toString().equals(""))
					Toast.makeText(Bookcard02.this, "请输入主题名称",
							Toast.LENGTH_SHORT).show();
				else if (address.getText().toString().equals(""))
					Toast.makeText(Bookcard02.this, "请输入派对地址",
							Toast.LENGTH_SHORT).show();
				else if (theme.getText().toString().equals(""))
					Toast.makeText(Bookcard02.this, "请输入着装主题",
							Toast.LENGTH_SHORT).show();
				else if (holder.getText().toString().equals(""))
					Toast.makeText(Bookcard02.this, "请输入主人寄语",
							Toast.LENGTH_SHORT).show();
				else {
					Cons.patyname = patyname.getText().toString();// 主题名称
					Cons.patydate = bookcarddate.getText().toString();// 日期
					Cons.patytime01 = time01.getText().toString();// 开始时间
					Cons.patytime02 = time02.getText().toString();// 结束时间
					Cons.patyaddress = address.getText().toString();// 派对地址
					Cons.patytheme = theme.getText().toString();// 着装主题
					Cons.patyholder = holder.getText().toString();// 主人寄语
					Intent intent = new Intent(Bookcard02.this,
							Bookcard03.class
							);
					startActivity(intent);
				}

			}
		});

		// 日期控件
		bookcarddate = (TextView) findViewById(R.id.bookcarddate);
		bookcarddate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Saved on every tap, even when the popup is reused, so cancel restores whatever
				// the view showed just before this opening.
				dateqx = bookcarddate.getText().toString();
				// The popup and its listeners are built only once; later taps just show it again.
				if (pw == null) {

					// PopupWindow内容布局
					LayoutInflater lif = getLayoutInflater();
					View popView = lif.inflate(R.layout.bookcard02date_popup,
							null);
					final DatePicker dpicker = (DatePicker) popView
							.findViewById(R.id.dpicker);
					final Button bookcarddate02sure = (Button) popView
							.findViewById(R.id.bookcard02sure);
					Button bookcarddate02qx = (Button) popView
							.findViewById(R.id.bookcard02qx);

					Calendar c = Calendar.getInstance();

					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					date0 = year + "-" + (month + 1) + "-" + day;

					// DatePicker months are 0-based, hence the +1 in the strings built here and on
					// confirm.
					dpicker.init(year, month, day,
							new OnDateChangedListener() {
								public void onDateChanged(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									date0 = year + "-" + (monthOfYear + 1)
											+ "-" + dayOfMonth;
									bookcarddate.setTextColor(Color.BLACK);
								}

							});

					bookcarddate02sure.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Focus is cleared from the picker and moved to the button before the
							// picker's values are read.
							dpicker.clearFocus();
							bookcarddate02sure.requestFocusFromTouch();
							if (pw.isShowing()) {
								pw.dismiss();
							}

							// The month is shifted and nothing is zero-padded: day 5 of month
							// index 2 in year Y is shown as Y-3-5.
							bookcarddate.setText(dpicker.getYear() + "-"
									+ (dpicker.getMonth() + 1) + "-"
									+ dpicker.getDayOfMonth());
							bookcarddate.setTextColor(Color.BLACK);
						}
					});
					bookcarddate02qx.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (pw.isShowing()) {
								pw.dismiss();
							}
							// Puts back the text saved when the popup opened; the picker itself
							// stays at the last date shown.
							bookcarddate.setText(dateqx);
						}
					});

					// Focusable popup sized to its content. It is assigned after the button
					// listeners, which only dereference pw when clicked.
					pw = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, true);
				}
				// bookcarddate only supplies the window to attach to; Gravity.CENTER with zero
				// offsets centres the popup in that window.
				pw.showAtLocation(bookcarddate, Gravity.CENTER, 0, 0);// 相对位置

			}
		});

		// 时间控件
		time01 = (TextView) findViewById(R.id.time01);
		time01.setOnClickListener(new OnClickListener() {
			String ok = "";
			// Fields of this listener object, so the text saved on each tap is also what the
			// once-built cancel button restores.
			String qx = "";

			public void onClick(View v) {
				qx = time01.getText().toString();

				if (qx.equals("结束时间")) {
					Time t = new Time();// 临时对象
					t.setToNow(); // 取得系统时间。
					if (t.minute < 10) {
						ok = t.hour + ":0" + t.minute;
					} else {
						ok = t.hour + ":" + t.minute;
						
					}
				}
				// Built on the first tap only; later taps reuse the same picker and listeners.
				if (pw2 == null) {

					// PopupWindow内容布局
					LayoutInflater lif = getLayoutInflater();
					View popView = lif.inflate(R.layout.bookcard02time_popup,
							null);
					final TimePicker tpicker = (TimePicker) popView
							.findViewById(R.id.tpicker);
					final Button bookcarddate02sure = (Button) popView
							.findViewById(R.id.bookcard02sure);
					Button bookcarddate02qx = (Button) popView
							.findViewById(R.id.bookcard02qx);
					tpicker.setOnTimeChangedListener(new OnTimeChangedListener() {
						@Override
						public void onTimeChanged(TimePicker view, int hour,
								int minute) {
							if (minute < 10) {
								ok = hour + ":0" + minute;
							} else {
								ok = hour + ":" + minute;
							}
						}
					});
					bookcarddate02sure.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							tpicker.clearFocus();
							bookcarddate02sure.requestFocusFromTouch();
							if (pw2.isShowing()) {
								pw2.dismiss();
							}
							// Minutes below 10 get a leading zero and hours never do: hour 9
							// minute 5 becomes 9:05, and hour 14 minute 30 becomes 14:30.
							if(tpicker.getCurrentMinute()<10){
								time01.setText(tpicker.getCurrentHour() + ":0"
										+ tpicker.getCurrentMinute());
								
							}else{
								time01.setText(tpicker.getCurrentHour() + ":"
										+ tpicker.getCurrentMinute());	
							}
							time01.setTextColor(Color.BLACK);
						}
					});
					bookcarddate02qx.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (pw2.isShowing()) {
								pw2.dismiss();
							}
							// Restores the text time01 had when this opening began.
							time01.setText(qx);
						}
					});

					pw2 = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, true);

				}
				// Anchored on bookcarddate like the date popup, so it too appears centred.
				pw2.showAtLocation(bookcarddate, Gravity.CENTER, 0, 0);// 相对位置

			}
		});

		// 时间控件
		time02 = (TextView) findViewById(R.id.time02);
		time02.setOnClickListener(new OnClickListener() {
			// Unlike the start-time listener, this one builds its popup anew on every tap.
			String qx = "";
			String ok = "";

			public void onClick(View v) {
				qx = time02.getText().toString();

				if (qx.equals("开始时间")) {
					Time t = new Time();// 临时对象
					t.setToNow(); // 取得系统时间。
					if (t.minute < 10) {
						ok = t.hour + ":0" + t.minute;
					} else {
						ok = t.hour + ":" + t.minute;
					}
				}
				// PopupWindow内容布局
				LayoutInflater lif = getLayoutInflater();
				// A new popup view, picker and PopupWindow are made on every tap and pw22 is
				// replaced, so the picker opens at its default time rather than at the last
				// choice.
				View popView = lif.inflate(R.layout.bookcard02time_popup, null);
				final TimePicker tpicker = (TimePicker) popView
						.findViewById(R.id.tpicker);
				final Button bookcarddate02sure = (Button) popView
						.findViewById(R.id.bookcard02sure);
				Button bookcarddate02qx = (Button) popView
						.findViewById(R.id.bookcard02qx);
				tpicker.setOnTimeChangedListener(new OnTimeChangedListener() {

					public void onTimeChanged(TimePicker view, int hour,
							int minute) {
						// While the wheel moves, the view is updated live without padding, e.g.
						// 9:5. Confirm rewrites it as 9:05, and cancel puts back the saved text.
						time02.setText(hour + ":" + minute);
						if (minute < 10) {
							ok = hour + ":0" + minute;
						} else {
							ok = hour + ":" + minute;
						}
					}
				});
				bookcarddate02sure.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						tpicker.clearFocus();
						bookcarddate02sure.requestFocusFromTouch();
						if (pw22.isShowing()) {
							pw22.dismiss();
						}
						// Same padding rule as the start time. The colour is set before the text.
						time02.setTextColor(Color.BLACK);
						if(tpicker.getCurrentMinute()<10){
						time02.setText(tpicker.getCurrentHour() + ":0"
								+ tpicker.getCurrentMinute());
						}else{
							time02.setText(tpicker.getCurrentHour() + ":"
									+ tpicker.getCurrentMinute());
						}
					}
				});
				bookcarddate02qx.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (pw22.isShowing()) {
							pw22.dismiss();
						}
						// Undoes any live updates made while the wheel turned.
						time02.setText(qx);
					}
				});
				pw22 = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				pw22.showAtLocation(bookcarddate, Gravity.CENTER, 0, 0);// 相对位置

			}
		});

		// Runs after every view has been looked up, so the prefill can reach all seven. The three
		// picker views are turned black, as confirming a choice would do.
		if (Cons.isupdatemodle) {
			patyname.setText(Cons.patyname);
			bookcarddate.setText(Cons.patydate);
			bookcarddate.setTextColor(Color.BLACK);
			time01.setText(Cons.patytime01);
			time01.setTextColor(Color.BLACK);
			time02.setText(Cons.patytime02);
			time02.setTextColor(Color.BLACK);
			address.setText(Cons.patyaddress);
			theme.setText(Cons.patytheme);
			holder.setText(Cons.patyholder);
		}

	}

}
