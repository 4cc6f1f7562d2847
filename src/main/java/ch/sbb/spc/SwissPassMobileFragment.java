package ch.sbb.spc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.sbb.spc.swisspass.SwissPassFragmentBinding;

/**
 * Shows the SwissPass Mobile card (SwissPassMobileView) in a fragment; a layout listener keeps the
 * card's height in proportion to its width.
 */
public class SwissPassMobileFragment extends Fragment {
    /**
     * The card view, read by SwissPassMobileFragmentLayoutListener.
     */
    View f;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        f = SwissPassFragmentBinding.inflate(inflater, container, false).getRoot();
        f.getViewTreeObserver().addOnGlobalLayoutListener(new SwissPassMobileFragmentLayoutListener(this));
        return f;
    }
}
