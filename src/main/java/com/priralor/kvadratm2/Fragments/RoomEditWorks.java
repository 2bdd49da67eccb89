/*
 * Fragment for editing the works of the current room, `AppContainer.room`. One list shows the
 * room's applicability records and the other shows the works that match the selected applicability
 * and the tab position (the work type). Picking an applicability or a tab reloads the works, and
 * each reload first recounts and saves the selected applicability's totals. Adding and editing
 * share one `WorkAdd` dialog, which is configured before each `show`; its `finish` callback and
 * the delete callback refresh both lists. On detach the room updates its works and is saved.
 */
package com.priralor.kvadratm2.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.priralor.kvadratm2.Adapters.WorkApplicabilityAdapter;
import com.priralor.kvadratm2.Adapters.WorkListAdapter;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.SettingWork;
import com.priralor.kvadratm2.Model.Work;
import com.priralor.kvadratm2.Model.WorkApplicability;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;
import com.wooplr.spotlight.SpotlightView;

import java.util.List;

public class RoomEditWorks extends RoomEditGeneral implements WorkApplicabilityAdapter.AdapterCallback, WorkListAdapter.AdapterCallback, View.OnClickListener, TabLayout.OnTabSelectedListener, WorkAdd.OnWorkAddResult {
    private View main;
    /**
     * Tab position used as the work type in queries and passed to the dialog; it stays 0 until a
     * tab is selected or reselected.
     */
    private int type;
    private WorkListAdapter workListAdapter;
    private ConstraintLayout workAppliciableDetail;
    private WorkApplicabilityAdapter workApplicabilityAdapter;
    /**
     * Currently selected applicability; null until `updateWorkApplicabilityList` picks one, and
     * its `count` and `sum` are rewritten on every work list reload.
     */
    private WorkApplicability workApplicability;
    private EditText workApplicabilityComment;
    /**
     * Single dialog instance reused for both adding and editing, so every caller must set work,
     * type and applicability before showing it.
     */
    private WorkAdd workAddDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_edit_works, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        main = view;

        Button add = main.findViewById(R.id.work_add);
        add.setOnClickListener(this);
        TabLayout layout = main.findViewById(R.id.work_type_tabs);
        layout.addOnTabSelectedListener(this);

        TextView comment = main.findViewById(R.id.comment_show);
        comment.setOnClickListener(this);

        workAddDialog = new WorkAdd();
        workAddDialog.setOnCloseCallback(this);

