/*
 * Binds the promotion dialog layout, a RelativeLayout root with a close button and one image, to
 * typed fields. inflate builds the tree and bind resolves both children, returning a complete
 * binding or throwing when either is missing.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class DialogPromocionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCerrarPromo;

  @NonNull
  public final ImageView imgPromocion;

  private DialogPromocionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnCerrarPromo, @NonNull ImageView imgPromocion) {
    this.rootView = rootView;
    this.btnCerrarPromo = btnCerrarPromo;
    this.imgPromocion = imgPromocion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromocionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by hand with addView, so attachToParent true with a null parent fails.
   */
  @NonNull
  public static DialogPromocionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_promocion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromocionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The close button is looked up first, so if both views are missing only btnCerrarPromo is
    // named.
    missingId: {
      id = R.id.btnCerrarPromo;
      ImageButton btnCerrarPromo = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarPromo == null) {
        break missingId;
      }

      id = R.id.imgPromocion;
      ImageView imgPromocion = ViewBindings.findChildViewById(rootView, id);
      if (imgPromocion == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new DialogPromocionBinding((RelativeLayout) rootView, btnCerrarPromo, imgPromocion);
    }
    // Reports the missing view by its resource name instead of the bare integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
