/*
 * Binds the confirm_fragment layout to a ConfirmViewModel by holding typed references to its views
 * and the current viewmodel. The static inflate and bind methods create or attach an instance
 * through ViewDataBinding, which maps the layout id to a concrete subclass. That subclass
 * implements setViewmodel and handles all view updates and user input.
 */
package com.priralor.kvadratm2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.priralor.kvadratm2.activity.ui.confirm.ConfirmViewModel;

public abstract class ConfirmFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ConstraintLayout login;

  @NonNull
  public final EditText phone;

  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final TextView textView20;

  /**
   * Set only through the subclass's setViewmodel; getViewmodel returns null until then.
   */
  @Bindable
  protected ConfirmViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; each view argument
   * comes already cast from the subclass's mapped view array.
   */
  protected ConfirmFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, ConstraintLayout constraintLayout3, ImageView imageView2,
      ImageView imageView6, ConstraintLayout login, EditText phone, ProgressBar progressBar4,
      TextView textView20) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.constraintLayout3 = constraintLayout3;
    this.imageView2 = imageView2;
    this.imageView6 = imageView6;
    this.login = login;
    this.phone = phone;
    this.progressBar4 = progressBar4;
    this.textView20 = textView20;
  }

  public abstract void setViewmodel(@Nullable ConfirmViewModel viewmodel);

  @Nullable
  public ConfirmViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated overload with the default data binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated views are added to root; otherwise root only
    // supplies layout parameters.
    return ViewDataBinding.<ConfirmFragmentBinding>inflateInternal(inflater, R.layout.confirm_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so no parent layout parameters are applied and the caller must attach the
    // root view.
    return ViewDataBinding.<ConfirmFragmentBinding>inflateInternal(inflater, R.layout.confirm_fragment, null, false, component);
  }

  public static ConfirmFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConfirmFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from confirm_fragment; the lookup result is cast to this type.
    return (ConfirmFragmentBinding)bind(component, view, R.layout.confirm_fragment);
  }
}