        workAppliciableDetail = main.findViewById(R.id.work_appliciable_detail);
        workApplicabilityComment = main.findViewById(R.id.work_applicability_comment);
        // The applicability list is set up first so that `workApplicability` is chosen before the
        // work list runs its first query; the comment field must already be found because that
        // setup writes into it.
        initWorkApplicabilityList();
        initWorkList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-time intro highlight on the add button, keyed by the usage id below.
        new SpotlightView.Builder(getActivity())
                .introAnimationDuration(200)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(200)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(32)
                .headingTvText("Добавление работ")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("Есть возможность добавления работ по всем разделам, как монтажных, так и демонтажных")
                .maskColor(Color.parseColor("#dc000000"))
                .target(main.findViewById(R.id.work_add))
                .lineAnimDuration(200)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId("ROOM_WORKS1") //UNIQUE ID
                .show();
        // Reload on every resume so that changes made while away from this screen are shown and
        // recounted.
        updateWorkList();
    }

    private void initWorkApplicabilityList() {
        RecyclerView recyclerView = main.findViewById(R.id.work_applicability_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(main.getContext());
        recyclerView.setLayoutManager(layoutManager);
        workApplicabilityAdapter = new WorkApplicabilityAdapter(this);
        recyclerView.setAdapter(workApplicabilityAdapter);
        updateWorkApplicabilityList();
    }

    private void initWorkList() {
        RecyclerView recyclerView = main.findViewById(R.id.work_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(main.getContext());
        recyclerView.setLayoutManager(layoutManager);
        workListAdapter = new WorkListAdapter(this);
        recyclerView.setAdapter(workListAdapter);
        updateWorkList();
    }

    private void updateWorkApplicabilityList() {
        List<WorkApplicability> workApplicabilities = Select
                .from(WorkApplicability.class)
                .where("room = ?", AppContainer.room.getId()).fetch();
        Boolean selected = false;
        // Fetched rows are new instances, so the remembered selection is matched by id and the
        // active flag is set on the fetched copy the adapter will display.
        for (WorkApplicability applicability: workApplicabilities) {
            if ((this.workApplicability != null) && (this.workApplicability.getId().equals(applicability.getId()))) {
                selected = true;
                workApplicabilityComment.setText(this.workApplicability.comment);
                applicability.setIsActive(true);
            }
        }

        // Fallback when nothing was selected or the selection no longer exists: the first row
        // becomes active. This needs the room to have at least one applicability row, since
        // `get(0)` throws on an empty list.
        if (!selected) {
            this.workApplicability = workApplicabilities.get(0);
            workApplicabilityComment.setText(this.workApplicability.comment);
            this.workApplicability.setIsActive(true);
        }
        workApplicabilityAdapter.setItems(workApplicabilities);
        // Works are reloaded here only when the old selection was kept; on the fallback path the
        // callers reload them.
        if (selected) updateWorkList();
    }

    @Override
    public void onMethodCallback(WorkApplicability workApplicability) {
        this.workApplicability = workApplicability;
        this.workApplicability.setIsActive(true);
        updateWorkApplicabilityList();
        workAddDialog.setWorkApplicability(this.workApplicability);
        workAppliciableDetail.setVisibility(View.VISIBLE);
        updateWorkList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_show:
                // Toggle between `GONE` and `VISIBLE`; any other state, such as `INVISIBLE`, goes
                // to `GONE`.
                if (workApplicabilityComment.getVisibility() == View.GONE) {
                    workApplicabilityComment.setVisibility(View.VISIBLE);
                } else {
                    workApplicabilityComment.setVisibility(View.GONE);
                }
                break;
            case R.id.work_add:
                // A null work puts the dialog in add mode, as opposed to `onWorkListEdit`, which
                // passes the row to edit.
                workAddDialog.setWork(null);
                workAddDialog.setType(type);
                workAddDialog.setWorkApplicability(workApplicability);
                workAddDialog.show(getParentFragmentManager(), "workAddDialog");
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab index is the type value stored in the work rows, so the second tab queries type
        // 1.
        type = tab.getPosition();
        updateWorkList();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        type = tab.getPosition();
        updateWorkList();
    }

    private void updateWorkList() {
        // Totals are recomputed before the query, across all types of this applicability, not just
        // the current tab.
        updateWorkApplicability();
        if (workApplicability != null) {
            // With no applicability selected nothing is queried and the adapter keeps its previous
            // items.
            List<Work> works = Select.from(Work.class)
                    .where("room = ? AND type = ? AND applicability = ?",
                            AppContainer.room.getId(), type, workApplicability.applicability)
                    .fetch();
            workListAdapter.setItems(works);
        }
    }

    @Override
    public void finish(SettingWork observer, Work work) {
        // After the dialog closes, totals are recounted and both lists refreshed so the
        // applicability row shows the new count and sum.
        updateWorkList();
        updateWorkApplicabilityList();
    }

    @Override
    public void onWorkListDelete() {
        updateWorkList();
        updateWorkApplicabilityList();
    }

    @Override
    public void onWorkListEdit(Work work) {
        workAddDialog.setType(type);
        workAddDialog.setWorkApplicability(workApplicability);
        workAddDialog.setWork(work);
        workAddDialog.show(getParentFragmentManager(), "workAddDialog");
    }

    /**
     * Counts the room's works for this applicability and sums `price * count`; for example, works
     * 100×2 and 50×3 give count 2 and sum 350, which are then saved.
     */
    private void updateWorkApplicability() {
        if (workApplicability != null) {
            int i = 0;
            float s = 0;
            List<Work> works = Select.from(Work.class).where("room = ? AND applicability = ?", AppContainer.room.getId(), workApplicability.applicability).fetch();
            for (Work work: works) {
                i++;
                s += work.price * work.count;
            }

            workApplicability.count = i;
            workApplicability.sum = s;
            workApplicability.save();
        }
    }

    @Override
    public void onDetach() {
        // The room recomputes its works data and is persisted before the fragment leaves.
        AppContainer.room.updateWorks();
        AppContainer.room.save();
        super.onDetach();
    }
}
