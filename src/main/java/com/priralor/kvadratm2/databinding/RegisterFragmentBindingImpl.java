/*
 * Connects a registration screen's views to a RegisterViewModel in both directions through the
 * androidx data binding framework. Changes in the view model's observable fields set bits in one
 * shared dirty mask (mDirtyFlags), and executeBindings later reads and clears that mask and pushes
 * only the matching values into the views. Edits the user makes flow back through inverse binding
 * listeners, which write the new widget state into the same observables. The register button is
 * wired to the view model's onRegister through one reused click listener holder.
 */
package com.priralor.kvadratm2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralor.kvadratm2.R;

/**
 * Each view property here is refreshed only when its dirty bit is set. The superclass schedules
 * executeBindings after requestRebind, and onFieldChange is called back for the observables
 * registered through updateRegistration in slots 0 to 5.
 */
public class RegisterFragmentBindingImpl extends RegisterFragmentBinding  {

    /**
     * No included layouts are declared, so mapBindings gets null here and resolves only views from
     * this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression are mapped to fixed slots 9 to 13 of
        // the bindings array, after the slots 0 to 8 that hold bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView6, 9);
        sViewsWithIds.put(R.id.constraintLayout3, 10);
        sViewsWithIds.put(R.id.imageView2, 11);
        sViewsWithIds.put(R.id.textView20, 12);
        sViewsWithIds.put(R.id.progressBar4, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView8;
    // listeners
    private OnClickListenerImpl mViewmodelOnRegisterAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener agreeandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the checkbox's checked state changes through the listener installed in
        // executeBindings, and copies the new state into viewmodel.agree.
        @Override
        public void onChange() {
            // Inverse of viewmodel.agree.get()
            //         is viewmodel.agree.set((boolean) callbackArg_0)
            boolean callbackArg_0 = agree.isChecked();
            // localize variables for thread safety
            // viewmodel
            com.priralor.kvadratm2.activity.ui.register.RegisterViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.agree
            androidx.databinding.ObservableBoolean viewmodelAgree = null;
            // viewmodel.agree != null
            boolean viewmodelAgreeJavaLangObjectNull = false;


            // The view model is read at call time rather than captured, so a view model set later
            // through setViewmodel receives edits without the listener being reinstalled; with no
            // view model, or no agree field, the edit is dropped.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelAgree = viewmodel.agree;

                viewmodelAgreeJavaLangObjectNull = (viewmodelAgree) != (null);
                if (viewmodelAgreeJavaLangObjectNull) {




                    // Setting the observable notifies this binding through slot 0, which marks bit
                    // 0x1 and later pushes the same value back into the checkbox.
                    viewmodelAgree.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener confirmandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the confirm field's text into viewmodel.confirm whenever the text changes; the
        // write re-dirties bit 0x4 through onFieldChange.
        @Override
        public void onChange() {
            // Inverse of viewmodel.confirm.get()
            //         is viewmodel.confirm.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(confirm);
            // localize variables for thread safety
            // viewmodel
            com.priralor.kvadratm2.activity.ui.register.RegisterViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.confirm
            androidx.databinding.ObservableField<java.lang.String> viewmodelConfirm = null;
            // viewmodel.confirm != null
            boolean viewmodelConfirmJavaLangObjectNull = false;


            // A null view model or a null confirm field means the typed text is not stored
            // anywhere.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelConfirm = viewmodel.confirm;

                viewmodelConfirmJavaLangObjectNull = (viewmodelConfirm) != (null);
                if (viewmodelConfirmJavaLangObjectNull) {




                    viewmodelConfirm.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener nameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the name field's text into viewmodel.name, which comes back through slot 4 and
        // marks bit 0x10.
        @Override
        public void onChange() {
            // Inverse of viewmodel.name.get()
            //         is viewmodel.name.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(name);
            // localize variables for thread safety
            // viewmodel
            com.priralor.kvadratm2.activity.ui.register.RegisterViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.name != null
            boolean viewmodelNameJavaLangObjectNull = false;
            // viewmodel.name
            androidx.databinding.ObservableField<java.lang.String> viewmodelName = null;


            // Both null checks must pass before the write happens; otherwise the change stays only
            // in the widget.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelName = viewmodel.name;

                viewmodelNameJavaLangObjectNull = (viewmodelName) != (null);
                if (viewmodelNameJavaLangObjectNull) {




                    viewmodelName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener passwordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the password field's text into viewmodel.password, which comes back through slot
        // 5 and marks bit 0x20.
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
            // viewmodel
            com.priralor.kvadratm2.activity.ui.register.RegisterViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;


            // As in the other listeners, the view model is resolved fresh on each change.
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
    private androidx.databinding.InverseBindingListener phoneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the phone field's text into viewmodel.phone, which comes back through slot 1 and
        // marks bit 0x2.
        @Override
        public void onChange() {
            // Inverse of viewmodel.phone.get()
            //         is viewmodel.phone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phone);
            // localize variables for thread safety
            // viewmodel
            com.priralor.kvadratm2.activity.ui.register.RegisterViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.phone != null
            boolean viewmodelPhoneJavaLangObjectNull = false;
            // viewmodel.phone
            androidx.databinding.ObservableField<java.lang.String> viewmodelPhone = null;


            // Text is dropped when there is no view model or no phone field to receive it.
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
     * Locates the 14 views of the inflated layout (slots 0 to 13) under root and passes them to
     * the private constructor.
     */
    public RegisterFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Requires the bindings array filled by mapBindings, with bound views at 0 to 8 and id-only
     * views at 9 to 13.
     */
    private RegisterFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 passed to the superclass is the number of observable slots, matching the six cases
        // in onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ProgressBar) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[12]
            );
        // The bound views' tags are set to null, so the tags that located them during mapBindings
        // no longer stay on the views.
        this.link.setTag(null);
        // The constraint layout in slot 8 is held only here, because its visibility is the one
        // bound property that has no field in the superclass.
        this.mboundView8 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.name.setTag(null);
        this.password.setTag(null);
        this.phone.setTag(null);
        this.register.setTag(null);
        this.agree.setTag(null);
        this.button.setTag(null);
        this.confirm.setTag(null);
        // Records this binding on the root view so the binding can be found again from that view.
        setRootTag(root);
        // Schedules the first full bind; this also replaces the all-ones initial value of
        // mDirtyFlags with the single 0x80 bit.
        invalidateAll();
    }

    /**
     * Sets the mask to 0x80 rather than OR-ing it in, because every update block in
     * executeBindings tests 0x80, so this one bit already forces a complete refresh, including
     * listener installation.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is still set, that is, between a change and the
     * next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the view model (the same id passed to notifyPropertyChanged in
     * setViewmodel). Any other id is rejected with false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewmodel((com.priralor.kvadratm2.activity.ui.register.RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x40, which every update mask in executeBindings contains, so a new view model
     * causes all six observables to be re-read and re-registered. The listeners installed under
     * 0x80 are not reinstalled.
     */
    @Override
    public void setViewmodel(@Nullable com.priralor.kvadratm2.activity.ui.register.RegisterViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // OR-ing keeps any bits already pending from field changes that have not been executed
            // yet.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Sends a change in observable slot N, as registered with updateRegistration(N, ...), to the
     * handler that sets the matching dirty bit 1 << N. Unknown slots return false and nothing is
     * rebound.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelAgree((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewmodelPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelConfirm((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewmodelIsLoading((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewmodelName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change of the observable, marks the field dirty. Other
     * property ids return false and trigger no rebind.
     */
    private boolean onChangeViewmodelAgree(androidx.databinding.ObservableBoolean ViewmodelAgree, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * For example, typing in the phone field sets viewmodel.phone, which arrives here and sets
     * 0x2. In executeBindings, 0x2 & 0xc2 is nonzero but 0x2 & 0xc4 is zero, so only the phone
     * text is refreshed.
     */
    private boolean onChangeViewmodelPhone(androidx.databinding.ObservableField<java.lang.String> ViewmodelPhone, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2 sets bit 0x4, which selects only the confirm blocks in executeBindings (mask 0xc4).
     */
    private boolean onChangeViewmodelConfirm(androidx.databinding.ObservableField<java.lang.String> ViewmodelConfirm, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3 sets bit 0x8, which drives the loading layout's visibility through mask 0xc8.
     */
    private boolean onChangeViewmodelIsLoading(androidx.databinding.ObservableInt ViewmodelIsLoading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 4 sets bit 0x10, matched by mask 0xd0 for the name field.
     */
    private boolean onChangeViewmodelName(androidx.databinding.ObservableField<java.lang.String> ViewmodelName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 5 sets bit 0x20, matched by mask 0xe0 for the password field.
     */
    private boolean onChangeViewmodelPassword(androidx.databinding.ObservableField<java.lang.String> ViewmodelPassword, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works in two phases. First it reads every value whose mask intersects the snapshot,
     * re-registering observables as it goes. Then it writes those values to the views. Each mask
     * is the field's own bit plus 0x40 (new view model) and 0x80 (full refresh).
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a change arriving while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewmodel
        com.priralor.kvadratm2.activity.ui.register.RegisterViewModel viewmodel = mViewmodel;
        // viewmodel.agree_text
        android.text.Spanned viewmodelAgreeText = null;
        // viewmodel::onRegister
        OnClickListenerImpl viewmodelOnRegisterAndroidViewViewOnClickListener = null;
        // viewmodel.agree
        androidx.databinding.ObservableBoolean viewmodelAgree = null;
        // viewmodel.agree.get()
        boolean viewmodelAgreeGet = false;
        // viewmodel.phone
        androidx.databinding.ObservableField<java.lang.String> viewmodelPhone = null;
        // viewmodel.phone.get()
        java.lang.String viewmodelPhoneGet = null;
        // viewmodel.name
        androidx.databinding.ObservableField<java.lang.String> viewmodelName = null;
        // viewmodel.confirm
        androidx.databinding.ObservableField<java.lang.String> viewmodelConfirm = null;
        // viewmodel.isLoading.get()
        int viewmodelIsLoadingGet = 0;
        // viewmodel.password
        androidx.databinding.ObservableField<java.lang.String> viewmodelPassword = null;
        // viewmodel.confirm.get()
        java.lang.String viewmodelConfirmGet = null;
        // viewmodel.name.get()
        java.lang.String viewmodelNameGet = null;
        // viewmodel.isLoading
        androidx.databinding.ObservableInt viewmodelIsLoading = null;
        // viewmodel.password.get()
        java.lang.String viewmodelPasswordGet = null;

        // 0xff covers all eight bits, so the read phase is skipped only when nothing at all is
        // dirty.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {

                    // With a null view model, the observable stays null and its value keeps the
                    // default (false, null or 0), so the views are reset rather than left stale.
                    if (viewmodel != null) {
                        // read viewmodel.agree
                        viewmodelAgree = viewmodel.agree;
                    }
                    // Passing the current observable, even null, replaces the one previously
                    // watched in slot 0, so a replaced view model's fields stop reporting changes
                    // here.
                    updateRegistration(0, viewmodelAgree);


                    if (viewmodelAgree != null) {
                        // read viewmodel.agree.get()
                        viewmodelAgreeGet = viewmodelAgree.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.phone
                        viewmodelPhone = viewmodel.phone;
                    }
                    updateRegistration(1, viewmodelPhone);


                    if (viewmodelPhone != null) {
                        // read viewmodel.phone.get()
                        viewmodelPhoneGet = viewmodelPhone.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.confirm
                        viewmodelConfirm = viewmodel.confirm;
                    }
                    updateRegistration(2, viewmodelConfirm);


                    if (viewmodelConfirm != null) {
                        // read viewmodel.confirm.get()
                        viewmodelConfirmGet = viewmodelConfirm.get();
                    }
            }
            // Mask 0xc0 has no field bit: the terms text and the click handler depend only on
            // which view model is bound, so they are re-read only on a new view model or a full
            // refresh.
            if ((dirtyFlags & 0xc0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.agree_text
                        viewmodelAgreeText = viewmodel.agree_text;
                        // read viewmodel::onRegister
                        if (mViewmodelOnRegisterAndroidViewViewOnClickListener == null) {
                            mViewmodelOnRegisterAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        }
                        // setValue returns null when the view model is null, so the button ends up
                        // with no click listener in that case.
                        viewmodelOnRegisterAndroidViewViewOnClickListener = mViewmodelOnRegisterAndroidViewViewOnClickListener.setValue(viewmodel);
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isLoading
                        viewmodelIsLoading = viewmodel.isLoading;
                    }
                    // Slot 3 is registered in the same way as the others so that isLoading changes
                    // arrive through onFieldChange.
                    updateRegistration(3, viewmodelIsLoading);


                    if (viewmodelIsLoading != null) {
                        // read viewmodel.isLoading.get()
                        viewmodelIsLoadingGet = viewmodelIsLoading.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.name
                        viewmodelName = viewmodel.name;
                    }
                    updateRegistration(4, viewmodelName);


                    if (viewmodelName != null) {
                        // read viewmodel.name.get()
                        viewmodelNameGet = viewmodelName.get();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.password
                        viewmodelPassword = viewmodel.password;
                    }
                    updateRegistration(5, viewmodelPassword);


                    if (viewmodelPassword != null) {
                        // read viewmodel.password.get()
                        viewmodelPasswordGet = viewmodelPassword.get();
                    }
            }
        }
        // Write phase: each view is updated under the same mask that chose its values in the read
        // phase, so values left at their defaults are never written unintentionally.
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agree, viewmodelAgreeGet);
        }
        // The change listeners are installed only on a full refresh (bit 0x80), which happens at
        // construction. Because they read mViewmodel when they fire, they do not need reinstalling
        // when the view model changes.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.agree, (android.widget.CompoundButton.OnCheckedChangeListener)null, agreeandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.confirm, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, confirmandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.name, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneandroidTextAttrChanged);
        }
        // A null listener here removes any click handler from a previous view model.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.button.setOnClickListener(viewmodelOnRegisterAndroidViewViewOnClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.link, viewmodelAgreeText);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirm, viewmodelConfirmGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // The integer from isLoading is passed directly as the view visibility. With no view
            // model it stays 0, which is View.VISIBLE.
            this.mboundView8.setVisibility(viewmodelIsLoadingGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, viewmodelNameGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewmodelPasswordGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phone, viewmodelPhoneGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.register.RegisterViewModel value;
        public OnClickListenerImpl setValue(com.priralor.kvadratm2.activity.ui.register.RegisterViewModel value) {
            this.value = value;
            // Returning null when the value is null lets the caller clear the button's listener
            // instead of attaching one with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the view model's onRegister.
            value.onRegister(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.agree
        flag 1 (0x2L): viewmodel.phone
        flag 2 (0x4L): viewmodel.confirm
        flag 3 (0x8L): viewmodel.isLoading
        flag 4 (0x10L): viewmodel.name
        flag 5 (0x20L): viewmodel.password
        flag 6 (0x40L): viewmodel
        flag 7 (0x80L): null
    flag mapping end*/
}
