/*
 * Recharge screen where the user picks a preset amount or types one, chooses Alipay or account
 * balance, and pays. The fields pay_price and pay_type hold the choice; clearStatus and
 * choosiePayType both end in setText, which rewrites the pay buttons with the amount times
 * TYAppService.rate. Landscape and portrait panels mirror each other: both are updated on every
 * change and only one is visible. toPay sends Alipay payments through NetHandler.aliPayTYB, with
 * the result arriving in aliHandler, and balance payments through a password dialog and then
 * yueZF. Each finished or failed payment posts ReturnMainEvent on EventBus.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.ReturnMainEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.PayResult;
import com.sdk.tysdk.utils.Ry;

import java.math.BigDecimal;

/**
 * TYSDK 充值界面
 */
public class PayTyFragment extends NewBaseF {
    public static final String TAG = "PayTyFragment";

    /**
     * Holds the exact label "支付宝" or "余额". toPay dispatches by comparing against these same
     * strings, so changing a label in choosiePayType without changing toPay leaves the pay buttons
     * doing nothing. The label also prefixes the button text.
     */
    private String pay_type = "";
    /**
     * Undiscounted amount as text, set either by a preset in clearStatus or by the custom input
     * field. While it is empty, setText and toPay return without doing anything.
     */
    private String pay_price = "";

    private View mLand_layout;  //横屏选择
    private View mNo_land_layout; //竖屏选择

    /**
     * Selection markers for the five presets. After clearStatus runs, at most one of them is
     * visible.
     */
    private View mItem_1_s;
    private View mItem_2_s;
    private View mItem_3_s;
    private View mItem_4_s;
    private View mItem_5_s;
    /**
     * Container of the custom amount field. Its background switches between the selected and
     * unselected drawables as the field gains or loses text.
     */
    private LinearLayout mItem_6;

    /**
     * Markers and pay button inside the landscape panel.
     */
    private View mPay_zfb_right_s;
    private View mPay_yue_right_s;
    private TextView mPay_right_tv;

    /**
     * Despite the "left" naming, these are bound to the bottom (portrait) panel ids.
     */
    private View mPay_zfb_left_s;
    private View mPay_yue_left_s;
    private TextView mPay_left_tv;

    /**
     * Balance rows for both panels. choosiePayType shows them only when balance payment is
     * selected.
     */
    private View mRight_wodeyue;
    private TextView mYue_right;
    private View mLeft_wodeyue;
    private TextView mYue_left;
    private EditText mInput_et;

