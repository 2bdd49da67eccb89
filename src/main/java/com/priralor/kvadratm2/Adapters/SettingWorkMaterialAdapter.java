/*
 * Lists the materials linked to one work. Each row gives the material title, its consumption per
 * work unit and a thumbnail loaded with Picasso. The hosting Context must implement
 * AdapterCallback, and the delete button reports the row's 0-based index to it; the adapter itself
 * removes nothing from its list. Measurement label arrays are read once per holder in its
 * constructor, not on every bind.
 */
package com.priralor.kvadratm2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SettingWorkMaterialAdapter extends RecyclerView.Adapter<com.priralor.kvadratm2.Adapters.SettingWorkMaterialAdapter.MyViewHolder> {

    private final AdapterCallback mAdapterCallback;
    private List<SettingWorkMaterial> list = new ArrayList<>();

    public interface AdapterCallback {
        void onSettingWorkMaterialDelete(int position);
    }

    /**
     * Casting here makes a host without AdapterCallback fail immediately with a ClassCastException
     * carrying a clearer message.
     */
    public SettingWorkMaterialAdapter(Context context) {
        try {
            mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public void setItems(List<SettingWorkMaterial> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public com.priralor.kvadratm2.Adapters.SettingWorkMaterialAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_work_material, parent, false);

        return new com.priralor.kvadratm2.Adapters.SettingWorkMaterialAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(com.priralor.kvadratm2.Adapters.SettingWorkMaterialAdapter.MyViewHolder holder, int position) {
        // The bound position is 1-based; onClick subtracts 1 before calling
        // onSettingWorkMaterialDelete.
        holder.bind(position + 1, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position;
        public View itemView;
        String[] setting_work_measurement_list;
        String[] setting_material_measurement_list;
        TextView material;
        TextView compusion;
        ImageView material_photo;

        SettingWorkMaterial settingWorkMaterial;
        Button delete;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            // Loaded once per holder, so recycled rows reuse the arrays without another resource
            // lookup.
            this.setting_work_measurement_list = itemView.getContext().getResources().getStringArray(R.array.setting_work_measurement_list);
            this.setting_material_measurement_list = itemView.getContext().getResources().getStringArray(R.array.setting_material_measurement_list);
            material = itemView.findViewById(R.id.material);
            compusion = itemView.findViewById(R.id.compusion);
            material_photo = itemView.findViewById(R.id.material_photo);

            delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(MyViewHolder.this);
        }

        public void bind(int position, SettingWorkMaterial settingWorkMaterial) {
            this.position = position;
            this.settingWorkMaterial = settingWorkMaterial;

            material.setText(settingWorkMaterial.settingMaterial.title);
            // Reads as consumption in the material's unit per a quantity of the work's
            // measurement: consumption 0.5 with unit 25 gives "0.50 <material unit>/ 25.00 <work
            // label>". settingMaterial and settingWork must be loaded, and the work's measurement
            // must be a valid index into the label array.
            compusion.setText(String.format("%.2f %s/ %.2f %s",
                    this.settingWorkMaterial.consumption,
                    this.settingWorkMaterial.settingMaterial.unit,
                    this.settingWorkMaterial.unit,
                    setting_work_measurement_list[this.settingWorkMaterial.settingWork.measurement]));

            // The image address is built from the material's id plus a .jpg suffix. Picasso loads
            // it asynchronously and ties the request to the ImageView, so rebinding a recycled row
            // replaces the earlier request.
            Picasso.get()
                    .load("https://cdn.sdvor.com/images/sdvor-catalog/100x100/0/" + this.settingWorkMaterial.settingMaterial.getId() + ".jpg")
                    .into(material_photo);

        }


        @Override
        public void onClick(View v) {
            // Only the delete button uses this listener; the row itself is not clickable.
            if(v.getId() == R.id.delete){
                mAdapterCallback.onSettingWorkMaterialDelete(position -1);
            }
        }
    }
}
