/*
 * Binds the menu layout, a LinearLayout root with six buttons, to typed fields. inflate builds the
 * view tree and passes it to bind, which resolves each button by ID. bind either returns an
 * instance with every button set or throws on the first missing one.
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

public final class ActivityMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDescargar;

  @NonNull
  public final Button btnModos;

  @NonNull
  public final Button btnPolitica;

  @NonNull
  public final Button btnRedes;

  @NonNull
  public final Button btnTerminos;

  @NonNull
  public final Button btnVolver;

  private ActivityMenuBinding(@NonNull LinearLayout rootView, @NonNull Button btnDescargar,
      @NonNull Button btnModos, @NonNull Button btnPolitica, @NonNull Button btnRedes,
      @NonNull Button btnTerminos, @NonNull Button btnVolver) {
    this.rootView = rootView;
    this.btnDescargar = btnDescargar;
    this.btnModos = btnModos;
    this.btnPolitica = btnPolitica;
    this.btnRedes = btnRedes;
    this.btnTerminos = btnTerminos;
    this.btnVolver = btnVolver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so the parent only shapes layout params; with
   * attachToParent true the parent cannot be null.
   */
  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its ID in id before searching, so the exception below can name the first
    // button that is not found. A view that has the right ID but is not a Button fails on the
    // typed assignment instead.
    missingId: {
      id = R.id.btnDescargar;
      Button btnDescargar = ViewBindings.findChildViewById(rootView, id);
      if (btnDescargar == null) {
        break missingId;
      }

      id = R.id.btnModos;
      Button btnModos = ViewBindings.findChildViewById(rootView, id);
      if (btnModos == null) {
        break missingId;
      }

      id = R.id.btnPolitica;
      Button btnPolitica = ViewBindings.findChildViewById(rootView, id);
      if (btnPolitica == null) {
        break missingId;
      }

      id = R.id.btnRedes;
      Button btnRedes = ViewBindings.findChildViewById(rootView, id);
      if (btnRedes == null) {
        break missingId;
      }

      id = R.id.btnTerminos;
      Button btnTerminos = ViewBindings.findChildViewById(rootView, id);
      if (btnTerminos == null) {
        break missingId;
      }

      id = R.id.btnVolver;
      Button btnVolver = ViewBindings.findChildViewById(rootView, id);
      if (btnVolver == null) {
        break missingId;
      }

      // A root that is not a LinearLayout causes a ClassCastException here.
      return new ActivityMenuBinding((LinearLayout) rootView, btnDescargar, btnModos, btnPolitica,
          btnRedes, btnTerminos, btnVolver);
    }
    // Turns the saved integer ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
