/*
 * Adds or edits one Material of the current room through a form of title, unit, price and count.
 * Before showing, the owner calls setMaterial with a record to edit, or with null to add, and
 * onStart fills or clears the form to match. Titles from the SettingMaterial catalogue feed the
 * title suggestions, and choosing one fills unit and price from that entry. On save, the material
 * is validated, parsed and stored. Its title, unit and price are then written back into the
 * catalogue, and the owner is told through the callback before the dialog closes.
 */
package com.priralor.kvadratm2.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Диалоговое окно ввода записи таблицы Material
 */
public class MaterialAdd extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private Button materialCancel;
    private Spinner materialMeasure;
    private AutoCompleteTextView materialTitle;
    private EditText materialPrice;
    private EditText materialCount;

    //Запись таблицы материалов
    private Material material;

    /**
     * Backing list of the title adapter, refilled in onCreateView.
     */
    private final ArrayList<String> titles = new ArrayList<>();

    /**
     * Null selects add mode and a record selects edit mode; onStart reads this each time the
     * dialog is shown.
     */
    public void setMaterial(Material material) {
        this.material = material;
    }

    //Кнопка добавить либо сохранить
    private Button materialAdd;

    /**
     * Метод обратного вызова
     */
    public interface OnMaterialAddResult {
        /**
         * The save path always passes "OK".
         */
        void finish(String message);
    }

    private OnMaterialAddResult callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Objects.requireNonNull(getDialog()).setTitle("Добавить материал");

        View view = inflater.inflate(R.layout.material_add, null);

        // Titles from the SettingMaterial catalogue feed the name suggestions, refilled on each show.
        titles.clear();
        List<SettingMaterial> settingMaterialList = Select.from(SettingMaterial.class).fetch();
        for (SettingMaterial material: settingMaterialList
        ) {
            titles.add(material.title);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        materialMeasure = view.findViewById(R.id.materialMeasure);
        // Spinner positions follow the order of the measurement string array, and the stored
        // measurement value is such a position.
        ArrayAdapter adapter = new ArrayAdapter<>(
                view.getContext(),
                R.layout.spinner_item,
                getResources().getStringArray(R.array.setting_material_measurement_list));
        materialMeasure.setAdapter(adapter);
        materialMeasure.setOnItemSelectedListener(this);

        materialTitle = view.findViewById(R.id.materialTitle);
        materialPrice = view.findViewById(R.id.materialPrice);
        materialCount = view.findViewById(R.id.materialCount);

        materialAdd = view.findViewById(R.id.materialAdd);
        materialCancel = view.findViewById(R.id.materialCancel);

        // The same adapter variable is reused for the title suggestions, now backed by titles.
        adapter = new ArrayAdapter<>(view.getContext(), R.layout.spinner_item, titles);
        materialTitle.setAdapter(adapter);
        materialTitle.setOnItemClickListener(this);
        // Besides a tap, a keyboard selection in the drop-down also fills unit and price.
        materialTitle.setOnItemSelectedListener(this);

        materialAdd.setOnClickListener(this);
        materialCancel.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(material != null){ //Если объект Material имеет значение (Пришли снаружи диалогового окна), то мы будем редактировать данные в БД
            materialAdd.setText("Сохранить"); //Пишем на кнопке "Сохранить"
            materialTitle.setText(material.title); //Прежнее название материала
            // %.2f uses the default locale, so 12.5 may show as "12,50"; onClick turns the comma
            // back into a point before parsing.
            materialPrice.setText(String.format("%.2f", material.price)); //Прежняя цена
            materialCount.setText(String.format("%.2f", material.count)); //Прежнее количество
            // In edit mode, focus goes to count with its text selected, so typing replaces the old
            // amount.
            materialCount.requestFocus();
            materialCount.selectAll();

            materialMeasure.setSelection(material.measurement);
        }else{ //Если объект Material пустой, значит мы добавляем новую запись в БД
            materialAdd.setText("+ Добавить"); //При добавлении записи пишем надпись "+ Добавить"
            materialTitle.setText("");
            materialTitle.requestFocus();
            materialPrice.setText("");
            materialCount.setText("");

            materialMeasure.setSelection(0);
        }

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Обработка нажатий на кнопки
     * @param v - View
     */
    public void onClick(View v){

        if(v.getId() == R.id.materialCancel){ //Если нажали на кнопку отмена
            dismiss(); //Скрываем текущий диалог
        }

        if(v.getId() == R.id.materialAdd){ //Если нажали на кнопку Добавить
            if(this.material == null) //Если пришли без данных в диалог
                this.material = new Material(); //Создаем новый объект Material

            // Room and project come from the shared AppContainer, which must hold a room before
            // saving.
            material.project = AppContainer.room.project;
            material.room = AppContainer.room;
            // For an ArrayAdapter the item id equals the position, so this is the same index that
            // onStart restores with setSelection.
            material.measurement = Math.toIntExact(materialMeasure.getSelectedItemId());
            material.unit = materialMeasure.getSelectedItem().toString();
            // These fields are set before validation. If validation returns early, the object
            // already holds the new room, unit and title in memory, although nothing has been
            // saved.
            material.title = materialTitle.getText().toString();  //Получаем значение поля Название материала

            // Commas become points and every space is dropped before the emptiness test, so a
            // field holding only spaces counts as empty.
            if(materialPrice.getText().toString().replace(",", ".").replace(" ", "").equals("")){
                Toast.makeText(getContext(),"Укажите цену",Toast.LENGTH_LONG).show();
                materialPrice.setError("Укажите цену");
                return;
            }

            if(materialCount.getText().toString().replace(",", ".").replace(" ", "").equals("")){
                Toast.makeText(getContext(),"Укажите количество",Toast.LENGTH_LONG).show();
                materialCount.setError("Укажите количество");
                return;
            }

            try {
                // Example: "1 250,5" becomes "1250.5" and parses to 1250.5f. Text such as "abc"
                // throws, and the dialog stays open with a toast.
                material.price = Float.parseFloat(materialPrice.getText().toString().replace(",", ".").replace(" ", "")); //Получаем значение строки цены и переводим в число
                material.count = Float.parseFloat(materialCount.getText().toString().replace(",", ".").replace(" ", "")); //Получаем значение строки количества и переводим в число
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(),"Неверное число",Toast.LENGTH_LONG).show();
                return;
            }

            material.save();

            // The lookup ignores case, so "Paint" and "paint" update the same catalogue entry, and
            // with no match a new entry is created. Only title, measurement and price are copied;
            // the catalogue's count and unit are left as they are.
            SettingMaterial settingMaterial = Select.from(SettingMaterial.class).where("title = ? COLLATE NOCASE", material.title).fetchSingle();
            if(settingMaterial == null) {
                settingMaterial = new SettingMaterial();
            }

            settingMaterial.title = material.title;
            settingMaterial.measurement = material.measurement;
            settingMaterial.price = material.price;

            settingMaterial.save();

            // Sent only after both records are saved, so the owner can refresh its list from the
            // database.
            callback.finish("OK"); //Сообщаем вызвавшему диалогу, что работа выполнена
            dismiss(); //Скрываем текущий диалог
        }
    }

    void setOnCloseCallback(MaterialAdd.OnMaterialAddResult callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = (String)parent.getItemAtPosition(position);
        // In SQLite, LIKE ignores case for ASCII letters, and a % or _ inside a title acts as a
        // wildcard; fetchSingle yields one record when several match.
        SettingMaterial settingMaterial = Select.from(SettingMaterial.class).where("title LIKE ?", title).fetchSingle();

        if(settingMaterial != null) {
            materialMeasure.setSelection(settingMaterial.measurement);
            // Overwrites any price already typed, while count is left untouched.
            materialPrice.setText(String.format("%.2f", settingMaterial.price));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String title = (String)parent.getItemAtPosition(position);
        // Same lookup as onItemClick, reached when a suggestion is selected by keyboard rather
        // than tapped.
        SettingMaterial settingMaterial = Select.from(SettingMaterial.class).where("title LIKE ?", title).fetchSingle();
        if(settingMaterial != null) {
            materialMeasure.setSelection(settingMaterial.measurement);
            materialPrice.setText(String.format("%.2f", settingMaterial.price));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
