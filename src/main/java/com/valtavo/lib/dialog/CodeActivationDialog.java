/*
 * Bottom sheet where the user types an activation code. The activate button is enabled only while
 * the field holds exactly six characters. The activate button, the buy button and the past text
 * share NativeAdLoadListener, told apart by the codes 0, 1 and 2. The private servers label is
 * filled with the stored server count, and the benefit labels are sentence-cased.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.pem.PemGenerationException;

import vpn.turkey.R;

public class CodeActivationDialog extends BottomSheetDialog
{
    /**
     * Both listeners are public and are not assigned in this class, so whoever creates the dialog
     * sets them.
     */
    public CodeActivationListener codeActivationListener;
    public CodeActivatedListener codeActivatedListener;
    public AppCompatButton activateButton;
    public AppCompatButton buyButton;
    public TextView pastTextView;
    public TextView errorText;
    public TextView privateServersText;
    public TextView noCountDownText;
    public TextView noAdText;
    public TextView worldwideText;
    public EditText codeEditText;
	
    /**
     * Upper-cases the first character and lower-cases the rest, so "NO ADS" becomes "No ads". A
     * null view is skipped, but an empty text throws StringIndexOutOfBoundsException.
     */
    public static void capitalizeText(final TextView textView) {
        if (textView != null) {
            final String string = textView.getText().toString();
            textView.setText(String.format("%s%s", string.substring(0, 1).toUpperCase(), string.substring(1).toLowerCase()));
        }
    }
	
    @Override
    public final void onCreate(final Bundle bundle)
	{
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_code_activation);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.activateButton = this.findViewById(R.id.activateBtn);
        this.buyButton = this.findViewById(R.id.buyBtn);
        this.pastTextView = this.findViewById(R.id.past);
        this.errorText = this.findViewById(R.id.textError);
        this.privateServersText = this.findViewById(R.id.privateServersTv);
        this.noCountDownText = this.findViewById(R.id.noCountDownTv);
        this.noAdText = this.findViewById(R.id.noAdTv);
        this.worldwideText = this.findViewById(R.id.worldwideTv);
        // Both text callbacks set the button state from the current length. Typing a sixth
        // character enables the button, and a seventh character or a deletion disables it again.
        if ((this.codeEditText = this.findViewById(R.id.editTextCode)) != null) {
            this.codeEditText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(final Editable editable) {
                    CodeActivationDialog.this.activateButton.setEnabled(editable.toString().length() == 6);
                }
                
                public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
                }
                
                public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                    CodeActivationDialog.this.activateButton.setEnabled(charSequence.toString().length() == 6);
                }
            });
        }
        // Codes 0, 1 and 2 tell NativeAdLoadListener whether activate, buy or the past text was
        // clicked.
        this.activateButton.setOnClickListener(new NativeAdLoadListener(this, 0));
        PemGenerationException.initialize(this.getContext());
        this.buyButton.setText(R.string.code_activation_visit_site);
        this.buyButton.setOnClickListener(new NativeAdLoadListener(this, 1));
        this.pastTextView.setOnClickListener(new NativeAdLoadListener(this, 2));
        final SettingPreferences settingPreferences = new SettingPreferences(this.getContext(), new Gson());
        // The count is read from the key_servers_count preference, 0 when unset, and formatted
        // into the private_servers string.
        this.privateServersText.setText(String.format(this.getContext().getString(R.string.private_servers), settingPreferences.sharedPreferences.getInt("key_servers_count", 0)).toLowerCase());
        this.privateServersText.setText(this.privateServersText.getText().toString().replace("pro", "PRO"));
        this.privateServersText.setText(this.privateServersText.getText().toString().replace("про", "PRO"));
        capitalizeText(this.privateServersText);
        capitalizeText(this.noCountDownText);
        capitalizeText(this.noAdText);
        capitalizeText(this.worldwideText);
        this.codeEditText.requestFocus();
    }

    /**
     * Theme id 0 lets BottomSheetDialog use its default bottom sheet theme.
     */
    public CodeActivationDialog(final Context context) {
        super(context, 0);
    }
	
    public enum EditCodeStatus
	{
        EDITING,
        SUCCESS,
        ERROR;
    }
	
    /**
     * Receives the server's response after a code is accepted. CodeActivationListener below
     * receives the raw six-character code.
     */
    public interface CodeActivatedListener
	{
        void onCodeActivated(final CodeActivationResponse response);
    }
	
    public interface CodeActivationListener
	{
        void onCodeEntered(final String code);
    }
}
