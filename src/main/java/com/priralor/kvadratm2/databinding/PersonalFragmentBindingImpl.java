/*
 * Connects a personal-details form to a PersonalViewModel in both directions. Fourteen
 * ObservableField<String> values are shown in text inputs, edits in those inputs are written back
 * into the same fields, and seven clickable views forward clicks to view model methods. The
 * constructor unpacks the mapped views and marks everything dirty. setViewmodel and the
 * field-change callbacks then set bits in a shared dirty mask under the object lock, and
 * executeBindings takes and clears that mask and touches only the views whose bits are set. Text
 * watchers are attached only on a full rebind, while click listeners are cached and repointed at
 * the current view model each time it changes.
 */
package com.priralor.kvadratm2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.priralor.kvadratm2.BR;
import com.priralor.kvadratm2.R;

/**
 * The base PersonalFragmentBinding supplies the named view fields and mViewmodel. This class adds
 * the dirty-bit bookkeeping, the listener objects and the company input, which has no named field.
 */
public class PersonalFragmentBindingImpl extends PersonalFragmentBinding  {

    /**
     * Null tells mapBindings the layout has no included sub-bindings, so hasPendingBindings only
     * needs to look at this object's own mask.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to slots in the bindings array for views that carry an id but no
     * binding expression; mapBindings stores each such view at the index given here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Sixteen ids fill slots 22 to 38; slot 0 is the root and slots 1 to 21 are the views with
        // binding expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        // Several of these id-only views, such as the input layouts and the logo image, are still
        // handed to the base constructor, so they get named fields without ever being written by
        // executeBindings.
        sViewsWithIds.put(R.id.textView98, 22);
        sViewsWithIds.put(R.id.logo, 23);
        sViewsWithIds.put(R.id.linearLayout11, 24);
        sViewsWithIds.put(R.id.company, 25);
        sViewsWithIds.put(R.id.mobile, 26);
        sViewsWithIds.put(R.id.phone, 27);
        sViewsWithIds.put(R.id.fullname, 28);
        sViewsWithIds.put(R.id.email, 29);
        sViewsWithIds.put(R.id.inn, 30);
        sViewsWithIds.put(R.id.kpp, 31);
        sViewsWithIds.put(R.id.ogrn, 32);
        sViewsWithIds.put(R.id.payment, 33);
        sViewsWithIds.put(R.id.corr, 34);
        sViewsWithIds.put(R.id.bank, 35);
        sViewsWithIds.put(R.id.bik, 36);
        sViewsWithIds.put(R.id.estimate_title, 37);
        sViewsWithIds.put(R.id.estimate_sub_title, 38);
    }
    // views
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView3;
    // listeners
    @Nullable
    private OnClickListenerImpl5 cancelListener;
    /**
     * Each cached listener stays null until the first bind with a non-null view model creates it;
     * later binds reuse the same instance and change only its target through setValue.
     */
    @Nullable
    private OnClickListenerImpl1 photoDelListener;
    @Nullable
    private OnClickListenerImpl6 saveListener;
    @Nullable
    private OnClickListenerImpl2 vkListener;
    @Nullable
    private OnClickListenerImpl3 youtubeListener;
    @Nullable
    private OnClickListenerImpl4 instagramListener;
    /**
     * photoEditListener uses the unsuffixed OnClickListenerImpl class; the numeric suffixes of the
     * other listener classes do not follow the order of these fields.
     */
    @Nullable
    private OnClickListenerImpl photoEditListener;

