/*
 * Shows Material records as rows with a title, a grouped price, a one-decimal count, and edit and
 * delete buttons. A confirmed delete removes the record and its row and then calls
 * onMaterialListDelete, while edit hands the bound material to onMaterialListEdit. The callback
 * comes in through the constructor, and formatValue supplies the fixed separators for prices.
 */
package com.priralor.kvadratm2.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.MyViewHolder> {
    /**
     * Groups by thousands and shows at most two fraction digits, with no trailing zeros. With
     * formatValue's separators, 1234567.5 becomes "1 234 567.5" and 12.00 becomes "12".
     */
    private static final String DECIMAL_FORMAT = "###,###.##";

    private final AdapterCallback mAdapterCallback;
    private List<Material> materialList = new ArrayList<>();

    /**
     * The callback is required for delete and edit; a null here would only fail when a button is
     * used.
     */
    public MaterialListAdapter(AdapterCallback callback) {
        try {
            mAdapterCallback = callback;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MaterialListAdapter.AdapterCallback.");
        }
    }

    public interface AdapterCallback {
        void onMaterialListDelete();

        void onMaterialListEdit(Material material);
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setItems(List<Material> materialList) {
        this.materialList = materialList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position + 1, materialList.get(position));
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    // Formats with '.' as decimal separator and a space as grouping separator
    private String formatValue(Number number, String format) {
        // The separators are fixed so the price reads the same whatever the device locale is. A
        // new formatter is built on each call.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        DecimalFormat df = new DecimalFormat(format, otherSymbols);

        return df.format(number);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        TextView materialTitle, materialPrice, materialCount;
        Button materialEdit, materialDel;
        String[] measurement;
        private Material material;
        // 1-based position in the list
        private int position;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            materialTitle = itemView.findViewById(R.id.materialTitle);
            materialPrice = this.itemView.findViewById(R.id.materialPrice);
            materialCount = this.itemView.findViewById(R.id.materialCount);
            materialEdit = this.itemView.findViewById(R.id.materialEdit);
            materialDel = this.itemView.findViewById(R.id.materialDel);
            measurement = this.itemView.getContext().getResources().getStringArray(R.array.setting_material_measurement_list);
        }

        public void bind(int position, Material material) {
            this.position = position;
            this.material = material;
            materialTitle.setText(String.format("%s", this.material.title));
            materialPrice.setText(formatValue(this.material.price, DECIMAL_FORMAT));
            // Unlike the price, the count uses the default locale, so its decimal separator can be
            // a comma.
            materialCount.setText(String.format("%.1f", this.material.count));
            materialDel.setOnClickListener(this);
            materialEdit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.materialDel) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.itemView.getContext());
                builder.setMessage("\u0412\u044b \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b?")
                        .setTitle("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435")
                        .setPositiveButton("\u0423\u0434\u0430\u043b\u0438\u0442\u044c", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The record is deleted before its row is removed at index
                                // position - 1, and the callback runs last. The adapter is not
                                // notified from here.
                                material.delete();
                                materialList.remove(position - 1);
                                mAdapterCallback.onMaterialListDelete();
                            }
                        })
                        .setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            // Edit leaves the list unchanged and only passes the bound material to the callback.
            if (v.getId() == R.id.materialEdit) {
                mAdapterCallback.onMaterialListEdit(material);
            }
        }
    }
}
