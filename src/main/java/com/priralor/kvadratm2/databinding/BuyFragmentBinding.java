/*
 * Binds the buy_fragment layout to a BuyViewModel by holding typed references to its views and the
 * current viewmodel. The static inflate and bind methods create or attach an instance through
 * ViewDataBinding, which resolves the layout id to a concrete subclass. That subclass implements
 * setViewmodel and decides when and how the views are refreshed. Callers keep the returned object,
 * set the viewmodel, and use getRoot or the public view fields.
 */
package com.priralor.kvadratm2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ui.buy.BuyViewModel;

public abstract class BuyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnReturn;

  @NonNull
  public final ConstraintLayout buy;

  @NonNull
  public final TextView confidence;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView liecence;

  @NonNull
  public final RecyclerView payments;

  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final TextView textView95;

  @NonNull
  public final WebView webView;

  /**
   * Written only by the subclass's setViewmodel and read by getViewmodel; it stays null until a
   * viewmodel is set, and the subclass then shows default values.
   */
  @Bindable
  protected BuyViewModel mViewmodel;

  /**
   * _localFieldCount is how many observable fields the subclass can register listeners on. Each
   * view argument arrives already cast from the subclass's mapped view array and is stored once.
   */
  protected BuyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnReturn, ConstraintLayout buy, TextView confidence, ImageView imageView11,
      ImageView imageView8, TextView liecence, RecyclerView payments, ProgressBar progressBar4,
      TextView textView95, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReturn = btnReturn;
    this.buy = buy;
    this.confidence = confidence;
    this.imageView11 = imageView11;
    this.imageView8 = imageView8;
    this.liecence = liecence;
    this.payments = payments;
    this.progressBar4 = progressBar4;
    this.textView95 = textView95;
    this.webView = webView;
  }

  public abstract void setViewmodel(@Nullable BuyViewModel viewmodel);

  @Nullable
  public BuyViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static BuyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default data binding component, so the result matches the deprecated overload
    // called with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BuyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Marked deprecated; the component is passed explicitly. When attachToRoot is true, the
    // inflated tree is added to root; otherwise root only supplies layout parameters.
    return ViewDataBinding.<BuyFragmentBinding>inflateInternal(inflater, R.layout.buy_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BuyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BuyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated tree gets no parent layout parameters,
    // so the caller must add it to a container.
    return ViewDataBinding.<BuyFragmentBinding>inflateInternal(inflater, R.layout.buy_fragment, null, false, component);
  }

  public static BuyFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BuyFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated buy_fragment layout, otherwise no binding for this
    // layout is found; the result is cast to this type.
    return (BuyFragmentBinding)bind(component, view, R.layout.buy_fragment);
  }
}
