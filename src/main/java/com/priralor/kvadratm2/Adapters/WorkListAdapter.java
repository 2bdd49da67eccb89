/*
 * Lists the Work entries of a room with title, price per measurement unit and quantity, plus edit
 * and delete buttons. Edit goes straight to the AdapterCallback. Delete first asks for
 * confirmation in an AlertDialog. It then finds the matching SettingWork template by title,
 * applicability and type, subtracts the materials that template prescribes from the room's
 * Material rows, deletes the Work, drops it from the adapter's list and notifies the callback.
 * These database calls run inside the dialog's click handler on the UI thread.
 */
package com.priralor.kvadratm2.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.SettingWorkMaterial;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorkListAdapter extends RecyclerView.Adapter<WorkListAdapter.MyViewHolder> {

    private final AdapterCallback mAdapterCallback;
    private List<Work> workList = new ArrayList<>();

    /**
     * The callback is passed in directly rather than cast from a Context.
     */
    public WorkListAdapter(AdapterCallback adapterCallback) {
        try {
            this.mAdapterCallback = adapterCallback;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement WorkListAdapter.AdapterCallback.");
        }
    }

    /**
     * Keeps the caller's list object; the delete path removes from this same object, so the
     * caller's list shrinks too.
     */
    public void setItems(List<Work> workList) {
        this.workList = workList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_work, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position + 1, workList.get(position));
    }

    @Override
    public int getItemCount() {
        return workList.size();
    }

    /**
     * Formats with a dot decimal separator and space grouping regardless of the device locale.
     */
    private String formatValue(Number value, String format) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat(format, otherSymbols);
        return decimalFormat.format(value);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        TextView workTitle;
        TextView workCount;
        Button workEdit;
        Button workDel;
        public View itemView;
        String[] measurement;

        private Work work;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            workTitle = itemView.findViewById(R.id.workTitle);
            workCount = this.itemView.findViewById(R.id.workCount);
            workEdit = this.itemView.findViewById(R.id.workEdit);
            workDel = this.itemView.findViewById(R.id.workDel);

            // Labels are loaded once per holder and indexed by work.measurement in bind, which
            // must be a valid index.
            measurement = this.itemView.getContext().getResources().getStringArray(R.array.setting_work_measurement_list);
        }

        public void bind(int position, Work work) {
            this.position = position;
            this.work = work;

            // Title on the first line, then price and measurement label in the default locale; a
            // price of 350 shows as "350.00/<label>".
            workTitle.setText(String.format("%s\n%.2f/%s", this.work.title, this.work.price, measurement[this.work.measurement]));
            workCount.setText(String.format("%.2f", this.work.count));

            // Listeners are set on every bind; the holder itself is the listener, so onClick
            // always acts on the work bound last.
            workDel.setOnClickListener(MyViewHolder.this);
            workEdit.setOnClickListener(MyViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.workDel) {
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                builder.setMessage("Вы действительно хотите удалить выполняемые работы?")
                        .setTitle("Подтвердите действие")
                        .setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {

                                // The title is matched with LIKE, so % or _ in a title can match
                                // other templates. When no template matches, the material
                                // adjustment is skipped and only the Work is deleted.
                                SettingWork settingWork = Select.from(SettingWork.class)
                                        .where("title LIKE ? AND applicability = ? AND type = ?", work.title, work.applicability, work.type)
                                        .fetchSingle();

                                // Take the materials this work used off the room's material list
                                if(settingWork != null){
                                    List<SettingWorkMaterial> settingWorkMaterials = Select.from(SettingWorkMaterial.class).where("settingWork = ?", settingWork.getId()).fetch();
                                    for(SettingWorkMaterial settingWorkMaterial : settingWorkMaterials){


                                        // The room's material is found by exact title equal to the
                                        // template material's title; a material not present in the
                                        // room is skipped.
                                        Material m = Select.from(Material.class)
                                                .where("room = ? AND title = ?", work.room.getId(), settingWorkMaterial.settingMaterial.title)
                                                .fetchSingle();
                                        if(m != null) {
                                            // Subtracts the amount the work used, by the same
                                            // norm as adding it: work.count 20 × consumption
                                            // 0.5 ÷ unit 25 = 0.4.
                                            m.count -= (work.count * settingWorkMaterial.consumption / settingWorkMaterial.unit);
                                            // A remainder of zero or below removes the Material
                                            // row instead of saving a negative count: 0.3 minus
                                            // 0.4 leaves -0.1, so the row is deleted.
                                            if(m.count > 0){
                                                m.save();
                                            }else{
                                                m.delete();
                                            }

                                        }
                                    }
                                }
                                // The Work row is deleted whether or not a template or materials
                                // were found.
                                work.delete();
                                // position is 1-based, so minus 1 gives the list index; the
                                // callback follows so the host can refresh the view.
                                workList.remove(position - 1);
                                mAdapterCallback.onWorkListDelete();
                            }
                        })
                        .setNegativeButton("Отмена", null);

                builder.create().show();
            }

            // Passes the bound Work object itself to the host for editing.
            if (v.getId() == R.id.workEdit) {
                mAdapterCallback.onWorkListEdit(work);
            }
        }
    }

    /**
     * Implemented by the host: onWorkListDelete is called after a confirmed delete has changed the
     * database and the list, and onWorkListEdit receives the Work to edit.
     */
    public interface AdapterCallback {
        void onWorkListDelete();

        void onWorkListEdit(Work work);
    }
}
