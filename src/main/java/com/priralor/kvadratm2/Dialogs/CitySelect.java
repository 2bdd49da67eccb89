/*
 * Lets the user pick a city from a searchable list built from the bundled cities.json asset, then
 * stores the chosen name and a matching id in the app's shared preferences. onCreateView reads the
 * asset and flattens every region's "cities" array into list, with a placeholder first, and
 * onViewCreated binds that list to the spinner. Pressing save reads the asset again to find the id
 * in the same region's "cityId" array, writes "city_select", "city" and "cityId", then dismisses.
 * When no id is found, a separate alert is shown that only its ok button closes, and "7000" is
 * stored instead.
 */
package com.priralor.kvadratm2.Dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySelect extends DialogFragment implements View.OnClickListener {
    Button save;
    private View main;
    SharedPreferences prefs;
    SearchableSpinner title;
    ArrayAdapter<String> dataAdapter;
    /**
     * Alert created by save when no id is found; ok() dismisses it through this field.
     */
    AlertDialog dialog;

    /**
     * Spinner entries: the placeholder at index 0, then every city name in file order. It is
     * filled in onCreateView, which runs before onViewCreated hands it to the adapter.
     */
    ArrayList<String> list;

    public CitySelect() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = App.getContext().getSharedPref();

        getDialog().setTitle("Выберите город");
        getDialog().setCanceledOnTouchOutside(true);


        main = inflater.inflate(R.layout.dialog_city_add, container);
        // Pins the dialog window to the top of the screen, centered horizontally.
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        list = new ArrayList<>();
        // save treats this placeholder as no selection.
        list.add("Выберите город");
        AssetManager manager = getContext().getAssets();

        // Any exception while reading or parsing is swallowed, so the list keeps whatever was
        // added before it, at least the placeholder.
        try {
            InputStream file = manager.open("cities.json");

            BufferedReader reader = new BufferedReader(new InputStreamReader(file, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators, which JSON parsing tolerates because newlines
            // outside strings are only whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            JSONObject json = new JSONObject(sb.toString());
            reader.close();
            file.close();

            JSONArray regions = json.getJSONArray("regions");
            int count = regions.length();

            // Example: regions [{cities:[A,B]},{cities:[C]}] yields list [placeholder, A, B, C].
            for (int i = 0; i < count; i++) {

                JSONArray cities = regions.getJSONObject(i).getJSONArray("cities");
                int count_cities = cities.length();
                for (int j = 0; j < count_cities; j++) {
                    list.add(cities.getString(j));
                }
            }
        } catch (Exception ignored) {
        }

        return main;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        save = (Button) view.findViewById(R.id.save);
        save.setOnClickListener(this);

        title = (SearchableSpinner) view.findViewById(R.id.title);
        dataAdapter = new ArrayAdapter<>(view.getContext(), R.layout.spinner_item, list);
        title.setAdapter(dataAdapter);
        title.setTitle("Выберите город");
        title.setPositiveButton("Выбрать");

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog to full screen width; height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * R.id.ok only arrives from the alert's button, whose listener save sets to this fragment.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                save();
                break;
            case R.id.ok:
                ok();
                break;
        }
    }

    private void ok() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing, and leaves the dialog open, while the placeholder or an empty entry is
     * selected.
     */
    private void save() {
        title.getSelectedItem();

        String selectedCity = title.getSelectedItem().toString();
        if (!selectedCity.equals("") && !selectedCity.equals("Выберите город")) {
            // Edits are only written by the commit at the end, after the id lookup.
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("city_select", true);
            prefsEditor.putString("city", selectedCity);
            AssetManager manager = getContext().getAssets();
            String select_city_id="";

            try {
                InputStream file = manager.open("cities.json");

                BufferedReader reader = new BufferedReader(new InputStreamReader(file, StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                JSONObject json = new JSONObject(sb.toString());
                reader.close();
                file.close();

                JSONArray regions = json.getJSONArray("regions");
                int count = regions.length();

                // Scans every region without stopping, so a name present in several regions takes
                // the id from the last one. "cityId" is read as parallel to "cities": for cities
                // [A,B,C] and cityId ["10"], picking C (j=2) falls back to index 0 and yields
                // "10".
                for (int i = 0; i < count; i++) {
                    JSONArray cities = regions.getJSONObject(i).getJSONArray("cities");
                    int count_cities = cities.length();
                    for (int j = 0; j < count_cities; j++) {
                        if (selectedCity.equals(cities.getString(j))) {
                            JSONArray cityId = regions.getJSONObject(i).getJSONArray("cityId");
                            if (cityId.length() > j) {
                                select_city_id = cityId.getString(j);
                            } else {
                                select_city_id = cityId.getString(0);
                            }
                        }
                     }
                }
            }
            catch (Exception ignored){

            }

            if (select_city_id.equals("")){
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_default_city, null);
                dialog = new AlertDialog.Builder(getContext()).create();

                Button okButton = (Button) dialogView.findViewById(R.id.ok);
                okButton.setOnClickListener(this);
                dialog.setView(dialogView);
                // Non-cancelable and ignores outside touches, so only its ok button closes it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                select_city_id="7000";
            }

            prefsEditor.putString("cityId", select_city_id);
            // commit writes synchronously, so the values are stored before the dialog is
            // dismissed.
            prefsEditor.commit();
            this.dismiss();
        }
    }

}
