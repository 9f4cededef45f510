/*
 * Binds the registration dialog layout, whose root is a ScrollView rather than a LinearLayout. The
 * ten children are four buttons, two text inputs, one image view and three text views. Both
 * inflate paths finish in bind, which fills every field or throws, so a returned binding has no
 * null views. It holds only references; text typed into the inputs lives in the EditText views
 * themselves.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class DialogInscripcionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnInscribirse;

  @NonNull
  public final Button btnPaypaloTarjeta;

  @NonNull
  public final Button btnSubirComprobante;

  @NonNull
  public final Button btnWhatsapp;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etNombre;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final TextView txtCuentaGuayaquil;

  @NonNull
  public final TextView txtCuentaPichincha;

  @NonNull
  public final TextView txtCuentaProdubanco;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees every argument
   * is non-null.
   */
  private DialogInscripcionBinding(@NonNull ScrollView rootView, @NonNull Button btnInscribirse,
      @NonNull Button btnPaypaloTarjeta, @NonNull Button btnSubirComprobante,
      @NonNull Button btnWhatsapp, @NonNull EditText etNickname, @NonNull EditText etNombre,
      @NonNull ImageView imgPreview, @NonNull TextView txtCuentaGuayaquil,
      @NonNull TextView txtCuentaPichincha, @NonNull TextView txtCuentaProdubanco) {
    this.rootView = rootView;
    this.btnInscribirse = btnInscribirse;
    this.btnPaypaloTarjeta = btnPaypaloTarjeta;
    this.btnSubirComprobante = btnSubirComprobante;
    this.btnWhatsapp = btnWhatsapp;
    this.etNickname = etNickname;
    this.etNombre = etNombre;
    this.imgPreview = imgPreview;
    this.txtCuentaGuayaquil = txtCuentaGuayaquil;
    this.txtCuentaPichincha = txtCuentaPichincha;
    this.txtCuentaProdubanco = txtCuentaProdubanco;
  }

  /**
   * Returns the ScrollView given to bind; callers that show the dialog use this as its content
   * view.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInscripcionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent only lets the inflater build layout params, since attaching is never
   * delegated to it. With attachToParent true the parent must be non-null, or addView fails.
   */
  @NonNull
  public static DialogInscripcionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_inscripcion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInscripcionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search, id is set to the child being looked up, so a break leaves it on the
    // first missing one. The order runs buttons, then inputs, then the image, then the text views;
    // if etNombre and imgPreview were both absent, only etNombre would be named.
    missingId: {
      id = R.id.btnInscribirse;
      Button btnInscribirse = ViewBindings.findChildViewById(rootView, id);
      if (btnInscribirse == null) {
        break missingId;
      }

      id = R.id.btnPaypaloTarjeta;
      Button btnPaypaloTarjeta = ViewBindings.findChildViewById(rootView, id);
      if (btnPaypaloTarjeta == null) {
        break missingId;
      }

      id = R.id.btnSubirComprobante;
      Button btnSubirComprobante = ViewBindings.findChildViewById(rootView, id);
      if (btnSubirComprobante == null) {
        break missingId;
      }

      id = R.id.btnWhatsapp;
      Button btnWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsapp == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.etNombre;
      EditText etNombre = ViewBindings.findChildViewById(rootView, id);
      if (etNombre == null) {
        break missingId;
      }

      // This ID has to belong to an ImageView; a view of another type fails on the typed
      // assignment rather than being reported as missing.
      id = R.id.imgPreview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.txtCuentaGuayaquil;
      TextView txtCuentaGuayaquil = ViewBindings.findChildViewById(rootView, id);
      if (txtCuentaGuayaquil == null) {
        break missingId;
      }

      id = R.id.txtCuentaPichincha;
      TextView txtCuentaPichincha = ViewBindings.findChildViewById(rootView, id);
      if (txtCuentaPichincha == null) {
        break missingId;
      }

      id = R.id.txtCuentaProdubanco;
      TextView txtCuentaProdubanco = ViewBindings.findChildViewById(rootView, id);
      if (txtCuentaProdubanco == null) {
        break missingId;
      }

      // Needs a ScrollView root; any other root type throws a ClassCastException here.
      return new DialogInscripcionBinding((ScrollView) rootView, btnInscribirse,
          btnPaypaloTarjeta, btnSubirComprobante, btnWhatsapp, etNickname, etNombre, imgPreview,
          txtCuentaGuayaquil, txtCuentaPichincha, txtCuentaProdubanco);
    }
    // Only reached by a break from the block above; turns the integer ID into a resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
