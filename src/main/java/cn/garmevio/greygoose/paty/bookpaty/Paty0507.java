/*
 * Shows a summary of a party booking built from static fields of Cons, estimates its total price,
 * and submits it once a phone number and email are entered. onCreate builds the drink, bartender
 * and on-site service text from Cons and writes the total back into Cons.toallc. onResume fills in
 * phone and email for a stored uid. Submitting copies both fields into Cons and runs PostXMLThread
 * with the handler, which dismisses the progress dialog and opens Paty0508 when the reply text is
 * non-empty.
 */
package cn.garmevio.greygoose.paty.bookpaty;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.paty.util.Cons;
import cn.garmevio.greygoose.paty.util.PostXMLThread;
import cn.garmevio.greygoose.user.UserData;
import cn.garmevio.greygoose.user.bean.RegisterData;

public class Paty0507 extends MuBase{
	Button paty0507back,paty0507ok;
	TextView paty0507title,paty0507num,paty0507beer,paty0507beerman,paty0507place,paty0507toall;
	String beertext="";//酒水
	String uid;
	String saveinfo;
	String saveinfo00;
	private ProgressDialog pd;
	private EditText phone,email;
	private LinearLayout beermanlay,otherlay;
	private PopupWindow loginpw =null;
	private SharedPreferences spuser;					//保存用户信息
	private SharedPreferences userInfo;					//保存登陆用户信息
	boolean saveflag=false;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paty0507);
		paty0507back=(Button)findViewById(R.id.paty0507back);
		paty0507ok=(Button)findViewById(R.id.paty0507ok);	
		paty0507title=(TextView)findViewById(R.id.paty0507title);
		paty0507num=(TextView)findViewById(R.id.paty0507num);
		paty0507beer=(TextView)findViewById(R.id.paty0507beer);
		paty0507beerman=(TextView)findViewById(R.id.paty0507beerman);
		paty0507place=(TextView)findViewById(R.id.paty0507place);
		paty0507toall=(TextView)findViewById(R.id.paty0507toall);
		beermanlay=(LinearLayout)findViewById(R.id.paty0507beermanlay);
		otherlay=(LinearLayout)findViewById(R.id.paty0507otherlay);
	
		phone=(EditText)findViewById(R.id.paty0507phone);
		email=(EditText)findViewById(R.id.paty0507email);
		paty0507title.setText(Cons.patyName);
		paty0507num.setText(Cons.patyNum);
		

		//酒水
		if(!Cons.patyNeed.equals(""))
		{
			beertext="主题款鸡尾酒";
		}else{
			// With no theme cocktail and one classic drink X, beertext goes "no" to "no\nX", and
			// the replace turns it into "X", so the list does not start with an empty line.
			beertext="no";//为了下面去掉用
		}
		
		for(int i=0;i<Cons.patyclsbeer.size();i++)
		{
			beertext+="\n"+Cons.patyclsbeer.get(i);
			beertext=beertext.replace("no\n", "");
		}
		
		for (int i = 0; i < Cons.patycolbeer.size(); i++) {
			beertext+="\n"+Cons.patycolbeer.get(i);
		}

		if (!Cons.patyBigbeer.equals("")) {
			beertext+="\n精致奢华装";
		}

		// Same filter as getall, so a drink is listed exactly when it is also priced into the
		// total.
		for (int i = 0; i < Cons.other_k; i++) {
			if (Cons.patyothbeer[i] != null && Cons.patyothbeer_num[i] != null
					&& !Cons.patyothbeer_num[i].equals("")
					&& !Cons.patyothbeer[i].equals("")) {
				beertext+="\n"+Cons.patyothbeer[i];
			}
		}
		paty0507beer.setText(beertext.replace("no\n", ""));
		
//有无现场调酒师
		if(!Cons.patybeerman_Y.equals("")){
			paty0507beerman.setText(Cons.patybeerman);
			}else {
				beermanlay.setVisibility(View.GONE);
			}
