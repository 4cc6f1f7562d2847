/*
 * Binds the layout for the back face of the card to typed view fields. inflate builds the view
 * tree from the layout resource and passes its root to bind. bind resolves thirteen child views by
 * ID and then casts the root to ConstraintLayout. The lookups run in a fixed order and stop at the
 * first absent ID, so the exception names the earliest missing view in that order.
 */
package ch.sbb.spc.swisspass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import ch.sbb.swisspass.R;

public final class SwissPassBackBinding {
  @NonNull
  public final ImageView barcodeImage;

  @NonNull
  public final TextView birthdayGender;

  @NonNull
  public final ImageView customerImage;

  @NonNull
  public final TextView firstname;

  @NonNull
  public final ConstraintLayout infoBorder;

  @NonNull
  public final FrameLayout infoFragmentContainer;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final Button infoOk;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView lastname;

  @NonNull
  public final ImageView qrcodeImage;

  @NonNull
  public final TextView sNumber;

  /**
   * Holds the root view itself, cast in bind, and not a child looked up by ID.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Private, so instances come only from bind, which passes every view only after all its lookups
   * have succeeded.
   */
  private SwissPassBackBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView barcodeImage,
      @NonNull TextView birthdayGender, @NonNull Guideline centerGuideline,
      @NonNull ImageView customerImage, @NonNull TextView firstname,
      @NonNull ConstraintLayout infoBorder, @NonNull FrameLayout infoFragmentContainer,
      @NonNull ImageView infoIcon, @NonNull Button infoOk, @NonNull TextView infoText,
      @NonNull TextView lastname, @NonNull ImageView qrcodeImage, @NonNull TextView sNumber,
      @NonNull ConstraintLayout root) {
    this.barcodeImage = barcodeImage;
    this.birthdayGender = birthdayGender;
    this.customerImage = customerImage;
    this.firstname = firstname;
    this.infoBorder = infoBorder;
    this.infoFragmentContainer = infoFragmentContainer;
    this.infoIcon = infoIcon;
    this.infoOk = infoOk;
    this.infoText = infoText;
    this.lastname = lastname;
    this.qrcodeImage = qrcodeImage;
    this.sNumber = sNumber;
    this.root = root;
  }

  /**
   * There is no single-argument overload here, so callers pass a parent or null along with the
   * attach flag. If attachToParent is true, parent must be non-null, because addView is called on
   * it.
   */
  @NonNull
  public static SwissPassBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false so that the decision to add the root stays with the flag check
    // below, while the parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.swisspassmobile_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwissPassBackBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Each null result breaks out with id left at the failing lookup's ID. For example, if info_ok
    // is missing after the first eight lookups succeed, id is R.id.info_ok when break runs, and
    // the exception text ends in id/info_ok.
    missingId: {
      id = R.id.barcode_image;
      ImageView barcodeImage = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImage == null) {
        break missingId;
      }

      id = R.id.birthdayGender;
      TextView birthdayGender = ViewBindings.findChildViewById(rootView, id);
      if (birthdayGender == null) {
        break missingId;
      }

      // The Guideline is checked like any other child, so a layout without center_guideline cannot
      // be bound.
      id = R.id.center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.customer_image;
      ImageView customerImage = ViewBindings.findChildViewById(rootView, id);
      if (customerImage == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextView firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.info_border;
      ConstraintLayout infoBorder = ViewBindings.findChildViewById(rootView, id);
      if (infoBorder == null) {
        break missingId;
      }

      id = R.id.info_fragment_container;
      FrameLayout infoFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoFragmentContainer == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.info_ok;
      Button infoOk = ViewBindings.findChildViewById(rootView, id);
      if (infoOk == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextView lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.qrcode_image;
      ImageView qrcodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImage == null) {
        break missingId;
      }

      id = R.id.sNumber;
      TextView sNumber = ViewBindings.findChildViewById(rootView, id);
      if (sNumber == null) {
        break missingId;
      }

      // This cast runs only after all thirteen lookups pass. If the root is of another type, it
      // throws ClassCastException and not the missing-view exception.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new SwissPassBackBinding((ConstraintLayout) rootView, barcodeImage, birthdayGender,
          centerGuideline, customerImage, firstname, infoBorder, infoFragmentContainer, infoIcon,
          infoOk, infoText, lastname, qrcodeImage, sNumber, root);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // shows a readable identifier and not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
