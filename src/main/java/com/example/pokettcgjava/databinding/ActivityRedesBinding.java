/*
 * Maps the layout with five buttons under a LinearLayout root to typed fields. Inflating passes
 * through bind, which fills every field or throws, so a returned instance never has a missing
 * button.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityRedesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDiscord;

  @NonNull
  public final Button btnInstagram;

  @NonNull
  public final Button btnTikTok;

  @NonNull
  public final Button btnVolverRedes;

  @NonNull
  public final Button btnWhatsApp;

  private ActivityRedesBinding(@NonNull LinearLayout rootView, @NonNull Button btnDiscord,
      @NonNull Button btnInstagram, @NonNull Button btnTikTok, @NonNull Button btnVolverRedes,
      @NonNull Button btnWhatsApp) {
    this.rootView = rootView;
    this.btnDiscord = btnDiscord;
    this.btnInstagram = btnInstagram;
    this.btnTikTok = btnTikTok;
    this.btnVolverRedes = btnVolverRedes;
    this.btnWhatsApp = btnWhatsApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRedesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither given container layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is done by hand with addView after inflating; calling with attachToParent true and
   * a null parent fails at that call.
   */
  @NonNull
  public static ActivityRedesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_redes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Buttons are searched in a fixed order, and id keeps the one being searched, so on failure
    // the message names the first absent button, not all of them.
    missingId: {
      id = R.id.btnDiscord;
      Button btnDiscord = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscord == null) {
        break missingId;
      }

      id = R.id.btnInstagram;
      Button btnInstagram = ViewBindings.findChildViewById(rootView, id);
      if (btnInstagram == null) {
        break missingId;
      }

      id = R.id.btnTikTok;
      Button btnTikTok = ViewBindings.findChildViewById(rootView, id);
      if (btnTikTok == null) {
        break missingId;
      }

      id = R.id.btnVolverRedes;
      Button btnVolverRedes = ViewBindings.findChildViewById(rootView, id);
      if (btnVolverRedes == null) {
        break missingId;
      }

      id = R.id.btnWhatsApp;
      Button btnWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsApp == null) {
        break missingId;
      }

      // Succeeds only when the root view is a LinearLayout.
      return new ActivityRedesBinding((LinearLayout) rootView, btnDiscord, btnInstagram, btnTikTok,
          btnVolverRedes, btnWhatsApp);
    }
    // Only a break reaches this point; the exception is a NullPointerException naming the missing
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
