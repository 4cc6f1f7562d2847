/*
 * Binds the card layout, whose root is a CardView, to typed fields for its texts, images and inner
 * content layout. inflate creates the tree from the layout resource and hands it to bind. bind
 * checks nine child IDs in order, including the animated logo view, and casts the root along the
 * way. The constructor runs only after every lookup has returned non-null, and otherwise a
 * NullPointerException names the first missing ID.
 */
package ch.sbb.spc.swisspass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ch.sbb.swisspass.R;
import ch.sbb.swisspass.SwissPassAnimatedLogoView;

public final class SwissPassCardBinding {
  @NonNull
  public final TextView cardBirthdayGender;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final ImageView cardCustomerImage;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final ImageView cardQrcode;

  @NonNull
  public final TextView cardQrcodeError;

  @NonNull
  public final TextView cardSwisspassTitle;

  @NonNull
  public final TextView cardSwisspassTitle2;

  /**
   * The root view itself, obtained by casting in bind and not by an ID lookup.
   */
  @NonNull
  public final CardView root;

  /**
   * Private, so bind is the only path to an instance, and it passes only views it has already
   * checked for null.
   */
  private SwissPassCardBinding(@NonNull CardView rootView, @NonNull TextView cardBirthdayGender,
      @NonNull ConstraintLayout cardContent, @NonNull ImageView cardCustomerImage,
      @NonNull TextView cardName, @NonNull ImageView cardQrcode, @NonNull TextView cardQrcodeError,
      @NonNull TextView cardSwisspassTitle, @NonNull TextView cardSwisspassTitle2,
      @NonNull CardView root, @NonNull SwissPassAnimatedLogoView swisspassLogo) {
    this.cardBirthdayGender = cardBirthdayGender;
    this.cardContent = cardContent;
    this.cardCustomerImage = cardCustomerImage;
    this.cardName = cardName;
    this.cardQrcode = cardQrcode;
    this.cardQrcodeError = cardQrcodeError;
    this.cardSwisspassTitle = cardSwisspassTitle;
    this.cardSwisspassTitle2 = cardSwisspassTitle2;
    this.root = root;
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly.
   */
  @NonNull
  public static SwissPassCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.swisspassmobile_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwissPassCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The lookup order decides which ID is reported. For example, if card_name and card_qrcode are
    // both absent, the break happens at card_name, because the first three lookups succeeded and
    // card_name comes first.
    missingId: {
      id = R.id.card_birthdayGender;
      TextView cardBirthdayGender = ViewBindings.findChildViewById(rootView, id);
      if (cardBirthdayGender == null) {
        break missingId;
      }

      id = R.id.card_content;
      ConstraintLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.card_customer_image;
      ImageView cardCustomerImage = ViewBindings.findChildViewById(rootView, id);
      if (cardCustomerImage == null) {
        break missingId;
      }

      id = R.id.card_name;
      TextView cardName = ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.card_qrcode;
      ImageView cardQrcode = ViewBindings.findChildViewById(rootView, id);
      if (cardQrcode == null) {
        break missingId;
      }

      id = R.id.card_qrcode_error;
      TextView cardQrcodeError = ViewBindings.findChildViewById(rootView, id);
      if (cardQrcodeError == null) {
        break missingId;
      }

      id = R.id.card_swisspass_title;
      TextView cardSwisspassTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardSwisspassTitle == null) {
        break missingId;
      }

      id = R.id.card_swisspass_title_2;
      TextView cardSwisspassTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (cardSwisspassTitle2 == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a CardView, but has all eight children
      // above, throws ClassCastException before the logo is checked.
      CardView root = (CardView) rootView;

      // findChildViewById returns a generic type that is checked when assigned here, so a view
      // with this ID that is not a SwissPassAnimatedLogoView throws ClassCastException and not the
      // missing-view exception.
      id = R.id.swisspass_logo;
      SwissPassAnimatedLogoView swisspassLogo = ViewBindings.findChildViewById(rootView, id);
      if (swisspassLogo == null) {
        break missingId;
      }

      return new SwissPassCardBinding((CardView) rootView, cardBirthdayGender, cardContent,
          cardCustomerImage, cardName, cardQrcode, cardQrcodeError, cardSwisspassTitle,
          cardSwisspassTitle2, root, swisspassLogo);
    }
    // The message uses the full resource name of the ID that failed, taken from the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
