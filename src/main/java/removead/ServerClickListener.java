/*
 * Turns the carousel's horizontal scroll offset into a one-based page number on every scroll
 * change and hands it to RemoveAdFragment.updateDots.
 */
package removead;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.valtavo.lib.feature.removead.RemoveAdFragment;

/** The features carousel: the dot of the page in view lights up as it scrolls. */
public final class ServerClickListener implements View.OnScrollChangeListener {
    public final RemoveAdFragment fragment;
    public final HorizontalScrollView scrollView;
    public final View view;

    public ServerClickListener(RemoveAdFragment fragment, HorizontalScrollView scrollView, View view) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.view = view;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int width = scrollView.getWidth();
        // Rounds to the nearest page: with width 1000, scrollX 499 gives (499 + 500) / 1000 + 1 =
        // 1 and scrollX 500 gives 2. A zero width before layout is skipped so the division can't
        // fail.
        if (width > 0) RemoveAdFragment.updateDots(view, (scrollX + width / 2) / width + 1);
    }
}