    /**
     * Empty arguments bundle; the fragment reads all its state from TYAppService and user input.
     */
    public static PayTyFragment newInstance() {
        Bundle bundle=new Bundle();
        PayTyFragment fragment=new PayTyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        View view=inflater.inflate(Ry.layout.tysdkn_pay_ty_f, null,false);
        init(view);
        // A clickable root consumes touches, so taps do not fall through to views underneath this
        // fragment.
        view.setClickable(true);
        return view;
    }

    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // SDK_PAY_FLAG carries the Alipay result string. Any other what is reported as a
                // cancelled or interrupted payment.
                case NetHandler.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        show("支付成功");
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            show("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            show("支付失败");
                        }
                    }
                    break;
                }
                default:
                    show("支付取消或者支付过程供遇到的问题,中断了支付");
                    break;
            }
            // Every outcome returns to the main screen, but only while the fragment is still
            // attached to an activity.
            if(getActivity()!=null)
                EventBus.getDefault().post(new ReturnMainEvent());
        }
    };

    private void init(View view) {
        TextView tyb_tv = view.findViewById(Ry.id.tysdkn_pay_tyb_tv);
        tyb_tv.setText("" + AppUtils.getApplicationName(getActivity()));

        view.findViewById(Ry.id.tysdkn_pay_tyb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ReturnMainEvent());
            }
        });

        final TextView zk= view.findViewById(Ry.id.tysdkn_pay_tyb_zk);
        // The discount label shows rate × 10 rounded half up to two places. For example, rate 0.85
        // gives 8.5 and the label "8.5折". The server rate fetched next only rewrites this label;
        // prices in setText and toPay still use TYAppService.rate. A failed fetch keeps the cached
        // value.
        if(TYAppService.rate>0){
            double doubleValue = new BigDecimal(TYAppService.rate * 10).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            zk.setText("  "+doubleValue+"折 ");

            NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {
                @Override
                public void onFail(OnetError onetError) {

                }

                @Override
                public void onSuccess(TYGameRateData data) {
                    double doubleValue = new BigDecimal(data.getRate() * 10).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    zk.setText("  "+doubleValue+"折 ");
                }
            });
        }

        // A rate of exactly 1 means no discount, so the label is hidden.
        if(TYAppService.rate == 1){
            zk.setVisibility(View.GONE);
        }

        AppUtils.getAppIcon(getActivity());

        mLand_layout = view.findViewById(Ry.id.tysdkn_pay_tyb_right_layout);
        mNo_land_layout = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_layout);

        //item
        {
            // Item n is wired to AmountClick(n), which clearStatus maps to a preset amount: 1→50,
            // 2→100, 3→200, 4→300, 5→500.
            View item_1 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_1);
            item_1.setOnClickListener(new AmountClick(1));
            mItem_1_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_1_s);

            View item_2 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_2);
            mItem_2_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_2_s);
            item_2.setOnClickListener(new AmountClick(2));

            View item_3 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_3);
            mItem_3_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_3_s);
            item_3.setOnClickListener(new AmountClick(3));

            View item_4 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_4);
            mItem_4_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_4_s);
            item_4.setOnClickListener(new AmountClick(4));

            View item_5 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_5);
            mItem_5_s = view.findViewById(Ry.id.tysdkn_pay_tyb_item_5_s);
            item_5.setOnClickListener(new AmountClick(5));
        }

        //pay type
        {
            View pay_zfb = view.findViewById(Ry.id.tysdkn_pay_tyb_right_zfb);
            // Both panels share the same codes, 1 for Alipay and 2 for balance, so either panel
            // drives the shared selection state.
            pay_zfb.setOnClickListener(new PayTypeClick(1));
            mPay_zfb_right_s = view.findViewById(Ry.id.tysdkn_pay_tyb_right_zfb_s);
            View pay_yue = view.findViewById(Ry.id.tysdkn_pay_tyb_right_yue);
            pay_yue.setOnClickListener(new PayTypeClick(2));
            mPay_yue_right_s = view.findViewById(Ry.id.tysdkn_pay_tyb_right_yue_s);
            mPay_right_tv = view.findViewById(Ry.id.tysdkn_pay_tyb_right_pay);
        }

        //pay type vertical
        {
            View pay_zfb = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_zfb);
            pay_zfb.setOnClickListener(new PayTypeClick(1));
            mPay_zfb_left_s = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_zfb_s);
            View pay_yue = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_yue);
            pay_yue.setOnClickListener(new PayTypeClick(2));
            mPay_yue_left_s = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_yue_s);
            mPay_left_tv = view.findViewById(Ry.id.tysdkn_pay_tyb_bottom_pay);
        }

        {
            mRight_wodeyue = view.findViewById(Ry.id.tysdkn_pay_right_wdye);
            mYue_right = view.findViewById(Ry.id.tysdkn_pay_right_wdye_tv);
            mLeft_wodeyue = view.findViewById(Ry.id.tysdkn_pay_left_wdye);
            mYue_left = view.findViewById(Ry.id.tysdkn_pay_left_wdye_tv);
        }

        mItem_6 = view.findViewById(Ry.id.tysdkn_pay_tyb_item_6);
        mInput_et = view.findViewById(Ry.id.tysdkn_pay_tyb_item_6_et);

        //默认显示
        if (AppUtils.isLand(getActivity())) {
            mLand_layout .setVisibility(View.VISIBLE);
            mNo_land_layout.setVisibility(View.GONE);
        }else{
            mLand_layout .setVisibility(View.GONE);
            mNo_land_layout.setVisibility(View.VISIBLE);
        }

        mInput_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr=s.toString();
                // Clearing the field falls back to the 50 preset. Typing a value makes the text
                // the price, and clearStatus(0) hides every preset marker without overwriting
                // pay_price.
                if(TextUtils.isEmpty(inputStr)){
                    mItem_6.setBackgroundDrawable(getActivity().getResources().getDrawable(Ry.drawable.tysdkn_pay_item));
                    clearStatus(1);
                }else{
                    mItem_6.setBackgroundDrawable(getActivity().getResources().getDrawable(Ry.drawable.tysdkn_pay_item_s));
                    pay_price=inputStr;
                    clearStatus(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both pay buttons run the same toPay, so behavior is identical in either orientation.
        mPay_right_tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付处理
                toPay();
            }
        });

        mPay_left_tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付处理
                toPay();
            }
        });

        //显示余额
        yue();

        //默认 支付宝
        choosiePayType(1);
        // Order matters here. choosiePayType calls setText while pay_price is still empty, so
        // nothing is shown yet; clearStatus(1) then sets 50 and writes the button labels.
        clearStatus(1);

        AppUtils.setTextViewBackground(mPay_right_tv);
        AppUtils.setTextViewBackground(mPay_left_tv);
    }

    /**
     * Shows the cached TYAppService.usermoney at once, then replaces it with the server balance
     * when that arrives. If the cached value is null, nothing is shown and no request is made. A
     * failed request shows the error message and keeps the cached text.
     */
    private void yue() {
         BigDecimal usermoney = TYAppService.usermoney;
         if(usermoney!=null){
             mYue_right.setText(usermoney.toString());
             mYue_left.setText(usermoney.toString());
             NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
                 @Override
                 public void onFail(OnetError onetError) {
                     show(onetError.getMsg());
                 }

                 @Override
                 public void onSuccess(NewZJInfo newZJInfo) {
                     String balance = newZJInfo.balance;
                     if(balance != null){
                         mYue_right.setText(balance);
                         mYue_left.setText(balance);
                     }
                 }
             });
         }
    }

    /**
     * Codes other than 1 and 2 leave the selection unchanged, but the labels and balance are still
     * refreshed.
     */
    void choosiePayType(int type){
        switch (type){
            case 1:
                pay_type="支付宝";
                mPay_zfb_right_s.setVisibility(View.VISIBLE);
                mPay_zfb_left_s.setVisibility(View.VISIBLE);
                mPay_yue_right_s.setVisibility(View.INVISIBLE);
                mPay_yue_left_s.setVisibility(View.INVISIBLE);
                mLeft_wodeyue.setVisibility(View.INVISIBLE);
                mRight_wodeyue.setVisibility(View.INVISIBLE);
                break;
            case 2:
                pay_type="余额";
                mPay_zfb_right_s.setVisibility(View.INVISIBLE);
                mPay_zfb_left_s.setVisibility(View.INVISIBLE);
                mPay_yue_right_s.setVisibility(View.VISIBLE);
                mPay_yue_left_s.setVisibility(View.VISIBLE);
                mLeft_wodeyue.setVisibility(View.VISIBLE);
                mRight_wodeyue.setVisibility(View.VISIBLE);
                break;
        }
        setText();
        yue();
    }

    void setText(){
        if(TextUtils.isEmpty(pay_price)) return;
        // Example: pay_price "100" with rate 0.85 and Alipay selected gives "支付宝支付", then
        // AppUtils.format(85.0), then "元".
        String format = pay_type+"支付"+(AppUtils.format(Float.parseFloat(pay_price) * TYAppService.rate))+"元";
        mPay_right_tv.setText(format);
        mPay_left_tv.setText(format);
    }

    /**
     * Any tag outside 1–5, such as the 0 used by the input watcher, only hides the markers and
     * keeps the current pay_price.
     */
    void clearStatus(int tag){
        mItem_1_s.setVisibility(View.INVISIBLE);
        mItem_2_s.setVisibility(View.INVISIBLE);
        mItem_3_s.setVisibility(View.INVISIBLE);
        mItem_4_s.setVisibility(View.INVISIBLE);
        mItem_5_s.setVisibility(View.INVISIBLE);
        switch (tag){
            case 1:
                mItem_1_s.setVisibility(View.VISIBLE);
                pay_price="50";
                break;
            case 2:
                mItem_2_s.setVisibility(View.VISIBLE);
                pay_price="100";
                break;
            case 3:
                mItem_3_s.setVisibility(View.VISIBLE);
                pay_price="200";
                break;
            case 4:
                mItem_4_s.setVisibility(View.VISIBLE);
                pay_price="300";
                break;
            case 5:
                mItem_5_s.setVisibility(View.VISIBLE);
                pay_price="500";
                break;
        }
        setText();
    }

    @Override
    void onScreenOrientationChange(boolean isLand){
        // Swaps which of the two mirrored panels is visible. Selection state is shared, so it
        // carries over.
        if(!isLand){
            mLand_layout .setVisibility(View.GONE);
            mNo_land_layout.setVisibility(View.VISIBLE);
        }else{
            mLand_layout .setVisibility(View.VISIBLE);
            mNo_land_layout.setVisibility(View.GONE);
        }
    }

    void toPay ( ){
        // Guards: an empty price, zero, or text that is not a whole number (such as "10.5" typed
        // in the custom field) makes the tap do nothing.
        if(TextUtils.isEmpty(pay_price))return;
        int price_int = 0;
        try {
           price_int = Integer.parseInt(pay_price);
            if(price_int==0) return;
        } catch ( NumberFormatException e ) {
            return;
        }

        // The charged amount is price × rate. For example, preset 200 at rate 0.9 charges 180,
        // which is also the amount shown on the buttons.
        final float result = AppUtils.format(price_int * TYAppService.rate);
        if(TextUtils.equals(pay_type,"支付宝")){
            // Success is reported later through aliHandler, so onInitSuccess stays empty. Only a
            // failure to start the payment is handled here.
            NetHandler.aliPayTYB(getActivity(),result, aliHandler, new NetCallBack( ) {
                @Override
                public <T> void onInitSuccess ( T t ){

                }

                @Override
                public <T> void onInitFail ( T t ){
                    show("支付失败");
                    EventBus.getDefault().post(new ReturnMainEvent());
                }
            } );
        }else if(TextUtils.equals(pay_type,"余额")){

            // The password dialog shows the discounted amount. The "forget password" option hands
            // off through ForgetPassEvent instead of paying.
            Dialogs.showTYPayPassDialog(getActivity(), ""+result, new PayPassCallBack() {
                @Override
                public void forget()
                {
                    EventBus.getDefault().post(new ForgetPassEvent());
                }

                @Override
                public void pay(String pay_pass) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("支付中...");
                    // This progress dialog is dismissed by yueZF once the server answers, whether
                    // it succeeds or fails.
                    AlertDialog alertDialog = builder.show();
                    yueZF(result,pay_pass,alertDialog);
                }
            });
        }
    }

    /**
     * 余额支付
     * @param result 支付金额
     * @param pass 支付密码
     * @param mAlertDialog 提示框
     */
    private void yueZF ( float result, String pass ,final AlertDialog mAlertDialog) {
        // Sends the discounted amount and the password. Both outcomes dismiss the progress dialog,
        // show a message, and return to the main screen.
        NetHandler.pay( result, pass,new NewNetCallBack<String>() {
            @Override
            public void onFail(OnetError onetError) {
                show("支付失败 : "+onetError.getMsg());
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                EventBus.getDefault().post(new ReturnMainEvent());
            }

            @Override
            public void onSuccess(String result) {
                show("支付成功");
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                EventBus.getDefault().post(new ReturnMainEvent());
            }
        });
    }

    /**
     * Preset tile click handler; type is the preset index from 1 to 5.
     */
    class AmountClick implements View.OnClickListener{

        int type;

        public AmountClick(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onClick(View v) {

            // The field is cleared first because its watcher reacts to empty text by selecting
            // preset 1. The clearStatus(type) call that follows then overrides that with the
            // tapped preset.
            mInput_et.setText("");
            clearStatus(type);
        }
    }

    /**
     * Payment method click handler; type 1 selects Alipay and 2 selects balance, as handled by
     * choosiePayType.
     */
    class PayTypeClick implements View.OnClickListener{

        int type;

        public PayTypeClick(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onClick(View v) {

            choosiePayType(type);
        }
    }
}
