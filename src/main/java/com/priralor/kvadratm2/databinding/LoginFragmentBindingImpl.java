/*
 * Keeps the login layout's views in step with a LoginViewModel. Pending work is held as bits in
 * mDirtyFlags: bit 0 phone, 1 isLoading, 2 password, 3 the view model, 4 full refresh.
 * setViewmodel and the onChangeViewmodel methods set bits and request a rebind; executeBindings
 * then takes and clears the bits under the lock and updates only the views whose masks overlap
 * them. The two inverse listeners copy the phone and password EditText text back into the view
 * model's observable fields, and the three click stubs forward taps to onLogin, onRecover and
 * onRegister.
 */
package com.priralor.kvadratm2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralor.kvadratm2.R;

/**
 * The superclass LoginFragmentBinding receives the view references through the constructor and
 * owns the button, password, phone and mViewmodel fields used here.
 */
public class LoginFragmentBindingImpl extends LoginFragmentBinding  {

    /**
     * Null, so mapBindings has no included binding layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Places the views listed in the static block into slots 7 to 11 of the bindings array; slots
     * 0 to 6 hold the views that the bindings below act on.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView6, 7);
        sViewsWithIds.put(R.id.constraintLayout3, 8);
        sViewsWithIds.put(R.id.imageView2, 9);
        sViewsWithIds.put(R.id.textView20, 10);
        sViewsWithIds.put(R.id.progressBar4, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView6;
    // variables
    @Nullable
    private com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl mViewmodelOnLoginAndroidViewViewOnClickListener;
    /**
     * Each listener stub is created on the first rebind with a non-null view model and then
     * reused; later rebinds only swap the target through setValue.
     */
    @Nullable
    private com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl1 mViewmodelOnRecoverAndroidViewViewOnClickListener;
    @Nullable
    private com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl2 mViewmodelOnRegisterAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener passwordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires when the password EditText's text changes and stores the current text in
        // viewmodel.password. It does nothing when the view model or that field is null.
        @Override
        public void onChange() {
            // Inverse of viewmodel.password.get()
            //         is viewmodel.password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(password);
            // localize variables for thread safety
            // viewmodel
            com.priralor.kvadratm2.activity.ui.login.LoginViewModel viewmodel = mViewmodel;
            // viewmodel.password != null
            boolean viewmodelPasswordJavaLangObjectNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.password
            androidx.databinding.ObservableField<java.lang.String> viewmodelPassword = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelPassword = viewmodel.password;

                viewmodelPasswordJavaLangObjectNull = (viewmodelPassword) != (null);
                if (viewmodelPasswordJavaLangObjectNull) {




                    // Setting the field notifies its observers, so onChangeViewmodelPassword marks
                    // bit 2 and a rebind is scheduled.
                    viewmodelPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Mirrors the password listener for the phone EditText and viewmodel.phone; a successful set
     * reaches onChangeViewmodelPhone and bit 0.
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
            // viewmodel
            com.priralor.kvadratm2.activity.ui.login.LoginViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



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

    /**
     * mapBindings walks the root view into a 12-slot array, using sViewsWithIds for slots 7 to 11,
     * and the private constructor unpacks that array.
     */
    public LoginFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LoginFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed fields and matches local ids 0 to 2 in updateRegistration
        // and onFieldChange. Each cast reads a fixed slot, so the slot numbers must agree with
        // sViewsWithIds and the layout.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.TextView) bindings[10]
            );
        this.button.setTag(null);
        this.linkRecover.setTag(null);
        this.linkRegister.setTag(null);
        this.login.setTag(null);
        // This container has no public field; executeBindings drives its visibility from
        // isLoading.
        this.mboundView6 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.password.setTag(null);
        this.phone.setTag(null);
        setRootTag(root);
        // Starts with a full refresh, so the first executeBindings pushes every value and attaches
        // the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 4 overlaps every mask in executeBindings;
                // any other pending bits would add no extra work.
                mDirtyFlags = 0x10L;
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
        // An unknown id returns false, telling the caller that no expression in this layout uses
        // that variable.
        boolean variableSet = true;
        // 1 is the id of the "viewmodel" variable
        if (1 == variableId) {
            // A value of another type fails this cast with ClassCastException.
            setViewmodel((com.priralor.kvadratm2.activity.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.priralor.kvadratm2.activity.ui.login.LoginViewModel Viewmodel) {
        // The reference is stored before bit 3 is marked. The rebind then re-reads all three
        // fields and re-targets the click listeners.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Announces a change to the bindable viewmodel property, id 1, the same id that
        // setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration: 0 phone, 1 isLoading, 2 password.
        // Unknown ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelIsLoading((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewmodelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelPhone(androidx.databinding.ObservableField<java.lang.String> ViewmodelPhone, int fieldId) {
        // Only a change reported with field id 0 marks bit 0. Returning true tells the base class
        // that a rebind is needed; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsLoading(androidx.databinding.ObservableInt ViewmodelIsLoading, int fieldId) {
        // Same rule as phone, marking bit 1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelPassword(androidx.databinding.ObservableField<java.lang.String> ViewmodelPassword, int fieldId) {
        // Same rule as phone, marking bit 2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock. A change that arrives while the views are
        // updated sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewmodel
        com.priralor.kvadratm2.activity.ui.login.LoginViewModel viewmodel = mViewmodel;
        // viewmodel.phone.get()
        java.lang.String viewmodelPhoneGet = null;
        // viewmodel.isLoading
        androidx.databinding.ObservableInt viewmodelIsLoading = null;
        // viewmodel.isLoading.get()
        int viewmodelIsLoadingGet = 0;
        // viewmodel.phone
        androidx.databinding.ObservableField<java.lang.String> viewmodelPhone = null;
        // viewmodel.password
        androidx.databinding.ObservableField<java.lang.String> viewmodelPassword = null;
        // viewmodel.password.get()
        java.lang.String viewmodelPasswordGet = null;
        com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl viewmodelOnLoginAndroidViewViewOnClickListener = null;
        com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl1 viewmodelOnRecoverAndroidViewViewOnClickListener = null;
        com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl2 viewmodelOnRegisterAndroidViewViewOnClickListener = null;

        // Each inner mask is one field's bit plus bits 3 and 4, so a new view model or a full
        // refresh re-reads every field. For example, if only isLoading changed (0x2), only the
        // 0x1a blocks run and only the container's visibility is reapplied.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.phone
                    viewmodelPhone = viewmodel.phone;
                }
                // Registers phone under local id 0 so its changes reach onChangeViewmodelPhone.
                // The call runs even when the field is null and replaces whatever an earlier view
                // model had registered.
                updateRegistration(0, viewmodelPhone);

                if (viewmodelPhone != null) {
                    // read viewmodel.phone.get()
                    viewmodelPhoneGet = viewmodelPhone.get();
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {

                if (viewmodel != null) {

                    // With a null view model these locals stay null, so all three views below get
                    // a null click listener.
                    if (mViewmodelOnLoginAndroidViewViewOnClickListener == null) {
                        mViewmodelOnLoginAndroidViewViewOnClickListener = new com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl();
                    }
                    viewmodelOnLoginAndroidViewViewOnClickListener = mViewmodelOnLoginAndroidViewViewOnClickListener.setValue(viewmodel);

                    if (mViewmodelOnRecoverAndroidViewViewOnClickListener == null) {
                        mViewmodelOnRecoverAndroidViewViewOnClickListener = new com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl1();
                    }
                    viewmodelOnRecoverAndroidViewViewOnClickListener = mViewmodelOnRecoverAndroidViewViewOnClickListener.setValue(viewmodel);

                    if (mViewmodelOnRegisterAndroidViewViewOnClickListener == null) {
                        mViewmodelOnRegisterAndroidViewViewOnClickListener = new com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl.OnClickListenerImpl2();
                    }
                    viewmodelOnRegisterAndroidViewViewOnClickListener = mViewmodelOnRegisterAndroidViewViewOnClickListener.setValue(viewmodel);
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.isLoading
                    viewmodelIsLoading = viewmodel.isLoading;
                }
                // Same registration for isLoading under id 1.
                updateRegistration(1, viewmodelIsLoading);

                if (viewmodelIsLoading != null) {
                    // read viewmodel.isLoading.get()
                    viewmodelIsLoadingGet = viewmodelIsLoading.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.password
                    viewmodelPassword = viewmodel.password;
                }
                // Same registration for password under id 2.
                updateRegistration(2, viewmodelPassword);

                if (viewmodelPassword != null) {
                    // read viewmodel.password.get()
                    viewmodelPasswordGet = viewmodelPassword.get();
                }
            }
        }
        // The listeners depend only on the view model, so they are reset only when bit 3 or bit 4
        // is pending.
        if ((dirtyFlags & 0x18L) != 0) {

            this.button.setOnClickListener(viewmodelOnLoginAndroidViewViewOnClickListener);
            this.linkRecover.setOnClickListener(viewmodelOnRecoverAndroidViewViewOnClickListener);
            this.linkRegister.setOnClickListener(viewmodelOnRegisterAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The raw isLoading int is used as the visibility value. With no view model or field
            // it stays 0, which Android treats as View.VISIBLE.
            this.mboundView6.setVisibility(viewmodelIsLoadingGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewmodelPasswordGet);
        }
        // Only bit 4, set by invalidateAll, attaches the inverse text watchers, so field changes
        // alone never re-add them.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The phone text is pushed only when its field, the view model or a full refresh is
            // pending.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phone, viewmodelPhoneGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.login.LoginViewModel value;
        /**
         * Returns null for a null view model, so the result can go straight into
         * setOnClickListener and leave the view without a listener.
         */
        public OnClickListenerImpl setValue(com.priralor.kvadratm2.activity.ui.login.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls onLogin on the view model from the last setValue; executeBindings hands this
            // object out only while that value is non-null.
            this.value.onLogin(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.login.LoginViewModel value;
        public OnClickListenerImpl1 setValue(com.priralor.kvadratm2.activity.ui.login.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onRecover under the same rule.
            this.value.onRecover(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.login.LoginViewModel value;
        public OnClickListenerImpl2 setValue(com.priralor.kvadratm2.activity.ui.login.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onRegister under the same rule.
            this.value.onRegister(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.phone
        flag 1 (0x2L): viewmodel.isLoading
        flag 2 (0x4L): viewmodel.password
        flag 3 (0x8L): viewmodel
        flag 4 (0x10L): null
    flag mapping end*/
}