//现场服务
		String str="";
		
	if(!Cons.patyPlace.equals(""))
		{
			str+=Cons.patyPlace+"\n";
				}
		String str1="";
		for(int i=0;i<Cons.patyeat.size();i++)
		{
			if(Cons.patyeat.get(i)!=null )
			{
				System.out.println("精美小食界面>>>"+Cons.patyeat2.get(Cons.patyeat.get(i)));
			}
			
			// patyeat holds item names and patyeat2 maps each name to a quantity string; only
			// non-empty, non-zero quantities are listed, as "name  qty". A quantity that is not a
			// decimal integer makes parseInt throw.
			if(Cons.patyeat2.get(Cons.patyeat.get(i))!=null&&!Cons.patyeat2.get(Cons.patyeat.get(i)).equals("")&&Integer.parseInt(Cons.patyeat2.get(Cons.patyeat.get(i)))!=0)
			{
			
			 str1+=Cons.patyeat.get(i)+"  "+Integer.parseInt(Cons.patyeat2.get(Cons.patyeat.get(i)))+"\n";
			}	}
		
		String str2="";
		for(int i=0;i<Cons.patycate.size();i++)
		{
			if(Cons.patycate2.get(Cons.patycate.get(i))!=null&&!Cons.patycate2.get(Cons.patycate.get(i)).equals("")&&Integer.parseInt(Cons.patycate2.get(Cons.patycate.get(i)))!=0)
			{
			
			 str2+=Cons.patycate.get(i)+"  "+Integer.parseInt(Cons.patycate2.get(Cons.patycate.get(i)))+"\n";
			}	}
		paty0507place.setText(str+str1+str2);
		
		// When there is no place, food or catering line, the whole service block is hidden.
		if((str+str1+str2).equals("")){
			otherlay.setVisibility(View.GONE);
		}
