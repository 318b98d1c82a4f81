/*
 * Handles the first booking step. It checks a party name and a guest count typed by the user, then
 * either stores them in the static Cons fields and moves on to Paty0502, or shows a toast or
 * dialog and stays on this screen.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.util.Cons;

/**
 * 订制派对1
 * 
 */

public class Paty0501 extends MuBase {

	Button paty0501next;
	EditText paty0501e1;
	EditText paty0501e2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty0501);
		paty0501next = (Button) findViewById(R.id.paty0501next);

		paty0501e1 = (EditText) findViewById(R.id.paty0501e1);
		paty0501e2 = (EditText) findViewById(R.id.paty0501e2);
		paty0501next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = paty0501e1.getText().toString();
				// The name is not trimmed, so input made only of spaces passes this check.
				if (name.equals("")) {
					Toast toast = Toast.makeText(Paty0501.this, "请输入主题名称", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					String num = paty0501e2.getText().toString();
					// String.matches must match the whole text, so this needs one or more digits
					// and nothing else. Empty input, signs, spaces and decimals such as "12.5" all
					// get the toast.
					if (!num.matches("[0-9]+")) {
						Toast toast = Toast.makeText(Paty0501.this, "请输入派对人数", Toast.LENGTH_SHORT);
						toast.show();
					} else {

						// Only digits get here; a count too long for an int is over 200 too. Over
						// 200 guests shows a phone-booking dialog and saves nothing.
						if (num.length() > 9 || Integer.parseInt(num) > 200) {
							new AlertDialog.Builder(Paty0501.this)
									.setTitle("温馨提示")
									.setMessage(
											"您的派对为数属于超大派对，请致电40055－50100订购，我们会提供专门的服务。")
									.setPositiveButton("确定", null).create()
									.show();

						} else {

						// 保存全局变量
						Cons.patyName = name;
						// Both values are stored as the raw text typed, so "007" stays "007". A
						// count of "0" passes, since 0 is not over 200.
						Cons.patyNum = num;

						Intent intent = new Intent(Paty0501.this, Paty0502.class);
						startActivity(intent);
					}
				}
			}
			}
		});
	}
}
