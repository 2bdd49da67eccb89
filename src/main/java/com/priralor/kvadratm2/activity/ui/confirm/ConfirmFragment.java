/*
 * Shows the SMS code confirmation screen and turns the status codes set by ConfirmViewModel into
 * feedback for the user. onCreateView inflates the data-bound layout, gets the fragment-scoped
 * view model, binds it and registers a listener on its status field. onDestroyView removes that
 * listener. Each error code shows a toast, and 200 opens MainActivity.
 */
package com.priralor.kvadratm2.activity.ui.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.priralor.kvadratm2.MainActivity;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.databinding.ConfirmFragmentBinding;

public class ConfirmFragment extends Fragment {

    private ConfirmViewModel mViewModel;
    /**
     * Kept in a field so that onDestroyView removes the same instance.
     */
    private onStatusChanged mStatusCallback;
    ConfirmFragmentBinding binding;

    public static ConfirmFragment newInstance() {
        return new ConfirmFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.confirm_fragment, container, false);
        mViewModel = new ViewModelProvider(this).get(ConfirmViewModel.class);

        mStatusCallback = new onStatusChanged();
        // This listener is registered again each time the view is created, and onDestroyView
        // removes it.
        mViewModel.status.addOnPropertyChangedCallback(mStatusCallback);

        binding.setViewmodel(mViewModel);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The view model can outlive the view, so without this it would keep calling back into a
        // fragment that has no view.
        mViewModel.status.removeOnPropertyChangedCallback(mStatusCallback);
        super.onDestroyView();
    }



    private class onStatusChanged extends Observable.OnPropertyChangedCallback{

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // The cast holds because this callback is only registered on the view model's status
            // field.
            Integer status = Integer.valueOf(((ObservableInt)sender).get());

            // Other codes, such as the 0 that the view model sets before each attempt, show
            // nothing.
            switch (status){
                case 100:
                    Toast.makeText(getContext(), getResources().getText(R.string.error_sms_code).toString(), Toast.LENGTH_LONG).show();
                break;

                case 101:
                    Toast.makeText(getContext(), getResources().getText(R.string.error_sms_code_confirm).toString(), Toast.LENGTH_LONG).show();
                    break;

                case 105:
                    Toast.makeText(getContext(), getResources().getText(R.string.error_connect).toString(), Toast.LENGTH_LONG).show();
                    break;

                case 200:
                    Toast.makeText(getContext(), "Добро пожаловать", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(getContext(), MainActivity.class);
                    // The new-task flag is set here, but the current activity is not finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }


        }
    }
}