//预计费用
		
		String all;
		all=getall();
		Cons.toallc=all;
		// Inserts a comma before the last three digits, e.g. 22000 becomes "22,000元"; the base
		// price is at least 15000, so the string has enough digits to cut.
		paty0507toall.setText(all.substring(0,all.length()-3)+","+all.substring(all.length()-3)+"元");
		

		paty0507back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts Paty0501 as a new activity instead of finishing this one.
				Intent intent =new Intent(Paty0507.this,Paty0501.class);
				startActivity(intent);
			}
		});
		
		paty0507ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepts 5 to 12 characters; the empty check is already covered by the length < 5
				// test.
				if(phone.getText().toString().equals("")||phone.getText().toString().length()<5||phone.getText().toString().length()>12){
					new AlertDialog.Builder(Paty0507.this)
					.setTitle("温馨提示")
			 		.setMessage("请填写正确的电话号码！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {	
						}
					})
					.create().show();
				}else if(email.getText().toString().equals("")||!email.getText().toString().matches("\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b")){
					new AlertDialog.Builder(Paty0507.this)
					.setTitle("温馨提示")
			 		.setMessage("请填写正确的电子邮件！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {	
						}
					})
					.create().show();
				}else{
						Cons.phone=phone.getText().toString();
						Cons.email=email.getText().toString();
						// Not cancelable, so the screen stays blocked until handler case 0
						// dismisses it.
						pd = ProgressDialog.show(Paty0507.this, null,
						"正在提交...",false);
						// The handler's case 0 casts msg.obj to String and uses it as the reply
						// text.
						new Thread(new PostXMLThread(Paty0507.this, handler)).start();
						
				}
					
			}
		});
	}
	
	/**
	 * Sums the head-count price, 3000 for a theme cocktail, 1000 per luxury pack and quantity
	 * times price for each other drink. For example, 12 guests with a theme cocktail and
	 * patyBigbeer "x#2" give 17000 + 3000 + 2000 = "22000".
	 */
	String getall(){
		int all=0;
		all=  moneyByNum(Integer.parseInt(Cons.patyNum));
		System.out.println("人数"+all);
		if(!Cons.patyNeed.equals("")){
			all+=3000;
		}
		if(!Cons.patyBigbeer.equals("")){
			// patyBigbeer is '#'-separated, with the pack count in its second field.
			String[] ss=Cons.patyBigbeer.split("#");
			all+=Integer.parseInt(ss[1])*1000;
			System.out.println(Integer.parseInt(ss[1])*1000);
		}
		for (int i = 0; i < Cons.other_k; i++) {
			if (Cons.patyothbeer[i] != null && Cons.patyothbeer_num[i] != null
					&& !Cons.patyothbeer_num[i].equals("")
					&& !Cons.patyothbeer[i].equals("")) {
				System.out.println(Cons.patyothbeer_num[i]+"*"+Cons.patyothbeer_price[i]+"="+Integer.parseInt(Cons.patyothbeer_num[i])*Integer.parseInt(Cons.patyothbeer_price[i]));
				all+=Integer.parseInt(Cons.patyothbeer_num[i])*Integer.parseInt(Cons.patyothbeer_price[i]);
			}
		}
	
		return all+"";
	} 
	
	//根据人数，返回当前价格
	int moneyByNum(int x){
		int xx=x;
		int all=0;
		
		if(xx<=10){
			all=15000;
		}if(xx>10&&xx<30){
			xx-=10;
			all=15000+1000*xx;
		}if(xx>=30){
			xx-=30;
			all=15000+1000*20+700*xx;
		}
		return all;
	}
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity, and
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			
				if(pd!=null&&pd.isShowing())
					pd.dismiss();
				// An empty reply closes the dialog but keeps the user on this page.
				if (!((String) msg.obj).equals("")) {
					Toast t=Toast.makeText(Paty0507.this, ((String)msg.obj).replace("保存", "提交"),Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					
					Intent intent=new Intent(Paty0507.this,Paty0508.class);
					startActivity(intent);
					
					}
				
				break;
				// Login result: on the success message the uid is saved and SaveInfo is written
				// according to saveflag. Any other message resets uid to "000", the same value
				// onResume treats as no user.
				case 9412://登陆
				{   
					RegisterData rd=(RegisterData)msg.obj;				
				    progressDialog.dismiss();
				    
				  
					if(rd.getPocoId()!=null) uid=rd.getPocoId();
					if(rd.getMessage()!=null)
					{
						if(rd.getMessage().equals("登录成功"))
							{
							spuser.edit().putString("GuserUid", uid).commit();
							
							if(saveflag){
								spuser.edit().putString("SaveInfo", saveinfo00).commit();
								
							}else{
								spuser.edit().putString("SaveInfo","").commit();
							}

							if (!cn.garmevio.greygoose.user.bean.Cons.ISONLYLogin)//单登录的用户屏蔽该页
							{
							Intent intent=new Intent(Paty0507.this,UserData.class);//个人信息
							startActivity(intent);
							}							}else{
							uid="000";
							
						}
					}
					Toast.makeText(Paty0507.this, rd.getMessage(), Toast.LENGTH_SHORT).show();
				}
					
					break;
			}
		}
	};

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// GreyUserInfo stores, per uid, a '#'-separated record whose fifth and fourth fields fill
		// phone and email; "xxx" marks a uid with no record.
		spuser=getSharedPreferences("GreyUser", MODE_PRIVATE);				//保存用户数据
		uid=spuser.getString("GuserUid", "000");
		if(uid!=null&&!uid.equals("000"))
		{
			userInfo=getSharedPreferences("GreyUserInfo", MODE_PRIVATE);
			String s=userInfo.getString(uid, "xxx");
			if(!s.equals("xxx"))
			{
			String[] ss=s.split("#");
			phone.setText(ss[4]);
			email.setText(ss[3]);
			}
		}
		saveinfo=spuser.getString("SaveInfo", "");
	}

}
