package com.example.bsk_location;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、确定和取消两个按钮
 */
public class DialogUtil {

	/**
	 * Either button closes the dialog and then hands its click on to the listener, which tells
	 * the two apart by id (dialog_prompt_btn_ok or dialog_prompt_btn_cancel).
	 */
	public static Dialog showDialog(Context context, String title, String message,
			String okText, String cancelText, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_prompt_layout);
		((TextView) dialog.findViewById(R.id.dialog_prompt_tv_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_prompt_tv_msg)).setText(message);
		Button ok = (Button) dialog.findViewById(R.id.dialog_prompt_btn_ok);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_prompt_btn_cancel);
		ok.setText(okText);
		cancel.setText(cancelText);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		ok.setOnClickListener(dismiss);
		cancel.setOnClickListener(dismiss);
		dialog.show();
		return dialog;
	}
}
