/*
 * Lists material rubrics in a RecyclerView and lets a tap on a row choose a rubric in
 * SettingMaterialActivity. Each row shows the title and one of two side labels, depending on
 * whether the rubric has a parent. Tapping a child rubric passes its parent to setRubric, and
 * tapping a top-level rubric passes the rubric itself. The activity must be set through
 * setSettingRubricActivity before any row is tapped.
 */
package com.priralor.kvadratm2.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.SettingRubric;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.SettingMaterialActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingRubricAdapter extends RecyclerView.Adapter<SettingRubricAdapter.MyViewHolder> {

    /**
     * Replaced by reference in setItems. It starts empty, so no rows show until then.
     */
    private List<SettingRubric> list = new ArrayList<>();
    private SettingMaterialActivity settingMaterialActivity;

    public void setItems(List<SettingRubric> items) {
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_rubric, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is passed 1-based, though this holder only stores it.
        holder.bind(position + 1, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View itemView;
        private SettingRubric settingRubric;
        private int position;
        private final TextView rubricTitle;
        private final TextView textLeft;
        private final TextView textRight;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.rubricTitle =  itemView.findViewById(R.id.rubricTitle);
            this.textLeft =  this.itemView.findViewById(R.id.textLeft);
            this.textRight =  this.itemView.findViewById(R.id.textRight);
            // The whole row is clickable, not a button inside it.
            this.itemView.setOnClickListener(this);

        }

        public void bind(int position, SettingRubric item) {
            this.position = position;
            this.settingRubric = item;
            this.rubricTitle.setText(item.title);
            // Child rubrics, which have a parent, show textLeft, and top-level ones show
            // textRight. INVISIBLE rather than GONE keeps the hidden label's space in the layout.
            if(this.settingRubric.getParent() != null) {
                this.textLeft.setVisibility(View.VISIBLE);
                this.textRight.setVisibility(View.INVISIBLE);
            } else {
                this.textLeft.setVisibility(View.INVISIBLE);
                this.textRight.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Uses the same parent test as bind, so the label shown matches which rubric gets
            // selected.
            if(this.settingRubric.getParent() != null) {
                 settingMaterialActivity.setRubric(this.settingRubric.getParent());
            } else {
                settingMaterialActivity.setRubric(this.settingRubric);
            }
        }
    }

    /**
     * Must be called before rows are tapped, because onClick calls this activity directly.
     */
    public void setSettingRubricActivity(SettingMaterialActivity activity) {
        settingMaterialActivity = activity;
    }
}
