package removead;

import com.valtavo.lib.feature.removead.RemoveAdFragment;

import java.util.Map;

/** On the main thread: the store's price labels and amounts go into the screen. */
public final class SkuDetailsRunnable implements Runnable {
    public final RemoveAdFragment fragment;
    public final Map priceLabels;
    public final Map basePrices;

    public SkuDetailsRunnable(RemoveAdFragment fragment, Map priceLabels, Map basePrices) {
        this.fragment = fragment;
        this.priceLabels = priceLabels;
        this.basePrices = basePrices;
    }

    @Override
    public void run() {
        fragment.priceLabels = priceLabels;
        fragment.basePrices = basePrices;
        if (fragment.getView() != null) fragment.updatePrices();
    }
}
