/*
 * Lists work types in a RecyclerView. Each row shows the title, unit of measurement, price, the
 * number of linked materials and a top mark. Binding a row reads string arrays from resources and
 * counts the work's SettingWorkMaterial rows through a database query. The delete button asks for
 * confirmation, deletes the SettingWork and removes it from the list by its 1-based position. The
 * edit button opens one of two detail activities, chosen by isGroup, and passes along the work's
 * id.
 */
package com.priralor.kvadratm2.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.SettingWorkDetail;
import com.priralor.kvadratm2.activity.SettingWorkDetailGroup;
import com.reactiveandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

public class SettingWorkAdapter extends RecyclerView.Adapter<SettingWorkAdapter.MyViewHolder> {

    /**
     * Replaced by reference in setItems, and empty until then.
     */
    private List<SettingWork> list = new ArrayList<>();

    public void setItems(List<SettingWork> items) {
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_work, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // 1-based position, undone by position - 1 on delete.
        holder.bind(position + 1, list.get(position));
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        private SettingWork settingWork;
        private int position;
        private final TextView workTitle;
        private final TextView workMeasurement;
        private final TextView workPrice;
        private final TextView work_materials;
        private final TextView top10;
        Button button;
        Button button_edit;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.workTitle =  itemView.findViewById(R.id.work_title);
            this.workMeasurement =  itemView.findViewById(R.id.work_measurement);
            this.workPrice =  itemView.findViewById(R.id.work_price);
            this.work_materials =  itemView.findViewById(R.id.work_materials);
            this.top10 =  itemView.findViewById(R.id.top10);
            button =  this.itemView.findViewById(R.id.button_del);
            button_edit =  this.itemView.findViewById(R.id.button_edit);

            // One listener serves both buttons, and onClick tells them apart by id.
            button.setOnClickListener(this);
            button_edit.setOnClickListener(this);

        }

        public void bind(int position, SettingWork item) {
            this.position = position;
            this.settingWork = item;
            workTitle.setText(item.title);

            Resources resources = itemView.getContext().getResources();
            final String[] applicabilityList = resources.getStringArray(R.array.setting_applicability_list);
            final String[] measurementList = resources.getStringArray(R.array.setting_work_measurement_list);
            final String[] typeList = resources.getStringArray(R.array.setting_work_type_list);

            // measurement is used as an index into the measurement names array, so it must lie
            // between 0 and the array length minus 1.
            workMeasurement.setText( measurementList[item.measurement]);

            // On non-top rows the mark is hidden. On tablets it keeps its space (INVISIBLE), and
            // elsewhere it is removed from the layout (GONE).
            if(item.isTop) {
                this.top10.setVisibility(View.VISIBLE);
            }  else {
                if(App.getContext().isTablet()) {
                    this.top10.setVisibility(View.INVISIBLE);
                } else  {
                    this.top10.setVisibility(View.GONE);
                }
            }

            // A count query runs every time the row is bound, e.g. three linked materials show
            // "Материалов: 3".
            int countMaterials =  Select.from(SettingWorkMaterial.class).where("settingWork = ?", this.settingWork.getId()).count();
            this.work_materials.setText(String.format("Материалов: %d", countMaterials));
            // Two decimals plus "руб", e.g. 1500 gives "1500.00 руб" in a locale that uses a dot
            // as the decimal separator.
            workPrice.setText(String.format("%.2f руб", item.price));
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.button_del){
                // Удаление вида работ после подтверждения
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());

                builder.setMessage("Вы действительно хотите удалить вид работ?")
                        .setTitle("Подтвердите действие");

                builder.setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Runs only on confirm. The work is deleted before it is removed at index
                        // position - 1, e.g. the row bound as 1 is index 0.
                        settingWork.delete();
                        list.remove(position - 1);
                        // A full refresh gives later rows their shifted positions, which the next
                        // delete depends on.
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("Отмена", null);



                AlertDialog dialog = builder.create();
                dialog.show();

            }

            if (view.getId() == R.id.button_edit){

               // isGroup above 0 opens the group editor, and 0 or less opens the single-work
               // editor. Both are passed the id under the key settingWorkId.
               if (this.settingWork.isGroup > 0) {
                   Intent i = new Intent(view.getContext(), SettingWorkDetailGroup.class);
                   i.putExtra("settingWorkId", settingWork.getId());
                   view.getContext().startActivity(i);
               } else {
                   Intent i = new Intent(view.getContext(), SettingWorkDetail.class);
                   i.putExtra("settingWorkId", settingWork.getId());
                   view.getContext().startActivity(i);
               }
            }
        }
    }
}
