/*
 * Shows material settings in a RecyclerView list, one row per SettingMaterial, with its title,
 * price in rubles and count with unit. setItems replaces the list as a whole, and each row is
 * redrawn from it. Every holder keeps the item and the 1-based position from its last bind. The
 * edit button hands the bound material to the activity given through setSettingMaterialActivity,
 * and the delete button asks for confirmation before it deletes the material and removes it from
 * the list by its stored position.
 */
package com.priralor.kvadratm2.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.SettingMaterial;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.SettingMaterialActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingMaterialAdapter extends RecyclerView.Adapter<SettingMaterialAdapter.MyViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setItems. setItems keeps the caller's list by
     * reference, so removals made here also change that list.
     */
    private List<SettingMaterial> list = new ArrayList<>();
    private SettingMaterialActivity settingMaterialActivity;

    public void setItems(List<SettingMaterial> items) {
        list = items;
        // A full refresh is used because the new list may differ in any row.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_material, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions are passed 1-based, so row 0 binds as 1, which is why removal later subtracts
        // 1.
        holder.bind(position + 1, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        /**
         * Item and 1-based position from the most recent bind. Holders are reused, so these change
         * as rows scroll.
         */
        private SettingMaterial settingMaterial;
        private int position;
        private final TextView materialTitle;
        private final TextView materialPrice;
        private final TextView materialCount;
        Button button;
        Button edit;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.materialTitle =  itemView.findViewById(R.id.materialTitle);
            this.materialPrice =  this.itemView.findViewById(R.id.materialPrice);
            this.materialCount =  this.itemView.findViewById(R.id.materialCount);
            button =  this.itemView.findViewById(R.id.button_del);
            // Both buttons share this holder as their listener, and onClick tells them apart by
            // view id.
            button.setOnClickListener(this);
            edit =  this.itemView.findViewById(R.id.edit);
            edit.setOnClickListener(this);
        }

        public void bind(int position, SettingMaterial item) {
            this.position = position;
            this.settingMaterial = item;
            materialTitle.setText(item.title);
            // Two decimals and a ruble sign, e.g. a price of 12.5 shows as "12.50 ₽". The decimal
            // separator follows the default locale.
            materialPrice.setText(String.format("%.2f ₽", this.settingMaterial.price));

            Resources resources = itemView.getContext().getResources();
            final String[] measurementList = resources.getStringArray(R.array.setting_material_measurement_list);
            // Count with two decimals, then the unit, e.g. count 2 and unit "шт" give "2.00 шт
            // за".
            materialCount.setText(String.format("%.2f %s за", this.settingMaterial.count, this.settingMaterial.unit));
        }

        @Override
        public void onClick(View view) {

            if(view.getId() == R.id.edit) {
                settingMaterialActivity.editMaterial(this.settingMaterial);
            }
            if (view.getId() == R.id.button_del) {
                // Удаление материала после подтверждения
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());

                builder.setMessage("Вы действительно хотите удалить материал?")
                        .setTitle("Подтвердите действие");

                builder.setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Runs only when the user confirms. The material is deleted first, then
                        // removed at index position - 1, e.g. a row bound as 3 removes index 2.
                        MyViewHolder.this.settingMaterial.delete();
                        list.remove(position - 1);
                        // A whole-list refresh makes the following rows rebind and take their new,
                        // shifted positions.
                        notifyDataSetChanged();
                    }
                });
                // A null listener lets the negative button simply close the dialog.
                builder.setNegativeButton("Отмена", null);



                AlertDialog dialog = builder.create();
                dialog.show();

            }
        }
    }

    /**
     * Must be called before an edit click, since onClick calls this activity directly.
     */
    public void setSettingMaterialActivity(SettingMaterialActivity activity) {
        settingMaterialActivity = activity;
    }
}
