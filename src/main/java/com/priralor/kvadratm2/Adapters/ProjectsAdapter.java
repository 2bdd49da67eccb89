/*
 * Lists saved projects, opens detail, copy and edit screens for them, and deletes them after
 * confirmation. It also supplies a swipe callback that slides a row's foreground aside. setItems
 * replaces the list and rebinds everything. onBindViewHolder hands each holder its 1-based
 * position, and the delete handler converts that back to a list index. SwipeHandler tracks the row
 * being dragged and the row last swiped, and it clears the previous row whenever another is
 * swiped.
 */
package com.priralor.kvadratm2.Adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ProjectAddActivity;
import com.priralor.kvadratm2.activity.ProjectDetailActivity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ProjectsAdapter extends RecyclerView.Adapter<ProjectsAdapter.MyViewHolder>   {
    private List<Project> projectList = new ArrayList<>();

    public void setItems(List<Project> projectList) {
        this.projectList = projectList;
        notifyDataSetChanged();
    }

    /**
     * One holder is the click listener for four views and tells them apart by view id in onClick.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        /**
         * Holds the 1-based list position from the latest bind, which the delete handler uses to
         * find the row to remove.
         */
        private int position;
        private final TextView numberView;
        private final TextView projectTitle;
        private final TextView projectAddress;
        private final TextView projectClient;
        private final Button projectDetail;
        private final ImageButton projectDel;
        private final ImageButton projectCopy;
        private final TextView date_time;
        private final LinearLayout project_data;
        /**
         * This is the layer SwipeHandler moves, so the row's background shows behind it as it
         * slides.
         */
        private final View foregroundView;

        private Project project;

        public MyViewHolder(View view) {
            super(view);

            itemView = view;
            numberView = itemView.findViewById(R.id.number);
            projectTitle = itemView.findViewById(R.id.project_title);
            projectAddress = itemView.findViewById(R.id.project_address);
            projectClient = itemView.findViewById(R.id.project_client_name);
            projectDetail = itemView.findViewById(R.id.project_detail);
            projectDel = itemView.findViewById(R.id.project_del);
            projectCopy = itemView.findViewById(R.id.project_copy);
            date_time = itemView.findViewById(R.id.date_time);
            project_data = itemView.findViewById(R.id.project_data);
            itemView.findViewById(R.id.backgroundView);
            foregroundView = itemView.findViewById(R.id.foregroundView);
        }

        public void bind(int position, Project project) {
            this.position = position;
            this.project = project;

            // Shows the project's id, not its list position.
            numberView.setText(project.getId().toString());
            projectTitle.setText(this.project.title);
            // The address string resource takes four arguments in this order: street, house,
            // housing, flat.
            projectAddress.setText(itemView.getContext().getString(R.string.address, this.project.street, this.project.house, this.project.housing, this.project.flat));
            projectClient.setText(itemView.getContext().getString(R.string.client_name, this.project.clientName));
            projectDetail.setClickable(true);
            projectDetail.setOnClickListener(this);
            projectDel.setOnClickListener(this);
            projectCopy.setOnClickListener(this);
            project_data.setOnClickListener(this);
            // The creation date is shown as day.month.year, with two-digit day and month and a
            // four-digit year.
            date_time.setText(DateFormat.format("dd.MM.yyyy", this.project.dateCreate));
        }

        @Override
        public void onClick(View v) {
            // The detail screen gets the project's id under the "projectId" extra. Copy opens the
            // add screen with that same key, and a tap on the data block opens it with
            // "projectEdit`"` instead, so the two add-screen launches differ only in the extra
            // key.
            if (v.getId() == R.id.project_detail) {
                Intent intent = new Intent(v.getContext(), ProjectDetailActivity.class);
                intent.putExtra("projectId", project.getId());
                v.getContext().startActivity(intent);
            }

            if (v.getId() == R.id.project_del) {
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                builder.setMessage("Вы действительно хотите удалить проект?")
                        .setTitle("Подтвердите действие")
                        .setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position was bound as list index plus one, so subtracting
                                // one gives the index. After removing the entry and calling the
                                // model's delete, a full notify rebinds the rows, so every
                                // holder's stored position matches the shorter list.
                                projectList.remove(position - 1);
                                project.delete();
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("Отмена", null);
                AlertDialog alert = builder.create();
                alert.show();
            }

            if (v.getId() == R.id.project_copy) {
                Intent intent = new Intent(v.getContext(), ProjectAddActivity.class);
                intent.putExtra("projectId", project.getId());
                v.getContext().startActivity(intent);
            }

            if (v.getId() == R.id.project_data) {
                Intent intent = new Intent(v.getContext(), ProjectAddActivity.class);
                intent.putExtra("projectEdit", project.getId());
                v.getContext().startActivity(intent);
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Project item = projectList.get(position);
        holder.bind(position + 1, item);
    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    /**
     * Swipe behavior for the project list allows leftward swipes only and no drag reordering. The
     * swiped holder is remembered until another row is swiped, and then its foreground is cleared.
     */
    public static class SwipeHandler extends ItemTouchHelper.Callback {

        public SwipeHandler(ProjectsAdapter projectsAdapter) {
        }

        /**
         * The holder most recently picked up by a touch; only its leftward movement is drawn with
         * the reduced offset.
         */
        private MyViewHolder activeViewHolder;
        /**
         * The holder last swiped, which is kept from being swiped again until undo clears it.
         */
        private MyViewHolder swipedViewHolder;
        /**
         * Set when a new gesture begins, so the first frame of that gesture draws the foreground
         * at rest.
         */
        private boolean first = false;

        @Override
        public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            // Returning 0 for the holder already swiped blocks a second swipe on it, while every
            // other row may swipe left.
            if (swipedViewHolder != myViewHolder) {
                return makeMovementFlags(0, ItemTouchHelper.LEFT);
            }

            return 0;
        }

        @Override
        public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder,
                              @NotNull RecyclerView.ViewHolder target) {

            // Reordering is not supported, so every move request is refused.
            return false;
        }

        @Override
        public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Clears the previously swiped row before recording the new one, so only one row at a
            // time keeps the swiped state.
            undo();
            swipedViewHolder = (MyViewHolder) viewHolder;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            // A null holder means the gesture ended, and the last active holder is then kept as it
            // was.
            if (viewHolder != null) {
                activeViewHolder = (MyViewHolder) viewHolder;
                first = true;
            }
        }

        @Override
        public void onChildDraw(@NotNull Canvas c, @NotNull RecyclerView recyclerView,
                                @NotNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The foreground moves a quarter of the finger's travel: dX of -400 draws it 100
            // pixels left. The first frame after selection draws it at zero offset. Rightward
            // moves and other holders get the default drawing only while the finger is down.
            if (dX < 0 && holder == activeViewHolder) {
                if (first) {
                    getDefaultUIUtil().onDraw(c, recyclerView, holder.foregroundView, 0, 0, actionState, isCurrentlyActive);
                    first = false;
                } else {
                    getDefaultUIUtil().onDraw(c, recyclerView, holder.foregroundView,
                            dX / 4, dY, actionState, isCurrentlyActive);
                }
            } else if (isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, true);
            }

        }

        @Override
        public void onChildDrawOver(@NotNull Canvas c, @NotNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

        }

        /**
         * Resets the swiped holder's foreground through the default UI helper and forgets that
         * holder; it does nothing if no row is swiped.
         */
        void undo() {
            if (swipedViewHolder != null) {
                getDefaultUIUtil().clearView(swipedViewHolder.foregroundView);
                swipedViewHolder = null;
            }
        }

    }
}
