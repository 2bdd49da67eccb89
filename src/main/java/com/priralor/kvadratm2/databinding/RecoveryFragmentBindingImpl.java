/*
 * Binds a recovery screen's view model to its views: phone, code and password text boxes are bound
 * both ways, one visibility value drives the code and password boxes, an isLoading value drives
 * the visibility of an inner layout, and the button click goes to the view model's onRecovery.
 * Each observable field reports changes through onFieldChange, which sets one bit in mDirtyFlags
 * and lets the base class schedule a rebind. executeBindings then takes and clears those bits
 * under the object lock. It reads only the fields whose bits are set, re-registers observers on
 * them, and pushes the values into the views. Edits typed by the user flow the other way, through
 * three InverseBindingListeners that write into the view model's fields.
 */
package com.priralor.kvadratm2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralor.kvadratm2.R;

/**
 * Concrete binding for the recovery layout; the bindings array holds the root in slot 0, the
 * phone, password and code boxes in slots 1 to 3, the button in slot 4 and the inner layout in
 * slot 5.
 */
public class RecoveryFragmentBindingImpl extends RecoveryFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no binding expression get fixed slots 6 to 11, so mapBindings can
        // place them in the array that the constructor unpacks.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView6, 6);
        sViewsWithIds.put(R.id.scrollView2, 7);
        sViewsWithIds.put(R.id.constraintLayout3, 8);
        sViewsWithIds.put(R.id.imageView2, 9);
        sViewsWithIds.put(R.id.textView20, 10);
        sViewsWithIds.put(R.id.progressBar4, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView5;
    // variables
    @Nullable
    private OnClickListenerImpl mViewmodelOnRecoveryAndroidViewViewOnClickListener;
    /**
     * Runs when the code box's text changes; it copies the text into viewmodel.code. If the view
     * model or its code field is null, the edit is dropped and nothing is stored.
     */
    private androidx.databinding.InverseBindingListener codeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.code.get()
            //         is viewmodel.code.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(code);
            // localize variables for thread safety
            // viewmodel.code
            androidx.databinding.ObservableField<java.lang.String> viewmodelCode = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelCode = viewmodel.code;

                boolean viewmodelCodeJavaLangObjectNull = (viewmodelCode) != (null);
                if (viewmodelCodeJavaLangObjectNull) {




                    // Setting the field notifies its observer, so onChangeViewmodelCode sets flag
                    // 0x2 and another rebind of the code box is scheduled.
                    viewmodelCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip as the code listener, for the password box and viewmodel.password; a null
     * view model or field drops the edit.
     */
    private androidx.databinding.InverseBindingListener passwordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.password.get()
            //         is viewmodel.password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // viewmodel.password != null
            boolean viewmodelPasswordJavaLangObjectNull = false;
            // viewmodel.password
            androidx.databinding.ObservableField<java.lang.String> viewmodelPassword = null;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelPassword = viewmodel.password;

                viewmodelPasswordJavaLangObjectNull = (viewmodelPassword) != (null);
                if (viewmodelPasswordJavaLangObjectNull) {




                    viewmodelPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same round trip for the phone box and viewmodel.phone; its write later sets flag 0x1 through
     * onChangeViewmodelPhone.
     */
    private androidx.databinding.InverseBindingListener phoneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.phone.get()
            //         is viewmodel.phone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phone);
            // localize variables for thread safety
            // viewmodel.phone
            androidx.databinding.ObservableField<java.lang.String> viewmodelPhone = null;
            // viewmodel.phone != null
            boolean viewmodelPhoneJavaLangObjectNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelPhone = viewmodel.phone;

                viewmodelPhoneJavaLangObjectNull = (viewmodelPhone) != (null);
                if (viewmodelPhoneJavaLangObjectNull) {




                    viewmodelPhone.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public RecoveryFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a 12-slot array, covering the
        // tagged views in slots 0 to 5 and the id-mapped views in slots 6 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private RecoveryFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable registration slots; ids 0 to 4 are used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ProgressBar) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ScrollView) bindings[7]
            , (android.widget.TextView) bindings[10]
            );
        // Tags were only needed to locate the views during mapBindings, so they are cleared once
        // the views are held in fields.
        this.button.setTag(null);
        this.code.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.password.setTag(null);
        this.phone.setTag(null);
        this.recovery.setTag(null);
        setRootTag(root);
        // Schedules the first full binding pass, which also attaches the text watchers that only
        // the invalidate-all bit triggers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x40 is contained in every mask tested in
                // executeBindings, so this one bit alone causes all reads and all view updates.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts with all bits set, so a pending binding is reported until the
            // first executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted, and it is cast to the recovery view model; any other id
        // leaves everything unchanged and returns false.
        if (1 == variableId) {
            setViewmodel((com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Flag 0x20 appears in every mask except the watcher-only one, so a new view model
            // causes all five fields to be read again and the click listener to be rebuilt.
            mDirtyFlags |= 0x20L;
        }
        // Tells property listeners of this binding that variable id 1 has changed, then schedules
        // the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 phone, 1
        // code, 2 codeVisible, 3 isLoading, 4 password. Unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelCodeVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewmodelIsLoading((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewmodelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelPhone(androidx.databinding.ObservableField<java.lang.String> ViewmodelPhone, int fieldId) {
        // Only fieldId 0 counts as a change; the method then sets the phone bit 0x1 and returns
        // true so a rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelCode(androidx.databinding.ObservableField<java.lang.String> ViewmodelCode, int fieldId) {
        // Code changes set bit 0x2, which the masks 0x62 and 0x7f pick up.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelCodeVisible(androidx.databinding.ObservableInt ViewmodelCodeVisible, int fieldId) {
        // codeVisible changes set bit 0x4, which updates the visibility of both the code and
        // password boxes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsLoading(androidx.databinding.ObservableInt ViewmodelIsLoading, int fieldId) {
        // isLoading changes set bit 0x8, which updates only the inner layout's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelPassword(androidx.databinding.ObservableField<java.lang.String> ViewmodelPassword, int fieldId) {
        // Password changes set bit 0x10, which the mask 0x70 picks up.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means that any change arriving during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewmodel.phone.get()
        java.lang.String viewmodelPhoneGet = null;
        // viewmodel.code.get()
        java.lang.String viewmodelCodeGet = null;
        // viewmodel
        com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel viewmodel = mViewmodel;
        // viewmodel.code
        androidx.databinding.ObservableField<java.lang.String> viewmodelCodeGet1 = null;
        // viewmodel.phone
        androidx.databinding.ObservableField<java.lang.String> viewmodelPhoneGet1 = null;
        // viewmodel.password.get()
        java.lang.String viewmodelPasswordGet = null;
        // viewmodel.password
        androidx.databinding.ObservableField<java.lang.String> viewmodelPasswordGet1 = null;
        // viewmodel.codeVisible.get()
        int viewmodelCodeVisibleGet = 0;
        // viewmodel.isLoading
        androidx.databinding.ObservableInt viewmodelIsLoading = null;
        // viewmodel.codeVisible
        androidx.databinding.ObservableInt viewmodelCodeVisible = null;
        // viewmodel.isLoading.get()
        int viewmodelIsLoadingGet = 0;
        android.view.View.OnClickListener androidViewViewOnClickListenerImpl = null;

        // 0x7f is the union of all seven flags, so the reads are skipped only when nothing is
        // dirty.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: after a phone edit the flags are 0x1. Since 0x1 & 0x61 is nonzero the phone
            // is read, while 0x1 & 0x62 is zero, so the code field is not touched.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.phone
                        viewmodelPhoneGet1 = viewmodel.phone;
                    }
                    // Points slot 0 at the current phone field, or clears it when that field is
                    // null, so later changes reach onFieldChange with id 0.
                    updateRegistration(0, viewmodelPhoneGet1);


                    // With no view model or no phone field, the value stays null and the phone box
                    // is given null text.
                    if (viewmodelPhoneGet1 != null) {
                        // read viewmodel.phone.get()
                        viewmodelPhoneGet = viewmodelPhoneGet1.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.code
                        viewmodelCodeGet1 = viewmodel.code;
                    }
                    updateRegistration(1, viewmodelCodeGet1);


                    if (viewmodelCodeGet1 != null) {
                        // read viewmodel.code.get()
                        viewmodelCodeGet = viewmodelCodeGet1.get();
                    }
            }
            // The int read here is passed unchanged to setVisibility, so it must hold a View
            // visibility constant.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.codeVisible
                        viewmodelCodeVisible = viewmodel.codeVisible;
                    }
                    updateRegistration(2, viewmodelCodeVisible);


                    if (viewmodelCodeVisible != null) {
                        // read viewmodel.codeVisible.get()
                        viewmodelCodeVisibleGet = viewmodelCodeVisible.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isLoading
                        viewmodelIsLoading = viewmodel.isLoading;
                    }
                    updateRegistration(3, viewmodelIsLoading);


                    // With no view model or field, the value stays 0, which is View.VISIBLE, so
                    // the inner layout is shown.
                    if (viewmodelIsLoading != null) {
                        // read viewmodel.isLoading.get()
                        viewmodelIsLoadingGet = viewmodelIsLoading.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.password
                        viewmodelPasswordGet1 = viewmodel.password;
                    }
                    updateRegistration(4, viewmodelPasswordGet1);


                    if (viewmodelPasswordGet1 != null) {
                        // read viewmodel.password.get()
                        viewmodelPasswordGet = viewmodelPasswordGet1.get();
                    }
            }
        // The click listener is rebuilt only when the view model itself changes or on
        // invalidate-all. The single OnClickListenerImpl is created lazily and then only has its
        // target replaced.
        if ((dirtyFlags & 0x60L) != 0) {
                // When the view model is null, the listener stays null and the button is left with
                // no click listener.
                if (viewmodel != null) {
                    // read viewmodel::onRecovery
                    androidViewViewOnClickListenerImpl = (((mViewmodelOnRecoveryAndroidViewViewOnClickListener == null) ? (mViewmodelOnRecoveryAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnRecoveryAndroidViewViewOnClickListener).setValue(viewmodel));
                }
        }
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.button.setOnClickListener(androidViewViewOnClickListenerImpl);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.code, viewmodelCodeGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The same codeVisible value controls both boxes, so the code and password boxes are
            // always shown or hidden together.
            this.code.setVisibility(viewmodelCodeVisibleGet);
            this.password.setVisibility(viewmodelCodeVisibleGet);
        }
        // Text watchers are attached only when the invalidate-all bit is set, which after
        // construction happens once per invalidateAll call.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.code, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // The inner layout from slot 5 follows isLoading directly as its visibility.
            this.mboundView5.setVisibility(viewmodelIsLoadingGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewmodelPasswordGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phone, viewmodelPhoneGet);
        }
    }
    /**
     * Reusable click holder that forwards clicks to the stored view model. setValue returns null
     * for a null model, so a null model leaves no listener set.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel value;
        public OnClickListenerImpl setValue(com.priralor.kvadratm2.activity.ui.recovery.RecoveryViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the view model's onRecovery.
            this.value.onRecovery(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.phone
        flag 1 (0x2L): viewmodel.code
        flag 2 (0x4L): viewmodel.codeVisible
        flag 3 (0x8L): viewmodel.isLoading
        flag 4 (0x10L): viewmodel.password
        flag 5 (0x20L): viewmodel
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}
