/*
 * Builds the user centre page in code: three labels (user id, 宇币, 余额) and two buttons that post
 * ToTybEvent and SwitchUserEvent. The labels first show the values cached in TYAppService; a
 * payaccount fetch then starts at once. When it succeeds, NetHandler has already stored the new
 * amounts, and refresh redraws the labels. The fragment takes EventBus events while started and
 * while its view exists; register keeps the repeated registration calls harmless.
 */
package com.sdk.tysdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.event.MoneyRefreshEvent;
import com.sdk.tysdk.event.SwitchUserEvent;
import com.sdk.tysdk.event.ToTybEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;

/**
 * 用户中心
 */
public class MainFragment extends NewBaseF {
    public static final String TAG = "MainFragment";

    /**
     * Null until onCreateView runs; refresh checks mUid, so a reply that arrives before the view
     * is built changes nothing.
     */
    private TextView mUid, mTyb, mMoney;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here already, so a MoneyRefreshEvent posted while the view is built is
        // received; the later call in onStart is then a no-op.
        register(true);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 40, 40, 40);
        root.setClickable(true);
        mUid = label(root);
        mTyb = label(root);
        mMoney = label(root);
        button(root, "充值", new ToTybEvent());
        button(root, "切换账号", new SwitchUserEvent());
        refresh();
        // The handler is called directly instead of posting the event, so only this fragment
        // refetches. The labels set by refresh just above stay until the reply arrives.
        onEvent(new MoneyRefreshEvent());
        return root;
    }

    private TextView label(LinearLayout root) {
        TextView tv = new TextView(getActivity());
        tv.setTextColor(Color.BLACK);
        tv.setPadding(0, 10, 0, 10);
        root.addView(tv);
        return tv;
    }

    private void button(LinearLayout root, String text, final Object event) {
        Button b = new Button(getActivity());
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(event);
            }
        });
        root.addView(b);
    }

    /**
     * A missing amount shows as 0. toPlainString avoids exponent form: 1E+3 prints as 1000.
     */
    private static String num(BigDecimal d) {
        return d == null ? "0" : d.toPlainString();
    }

    private void refresh() {
        if (mUid == null)
            return;
        TYUserInfo u = TYAppService.tyuserinfo;
        mUid.setText("用户ID：" + (u == null || u.uid == null ? "" : u.uid));
        mTyb.setText("宇币：" + num(TYAppService.usertyb));
        mMoney.setText("余额：" + num(TYAppService.usermoney));
    }

    /**
     * EventBus throws when an already registered subscriber registers again, so the current state
     * is compared first. That lets onCreateView, onStart, onStop and onDestroyView all call this
     * freely.
     */
    private void register(boolean on) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this) != on) {
            if (on)
                bus.register(this);
            else
                bus.unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        register(true);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, so no event is handled once the fragment is stopping.
        register(false);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        register(false);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MoneyRefreshEvent e) {
        // NetHandler writes the parsed amounts to TYAppService before calling back, so refresh
        // reads the new values; a failure leaves the labels as they were.
        NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
            @Override
            public void onSuccess(NewZJInfo info) {
                refresh();
            }

            @Override
            public void onFail(OnetError onetError) {
            }
        });
    }
}
