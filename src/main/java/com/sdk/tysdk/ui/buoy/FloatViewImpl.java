/*
 * Shows a draggable floating icon as its own window through the WindowManager, as a process-wide
 * singleton. create fetches a token if needed, builds the layout params, inflates and adds the
 * layout, then calls floatInit. floatInit wires the touch, click and shake handlers and docks the
 * icon through Pullover. Pullover snaps the icon to the nearer screen edge and schedules MSG_TUCK
 * three seconds later. Drags move the window, and a release docks it again. removeFloat detaches
 * the window and nulls the static window manager and layout, so the next create rebuilds
 * everything.
 */
package com.sdk.tysdk.ui.buoy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.OnFloatViewClickListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.Ry;

public final class FloatViewImpl {
	private static FloatViewImpl instance;
	/**
	 * These three statics are shared by every method; a null window manager or layout means the
	 * icon is not currently added.
	 */
	private static WindowManager mWindowManager;
	private static WindowManager.LayoutParams wmParams;
	private static RelativeLayout mFloatLayout;
	private ImageView mFloatView;
	private OnFloatViewClickListener mOnFloatViewClickListener;
	private ImageView tysdk_show_sn;
	private final int MSG_TUCK = 1;
	private final int M_SHOW = 2;
	/**
	 * Set by Pullover and read by the tuck handler to pick the side and the image.
	 */
	private boolean isleft=true;
	private boolean mFirst;
	/**
	 * MViewMx/MViewMy hold the icon's top-left during a move, ViewMx/ViewMy at the press and
	 * ViewRawX/ViewRawY at the release, each being the raw touch point minus half the icon size.
	 */
	private int MViewMx;
	private int MViewMy;
	private int ViewMx;
	private int ViewMy;
	private int ViewRawX;
	private int ViewRawY;
	private Context context;
	protected static final String TAG = "FloatActivity";
	private View mFirst_icon = null;
	private ShakeListener shake=null;
	/**
	 * True from the moment create adds the window until removeFloat; the shake handler uses it to
	 * toggle between the two.
	 */
	private boolean ishow = false;

	/**
	 * Only the application context is kept, so the long-lived singleton holds no Activity.
	 */
	private FloatViewImpl(Context context){ 
	     // 获取应用的Context 
		this.context = context.getApplicationContext();
	}

	/**
	 * Tucks the icon half off the side it is docked to. For a 100 px wide icon on the left, x
	 * becomes -50; on the right of a 480 px wide display, 430. After 1500 ms the icon switches to
	 * its dark variant.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TUCK:
				
				// removeFloat leaves queued tuck messages in place, so a tuck that arrives after
				// removal stops here.
				if (mWindowManager==null) {
					return;
				}
				//收起悬浮框
				if(isleft){		
					wmParams.x = -mFloatView.getMeasuredWidth()/2;
					if (TYAppService.hasnewnotice) {
						mFloatView.setImageResource(Ry.drawable.tysdkn_pull_left_red);
					}else{
						mFloatView.setImageResource(Ry.drawable.tysdkn_pull_left_);
					}
					mFloatView.postDelayed(new Runnable() {
						public void run() {
							if (TYAppService.hasnewnotice) {
								mFloatView.setImageResource(Ry.drawable.tysdkn_pull_left_red_dark);
							}else{
								mFloatView.setImageResource(Ry.drawable.tysdkn_pull_left_dark);
							}
						}
					}, 1500);
				}else{
					wmParams.x = mWindowManager.getDefaultDisplay().getWidth() - mFloatView.getMeasuredWidth()/2;
					if (TYAppService.hasnewnotice) {
						mFloatView.setImageResource(Ry.drawable.tysdkn_pull_right_red);
					}else{
						mFloatView.setImageResource(Ry.drawable.tysdkn_pull_right_);
					}
					mFloatView.postDelayed(new Runnable() {
						public void run() {
							if (TYAppService.hasnewnotice) {
								mFloatView.setImageResource(Ry.drawable.tysdkn_pull_right_red_dark);
							}else{
								mFloatView.setImageResource(Ry.drawable.tysdkn_pull_right_dark);
							}
						}
					}, 1500);
				}
				if (mWindowManager!=null&&mFloatLayout!=null) {
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				}
				break;

			default:
				break;
			}
		}
	};

	/** 贴边并延时收起悬浮框*/
	private void Pullover(){
		if (mWindowManager == null) {
			return;
		}
		
		// The side is chosen by the release x against half the display width. For example, on a
		// 1080 px display a release at x = 600 is past 540, so x becomes 1080 and the icon docks
		// right. On the first call from floatInit, ViewRawX and ViewRawY are still 0, so the icon
		// docks top-left.
		int width=mWindowManager.getDefaultDisplay().getWidth();
		wmParams.x = 0;
		wmParams.y = ViewRawY ;
		isleft=true;
		if (ViewRawX>width/2) {
			wmParams.x = width;
			isleft=false;
		}else{
			wmParams.x = 0;
			isleft=true;
		}
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		
		// Dropping earlier tuck messages means every new docking restarts the three-second wait.
		handler.removeMessages(MSG_TUCK);
		handler.sendEmptyMessageDelayed(MSG_TUCK, 3000);
	}

