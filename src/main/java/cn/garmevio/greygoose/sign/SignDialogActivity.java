/*
 * Shows the "sign_message" string extra in a titleless screen and closes when its button is
 * pressed. If the intent has no extras, the text is set to null.
 */
package cn.garmevio.greygoose.sign;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;

public class SignDialogActivity extends MuBase {
	private TextView sign_message;
	private String mess_str;
	private Button sign_mess_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_dialog);
		sign_message=(TextView)findViewById(R.id.sign_message);
		sign_mess_btn=(Button)findViewById(R.id.sign_mess_btn);
		// Extras are read after the views are found but before the text is set, because setText
		// uses mess_str.
		getIntentExtras();
		
		sign_message.setText(mess_str);
		sign_mess_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignDialogActivity.this.finish();
				
			}
		});
		
	}
	private void getIntentExtras(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			mess_str=bundle.getString("sign_message");
			
		}
	}
	
}
