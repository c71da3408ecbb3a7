/*
 * Untitled, centred dialog that cannot be cancelled and shows the dialog_code_activated layout. It
 * also offers a helper that turns a number of seconds into a coarse duration label.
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

import java.util.concurrent.TimeUnit;

import vpn.turkey.R;

public class CodeActivatedStatusDialog extends Dialog
{
    public CodeActivatedStatusDialog(final Context context) {
        super(context);
    }
	
    /**
     * Keeps only the largest whole unit and drops the remainder: 90061 gives "1 Days", 7200 gives
     * "2 Hours", 150 gives "2 Minutes". Anything under 60, including negative values, gives an
     * empty string. The unit word is always plural.
     */
    public static String formatDuration(final long n) {
        final TimeUnit seconds = TimeUnit.SECONDS;
        final StringBuilder sb = new StringBuilder();
        String s;
        if (seconds.toDays(n) > 0L)
		{
            sb.append(seconds.toDays(n));
            s = " Days";
        }
		else if (seconds.toHours(n) > 0L) 
		{
            sb.append(seconds.toHours(n));
            s = " Hours";
        }
		else 
		{
            if (seconds.toMinutes(n) <= 0L) {
                return "";
            }
            sb.append(seconds.toMinutes(n));
            s = " Minutes";
        }
        sb.append(s);
        return sb.toString();
    }
	
	@Override
    public final void onCreate(final Bundle bundle)
	{
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_code_activated);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back press and taps outside the dialog do not close it.
        this.setCancelable(false);
    }
}
