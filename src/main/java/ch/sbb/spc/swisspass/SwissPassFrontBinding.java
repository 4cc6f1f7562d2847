/*
 * Binds the front-face layout to typed fields for customer details, card and customer numbers,
 * photo, and the QR code with its error text. inflate turns the layout resource into a view tree
 * and passes its root to bind. bind resolves nine child IDs in a fixed order, then casts the root
 * to ConstraintLayout and builds the binding. The first ID that cannot be found ends the process
 * with a NullPointerException that names it.
 */
package ch.sbb.spc.swisspass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import ch.sbb.swisspass.R;

public final class SwissPassFrontBinding {
  @NonNull
  public final TextView baseCardNumber;

  @NonNull
  public final TextView birthdayGender;

  @NonNull
  public final ImageView customerImage;

  @NonNull
  public final TextView customerNumber;

  @NonNull
  public final TextView firstname;

  @NonNull
  public final TextView lastname;

  /**
   * Filled from the child with ID qrcode; the field name and the ID differ.
   */
  @NonNull
  public final ImageView qrcodeImage;

  @NonNull
  public final TextView qrcodeError;

  /**
   * The root view itself, filled by the cast in bind and not by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Private, so instances exist only through bind, after all nine lookups have succeeded.
   */
  private SwissPassFrontBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView baseCardNumber, @NonNull TextView birthdayGender,
      @NonNull Guideline centerGuideline, @NonNull ImageView customerImage,
      @NonNull TextView customerNumber, @NonNull TextView firstname, @NonNull TextView lastname,
      @NonNull ImageView qrcodeImage, @NonNull TextView qrcodeError,
      @NonNull ConstraintLayout root) {
    this.baseCardNumber = baseCardNumber;
    this.birthdayGender = birthdayGender;
    this.customerImage = customerImage;
    this.customerNumber = customerNumber;
    this.firstname = firstname;
    this.lastname = lastname;
    this.qrcodeImage = qrcodeImage;
    this.qrcodeError = qrcodeError;
    this.root = root;
  }

  @NonNull
  public static SwissPassFrontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is false here, so the root is added only through the flag check below; that check
    // calls addView on parent and so needs a non-null parent.
    View root = inflater.inflate(R.layout.swisspassmobile_front, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwissPassFrontBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Any null lookup breaks out with id at that step. For example, if customerNumber is absent,
    // the four earlier lookups have succeeded, id is R.id.customerNumber, and the message below
    // names it.
    missingId: {
      id = R.id.baseCardNumber;
      TextView baseCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (baseCardNumber == null) {
        break missingId;
      }

      id = R.id.birthdayGender;
      TextView birthdayGender = ViewBindings.findChildViewById(rootView, id);
      if (birthdayGender == null) {
        break missingId;
      }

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

      id = R.id.customerNumber;
      TextView customerNumber = ViewBindings.findChildViewById(rootView, id);
      if (customerNumber == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextView firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextView lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImage == null) {
        break missingId;
      }

      id = R.id.qrcode_error;
      TextView qrcodeError = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeError == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new SwissPassFrontBinding((ConstraintLayout) rootView, baseCardNumber, birthdayGender,
          centerGuideline, customerImage, customerNumber, firstname, lastname, qrcodeImage,
          qrcodeError, root);
    }
    // Converts the failing numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
