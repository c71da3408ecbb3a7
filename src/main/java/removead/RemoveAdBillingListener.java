/*
 * Handles billing results for the remove-ads fragment. SKU details are saved in App and passed,
 * with the purchases, to a runnable on the host activity's UI thread. Pro status updates App's
 * subscription data and, on the first switch to pro, reopens the splash screen and finishes the
 * current activity.
 */
package removead;

import android.app.Activity;
import android.content.Intent;

import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.splash.SplashActivity;

import java.util.Map;

import kotlin.Triple;

import vpn.turkey.R;

public final class RemoveAdBillingListener implements BillingClientHelper.SkuDetailsListener, BillingClientHelper.ProListener {
    public final RemoveAdFragment fragment;

    public RemoveAdBillingListener(RemoveAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSkuDetailsLoaded(Map skuDetails, Map purchasesList) {
        try {
            App.oneMonthSkuDetails = (String) skuDetails.get(fragment.getResources().getString(R.string.one_month_subscription_id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A detached fragment has no activity, so the UI update is skipped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new SkuDetailsRunnable(fragment, skuDetails, purchasesList));
        }
    }

    @Override
    public final void onProStatusChecked(boolean isPro, Triple subscriptionData, Throwable error) {
        if (subscriptionData != null)
            App.subscriptionData = subscriptionData;
        // Restart from the splash screen once the user has become pro.
        if (fragment.repository.getProState() == 0) {
            if (isPro) {
                fragment.repository.setProState(1);
                // The state is already 1 here, so a fragment that is not added skips the restart
                // and later callbacks will not retry it.
                if (fragment.isAdded()) {
                    fragment.startActivity(new Intent(fragment.context, SplashActivity.class));
                    ((Activity) fragment.context).finish();
                }
            }
        }
    }
}
