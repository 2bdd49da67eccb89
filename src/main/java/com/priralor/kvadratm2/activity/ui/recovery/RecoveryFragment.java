/*
 * Shows the password-recovery screen and turns status codes from RecoveryViewModel into feedback
 * for the user. onCreateView inflates the data-bound layout, binds it to a ViewModel scoped to
 * this fragment and subscribes a callback to the ViewModel's status integer, and onDestroyView
 * unsubscribes it. Each code the ViewModel sets selects a branch that logs an analytics event and
 * shows a long toast. Code 200 also closes the hosting activity.
 */
package com.priralor.kvadratm2.activity.ui.recovery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.databinding.RecoveryFragmentBinding;

public class RecoveryFragment extends Fragment {

    private RecoveryViewModel mViewModel;
    RecoveryFragmentBinding binding;
    private onStatusChanged mStatusCallback;

    public static RecoveryFragment newInstance() {
        return new RecoveryFragment();
    }

    /**
     * This is a non-static inner class, so it holds the fragment and can call getContext,
     * getResources and mViewModel. That is why it must be removed before the view goes away. Code
     * 0, which the ViewModel sets as a reset before each attempt, matches no case and so does
     * nothing.
     */
    private class onStatusChanged extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (Integer.valueOf(((ObservableInt) sender).get())){
                case 100:
                    App.getContext().getFacebookLogger().logEvent("RECOVERY_EMPTY_PHONE");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_phone).toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    App.getContext().getFacebookLogger().logEvent("RECOVERY_EMPTY_PASS");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_password).toString(),
                            Toast.LENGTH_LONG).show();
                    break;

                case 102:
                    App.getContext().getFacebookLogger().logEvent("RECOVERY_EMPTY_CODE");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_sms_code_confirm).toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 104:
                    App.getContext().getFacebookLogger().logEvent("LOGIN_ERROR");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_login).toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 200:
                    App.getContext().getFacebookLogger().logEvent("LOGIN_SUCCESS");
                    Toast.makeText(getContext(), "Добро пожаловать",
                            Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    break;
                // The message comes from the server's error body. The ViewModel assigns errorText
                // before it sets 400, so the text is already current when this toast reads it.
                case 400:
                    Toast.makeText(getContext(), mViewModel.errorText,
                            Toast.LENGTH_LONG).show();
                    break;
                case 105:
                    Toast.makeText(getContext(), getResources().getText(R.string.error_connect).toString(),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.recovery_fragment, container, false);

        // The ViewModel is scoped to this fragment, so it and its field values survive a
        // configuration change while the view is recreated.
        mViewModel = new ViewModelProvider(this).get(RecoveryViewModel.class);
        mStatusCallback = new RecoveryFragment.onStatusChanged();
        mViewModel.status.addOnPropertyChangedCallback(mStatusCallback);

        Log.d("LOG_LOGIN", binding + "");
        binding.setViewmodel(mViewModel);
        App.getContext().getFacebookLogger().logEvent("RECOVERY_OPEN");
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The ViewModel can outlive the view. Without this removal, later status changes would
        // reach a fragment whose view is gone, and the callback would keep that fragment
        // referenced.
        mViewModel.status.removeOnPropertyChangedCallback(mStatusCallback);
        super.onDestroyView();
    }

}
