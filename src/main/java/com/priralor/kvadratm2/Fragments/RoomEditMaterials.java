package com.priralor.kvadratm2.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Adapters.MaterialListAdapter;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.List;

/**
 * Room page that lists the materials of AppContainer.room. One MaterialAdd instance is reused for
 * both adding and editing.
 */
public class RoomEditMaterials extends RoomEditGeneral implements MaterialListAdapter.AdapterCallback, View.OnClickListener, MaterialAdd.OnMaterialAddResult {
    private View main;

    private MaterialListAdapter materialListAdapter;
    private MaterialAdd materialAddDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_edit_materials, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View main, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(main, savedInstanceState);
        this.main = main;

        //Инициализация кнопки открытия диалога добавления материалов
        Button btnMaterialAdd = main.findViewById(R.id.material_add);
        btnMaterialAdd.setOnClickListener(this);

        //Инициализация диалогового окна
        materialAddDialog = new MaterialAdd();
        //Связь с диалоговым окном через интерфейс OnMaterialAddResult
        materialAddDialog.setOnCloseCallback(this);

        initMaterialList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager resumes only the current page, so this refreshes each time the tab is opened.
        updateMaterialList();
    }


    /**
     * Инициализация листинга
     */
    private void initMaterialList() {
        RecyclerView recyclerViewMaterial = main.findViewById(R.id.material_list);
        recyclerViewMaterial.setLayoutManager(new LinearLayoutManager(main.getContext()));
        // The adapter must exist before updateMaterialList runs, since that method writes into it.
        materialListAdapter = new MaterialListAdapter(this);
        //Присвоение созданного адаптера
        recyclerViewMaterial.setAdapter(materialListAdapter);
        //Заполняем адаптер данными
        updateMaterialList();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.material_add) {
            // Clears any material left from a previous edit, so the dialog opens in add mode.
            materialAddDialog.setMaterial(null);
            materialAddDialog.show(getParentFragmentManager(),"materialAddDialog");
        }
    }



    /**
     * Обновление списка материалов
     */
    private void updateMaterialList() {
        //Получаем все записи таблицы Material, которые относятся к комнате
        List<Material> items = Select
                .from(Material.class)
                .where("room = ?",AppContainer.room.getId())
                .fetch();

        //Передаем в адаптер полученные записи таблицы Material
        materialListAdapter.setItems(items);
    }


    /**
     * Called by the dialog after a save. The list is reloaded from the table rather than updated
     * with a single row.
     */
    @Override
    public void finish(String operation) {
        updateMaterialList();
    }

    /**
     * Функция обратного вызова от адаптера материалов
     * Обновляет список после удаления материала
     */
    @Override
    public void onMaterialListDelete() {
        updateMaterialList();
    }

    /**
     * Функция обратного вызова от адаптера материалов
     * Выполняет вывод окна диалога редактирования материала
     * @param material - редактируемый материал
     */
    @Override
    public void onMaterialListEdit(Material material) {
        // The same dialog instance switches to edit mode for this material.
        materialAddDialog.setMaterial(material);
        materialAddDialog.show(getParentFragmentManager(), "materialAddDialog");
    }

    @Override
    public void onDetach() {
        // Recomputes the room's material data and saves the room before the fragment leaves.
        AppContainer.room.updateMaterials();
        AppContainer.room.save();

        super.onDetach();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before onViewCreated, when no adapter exists yet. Otherwise the list
        // reloads whenever visibility changes.
        if(materialListAdapter != null) {
            List<Material> items = Select
                    .from(Material.class)
                    .where("room = ?", AppContainer.room.getId())
                    .fetch();

            materialListAdapter.setItems(items);
        }
    }
}
