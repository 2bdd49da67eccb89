/*
 * Lists work reports as rows with a 1-based number, a title, a work count and totals, and reports
 * a tapped report to a callback. The owner passes the callback at construction and replaces the
 * list through setItems. Each bind walks the report's works to get the count and the gross sum. It
 * then subtracts the project's percentage to show a net amount.
 */
package com.priralor.kvadratm2.Adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.Report;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.MyViewHolder> {
    private final AdapterCallback mAdapterCallback;
    private List<Report> reportList = new ArrayList<>();
    /**
     * Groups thousands with a space and keeps at most one fraction digit, so 12345.67 prints as 12
     * 345.7.
     */
    private static final String DECIMAL_FORMAT = "###,###.#";

    public interface AdapterCallback {
        void onMethodCallback(Report report);
    }

    public ReportsAdapter(AdapterCallback adapterCallback) {
        try
        {
            this.mAdapterCallback = adapterCallback;
        }
        catch (ClassCastException cce) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public void setItems(List<Report> reportList) {
        this.reportList = reportList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_applicability, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position + 1, reportList.get(position));
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    /**
     * All holders share this method; English symbols with explicit separators keep the output
     * independent of the device locale.
     */
    private String formatValue(Number value, String format) {
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.ENGLISH);
        symbol.setDecimalSeparator('.');
        symbol.setGroupingSeparator(' ');
        DecimalFormat decimalFormat = new DecimalFormat(format, symbol);
        return decimalFormat.format(value);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        private final TextView textNumber;
        private final TextView textTitle;
        private final TextView textWork;
        private final TextView textSum;
        private final TextView textSumTitle;
        private final TextView textRight;

        Report report;
        private int position;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            textNumber = itemView.findViewById(R.id.textNumber);
            textTitle = itemView.findViewById(R.id.textTitle);
            textWork = itemView.findViewById(R.id.textWork);
            textSum = itemView.findViewById(R.id.textSum);
            textSumTitle = itemView.findViewById(R.id.textSumTitle);
            textRight = itemView.findViewById(R.id.textRight);

            itemView.setOnClickListener(this);
        }

        public void bind(int position, Report report) {
            this.position = position;
            this.report = report;

            // The gross sum adds count times price for each work. For example, works of 2 × 1500
            // and 10 × 300 give a count of 2 and a sum of 6000.
            Integer workCount = 0;
            Float workSum = 0f;

            for (Work work : this.report.getWorks()) {
                workCount ++;
                workSum += work.count * work.price;
            }

            // Colors are set on every bind, so a recycled row takes the same colors as a new one.
            textNumber.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorAccent, null));
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary, null));
            textNumber.setText(String.format("%1$d", position));
            // The act number is the row's 1-based list position, not a stored id, so it follows
            // the list order.
            textTitle.setText("Акт выполненых работ №" + position + " от " + DateFormat.format("dd.MM.yyyy", this.report.dateCreate));
            textWork.setText(String.format("Работ: %1$d, на сумму %2$s руб.", workCount, formatValue(workSum, DECIMAL_FORMAT)));
            // The net sum removes the project's percentage: a gross of 6000 at percent 15 gives
            // 6000 - 900, shown as 5 100 руб.
            textSum.setText(String.format("%1$s руб", formatValue(workSum - workSum * this.report.project.percent / 100, DECIMAL_FORMAT)));
        }

        @Override
        public void onClick(View v) {
            // Marks the report active before handing it to the callback, so the receiver sees the
            // flag already set.
            report.setIsActive(true);
            mAdapterCallback.onMethodCallback(report);
        }
    }


}
