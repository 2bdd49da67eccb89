/*
 * Abstract base binding for the register_fragment layout. It holds final references to the
 * layout's views, including the agree checkbox, the four text boxes and the register root. It also
 * keeps the bindable RegisterViewModel and provides static factories to inflate the layout or bind
 * an existing view. A generated subclass supplies setViewmodel and the binding logic. The
 * non-deprecated factories pass DataBindingUtil's default component to the deprecated overloads,
 * which do the actual work.
 */
package com.priralor.kvadratm2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ui.register.RegisterViewModel;

public abstract class RegisterFragmentBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setViewmodel; it may be null until a view model is set.
   */
  @Bindable
  protected RegisterViewModel mViewmodel;

  @NonNull
  public final CheckBox agree;

  @NonNull
  public final Button button;

  @NonNull
  public final EditText confirm;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView link;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText phone;

  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final ConstraintLayout register;

  @NonNull
  public final TextView textView20;

  /**
   * Each view arrives already resolved from the subclass's bindings array; _localFieldCount tells
   * ViewDataBinding how many observable slots to reserve.
   */
  protected RegisterFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox agree, Button button, EditText confirm, ConstraintLayout constraintLayout3,
      ImageView imageView2, ImageView imageView6, TextView link, EditText name, EditText password,
      EditText phone, ProgressBar progressBar4, ConstraintLayout register, TextView textView20) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agree = agree;
    this.button = button;
    this.confirm = confirm;
    this.constraintLayout3 = constraintLayout3;
    this.imageView2 = imageView2;
    this.imageView6 = imageView6;
    this.link = link;
    this.name = name;
    this.password = password;
    this.phone = phone;
    this.progressBar4 = progressBar4;
    this.register = register;
    this.textView20 = textView20;
  }

  @Nullable
  public RegisterViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Implemented by the subclass, which stores the model in mViewmodel and schedules a rebind.
   */
  public abstract void setViewmodel(@Nullable RegisterViewModel viewmodel);

  @NonNull
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.register_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates register_fragment and returns its binding, attaching the result to
    // root only when attachToRoot is true.
    return ViewDataBinding.<RegisterFragmentBinding>inflateInternal(inflater, R.layout.register_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.inflate(inflater, R.layout.register_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller decides where to add the returned root
    // view.
    return ViewDataBinding.<RegisterFragmentBinding>inflateInternal(inflater, R.layout.register_fragment, null, false, component);
  }

  /**
   * For a view already inflated from register_fragment, this returns its binding using the default
   * component.
   */
  public static RegisterFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RegisterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's layout is register_fragment; a view from a different layout
    // would make the cast fail.
    return (RegisterFragmentBinding)bind(component, view, R.layout.register_fragment);
  }
}
