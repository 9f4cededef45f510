/*
 * Binds the tournament list layout: three toggle buttons, two LinearLayouts and a Spinner under a
 * LinearLayout root. inflate creates the tree and bind resolves all six children by ID, returning
 * a complete instance or throwing at the first missing child. The binding only holds references,
 * and the views keep their own state.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityTorneosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton btnAnteriores;

  @NonNull
  public final ToggleButton btnHoy;

  @NonNull
  public final ToggleButton btnSemana;

  /**
   * Declared as LinearLayout, so the view found under this ID must be one; a view of another type
   * fails on the typed assignment during bind.
   */
  @NonNull
  public final LinearLayout contenedorTorneos;

  @NonNull
  public final LinearLayout filtroFecha;

  @NonNull
  public final Spinner filtroTitulo;

  private ActivityTorneosBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton btnAnteriores, @NonNull ToggleButton btnHoy,
      @NonNull ToggleButton btnSemana, @NonNull LinearLayout contenedorTorneos,
      @NonNull LinearLayout filtroFecha, @NonNull Spinner filtroTitulo) {
    this.rootView = rootView;
    this.btnAnteriores = btnAnteriores;
    this.btnHoy = btnHoy;
    this.btnSemana = btnSemana;
    this.contenedorTorneos = contenedorTorneos;
    this.filtroFecha = filtroFecha;
    this.filtroTitulo = filtroTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTorneosBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false; the root stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false for attaching; when attachToParent is true, parent must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static ActivityTorneosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_torneos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTorneosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so when one is null the break carries that ID to the
    // error. The order is the three toggles, then the two layouts, then the spinner, and only the
    // first gap is reported.
    missingId: {
      id = R.id.btnAnteriores;
      ToggleButton btnAnteriores = ViewBindings.findChildViewById(rootView, id);
      if (btnAnteriores == null) {
        break missingId;
      }

      id = R.id.btnHoy;
      ToggleButton btnHoy = ViewBindings.findChildViewById(rootView, id);
      if (btnHoy == null) {
        break missingId;
      }

      id = R.id.btnSemana;
      ToggleButton btnSemana = ViewBindings.findChildViewById(rootView, id);
      if (btnSemana == null) {
        break missingId;
      }

      id = R.id.contenedorTorneos;
      LinearLayout contenedorTorneos = ViewBindings.findChildViewById(rootView, id);
      if (contenedorTorneos == null) {
        break missingId;
      }

      id = R.id.filtroFecha;
      LinearLayout filtroFecha = ViewBindings.findChildViewById(rootView, id);
      if (filtroFecha == null) {
        break missingId;
      }

      id = R.id.filtroTitulo;
      Spinner filtroTitulo = ViewBindings.findChildViewById(rootView, id);
      if (filtroTitulo == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; a different root type throws even when every child
      // was found.
      return new ActivityTorneosBinding((LinearLayout) rootView, btnAnteriores, btnHoy, btnSemana,
          contenedorTorneos, filtroFecha, filtroTitulo);
    }
    // Converts the remembered ID into its resource name so the NullPointerException says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
