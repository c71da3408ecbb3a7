/*
 * Maps a Signal level to a drawable on an ImageView. setSignalImage picks a small or sw600 variant
 * of the signal icon, and setSignalIndicator picks a bar indicator and shows or hides the view
 * according to isLarge. Both leave the current drawable in place when no resource matches.
 */
package com.valtavo.lib.util;

import android.view.View;
import android.widget.ImageView;

import com.valtavo.lib.data.pojo.Signal;

import vpn.turkey.R;

public class SignalUtils {

    /**
     * FAST ignores isLarge and always uses ic_fast_connect_btn. A null signal throws
     * NullPointerException at the switch, because switching on an enum calls ordinal().
     */
    public static void setSignalImage(ImageView signalImageView, Signal signal,boolean isLarge) {
        int res = 0;
        switch (signal) {
            case BAD:
                if(isLarge){
                    res = R.drawable.ic_bad_signal_sw600;
                }else {
                    res = R.drawable.ic_bad_signal;
                }
                break;
            case LOW:
                if (isLarge){
                    res = R.drawable.ic_low_signal_sw600;
                }else {
                    res = R.drawable.ic_low_signal;
                }
                break;
            case MEDIUM:
                if (isLarge) {
                    res = R.drawable.ic_middle_signal_sw600;
                }else {
                    res = R.drawable.ic_middle_signal;
                }
                break;
            case HIGH:
                if (isLarge){
                    res = R.drawable.ic_high_signal_sw600;
                }else {
                    res = R.drawable.ic_high_signal;
                }
                break;
            case FAST:
                res = R.drawable.ic_fast_connect_btn;
                break;
            default:
                res = 0;
                break;
        }

        // res stays 0 only for a value no case matches, and then the view keeps whatever drawable
        // it already showed.
        if(res != 0){
            signalImageView.setImageDrawable(
                    signalImageView.getContext().getDrawable(res)
            );
        }
    }


    /**
     * Unlike setSignalImage, isLarge doesn't choose the drawable here; it only decides visibility.
     * HIGH and FAST share ic_signal_hight.
     */
    public static void setSignalIndicator(ImageView signalImageView, Signal signal,boolean isLarge) {
        int res = 0;
        switch (signal) {
            case BAD:
                res = R.drawable.ic_signal_low_extra;
                break;
            case LOW:
                res = R.drawable.ic_signal_low;
                break;
            case MEDIUM:
                res = R.drawable.ic_signal_middle;
                break;
            case HIGH:
                res = R.drawable.ic_signal_hight;
                break;
            case FAST:
                res = R.drawable.ic_signal_hight;
                break;
            default:
                res = 0;
                break;
        }

        if(res != 0){
            signalImageView.setImageDrawable(
                    signalImageView.getContext().getDrawable(res)
            );
        }
        // Visibility is set even when no drawable matched, so a call with isLarge false always
        // hides the view.
        signalImageView.setVisibility(isLarge ? View.VISIBLE : View.GONE);
    }
}
