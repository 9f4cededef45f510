/*
 * Gives typed access to the dashboard layout, whose root is a LinearLayout holding five image
 * buttons and five text views. Both inflate overloads end in bind, which looks up every child by
 * ID and either returns a fully populated instance or throws. Once built, the instance only holds
 * these view references.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

/**
 * All view fields are final and set once by the private constructor, so after a successful bind
 * none of them is null.
 */
public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnB1;

  @NonNull
  public final ImageButton btnB2;

  @NonNull
  public final ImageButton btnB3;

  @NonNull
  public final ImageButton btnB4;

  @NonNull
  public final ImageButton btnB5;

  @NonNull
  public final TextView textB1;

  @NonNull
  public final TextView textB2;

  @NonNull
  public final TextView textB3;

  @NonNull
  public final TextView textB4;

  @NonNull
  public final TextView textB5;

  private ActivityDashboardBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnB1,
      @NonNull ImageButton btnB2, @NonNull ImageButton btnB3, @NonNull ImageButton btnB4,
      @NonNull ImageButton btnB5, @NonNull TextView textB1, @NonNull TextView textB2,
      @NonNull TextView textB3, @NonNull TextView textB4, @NonNull TextView textB5) {
    this.rootView = rootView;
    this.btnB1 = btnB1;
    this.btnB2 = btnB2;
    this.btnB3 = btnB3;
    this.btnB4 = btnB4;
    this.btnB5 = btnB5;
    this.textB1 = textB1;
    this.textB2 = textB2;
    this.textB3 = textB3;
    this.textB4 = textB4;
    this.textB5 = textB5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent lets the inflater create matching layout params, but the inflater is always told not
   * to attach; addView does that afterwards. attachToParent true needs a non-null parent, because
   * addView is called on it directly.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it holding the ID of the first missing
    // child. Lookups follow field order: if textB2 and textB4 are both absent, only textB2 is
    // reported.
    missingId: {
      id = R.id.btnB1;
      ImageButton btnB1 = ViewBindings.findChildViewById(rootView, id);
      if (btnB1 == null) {
        break missingId;
      }

      id = R.id.btnB2;
      ImageButton btnB2 = ViewBindings.findChildViewById(rootView, id);
      if (btnB2 == null) {
        break missingId;
      }

      id = R.id.btnB3;
      ImageButton btnB3 = ViewBindings.findChildViewById(rootView, id);
      if (btnB3 == null) {
        break missingId;
      }

      id = R.id.btnB4;
      ImageButton btnB4 = ViewBindings.findChildViewById(rootView, id);
      if (btnB4 == null) {
        break missingId;
      }

      id = R.id.btnB5;
      ImageButton btnB5 = ViewBindings.findChildViewById(rootView, id);
      if (btnB5 == null) {
        break missingId;
      }

      id = R.id.textB1;
      TextView textB1 = ViewBindings.findChildViewById(rootView, id);
      if (textB1 == null) {
        break missingId;
      }

      id = R.id.textB2;
      TextView textB2 = ViewBindings.findChildViewById(rootView, id);
      if (textB2 == null) {
        break missingId;
      }

      id = R.id.textB3;
      TextView textB3 = ViewBindings.findChildViewById(rootView, id);
      if (textB3 == null) {
        break missingId;
      }

      id = R.id.textB4;
      TextView textB4 = ViewBindings.findChildViewById(rootView, id);
      if (textB4 == null) {
        break missingId;
      }

      id = R.id.textB5;
      TextView textB5 = ViewBindings.findChildViewById(rootView, id);
      if (textB5 == null) {
        break missingId;
      }

      // The root must really be a LinearLayout; any other root type fails this cast even when all
      // ten children are found.
      return new ActivityDashboardBinding((LinearLayout) rootView, btnB1, btnB2, btnB3, btnB4,
          btnB5, textB1, textB2, textB3, textB4, textB5);
    }
    // Reached only through a break; the numeric ID becomes its resource name so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
