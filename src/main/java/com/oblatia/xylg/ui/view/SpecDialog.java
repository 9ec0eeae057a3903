/*
 * Shows a goods spec picker dialog: initData turns JSON strings from a SpecItem into one labelled
 * row of tappable values per spec group, and a click marks one value per group. Once every group
 * has a pick, the picked value keys are joined with "|" and looked up in the ids JSON to get a
 * goods id, which is passed to the hosting OblatiaGoodsDetialActivity's refresh. A quantity box
 * with minus and plus buttons is kept between min and max and reported through updatenum, and the
 * add-to-cart button sends the current id and quantity to addShop. Callers must call setData, and
 * setLimit if the defaults are not wanted, before showDialog, which rebuilds the rows and
 * positions the window.
 */
package com.oblatia.xylg.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.SpecAdaper;
import com.oblatia.xylg.entity.HGoods;
import com.oblatia.xylg.entity.SpecItem;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的规格选择对话框
 */
@SuppressLint("NewApi")
public class SpecDialog extends Dialog implements View.OnTouchListener {
	private SpecAdaper adapter;
	private SpecItem data;
	private Context context;
	private Window window = null;
	private List<String> specs=new ArrayList<String>();
	private LinearLayout mContainer;
	private View pre;
	/**
	 * Goods id sent by the add-to-cart button; it starts as data's id and is replaced by each
	 * combination id found in the ids JSON.
	 */
	private String mId;
	/**
	 * Group key to the value view last clicked in that group, so a new click in the group can
	 * reset that view's highlight.
	 */
	private Map<String, View> sv=new HashMap<String, View>();
	/**
	 * Group key to the picked value key; initData puts null for each group, so containsValue(null)
	 * means some group is still unpicked.
	 */
	private Map<String, String> ss=new HashMap<String, String>();
	private boolean isRefresh=false;
	private String preMkey="";
	private String preKey="";
	/**
	 * Number of clicks that switched to another group; showDialog does not reset it, nor
	 * isRefresh, preMkey, sv or ss, so they carry over between showings.
	 */
	private int count=0;
	/**
	 * Quantity bounds used by the buttons and the text watcher; only setLimit changes them.
	 */
	private int max=Integer.MAX_VALUE;
	private int min=1;
	private TextView sub;
	private TextView add;
	private EditText value;
	private LinearLayout root;
	/**
	 * Touch area that dismisses the dialog; null until the timer in the constructor has measured
	 * root.
	 */
	private Rect mLeftRect;
	private TextView name;
	private ImageView image;
	private TextView price;
	private TextView addshop;
	private Timer timer;
	/**
	 * Number of spec groups built by initData; while building it also indexes the preselected keys
	 * from getSpecs.
	 */
	private int sum;
	private FlowLayout group;
	private TextView text;
	/**
	 * X of the last ACTION_DOWN, used to detect a rightward swipe.
	 */
	private float x;
	/**
	 * 根据上下文加载该dialog
	 * @param context 上下文
	 * @param layoutResID 布局文件
	 */
	public SpecDialog(Context context,int layoutResID) {
		super(context, R.style.specDialog);
		this.context=context;
		setContentView(layoutResID);
		// onTouch returns false, so this listener never consumes the content view's touches.
		findViewById(android.R.id.content).setOnTouchListener(this);
		mContainer=(LinearLayout)findViewById(R.id.l2);
		root=(LinearLayout)findViewById(R.id.root);
		// The handler runs on the constructor thread's Looper and sets mLeftRect once root has
		// been laid out (width not zero), then cancels the timer so this happens once. Example: a
		// 1080 px display and an 864 px wide root give a rect 216 px wide with root's measured
		// height.
		Handler myHandler = new Handler(){ 
	         	public void handleMessage(Message msg) {   
	         		if(msg.what ==1 && root.getWidth()!=0){ 
	         			WindowManager wm = ((WindowManager) getContext() 
	         					.getSystemService(Context.WINDOW_SERVICE)); 
	         			int width =wm.getDefaultDisplay().getWidth()-root.getWidth() ; 
	         			int height = root.getMeasuredHeight(); 
	         			mLeftRect=new Rect(0, 0, width, height);
	         			timer.cancel();
	         			
	         		}   
	         		super.handleMessage(msg);   
	         	}    
        };  
        // The TimerTask runs on the timer's own thread, so it only posts message 1 to the handler;
        // polling starts after 10 ms and repeats every second until root has a width.
        timer = new Timer();   
        TimerTask task = new TimerTask() {    
        	public void run() {    
        		Message message = new Message();       
        		message.what = 1;       
        		myHandler.sendMessage(message);   
        	}   
        };  
        timer.schedule(task, 10, 1000);
		sub=(TextView) findViewById(R.id.sub);
		add=(TextView)findViewById(R.id.add);
		value=(EditText)findViewById(R.id.value);
		name=(TextView)findViewById(R.id.text);
		image=(ImageView) findViewById(R.id.image);
		price=(TextView) findViewById(R.id.price);
		addshop=(TextView) findViewById(R.id.addshop);
		addshop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context must be a OblatiaGoodsDetialActivity. Otherwise the cast throws,
				// here and in every other cast below.
				OblatiaGoodsDetialActivity g=(OblatiaGoodsDetialActivity) context;
				g.addShop(mId, value.getText().toString());
				SpecDialog.this.dismiss();
			}
		});
		sub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box is filled with min; otherwise the value drops by one only while
				// above min, so with min 1 a value of 3 becomes 2 but 1 stays 1.
				String num=new StringBuilder().append(min).toString();
				if(value.getText().toString().equals("") ){
					value.setText(num);
				}else{
					int val=Integer.parseInt(value.getText().toString());
					if(val>min){
						val--;
						value.setText(new StringBuilder().append(val).toString());
					}
				}
			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String num=new StringBuilder().append(min).toString();
				if(value.getText().toString().equals("") ){
					value.setText(num);
				}else{
					int val=Integer.parseInt(value.getText().toString());
					// Increments only when the bounds are consistent and the value is below max,
					// so with max 5 a value of 5 stays 5.
					if(max>=min&&val<max){
						val++;
						value.setText(new StringBuilder().append(val).toString());
					}
				}
			}
		});
		value.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each setText in this method runs the watcher again with the new text, so the
				// replaced text is handled by that nested call.
				if(s.toString().equals("") ){
					value.setText(""+min);
				}else if(s.toString().length()>1 && "0".equalsIgnoreCase(s.toString().substring(0, 1))){
						value.setText(s.toString().substring(1, 2));
				}else{
					int v = Integer.parseInt(s.toString());
					// An out-of-range value shows a toast and is replaced by the nearest bound,
					// e.g. 0 with min 1 becomes 1; s is updated too so the activity gets the
					// clamped number.
					if(v < min){
						Toast.makeText(context, context.getResources().getString(R.string.buy_need)+min, Toast.LENGTH_SHORT).show();
						s=String.valueOf(min);
						value.setText(""+min);
					}else if(v > max){
						Toast.makeText(context, context.getResources().getString(R.string.num_nomore)+max, Toast.LENGTH_SHORT).show();
						s=String.valueOf(max);
						value.setText(""+max);
					}
					OblatiaGoodsDetialActivity g=(OblatiaGoodsDetialActivity) context;
					if(s.toString().equals("")){
						g.updatenum(new StringBuilder().append(data.getStorage()).toString());
					}else{
						g.updatenum(s.toString());
					}

				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * 设置该dialog的数据对象
	 * @param data 商品规格对象
	 */
	public void setData(SpecItem data){
		// Must run before showDialog: initView needs data's goods for name, price and image, and
		// initData reads data's JSON strings.
		this.data=data;
		mId=data.getId();
		initView();
	}
	
	/**
	 * 显示该对话框
	 * @param x 该dialog显示的x的坐标
	 * @param y 该dialog显示的y的坐标
	 */
	public void showDialog(int x,int y){
		// sum restarts at zero and the old rows are removed because initData counts and adds every
		// group again.
		sum=0;
		mContainer.removeAllViews();
		initData();
		windowDeploy(x, y);// 设置窗口位置
		// 设置触摸对话框意外的地方取消对话框
		setCanceledOnTouchOutside(true);
		show();

	}
 
	/**
	 * 设置窗口显示
	 * 
	 */
	public void windowDeploy(int x, int y) {
	    window = getWindow(); // 得到对话框
	    window.setWindowAnimations(R.style.dialog); // 设置窗口弹出动画
	    WindowManager.LayoutParams wl = window.getAttributes();
	    // With TOP|RIGHT gravity, wl.x and wl.y are offsets from the right and top edges. The
	    // width is 80% of the display, e.g. 864 px on a 1080 px display, and the height is the
	    // activity content view's height as measured now.
	    window.setGravity(Gravity.TOP|Gravity.RIGHT);
	    OblatiaGoodsDetialActivity g=(OblatiaGoodsDetialActivity) context;
	    int h=g.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getMeasuredHeight();
	    
	    WindowManager wm = window.getWindowManager();
	    double width = wm.getDefaultDisplay().getWidth()*0.8;
	    int height =wm.getDefaultDisplay().getHeight(); 
	    wl.x = x;

	    wl.y = y;
	    wl.width=(int) (width);
	    wl.height=h;
	    wl.horizontalMargin=0;
	    wl.verticalMargin=0;
	    window.setAttributes(wl);
	    
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}

	private void initData(){
		// Reads group key to group title, group key to an object of value key to label, joined
		// value keys to goods id, value key to a number, and a space-separated list of preselected
		// value keys, one per group by position.
		if (data != null && data.getSpecname() != null) {
			try {
				JSONObject jname = new JSONObject(data.getSpecname());
				JSONObject jvalue = new JSONObject(data.getSpecvalue());
				JSONObject slist=new JSONObject(data.getIds());
				Iterator<String> mkeys = jname.keys();
				JSONObject jnum=new JSONObject(data.getSpecvaluenum());
				String[] specs=data.getSpecs().trim().split(" ");
				while (mkeys.hasNext()) {
					// The preselected list needs an entry for every group, since it is indexed by
					// the group's position; after the loop sum equals the number of groups.
					String skey=specs[sum];
					Log.e("spedkey", "the speckey is "+skey);
					sum++;
					final String mkey = mkeys.next();
					String mvalue = jname.getString(mkey);
					Log.e("mkey", "the mkeyu is "+mkey);
					// This local data shadows the field and holds the group's value-key-to-label
					// object; the locals value and root below likewise shadow the quantity box and
					// layout fields.
					JSONObject data = jvalue.getJSONObject(mkey);
					Iterator<String> keys = data.keys();
					LayoutInflater inflater=LayoutInflater.from(context);
					View container=inflater.inflate(R.layout.layout_spec_container, null);
					TextView text=(TextView) container.findViewById(R.id.name);
					final FlowLayout flow=(FlowLayout) container.findViewById(R.id.specs);
					text.setText(mvalue);
					ss.put(mkey, null);
					while (keys.hasNext()) {
						final String s = keys.next();
						final String sk=new StringBuilder().append(mkey).append(s).toString();
						final String value = data.getString(s);
						final String num;
						if(jnum.has(s)){
							num=jnum.getString(s);
						}else{
							num="1";
						}
						View root=inflater.inflate(R.layout.layout_spec_text, null);
						TextView t=(TextView) root.findViewById(R.id.text);
						t.setText(value);
						// A value with no entry in the number JSON counts as 1; one at 0 or below
						// is grayed out and gets no click listener.
						if(Integer.parseInt(num)>0){
							t.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// A click in another group restores the highlight of the view
									// last picked in that group, if any; a click in the same group
									// restores pre, the previous pick there.
									if(!preMkey.equals(mkey)){
										count++;
										// count grows each time a click lands in a different group
										// from the previous click. Once it equals sum, this and
										// every later click looks up and refreshes the combined
										// spec id, provided every group has a pick.
										if(count==sum){
											isRefresh=true;
										}
										preMkey=mkey;
										preKey=s;
										if(sv.containsKey(preMkey)){
											pre=sv.get(preMkey);
											pre.setBackground(context.getResources().getDrawable(R.drawable.specbian));			
										}else{
											sv.put(preMkey, null);

										}
									}else{
										if(pre!=null){
											pre.setBackground(context.getResources().getDrawable(R.drawable.specbian));
										}
									}
									v.setBackground(context.getResources().getDrawable(R.drawable.specbianred));
									pre=v;
									sv.put(preMkey, pre);
									ss.put(preMkey, s);
									// The id is built from ss in HashMap iteration order: the
									// first value stands alone and each later one plus "|" goes in
									// front, so values a, b, c give "c|b|a". That string must
									// match a key of the ids JSON exactly.
									if(isRefresh && !ss.containsValue(null)){
										Iterator<Map.Entry<String,String>> mIterator=ss.entrySet().iterator();
										String id="";
										int i=0;
										while(mIterator.hasNext()){
											Map.Entry<String, String> e = mIterator.next();
											String temp;
											if(i==0){
												 temp=e.getValue().toString();
											}else{
												 temp=new StringBuilder().append(e.getValue().toString()).append("|").toString();
											}
											i++;
											id=new StringBuilder().append(temp).append(id).toString();
										}
										Log.e("specdialog", "the id is "+id);
										String aid = "";
										try {
											aid=slist.getString(id);
										} catch (JSONException e1) {
											// No goods has this combination: keep the goods shown.
											e1.printStackTrace();
											return;
										}
										mId=aid;
										Log.e("specdialogacid", "the actid is "+aid);
										OblatiaGoodsDetialActivity gd=(OblatiaGoodsDetialActivity) context;
										gd.refresh(aid);
										return;
									}
								}
							});
						}else{
							t.setBackgroundColor(context.getResources().getColor(R.color.color_moregray));
						}
						Log.e("sk", "the s key is "+s+" "+skey);
						// Clicking the preselected value runs the listener above; when every group
						// has a preselected key, the last of these clicks completes the
						// combination and calls refresh while the rows are still being built. A
						// grayed value has no listener, so its click does nothing.
						if(s.equals(skey.trim())){
							t.performClick();
						}
						flow.addView(root);
					}
					mContainer.addView(container);
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
		}
	}
	/**
	 * 初始化该dialog的布局对象
	 */
	private void initView(){
		HGoods goods=data.getGoods();
		String name1=goods.getName();
		String price1=goods.getPrice();
		String image1=goods.getImage();
		name.setText(name1);
		price.setText(price1+context.getResources().getString(R.string.RMB));
		int store=data.getStorage();
		// Stock below min disables typing and the button with a low-stock label; otherwise a
		// non-buyable item gets a disabled button, and only a buyable item gets the red
		// add-to-cart button and an editable quantity.
		if(store<min){
			value.setFocusable(false);
			value.setFocusableInTouchMode(false);
			addshop.setBackgroundColor(context.getResources().getColor(R.color.color_darkgray));
			addshop.setTextColor(Color.WHITE);
			addshop.setClickable(false);
			addshop.setText(R.string.low_tocks);
		}else{
			if(!data.isIsbuy()){
				addshop.setBackgroundColor(context.getResources().getColor(R.color.color_darkgray));
				addshop.setClickable(false);
				addshop.setTextColor(Color.WHITE);
				addshop.setText(R.string.Datetime_notBuy);
			}else{
				addshop.setBackgroundColor(context.getResources().getColor(R.color.color_red));
				addshop.setClickable(true);
				addshop.setText(R.string.add_cart);
				value.setFocusable(true);
				value.setFocusableInTouchMode(true);
			}
		}
		ImageLoader.getInstance().displayImage(image1, image);

	}
	/**
	 * 设置购买商品的数量
	 * @param max 表示最多购买数量
	 * @param min 表示至少最少购买数量
	 */
	public void setLimit(int max,int min){
		// No range check here; the plus button ignores clicks while max is below min.
		this.max=max;
		this.min=min;
	}
	
	//触摸dialog其他地方时候让其消失
	@Override     
	public boolean onTouchEvent(MotionEvent event) {
		int action=event.getAction();
		Log.e("motion ", "the has reach here");
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.e("motion ", "the has reach here");
				this.x=event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				double nx=event.getX();
				Log.e("motimn", "has reach here");
				double fx=nx-this.x;
				// A drag more than 200 px to the right of the down point dismisses; with no break,
				// a move then also runs the ACTION_UP check below.
				if(fx>200){
					dismiss();
				}
			case MotionEvent.ACTION_UP:
				int x = (int) event.getX();    
				int y = (int) event.getY(); 
				// A touch left of mLeftRect's right and above its bottom dismisses; before the
				// timer has measured root, mLeftRect is null and this check is skipped.
				if(mLeftRect!=null){
					if (x<mLeftRect.right && y<mLeftRect.bottom) { 
						dismiss();
					}
				}
				break;
			default:
				break;
		}
        // Returns false, so the event is reported as not handled.
        return false;  
    } 

}
