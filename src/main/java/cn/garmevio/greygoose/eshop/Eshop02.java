/*
 * Shows the shared cart ShopCar.shopcar as a list. A footer holds the order total, phone and email
 * fields and two buttons, and the order is submitted on a background PosteshopXMLThread. This
 * activity and its adapter both change the same static cart, so every removal is followed by
 * notifyDataSetChanged and a handler message that refreshes the total or closes the screen once
 * the cart is empty. Worker threads report back only through handler, which dismisses the matching
 * progress dialog. onResume always runs before any click can arrive, and it loads uid, saveinfo
 * and the prefilled contact fields that the submit path reads.
 */
package cn.garmevio.greygoose.eshop;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.greygoose.MuBase;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.eshop.bean.ShopCar;
import cn.garmevio.greygoose.eshop.util.PosteshopXMLThread;
import cn.garmevio.greygoose.paty.bookpaty.img.AsyncLoadImageService;
import cn.garmevio.greygoose.user.LoginThread;
import cn.garmevio.greygoose.user.UserData;
import cn.garmevio.greygoose.user.UserRegis;
import cn.garmevio.greygoose.user.bean.Cons;
import cn.garmevio.greygoose.user.bean.RegisterData;

public class Eshop02 extends MuBase {
	private ListView eshop02listview;
	private Eshop02Adapter eshop02Adapter;
    public AsyncLoadImageService asyncImgLoader;
	
	private TextView alltotal;
	private EditText phone,email;
	private Button updatebtn,postbtn;
	/**
	 * pd is shown while the order is posted and dismissed on message 200; progressDialog is shown
	 * while LoginThread runs and dismissed on message 9412.
	 */
	private ProgressDialog pd,progressDialog;
	
