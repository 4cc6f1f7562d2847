/*
 * Binds the fragment layout, whose root is itself a SwissPassMobileView, and exposes only that
 * root. There are no child lookups.
 */
package ch.sbb.spc.swisspass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.sbb.swisspass.R;
import ch.sbb.swisspass.SwissPassMobileView;

import java.util.Objects;

public final class SwissPassFragmentBinding {
  @NonNull
  private final SwissPassMobileView rootView;

  private SwissPassFragmentBinding(@NonNull SwissPassMobileView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public SwissPassMobileView getRoot() {
    return rootView;
  }

  @NonNull
  public static SwissPassFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwissPassFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.swisspassmobile_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwissPassFragmentBinding bind(@NonNull View rootView) {
    // Casting null would pass without error, so this check is what keeps a null root out of the
    // binding. A non-null root of another type throws ClassCastException on the next line.
    Objects.requireNonNull(rootView, "rootView");

    return new SwissPassFragmentBinding((SwissPassMobileView) rootView);
  }
}
