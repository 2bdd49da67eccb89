/*
 * Keeps the confirm_fragment views in step with a ConfirmViewModel. The phone EditText is bound
 * both ways to sms_code: executeBindings writes the field into the view, and a text watcher writes
 * typed text back. isLoading sets mboundView3's visibility, and the button's clicks go to the
 * viewmodel's onConfirm. Changes set bits in mDirtyFlags: bit 0 for sms_code, bit 1 for isLoading,
 * bit 2 for the viewmodel and bit 3 for invalidateAll. executeBindings reads and clears these bits
 * under the lock.
 */
package com.priralor.kvadratm2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralor.kvadratm2.R;

public class ConfirmFragmentBindingImpl extends ConfirmFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views with no binding expression to slots 4 to 8 of the bindings array; slots 0
     * to 3 hold the bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView6, 4);
        sViewsWithIds.put(R.id.constraintLayout3, 5);
        sViewsWithIds.put(R.id.imageView2, 6);
        sViewsWithIds.put(R.id.textView20, 7);
        sViewsWithIds.put(R.id.progressBar4, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    // variables
    private OnClickListenerImpl mViewmodelOnConfirmAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener phoneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the phone text changes. It writes the text into sms_code only if both the
        // viewmodel and sms_code are non-null; otherwise the input is dropped. Setting sms_code
        // triggers a rebind, and setText then skips the phone view because its text already
        // matches, so no loop forms.
        @Override
        public void onChange() {
            // Inverse of viewmodel.sms_code.get()
            //         is viewmodel.sms_code.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phone);
            // viewmodel
            com.priralor.kvadratm2.activity.ui.confirm.ConfirmViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.sms_code
            androidx.databinding.ObservableField<java.lang.String> viewmodelSmsCode = null;
            // viewmodel.sms_code != null
            boolean viewmodelSmsCodeJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelSmsCode = viewmodel.sms_code;

                viewmodelSmsCodeJavaLangObjectNull = (viewmodelSmsCode) != (null);
                if (viewmodelSmsCodeJavaLangObjectNull) {




                    viewmodelSmsCode.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ConfirmFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots, 0 to 8, covering every index read in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ConfirmFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable fields: slot 0 for sms_code and slot 1 for isLoading, matching
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        this.button.setTag(null);
        this.login.setTag(null);
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.phone.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 is in every mask, and it is the only bit in the 0x8 mask that installs the
                // text watcher, so the watcher is set up only on invalidateAll.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 1, the viewmodel, is accepted; any other id returns false.
        boolean variableSet = true;
        // 1 is the id of the "viewmodel" variable
        if (1 == variableId) {
            setViewmodel((com.priralor.kvadratm2.activity.ui.confirm.ConfirmViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.priralor.kvadratm2.activity.ui.confirm.ConfirmViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 2 is in the 0xc, 0xd and 0xe masks but not in 0x8, so a new viewmodel rebinds
            // the click listener, the text and the visibility without reinstalling the watcher.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelSmsCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelIsLoading((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelSmsCode(androidx.databinding.ObservableField<java.lang.String> Viewmodel, int fieldId) {
        // fieldId 0 is the whole-value change reported by set on the observable; other ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsLoading(androidx.databinding.ObservableInt Viewmodel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets edits made during this pass schedule another one.
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewmodelSmsCode = null;
        com.priralor.kvadratm2.activity.ui.confirm.ConfirmViewModel viewmodel = mViewmodel;
        OnClickListenerImpl viewmodelOnConfirmAndroidViewViewOnClickListener = null;
        androidx.databinding.ObservableInt viewmodelIsLoading = null;
        int viewmodelIsLoadingGet = 0;
        java.lang.String viewmodelSmsCodeGet = null;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel::onConfirm
                        viewmodelOnConfirmAndroidViewViewOnClickListener = (((mViewmodelOnConfirmAndroidViewViewOnClickListener == null) ? (mViewmodelOnConfirmAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnConfirmAndroidViewViewOnClickListener).setValue(viewmodel));
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.sms_code
                        viewmodelSmsCode = viewmodel.sms_code;
                    }
                    // Also runs for a null field, which detaches the listener from the previous
                    // viewmodel's sms_code.
                    updateRegistration(0, viewmodelSmsCode);


                    if (viewmodelSmsCode != null) {
                        // read viewmodel.sms_code.get()
                        viewmodelSmsCodeGet = viewmodelSmsCode.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isLoading
                        viewmodelIsLoading = viewmodel.isLoading;
                    }
                    updateRegistration(1, viewmodelIsLoading);


                    // A null viewmodel or observable leaves 0, View.VISIBLE.
                    if (viewmodelIsLoading != null) {
                        // read viewmodel.isLoading.get()
                        viewmodelIsLoadingGet = viewmodelIsLoading.get();
                    }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.button.setOnClickListener(viewmodelOnConfirmAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The int goes straight to setVisibility, so isLoading must hold VISIBLE, INVISIBLE or
            // GONE.
            this.mboundView3.setVisibility(viewmodelIsLoadingGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // setText skips text equal to the current one, which keeps the cursor in place when
            // the value came from the watcher.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phone, viewmodelSmsCodeGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The first three callbacks are null, so only phoneandroidTextAttrChanged runs after
            // each text change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneandroidTextAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.confirm.ConfirmViewModel value;
        /**
         * Returns null for a null viewmodel so the caller can use the result directly as "no
         * listener".
         */
        public OnClickListenerImpl setValue(com.priralor.kvadratm2.activity.ui.confirm.ConfirmViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is non-null whenever this listener is attached, because setValue returns null
            // for null and that clears the button's listener instead.
            value.onConfirm(view); 
        }
    }
    // dirty flag
    /* flag bit 0 for viewmodelSmsCode*/
    /* flag bit 1 for viewmodelIsLoading*/
    /* flag bit 2 for viewmodel*/
}
