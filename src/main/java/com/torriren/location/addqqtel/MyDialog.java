/*
 * Builds a Dialog with the caller's theme and fills it at once with the add_qqtel_show layout.
 */
package com.torriren.location.addqqtel;

import android.app.Dialog;
import android.content.Context;

import com.example.bsk_location.R;

/**
 * 提示框：标题、内容、确定和取消按钮（布局 add_qqtel_show）
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.add_qqtel_show);
	}
}
