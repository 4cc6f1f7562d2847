/*
 * Sets the layout height of fragment.f from its layout width whenever a global layout pass runs.
 */
package ch.sbb.spc;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class SwissPassMobileFragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SwissPassMobileFragment fragment;

    SwissPassMobileFragmentLayoutListener(SwissPassMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Keep the view's height at its width divided by 2.667
        final int height = (int) (fragment.f.getLayoutParams().width / 2.667);
        final ViewGroup.LayoutParams layoutParams = fragment.f.getLayoutParams();
        // A width of 800 gives 299.96, which the int cast truncates to 299; MATCH_PARENT (-1)
        // gives 0.
        layoutParams.height = height;
        // Writing the params back makes the new height take effect.
        fragment.f.setLayoutParams(layoutParams);
    }
}
