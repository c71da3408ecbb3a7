package removead;

import com.valtavo.lib.feature.removead.RemoveAdFragment;

/**
 * Posted when the six-month (0) or one-year (1) price came before the one-month price that its
 * per-month and save figures compare with: fills the prices again.
 */
public final class NativeAdLoadListener implements Runnable {
    public final RemoveAdFragment fragment;
    public final int flag;

    public NativeAdLoadListener(RemoveAdFragment fragment, int flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) fragment.updatePrices();
    }
}
