/*
 * Attaches a material, with its consumption and unit, to a SettingWork. The spinner starts with a
 * blank entry and up to 20 local SettingMaterial titles ordered by title. Typing two or more
 * characters replaces the entries with local prefix matches and starts a catalog search over
 * Retrofit, whose results are written into SettingMaterial and appended. Selecting an entry looks
 * up its SettingMaterial by title, and save builds a SettingWorkMaterial and passes it to the
 * SettingWorkDetail given by setActive instead of storing it. setSettingWork must be called before
 * the view is created, because onViewCreated reads its measurement.
 */
package com.priralor.kvadratm2.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.JSON.Interfaces.CatalogInterface;
import com.priralor.kvadratm2.JSON.Models.Item;
import com.priralor.kvadratm2.JSON.Models.ItemsSearch;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.SettingWorkDetail;
import com.reactiveandroid.query.Select;
import com.toptoche.searchablespinnerlibrary.SearchableListDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingWorkMaterialAddDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Button material_cancel;
    Button material_save;
    TextView material_consumption_title;
    TextView material_unit_title;
    EditText material_unit;
    EditText material_consumption;
    SearchableSpinner material_title;

    /**
     * Wraps list; the search listener clears and refills it in place.
     */
    ArrayAdapter<String> dataAdapter;
    ArrayList<String> list;

    SettingWork settingWork;
    List<SettingMaterial> settingMaterialList;
    /**
     * Current selection; before any selection it is the first of the titles loaded in
     * onCreateView.
     */
    SettingMaterial settingMaterial;
    SettingWorkMaterial settingWorkMaterial;
    SettingWorkDetail settingWorkDetail;

    /**
     * Measurement labels, indexed by settingWork.measurement.
     */
    String[] setting_work_measurement_list;
    Retrofit mRetrofit;
    CatalogInterface catalog;
    /**
     * Last search request, kept so the next keystroke can cancel it.
     */
    Call<ItemsSearch> call;


    public SettingWorkMaterialAddDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setTitle("Добавить материал");
        View v = inflater.inflate(R.layout.dialog_settings_work_material_add, null);
        setting_work_measurement_list = v.getContext().getResources().getStringArray(R.array.setting_work_measurement_list);
        list = new ArrayList<>();
        list.add(" ");
        settingMaterialList = Select.from(SettingMaterial.class)
                .orderBy("title")
                .limit(20)
                .fetch();
        for (SettingMaterial settingMaterial : settingMaterialList) {
            list.add(settingMaterial.title);
        }
        if (settingMaterialList.size() > 0) {
            settingMaterial = settingMaterialList.get(0);
        }

        // The base URL comes from the catalog_url string resource, and Gson maps responses to
        // ItemsSearch.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.catalog_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        catalog = mRetrofit.create(CatalogInterface.class);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        material_title = (SearchableSpinner) view.findViewById(R.id.title);
        dataAdapter = new ArrayAdapter<>(view.getContext(), R.layout.spinner_item, list);
        material_title.setAdapter(dataAdapter);
        material_title.setOnSearchTextChangedListener(new OnSearchTextChangedListener());
        material_title.setOnItemSelectedListener(this);
        material_title.setTitle("Выберите материал");
        material_title.setPositiveButton("Выбрать");

        material_consumption = (EditText) view.findViewById(R.id.material_consumption);
        material_consumption_title = (TextView) view.findViewById(R.id.material_consumption_title);
        material_unit = (EditText) view.findViewById(R.id.material_unit);
        material_unit_title = (TextView) view.findViewById(R.id.material_unit_title);
        material_cancel = (Button) view.findViewById(R.id.material_cancel);
        material_cancel.setOnClickListener(this);
        material_save = (Button) view.findViewById(R.id.material_save);
        material_save.setOnClickListener(this);


        if (settingMaterial != null) {
            // Shows the material's unit as "unit / " before the consumption field.
            material_consumption_title.setText(String.format("%s / ", settingMaterial.unit));
        }
        // Requires settingWork to be set and its measurement to be a valid index into the labels.
        material_unit_title.setText(setting_work_measurement_list[settingWork.measurement]);
    }

    public void setSettingWork(SettingWork settingWork) {
        this.settingWork = settingWork;
    }

    public void setActive(SettingWorkDetail settingWorkDetail) {
        this.settingWorkDetail = settingWorkDetail;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.material_cancel) {
            this.dismiss();
        }
        if (v.getId() == R.id.material_save) {
            // Saving requires a resolved material; otherwise a toast asks for one and the dialog
            // stays open.
            if (settingMaterial == null) {
                Toast.makeText(getContext(), "Выберите материал", Toast.LENGTH_LONG).show();
                return;
            }
            settingWorkMaterial = new SettingWorkMaterial();
            settingWorkMaterial.settingWork = settingWork;
            settingWorkMaterial.settingMaterial = settingMaterial;
            try {
                // Both fields must parse after commas become dots and spaces are removed, so "0,5"
                // gives 0.5; empty or non-numeric text raises NumberFormatException and shows a
                // toast instead.
                settingWorkMaterial.consumption = Float.parseFloat(material_consumption.getText().toString().replace(",", ".").replace(" ", ""));
                settingWorkMaterial.unit = Float.parseFloat(material_unit.getText().toString().replace(",", ".").replace(" ", ""));
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), "Введите расход и единицу", Toast.LENGTH_LONG).show();
                return;
            }
            // Nothing is persisted here; the activity receives the object and the dialog closes.
            settingWorkDetail.addSettingWorkMaterial(settingWorkMaterial);
            this.dismiss();

        }


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        // The selected title is used without wildcards, so it must match a whole stored title.
        // When none matches, settingMaterial becomes null, the label keeps its old text, and save
        // refuses.
        settingMaterial = Select.from(SettingMaterial.class)
                .where("title like ?", material_title.getSelectedItem().toString())
                .orderBy("title")
                .fetchSingle();
        if (settingMaterial != null) {
            material_consumption_title.setText(String.format("%s / ", settingMaterial.unit));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection blocks save and empties the unit label.
        settingMaterial = null;
        material_consumption_title.setText(String.format("%s / ", ""));
    }

    class OnSearchTextChangedListener implements SearchableListDialog.OnSearchTextChanged, Callback<ItemsSearch> {
        @Override
        public void onSearchTextChanged(String strText) {
            // Shorter texts leave the list untouched. Cancelling the previous request keeps its
            // late results from being appended; Retrofit reports a cancelled call through
            // onFailure.
            if (strText.length() > 1) {
                if (call != null) {
                    call.cancel();
                }
                dataAdapter.clear();

                // Prefix match: "ce" finds titles starting with "ce", with no row limit.
                settingMaterialList = Select.from(SettingMaterial.class)
                        .where("title LIKE ?", strText + "%")
                        .orderBy("title")
                        .fetch();
                for (SettingMaterial settingMaterial : settingMaterialList) {
                    dataAdapter.add(settingMaterial.title);
                }
                material_title.setAdapter(dataAdapter);
                dataAdapter.notifyDataSetChanged();

                // Uses the cityId stored by the city selection, or "7000" when none is stored. The
                // request runs asynchronously and reports to this listener.
                call = catalog.searchItems(App.getContext().getSharedPref().getString("cityId", "7000"), strText);
                call.enqueue(this);
            }
        }

        @Override
        public void onResponse(Call<ItemsSearch> call, Response<ItemsSearch> response) {
            // Unsuccessful responses and empty bodies are ignored.
            if (response.isSuccessful()) {
                ItemsSearch itemsSearch = response.body();
                if (itemsSearch == null) {
                    return;
                }
                if (itemsSearch.products == null) {
                    return;
                }
                for (Item item : itemsSearch.products) {
                    // Products with a zero price or no stock value are skipped.
                    if (item.price == 0 || item.stock == null) {
                        continue;
                    }
                    // erp_id serves as the local primary key: an existing row is updated,
                    // otherwise a new one is created with that id.
                    SettingMaterial settingMaterial = Select.from(SettingMaterial.class).where("id = ?", item.erp_id).fetchSingle();
                    if (settingMaterial == null) {
                        settingMaterial = new SettingMaterial();
                        settingMaterial.setId(Long.parseLong(item.erp_id));
                    }
                    settingMaterial.rubricId = Long.parseLong(item.category_id);
                    settingMaterial.title = item.name;
                    settingMaterial.count = item.getCount();
                    settingMaterial.uri = item.uri_name;
                    // Stock values are rounded to whole numbers.
                    settingMaterial.stock = Math.round(item.stock);
                    settingMaterial.stock_in_city = Math.round(item.stock_in_city);
                    settingMaterial.unit = item.unit;
                    settingMaterial.unit_id = item.main_unit_id;
                    settingMaterial.brand = item.brand;
                    settingMaterial.breadcrumbs = "";
                    settingMaterial.measurement = item.getMeasurement();
                    settingMaterial.price = item.price;
                    settingMaterial.save();
                    // Names already listed, for example from the local prefix match, are not added
                    // twice.
                    if (dataAdapter.getPosition(item.name) < 0) {
                        dataAdapter.add(item.name);
                    }
                }
                // Reassigning the adapter and notifying redraws the spinner with the appended
                // entries.
                material_title.setAdapter(dataAdapter);
                dataAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onFailure(Call<ItemsSearch> call, Throwable t) {
            // Failures, including cancelled calls, are only logged; the list keeps its local
            // matches.
            Log.e("RESPONSE", "onFailure: " + t.getMessage());
        }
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

}
