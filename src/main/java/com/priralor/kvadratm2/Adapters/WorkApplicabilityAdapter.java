/*
 * Lists WorkApplicability entries as numbered rows showing the applicability label and work count,
 * plus the summed cost on tablets only. Rows are coloured by each entry's active flag. Tapping a
 * row marks that entry active and hands it to the AdapterCallback given to the constructor. The
 * adapter neither clears other entries' flags nor rebinds, so the callback is where the selection
 * gets settled. Money amounts go through formatValue, which uses a dot decimal separator and space
 * grouping whatever the device locale.
 */
package com.priralor.kvadratm2.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorkApplicabilityAdapter extends RecyclerView.Adapter<WorkApplicabilityAdapter.MyViewHolder> {

    /**
     * Groups thousands and keeps at most one fractional digit, dropping a trailing zero: 1500.0
     * formats as "1 500" and 2500.75 as "2 500.8" with the symbols set in formatValue.
     */
    private static final String DECIMAL_FORMAT = "###,###.#";
    private final AdapterCallback mAdapterCallback;
    private List<WorkApplicability> workApplicabilityList = new ArrayList<>();

    public interface AdapterCallback {
        void onMethodCallback(WorkApplicability workApplicability);
    }

    /**
     * The callback is passed in directly rather than cast from a Context.
     */
    public WorkApplicabilityAdapter(AdapterCallback adapterCallback) {
        try {
            this.mAdapterCallback = adapterCallback;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public void setItems(List<WorkApplicability> workApplicabilityList) {
        this.workApplicabilityList = workApplicabilityList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_work_applicability, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Passing position + 1 makes the number shown in textNumber start at 1.
        holder.bind(position + 1, workApplicabilityList.get(position));
    }

    @Override
    public int getItemCount() {
        return workApplicabilityList.size();
    }

    /**
     * Builds fresh symbols and a DecimalFormat on each call; the ENGLISH locale plus explicit
     * separators keep the output the same on every device locale.
     */
    private String formatValue(Number value, String format) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat(format, otherSymbols);
        return decimalFormat.format(value);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textNumber;
        private final TextView textTitle;
        private final TextView textWork;
        private final TextView textSum;
        private final TextView textSumTitle;
        private final TextView textRight;
        private int position;
        private WorkApplicability workApplicability;
        public View itemView;
        String[] workApplicabilityList;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            // Labels are loaded once per holder; bind indexes them by
            // workApplicability.applicability, which must be a valid index.
            workApplicabilityList = itemView.getContext().getResources().getStringArray(R.array.setting_applicability_list);

            textNumber = this.itemView.findViewById(R.id.textNumber);
            textTitle = this.itemView.findViewById(R.id.textTitle);
            textWork = this.itemView.findViewById(R.id.textWork);
            textSum = this.itemView.findViewById(R.id.textSum);
            textSumTitle = this.itemView.findViewById(R.id.textSumTitle);
            textRight = this.itemView.findViewById(R.id.textRight);

            this.itemView.setOnClickListener(MyViewHolder.this);
        }

        public void bind(int position, WorkApplicability workApplicability) {
            this.position = position;
            this.workApplicability = workApplicability;
            // Both branches set both colours, so a recycled holder never keeps the previous row's
            // look. getColor with a Theme argument needs API level 23 or higher.
            if (this.workApplicability.isActive()) {
                textNumber.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorAccent, null));
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary, null));
            } else {
                textNumber.setBackgroundColor(Color.TRANSPARENT);
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.gray, null));
            }
            textNumber.setText(String.format("%1$d", position));
            textTitle.setText(workApplicabilityList[this.workApplicability.applicability]);
            // With a positive sum, a count of 4 and a sum of 12500 give "Работ: 4, на сумму 12 500
            // руб." and textSum "12 500 руб". A zero or negative sum shows the count only and
            // hides both sum views.
            if(this.workApplicability.sum > 0) {
                textSum.setVisibility(View.VISIBLE);
                textSumTitle.setVisibility(View.VISIBLE);
                textWork.setText(String.format("Работ: %1$d, на сумму %2$s руб.", this.workApplicability.count,
                        formatValue(this.workApplicability.sum, DECIMAL_FORMAT)));
                textSum.setText(String.format("%1$s руб", formatValue(this.workApplicability.sum, DECIMAL_FORMAT)));
            }else{
                textWork.setText(String.format("Работ: %1$d", this.workApplicability.count));
                textSum.setVisibility(View.GONE);
                textSumTitle.setVisibility(View.GONE);
            }

            // Phones show only the work count, without sums
            if(!App.getContext().isTablet()) {
                // This runs after the sum branch and overrides it, so phones lose the sum text
                // even when the sum is positive.
                textWork.setText(String.format("Работ: %1$d", this.workApplicability.count));
                textSum.setVisibility(View.GONE);
                textSumTitle.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            // Only this entry's flag is set, and this row is not rebound here, so its new colours
            // appear once the host rebinds the list.
            workApplicability.setIsActive(true);
            mAdapterCallback.onMethodCallback(workApplicability);
        }
    }
}
