/*
 * Shows the registration screen, binds it to RegisterViewModel and reports the ViewModel's status
 * codes as analytics events and long toasts. onCreateView creates the binding, gets a
 * fragment-scoped ViewModel, subscribes to status and makes the link text view clickable.
 * onDestroyView unsubscribes once and clears the reference. A successful request opens the
 * confirmation screen from the ViewModel, while status 200 here shows a welcome toast and finishes
 * the hosting activity.
 */
package com.priralor.kvadratm2.activity.ui.register;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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
import com.priralor.kvadratm2.databinding.RegisterFragmentBinding;

public class RegisterFragment extends Fragment {

    RegisterFragmentBinding binding;
    private RegisterViewModel mViewModel;
    private onStatusChanged mStatusCallback;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * This non-static inner class reads the fragment's context and resources, so it must not stay
     * subscribed after the view is destroyed. Status 0, the ViewModel's reset value, matches no
     * case and does nothing.
     */
    private class onStatusChanged extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (Integer.valueOf(((ObservableInt) sender).get())){
                case 100:
                    App.getContext().getFacebookLogger().logEvent("REGISTER_EMPTY_PHONE");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_phone).toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    App.getContext().getFacebookLogger().logEvent("REGISTER_EMPTY_PASS");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_password).toString(),
                            Toast.LENGTH_LONG).show();
                    break;

                case 102:
                    App.getContext().getFacebookLogger().logEvent("REGISTER_SAME_PASS_ERR");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_confirm).toString(),
                            Toast.LENGTH_LONG).show();
                    break;

                case 103:
                    App.getContext().getFacebookLogger().logEvent("REGISTER_TERMS_ERR");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_agree).toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                // Logs the same event and shows the same message as 103.
                case 104:
                    App.getContext().getFacebookLogger().logEvent("REGISTER_TERMS_ERR");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_agree).toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 200:
                    App.getContext().getFacebookLogger().logEvent("REGISTER_SUCCESS");
                    Toast.makeText(getContext(), "Добро пожаловать",
                            Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    break;
                case 105:
                    App.getContext().getFacebookLogger().logEvent("REGISTER_ERROR_INTERNER");
                    Toast.makeText(getContext(), getResources().getText(R.string.error_connect).toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                // RegisterViewModel sets 106 for every non-successful HTTP response, so any
                // server-side rejection shows this already-registered message.
                case 106:
                    App.getContext().getFacebookLogger().logEvent("REGISTER_USER_ALREADY_REGISTERED");
                    Toast.makeText(getContext(), "Пользователь с таким номером уже зарегистрирован",
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.register_fragment, container, false);

        // Scoping the ViewModel to this fragment keeps the entered fields across configuration
        // changes.
        mViewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        mStatusCallback = new onStatusChanged();
        mViewModel.status.addOnPropertyChangedCallback(mStatusCallback);
        binding.setViewmodel(mViewModel);
        // Lets the link spans in this text view respond to taps; without it they render but do
        // nothing.
        binding.link.setMovementMethod(LinkMovementMethod.getInstance());
        App.getContext().getFacebookLogger().logEvent("REGISTER_OPEN");

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The null check and reset make removal happen once, even if onDestroyView runs again
        // before a new onCreateView.
        if (mStatusCallback != null) {
            mViewModel.status.removeOnPropertyChangedCallback(mStatusCallback);
            mStatusCallback = null;
        }
        super.onDestroyView();
    }

}
