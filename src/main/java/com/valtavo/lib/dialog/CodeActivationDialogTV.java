/*
 * Shows a bottom-anchored dialog where the user enters a six-character activation code, which is
 * handed to a listener when the activate button is pressed. The caller then reports the outcome
 * back through processActivationResponse or processActivationError. Views are bound in onCreate,
 * so setCode, hideSoftKeyboard and the process methods use fields that stay null until the dialog
 * has been created. On TV a payment QR code is drawn and clipboard paste is not wired up. When
 * payment is disabled, the buy button is hidden and its label and link switch to the main site.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.ErrorHelper;
import com.valtavo.lib.util.QrUtils;

import vpn.turkey.R;

public class CodeActivationDialogTV extends Dialog {
    /**
     * Statuses handed to changeEditStatus: SUCCESS is set as soon as a response arrives, ERROR
     * when activation fails.
     */
    public enum EditCodeStatus {
        EDITING,
        SUCCESS,
        ERROR
    }
    /**
     * Receives the typed code when the activate button is pressed; may be null, in which case
     * pressing does nothing.
     */
    private CodeActivationListener codeActivationListener;
    /**
     * Receives the server response after a successful activation, just before the dialog dismisses
     * itself; null is allowed.
     */
    private CodeActivatedListener codeActivatedListener;
    private TextView errorTv,privateServersTv,noCountDownTv,noAdTv,worldwideTv;
    private TextView pasteBtn;
    private EditText codeEditText;
    private AppCompatButton activateBtn,buyBtn;

    private void changeEditStatus(EditCodeStatus status){
    }

    public CodeActivationDialogTV(@NonNull Context context) {
        // The style is picked once, at construction, from whether the app runs on a TV.
        super(context, (App.isTv())?R.style.TvDialogStyle:R.style.BottomSheetDialog);
    }

    public void hideSoftKeyboard() {
        // Focus is cleared first so the field does not immediately reclaim the keyboard.
        codeEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
    }

    private void capitalizeText(TextView tv){
        if(tv!=null){
            String str = tv.getText().toString();
            // Strings of two characters or fewer are left unchanged; longer ones become first
            // letter upper, rest lower, e.g. "NO ADS" becomes "No ads".
            if(str!=null && str.length()>2){
                tv.setText(str.substring(0,1).toUpperCase()+str.substring(1).toLowerCase());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_code_activation);
        // Full width and content height, with a transparent window background and bottom gravity
        // so the layout's own shape sits at the screen edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        activateBtn = findViewById(R.id.activateBtn);
        buyBtn = findViewById(R.id.buyBtn);
        if(buyBtn!=null && PemGenerationException.isPaymentDisabled(getContext())){
            buyBtn.setVisibility(View.GONE);
        }
        pasteBtn = findViewById(R.id.past);
        errorTv = findViewById(R.id.textError);
        privateServersTv = findViewById(R.id.privateServersTv);
        noCountDownTv = findViewById(R.id.noCountDownTv);
        noAdTv = findViewById(R.id.noAdTv);
        worldwideTv = findViewById(R.id.worldwideTv);
        codeEditText = findViewById(R.id.editTextCode);
        if(codeEditText!=null){
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The button is enabled only at exactly six characters, so five or seven both
                    // disable it; afterTextChanged repeats the same check.
                    activateBtn.setEnabled(charSequence.toString().length()==6);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    activateBtn.setEnabled(editable.toString().length()==6);
                }
            });
        }
        activateBtn.setOnClickListener(v -> {
            if(codeActivationListener!=null){
                // The raw field text is passed as typed, without trimming.
                codeActivationListener.activateCode(codeEditText.getText().toString());
            }
        });
        if(PemGenerationException.isPaymentDisabled(getContext())) {
            buyBtn.setText(R.string.code_activation_visit_site);
        }
        buyBtn.setOnClickListener(v -> {
            // Payment disabled opens the main site; otherwise the payment page is opened.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse((PemGenerationException.isPaymentDisabled(getContext()))?"https://vpnlocal.app":"https://vpnlocal.app/payment"));
            getContext().startActivity(browserIntent);
        });
        if(!App.isTv()) {
            // The paste button is wired up only off TV.
            pasteBtn.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                String pasteData = "";
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    // Only the first clip item is read; a non-text item yields null and is
                    // ignored.
                    CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                    if (clipText != null) {
                        pasteData = clipText.toString();
                    }
                }
                // Activation codes are 6 characters long
                if (pasteData.length() > 6) {
                    // For example, a clipboard of "ABC123XYZ" is cut to "ABC123", which also
                    // enables the activate button through the text watcher.
                    pasteData = pasteData.substring(0, 6);
                }
                // An empty or non-text clipboard leaves the current field text untouched.
                if (pasteData.length() > 0) {
                    codeEditText.setText(pasteData);
                }
            });
        }
        // The count comes from stored settings and is formatted into the localized string, then
        // the whole result is lowercased.
        privateServersTv.setText(String.format(getContext().getString(R.string.private_servers),new SettingPreferences(getContext(),new Gson()).getPrivateServersCount()).toLowerCase());
        // Both replacements turn the lowercased word back into "PRO", the second for the same word
        // in another script.
        privateServersTv.setText(privateServersTv.getText().toString().replace("pro","PRO"));
        privateServersTv.setText(privateServersTv.getText().toString().replace("про","PRO"));
        capitalizeText(privateServersTv);
        capitalizeText(noCountDownTv);
        capitalizeText(noAdTv);
        capitalizeText(worldwideTv);
        // On TV a QR image for the payment page is drawn; any failure is logged so the dialog
        // still opens without it.
        if(App.isTv()) {
            try {
                ImageView qrCodeImageView = findViewById(R.id.qrImage);
                if (qrCodeImageView != null) {
                    Bitmap bitmap = QrUtils.generateQrBitmap("https://vpnlocal.app/payment");
                    if (bitmap != null) qrCodeImageView.setImageBitmap(bitmap);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void processActivationResponse(CodeActivationResponse activationResponse){
        // SUCCESS is applied at once, while the listener and dismiss run 800 ms later on the
        // Looper of the calling thread, so this must be called from a thread that has one.
        changeEditStatus(EditCodeStatus.SUCCESS);
        new Handler().postDelayed(()->{
            // The listener runs before dismiss, so it still sees the dialog as showing.
            if(codeActivatedListener!=null) codeActivatedListener.codeActivated(activationResponse);
            dismiss();
        },800);
    }

    public void processActivationError(Throwable t){
        changeEditStatus(EditCodeStatus.ERROR);
        try{
            Context context = getContext();
            String message = null;
            // The error text is shown only when the throwable parses into an error response that
            // maps to non-empty text; otherwise the error view keeps its previous state.
            ErrorResponse errorResponse = ErrorHelper.parseErrorResponse(t);
            if(errorResponse!=null){
                message = ErrorHelper.getErrorText(errorResponse.getError(),context);
            }
            if(message!=null && !message.isEmpty()){
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText(message);
            }
        }catch (Exception ex){
            // Any exception while parsing or mapping is logged and swallowed, so a failed error
            // report never crashes the dialog.
            ex.printStackTrace();
        }
    }

    public void processPrivateServersCount(int count){
        // Sets only the lowercased formatted text, without the PRO replacements and capitalization
        // done in onCreate.
        privateServersTv.setText(String.format(getContext().getString(R.string.private_servers),count).toLowerCase());
    }

    public void setCode(String code){
        // Null or empty codes are ignored and the field keeps its text; a six-character code
        // enables the activate button through the watcher.
        if(code!=null && !code.isEmpty()){
            codeEditText.setText(code);
        }
    }

    public void setCodeActivationListener(CodeActivationListener codeActivationListener) {
        this.codeActivationListener = codeActivationListener;
    }

    public void setCodeActivatedListener(CodeActivatedListener codeActivatedListener) {
        this.codeActivatedListener = codeActivatedListener;
    }

    public interface CodeActivationListener {
        /**
         * Called with the field's current text when the activate button is pressed.
         */
        void activateCode(String code);
    }

    public interface CodeActivatedListener {
        /**
         * Called with the response after the 800 ms success delay.
         */
        void codeActivated(CodeActivationResponse activationResponse);
    }
}
