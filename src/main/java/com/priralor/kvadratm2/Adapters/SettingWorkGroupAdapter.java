/*
 * Shows SettingWorkGroup entries in a RecyclerView. Each row presents the wrapped SettingWork's
 * title, measurement label, price, top marker and a count of its linked SettingWorkMaterial rows.
 * The hosting Context must implement AdapterCallback, and the delete button reports the row index
 * back through it. The edit button opens SettingWorkDetail directly with the work's id. setItems
 * swaps the whole list and redraws every row, so callers hand over a new list after any change.
 */
package com.priralor.kvadratm2.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkGroup;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.SettingWorkDetail;
import com.reactiveandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

public class SettingWorkGroupAdapter extends RecyclerView.Adapter<com.priralor.kvadratm2.Adapters.SettingWorkGroupAdapter.MyViewHolder> {

    private final AdapterCallback mAdapterCallback;
    private List<SettingWorkGroup> list = new ArrayList<>();

    public interface AdapterCallback {
        void onSettingWorkDelete(int position);
    }

    /**
     * The cast happens once here, so a Context that does not implement AdapterCallback fails at
     * construction with a clearer ClassCastException message rather than on the first delete
     * click.
     */
    public SettingWorkGroupAdapter(Context context) {
        try {
            mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    /**
     * Keeps the caller's list reference as is and triggers a full rebind; later changes to that
     * list appear only after another notify call.
     */
    public void setItems(List<SettingWorkGroup> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public com.priralor.kvadratm2.Adapters.SettingWorkGroupAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_work, parent, false);

        return new com.priralor.kvadratm2.Adapters.SettingWorkGroupAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(com.priralor.kvadratm2.Adapters.SettingWorkGroupAdapter.MyViewHolder holder, int position) {
        // Holders receive a 1-based position and onClick subtracts 1 again before reporting a
        // delete, so adapter row 0 is bound as 1 and reported as 0.
        holder.bind(position + 1, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * 1-based row number from the most recent bind, overwritten whenever the holder is
         * recycled for another row.
         */
        private int position;
        public View itemView;
        private final TextView workTitle;
        private final TextView workMeasurement;
        private final TextView workPrice;
        private final TextView work_materials;
        private final TextView  top10;
        private SettingWork settingWork;
        Button button;
        Button button_edit;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            workTitle = itemView.findViewById(R.id.work_title);
            workMeasurement = itemView.findViewById(R.id.work_measurement);
            workPrice = itemView.findViewById(R.id.work_price);
            work_materials = itemView.findViewById(R.id.work_materials);
            top10 = itemView.findViewById(R.id.top10);
            button = itemView.findViewById(R.id.button_del);
            button_edit = itemView.findViewById(R.id.button_edit);

            button.setOnClickListener(MyViewHolder.this);
            button_edit.setOnClickListener(MyViewHolder.this);
        }

        public void bind(int position, SettingWorkGroup settingWorkGroup) {
            this.position = position;
            settingWork = settingWorkGroup.settingWork;

            workTitle.setText(settingWork.title);

            String[] applicabilityMeasurement = itemView.getContext().getResources().getStringArray(R.array.setting_applicability_list);
            String[] measurement = itemView.getContext().getResources().getStringArray(R.array.setting_work_measurement_list);
            String[] types = itemView.getContext().getResources().getStringArray(R.array.setting_work_type_list);

            // settingWork.measurement is used directly as an index into the measurement string
            // array, so it must lie between 0 and the array length minus one or binding throws.
            workMeasurement.setText(measurement[settingWork.measurement]);

            if(settingWork.isTop) {
                top10.setVisibility(View.VISIBLE);
            }else{
                // Rows that are not top hide the marker: on tablets INVISIBLE keeps its layout
                // space, on phones GONE gives the space back to the other views.
                if(App.getContext().isTablet()){
                    top10.setVisibility(View.INVISIBLE);
                }else{
                    top10.setVisibility(View.GONE);
                }
            }

            // Runs a database count query on every bind, matching SettingWorkMaterial rows whose
            // settingWork column equals this work's id; three linked materials show "Материалов:
            // 3".
            int count = Select.from(SettingWorkMaterial.class).where("settingWork = ?", settingWork.getId()).count();
            work_materials.setText(String.format("Материалов: %d", count));
            // Two decimals in the default locale, so a price of 1250.5 shows as "1250.50 руб" with
            // the locale's decimal separator.
            workPrice.setText(String.format("%.2f руб", settingWork.price));
        }


        @Override
        public void onClick(View v) {
            // Both buttons share this listener, so the view id picks the action; delete passes the
            // 0-based index so the host can remove the entry from its own data.
            if(v.getId() == R.id.button_del){
                    mAdapterCallback.onSettingWorkDelete(position -1);
            }

            if(v.getId() == R.id.button_edit){
                // Edit bypasses the callback and starts SettingWorkDetail with the work's id under
                // the "settingWorkId" extra.
                Intent intent = new Intent(v.getContext(), SettingWorkDetail.class);
                intent.putExtra("settingWorkId", settingWork.getId());
                v.getContext().startActivity(intent);
            }
        }
    }
}
