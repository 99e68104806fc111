/*
 * Fills resource ids by name at run time rather than reading them from compile-time constants.
 * init walks the public static int fields of layout, id and drawable. For each field it asks the
 * host package's Resources for a resource whose name equals the field name and whose type equals
 * the nested class's simple name, then writes the answer back into the field. Every field reads 0
 * until init has run, so init must be called before any lookup that uses these ids.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import java.lang.reflect.Field;

public class Ry {
	public static final class layout {
		public static int tysdkn_float_view, tysdkn_game_pay_f, tysdkn_pay_ty_f, tysdkn_ty_act;
	}

	public static final class id {
		public static int fl, tysdk_show_sn, tysdkn_iv_float, tysdkn_yyy_icon, tysdkn_top_head_img, tysdkn_ty_top_head,
				tysdkn_game_pay_back, tysdkn_game_pay_bottom, tysdkn_game_pay_right, tysdkn_game_pay_gamename,
				tysdkn_game_pay_jf, tysdkn_game_pay_jf_dialog, tysdkn_game_pay_vip, tysdkn_game_pay_vip_dialog,
				tysdkn_game_pay_pay, tysdkn_game_pay_price, tysdkn_game_pay_zk, tysdkn_pay_game_zk,
				tysdkn_game_pay_land_topay, tysdkn_game_pay_land_wx, tysdkn_game_pay_land_wx_s,
				tysdkn_game_pay_land_wxg, tysdkn_game_pay_land_wxg_s, tysdkn_game_pay_land_yb,
				tysdkn_game_pay_land_yb_s, tysdkn_game_pay_land_zfb, tysdkn_game_pay_land_zfb_s,
				tysdkn_game_pay_no_land_topay, tysdkn_game_pay_no_land_wx, tysdkn_game_pay_no_land_wx_s,
				tysdkn_game_pay_no_land_wxg, tysdkn_game_pay_no_land_wxg_s, tysdkn_game_pay_no_land_yb,
				tysdkn_game_pay_no_land_yb_s, tysdkn_game_pay_no_land_zfb, tysdkn_game_pay_no_land_zfb_s,
				tysdkn_game_pay_yb_count_land, tysdkn_game_pay_yb_count_land_root,
				tysdkn_game_pay_yb_count_noland, tysdkn_game_pay_yb_count_noland_root,
				tysdkn_pay_left_wdye, tysdkn_pay_left_wdye_tv, tysdkn_pay_right_wdye, tysdkn_pay_right_wdye_tv,
				tysdkn_pay_tyb_back, tysdkn_pay_tyb_tv, tysdkn_pay_tyb_zk, tysdkn_pay_tyb_bottom_layout,
				tysdkn_pay_tyb_bottom_pay, tysdkn_pay_tyb_bottom_yue, tysdkn_pay_tyb_bottom_yue_s,
				tysdkn_pay_tyb_bottom_zfb, tysdkn_pay_tyb_bottom_zfb_s, tysdkn_pay_tyb_right_layout,
				tysdkn_pay_tyb_right_pay, tysdkn_pay_tyb_right_yue, tysdkn_pay_tyb_right_yue_s,
				tysdkn_pay_tyb_right_zfb, tysdkn_pay_tyb_right_zfb_s, tysdkn_pay_tyb_item_1, tysdkn_pay_tyb_item_1_s,
				tysdkn_pay_tyb_item_2, tysdkn_pay_tyb_item_2_s, tysdkn_pay_tyb_item_3, tysdkn_pay_tyb_item_3_s,
				tysdkn_pay_tyb_item_4, tysdkn_pay_tyb_item_4_s, tysdkn_pay_tyb_item_5, tysdkn_pay_tyb_item_5_s,
				tysdkn_pay_tyb_item_6, tysdkn_pay_tyb_item_6_et;
	}

	public static final class drawable {
		public static int tysdk_anim_bg, tysdkn_center_usercenter_fg, tysdkn_floating_view_icon_norma,
				tysdkn_floating_view_icon_norma_red, tysdkn_pay_item, tysdkn_pay_item_s, tysdkn_pull_left_,
				tysdkn_pull_left_dark, tysdkn_pull_left_red, tysdkn_pull_left_red_dark, tysdkn_pull_right_,
				tysdkn_pull_right_dark, tysdkn_pull_right_red, tysdkn_pull_right_red_dark;
	}

	public static void init(Context context) {
		String pkg = context.getPackageName();
		// The simple names layout, id and drawable double as the resource type passed to
		// getIdentifier, so renaming a nested class breaks every lookup inside it.
		for (Class<?> c : new Class<?>[] { layout.class, id.class, drawable.class })
			for (Field f : c.getFields())
				try {
					// getIdentifier returns 0 when nothing matches, so a misspelt field quietly
					// stays 0 instead of failing here; the fields are static, hence the null
					// target.
					f.setInt(null, context.getResources().getIdentifier(f.getName(), c.getSimpleName(), pkg));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
	}
}