	private SharedPreferences spuser;
	private SharedPreferences userInfo;
    /**
     * Filled from preferences in onResume; null or "000" sends the submit button to the login
     * popup instead of posting the order.
     */
    private String uid;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshop02);
		eshop02listview=(ListView)findViewById(R.id.eshopcar_listview);
		eshop02listview.setDivider(null);
		eshop02listview.setDividerHeight(0);
		// The footer is added before setAdapter, which older Android versions require, so list
		// positions run one past the cart size.
		View view=this.getLayoutInflater().inflate(R.layout.eshop02listfoot, null);
		alltotal=(TextView)view.findViewById(R.id.eshop02footalltotal);
		phone=(EditText)view.findViewById(R.id.eshop02footphone);
		email=(EditText)view.findViewById(R.id.eshop02footemail);
		updatebtn=(Button)view.findViewById(R.id.eshop02footupdatebtn);
		postbtn=(Button)view.findViewById(R.id.eshop02footpostbtn);
		eshop02listview.addFooterView(view);
		alltotal.setText(getAlltotal()+"元");
		updatebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggles between editing the order and confirming it
				if(updatebtn.getText().toString().equals("修改订单"))
				{
					updatebtn.setText("确认订单");
					// Each Wine's update flag makes the adapter show that row's delete button, so
					// flipping every flag and notifying once switches all rows together.
					for (int i = 0; i < ShopCar.shopcar.size(); i++) {
						ShopCar.shopcar.get(i).setUpdate(true);
					}
					eshop02Adapter.notifyDataSetChanged();
				}
				else
				{
					for (int i = 0; i < ShopCar.shopcar.size(); i++) {
						ShopCar.shopcar.get(i).setUpdate(false);
					}
					eshop02Adapter.notifyDataSetChanged();
					updatebtn.setText("修改订单");
				}
			}
		});
		
		asyncImgLoader = new AsyncLoadImageService(this);
		eshop02Adapter=new Eshop02Adapter(this,handler,ShopCar.shopcar,eshop02listview,asyncImgLoader);
		eshop02listview.setAdapter(eshop02Adapter);
		eshop02listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The footer row below the cart lines holds no order item.
				if (position >= ShopCar.shopcar.size()) {
					return false;
				}
				new AlertDialog.Builder(Eshop02.this).setTitle("移除提示").setMessage("是否移除此项订单商品？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShopCar.shopcar.remove(position);
						eshop02Adapter.notifyDataSetChanged();
						alltotal.setText(getAlltotal()+"元");
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}).setNegativeButton("取消", null).create().show();
				return true;
			}

		});
		
		postbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission is refused while the button reads "确认订单", that is while rows are
				// still in edit mode.
				if(updatebtn.getText().toString().equals("确认订单"))
				{
					new AlertDialog.Builder(Eshop02.this).setTitle("温馨提示").setMessage("请先确认订单！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				}
				else
				{
					// The phone text must be 5 to 12 characters long; an empty text already fails
					// the length test, so the first check only short-circuits.
					if(phone.getText().toString().equals("")||phone.getText().toString().length()>12||phone.getText().toString().length()<5)
					{
						new AlertDialog.Builder(Eshop02.this).setTitle("温馨提示").setMessage("请填写正确的电话号码！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
					}
					else
					{
						if(email.getText().toString().equals("")||!email.getText().toString().matches("\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b"))
						{
							new AlertDialog.Builder(Eshop02.this).setTitle("温馨提示").setMessage("请填写正确的电子邮件！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
						}
						else
						{
							// Posting needs a non-empty cart and a logged-in uid; the thread
							// answers with message 200 and a text for the dialog.
							if(ShopCar.shopcar.size()!=0 && uid!=null && !uid.equals("000"))
							{
								pd = ProgressDialog.show(Eshop02.this, null, "正在提交...", false);
								new Thread(new PosteshopXMLThread(Eshop02.this,handler,phone.getText().toString(),email.getText().toString())).start();
							}
							else if(ShopCar.shopcar.size()==0)
							{
								new AlertDialog.Builder(Eshop02.this).setTitle("温馨提示").setMessage("您的购物车已为空，请返回购物！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Eshop02.this.finish();
									}
								}).create().show();
							}
							else
							{
								// not logged in: show the login popup
								Cons.ISONLYLogin=true;
								// With ISONLYLogin set just above, a successful login here does
								// not open UserData, so the user stays on the cart.
								View view=getLayoutInflater().inflate(R.layout.userlogin_popup, null);
								final EditText na=(EditText)view.findViewById(R.id.login_username);
								final EditText ps=(EditText)view.findViewById(R.id.login_ps);
								final ImageView save=(ImageView)view.findViewById(R.id.saveuser);
								if(!saveinfo.equals(""))
								{
									// saveinfo holds "name#password"; the limit of 2 keeps any
									// later "#" in the password, so "amy#p#1" gives "amy" and
									// "p#1".
									String[] ss=saveinfo.split("#", 2);
									na.setText(ss[0]);
									ps.setText(ss[1]);
									save.setImageResource(R.drawable.com_btn_checked2x);
									saveflag=true;
								}
								save.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(!saveflag)
										{
											save.setImageResource(R.drawable.com_btn_checked2x);
											saveflag=true;
										}
										else
										{
											save.setImageResource(R.drawable.com_btn_check2x);
											saveflag=false;
										}
									}
								});
								Button login=(Button)view.findViewById(R.id.userloginbtn);
								login.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String na0=na.getText().toString();
										String ps0=ps.getText().toString();
										if(na0.equals(""))
										{
											Toast.makeText(Eshop02.this, "请输入用户名", Toast.LENGTH_SHORT).show();
										}
										else if(ps0.equals(""))
										{
											Toast.makeText(Eshop02.this, "请输入密码", Toast.LENGTH_SHORT).show();
										}
										else{
											// Kept in memory only; the 9412 handler writes it to
											// SaveInfo after a successful login, and only when
											// saveflag is set.
											saveinfo00=na0+"#"+ps0;
											progressDialog=ProgressDialog.show(Eshop02.this, null, "登录中...", true);
											new Thread(new LoginThread(na0,ps0,handler)).start();
											if(loginpw!=null)
											{
												loginpw.dismiss();
											}
										}
									}
								});
								ImageView clo=(ImageView)view.findViewById(R.id.userloginpopupclose);
								clo.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if(loginpw!=null)
										{
											loginpw.dismiss();
										}
									}
								});
								Button regisbtn=(Button)view.findViewById(R.id.userregisbtn);
								regisbtn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent=new Intent(Eshop02.this,UserRegis.class);
										startActivity(intent);
										if(loginpw!=null)
										{
											loginpw.dismiss();
										}
									}
								});
								// The popup is focusable so its EditTexts take input; the
								// listeners above close it through this field.
								loginpw=new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
								loginpw.showAtLocation(postbtn, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rows come back out of edit mode on every resume.
		for (int i = 0; i < ShopCar.shopcar.size(); i++) {
			ShopCar.shopcar.get(i).setUpdate(false);
		}
		eshop02Adapter.notifyDataSetChanged();
		spuser=this.getSharedPreferences("GreyUser", MODE_PRIVATE);
		// "000" marks a user who is not logged in
    	uid=spuser.getString("GuserUid", "000");
    	if(uid!=null && !uid.equals("000"))
    	{
    		userInfo=this.getSharedPreferences("GreyUserInfo", MODE_PRIVATE);
    		String s=userInfo.getString(uid, "xxx");
    		if(!s.equals("xxx"))
    		{
    			// The stored profile is "#"-separated and needs at least five fields; field 4
    			// prefills the phone and field 3 the email.
    			String[]ss=s.split("#");
    			phone.setText(ss[4]);
    			email.setText(ss[3]);
    		}
    	}
    	// Saved login for the popup; "" means nothing is saved, which leaves the popup fields
    	// empty.
    	saveinfo=spuser.getString("SaveInfo", "");
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, here the UI
	 * thread, so worker threads reach the views only through these messages.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// The cart is cleared only when the result dialog is confirmed, so dismissing it
				// some other way keeps the items.
				pd.dismiss();
				new AlertDialog.Builder(Eshop02.this).setTitle("温馨提示").setMessage((String)msg.obj).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Eshop02.this.finish();
						ShopCar.shopcar.clear();
					}
				}).create().show();
				ShopCar.isfirstbuy=false;
				break;
			case 1:
				alltotal.setText(getAlltotal()+"元");
				break;
			case 2:
				// Sent after every removal; only an empty cart brings up the dialog that closes
				// the screen.
				if(ShopCar.shopcar.size()==0)
				{
					new AlertDialog.Builder(Eshop02.this).setTitle("温馨提示").setMessage("您的购物车已为空，请返回购物！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Eshop02.this.finish();
						}
					}).create().show();
				}
				break;
			case 9412:
				RegisterData rd=(RegisterData)msg.obj;
				progressDialog.dismiss();
                // A returned id replaces uid. Any message other than "登录成功" resets uid to "000",
                // which keeps the submit path on the login popup.
                if(rd.getPocoId()!=null)
                {
                	uid=rd.getPocoId();
                }
                if(rd.getMessage()!=null)
				{
					if(rd.getMessage().equals("登录成功"))
					{
						// Saved so the next onResume, here or on other screens, sees the logged-in
						// user.
						spuser.edit().putString("GuserUid", uid).commit();
						if(saveflag)
						{
							spuser.edit().putString("SaveInfo", saveinfo00).commit();
						}
						else
						{
							spuser.edit().putString("SaveInfo", "").commit();
						}
						if(!Cons.ISONLYLogin)
						{
							Intent intent=new Intent(Eshop02.this,UserData.class);
							startActivity(intent);
						}
					}
					else
					{
						uid="000";
					}
				}
                Toast.makeText(Eshop02.this, rd.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
    
	/**
	 * Sums quantity times unit price over the cart. getMember must hold a whole number, because
	 * Integer.parseInt throws otherwise. Example: 2 at "150" plus 1 at "80" gives 380. An empty
	 * cart gives 0.
	 */
	public int getAlltotal() {
		int all = 0;
		for (int i = 0; i < ShopCar.shopcar.size(); i++) {
			all += ShopCar.shopcar.get(i).getNum() * Integer.parseInt(ShopCar.shopcar.get(i).getMember());
		}
		return all;
	}
	
    private PopupWindow loginpw=null;
	boolean saveflag=false;
	String saveinfo,saveinfo00;
}
