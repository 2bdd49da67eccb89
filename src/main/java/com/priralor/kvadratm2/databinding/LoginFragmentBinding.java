/*
 * Binds the login_fragment layout to a LoginViewModel by holding typed references to its views,
 * including the phone and password fields and the linkRecover and linkRegister texts. The static
 * inflate and bind methods create or attach an instance through ViewDataBinding, which maps the
 * layout id to a concrete subclass. That subclass implements setViewmodel and all view updates.
 * Callers inflate or bind it, set the viewmodel, and then use getRoot.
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
import com.priralor.kvadratm2.activity.ui.login.LoginViewModel;

public abstract class LoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView linkRecover;

  @NonNull
  public final TextView linkRegister;

  @NonNull
  public final ConstraintLayout login;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText phone;

  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final TextView textView20;

  /**
   * Protected so the subclass's setViewmodel can store it; it stays null until a viewmodel is set,
   * and getViewmodel returns it unchanged.
   */
  @Bindable
  protected LoginViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields the subclass registers; each view arrives
   * already cast from its mapped view array and is stored in a final field.
   */
  protected LoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, ConstraintLayout constraintLayout3, ImageView imageView2,
      ImageView imageView6, TextView linkRecover, TextView linkRegister, ConstraintLayout login,
      EditText password, EditText phone, ProgressBar progressBar4, TextView textView20) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.constraintLayout3 = constraintLayout3;
    this.imageView2 = imageView2;
    this.imageView6 = imageView6;
    this.linkRecover = linkRecover;
    this.linkRegister = linkRegister;
    this.login = login;
    this.password = password;
    this.phone = phone;
    this.progressBar4 = progressBar4;
    this.textView20 = textView20;
  }

  public abstract void setViewmodel(@Nullable LoginViewModel viewmodel);

  @Nullable
  public LoginViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default data binding component; otherwise the same as the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Marked deprecated; the component is passed explicitly. With attachToRoot true, the inflated
    // tree becomes a child of root.
    return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // root is null and attachToRoot is false, so the caller must add the returned root view to a
    // container itself.
    return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, null, false, component);
  }

  public static LoginFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from login_fragment, otherwise no binding is found for this layout; the
    // result is cast to this type.
    return (LoginFragmentBinding)bind(component, view, R.layout.login_fragment);
  }
}
