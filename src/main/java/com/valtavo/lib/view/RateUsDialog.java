/*
 * Rate-us dialog with no title and a full-width, transparent window, whose close button dismisses
 * it. Rating changes on the CustomRatingBar go to a RateUsRatingListener built with this dialog.
 * On API level 24 only, a private AbsSeekBar field of the rating bar is changed through
 * reflection, and any failure there is printed and ignored.
 */
package com.valtavo.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.TextView;

import com.valtavo.lib.util.MotionEventGuard;

import java.lang.reflect.Field;

import vpn.turkey.R;

public class RateUsDialog extends Dialog implements View.OnClickListener {
    public CustomRatingBar ratingBar;
    public RateUsDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.dialog_rate_us_close_button) {
            dismiss();
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_us);
        // Window setup failures are only logged; the dialog still shows with default window
        // settings.
        try {
            final Window window = getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MotionEventGuard.guard(this);
        // extract widget references
        ratingBar = findViewById(R.id.dialog_rate_us_rating_bar);
        // The layout must declare this view as a CustomRatingBar, otherwise the assignment throws.
        TextView close = findViewById(R.id.dialog_rate_us_close_button);

        close.setOnClickListener(v -> {
            dismiss();
        });


        // Reflection reaches AbsSeekBar's private mTouchProgressOffset and sets it to 0.6f on the
        // rating bar. A missing field or denied access is caught and printed, and the dialog then
        // continues normally.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {


            try {
                Field mTouchProgressOffset = AbsSeekBar.class.getDeclaredField("mTouchProgressOffset");
                mTouchProgressOffset.setAccessible(true);
                mTouchProgressOffset.set(ratingBar, 0.6f);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ratingBar.setOnRatingBarChangeListener(new RateUsRatingListener(this));
    }
}
