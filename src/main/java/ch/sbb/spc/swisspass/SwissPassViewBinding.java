/*
 * Binds the layout that holds both card faces, a view pager, a row of dots, two titles, a header
 * background and the animated logo, and exposes the faces, dots, titles and pager as fields.
 * inflate builds the tree from the layout resource and hands the root to bind. bind resolves eight
 * child IDs in order and then builds the binding, casting the root to ConstraintLayout in the
 * constructor call. A missing child ends in a NullPointerException that names its ID.
 */
package ch.sbb.spc.swisspass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ch.sbb.swisspass.R;
import ch.sbb.swisspass.SwissPassAnimatedLogoView;
import ch.sbb.swisspass.SwissPassMobileBackView;
import ch.sbb.swisspass.SwissPassMobileFrontView;
import ch.sbb.swisspass.WrapContentHeightViewPager;

public final class SwissPassViewBinding {
  @NonNull
  public final SwissPassMobileBackView back;

  @NonNull
  public final SwissPassMobileFrontView front;

  /**
   * Assigned from the child with ID llDots; the field and the ID use different names.
   */
  @NonNull
  public final LinearLayout dots;

  @NonNull
  public final TextView swisspassTitle;

  @NonNull
  public final TextView swisspassTitle2;

  /**
   * Filled from the child with ID swisspassmobile_viewPager.
   */
  @NonNull
  public final WrapContentHeightViewPager viewPager;

  private SwissPassViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwissPassMobileBackView back, @NonNull SwissPassMobileFrontView front,
      @NonNull View headerBackgroundView, @NonNull LinearLayout llDots,
      @NonNull SwissPassAnimatedLogoView swisspassLogoView, @NonNull TextView swisspassTitle,
      @NonNull TextView swisspassTitle2, @NonNull WrapContentHeightViewPager viewPager) {
    this.back = back;
    this.front = front;
    this.dots = llDots;
    this.swisspassTitle = swisspassTitle;
    this.swisspassTitle2 = swisspassTitle2;
    this.viewPager = viewPager;
  }

  @NonNull
  public static SwissPassViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.swisspassmobile_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwissPassViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each null lookup breaks out with id set to that lookup's ID. For example, if
    // swisspass_logo_view is missing after the first four lookups succeed, id is
    // R.id.swisspass_logo_view and the exception names it.
    missingId: {
      id = R.id.back;
      SwissPassMobileBackView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.front;
      SwissPassMobileFrontView front = ViewBindings.findChildViewById(rootView, id);
      if (front == null) {
        break missingId;
      }

      id = R.id.header_background_view;
      // Looked up as a plain View, so a view of any type with this ID passes the check.
      View headerBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (headerBackgroundView == null) {
        break missingId;
      }

      id = R.id.llDots;
      LinearLayout llDots = ViewBindings.findChildViewById(rootView, id);
      if (llDots == null) {
        break missingId;
      }

      id = R.id.swisspass_logo_view;
      SwissPassAnimatedLogoView swisspassLogoView = ViewBindings.findChildViewById(rootView, id);
      if (swisspassLogoView == null) {
        break missingId;
      }

      id = R.id.swisspass_title;
      TextView swisspassTitle = ViewBindings.findChildViewById(rootView, id);
      if (swisspassTitle == null) {
        break missingId;
      }

      id = R.id.swisspass_title_2;
      TextView swisspassTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (swisspassTitle2 == null) {
        break missingId;
      }

      id = R.id.swisspassmobile_viewPager;
      WrapContentHeightViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup. A root of another type therefore throws
      // ClassCastException even when all the children were found.
      return new SwissPassViewBinding((ConstraintLayout) rootView, back, front, headerBackgroundView,
          llDots, swisspassLogoView, swisspassTitle, swisspassTitle2, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