    /**
     * mapBindings walks the inflated tree under root and returns an array of 39 view slots,
     * indices 0 to 38, which the private constructor then casts and distributes.
     */
    public PersonalFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The component argument is passed to mapBindings unchanged, and the same component also
        // reaches the base class through the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    /**
     * Must receive the array produced by mapBindings for this exact layout, because every index
     * below is fixed and a view of another type fails the cast with ClassCastException.
     */
    private PersonalFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 14 is the number of observable slots this binding can register, matching local field
        // ids 0 to 13 used by updateRegistration and onFieldChange. Observing another field means
        // raising this count and adding a matching case. bindings[0] is the root ConstraintLayout,
        // and the single null fills a base-class parameter with no view behind it.
        super(bindingComponent, root, 14
            , (com.google.android.material.textfield.TextInputLayout) bindings[35]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[36]
            , (com.google.android.material.textfield.TextInputEditText) bindings[17]
            , (android.widget.Button) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[25]
            , null
            , (com.google.android.material.textfield.TextInputLayout) bindings[34]
            , (com.google.android.material.textfield.TextInputEditText) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[29]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[38]
            , (com.google.android.material.textfield.TextInputEditText) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[37]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[28]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[30]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , (android.widget.ImageButton) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[31]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[26]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[32]
            , (com.google.android.material.textfield.TextInputEditText) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[33]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[27]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (android.widget.Button) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[10]);
        // These views were found through marker tags that mapBindings reads; setting each tag back
        // to null once mapping is done leaves the view's tag free.
        this.bankText.setTag(null);
        this.bikText.setTag(null);
        this.cancel.setTag(null);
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
        // Slot 3 is the company input; because it has no field in the base class, this reference
        // is what setText and its text watcher use.
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mobileText.setTag(null);
        this.ogrnText.setTag(null);
        this.paymentText.setTag(null);
        this.personal.setTag(null);
        this.phoneText.setTag(null);
        this.save.setTag(null);
        this.vk.setTag(null);
        this.youtube.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Leaves only bit 0x8000 pending, which every mask in executeBindings includes, so the
        // first pass installs all text watchers and writes every text, null ones included while no
        // view model is set.
        invalidateAll();
    }

    /**
     * The dirty field is declared as all ones, but the constructor calls this at once and
     * overwrites it with 0x8000.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment instead of OR is enough because 0x8000 already satisfies every
                // mask. For example, pending 0x0002 becomes 0x8000, and the inn section still runs
                // because 0x8000 & 0xc002 is nonzero.
                mDirtyFlags = 0x8000L;
        }
        // requestRebind schedules executeBindings instead of running it inline, so several
        // invalidations before the pass collapse into one.
        requestRebind();
    }

    /**
     * Reports work that is scheduled but not yet run; with no included bindings there is no child
     * state to consult.
     */
    @Override
    public boolean hasPendingBindings() {
        // Takes the same monitor the writers use, so it sees a mask that is not half updated.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets code that only knows variable ids set the view model. It returns false for any id other
     * than 1 so the caller learns that the variable does not belong to this layout. An object of
     * the wrong class fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the same id setViewmodel passes to notifyPropertyChanged; the two must stay
        // equal.
        if (1 == variableId) {
            setViewmodel((com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Accepts null. The next pass then finds the locals still null, so it clears all click
     * listeners, drops every field registration and writes null texts.
     */
    @Override
    public void setViewmodel(@Nullable com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel Viewmodel) {
        // The field is written before the lock is taken; executeBindings and the inverse listeners
        // read it once into a local, so each of them sees a single view model.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4000 is part of every mask in executeBindings. If only this bit is pending,
            // all seven listeners are retargeted and all fourteen fields are re-registered and
            // read again.
            mDirtyFlags |= 0x4000L;
        }
        // Notifies observers of this binding object itself that its view model property changed.
        notifyPropertyChanged(1);
        // Schedules the pass that consumes the 0x4000 bit.
        super.requestRebind();
    }

    /**
     * localFieldId is the slot number passed to updateRegistration in executeBindings, so these
     * cases must stay aligned with those calls: 0 kpp, 1 inn, 2 ogrn, 3 payment, 4
     * estimateSubTitle, 5 company, 6 email, 7 mobile, 8 bik, 9 phone, 10 corr, 11 fullname, 12
     * estimateTitle, 13 bank. When this returns true, the base class schedules a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The casts are unchecked and rely on each slot only ever holding an
        // ObservableField<String>.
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
        // An unknown slot reports no change, so no rebind is requested for it.
        return false;
    }
    /**
     * Reacts only to BR._all, the id reported for a whole-value change such as
     * ObservableField.set. It then sets this field's bit and returns true; any other property id
     * returns false, so the call triggers no rebind.
     */
    private boolean onChangeViewmodelKpp(androidx.databinding.ObservableField<java.lang.String> ViewmodelKpp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x1 belongs to kpp; the kpp section and its setText both test 0xc001.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1; bit 0x2 is tested through mask 0xc002.
     */
    private boolean onChangeViewmodelInn(androidx.databinding.ObservableField<java.lang.String> ViewmodelInn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2; bit 0x4 is tested through mask 0xc004.
     */
    private boolean onChangeViewmodelOgrn(androidx.databinding.ObservableField<java.lang.String> ViewmodelOgrn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3; bit 0x8 is tested through mask 0xc008.
     */
    private boolean onChangeViewmodelPayment(androidx.databinding.ObservableField<java.lang.String> ViewmodelPayment, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4; bit 0x10 is tested through mask 0xc010.
     */
    private boolean onChangeViewmodelEstimateSubTitle(androidx.databinding.ObservableField<java.lang.String> ViewmodelEstimateSubTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5; bit 0x20 is tested through mask 0xc020 and ends up on the company input.
     */
    private boolean onChangeViewmodelCompany(androidx.databinding.ObservableField<java.lang.String> ViewmodelCompany, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6; bit 0x40 is tested through mask 0xc040.
     */
    private boolean onChangeViewmodelEmail(androidx.databinding.ObservableField<java.lang.String> ViewmodelEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7; bit 0x80 is tested through mask 0xc080.
     */
    private boolean onChangeViewmodelMobile(androidx.databinding.ObservableField<java.lang.String> ViewmodelMobile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8; bit 0x100 is tested through mask 0xc100.
     */
    private boolean onChangeViewmodelBik(androidx.databinding.ObservableField<java.lang.String> ViewmodelBik, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9; bit 0x200 is tested through mask 0xc200.
     */
    private boolean onChangeViewmodelPhone(androidx.databinding.ObservableField<java.lang.String> ViewmodelPhone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10; bit 0x400 is tested through mask 0xc400.
     */
    private boolean onChangeViewmodelCorr(androidx.databinding.ObservableField<java.lang.String> ViewmodelCorr, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11; bit 0x800 is tested through mask 0xc800.
     */
    private boolean onChangeViewmodelFullname(androidx.databinding.ObservableField<java.lang.String> ViewmodelFullname, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12; bit 0x1000 is tested through mask 0xd000, which is 0x1000 | 0x4000 | 0x8000.
     */
    private boolean onChangeViewmodelEstimateTitle(androidx.databinding.ObservableField<java.lang.String> ViewmodelEstimateTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13; bit 0x2000 is tested through mask 0xe000, which is 0x2000 | 0x4000 | 0x8000.
     */
    private boolean onChangeViewmodelBank(androidx.databinding.ObservableField<java.lang.String> ViewmodelBank, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Every read section and its matching view write test the same mask, so a view is written only
     * from a local that its section actually filled. For example, typing in the inn input leaves
     * 0x2 pending. This pass then skips the listener block, since 0x2 & 0xc000 is 0, re-registers
     * slot 1, reads inn, sets innText and leaves every other view alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock and all view work happens outside it. A
        // change arriving during the pass sets fresh bits and schedules another pass instead of
        // being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelKppGet = null;
        java.lang.String viewmodelCompanyGet = null;
        java.lang.String viewmodelInnGet = null;
        java.lang.String viewmodelFullnameGet = null;
        // Reads mViewmodel once, so a concurrent setViewmodel cannot give this pass fields from
        // two different view models.
        com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelOgrnGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelEmail = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelOgrn = null;
        java.lang.String viewmodelBankGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelCorr = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelPhone = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelMobile = null;
        java.lang.String viewmodelPaymentGet = null;
        java.lang.String viewmodelEstimateSubTitleGet = null;
        java.lang.String viewmodelPhoneGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelInn = null;
        OnClickListenerImpl6 viewmodelOnSaveListener = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelKpp = null;
        OnClickListenerImpl1 viewmodelOnPhotoDelListener = null;
        java.lang.String viewmodelBikGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelPayment = null;
        OnClickListenerImpl3 viewmodelOnYoutubeListener = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelFullname = null;
        java.lang.String viewmodelMobileGet = null;
        OnClickListenerImpl4 viewmodelOnInstagrammListener = null;
        java.lang.String viewmodelEmailGet = null;
        OnClickListenerImpl2 viewmodelOnVkListener = null;
        OnClickListenerImpl viewmodelOnPhotoEditListener = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelBik = null;
        OnClickListenerImpl5 viewmodelOnCancelListener = null;
        java.lang.String viewmodelCorrGet = null;
        java.lang.String viewmodelEstimateTitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelEstimateTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelEstimateSubTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelBank = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelCompany = null;

        // 0xffff covers every bit in use, 0x1 through 0x8000, so an empty mask skips all reads;
        // every write mask below lies inside it as well.
        if ((dirtyFlags & 0xffffL) != 0) {


            // Listeners depend only on which view model is bound, not on any field value, so only
            // the view model bit and the full bit matter here.
            if ((dirtyFlags & 0xc000L) != 0) {

                // With a null view model the listener locals stay null, and the views below
                // receive null, which removes their previous handlers.
                if (viewmodel != null) {
                    // click listeners are cached and rebound to the current view model
                    viewmodelOnPhotoEditListener = (((this.photoEditListener == null) ? (this.photoEditListener = new OnClickListenerImpl()) : this.photoEditListener).setValue(viewmodel));
                    // setValue returns the cached instance itself for a non-null view model, so
                    // one object per button is reused across rebinds.
                    viewmodelOnPhotoDelListener = (((this.photoDelListener == null) ? (this.photoDelListener = new OnClickListenerImpl1()) : this.photoDelListener).setValue(viewmodel));
                    viewmodelOnVkListener = (((this.vkListener == null) ? (this.vkListener = new OnClickListenerImpl2()) : this.vkListener).setValue(viewmodel));
                    viewmodelOnYoutubeListener = (((this.youtubeListener == null) ? (this.youtubeListener = new OnClickListenerImpl3()) : this.youtubeListener).setValue(viewmodel));
                    viewmodelOnInstagrammListener = (((this.instagramListener == null) ? (this.instagramListener = new OnClickListenerImpl4()) : this.instagramListener).setValue(viewmodel));
                    viewmodelOnCancelListener = (((this.cancelListener == null) ? (this.cancelListener = new OnClickListenerImpl5()) : this.cancelListener).setValue(viewmodel));
                    viewmodelOnSaveListener = (((this.saveListener == null) ? (this.saveListener = new OnClickListenerImpl6()) : this.saveListener).setValue(viewmodel));
                }
            }
            // Runs for a kpp change, a new view model or a full rebind.
            if ((dirtyFlags & 0xc001L) != 0) {

                if (viewmodel != null) {
                    // A null view model leaves viewmodelKpp null, which the next call treats as
                    // clearing slot 0.
                    viewmodelKpp = viewmodel.kpp;
                }
                // Moves the slot-0 listener to the current kpp field and detaches it from any
                // previous one, so a replaced view model stops delivering kpp changes here.
                updateRegistration(0, viewmodelKpp);

                // A missing field leaves viewmodelKppGet null, and the kpp input then receives
                // null text.
                if(viewmodelKpp != null) {
                    // read viewmodel.kpp.get()
                    viewmodelKppGet = viewmodelKpp.get();
                }
            }
            // Same steps for inn in slot 1: re-register, then read only if the field exists.
            if ((dirtyFlags & 0xc002L) != 0) {

                if (viewmodel != null) {
                    viewmodelInn = viewmodel.inn;
                }
                updateRegistration(1, viewmodelInn);

                if(viewmodelInn != null) {
                    // read viewmodel.inn.get()
                    viewmodelInnGet = viewmodelInn.get();
                }
            }
            // Slot 2 and ogrn; the read value reaches ogrnText under the same mask.
            if ((dirtyFlags & 0xc004L) != 0) {

                if (viewmodel != null) {
                    viewmodelOgrn = viewmodel.ogrn;
                }
                updateRegistration(2, viewmodelOgrn);

                if(viewmodelOgrn != null) {
                    // read viewmodel.ogrn.get()
                    viewmodelOgrnGet = viewmodelOgrn.get();
                }
            }
            // Slot 3 and payment, later written to paymentText.
            if ((dirtyFlags & 0xc008L) != 0) {

                if (viewmodel != null) {
                    viewmodelPayment = viewmodel.payment;
                }
                updateRegistration(3, viewmodelPayment);

                if(viewmodelPayment != null) {
                    // read viewmodel.payment.get()
                    viewmodelPaymentGet = viewmodelPayment.get();
                }
            }
            // Slot 4 and estimateSubTitle, later written to estimateSubTitleText.
            if ((dirtyFlags & 0xc010L) != 0) {

                if (viewmodel != null) {
                    viewmodelEstimateSubTitle = viewmodel.estimateSubTitle;
                }
                updateRegistration(4, viewmodelEstimateSubTitle);

                if(viewmodelEstimateSubTitle != null) {
                    // read viewmodel.estimateSubTitle.get()
                    viewmodelEstimateSubTitleGet = viewmodelEstimateSubTitle.get();
                }
            }
            // Slot 5 and company; the value goes to mboundView3, not to a named field.
            if ((dirtyFlags & 0xc020L) != 0) {

                if (viewmodel != null) {
                    viewmodelCompany = viewmodel.company;
                }
                updateRegistration(5, viewmodelCompany);

                if(viewmodelCompany != null) {
                    // read viewmodel.company.get()
                    viewmodelCompanyGet = viewmodelCompany.get();
                }
            }
            // Slot 6 and email, later written to emailText.
            if ((dirtyFlags & 0xc040L) != 0) {

                if (viewmodel != null) {
                    viewmodelEmail = viewmodel.email;
                }
                updateRegistration(6, viewmodelEmail);

                if(viewmodelEmail != null) {
                    // read viewmodel.email.get()
                    viewmodelEmailGet = viewmodelEmail.get();
                }
            }
            // Slot 7 and mobile, later written to mobileText.
            if ((dirtyFlags & 0xc080L) != 0) {

                if (viewmodel != null) {
                    viewmodelMobile = viewmodel.mobile;
                }
                updateRegistration(7, viewmodelMobile);

                if(viewmodelMobile != null) {
                    // read viewmodel.mobile.get()
                    viewmodelMobileGet = viewmodelMobile.get();
                }
            }
            // Slot 8 and bik, later written to bikText.
            if ((dirtyFlags & 0xc100L) != 0) {

                if (viewmodel != null) {
                    viewmodelBik = viewmodel.bik;
                }
                updateRegistration(8, viewmodelBik);

                if(viewmodelBik != null) {
                    // read viewmodel.bik.get()
                    viewmodelBikGet = viewmodelBik.get();
                }
            }
            // Slot 9 and phone, later written to phoneText.
            if ((dirtyFlags & 0xc200L) != 0) {

                if (viewmodel != null) {
                    viewmodelPhone = viewmodel.phone;
                }
                updateRegistration(9, viewmodelPhone);

                if(viewmodelPhone != null) {
                    // read viewmodel.phone.get()
                    viewmodelPhoneGet = viewmodelPhone.get();
                }
            }
            // Slot 10 and corr, later written to corrText.
            if ((dirtyFlags & 0xc400L) != 0) {

                if (viewmodel != null) {
                    viewmodelCorr = viewmodel.corr;
                }
                updateRegistration(10, viewmodelCorr);

                if(viewmodelCorr != null) {
                    // read viewmodel.corr.get()
                    viewmodelCorrGet = viewmodelCorr.get();
                }
            }
            // Slot 11 and fullname, later written to fullnameText.
            if ((dirtyFlags & 0xc800L) != 0) {

                if (viewmodel != null) {
                    viewmodelFullname = viewmodel.fullname;
                }
                updateRegistration(11, viewmodelFullname);

                if(viewmodelFullname != null) {
                    // read viewmodel.fullname.get()
                    viewmodelFullnameGet = viewmodelFullname.get();
                }
            }
            // 0xd000 is 0x1000 | 0x4000 | 0x8000. Only 0x1000 set gives 0x1000 & 0xd000 = 0x1000,
            // so this section runs and no other field section does.
            if ((dirtyFlags & 0xd000L) != 0) {

                if (viewmodel != null) {
                    viewmodelEstimateTitle = viewmodel.estimateTitle;
                }
                updateRegistration(12, viewmodelEstimateTitle);

                if(viewmodelEstimateTitle != null) {
                    // read viewmodel.estimateTitle.get()
                    viewmodelEstimateTitleGet = viewmodelEstimateTitle.get();
                }
            }
            // 0xe000 is 0x2000 | 0x4000 | 0x8000, so a bank change alone rereads only this field.
            if ((dirtyFlags & 0xe000L) != 0) {

                if (viewmodel != null) {
                    viewmodelBank = viewmodel.bank;
                }
                updateRegistration(13, viewmodelBank);

                if(viewmodelBank != null) {
                    // read viewmodel.bank.get()
                    viewmodelBankGet = viewmodelBank.get();
                }
            }
        }
        // On a full pass, bank's text is written before the watcher block just below, while every
        // later setText runs with its watcher already attached and so also fires that view's
        // inverse listener. The write-back it causes leads to one more pass that stops, because
        // TextViewBindingAdapter.setText leaves a view untouched when its contents already match.
        if ((dirtyFlags & 0xe000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bankText, viewmodelBankGet);
        }
        // Watchers depend on no data, only on this object's listener fields, so they are attached
        // only when the full bit 0x8000 is set, which happens after construction and after any
        // later invalidateAll.
        if ((dirtyFlags & 0x8000L) != 0) {

            // TextViewBindingAdapter.setTextWatcher removes the watcher it installed earlier on
            // the same view before adding the new one, so repeated full passes do not stack
            // duplicates. The before and on-change callbacks are null; only the inverse listener
            // is wired.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bankText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bankTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bikText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bikTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.corrText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, corrTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.estimateSubTitleText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, estimateSubTitleTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.estimateTitleText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, estimateTitleTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fullnameText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fullnameTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.innText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, innTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.kppText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, kppTextandroidTextAttrChanged);
            // mboundView3 is the company input; its inverse listener writes into
            // viewmodel.company.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mobileText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mobileTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.ogrnText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, ogrnTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.paymentText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, paymentTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneTextandroidTextAttrChanged);
        }
        // The bik write uses the same mask as the bik read, so viewmodelBikGet is always filled
        // when it is used.
        if ((dirtyFlags & 0xc100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bikText, viewmodelBikGet);
        }
        // A non-null listener also makes the view clickable; a null one, from a null view model,
        // removes the handler.
        if ((dirtyFlags & 0xc000L) != 0) {

            // Each button gets the listener that calls the view model method of the same name, for
            // example cancel calls onCancel and logoEdit calls onPhotoEdit.
            this.cancel.setOnClickListener(viewmodelOnCancelListener);
            this.instagram.setOnClickListener(viewmodelOnInstagrammListener);
            this.logoDel.setOnClickListener(viewmodelOnPhotoDelListener);
            this.logoEdit.setOnClickListener(viewmodelOnPhotoEditListener);
            this.save.setOnClickListener(viewmodelOnSaveListener);
            this.vk.setOnClickListener(viewmodelOnVkListener);
            this.youtube.setOnClickListener(viewmodelOnYoutubeListener);
        }
        // Bank and bik are written above; the remaining texts follow in view order, each guarded
        // by its field's mask.
        if ((dirtyFlags & 0xc400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.corrText, viewmodelCorrGet);
        }
        // Email text, written only under mask 0xc040.
        if ((dirtyFlags & 0xc040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailText, viewmodelEmailGet);
        }
        // Estimate subtitle text, written only under mask 0xc010.
        if ((dirtyFlags & 0xc010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estimateSubTitleText, viewmodelEstimateSubTitleGet);
        }
        // Estimate title text, written under 0xd000 to match its read section.
        if ((dirtyFlags & 0xd000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estimateTitleText, viewmodelEstimateTitleGet);
        }
        // Full name text, written only under mask 0xc800.
        if ((dirtyFlags & 0xc800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fullnameText, viewmodelFullnameGet);
        }
        // Inn text, written only under mask 0xc002.
        if ((dirtyFlags & 0xc002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.innText, viewmodelInnGet);
        }
        // Kpp text, written only under mask 0xc001.
        if ((dirtyFlags & 0xc001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kppText, viewmodelKppGet);
        }
        // The company value is written to the slot-3 input, which has no named field.
        if ((dirtyFlags & 0xc020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewmodelCompanyGet);
        }
        // Mobile text, written only under mask 0xc080.
        if ((dirtyFlags & 0xc080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mobileText, viewmodelMobileGet);
        }
        // Ogrn text, written only under mask 0xc004.
        if ((dirtyFlags & 0xc004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ogrnText, viewmodelOgrnGet);
        }
        // Payment text, written only under mask 0xc008.
        if ((dirtyFlags & 0xc008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.paymentText, viewmodelPaymentGet);
        }
        // Phone text, written only under mask 0xc200.
        if ((dirtyFlags & 0xc200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneText, viewmodelPhoneGet);
        }
    }
    // callback impls
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        /**
         * Holds the view model targeted by the cancel button; it changes only through setValue
         * during executeBindings.
         */
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        /**
         * Returns null for a null view model, so a view is never handed a listener whose onClick
         * would dereference null; otherwise it returns itself for use in setOnClickListener.
         */
        public OnClickListenerImpl5 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Calls the view model bound at the last rebind with the clicked view; it does not
            // read mViewmodel again.
            this.value.onCancel(view); 
        }
    }
    /**
     * Backs photoDelListener and the logoDel button.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl1 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            // As with the other listeners, the null return keeps a listener without a target off
            // the view.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the logo delete click to onPhotoDel.
            this.value.onPhotoDel(view); 
        }
    }
    /**
     * Backs saveListener and the save button.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl6 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the save click to onSave with the clicked view.
            this.value.onSave(view); 
        }
    }
    /**
     * Backs vkListener and the vk image button.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl2 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards to onVk on the view model bound at the last rebind.
            this.value.onVk(view); 
        }
    }
    /**
     * Backs youtubeListener and the youtube image button.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl3 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards to onYoutube with the clicked view.
            this.value.onYoutube(view); 
        }
    }
    /**
     * Backs photoEditListener and the logoEdit button.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the logo edit click to onPhotoEdit.
            this.value.onPhotoEdit(view); 
        }
    }
    /**
     * Backs instagramListener and the instagram image button; the view model method it calls is
     * spelled onInstagramm.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value;
        public OnClickListenerImpl4 setValue(com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards to onInstagramm on the bound view model.
            this.value.onInstagramm(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Called by the watcher that setTextWatcher attaches to bankText whenever that input's text
     * changes. It copies the text into viewmodel.bank only when both the view model and the field
     * exist, so with either missing the edit lives only in the view. Once set reports a change,
     * onChangeViewmodelBank sets 0x2000 and a rebind follows, which writes back matching text and
     * stops there.
     */
    private InverseBindingListener bankTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.bank.get()
            //         is viewmodel.bank.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(bankText);
            // localize variables for thread safety
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.bank
            androidx.databinding.ObservableField<java.lang.String> viewmodelBank = null;
            // viewmodel.bank != null
            boolean viewmodelBankJavaLangObjectNull_1 = false;



            // The view model is checked at call time, so a view model swapped in later is written
            // without reattaching this listener.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                // A view model whose bank field is null drops the edit silently.
                viewmodelBankJavaLangObjectNull_1 = (viewmodel.bank) != (null);
                if (viewmodelBankJavaLangObjectNull_1) {


                    viewmodelBank = viewmodel.bank;

                    // The string comes from TextViewBindingAdapter.getTextString on the input, so
                    // it is plain text with no spans.
                    viewmodelBank.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same write-back for bikText into viewmodel.bik; a change sets bit 0x100 through slot 8.
     */
    private InverseBindingListener bikTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.bik.get()
            //         is viewmodel.bik.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(bikText);
            // localize variables for thread safety
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.bik != null
            boolean viewmodelBikJavaLangObjectNull_1 = false;
            // viewmodel.bik
            androidx.databinding.ObservableField<java.lang.String> viewmodelBik = null;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelBikJavaLangObjectNull_1 = (viewmodel.bik) != (null);
                if (viewmodelBikJavaLangObjectNull_1) {


                    viewmodelBik = viewmodel.bik;

                    // Writes the edited text into bik, which notifies slot 8 when the value
                    // changes.
                    viewmodelBik.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from corrText into viewmodel.corr, which feeds slot 10 and bit 0x400.
     */
    private InverseBindingListener corrTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.corr.get()
            //         is viewmodel.corr.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(corrText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.corr != null
            boolean viewmodelCorrJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.corr
            androidx.databinding.ObservableField<java.lang.String> viewmodelCorr = null;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelCorrJavaLangObjectNull = (viewmodel.corr) != (null);
                if (viewmodelCorrJavaLangObjectNull) {


                    viewmodelCorr = viewmodel.corr;

                    // Writes the edited text into corr; it is skipped while the view model or
                    // field is null.
                    viewmodelCorr.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from emailText into viewmodel.email, which feeds slot 6 and bit 0x40.
     */
    private InverseBindingListener emailTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.email.get()
            //         is viewmodel.email.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailText);
            // localize variables for thread safety
            // viewmodel.email
            androidx.databinding.ObservableField<java.lang.String> viewmodelEmail = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.email != null
            boolean viewmodelEmailJavaLangObjectNull_1 = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelEmailJavaLangObjectNull_1 = (viewmodel.email) != (null);
                if (viewmodelEmailJavaLangObjectNull_1) {


                    viewmodelEmail = viewmodel.email;

                    // Writes the edited text into email, which then schedules a pass that only
                    // rereads email.
                    viewmodelEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from estimateSubTitleText into viewmodel.estimateSubTitle, which feeds slot 4 and
     * bit 0x10.
     */
    private InverseBindingListener estimateSubTitleTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.estimateSubTitle.get()
            //         is viewmodel.estimateSubTitle.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(estimateSubTitleText);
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


                viewmodelEstimateSubTitleJavaLangObjectNull = (viewmodel.estimateSubTitle) != (null);
                if (viewmodelEstimateSubTitleJavaLangObjectNull) {


                    viewmodelEstimateSubTitle = viewmodel.estimateSubTitle;

                    // Writes the edited text into estimateSubTitle.
                    viewmodelEstimateSubTitle.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from estimateTitleText into viewmodel.estimateTitle, which feeds slot 12 and bit
     * 0x1000.
     */
    private InverseBindingListener estimateTitleTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.estimateTitle.get()
            //         is viewmodel.estimateTitle.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(estimateTitleText);
            // localize variables for thread safety
            // viewmodel.estimateTitle != null
            boolean viewmodelEstimateTitleJavaLangObjectNull = false;
            // viewmodel.estimateTitle
            androidx.databinding.ObservableField<java.lang.String> viewmodelEstimateTitle = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelEstimateTitleJavaLangObjectNull = (viewmodel.estimateTitle) != (null);
                if (viewmodelEstimateTitleJavaLangObjectNull) {


                    viewmodelEstimateTitle = viewmodel.estimateTitle;

                    // Writes the edited text into estimateTitle; the pass it triggers runs under
                    // 0xd000.
                    viewmodelEstimateTitle.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from fullnameText into viewmodel.fullname, which feeds slot 11 and bit 0x800.
     */
    private InverseBindingListener fullnameTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.fullname.get()
            //         is viewmodel.fullname.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(fullnameText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.fullname
            androidx.databinding.ObservableField<java.lang.String> viewmodelFullname = null;
            // viewmodel.fullname != null
            boolean viewmodelFullnameJavaLangObjectNull_1 = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelFullnameJavaLangObjectNull_1 = (viewmodel.fullname) != (null);
                if (viewmodelFullnameJavaLangObjectNull_1) {


                    viewmodelFullname = viewmodel.fullname;

                    // Writes the edited text into fullname.
                    viewmodelFullname.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from innText into viewmodel.inn, which feeds slot 1 and bit 0x2.
     */
    private InverseBindingListener innTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.inn.get()
            //         is viewmodel.inn.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(innText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.inn
            androidx.databinding.ObservableField<java.lang.String> viewmodelInn = null;
            // viewmodel.inn != null
            boolean viewmodelInnJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelInnJavaLangObjectNull = (viewmodel.inn) != (null);
                if (viewmodelInnJavaLangObjectNull) {


                    viewmodelInn = viewmodel.inn;

                    // Writes the edited text into inn, starting the 0x2 pass that rewrites only
                    // innText.
                    viewmodelInn.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from kppText into viewmodel.kpp, which feeds slot 0 and bit 0x1.
     */
    private InverseBindingListener kppTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.kpp.get()
            //         is viewmodel.kpp.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(kppText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.kpp
            androidx.databinding.ObservableField<java.lang.String> viewmodelKpp = null;
            // viewmodel.kpp != null
            boolean viewmodelKppJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelKppJavaLangObjectNull = (viewmodel.kpp) != (null);
                if (viewmodelKppJavaLangObjectNull) {


                    viewmodelKpp = viewmodel.kpp;

                    // Writes the edited text into kpp.
                    viewmodelKpp.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from the slot-3 input into viewmodel.company, which feeds slot 5 and bit 0x20.
     */
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.company.get()
            //         is viewmodel.company.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // viewmodel.company
            androidx.databinding.ObservableField<java.lang.String> viewmodelCompany = null;
            // viewmodel.company != null
            boolean viewmodelCompanyJavaLangObjectNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelCompanyJavaLangObjectNull = (viewmodel.company) != (null);
                if (viewmodelCompanyJavaLangObjectNull) {


                    viewmodelCompany = viewmodel.company;

                    // Writes the edited company text; it is dropped while the view model or its
                    // company field is null.
                    viewmodelCompany.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from mobileText into viewmodel.mobile, which feeds slot 7 and bit 0x80.
     */
    private InverseBindingListener mobileTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.mobile.get()
            //         is viewmodel.mobile.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mobileText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.mobile != null
            boolean viewmodelMobileJavaLangObjectNull = false;
            // viewmodel.mobile
            androidx.databinding.ObservableField<java.lang.String> viewmodelMobile = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelMobileJavaLangObjectNull = (viewmodel.mobile) != (null);
                if (viewmodelMobileJavaLangObjectNull) {


                    viewmodelMobile = viewmodel.mobile;

                    // Writes the edited text into mobile.
                    viewmodelMobile.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from ogrnText into viewmodel.ogrn, which feeds slot 2 and bit 0x4.
     */
    private InverseBindingListener ogrnTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.ogrn.get()
            //         is viewmodel.ogrn.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ogrnText);
            // localize variables for thread safety
            // viewmodel.ogrn != null
            boolean viewmodelOgrnJavaLangObjectNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.ogrn
            androidx.databinding.ObservableField<java.lang.String> viewmodelOgrn = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelOgrnJavaLangObjectNull = (viewmodel.ogrn) != (null);
                if (viewmodelOgrnJavaLangObjectNull) {


                    viewmodelOgrn = viewmodel.ogrn;

                    // Writes the edited text into ogrn.
                    viewmodelOgrn.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from paymentText into viewmodel.payment, which feeds slot 3 and bit 0x8.
     */
    private InverseBindingListener paymentTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.payment.get()
            //         is viewmodel.payment.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(paymentText);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.payment != null
            boolean viewmodelPaymentJavaLangObjectNull_1 = false;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel.payment
            androidx.databinding.ObservableField<java.lang.String> viewmodelPayment = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelPaymentJavaLangObjectNull_1 = (viewmodel.payment) != (null);
                if (viewmodelPaymentJavaLangObjectNull_1) {


                    viewmodelPayment = viewmodel.payment;

                    // Writes the edited text into payment.
                    viewmodelPayment.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Write-back from phoneText into viewmodel.phone, which feeds slot 9 and bit 0x200.
     */
    private InverseBindingListener phoneTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.phone.get()
            //         is viewmodel.phone.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneText);
            // localize variables for thread safety
            // viewmodel.phone
            androidx.databinding.ObservableField<java.lang.String> viewmodelPhone = null;
            // viewmodel
            com.priralor.kvadratm2.activity.ui.personal.PersonalViewModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.phone != null
            boolean viewmodelPhoneJavaLangObjectNull_1 = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelPhoneJavaLangObjectNull_1 = (viewmodel.phone) != (null);
                if (viewmodelPhoneJavaLangObjectNull_1) {


                    viewmodelPhone = viewmodel.phone;

                    // Writes the edited text into phone; like every inverse listener here, it does
                    // nothing while no view model is bound.
                    viewmodelPhone.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
}
