/*
 * Shows a RecyclerView list of accounts, one row per Account, numbered from 1. setItems replaces
 * the backing list and redraws it. onBindViewHolder passes the 1-based number and the account to
 * MyViewHolder.bind, which merges the account's materials by title, rounds each merged quantity
 * up, totals quantity times price and fills the row's texts. Tapping a row marks its account
 * active and hands it to the AdapterCallback given to the constructor.
 */
package com.priralor.kvadratm2.Adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.Account;
import com.priralor.kvadratm2.Model.Material;
import com.priralor.kvadratm2.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.MyViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setItems is first called.
     */
    private List<Account> posts = new ArrayList<>();
    /**
     * Optional digits with grouping every three and one optional decimal. With the separators set
     * in formatValue, 1500.0 prints as "1 500" and 1234.56 as "1 234.6".
     */
    private static final String DECIMAL_FORMAT = "###,###.#";


    private final AdapterCallback mAdapterCallback;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textNumber;
        private final TextView textTitle;
        private final TextView textWork;
        private final TextView textSum;
        private final TextView textSumTitle;
        private final TextView textRight;
        /**
         * The 1-based number shown to the user, not the adapter index.
         */
        private int position;
        public View itemView;
        Account account;

        /**
         * position is the 1-based number from onBindViewHolder. count ends as the number of
         * distinct material titles and sum as the total cost. Example: "Paint" 1.2 and "Paint" 0.5
         * at price 100 merge to 1.7, round up to 2, and give count 1 and sum 200.
         */
        public void bind(int position, Account account) {

            this.position = position;
            this.account = account;
            Float sum = 0f;
            Integer count = 0;
            List<Material> il = this.account.getMaterials();
            // Merge materials with the same title
            List<Material> mList = new ArrayList<>();
            for(Material n: il) {
                boolean exists = false;
                for(Material ml: mList) {
                    // The first Material with a title stays in mList and absorbs the counts of
                    // later ones, taking the account of the latest. The Material objects from
                    // getMaterials are therefore changed in place, not copied.
                    if(ml.title.equals(n.title)) {
                        ml.count += n.count;
                        ml.account = n.account;
                        exists = true;
                    }
                }
                if(!exists) mList.add(n);
            }
            for(Material n: mList) {
                count = count + 1;
                // Rounds the merged quantity up, e.g. 1.7 to 2.0, and writes it back into the
                // Material before it is multiplied by price.
                n.count = (float)Math.ceil(n.count);
                sum = sum + n.count * n.price;
            }
            textNumber.setBackgroundColor(this.itemView.getContext().getResources().getColor(R.color.colorAccent,null));
            itemView.setBackgroundColor(this.itemView.getContext().getResources().getColor(R.color.colorPrimary, null));
            textNumber.setText(String.format("%1$d", position));
            textTitle.setText("Счёт №" + position + " от " + DateFormat.format("dd.MM.yyyy", this.account.dateCreate));
            // This line and the next format the same sum, so the row shows the total twice.
            textWork.setText(String.format("Материалов: %1$d, на сумму %2$s руб.", count, formatValue(sum, DECIMAL_FORMAT)));
            textSum.setText(String.format("%1$s руб", formatValue(sum, DECIMAL_FORMAT)));
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textNumber = itemView.findViewById(R.id.textNumber);
            textTitle = this.itemView.findViewById(R.id.textTitle);
            textWork = this.itemView.findViewById(R.id.textWork);
            textSum = this.itemView.findViewById(R.id.textSum);
            textSumTitle = this.itemView.findViewById(R.id.textSumTitle);
            textRight = this.itemView.findViewById(R.id.textRight);
            itemView.setOnClickListener(this);
        }


        /**
         * The flag is set on the Account before the callback runs, so the receiver already sees it
         * active.
         */
        @Override
        public void onClick(View view) {
            account.setIsActive(true);
            mAdapterCallback.onMethodCallback(this.account);
        }
    }

    /**
     * The callback receives every tapped account; it is stored once and shared by all holders.
     */
    public AccountsAdapter(AdapterCallback callback){
        try{
            mAdapterCallback = callback;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public void setItems(List<Account> posts)
    {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_work_applicability, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position + 1, posts.get(position));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public interface AdapterCallback {
        void onMethodCallback(Account account);
    }

    /**
     * Builds a new formatter on each call with '.' as the decimal separator and a space for
     * grouping, whatever the device locale. For example, 12345.5 with DECIMAL_FORMAT gives "12
     * 345.5".
     */
    private String formatValue(Number value, String pattern) {

        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setGroupingSeparator(' ');
        DecimalFormat myFormatter = new DecimalFormat(pattern, formatSymbols);
        return myFormatter.format(value);
    }

}
