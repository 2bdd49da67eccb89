/*
 * Keeps the buy_fragment views in step with a BuyViewModel. Three ObservableInt fields drive
 * visibility: isLoading for mboundView3, isSuccess for mboundView5, isVisibleHtml for webView; two
 * Spanned fields set the confidence and liecence texts. Observable changes and setViewmodel only
 * set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits
 * under the lock, re-registers observables and updates only the views whose bits are set.
 * invalidateAll sets bit 4, which every mask includes, to force a full pass.
 */
package com.priralor.kvadratm2.databinding;

import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priralor.kvadratm2.R;

public class BuyFragmentBindingImpl extends BuyFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that have no binding expression to slots 6 to 11 of the bindings array.
     * Views that carry expressions fill slots 0 to 5, as the casts in the private constructor
     * show.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.payments, 6);
        sViewsWithIds.put(R.id.imageView8, 7);
        sViewsWithIds.put(R.id.progressBar4, 8);
        sViewsWithIds.put(R.id.imageView11, 9);
        sViewsWithIds.put(R.id.textView95, 10);
        sViewsWithIds.put(R.id.btnReturn, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    /**
     * Kept private because it has no id; its visibility is the only thing bound to it, driven by
     * isSuccess.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView5;

    public BuyFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, slots 0 to 11, which must cover every index used
        // in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BuyFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable fields, matching the localFieldIds 0 to 2 handled in onFieldChange and
        // passed to updateRegistration.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.webkit.WebView) bindings[4]
            );
        // Removes the tags that marked bound views while the layout was being mapped, leaving each
        // tag null.
        this.buy.setTag(null);
        this.confidence.setTag(null);
        this.liecence.setTag(null);
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.webView.setTag(null);
        // Links the root view to this binding so a later bind on the same view finds it.
        setRootTag(root);
        // Schedules the first full binding; until it runs, the views show only what the layout
        // declares.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 4 alone already selects every branch in
                // executeBindings.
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
        // Returns false for any id other than 1, so callers can tell that the variable does not
        // belong to this layout.
        boolean variableSet = true;
        // 1 is the id of the "viewmodel" variable
        if (1 == variableId) {
            setViewmodel((com.priralor.kvadratm2.activity.ui.buy.BuyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.priralor.kvadratm2.activity.ui.buy.BuyViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 3 is in every update mask, so a new or null viewmodel refreshes every view and
            // re-registers all three observables.
            mDirtyFlags |= 0x8L;
        }
        // Id 1 is the viewmodel variable, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Returning true marks the binding
        // dirty, so the library requests a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsSuccess((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewmodelIsVisibleHtml((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewmodelIsLoading((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelIsSuccess(androidx.databinding.ObservableInt Viewmodel, int fieldId) {
        // Only fieldId 0, the whole-object change an ObservableInt reports on set, marks bit 0;
        // other property ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsVisibleHtml(androidx.databinding.ObservableInt Viewmodel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsLoading(androidx.databinding.ObservableInt Viewmodel, int fieldId) {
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
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets fresh bits and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Spanned viewmodelLiecenceGetValue = null;
        int viewmodelIsSuccessGet = 0;
        androidx.databinding.ObservableInt viewmodelIsVisibleHtml = null;
        int viewmodelIsVisibleHtmlGet = 0;
        androidx.databinding.ObservableInt viewmodelIsSuccess = null;
        com.priralor.kvadratm2.activity.ui.buy.BuyViewModel viewmodel = mViewmodel;
        androidx.databinding.ObservableInt viewmodelIsLoading = null;
        int viewmodelIsLoadingGet = 0;
        Spanned viewmodelConfidenceGetValue = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: isSuccess changes, so the flags are 0x1; 0x1 & 0x19 is non-zero, so
            // isSuccess is read, while 0x1 & 0x1a and 0x1 & 0x18 are zero, so those branches are
            // skipped.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isSuccess
                        viewmodelIsSuccess = viewmodel.isSuccess;
                    }
                    // Called even when the value is null, so a listener on the previous
                    // viewmodel's observable is dropped and slot 0 follows the new one.
                    updateRegistration(0, viewmodelIsSuccess);


                    // A null viewmodel or observable leaves the value at 0, which is View.VISIBLE.
                    if (viewmodelIsSuccess != null) {
                        // read viewmodel.isSuccess.get()
                        viewmodelIsSuccessGet = viewmodelIsSuccess.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isVisibleHtml
                        viewmodelIsVisibleHtml = viewmodel.isVisibleHtml;
                    }
                    updateRegistration(1, viewmodelIsVisibleHtml);


                    if (viewmodelIsVisibleHtml != null) {
                        // read viewmodel.isVisibleHtml.get()
                        viewmodelIsVisibleHtmlGet = viewmodelIsVisibleHtml.get();
                    }
            }
            // liecence and confidence are plain fields with no listener, so they refresh only when
            // bit 3 or bit 4 is set, on setViewmodel or invalidateAll.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.liecence
                        viewmodelLiecenceGetValue = viewmodel.liecence;
                        // read viewmodel.confidence
                        viewmodelConfidenceGetValue = viewmodel.confidence;
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isLoading
                        viewmodelIsLoading = viewmodel.isLoading;
                    }
                    updateRegistration(2, viewmodelIsLoading);


                    if (viewmodelIsLoading != null) {
                        // read viewmodel.isLoading.get()
                        viewmodelIsLoadingGet = viewmodelIsLoading.get();
                    }
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged;
            // null clears it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confidence, viewmodelConfidenceGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liecence, viewmodelLiecenceGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The int is passed straight to setVisibility, so isLoading must hold VISIBLE,
            // INVISIBLE or GONE.
            this.mboundView3.setVisibility(viewmodelIsLoadingGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView5.setVisibility(viewmodelIsSuccessGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Same rule for isVisibleHtml; 0 shows the WebView.
            this.webView.setVisibility(viewmodelIsVisibleHtmlGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag bit 0 for viewmodelIsSuccess*/
    /* flag bit 1 for viewmodelIsVisibleHtml*/
    /* flag bit 2 for viewmodelIsLoading*/
    /* flag bit 3 for viewmodel*/
}
