/*
 * Shows an in-game payment screen for the order passed in as a TYPayParam, in a landscape panel or
 * a portrait panel according to screen orientation. Both panels repeat the same rows and are kept
 * in step. Payment methods are numbered 1 支付宝, 2 微信 (through PayPlugin), 3 宇币 balance and 4 微信官方.
 * A rate request shows the methods that are offered and preselects one. choosice stores the chosen
 * method in payType, marks the rows and calls setData to work out the price and button text. toPay
 * then starts the matching request, and outcomes are reported through AppUtils.onPayReqSuc or
 * onPayReqFail with the order amount.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.PayResult;
import com.sdk.tysdk.utils.Ry;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.math.BigDecimal;

public class GamePayFragment extends NewBaseF {
	public static final String TAG = "GamePayFragment";
	/**
	 * The what value that handleMessage treats as an Alipay result; any other value is reported as
	 * a failed or cancelled payment.
	 */
	private static final int SDK_PAY_FLAG = 1000;
	/**
	 * Containers for the balance rows in the landscape and portrait panels; choosice shows them
	 * only when payType is 3.
	 */
	private View mYb_count_root1;
	private View mYb_count_root2;
	private TextView mYb_count1;
	private TextView mYb_count2;
	private TYPayParam mParam;
	private View mLand_view;
	private View mNo_land_view;

	private TextView mGameName;
	private TextView mPrice;
	private TextView mCurrentZK;
	private TextView mNeedPay;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
	 * is passed to NetHandler.Alipay, and the message body is read as a result string for
	 * PayResult.
	 */
	@SuppressLint("HandlerLeak")
	private Handler aliHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String content;
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
				} else {
					// 判断resultStatus 为非9000则代表可能支付失败
					// 8000代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						content = "支付结果确认中";

					} else {
						content = "支付失败";
					}
					AppUtils.onPayReqFail(getActivity(), content, mParam.money);
				}
			}
				break;
			default:
				// Any message other than SDK_PAY_FLAG ends as a failure with this generic text.
				AppUtils.onPayReqFail(getActivity(), "支付取消或者支付过程供遇到的问题,中断了支付", mParam.money);
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Later code reads mParam.money without a null check, so the arguments must carry a
		// "param" entry, as newInstance puts there.
		mParam = (TYPayParam) getArguments().getSerializable("param");
		if (mParam != null) {
			LG.e("tysdk_pay_param", mParam.toString());
		}
		View rootView = inflater.inflate(Ry.layout.tysdkn_game_pay_f, null, false);
		// initView must run before the orientation toggle below, because mLand_view and
		// mNo_land_view are assigned inside it.
		initView(rootView);
		if (AppUtils.isLand(getActivity())) {	
			mLand_view.setVisibility(View.VISIBLE);
			mNo_land_view.setVisibility(View.GONE);
		} else {	
			mNo_land_view.setVisibility(View.VISIBLE);
			mLand_view.setVisibility(View.GONE);
		}
		// A clickable root consumes touches on its empty areas, so they do not reach views beneath
		// the fragment.
		rootView.setClickable(true);

		// 获取最新的宇币数据
		NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {

			@Override
			public void onSuccess(NewZJInfo t) {

				String tyb_num = t.tyb_num;
				if (!TextUtils.isEmpty(tyb_num)) {
					mYb_count1.setText(tyb_num);
					mYb_count2.setText(tyb_num);
				}

			}

			@Override
			public void onFail(OnetError e) {
			}
		});
		return rootView;
	}

	private AlertDialog payDialog;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (payDialog != null) {
			payDialog.dismiss();
		}
	}

	private void initView(View rootView) {
		rootView.findViewById(Ry.id.tysdkn_game_pay_jf_dialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TYAppService.sNewInitSdkBean == null) {
					return;
				}
				String jifenjieshao = TYAppService.sNewInitSdkBean.jifenjieshao;
				if (TextUtils.isEmpty(jifenjieshao)) {
					return;
				}
				Dialogs.showMessageDialog(getActivity(), "积分说明", jifenjieshao, "我知道了");
			}
		});
		rootView.findViewById(Ry.id.tysdkn_game_pay_vip_dialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TYAppService.sNewInitSdkBean == null) {
					return;
				}
				String vipjieshao = TYAppService.sNewInitSdkBean.vipjieshao;
				if (TextUtils.isEmpty(vipjieshao)) {
					return;
				}
				Dialogs.showMessageDialog(getActivity(), "VIP说明", vipjieshao, "我知道了");
			}
		});
		mYb_count_root1 = rootView.findViewById(Ry.id.tysdkn_game_pay_yb_count_land_root);
		mYb_count_root2 = rootView.findViewById(Ry.id.tysdkn_game_pay_yb_count_noland_root);
		mYb_count1 = rootView.findViewById(Ry.id.tysdkn_game_pay_yb_count_land);
		mYb_count2 = rootView.findViewById(Ry.id.tysdkn_game_pay_yb_count_noland);
		// Shows the cached balance at once, before the getpayaccount reply arrives.
		BigDecimal usertyb_v = TYAppService.usertyb;
		if (usertyb_v != null) {
			mYb_count1.setText(usertyb_v.toString());
			mYb_count2.setText(usertyb_v.toString());
		}
		View zkView = rootView.findViewById(Ry.id.tysdkn_pay_game_zk);
		// A rate of exactly 1.0 means no discount, so the discount row is hidden. Any other value,
		// including 0, leaves the row visible.
		boolean noDiscount = TYAppService.rate == 1.0;
		if (noDiscount) {
			zkView.setVisibility(View.GONE);
		}
		rootView.findViewById(Ry.id.tysdkn_game_pay_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.onPayReqFail(getActivity(), "取消支付", mParam.money);
			}
		});

		TextView jf_v = rootView.findViewById(Ry.id.tysdkn_game_pay_jf);
		// Points are a tenth of the amount and VIP credit is the amount itself, each rounded. For
		// example, money 68 gives 7 points and 68 VIP.
		jf_v.setText("" + Math.round(mParam.money / 10.0));
		((TextView) rootView.findViewById(Ry.id.tysdkn_game_pay_vip)).setText("" + Math.round(mParam.money));

		mLand_view = rootView.findViewById(Ry.id.tysdkn_game_pay_right);
		mNo_land_view = rootView.findViewById(Ry.id.tysdkn_game_pay_bottom);
		mGameName = rootView.findViewById(Ry.id.tysdkn_game_pay_gamename);
		mPrice = rootView.findViewById(Ry.id.tysdkn_game_pay_price);
		mCurrentZK = rootView.findViewById(Ry.id.tysdkn_game_pay_zk);
		mNeedPay = rootView.findViewById(Ry.id.tysdkn_game_pay_pay);

		// Each method has a row that is clicked and a matching _s marker that shows the selection.
		// Rows are only made visible by the rate reply below.
		final View land_zfb = rootView.findViewById(Ry.id.tysdkn_game_pay_land_zfb);
		mLand_zfb_s = rootView.findViewById(Ry.id.tysdkn_game_pay_land_zfb_s);
		final View land_wx = rootView.findViewById(Ry.id.tysdkn_game_pay_land_wx);
		mLand_wx_s = rootView.findViewById(Ry.id.tysdkn_game_pay_land_wx_s);
		final View land_wxg = rootView.findViewById(Ry.id.tysdkn_game_pay_land_wxg);
		mLand_wxg_s = rootView.findViewById(Ry.id.tysdkn_game_pay_land_wxg_s);

		final View land_yb = rootView.findViewById(Ry.id.tysdkn_game_pay_land_yb);
		mLand_yb_s = rootView.findViewById(Ry.id.tysdkn_game_pay_land_yb_s);
		mLand_topay = rootView.findViewById(Ry.id.tysdkn_game_pay_land_topay);

		final View no_land_zfb = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_zfb);
		mNo_land_zfb_s = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_zfb_s);
		final View no_land_wx = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_wx);
		mNo_land_wx_s = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_wx_s);
		final View no_land_wxg = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_wxg);
		mNo_land_wxg_s = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_wxg_s);
		final View no_land_yb = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_yb);
		mNo_land_yb_s = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_yb_s);
		mNo_land_topay = rootView.findViewById(Ry.id.tysdkn_game_pay_no_land_topay);

		// These codes must match the cases in choosice and toPay.
		land_zfb.setOnClickListener(new PayTypeClick(1));
		land_wx.setOnClickListener(new PayTypeClick(2));
		land_yb.setOnClickListener(new PayTypeClick(3));
		land_wxg.setOnClickListener(new PayTypeClick(4));

		no_land_zfb.setOnClickListener(new PayTypeClick(1));
		no_land_wx.setOnClickListener(new PayTypeClick(2));
		no_land_yb.setOnClickListener(new PayTypeClick(3));
		no_land_wxg.setOnClickListener(new PayTypeClick(4));

		mLand_topay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPay();

			}
		});
		mNo_land_topay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPay();

			}
		});
		// Both pay buttons share the same styling and the same toPay action, so either panel
		// starts the same payment.
		AppUtils.setTextViewBackground(mLand_topay);
		AppUtils.setTextViewBackground(mNo_land_topay);

		// 获取优惠
		NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {

			@Override
			public void onSuccess(TYGameRateData t) {
				// The first available method in the order zfb, wx, wft, yb is preselected, by
				// choosice's type code. canWX reveals the 微信官方 rows and canWFT the 微信 rows.
				boolean canzfb = t.canZFB();
				boolean canwx = t.canWX();
				boolean canwft = t.canWFT();
				boolean canyb = t.canYB();
				if (canzfb) {
					firstChoose(1);
					land_zfb.setVisibility(View.VISIBLE);
					no_land_zfb.setVisibility(View.VISIBLE);
				}
				if (canwx) {
					if (!canzfb) {
						firstChoose(4);
					}
					no_land_wxg.setVisibility(View.VISIBLE);
					land_wxg.setVisibility(View.VISIBLE);
				}
				if (canwft) {
					if (!canzfb && !canwx) {
						firstChoose(2);
					}
					no_land_wx.setVisibility(View.VISIBLE);
					land_wx.setVisibility(View.VISIBLE);
				}
				if (canyb) {
					if (!canzfb && !canwft && !canwx) {
						firstChoose(3);
					}
					land_yb.setVisibility(View.VISIBLE);
					no_land_yb.setVisibility(View.VISIBLE);
				}

				// With no method offered the screen cannot pay, so the hosting activity is closed.
				if (!canzfb && !canwx && !canwft && !canyb) {
					// 退出界面
					getActivity().finish();
				}
			}

			@Override
			public void onFail(OnetError e) {
				// A null error still shows a fixed message, so the user always gets feedback.
				if (e != null) {
					String msg = e.getMsg();
					show(msg);
					return;
				}
				show("onFail null");
			}
		});
	}

	/**
	 * Selects type at once, then selects it again after a second getRate succeeds. clearStatue and
	 * choosice run again, so setData rebuilds the price with the TYAppService.rate it holds at
	 * that time.
	 */
	void firstChoose(final int type) {
		clearStatue();
		// PayTypeClick ignores its view argument, so null is accepted here.
		new PayTypeClick(type).onClick(null);
		// 获取显示优惠
		NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {

			@Override
			public void onSuccess(TYGameRateData t) {

				clearStatue();
				new PayTypeClick(type).onClick(null);
			}

			@Override
			public void onFail(OnetError e) {

			}
		});
	}

	/**
	 * Hides every selection marker in both panels, so at most one method appears chosen after
	 * choosice marks its pair.
	 */
	void clearStatue() {
		mLand_zfb_s.setVisibility(View.GONE);
		mLand_wx_s.setVisibility(View.GONE);
		mLand_yb_s.setVisibility(View.GONE);

		mNo_land_zfb_s.setVisibility(View.GONE);
		mNo_land_wx_s.setVisibility(View.GONE);
		mNo_land_yb_s.setVisibility(View.GONE);

		mNo_land_wxg_s.setVisibility(View.GONE);
		mLand_wxg_s.setVisibility(View.GONE);
	}

	/**
	 * Carries a fixed method code and forwards it to choosice, whatever view is passed to onClick.
	 */
	private class PayTypeClick implements View.OnClickListener {
		int type;

		PayTypeClick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			choosice(type);

		}
	}

	/**
	 * 
	 * @param type
	 *            1 支付宝 2 微信 3 宇币 4 微信官方
	 */
	void choosice(int type) {
		// Markers are cleared first. An unknown code therefore leaves nothing marked and payType
		// unchanged.
		clearStatue();
		switch (type) {
		case 1:
			payType = 1;
			mLand_zfb_s.setVisibility(View.VISIBLE);
			mNo_land_zfb_s.setVisibility(View.VISIBLE);
			break;
		case 2:
			payType = 2;
			mLand_wx_s.setVisibility(View.VISIBLE);
			mNo_land_wx_s.setVisibility(View.VISIBLE);
			break;
		case 3:
			payType = 3;
			mLand_yb_s.setVisibility(View.VISIBLE);
			mNo_land_yb_s.setVisibility(View.VISIBLE);
			break;
		case 4:
			payType = 4;
			mNo_land_wxg_s.setVisibility(View.VISIBLE);
			mLand_wxg_s.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// The balance row is set INVISIBLE rather than GONE, so it keeps its space and the layout
		// does not shift when the method changes.
		if (payType == 3) {
			mYb_count_root1.setVisibility(View.VISIBLE);
			mYb_count_root2.setVisibility(View.VISIBLE);
		} else {
			mYb_count_root1.setVisibility(View.INVISIBLE);
			mYb_count_root2.setVisibility(View.INVISIBLE);

		}
		setData();
	}

	/**
	 * Stays 0 until a method is chosen. While it is 0, toPay does nothing and setData sets no
	 * button text.
	 */
	private int payType;

	/**
	 * Fills the price, game name, discount and amount due, then writes "<method>支付<amount>" on
	 * both pay buttons. For example, money 30 and rate 0.5 show price 30.00, discount 5.0, and
	 * 15.00 due for any method except 宇币, which pays the full 30.00.
	 */
	void setData() {

		BigDecimal price = new BigDecimal(mParam.money);
		price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
		mPrice.setText(price.toString());

		String app_name = AppUtils.getApplicationName(getActivity());
		mGameName.setText("" + app_name);

		// The rate is shown on a ten-point scale, so 0.85 appears as 8.5.
		if (TYAppService.rate > 0) {
			double zk = TYAppService.rate * 10;
			price = new BigDecimal(zk);
			price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
			mCurrentZK.setText(String.valueOf(price.doubleValue()));
		}

		// The amount goes through a string into a Float, and the result is multiplied by the
		// double rate.
		Float money = Float.valueOf("" + mParam.money);
		if (payType == 3) {
			price = new BigDecimal(String.valueOf(money));
			price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
			mNeedPay.setText(price.toString());
			this.price = price.toString();

		} else {
			// When the rate is 0 or less, the amount due and price keep whatever values they held
			// before.
			if (TYAppService.rate > 0) {
				price = new BigDecimal(String.valueOf(TYAppService.rate * money));
				price = price.setScale(2, BigDecimal.ROUND_HALF_UP);
				mNeedPay.setText(price.toString());
				this.price = price.toString();

			}
		}
		String pay_name = null;
		switch (payType) {
		case 1:
			pay_name = "支付宝";
			break;
		case 2:
			pay_name = "微信";
			break;
		case 3:
			pay_name = "宇币";
			break;
		case 4:
			pay_name = "微信官方";
		default:
			break;
		}
		// Only payType values 1 to 4 give a name. Otherwise the button text stays as it was.
		if (pay_name == null) {
			return;
		}
		setPayText(pay_name);
	}

	/**
	 * The amount text last built by setData and used in the button labels.
	 */
	private String price;

	private void setPayText(String str) {
		mLand_topay.setText(str + "支付" + price);
		mNo_land_topay.setText(str + "支付" + price);
	}

	/**
	 * Sends the click to the method that payType selected. With no selection the click does
	 * nothing.
	 */
	private void toPay() {
		switch (payType) {
		case 1:
			goAlipay();
			break;
		case 2:
			gowftPay();
			break;
		case 3:
			payYXB();
			break;
		case 4:
			goWXPay();
			break;
		default:
			break;
		}

	}

	private void goWXPay() {
		if (getActivity() == null) {
			return;
		}
		// showDialog also keeps this dialog in payDialog.
		final AlertDialog dialog = showDialog();
		// The WeChat order request carries the role, amount, product, remark, server and attach
		// fields from mParam. The wait dialog is dismissed on both outcomes.
		NetHandler.WXPay(mParam.roleid, mParam.money, mParam.productname, mParam.productdesc, mParam.remark, mParam.serverid, mParam.attach, new NewNetCallBack<WXGFBean>() {

			@Override
			public void onSuccess(WXGFBean t) {
				dialog.dismiss();
				String urlconfig = t.officialweixinconfig;
				String order_no = t.order_no;
				double payamount = t.payamount;
				NewInitSdkBean newinitBean = TYAppService.sNewInitSdkBean;
				if (newinitBean != null) {
					// The config is URL-encoded before it goes into the pay URL with the order
					// number and amount. The page then opens through a NewWebEvent titled 订单支付.
					// Without sNewInitSdkBean the dialog only closes.
					urlconfig = Uri.encode(urlconfig);
					String payUrl = newinitBean.getPayUrl(order_no, payamount + "", urlconfig);

					// 开始 显示WAP 界面
					EventBus.getDefault().post(new NewWebEvent(payUrl, "订单支付"));
				}
			}

			@Override
			public void onFail(OnetError e) {
				show(e.getMsg());
				dialog.dismiss();
				
			}
		});
	}

	/**
	 * Starts a payment through PayPlugin. The wait dialog stays until showDialog is called again
	 * or onDestroyView dismisses it.
	 */
	private void gowftPay() {
		if (getActivity() == null) {
			return;
		}
		showDialog();
		NetHandler.WFTpay(getActivity(), mParam.roleid, mParam.money, mParam.productname, mParam.productdesc, mParam.remark, mParam.serverid, mParam.attach, new NetCallBack() {

			@Override
			public <T> void onInitSuccess(T t) {
				if (t != null) {
					WFTData wfTData = (WFTData) t;

					// The request for PayPlugin takes the amount, token and order number from the
					// server reply and uses the H5 WeChat trade type.
					RequestMsg msg = new RequestMsg();
					msg.setMoney(Double.valueOf(wfTData.getPayamount()));
					msg.setTokenId(wfTData.getToken_id());
					msg.setOutTradeNo(wfTData.getOrder_no());
					msg.setTradeType(MainApplication.PAY_WX_WAP);

					// 通过PayPlugin发起H5支付
					PayPlugin.unifiedH5Pay(getActivity(), msg);

					// Posts the order amount as a WFTPayEvent right after the H5 page is launched,
					// without waiting for a result.
					EventBus.getDefault().post(new WFTPayEvent(mParam.money.doubleValue()));
				}
			}

			@Override
			public <T> void onInitFail(T t) {
				// The error text comes from ErrorMsg when it is present. Otherwise the failure is
				// reported with no message.
				if (t != null) {
					ErrorMsg errorMsg = (ErrorMsg) t;
					String msg = errorMsg.msg;
					AppUtils.onPayReqFail(getActivity(), msg, mParam.money);
					return;
				}
				AppUtils.onPayReqFail(getActivity(), null, mParam.money);

			}
		});

	}

	private void goAlipay() {
		// A null activity is only logged, and the request still goes ahead with it.
		FragmentActivity act = getActivity();
		if (act == null) {
			Log.e(TAG, "goalipay act is null");
		}
		showDialog();
		// aliHandler is passed along with the order. Success is handled there, so onInitSuccess
		// has nothing to do.
		NetHandler.Alipay(act, mParam.roleid, mParam.money, mParam.productname, mParam.productdesc, mParam.remark, mParam.serverid, mParam.attach, aliHandler, new NetCallBack() {

			@Override
			public <T> void onInitSuccess(T t) {

			}

			@Override
			public <T> void onInitFail(T t) {
				if (t != null) {
					ErrorMsg errorMsg = (ErrorMsg) t;
					AppUtils.onPayReqFail(getActivity(), errorMsg.msg, mParam.money);
					return;
				}
				AppUtils.onPayReqFail(getActivity(), null, mParam.money);

			}
		});
	}

	/**
	 * Pays from the 宇币 balance. setData set the full amount due for this method.
	 */
	private void payYXB() {
		if (getActivity() == null) {
			return;
		}
		showDialog();
		NetHandler.TYBPay(mParam.roleid, mParam.money, mParam.productname, mParam.productdesc, mParam.remark, mParam.serverid, mParam.attach, "", new NetCallBack() {

			@Override
			public <T> void onInitSuccess(T t) {
				// The balance is refreshed on both outcomes, with no callback, before the result
				// is reported.
				NetHandler.getpayaccount(null);
				AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);

			}

			@Override
			public <T> void onInitFail(T t) {
				NetHandler.getpayaccount(null);
				ErrorMsg er = (ErrorMsg) t;

				// The failure text is 支付失败 followed by the server's message.
				AppUtils.onPayReqFail(getActivity(), "支付失败" + er.msg, mParam.money);
			}
		});
	}

	/**
	 * 选择支付宝支付
	 */
	private View mLand_zfb_s;
	/**
	 * 选择微信支付
	 */
	private View mLand_wx_s;
	/**
	 * 选择宇币支付
	 */
	private View mLand_yb_s;
	/**
	 * 选择支付宝支付
	 */
	private View mNo_land_zfb_s;
	/**
	 * 选择微信支付
	 */
	private View mNo_land_wx_s;
	/**
	 * 选择宇币支付
	 */
	private View mNo_land_yb_s;
	/**
	 * 选择微信官方支付
	 */
	private View mLand_wxg_s;
	private View mNo_land_wxg_s;
	private TextView mLand_topay;
	private TextView mNo_land_topay;

	/**
	 * Builds the fragment with the order under the "param" key that onCreateView reads.
	 */
	public static GamePayFragment newInstance(TYPayParam param) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("param", param);
		GamePayFragment fragment = new GamePayFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Dismisses any earlier wait dialog before showing a new one, so payDialog tracks only the
	 * latest. onDestroyView dismisses it too.
	 */
	public AlertDialog showDialog() {
		if (payDialog != null) {
			payDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("支付中...");
		payDialog = builder.show();
		return payDialog;
	}

	@Override
	void onScreenOrientationChange(boolean islandscape) {
		if (islandscape) {
			mLand_view.setVisibility(View.VISIBLE);
			mNo_land_view.setVisibility(View.GONE);
		} else {
			mNo_land_view.setVisibility(View.VISIBLE);
			mLand_view.setVisibility(View.GONE);
		}
	}
}
