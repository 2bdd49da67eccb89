/*
 * Shows payment plans in a RecyclerView and reports taps back through a callback. The owner
 * supplies an AdapterCallback at construction and replaces the whole list with setItems, which
 * triggers a full rebind. Each row's holder picks its layout from the payment type: type 3 is
 * priced per project and any other type per month. Both layouts format prices with the holder's
 * fixed-separator formatter.
 */
package com.priralor.kvadratm2.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.JSON.Models.Payment;
import com.priralor.kvadratm2.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.MyViewHolder> {
    private final AdapterCallback mAdapterCallback;
    /**
     * Starts empty so getItemCount returns 0 before setItems is called; setItems stores the given
     * list itself rather than a new one.
     */
    private List<Payment> paymentList = new ArrayList<>();
    /**
     * Groups thousands and keeps at most two fraction digits, dropping trailing zeros, so
     * 12345.678 prints as 12 345.68 and 500.0 as 500.
     */
    private static final String DECIMAL_FORMAT = "###,###.##";

    public interface AdapterCallback {
        void onPaymentClick(Payment payment);
    }

    public PaymentsAdapter(AdapterCallback adapterCallback) {
        this.mAdapterCallback = adapterCallback;
    }

    public void setItems(List<Payment> paymentList) {
        this.paymentList = paymentList;
        notifyDataSetChanged();
    }

    @Override
    public PaymentsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_payment, parent, false);

        return new PaymentsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PaymentsAdapter.MyViewHolder holder, int position) {
        Payment payment = paymentList.get(position);
        holder.bind(position + 1, payment);
    }

    @Override
    public int getItemCount() {
        return paymentList.size();
    }

    /**
     * Listens to both buttons, and either one hands the callback the payment from the latest bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        TextView title;
        Button btnMonth;
        Button btnSum;
        Payment payment;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            title = itemView.findViewById(R.id.title);
            btnMonth = itemView.findViewById(R.id.btn_month);
            btnSum = itemView.findViewById(R.id.btn_sum);
            btnMonth.setOnClickListener(this);
            btnSum.setOnClickListener(this);
        }

        public void bind(int position, Payment payment) {
            this.payment = payment;

            // Type 3 shows a project count and hides the per-month button; every other type is
            // treated as a monthly plan.
            if (payment.type == 3) bindProject(payment);
            else bindMonth(payment);
        }

        private void bindProject(Payment payment) {
            title.setText(itemView.getResources().getQuantityString(R.plurals.plurals_project, payment.term, payment.term));
            btnMonth.setVisibility(View.GONE);
            btnSum.setText(formatValue(payment.price) + " / " + itemView.getResources().getQuantityString(R.plurals.plurals_project, payment.term, payment.term));
        }

        private void bindMonth(Payment payment) {
            title.setText(itemView.getResources().getQuantityString(R.plurals.plurals_month, payment.term, payment.term));

            // The per-month price uses integer division of the truncated price: 12000.0 over term
            // 3 gives 4 000 / в 1 месяц, and 10000 over 3 gives 3 333. A one-month term hides the
            // button, since it would repeat the total.
            if (payment.term > 1) {
                btnMonth.setText(formatValue(payment.price.intValue() / payment.term) + " / в 1 месяц");
                btnMonth.setVisibility(View.VISIBLE);
            } else {
                btnMonth.setVisibility(View.GONE);
            }

            btnSum.setText(formatValue(payment.price) + " / " + itemView.getResources().getQuantityString(R.plurals.plurals_month_btn, payment.term, payment.term));
        }

        /**
         * English symbols with explicit '.' and space separators keep the output independent of
         * the device locale; a new formatter is built on every call.
         */
        private String formatValue(Number value) {
            DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.ENGLISH);
            symbol.setDecimalSeparator('.');
            symbol.setGroupingSeparator(' ');
            DecimalFormat decimalFormat = new DecimalFormat(DECIMAL_FORMAT, symbol);
            return decimalFormat.format(value);
        }

        @Override
        public void onClick(View v) {
            mAdapterCallback.onPaymentClick(payment);
        }
    }
}
