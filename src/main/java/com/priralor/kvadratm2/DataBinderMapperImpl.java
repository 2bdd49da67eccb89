/*
 * Maps layout resources to their data binding classes for six fragment layouts. getDataBinder
 * turns the resource id into a small internal code through INTERNAL_LAYOUT_ID_LOOKUP, checks the
 * root view's tag and builds the matching binding. Unknown layouts give null, so the mapper from
 * collectDependencies can be asked instead. getLayoutId runs the reverse lookup from tag to
 * resource id, and convertBrIdToString names the two bindable ids. Both lookup tables are static
 * and filled once when their classes load.
 */
package com.priralor.kvadratm2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priralor.kvadratm2.databinding.BuyFragmentBindingImpl;
import com.priralor.kvadratm2.databinding.ConfirmFragmentBindingImpl;
import com.priralor.kvadratm2.databinding.LoginFragmentBindingImpl;
import com.priralor.kvadratm2.databinding.PersonalFragmentBindingImpl;
import com.priralor.kvadratm2.databinding.PersonalFragmentBindingSw600dpImpl;
import com.priralor.kvadratm2.databinding.RecoveryFragmentBindingImpl;
import com.priralor.kvadratm2.databinding.RegisterFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder reads as a layout not handled here.
   */
  private static final int LAYOUT_BUYFRAGMENT = 1;

  private static final int LAYOUT_CONFIRMFRAGMENT = 2;

  private static final int LAYOUT_LOGINFRAGMENT = 3;

  private static final int LAYOUT_PERSONALFRAGMENT = 4;

  private static final int LAYOUT_RECOVERYFRAGMENT = 5;

  private static final int LAYOUT_REGISTERFRAGMENT = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.buy_fragment, LAYOUT_BUYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.confirm_fragment, LAYOUT_CONFIRMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.personal_fragment, LAYOUT_PERSONALFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recovery_fragment, LAYOUT_RECOVERYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_fragment, LAYOUT_REGISTERFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout not in the table yields 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the layout variant; without it the variant cannot be chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BUYFRAGMENT: {
          if ("layout/buy_fragment_0".equals(tag)) {
            return new BuyFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for buy_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CONFIRMFRAGMENT: {
          if ("layout/confirm_fragment_0".equals(tag)) {
            return new ConfirmFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for confirm_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINFRAGMENT: {
          if ("layout/login_fragment_0".equals(tag)) {
            return new LoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
        }
        // Two layout variants share one resource id, so the tag picks the class. The sw600dp
        // variant gives PersonalFragmentBindingSw600dpImpl and the default gives
        // PersonalFragmentBindingImpl.
        case  LAYOUT_PERSONALFRAGMENT: {
          if ("layout-sw600dp/personal_fragment_0".equals(tag)) {
            return new PersonalFragmentBindingSw600dpImpl(component, view);
          }
          if ("layout/personal_fragment_0".equals(tag)) {
            return new PersonalFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for personal_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RECOVERYFRAGMENT: {
          if ("layout/recovery_fragment_0".equals(tag)) {
            return new RecoveryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recovery_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERFRAGMENT: {
          if ("layout/register_fragment_0".equals(tag)) {
            return new RegisterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds seven tags because personal_fragment has two variant tags for one resource.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/buy_fragment_0", com.priralor.kvadratm2.R.layout.buy_fragment);
      sKeys.put("layout/confirm_fragment_0", com.priralor.kvadratm2.R.layout.confirm_fragment);
      sKeys.put("layout/login_fragment_0", com.priralor.kvadratm2.R.layout.login_fragment);
      sKeys.put("layout-sw600dp/personal_fragment_0", com.priralor.kvadratm2.R.layout.personal_fragment);
      sKeys.put("layout/personal_fragment_0", com.priralor.kvadratm2.R.layout.personal_fragment);
      sKeys.put("layout/recovery_fragment_0", com.priralor.kvadratm2.R.layout.recovery_fragment);
      sKeys.put("layout/register_fragment_0", com.priralor.kvadratm2.R.layout.register_fragment);
    }
  }
}
