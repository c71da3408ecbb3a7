/*
 * Handles billing results for the banner screen. An Rx consumer writes a server count into the
 * private servers label. The SKU callback saves the one-month subscription details in App and
 * posts UI work. The pro callback saves subscription data and, when the stored pro state is 0 and
 * the user is pro, sets it to 1 and reopens the splash screen.
 */
package banner;

import android.content.Intent;

import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import io.reactivex.functions.Consumer;

import java.util.Map;

import kotlin.Triple;

import vpn.turkey.R;

public final class BannerBillingListener implements Consumer, BillingClientHelper.SkuDetailsListener, BillingClientHelper.ProListener {
    public final BannerActivity activity;

    public BannerBillingListener(BannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        Integer integer = (Integer) o;
        activity.privateServersTextView.setText(String.format(activity.getString(R.string.private_servers), integer));
    }

    @Override
    public final void onSkuDetailsLoaded(Map skuDetails, Map purchasesList) {
        try {
            // A missing key stores null; a bad cast or a null map is only logged, and the runnable
            // is still posted.
            App.oneMonthSkuDetails = (String) skuDetails.get(activity.getResources().getString(R.string.one_month_subscription_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new androidx.constraintlayout.helper.widget.a_2(activity, 9));
    }

    @Override
    public final void onProStatusChecked(boolean isPro, Triple subscriptionData, Throwable error) {
        if (subscriptionData != null)
            App.subscriptionData = subscriptionData;
        // Restart from the splash screen once the user has become pro.
        if (activity.repository.getProState() == 0) {
            if (isPro) {
                // Setting state 1 before starting the activity makes later pro callbacks skip the
                // restart.
                activity.repository.setProState(1);
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        }
    }
}
