/*
 * Edits or creates one SettingMaterial catalogue entry in a dialog. The owner may pass an existing
 * entry through setSettingMaterial before showing; otherwise onCreateView creates a blank one.
 * onResume then copies the entry's fields into the form. Save parses count and price, writes every
 * field back and saves the record. After that, like cancel, it clears the held entry, notifies the
 * callback and closes.
 */
package com.priralor.kvadratm2.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.R;

public class SettingsMaterialDialog extends DialogFragment implements View.OnClickListener {
    private Button save;
    private Button cancel;
    private Spinner measurement;
    private EditText title;
    private View main;
    private EditText count;
    private EditText price;

    /**
     * Implemented by the owner to refresh its list once the dialog closes; this dialog always
     * passes false.
     */
    public interface OnSettingMaterialSaveResult{
        public void updateList(boolean isRemoved);
    }

    /**
     * Must be set through setOnCloseCallback before either button is pressed, since both paths
     * call it.
     */
    OnSettingMaterialSaveResult callback;

    private SettingMaterial settingMaterial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Добавить материал");

        main = inflater.inflate(R.layout.dialog_settings_material_add, container);

        cancel = main.findViewById(R.id.cancel);;
        save = main.findViewById(R.id.save);;
        measurement = main.findViewById(R.id.measurement);
        title = main.findViewById(R.id.title);
        count = main.findViewById(R.id.count);
        price = main.findViewById(R.id.price);

        cancel.setOnClickListener(this);
        save.setOnClickListener(this);

        // An entry passed in through setSettingMaterial is kept; only a missing one is replaced by
        // a blank entry.
        if(settingMaterial == null) {
            settingMaterial = new SettingMaterial();
        }

        return main;
    }


    public void setSettingMaterial(SettingMaterial settingMaterial) {
        this.settingMaterial = settingMaterial;
    }

    @Override
    public void onClick(View view) {
        // The save case has no break, so after saving, control falls into the cancel case. That
        // case notifies the callback and dismisses for both buttons.
        switch (view.getId()) {
            case R.id.save: {
                // Count and price are read first, with a decimal comma taken as a point; if either
                // is not a number, nothing is changed and the dialog stays open.
                float parsedCount;
                float parsedPrice;
                try {
                    // Example: " 2,5 " is trimmed, turned into "2.5" and parses to 2.5f.
                    parsedCount = Float.parseFloat(count.getText().toString().trim().replace(',', '.'));
                    parsedPrice = Float.parseFloat(price.getText().toString().trim().replace(',', '.'));
                } catch (NumberFormatException e) {
                    return;
                }
                settingMaterial.title = title.getText().toString();
                // Both the spinner position and its visible text are stored; initData restores the
                // spinner from the position alone.
                settingMaterial.measurement = measurement.getSelectedItemPosition();
                settingMaterial.unit = measurement.getSelectedItem().toString();
                settingMaterial.count = parsedCount;
                settingMaterial.price = parsedPrice;

                settingMaterial.save();
                settingMaterial = null;
            }
            case R.id.cancel: {
                // A cancelled edit must not leave its material to the next "add".
                settingMaterial = null;
                callback.updateList(false);
                dismiss();
            }
        }
    }

    public void setOnCloseCallback(OnSettingMaterialSaveResult callback) {
        this.callback = callback;
    }

    /**
     * Runs from onResume, after onCreateView has bound the views and made settingMaterial
     * non-null, so the form shows the current entry each time the dialog resumes.
     */
    private void initData() {
        if(settingMaterial != null) {
            title.setText(settingMaterial.title);
            measurement.setSelection(settingMaterial.measurement, true);
            // Concatenation uses the float's default text form, so 2.5f shows as "2.5" and 3f as
            // "3.0"; the save path parses either form back.
            count.setText(""+settingMaterial.count);
            price.setText(""+settingMaterial.price);
        }
    }

    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog to full width with height fitted to its content. This is done
            // in onStart because the dialog window exists by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
