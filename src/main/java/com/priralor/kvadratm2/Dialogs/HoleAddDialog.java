/*
 * Collects the measurements of openings in a room and saves each one as a Hole bound to
 * AppContainer.room. onCreateView creates a default Hole when none exists, wires the views through
 * initFields and clears the form through initHoleData. Each press of add copies the form into the
 * current Hole, saves it, notifies the callback, then clears the form and starts a new Hole, so
 * the dialog stays open for more entries until cancel. The door fields are visible only while the
 * type spinner is at position 2.
 */
package com.priralor.kvadratm2.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.R;

public class HoleAddDialog extends DialogFragment implements View.OnClickListener {

    private View main;

    Spinner type;
    Spinner doorType;
    EditText width;
    EditText height;
    EditText length;
    EditText doorWidth;
    EditText doorHeight;
    Switch sill;
    Button add;
    Button cancel;
    /**
     * Record being edited; replaced by a new Hole after each save.
     */
    private Hole hole;

    /**
     * Must be set through setOnCloseCallback before add is pressed, since add calls it directly.
     */
    OnHoleAddResult callback;

    ConstraintLayout doorContainer;

    public HoleAddDialog() {

    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle("Добавить проём");

        main = inflater.inflate(R.layout.dialog_hole_add, null);

        // Keeps an existing Hole when the view is recreated; only the first creation builds a
        // default one.
        if (hole == null) {
            hole = new Hole();
            hole.room = AppContainer.room;
            hole.type = 0;
            hole.doorType = 0;
        }

        initFields();
        initHoleData();

        return main;
    }


    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add:

                // Stores the spinner position, not the label, as the type.
                hole.type = type.getSelectedItemPosition();

                // Empty fields are skipped, leaving the Hole's previous value. Commas become dots
                // and spaces are removed, so "1,5" gives 1.5 and "1 200" gives 1200.
                if (!width.getText().toString().isEmpty()) {
                    hole.width = Float.parseFloat(width.getText().toString().replace(",", ".").replace(" ", ""));
                }
                if (!height.getText().toString().isEmpty()) {
                    hole.height = Float.parseFloat(height.getText().toString().replace(",", ".").replace(" ", ""));
                }
                if (!length.getText().toString().isEmpty()) {
                    hole.length = Float.parseFloat(length.getText().toString().replace(",", ".").replace(" ", ""));
                }
                hole.doorType = doorType.getSelectedItemPosition();

                // sill is stored as 1 when the switch is on, otherwise 0.
                hole.sill = 0;
                if (sill.isChecked()) {
                    hole.sill = 1;
                }

                if (!doorWidth.getText().toString().isEmpty()) {
                    hole.doorWidth = Float.parseFloat(doorWidth.getText().toString().replace(",", ".").replace(" ", ""));
                }
                if (!doorHeight.getText().toString().isEmpty()) {
                    hole.doorHeight = Float.parseFloat(doorHeight.getText().toString().replace(",", ".").replace(" ", ""));
                }
                // Saving before the callback means the listener sees the stored row.
                hole.save();
                callback.holeAddResult();

                // The form is reset and the next Hole only gets its room; type and doorType are
                // read from the spinners at the next add.
                initHoleData();
                hole = new Hole();
                hole.room = AppContainer.room;


                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }

    }

    private void initFields() {
        type = main.findViewById(R.id.type);
        doorType = main.findViewById(R.id.doorType);
        // The door type entries come from the door_types array; the type spinner keeps the entries
        // from its layout.
        ArrayAdapter<String> doorAdapter = new ArrayAdapter<>(main.getContext(), R.layout.spinner_item, main.getResources().getStringArray(R.array.door_types));
        doorType.setAdapter(doorAdapter);

        width = main.findViewById(R.id.width);
        height = main.findViewById(R.id.height);
        length = main.findViewById(R.id.length);
        doorWidth = main.findViewById(R.id.doorWidth);
        doorHeight = main.findViewById(R.id.doorHeight);
        sill = main.findViewById(R.id.sill);
        add = main.findViewById(R.id.add);
        cancel = main.findViewById(R.id.cancel);
        doorContainer = main.findViewById(R.id.doorContainer);

        add.setOnClickListener(this);
        cancel.setOnClickListener(this);
        type.setOnItemSelectedListener(new TypeClick());
    }

    private void initHoleData() {
        // Returning type to position 0 lets TypeClick hide the door block once the selection
        // listener runs.
        type.setSelection(0, true);
        doorType.setSelection(0, true);

        width.setText("");
        height.setText("");
        length.setText("");
        doorWidth.setText("");
        doorHeight.setText("");

        sill.setChecked(false);
    }

    /**
     * Hides the door fields for every type except position 2.
     */
    class TypeClick implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

            doorContainer.setVisibility(View.GONE);
            if (selectedItemPosition == 2) {
                doorContainer.setVisibility(View.VISIBLE);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public void setOnCloseCallback(OnHoleAddResult callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only phones get a full-width dialog; tablets keep the default window size.
        if (!App.getContext().isTablet()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public interface OnHoleAddResult {
        void holeAddResult();
    }
}