	/** 初始化悬浮框事件*/
	private void floatInit(){
		// Needs mFloatLayout to be inflated already, so this runs only from create.
		mFloatView = mFloatLayout.findViewById(Ry.id.tysdkn_iv_float);
		mFirst_icon =  mFloatLayout.findViewById(Ry.id.tysdkn_yyy_icon);
		mFirst = PreferencesUtils.isFirst(context);
		if(mFirst){
			mFirst_icon.setVisibility(View.VISIBLE);
		}else{
			mFirst_icon.setVisibility(View.GONE);
		}

		if (TYAppService.hasnewnotice) {
			mFloatView.setImageResource(Ry.drawable.tysdkn_floating_view_icon_norma_red);
		}else{
			mFloatView.setImageResource(Ry.drawable.tysdkn_floating_view_icon_norma);
		}
		// Measuring with UNSPECIFIED gives getMeasuredWidth/Height real values before any layout
		// pass; the tuck and drag arithmetic depends on them.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, 
						View.MeasureSpec.UNSPECIFIED));  
		Pullover();
	
		 mFloatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
				public boolean onTouch(View v, MotionEvent event) {
				// Any touch hides the first-use marker and swaps the tucked or dark image back to
				// the normal icon.
				mFirst=false;
				if(mFirst_icon!=null){
					  mFirst_icon.setVisibility(View.GONE);
				  }
				if (TYAppService.hasnewnotice) {
					mFloatView.setImageResource(Ry.drawable.tysdkn_floating_view_icon_norma_red);
				}else{
					mFloatView.setImageResource(Ry.drawable.tysdkn_floating_view_icon_norma);
				}
					wmParams.alpha = 10.0f;
					// Each event centres the icon under the finger, 25 px higher. A touch at (300,
					// 500) on a 100×100 icon gives x 250 and y 425.
					wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth()/2;
					wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight()/2 - 25;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ViewMx = (int) (event.getRawX()  - mFloatView.getMeasuredWidth()/2);
						ViewMy = (int) event.getRawY()  - mFloatView.getMeasuredHeight()/2;
						break;

					case MotionEvent.ACTION_MOVE:
						MViewMx = (int) (event.getRawX()  - mFloatView.getMeasuredWidth()/2);
						MViewMy = (int) event.getRawY()  - mFloatView.getMeasuredHeight()/2;
						
						// The window follows the finger only after it has moved more than 20 px on
						// either axis from the press point.
						if (Math.abs(ViewMx-MViewMx)>20
								||Math.abs(ViewMy-MViewMy)>20) {
							mWindowManager.updateViewLayout(mFloatLayout, wmParams);
							return false;
						}
						break;

					case MotionEvent.ACTION_UP:
						ViewRawX = (int) event.getRawX()  - mFloatView.getMeasuredWidth()/2;
						ViewRawY = (int) event.getRawY()  - mFloatView.getMeasuredHeight()/2;
						
						
						// Pullover replaces the drag x with 0 or the display width and keeps the
						// release y.
						Pullover();
						// 拖动距离超过阈值时消费事件，不触发点击
						if (Math.abs(ViewMx-ViewRawX)>20
								||Math.abs(ViewMy-ViewRawY)>20) {
							return true;
						}
						break;
					default:
						return false;
					}

					// Taps within 20 px end here with false, so the view still delivers the click
					// to `onclick`.
					return false;
				}
			});

			mFloatView.setOnClickListener(onclick);
	
			// One ShakeListener is reused across rebuilds; each floatInit replaces its callback.
			if(shake==null){
				shake=new ShakeListener(context);
			}
			shake.setOnShakeListener(new ShakeListener.OnShakeListener() {
				
				public void onShake() {
					mFirst=false;
					  if(TYAppService.iscanshake){
						if(ishow){
							  removeFloat();
						  }else {
							  showFloat(context);
						}
					}  
				}
	 });
	}

	/**
	 * 获取浮标的实例
	 */
	public synchronized static FloatViewImpl getInstance(Context context){
		if(instance == null)
			instance = new FloatViewImpl(context);

		return instance;
	}

	/**
	 * 系统悬浮框点击事件
	 */
	private View.OnClickListener onclick=new View.OnClickListener() {

		public void onClick(View v) {
			// The click is forwarded only when a listener has been set.
			if (v.getId() == mFloatView.getId()) {
				if (mOnFloatViewClickListener != null)
					mOnFloatViewClickListener.onClick();
			}
		}
	};

	/**
	 * 创建悬浮框
	 */
	public void create(){
		
		if(TextUtils.isEmpty(TYAppService.token)){
			NetHandler.InitAllData(context);
		}
		
		// The token is checked again right after InitAllData; if it is still empty, nothing is
		// shown.
		if(TextUtils.isEmpty(TYAppService.token)){
			LG.d(TAG, "浮标当前不允许显示302");
			return ;
		}
		
		// A create while the icon is already added does nothing.
		if(mFloatLayout == null && context != null && mWindowManager == null){
			wmParams = new WindowManager.LayoutParams();
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			String packagename= context.getPackageName();
			PackageManager pkm = context.getPackageManager();
			// TYPE_PHONE is used only when SYSTEM_ALERT_WINDOW is granted (from API 23, when the user
			// allows drawing over other apps). Otherwise the window falls back to TYPE_TOAST.
			boolean havepermission = Build.VERSION.SDK_INT >= 23 ? Settings.canDrawOverlays(context)
					: (PackageManager.PERMISSION_GRANTED == pkm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packagename));
			if(havepermission){
				wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}else{
				wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}
			wmParams.format = PixelFormat.RGBA_8888;
			// NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
			// touches outside the icon to the windows behind it.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			// Top-left gravity makes x and y absolute screen offsets, which the docking and tuck
			// arithmetic assumes.
			wmParams.gravity = Gravity.LEFT|Gravity.TOP;
			wmParams.x = 0;
			wmParams.y = 0;
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			LayoutInflater inflater = LayoutInflater.from(context);
			mFloatLayout = (RelativeLayout) inflater.inflate(Ry.layout.tysdkn_float_view, null);
			tysdk_show_sn = mFloatLayout.findViewById(Ry.id.tysdk_show_sn);
			if (PreferencesUtils.getfolatnotice(context)) {
				tysdk_show_sn.setVisibility(View.GONE);
			}
			mWindowManager.addView(mFloatLayout, wmParams);
			ishow=true;
			floatInit();
		}
	}

	/**
	 * 移除悬浮框
	 */
	public void removeFloat(){
		// After this, the tuck handler's null check skips pending tucks, and create can build a
		// fresh window.
		ishow=false;
		if (mFloatLayout != null) {
			mFloatLayout.clearAnimation();
			mFloatLayout.removeAllViews();
		}
		if(mWindowManager != null){
			mWindowManager.removeView(mFloatLayout);
		}
		mFloatLayout = null;
		mWindowManager = null;
	}

	/**
	 * 悬浮框点击的接口
	 */
	public void setOnFloatViewClickListener(OnFloatViewClickListener l){
		mOnFloatViewClickListener = l;
	}

	/**
	 * 显示在屏幕上
	 */
	public void showFloat(Context con) {
		if (con == null) {
			this.context = con;
		}

		// The icon is built only when it is not already added, because create guards on the static
		// layout and window manager.
		create();
	}
}
