/*
 * Holds the view references of R.layout.recovery_fragment and a RecoveryViewModel slot, with
 * static inflate and bind factories. The non-deprecated overloads pass DataBindingUtil's default
 * component to the deprecated ones. A subclass fills the final fields through the constructor and
 * implements setViewmodel, whose stored value getViewmodel returns.
 */
package com.priralor.kvadratm2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel;

public abstract class RecoveryFragmentBinding extends ViewDataBinding {
  public final Button button;

  public final EditText code;

  public final ConstraintLayout constraintLayout3;

  public final ImageView imageView2;

  public final ImageView imageView6;

  public final EditText password;

  public final EditText phone;

  public final ProgressBar progressBar4;

  public final ConstraintLayout recovery;

  public final ScrollView scrollView2;

  public final TextView textView20;

  @Bindable
  protected RecoveryViewModel mViewmodel;

  /**
   * Assigns the views in the order received. Code, password and phone share the EditText type, so
   * a swapped argument order would compile and wire the wrong views.
   */
  protected RecoveryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, EditText code, ConstraintLayout constraintLayout3, ImageView imageView2,
      ImageView imageView6, EditText password, EditText phone, ProgressBar progressBar4,
      ConstraintLayout recovery, ScrollView scrollView2, TextView textView20) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.code = code;
    this.constraintLayout3 = constraintLayout3;
    this.imageView2 = imageView2;
    this.imageView6 = imageView6;
    this.password = password;
    this.phone = phone;
    this.progressBar4 = progressBar4;
    this.recovery = recovery;
    this.scrollView2 = scrollView2;
    this.textView20 = textView20;
  }

  public abstract void setViewmodel(@Nullable RecoveryViewModel viewmodel);

  @Nullable
  public RecoveryViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static RecoveryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecoveryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates recovery_fragment, attaching it to root only when attachToRoot is
    // true, and returns the binding cast by the type argument.
    return ViewDataBinding.<RecoveryFragmentBinding>inflateInternal(inflater, R.layout.recovery_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RecoveryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecoveryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the binding's root view still needs to be added to one.
    return ViewDataBinding.<RecoveryFragmentBinding>inflateInternal(inflater, R.layout.recovery_fragment, null, false, component);
  }

  public static RecoveryFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecoveryFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a recovery_fragment tree.
    return (RecoveryFragmentBinding)bind(component, view, R.layout.recovery_fragment);
  }
}
