/*
 * Declares the view references and the view-model slot for R.layout.personal_fragment, together
 * with static ways to create them. The inflate overloads build a new view tree from that layout,
 * and bind wraps one that already exists; each returns an instance of a concrete subclass whose
 * constructor fills these final fields. The subclass implements setViewmodel, and getViewmodel
 * reads the mViewmodel it stores. The non-deprecated overloads only add DataBindingUtil's default
 * component and delegate to the deprecated ones.
 */
package com.priralor.kvadratm2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel;

/**
 * Most inputs come in pairs: a TextInputLayout named X and a TextInputEditText named XText, such
 * as bank and bankText.
 */
public abstract class PersonalFragmentBinding extends ViewDataBinding {
  public final TextInputLayout bank;

  public final TextInputEditText bankText;

  public final TextInputLayout bik;

  public final TextInputEditText bikText;

  public final Button cancel;

  public final TextInputLayout company;

  public final TextInputEditText companyText;

  public final TextInputLayout corr;

  public final TextInputEditText corrText;

  public final TextInputLayout email;

  public final TextInputEditText emailText;

  public final TextInputLayout estimateSubTitle;

  public final TextInputEditText estimateSubTitleText;

  public final TextInputLayout estimateTitle;

  public final TextInputEditText estimateTitleText;

  public final TextInputLayout fullname;

  public final TextInputEditText fullnameText;

  public final TextInputLayout inn;

  public final TextInputEditText innText;

  public final ImageButton instagram;

  public final TextInputLayout kpp;

  public final TextInputEditText kppText;

  public final LinearLayout linearLayout11;

  public final ImageView logo;

  public final Button logoDel;

  public final Button logoEdit;

  public final TextInputLayout mobile;

  public final TextInputEditText mobileText;

  public final TextInputLayout ogrn;

  public final TextInputEditText ogrnText;

  public final TextInputLayout payment;

  public final TextInputEditText paymentText;

  public final ConstraintLayout personal;

  public final TextInputLayout phone;

  public final TextInputEditText phoneText;

  public final Button save;

  public final TextView textView98;

  public final ImageButton vk;

  public final ImageButton youtube;

  @Bindable
  protected PersonalViewModel mViewmodel;

  /**
   * Only stores the views handed in by the subclass. _localFieldCount goes to the base class as
   * the number of observed local fields, which the subclass must keep in sync with its own
   * registrations.
   */
  protected PersonalFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout bank, TextInputEditText bankText, TextInputLayout bik,
      TextInputEditText bikText, Button cancel, TextInputLayout company,
      TextInputEditText companyText, TextInputLayout corr, TextInputEditText corrText,
      TextInputLayout email, TextInputEditText emailText, TextInputLayout estimateSubTitle,
      TextInputEditText estimateSubTitleText, TextInputLayout estimateTitle,
      TextInputEditText estimateTitleText, TextInputLayout fullname, TextInputEditText fullnameText,
      TextInputLayout inn, TextInputEditText innText, ImageButton instagram, TextInputLayout kpp,
      TextInputEditText kppText, LinearLayout linearLayout11, ImageView logo, Button logoDel,
      Button logoEdit, TextInputLayout mobile, TextInputEditText mobileText, TextInputLayout ogrn,
      TextInputEditText ogrnText, TextInputLayout payment, TextInputEditText paymentText,
      ConstraintLayout personal, TextInputLayout phone, TextInputEditText phoneText, Button save,
      TextView textView98, ImageButton vk, ImageButton youtube) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bank = bank;
    this.bankText = bankText;
    this.bik = bik;
    this.bikText = bikText;
    this.cancel = cancel;
    this.company = company;
    this.companyText = companyText;
    this.corr = corr;
    this.corrText = corrText;
    this.email = email;
    this.emailText = emailText;
    this.estimateSubTitle = estimateSubTitle;
    this.estimateSubTitleText = estimateSubTitleText;
    this.estimateTitle = estimateTitle;
    this.estimateTitleText = estimateTitleText;
    this.fullname = fullname;
    this.fullnameText = fullnameText;
    this.inn = inn;
    this.innText = innText;
    this.instagram = instagram;
    this.kpp = kpp;
    this.kppText = kppText;
    this.linearLayout11 = linearLayout11;
    this.logo = logo;
    this.logoDel = logoDel;
    this.logoEdit = logoEdit;
    this.mobile = mobile;
    this.mobileText = mobileText;
    this.ogrn = ogrn;
    this.ogrnText = ogrnText;
    this.payment = payment;
    this.paymentText = paymentText;
    this.personal = personal;
    this.phone = phone;
    this.phoneText = phoneText;
    this.save = save;
    this.textView98 = textView98;
    this.vk = vk;
    this.youtube = youtube;
  }

  /**
   * Left to the subclass; getViewmodel returns only what that implementation stores in mViewmodel.
   */
  public abstract void setViewmodel(@Nullable PersonalViewModel viewmodel);

  /**
   * Returns null until something assigns mViewmodel.
   */
  @Nullable
  public PersonalViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Fills in the default component and delegates to the overload that takes one explicitly.
   */
  @NonNull
  public static PersonalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PersonalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates personal_fragment, attaching it to root only when attachToRoot is
    // true, and returns the binding for the new views.
    return ViewDataBinding.<PersonalFragmentBinding>inflateInternal(inflater, R.layout.personal_fragment, root, attachToRoot, component);
  }

  /**
   * Uses no parent and no attaching, with the default component.
   */
  @NonNull
  public static PersonalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PersonalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because root is null and attach is false, the caller must add the binding's root view to a
    // parent itself.
    return ViewDataBinding.<PersonalFragmentBinding>inflateInternal(inflater, R.layout.personal_fragment, null, false, component);
  }

  /**
   * Binds a view tree that is already inflated instead of creating a new one.
   */
  public static PersonalFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PersonalFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to build; the cast holds only when view
    // comes from personal_fragment.
    return (PersonalFragmentBinding)bind(component, view, R.layout.personal_fragment);
  }
}
