/*
 * Shows the login screen and reacts to the status codes that LoginViewModel sets. onCreateView
 * binds the fragment-scoped view model to the layout, registers a listener on its status field and
 * records a screen-open event. onDestroyView removes the listener. Each error code shows a toast,
 * and all but the connection error also log an event. Code 200 logs success, greets the user and
 * finishes the host activity. Code 500, set when password recovery is opened, finishes it without
 * a message.
 */
package com.priralor.kvadratm2.activity.ui.login;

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
import com.priralor.kvadratm2.databinding.LoginFragmentBinding;

public class LoginFragment extends Fragment {

    private LoginViewModel mViewModel;
    /**
     * Stored so that onDestroyView removes the exact instance added in onCreateView.
     */
    private onStatusChanged mStatusCallback;
    LoginFragmentBinding binding;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.login_fragment, container, false);
        mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        mStatusCallback = new onStatusChanged();
        mViewModel.status.addOnPropertyChangedCallback(mStatusCallback);

        Log.d("LOG_LOGIN", "" + binding);

        binding.setViewmodel(mViewModel);

        // This runs every time the view is created, so rebuilding the view records another open.
        App.getContext().getFacebookLogger().logEvent("LOGIN_OPEN");

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The view model outlives the view, so without this a status change would raise toasts
        // through a fragment that has no view.
        mViewModel.status.removeOnPropertyChangedCallback(mStatusCallback);
        super.onDestroyView();
    }

    private class onStatusChanged extends Observable.OnPropertyChangedCallback{

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // The cast relies on this callback being registered only on the view model's status
            // field.
            Integer status = Integer.valueOf(((ObservableInt)sender).get());

            // The 0 set at the start of each login attempt matches no case and does nothing.
            switch (status){

                case 100:
                    App.getContext().getFacebookLogger().logEvent("LOGIN_EMPTY_PHONE");

                    Toast.makeText(getContext(), getResources().getText(R.string.error_phone).toString(), Toast.LENGTH_LONG).show();
                    break;

                case 101:
                    App.getContext().getFacebookLogger().logEvent("LOGIN_EMPTY_PASS");

                    Toast.makeText(getContext(), getResources().getText(R.string.error_password).toString(), Toast.LENGTH_LONG).show();
                    break;

                case 102:
                    App.getContext().getFacebookLogger().logEvent("LOGIN_EMPTY_AGREE");

                    Toast.makeText(getContext(), getResources().getText(R.string.error_agree).toString(), Toast.LENGTH_LONG).show();
                    break;


                case 104:
                    App.getContext().getFacebookLogger().logEvent("LOGIN_ERROR");

                    Toast.makeText(getContext(), getResources().getText(R.string.error_login).toString(), Toast.LENGTH_LONG).show();
                    break;

                case 105:
                    Toast.makeText(getContext(), getResources().getText(R.string.error_connect).toString(), Toast.LENGTH_LONG).show();
                    break;

                case 500:
                    // Closes the login screen after the view model has started the recovery
                    // activity.
                    getActivity().finish();
                    break;
                case 200:
                    App.getContext().getFacebookLogger().logEvent("LOGIN_SUCCESS");

                    Toast.makeText(getContext(), "Добро пожаловать", Toast.LENGTH_LONG).show();
                    getActivity().finish();

                    break;

            }



        }
    }

}
