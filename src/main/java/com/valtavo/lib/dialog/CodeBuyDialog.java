/*
 * Centred dialog that cannot be cancelled and offers to buy or activate a code. Its three buttons
 * share CodeBuyClickListener, told apart by the codes 0, 1 and 2. The benefit labels are
 * sentence-cased, and the private servers label shows the stored server count.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;

import vpn.turkey.R;

public class CodeBuyDialog extends Dialog {

	/**
	 * Upper-cases only the first character of the whole string and lower-cases the rest, so "NO
	 * AD" gives "No ad". An empty string throws StringIndexOutOfBoundsException, and null throws
	 * NullPointerException.
	 */
	public static String capitalizeWords(final String string) {
		return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
	}

	@Override
	public final void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_code_buy);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		this.findViewById(R.id.fragment_remove_buy_key_button).setOnClickListener(new CodeBuyClickListener(this, 0));
		final SettingPreferences settingPreferences = new SettingPreferences(this.getContext(), new Gson());
		final TextView textView = this.findViewById(R.id.fragment_remove_add_two_server_text);
		// The count comes from key_servers_count, 0 when unset. Sentence-casing runs before the
		// replacements, so they act on lower-cased text: "2 PRO servers" becomes "2 pro servers"
		// and then "2 PRO servers" again.
		textView.setText(CodeBuyDialog.capitalizeWords(String.format(this.getContext().getString(R.string.private_servers), settingPreferences.sharedPreferences.getInt("key_servers_count", 0))));
		textView.setText(textView.getText().toString().replace("pro", "PRO"));
		textView.setText(textView.getText().toString().replace("про", "PRO"));
		this.findViewById(R.id.fragment_remove_activate_key_button).setOnClickListener(new CodeBuyClickListener(this, 1));
		this.findViewById(R.id.close_btn).setOnClickListener(new CodeBuyClickListener(this, 2));
		// Any failure while sentence-casing these labels, such as an empty text, is swallowed. It
		// leaves that label and the ones after it unchanged.
		try {
			((TextView) this.findViewById(R.id.fragment_remove_add_no_countdown_text)).setText(CodeBuyDialog.capitalizeWords(((TextView) this.findViewById(R.id.fragment_remove_add_no_countdown_text)).getText().toString()));
			((TextView) this.findViewById(R.id.fragment_remove_add_no_ad_text)).setText(CodeBuyDialog.capitalizeWords(((TextView) this.findViewById(R.id.fragment_remove_add_no_ad_text)).getText().toString()));
			((TextView) this.findViewById(R.id.fragment_remove_add_worldwide_text)).setText(CodeBuyDialog.capitalizeWords(((TextView) this.findViewById(R.id.fragment_remove_add_worldwide_text)).getText().toString()));
		}
		catch (Exception ex) {}
		// Back press and taps outside the dialog do not close it.
		this.setCancelable(false);
	}

	public CodeBuyDialog(final Context context) {
		super(context);
	}

	public interface CodeBuyListener {
		void onBuyConfirmed();
	}
}
