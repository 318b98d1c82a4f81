/*
 * Shows a titleless screen with the phone number from the launching intent's "phone_number" extra.
 * Confirm places a call to that number through ACTION_CALL, and cancel closes the screen.
 * getBundleExtra must run before the number is shown or dialled; when the intent has no extras the
 * number stays null.
 */
package cn.garmevio.greygoose.sign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

public class PhoneActivity extends MuBase {
	private Button mConfirm, mCancel;
	private TextView mPhoneNumber;
	private String phone_str;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the platform rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_phone_layout);
		getBundleExtra();
		System.out.println("====phone str===="+phone_str);
		mPhoneNumber=(TextView)findViewById(R.id.phone_number);
		
		mPhoneNumber.setText("电话： "+phone_str);
		mConfirm=(Button)findViewById(R.id.phone_ok);
		mCancel=(Button)findViewById(R.id.phone_cancel);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone_str));
                startActivity(intent);
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	private void getBundleExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			phone_str = bundle.getString("phone_number");
			
		}

	}
	
	

}
