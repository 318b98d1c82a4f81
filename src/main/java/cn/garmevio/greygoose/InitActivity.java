package cn.garmevio.greygoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.garmevio.tongji_poco.Tongji;

public class InitActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);
		// Show the splash screen for two seconds, then open the main view
		handler.sendEmptyMessageDelayed(2, 2000);
		Tongji.init(this, "run", "107_3");

	}
	/** Back during the splash leaves the app: the main view is not opened after all. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(2);
	}

	/**
	 * Created on the main thread, so messages are handled there. Message 2 opens the main view and
	 * finishes this activity, so Back does not return to the splash screen.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:

				Intent intent = new Intent(InitActivity.this,
						MainViewActivity.class);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Posts message 0 after one second and message 2 after six more seconds. The handler acts only
	 * on 2.
	 */
	class mythread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				handler.sendEmptyMessage(0);
				Thread.sleep(5000);
				handler.sendEmptyMessage(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}
}
