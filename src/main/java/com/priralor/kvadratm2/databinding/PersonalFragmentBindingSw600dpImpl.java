/*
 * Binds a layout of fourteen text inputs and seven buttons to a PersonalViewModel in both
 * directions. Each of the view model's fourteen ObservableField<String> values fills one input,
 * and edits typed into that input are written back into the same field. Each button forwards its
 * click to a view-model method. The constructor resolves the views, hands them to the base class
 * and requests a full first bind. After that, all work flows through the shared mDirtyFlags long:
 * setViewmodel, invalidateAll and the per-field change handlers OR bits into it under a lock, and
 * executeBindings takes and clears them, then updates only the views whose bits are set.
 */
package com.priralor.kvadratm2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.priralor.kvadratm2.R;

/**
 * Extends PersonalFragmentBinding, whose fields hold the views and mViewmodel that this class
 * reads and writes. This class supplies the wiring between those views and the view model.
 */
public class PersonalFragmentBindingSw600dpImpl extends PersonalFragmentBinding  {

    /**
     * Null include table: mapBindings has no included layouts to resolve for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to slots 22 to 37 of the bindings array. These views are found by id
     * only and carry no binding expression. Slots 0 to 21 are the tagged views that
     * executeBindings updates.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each put pairs a resource id with a fixed slot index; the private constructor casts
        // those same indexes, so changing a number here without changing it there hands the wrong
        // view to the base class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView98, 22);
        sViewsWithIds.put(R.id.logo, 23);
        sViewsWithIds.put(R.id.company, 24);
        sViewsWithIds.put(R.id.mobile, 25);
        sViewsWithIds.put(R.id.phone, 26);
        sViewsWithIds.put(R.id.fullname, 27);
        sViewsWithIds.put(R.id.email, 28);
        sViewsWithIds.put(R.id.inn, 29);
        sViewsWithIds.put(R.id.ogrn, 30);
        sViewsWithIds.put(R.id.kpp, 31);
        sViewsWithIds.put(R.id.payment, 32);
        sViewsWithIds.put(R.id.corr, 33);
        sViewsWithIds.put(R.id.bank, 34);
        sViewsWithIds.put(R.id.bik, 35);
        sViewsWithIds.put(R.id.estimate_title, 36);
        sViewsWithIds.put(R.id.estimate_sub_title, 37);
    }
    // listeners
    private OnClickListenerImpl mViewmodelOnPhotoEditAndroidViewViewOnClickListener;
    /**
     * One cached click listener per view-model method. Each is created on the first rebind that
     * has a non-null view model and is reused afterwards, with setValue swapping in the current
     * view model, so rebinding does not allocate new listeners.
     */
    private OnClickListenerImpl1 mViewmodelOnVkAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewmodelOnPhotoDelAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewmodelOnYoutubeAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mViewmodelOnInstagrammAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mViewmodelOnCancelAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mViewmodelOnSaveAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener corrTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs from the text watcher that executeBindings attaches to corrText whenever its text
        // changes; it reads the current text and writes it into viewmodel.corr, forming the
        // view-to-model half of the binding.
        @Override
        public void onChange() {
            // Inverse of viewmodel.corr.get()
            //         is viewmodel.corr.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(corrText);
            // localize variables for thread safety
            // viewmodel.corr
            androidx.databinding.ObservableField<java.lang.String> viewmodelCorr = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.corr != null
            boolean viewmodelCorrJavaLangObjectNull = false;



            // With no view model set, the typed text goes nowhere; it is not queued, and it stays
            // only in the view until the next bind overwrites it.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelCorr = viewmodel.corr;

                // A view model whose corr field is null also drops the edit instead of throwing.
                viewmodelCorrJavaLangObjectNull = (viewmodelCorr) != (null);
                if (viewmodelCorrJavaLangObjectNull) {




                    // ObservableField.set notifies with field id 0 when the value differs, which
                    // reaches onChangeViewmodelCorr through registration slot 10 and sets bit
                    // 0x400; the rebind that follows calls setText with the same string, which the
                    // adapter skips, so no feedback loop forms.
                    viewmodelCorr.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener paymentTextandroidTextAttrChanged = new InverseBindingListener() {
        // Same view-to-model path as the corr listener, for paymentText and viewmodel.payment; the
        // edit is dropped if either the view model or its payment field is null.
        @Override
        public void onChange() {
            // Inverse of viewmodel.payment.get()
            //         is viewmodel.payment.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(paymentText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.payment != null
            boolean viewmodelPaymentJavaLangObjectNull = false;
            // viewmodel.payment
            androidx.databinding.ObservableField<java.lang.String> viewmodelPayment = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelPayment = viewmodel.payment;

                viewmodelPaymentJavaLangObjectNull = (viewmodelPayment) != (null);
                if (viewmodelPaymentJavaLangObjectNull) {




                    // The notification from this set arrives in registration slot 3 and sets bit
                    // 0x8, so only paymentText (plus nothing else) is refreshed on the next pass.
                    viewmodelPayment.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener companyTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in companyText into viewmodel.company, reading the text at the
        // moment the watcher fires.
        @Override
        public void onChange() {
            // Inverse of viewmodel.company.get()
            //         is viewmodel.company.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(companyText);
            // localize variables for thread safety
            // viewmodel.company
            androidx.databinding.ObservableField<java.lang.String> viewmodelCompany = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.company != null
            boolean viewmodelCompanyJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelCompany = viewmodel.company;

                viewmodelCompanyJavaLangObjectNull = (viewmodelCompany) != (null);
                if (viewmodelCompanyJavaLangObjectNull) {




                    // Lands in slot 5, bit 0x20, through onChangeViewmodelCompany.
                    viewmodelCompany.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener fullnameTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in fullnameText into viewmodel.fullname under the same two null
        // checks.
        @Override
        public void onChange() {
            // Inverse of viewmodel.fullname.get()
            //         is viewmodel.fullname.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(fullnameText);
            // localize variables for thread safety
            // viewmodel.fullname
            androidx.databinding.ObservableField<java.lang.String> viewmodelFullname = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.fullname != null
            boolean viewmodelFullnameJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelFullname = viewmodel.fullname;

                viewmodelFullnameJavaLangObjectNull = (viewmodelFullname) != (null);
                if (viewmodelFullnameJavaLangObjectNull) {




                    // Lands in slot 11, bit 0x800; the resulting setText on fullnameText is
                    // skipped because its text already matches.
                    viewmodelFullname.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener innTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in innText into viewmodel.inn.
        @Override
        public void onChange() {
            // Inverse of viewmodel.inn.get()
            //         is viewmodel.inn.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(innText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.inn != null
            boolean viewmodelInnJavaLangObjectNull = false;
            // viewmodel.inn
            androidx.databinding.ObservableField<java.lang.String> viewmodelInn = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelInn = viewmodel.inn;

                viewmodelInnJavaLangObjectNull = (viewmodelInn) != (null);
                if (viewmodelInnJavaLangObjectNull) {




                    // Lands in slot 1, bit 0x2, through onChangeViewmodelInn.
                    viewmodelInn.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener bankTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in bankText into viewmodel.bank.
        @Override
        public void onChange() {
            // Inverse of viewmodel.bank.get()
            //         is viewmodel.bank.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(bankText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.bank != null
            boolean viewmodelBankJavaLangObjectNull = false;
            // viewmodel.bank
            androidx.databinding.ObservableField<java.lang.String> viewmodelBank = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelBank = viewmodel.bank;

                viewmodelBankJavaLangObjectNull = (viewmodelBank) != (null);
                if (viewmodelBankJavaLangObjectNull) {




                    // Lands in slot 13, bit 0x2000, which executeBindings tests with mask 0xe000.
                    viewmodelBank.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener bikTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in bikText into viewmodel.bik.
        @Override
        public void onChange() {
            // Inverse of viewmodel.bik.get()
            //         is viewmodel.bik.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(bikText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.bik != null
            boolean viewmodelBikJavaLangObjectNull = false;
            // viewmodel.bik
            androidx.databinding.ObservableField<java.lang.String> viewmodelBik = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelBik = viewmodel.bik;

                viewmodelBikJavaLangObjectNull = (viewmodelBik) != (null);
                if (viewmodelBikJavaLangObjectNull) {




                    // Lands in slot 8, bit 0x100, tested with mask 0xc100.
                    viewmodelBik.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener emailTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in emailText into viewmodel.email; the text is taken as typed, with
        // no checking or trimming here.
        @Override
        public void onChange() {
            // Inverse of viewmodel.email.get()
            //         is viewmodel.email.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(emailText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.email != null
            boolean viewmodelEmailJavaLangObjectNull = false;
            // viewmodel.email
            androidx.databinding.ObservableField<java.lang.String> viewmodelEmail = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelEmail = viewmodel.email;

                viewmodelEmailJavaLangObjectNull = (viewmodelEmail) != (null);
                if (viewmodelEmailJavaLangObjectNull) {




                    // Lands in slot 6, bit 0x40.
                    viewmodelEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener mobileTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in mobileText into viewmodel.mobile.
        @Override
        public void onChange() {
            // Inverse of viewmodel.mobile.get()
            //         is viewmodel.mobile.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mobileText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.mobile != null
            boolean viewmodelMobileJavaLangObjectNull = false;
            // viewmodel.mobile
            androidx.databinding.ObservableField<java.lang.String> viewmodelMobile = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelMobile = viewmodel.mobile;

                viewmodelMobileJavaLangObjectNull = (viewmodelMobile) != (null);
                if (viewmodelMobileJavaLangObjectNull) {




                    // Lands in slot 7, bit 0x80.
                    viewmodelMobile.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener phoneTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in phoneText into viewmodel.phone.
        @Override
        public void onChange() {
            // Inverse of viewmodel.phone.get()
            //         is viewmodel.phone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(phoneText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.phone != null
            boolean viewmodelPhoneJavaLangObjectNull = false;
            // viewmodel.phone
            androidx.databinding.ObservableField<java.lang.String> viewmodelPhone = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelPhone = viewmodel.phone;

                viewmodelPhoneJavaLangObjectNull = (viewmodelPhone) != (null);
                if (viewmodelPhoneJavaLangObjectNull) {




                    // Lands in slot 9, bit 0x200.
                    viewmodelPhone.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener ogrnTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in ogrnText into viewmodel.ogrn.
        @Override
        public void onChange() {
            // Inverse of viewmodel.ogrn.get()
            //         is viewmodel.ogrn.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(ogrnText);
            // localize variables for thread safety
            // viewmodel.ogrn
            androidx.databinding.ObservableField<java.lang.String> viewmodelOgrn = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.ogrn != null
            boolean viewmodelOgrnJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelOgrn = viewmodel.ogrn;

                viewmodelOgrnJavaLangObjectNull = (viewmodelOgrn) != (null);
                if (viewmodelOgrnJavaLangObjectNull) {




                    // Lands in slot 2, bit 0x4.
                    viewmodelOgrn.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener kppTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in kppText into viewmodel.kpp.
        @Override
        public void onChange() {
            // Inverse of viewmodel.kpp.get()
            //         is viewmodel.kpp.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(kppText);
            // localize variables for thread safety
            // viewmodel.kpp
            androidx.databinding.ObservableField<java.lang.String> viewmodelKpp = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.kpp != null
            boolean viewmodelKppJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelKpp = viewmodel.kpp;

                viewmodelKppJavaLangObjectNull = (viewmodelKpp) != (null);
                if (viewmodelKppJavaLangObjectNull) {




                    // Lands in slot 0, bit 0x1, the lowest flag bit.
                    viewmodelKpp.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener estimateTitleTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in estimateTitleText into viewmodel.estimateTitle.
        @Override
        public void onChange() {
            // Inverse of viewmodel.estimateTitle.get()
            //         is viewmodel.estimateTitle.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(estimateTitleText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.estimateTitle != null
            boolean viewmodelEstimateTitleJavaLangObjectNull = false;
            // viewmodel.estimateTitle
            androidx.databinding.ObservableField<java.lang.String> viewmodelEstimateTitle = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelEstimateTitle = viewmodel.estimateTitle;

                viewmodelEstimateTitleJavaLangObjectNull = (viewmodelEstimateTitle) != (null);
                if (viewmodelEstimateTitleJavaLangObjectNull) {




                    // Lands in slot 12, bit 0x1000, which executeBindings tests with mask 0xd000.
                    viewmodelEstimateTitle.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener estimateSubTitleTextandroidTextAttrChanged = new InverseBindingListener() {
        // Pushes every change in estimateSubTitleText into viewmodel.estimateSubTitle.
        @Override
        public void onChange() {
            // Inverse of viewmodel.estimateSubTitle.get()
            //         is viewmodel.estimateSubTitle.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(estimateSubTitleText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.estimateSubTitle != null
            boolean viewmodelEstimateSubTitleJavaLangObjectNull = false;
            // viewmodel.estimateSubTitle
            androidx.databinding.ObservableField<java.lang.String> viewmodelEstimateSubTitle = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelEstimateSubTitle = viewmodel.estimateSubTitle;

                viewmodelEstimateSubTitleJavaLangObjectNull = (viewmodelEstimateSubTitle) != (null);
                if (viewmodelEstimateSubTitleJavaLangObjectNull) {




                    // Lands in slot 4, bit 0x10.
                    viewmodelEstimateSubTitle.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Starts at -1 with every bit set, so hasPendingBindings reports true even before the first
     * pass. The constructor's invalidateAll then replaces it with 0x8000, which still reaches
     * every branch of executeBindings.
     */
    private long mDirtyFlags = -1L;

    public PersonalFragmentBindingSw600dpImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The value 38 is the size of the bindings array: slots 0 to 21 for tagged views and 22 to
        // 37 from sViewsWithIds. The private constructor below reads each slot by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private PersonalFragmentBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 14 is the count of observable registration slots, matching localFieldId 0 to
        // 13 in onFieldChange and the updateRegistration calls in executeBindings. The casts must
        // follow the base constructor's parameter order. The single null fills a view slot this
        // layout does not supply, so that base field is null here.
        super(bindingComponent, root, 14
            , (com.google.android.material.textfield.TextInputLayout) bindings[34]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[35]
            , (com.google.android.material.textfield.TextInputEditText) bindings[15]
            , (android.widget.Button) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[24]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[33]
            , (com.google.android.material.textfield.TextInputEditText) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[28]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[37]
            , (com.google.android.material.textfield.TextInputEditText) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[36]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[27]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[29]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (android.widget.ImageButton) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[31]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , null
            , (android.widget.ImageView) bindings[23]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[20]
            , (com.google.android.material.textfield.TextInputLayout) bindings[25]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[30]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[32]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[26]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.Button) bindings[18]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[8]
            );
        // Clears the tags on the 22 bound views, slots 0 to 21, now that mapBindings has located
        // them, so the views carry no binding tags afterwards.
        this.bankText.setTag(null);
        this.bikText.setTag(null);
        this.cancel.setTag(null);
        this.companyText.setTag(null);
        this.corrText.setTag(null);
        this.emailText.setTag(null);
        this.estimateSubTitleText.setTag(null);
        this.estimateTitleText.setTag(null);
        this.fullnameText.setTag(null);
        this.innText.setTag(null);
        this.instagram.setTag(null);
        this.kppText.setTag(null);
        this.logoDel.setTag(null);
        this.logoEdit.setTag(null);
        this.mobileText.setTag(null);
        this.ogrnText.setTag(null);
        this.paymentText.setTag(null);
        this.personal.setTag(null);
        this.phoneText.setTag(null);
        this.save.setTag(null);
        this.vk.setTag(null);
        this.youtube.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Requests the first full bind. Without it the views would stay empty and no text watcher
        // would be attached, since watchers are set only under bit 0x8000.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough: bit 0x8000 is part of every mask tested in
                // executeBindings, so it alone forces every branch, including the text-watcher
                // block that no other bit reaches.
                mDirtyFlags = 0x8000L;
        }
        // Asks the base class to schedule executeBindings rather than running it here, so several
        // invalidations before the next pass collapse into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed. The lock pairs with the writers that OR bits
            // in, possibly from other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled, and it is routed to setViewmodel. Passing an object of
        // another type under that id makes the cast throw ClassCastException.
        if (1 == variableId) {
            setViewmodel((com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel) variable);
        }
        else {
            // Any other id leaves the binding untouched and returns false, telling the caller the
            // variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel Viewmodel) {
        // Assigned outside the lock; executeBindings and each inverse listener copy mViewmodel
        // into a local once, so a single pass or edit sees one view model throughout.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 14 marks the view model itself as changed. It sits in every mask except the
            // watcher block, so the next pass re-reads and re-registers all 14 fields and rebuilds
            // the click listeners. Example: 0x4000 & 0xc001 is non-zero, so kpp is re-read, while
            // 0x4000 & 0x8000 is zero, so the watchers are left as they are.
            mDirtyFlags |= 0x4000L;
        }
        // Tells callbacks registered on this binding that variable 1 changed, before the views
        // themselves are updated.
        notifyPropertyChanged(1);
        // Schedules the pass that applies bit 14; nothing on screen changes until it runs.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the registration slot given to updateRegistration in executeBindings, so
        // slot N here must stay the field registered as N there; renumbering has to change both
        // places together.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelKpp((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelInn((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelOgrn((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewmodelPayment((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelEstimateSubTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelCompany((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewmodelMobile((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewmodelBik((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewmodelPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewmodelCorr((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewmodelFullname((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewmodelEstimateTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewmodelBank((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown slot reports no change, so no rebind is requested.
        return false;
    }
    private boolean onChangeViewmodelKpp(androidx.databinding.ObservableField<java.lang.String> ViewmodelKpp, int fieldId) {
        // Field id 0 is what ObservableField sends through notifyChange when its whole value is
        // set. Only that id sets bit 0x1 and returns true, which leads the base class to request a
        // rebind; other ids return false and change nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelInn(androidx.databinding.ObservableField<java.lang.String> ViewmodelInn, int fieldId) {
        // Slot 1, inn: sets bit 0x2, which the 0xc002 mask turns into a fresh read of inn and a
        // setText on innText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelOgrn(androidx.databinding.ObservableField<java.lang.String> ViewmodelOgrn, int fieldId) {
        // Slot 2, ogrn: sets bit 0x4, handled by mask 0xc004.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelPayment(androidx.databinding.ObservableField<java.lang.String> ViewmodelPayment, int fieldId) {
        // Slot 3, payment: sets bit 0x8, handled by mask 0xc008.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEstimateSubTitle(androidx.databinding.ObservableField<java.lang.String> ViewmodelEstimateSubTitle, int fieldId) {
        // Slot 4, estimateSubTitle: sets bit 0x10, handled by mask 0xc010.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelCompany(androidx.databinding.ObservableField<java.lang.String> ViewmodelCompany, int fieldId) {
        // Slot 5, company: sets bit 0x20, handled by mask 0xc020.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEmail(androidx.databinding.ObservableField<java.lang.String> ViewmodelEmail, int fieldId) {
        // Slot 6, email: sets bit 0x40, handled by mask 0xc040.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelMobile(androidx.databinding.ObservableField<java.lang.String> ViewmodelMobile, int fieldId) {
        // Slot 7, mobile: sets bit 0x80, handled by mask 0xc080.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelBik(androidx.databinding.ObservableField<java.lang.String> ViewmodelBik, int fieldId) {
        // Slot 8, bik: sets bit 0x100, handled by mask 0xc100.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelPhone(androidx.databinding.ObservableField<java.lang.String> ViewmodelPhone, int fieldId) {
        // Slot 9, phone: sets bit 0x200, handled by mask 0xc200.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelCorr(androidx.databinding.ObservableField<java.lang.String> ViewmodelCorr, int fieldId) {
        // Slot 10, corr: sets bit 0x400, handled by mask 0xc400.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelFullname(androidx.databinding.ObservableField<java.lang.String> ViewmodelFullname, int fieldId) {
        // Slot 11, fullname: sets bit 0x800, handled by mask 0xc800.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelEstimateTitle(androidx.databinding.ObservableField<java.lang.String> ViewmodelEstimateTitle, int fieldId) {
        // Slot 12, estimateTitle: sets bit 0x1000, handled by mask 0xd000.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelBank(androidx.databinding.ObservableField<java.lang.String> ViewmodelBank, int fieldId) {
        // Slot 13, bank: sets bit 0x2000, handled by mask 0xe000; this is the highest field bit,
        // just below the view-model bit 0x4000.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes to the views. It reads the view-model fields whose bits are set,
     * re-registers for their changes, then writes the values to the views. Each block tests its
     * own bit together with 0x4000 and 0x8000, so a view-model swap or a full rebind refreshes
     * everything, while a single field change touches one view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a change arriving while this
            // pass runs sets fresh bits for the next pass instead of being wiped by this one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The single read of mViewmodel for this pass; everything below uses this local, so a
        // concurrent setViewmodel cannot mix two view models in one update.
        com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
        // Every local starts null. When the view model or one of its fields is null, the matching
        // view receives null text, and buttons receive null click listeners.
        androidx.databinding.ObservableField<java.lang.String> viewmodelKpp = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelInn = null;
        android.view.View.OnClickListener viewmodelOnCancelAndroidViewViewOnClickListener = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelOgrn = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelPayment = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelEstimateSubTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelCompany = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelEmail = null;
        android.view.View.OnClickListener viewmodelOnPhotoDelAndroidViewViewOnClickListener = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelBank = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelMobile = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelPhone = null;
        java.lang.String viewmodelKppGet1 = null;
        java.lang.String viewmodelBikGet1 = null;
        android.view.View.OnClickListener viewmodelOnVkAndroidViewViewOnClickListener = null;
        java.lang.String viewmodelInnGet1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelBik = null;
        android.view.View.OnClickListener viewmodelOnSaveAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewmodelOnInstagrammAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewmodelOnPhotoEditAndroidViewViewOnClickListener = null;
        java.lang.String viewmodelMobileGet1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelCorr = null;
        java.lang.String viewmodelOgrnGet1 = null;
        java.lang.String viewmodelPaymentGet1 = null;
        java.lang.String viewmodelPhoneGet1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelFullname = null;
        java.lang.String viewmodelFullnameGet1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelEstimateTitle = null;
        android.view.View.OnClickListener viewmodelOnYoutubeAndroidViewViewOnClickListener = null;
        java.lang.String viewmodelCorrGet1 = null;
        java.lang.String viewmodelCompanyGet1 = null;
        java.lang.String viewmodelEstimateTitleGet1 = null;
        java.lang.String viewmodelEstimateSubTitleGet1 = null;
        java.lang.String viewmodelEmailGet1 = null;
        java.lang.String viewmodelBankGet1 = null;

        // The mask 0xffff covers all 16 flag bits. When none is set there is nothing to read, and
        // every view update below also skips.
        if ((dirtyFlags & 0xffffL) != 0) {


            // Click listeners depend only on the view model, so they are rebuilt only for bit 14
            // or 15, never for a single field change.
            if ((dirtyFlags & 0xc000L) != 0) {

                // With a null view model the listener locals stay null, and the buttons below lose
                // their handlers. Each line below lazily creates its cached listener, points it at
                // the view model, and uses the instance returned.
                if (viewmodel != null) {
                    // read viewmodel::onPhotoEdit
                    viewmodelOnPhotoEditAndroidViewViewOnClickListener = (((mViewmodelOnPhotoEditAndroidViewViewOnClickListener == null) ? (mViewmodelOnPhotoEditAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnPhotoEditAndroidViewViewOnClickListener).setValue(viewmodel));
                    // read viewmodel::onVk
                    viewmodelOnVkAndroidViewViewOnClickListener = (((mViewmodelOnVkAndroidViewViewOnClickListener == null) ? (mViewmodelOnVkAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewmodelOnVkAndroidViewViewOnClickListener).setValue(viewmodel));
                    // read viewmodel::onPhotoDel
                    viewmodelOnPhotoDelAndroidViewViewOnClickListener = (((mViewmodelOnPhotoDelAndroidViewViewOnClickListener == null) ? (mViewmodelOnPhotoDelAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewmodelOnPhotoDelAndroidViewViewOnClickListener).setValue(viewmodel));
                    // read viewmodel::onYoutube
                    viewmodelOnYoutubeAndroidViewViewOnClickListener = (((mViewmodelOnYoutubeAndroidViewViewOnClickListener == null) ? (mViewmodelOnYoutubeAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mViewmodelOnYoutubeAndroidViewViewOnClickListener).setValue(viewmodel));
                    // read viewmodel::onInstagramm
                    viewmodelOnInstagrammAndroidViewViewOnClickListener = (((mViewmodelOnInstagrammAndroidViewViewOnClickListener == null) ? (mViewmodelOnInstagrammAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mViewmodelOnInstagrammAndroidViewViewOnClickListener).setValue(viewmodel));
                    // read viewmodel::onCancel
                    viewmodelOnCancelAndroidViewViewOnClickListener = (((mViewmodelOnCancelAndroidViewViewOnClickListener == null) ? (mViewmodelOnCancelAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mViewmodelOnCancelAndroidViewViewOnClickListener).setValue(viewmodel));
                    // read viewmodel::onSave
                    viewmodelOnSaveAndroidViewViewOnClickListener = (((mViewmodelOnSaveAndroidViewViewOnClickListener == null) ? (mViewmodelOnSaveAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mViewmodelOnSaveAndroidViewViewOnClickListener).setValue(viewmodel));
                }
            }


                // Mask 0xc001 is kpp's bit 0x1 plus 0x4000 and 0x8000. Example: a kpp-only change
                // leaves dirtyFlags at 0x1, so 0x1 & 0xc001 is non-zero and this block runs, while
                // 0x1 & 0xc002 is zero and inn is skipped.
                if ((dirtyFlags & 0xc001L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.kpp
                            viewmodelKpp = viewmodel.kpp;
                        }
                        // Registers the current kpp field in slot 0, replacing any earlier
                        // registration there, so a field from a replaced view model stops
                        // triggering rebinds. With null, the old registration is simply removed.
                        updateRegistration(0, viewmodelKpp);


                        // A null field leaves viewmodelKppGet1 null, and kppText then receives
                        // null text.
                        if (viewmodelKpp != null) {
                            // read viewmodel.kpp.get()
                            viewmodelKppGet1 = viewmodelKpp.get();
                        }
                }
                // Same read-register-get sequence for inn in slot 1, gated by bit 0x2.
                if ((dirtyFlags & 0xc002L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.inn
                            viewmodelInn = viewmodel.inn;
                        }
                        // Re-registering even when inn itself has not changed keeps slot 1
                        // pointing at the field of the current view model after a swap.
                        updateRegistration(1, viewmodelInn);


                        if (viewmodelInn != null) {
                            // read viewmodel.inn.get()
                            viewmodelInnGet1 = viewmodelInn.get();
                        }
                }
                // ogrn, slot 2, gated by bit 0x4.
                if ((dirtyFlags & 0xc004L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.ogrn
                            viewmodelOgrn = viewmodel.ogrn;
                        }
                        updateRegistration(2, viewmodelOgrn);


                        if (viewmodelOgrn != null) {
                            // read viewmodel.ogrn.get()
                            viewmodelOgrnGet1 = viewmodelOgrn.get();
                        }
                }
                // payment, slot 3, gated by bit 0x8.
                if ((dirtyFlags & 0xc008L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.payment
                            viewmodelPayment = viewmodel.payment;
                        }
                        updateRegistration(3, viewmodelPayment);


                        if (viewmodelPayment != null) {
                            // read viewmodel.payment.get()
                            viewmodelPaymentGet1 = viewmodelPayment.get();
                        }
                }
                // estimateSubTitle, slot 4, gated by bit 0x10.
                if ((dirtyFlags & 0xc010L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.estimateSubTitle
                            viewmodelEstimateSubTitle = viewmodel.estimateSubTitle;
                        }
                        updateRegistration(4, viewmodelEstimateSubTitle);


                        if (viewmodelEstimateSubTitle != null) {
                            // read viewmodel.estimateSubTitle.get()
                            viewmodelEstimateSubTitleGet1 = viewmodelEstimateSubTitle.get();
                        }
                }
                // company, slot 5, gated by bit 0x20.
                if ((dirtyFlags & 0xc020L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.company
                            viewmodelCompany = viewmodel.company;
                        }
                        updateRegistration(5, viewmodelCompany);


                        if (viewmodelCompany != null) {
                            // read viewmodel.company.get()
                            viewmodelCompanyGet1 = viewmodelCompany.get();
                        }
                }
                // email, slot 6, gated by bit 0x40.
                if ((dirtyFlags & 0xc040L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.email
                            viewmodelEmail = viewmodel.email;
                        }
                        updateRegistration(6, viewmodelEmail);


                        if (viewmodelEmail != null) {
                            // read viewmodel.email.get()
                            viewmodelEmailGet1 = viewmodelEmail.get();
                        }
                }
                // mobile, slot 7, gated by bit 0x80.
                if ((dirtyFlags & 0xc080L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.mobile
                            viewmodelMobile = viewmodel.mobile;
                        }
                        updateRegistration(7, viewmodelMobile);


                        if (viewmodelMobile != null) {
                            // read viewmodel.mobile.get()
                            viewmodelMobileGet1 = viewmodelMobile.get();
                        }
                }
                // bik, slot 8, gated by bit 0x100.
                if ((dirtyFlags & 0xc100L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.bik
                            viewmodelBik = viewmodel.bik;
                        }
                        updateRegistration(8, viewmodelBik);


                        if (viewmodelBik != null) {
                            // read viewmodel.bik.get()
                            viewmodelBikGet1 = viewmodelBik.get();
                        }
                }
                // phone, slot 9, gated by bit 0x200.
                if ((dirtyFlags & 0xc200L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.phone
                            viewmodelPhone = viewmodel.phone;
                        }
                        updateRegistration(9, viewmodelPhone);


                        if (viewmodelPhone != null) {
                            // read viewmodel.phone.get()
                            viewmodelPhoneGet1 = viewmodelPhone.get();
                        }
                }
                // corr, slot 10, gated by bit 0x400.
                if ((dirtyFlags & 0xc400L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.corr
                            viewmodelCorr = viewmodel.corr;
                        }
                        updateRegistration(10, viewmodelCorr);


                        if (viewmodelCorr != null) {
                            // read viewmodel.corr.get()
                            viewmodelCorrGet1 = viewmodelCorr.get();
                        }
                }
                // fullname, slot 11, gated by bit 0x800.
                if ((dirtyFlags & 0xc800L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.fullname
                            viewmodelFullname = viewmodel.fullname;
                        }
                        updateRegistration(11, viewmodelFullname);


                        if (viewmodelFullname != null) {
                            // read viewmodel.fullname.get()
                            viewmodelFullnameGet1 = viewmodelFullname.get();
                        }
                }
                // estimateTitle's bit is 0x1000, so its mask reads 0xd000 rather than the 0xc0nn
                // form of the lower fields; the rule is the same, its own bit OR 0xc000.
                if ((dirtyFlags & 0xd000L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.estimateTitle
                            viewmodelEstimateTitle = viewmodel.estimateTitle;
                        }
                        updateRegistration(12, viewmodelEstimateTitle);


                        if (viewmodelEstimateTitle != null) {
                            // read viewmodel.estimateTitle.get()
                            viewmodelEstimateTitleGet1 = viewmodelEstimateTitle.get();
                        }
                }
                // bank's bit 0x2000 OR 0xc000 gives mask 0xe000.
                if ((dirtyFlags & 0xe000L) != 0) {


                        if (viewmodel != null) {
                            // read viewmodel.bank
                            viewmodelBank = viewmodel.bank;
                        }
                        updateRegistration(13, viewmodelBank);


                        if (viewmodelBank != null) {
                            // read viewmodel.bank.get()
                            viewmodelBankGet1 = viewmodelBank.get();
                        }
                }
        }
        // Each setText below uses the same mask as the read block above it, so a view is written
        // exactly when its value was just read. Under any other bits its local would still be null
        // and would blank the view.
        if ((dirtyFlags & 0xe000L) != 0) {

            // TextViewBindingAdapter.setText returns early when the new text matches what the view
            // already shows, so an inverse listener's own write-back does not reset the field
            // being typed in.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bankText, viewmodelBankGet1);
        }
        // Only a full rebind, bit 0x8000, attaches the text watchers. The inverse listeners read
        // mViewmodel each time they fire, so a view-model swap needs no re-attachment.
        if ((dirtyFlags & 0x8000L) != 0) {

            // The three null callbacks leave only the inverse listener, which the adapter's
            // watcher calls on each text change. Setting a watcher again replaces the one from an
            // earlier full rebind rather than adding a second.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bankText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bankTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bikText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bikTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.companyText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, companyTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.corrText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, corrTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.estimateSubTitleText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, estimateSubTitleTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.estimateTitleText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, estimateTitleTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fullnameText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fullnameTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.innText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, innTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.kppText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, kppTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mobileText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mobileTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.ogrnText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, ogrnTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.paymentText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, paymentTextandroidTextAttrChanged);
            // The watchers are attached after setText on bankText in this pass, but the remaining
            // setText calls below run with watchers in place; their inverse listeners then write
            // back the same value and cause no further change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xc100L) != 0) {

            // bikText is written only when bik's bit 0x100 or bit 14 or 15 is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bikText, viewmodelBikGet1);
        }
        if ((dirtyFlags & 0xc000L) != 0) {

            // All seven buttons are updated in one pass from the locals built above. A null local
            // removes that button's handler.
            this.cancel.setOnClickListener(viewmodelOnCancelAndroidViewViewOnClickListener);
            this.instagram.setOnClickListener(viewmodelOnInstagrammAndroidViewViewOnClickListener);
            this.logoDel.setOnClickListener(viewmodelOnPhotoDelAndroidViewViewOnClickListener);
            this.logoEdit.setOnClickListener(viewmodelOnPhotoEditAndroidViewViewOnClickListener);
            this.save.setOnClickListener(viewmodelOnSaveAndroidViewViewOnClickListener);
            this.vk.setOnClickListener(viewmodelOnVkAndroidViewViewOnClickListener);
            this.youtube.setOnClickListener(viewmodelOnYoutubeAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            // companyText follows mask 0xc020, the same one used to read company.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.companyText, viewmodelCompanyGet1);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            // corrText follows mask 0xc400.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrText, viewmodelCorrGet1);
        }
        if ((dirtyFlags & 0xc040L) != 0) {

            // emailText follows mask 0xc040.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailText, viewmodelEmailGet1);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            // estimateSubTitleText follows mask 0xc010.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estimateSubTitleText, viewmodelEstimateSubTitleGet1);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            // estimateTitleText follows mask 0xd000.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estimateTitleText, viewmodelEstimateTitleGet1);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            // fullnameText follows mask 0xc800.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fullnameText, viewmodelFullnameGet1);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            // innText follows mask 0xc002.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.innText, viewmodelInnGet1);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            // kppText follows mask 0xc001; in the kpp-only example, this and the kpp read block
            // are the only work the pass does.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kppText, viewmodelKppGet1);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            // mobileText follows mask 0xc080.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mobileText, viewmodelMobileGet1);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            // ogrnText follows mask 0xc004.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ogrnText, viewmodelOgrnGet1);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            // paymentText follows mask 0xc008.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.paymentText, viewmodelPaymentGet1);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            // phoneText follows mask 0xc200, the last of the fourteen text updates.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneText, viewmodelPhoneGet1);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that clicks are forwarded to. It is replaced on every pass that has bit
         * 14 or 15 and a non-null view model.
         */
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        /**
         * Returning null for a null view model leaves the caller with no listener to attach. For a
         * non-null value, the same cached instance is returned.
         */
        public OnClickListenerImpl setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onPhotoEdit. Every instance attached to a view by
            // executeBindings has had a non-null value set first.
            this.value.onPhotoEdit(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Holds the target of the onVk click, set the same way as the photo-edit listener.
         */
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl1 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onVk.
            this.value.onVk(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        /**
         * Holds the target of the onPhotoDel click.
         */
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl2 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onPhotoDel.
            this.value.onPhotoDel(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        /**
         * Holds the target of the onYoutube click.
         */
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl3 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onYoutube.
            this.value.onYoutube(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        /**
         * Holds the target of the onInstagramm click.
         */
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl4 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onInstagramm.
            this.value.onInstagramm(arg0); 
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        /**
         * Holds the target of the onCancel click.
         */
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl5 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onCancel.
            this.value.onCancel(arg0); 
        }
    }
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        /**
         * Holds the target of the onSave click.
         */
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl6 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onSave, the last of the seven button handlers wired in
            // executeBindings.
            this.value.onSave(arg0); 
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewmodel.kpp
        flag 1 (0x2L): viewmodel.inn
        flag 2 (0x4L): viewmodel.ogrn
        flag 3 (0x8L): viewmodel.payment
        flag 4 (0x10L): viewmodel.estimateSubTitle
        flag 5 (0x20L): viewmodel.company
        flag 6 (0x40L): viewmodel.email
        flag 7 (0x80L): viewmodel.mobile
        flag 8 (0x100L): viewmodel.bik
        flag 9 (0x200L): viewmodel.phone
        flag 10 (0x400L): viewmodel.corr
        flag 11 (0x800L): viewmodel.fullname
        flag 12 (0x1000L): viewmodel.estimateTitle
        flag 13 (0x2000L): viewmodel.bank
        flag 14 (0x4000L): viewmodel
        flag 15 (0x8000L): full rebind (invalidateAll)
    flag mapping end*/
}
