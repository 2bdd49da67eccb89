/*
 * Edits the dimensions of the room held in AppContainer.room, a shared static object that every
 * handler here reads and writes directly. onCreateView gathers title suggestions and creates the
 * hole dialog. onViewCreated then binds the views, fills them from the room through initData and
 * loads the hole and complex lists from the database; this order matters because the adapters use
 * titles and every later step finds views through main. Typing in length, width or height
 * recomputes all areas and perimeters through updateRoomMeasures, while each of the other fields
 * writes one value. onDestroyView copies the fields back, has the room recalculate and saves it,
 * and callbacks from the lists and the dialog refresh what is shown.
 */
package com.priralor.kvadratm2.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralor.kvadratm2.Adapters.ComplexListAdapter;
import com.priralor.kvadratm2.Adapters.HoleListAdapter;
import com.priralor.kvadratm2.Dialogs.HoleAddDialog;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Complex;
import com.priralor.kvadratm2.Model.Hole;
import com.priralor.kvadratm2.Model.SettingRoom;
import com.priralor.kvadratm2.R;
import com.priralor.kvadratm2.activity.ComplexActivity;
import com.reactiveandroid.query.Select;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own spinner listener, click listener, complex-list callback and hole-dialog
 * callback, so every event lands in a method of this fragment and works on AppContainer.room.
 */
public class RoomEditData extends RoomEditGeneral implements AdapterView.OnItemSelectedListener, View.OnClickListener, ComplexListAdapter.AdapterCallback, HoleAddDialog.OnHoleAddResult {

    /**
     * Suggestions for the room title: the built-in R.array.rooms names followed by the title of
     * every SettingRoom row, built in onCreateView and bound to roomTitle in onViewCreated.
     */
    private ArrayList<String> titles;
    private Spinner spinner;
    private AutoCompleteTextView roomTitle;
    private EditText roomLength;
    private EditText roomWidth;
    private EditText roomHeight;
    private EditText roomSquareFloor;
    private EditText roomSquareWall;
    private EditText roomSquareCeiling;
    private EditText roomPerimeterFloor;
    private EditText roomPerimeterCeiling;
    private EditText roomPerimeterWall;
    /**
     * Created anew in each onCreateView with this fragment as its close callback, so holeAddResult
     * runs when the dialog reports a result.
     */
    private HoleAddDialog holeAddDialog;
    private HoleListAdapter holesAdapter;
    /**
     * Shows the Complex rows of the current room; its delete and edit actions come back to
     * onComplexListDelete and onComplexListEdit.
     */
    private ComplexListAdapter complexListAdapter;
    /**
     * Root view saved in onViewCreated; onStart, the list setup, the watchers' setup and the click
     * handlers all look up views through it, so none of them may run before onViewCreated.
     */
    private View main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The string array is copied into a new ArrayList because Arrays.asList gives a fixed-size
        // list and the database titles are appended right after.
        titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.rooms)));
        // Reads every SettingRoom row each time the view is created, so titles added elsewhere
        // appear the next time this view is built.
        List<SettingRoom> settingRooms = Select.from(SettingRoom.class).fetch();
        for (SettingRoom room:settingRooms) {
            titles.add(room.title);
        }
        holeAddDialog = new HoleAddDialog();
        holeAddDialog.setOnCloseCallback(this);
        // The inflated view is handed to onViewCreated, where the fields and lists are bound.
        return inflater.inflate(R.layout.fragment_room_edit_data, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard so it does not cover the form when the fragment first appears;
        // onStart does the same on every start.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs on every start, after onViewCreated has set main, which both hint targets are looked up
     * through.
     */
    @Override
    public void onStart() {
        super.onStart();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Starts a two-step hint tour: this first spotlight points at the room-shape spinner, and
        // when the user clicks through it the listener shows a second one on the hole-add button.
        // Each step carries its own usageId, so the spotlight library can tell the two hints
        // apart.
        new SpotlightView.Builder(this.getActivity())
                .introAnimationDuration(200)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(200)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(32)
                .headingTvText("Форма помещения")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("Есть возможность замера простой формы помещения и сложной")
                .maskColor(Color.parseColor("#dc000000"))
                .target(main.findViewById(R.id.spinner))
                .lineAnimDuration(200)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .setListener(new SpotlightListener() {
                    // Chained from the first hint, so the second hint only appears after the user
                    // has clicked through the first.
                    @Override
                    public void onUserClicked(String s) {

                        // Uses RoomEditData.this because a plain this here is the anonymous
                        // listener, not the fragment.
                        new SpotlightView.Builder(RoomEditData.this.getActivity())
                                .introAnimationDuration(200)
                                .enableRevealAnimation(true)
                                .performClick(true)
                                .fadeinTextDuration(200)
                                .headingTvColor(Color.parseColor("#eb273f"))
                                .headingTvSize(32)
                                .headingTvText("Добавление проёма")
                                .subHeadingTvColor(Color.parseColor("#ffffff"))
                                .subHeadingTvSize(16)
                                .subHeadingTvText("Есть возможность добавить проём с указанием его прилегания и формы")
                                .maskColor(Color.parseColor("#dc000000"))
                                .target(main.findViewById(R.id.hole_add))
                                .lineAnimDuration(200)
                                .lineAndArcColor(Color.parseColor("#eb273f"))
                                .dismissOnTouch(true)
                                .dismissOnBackPress(true)
                                .enableDismissAfterShown(true)
                                .usageId("ROOM_DATA_SECOND")
                                .show();
                    }
                } )
                .usageId("ROOM_DATA_FIRST")
                .targetPadding(30)
                .show();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be stored before initData and initHoleList run, since both find their views through
        // main.
        main = view;
        spinner = view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        roomTitle = view.findViewById(R.id.roomTitle);

        // The title autocomplete uses the titles list built in onCreateView, which the fragment
        // lifecycle runs before this method.
        ArrayAdapter<String> adp = new ArrayAdapter<>(view.getContext(), R.layout.support_simple_spinner_dropdown_item, titles);
        roomTitle.setAdapter(adp);

        // Spinner positions follow R.array.room_types; onItemSelected acts on positions 0 and 1
        // only.
        ArrayAdapter<String> adpSpinner = new ArrayAdapter<>(view.getContext(), R.layout.spinner_item, getResources().getStringArray(R.array.room_types));
        spinner.setAdapter(adpSpinner);

        // Runs after the spinner adapter is set, because updateData ends with
        // spinner.setSelection(AppContainer.room.type).
        initData();

        initHoleList();
        // Both buttons go to onClick, which tells them apart by view id.
        Button button = main.findViewById(R.id.hole_add);
        button.setOnClickListener(this);
        Button button1 = main.findViewById(R.id.block_add);
        button1.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 shows the simple block of length, width and height fields and hides the
        // complex block; position 1 does the reverse. The position is also stored as
        // AppContainer.room.type so updateData can restore it; any other position changes nothing.
        switch(position) {
            case 0:
                main.findViewById(R.id.roomDataSimple).setVisibility(View.VISIBLE);
                main.findViewById(R.id.roomDataComplex).setVisibility(View.GONE);
                AppContainer.room.type = 0;
                break;
            case 1:
                main.findViewById(R.id.roomDataSimple).setVisibility(View.GONE);
                main.findViewById(R.id.roomDataComplex).setVisibility(View.VISIBLE);
                AppContainer.room.type = 1;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Watcher on the length field. It parses all three base fields because updateRoomMeasures
     * needs length, width and height together; the width and height watchers below repeat this and
     * differ only in which field they clean and which stored value they compare.
     */
    class onLengthChanged implements android.text.TextWatcher{

        /**
         * Hold the last parsed values only between parsing in afterTextChanged and the call to
         * updateRoomMeasures.
         */
        private Float length;
        private Float width;
        private Float height;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A second decimal separator was typed (a ',' counts as '.'). Keep the first separator,
            // drop the others and move the cursor to the end. The setText re-enters this watcher.
            if (countChar(roomLength.getText().toString().replace(',', '.'), '.') > 1) {
                roomLength.setText(clearDot(roomLength.getText().toString()));
                roomLength.setSelection(roomLength.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A field that is empty or holds only separators counts as 0; otherwise a comma is
            // read as a decimal point, so "2,5" parses to 2.5 and "3," to 3.0.
            length = roomLength.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomLength.getText().toString().replace(',', '.'));
            width = roomWidth.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomWidth.getText().toString().replace(',', '.'));
            height = roomHeight.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomHeight.getText().toString().replace(',', '.'));

            // Recomputes the room only when the parsed length differs from
            // AppContainer.room.length, which updateRoomMeasures then overwrites with the new
            // value.
            if(length!=AppContainer.room.length) {
                updateRoomMeasures(length, width, height);
            }
        }
    }

    class onWidthChanged implements android.text.TextWatcher{

        private Float length;
        private Float width;
        private Float height;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same separator cleanup as the length watcher: a second '.' or ',' is removed through
            // clearDot and the cursor is put at the end.
            if (countChar(roomWidth.getText().toString().replace(',', '.'), '.') > 1) {
                roomWidth.setText(clearDot(roomWidth.getText().toString()));
                roomWidth.setSelection(roomWidth.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            length = roomLength.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomLength.getText().toString().replace(',', '.'));
            width = roomWidth.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomWidth.getText().toString().replace(',', '.'));
            height = roomHeight.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomHeight.getText().toString().replace(',', '.'));

            // Compares the width here, so a change in width alone is enough to recompute every
            // derived area and perimeter.
            if(width!=AppContainer.room.width) {
                updateRoomMeasures(length, width, height);
            }
        }
    }

    class onHeightChanged implements android.text.TextWatcher{

        private Float length;
        private Float width;
        private Float height;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countChar(roomHeight.getText().toString().replace(',', '.'), '.') > 1) {
                roomHeight.setText(clearDot(roomHeight.getText().toString()));
                roomHeight.setSelection(roomHeight.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            length = roomLength.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomLength.getText().toString().replace(',', '.'));
            width = roomWidth.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomWidth.getText().toString().replace(',', '.'));
            height = roomHeight.getText().toString().replace(',', '.').replace(".", "").isEmpty() ? 0 : Float.parseFloat(roomHeight.getText().toString().replace(',', '.'));

            // Compares the height; height feeds only the wall area, but updateRoomMeasures
            // rewrites all six derived fields anyway.
            if(height!=AppContainer.room.height) {
                updateRoomMeasures(length, width, height);
            }
        }
    }

    /**
     * Watcher for a derived field that can also be edited by hand: it writes only squareFloor and
     * leaves the other values alone. updateRoomMeasures fills this field with setText too, which
     * runs this watcher with the computed value.
     */
    class onSquareFloorChanged implements android.text.TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countChar(roomSquareFloor.getText().toString().replace(',', '.'), '.') > 1) {
                roomSquareFloor.setText(clearDot(roomSquareFloor.getText().toString()));
                roomSquareFloor.setSelection(roomSquareFloor.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is blank or only spaces and separators leaves the stored squareFloor as it
            // was rather than setting it to 0; spaces are stripped before parsing.
            if(!roomSquareFloor.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.squareFloor = Float.parseFloat(roomSquareFloor.getText().toString().replace(',', '.').replace(" ", ""));
            }
        }
    }

    /**
     * Same pattern as onSquareFloorChanged, writing only AppContainer.room.squareWall.
     */
    class onSquareWallChanged implements android.text.TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countChar(roomSquareWall.getText().toString().replace(',', '.'), '.') > 1) {
                roomSquareWall.setText(clearDot(roomSquareWall.getText().toString()));
                roomSquareWall.setSelection(roomSquareWall.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!roomSquareWall.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.squareWall = Float.parseFloat(roomSquareWall.getText().toString().replace(',', '.').replace(" ", ""));
            }
        }
    }

    /**
     * Same pattern as onSquareFloorChanged, writing only AppContainer.room.squareCeiling.
     */
    class onSquareCeilingChanged implements android.text.TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countChar(roomSquareCeiling.getText().toString().replace(',', '.'), '.') > 1) {
                roomSquareCeiling.setText(clearDot(roomSquareCeiling.getText().toString()));
                roomSquareCeiling.setSelection(roomSquareCeiling.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!roomSquareCeiling.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.squareCeiling = Float.parseFloat(roomSquareCeiling.getText().toString().replace(',', '.').replace(" ", ""));
            }
        }
    }

    /**
     * Same pattern as onSquareFloorChanged, writing only AppContainer.room.perimeterFloor.
     */
    class onPerimeterFloorChanged implements android.text.TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countChar(roomPerimeterFloor.getText().toString().replace(',', '.'), '.') > 1) {
                roomPerimeterFloor.setText(clearDot(roomPerimeterFloor.getText().toString()));
                roomPerimeterFloor.setSelection(roomPerimeterFloor.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!roomPerimeterFloor.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.perimeterFloor = Float.parseFloat(roomPerimeterFloor.getText().toString().replace(',', '.').replace(" ", ""));
            }
        }
    }

    /**
     * Same pattern as onSquareFloorChanged, writing only AppContainer.room.perimeterWall.
     */
    class onPerimeterWallChanged implements android.text.TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countChar(roomPerimeterWall.getText().toString().replace(',', '.'), '.') > 1) {
                roomPerimeterWall.setText(clearDot(roomPerimeterWall.getText().toString()));
                roomPerimeterWall.setSelection(roomPerimeterWall.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!roomPerimeterWall.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.perimeterWall = Float.parseFloat(roomPerimeterWall.getText().toString().replace(',', '.').replace(" ", ""));
            }
        }
    }

    /**
     * Same pattern as onSquareFloorChanged, writing only AppContainer.room.perimeterCeiling.
     */
    class onPerimeterCeilingChanged implements android.text.TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (countChar(roomPerimeterCeiling.getText().toString().replace(',', '.'), '.') > 1) {
                roomPerimeterCeiling.setText(clearDot(roomPerimeterCeiling.getText().toString()));
                roomPerimeterCeiling.setSelection(roomPerimeterCeiling.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!roomPerimeterCeiling.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.perimeterCeiling = Float.parseFloat(roomPerimeterCeiling.getText().toString().replace(',', '.').replace(" ", ""));
            }
        }
    }

    /**
     * Binds the nine measure fields, attaches one watcher to each and then fills them from the
     * room. The watchers are attached before updateData, so each setText there already runs them,
     * and the base-field watchers compare against the room's stored values.
     */
    private void initData() {
        // The title has no watcher; it is set once here and read back only in onDestroyView.
        roomTitle.setText(AppContainer.room.title);

        roomLength = main.findViewById(R.id.room_data_length);
        roomWidth = main.findViewById(R.id.room_data_width);
        roomHeight = main.findViewById(R.id.room_data_height);
        roomSquareFloor = main.findViewById(R.id.room_data_squareFloor);
        roomSquareWall = main.findViewById(R.id.room_data_squareWall);
        roomSquareCeiling = main.findViewById(R.id.room_data_squareCeiling);
        roomPerimeterFloor = main.findViewById(R.id.room_data_perimeterFloor);
        roomPerimeterCeiling = main.findViewById(R.id.room_data_perimeterCeiling);
        roomPerimeterWall = main.findViewById(R.id.room_data_perimeterWall);

        roomLength.addTextChangedListener(new onLengthChanged());
        roomWidth.addTextChangedListener(new onWidthChanged());
        roomHeight.addTextChangedListener(new onHeightChanged());
        roomSquareFloor.addTextChangedListener(new onSquareFloorChanged());
        roomSquareWall.addTextChangedListener(new onSquareWallChanged());
        roomSquareCeiling.addTextChangedListener(new onSquareCeilingChanged());
        roomPerimeterFloor.addTextChangedListener(new onPerimeterFloorChanged());
        roomPerimeterWall.addTextChangedListener(new onPerimeterWallChanged());
        roomPerimeterCeiling.addTextChangedListener(new onPerimeterCeilingChanged());

        updateData();
    }

    /**
     * Writes every stored value into its field, so a length of 4.0 shows as "4.0". Called at setup
     * and after a complex is deleted, when the room's values may have been recalculated.
     */
    private void updateData() {
        roomLength.setText(String.valueOf(AppContainer.room.length));
        roomWidth.setText(String.valueOf(AppContainer.room.width));
        roomHeight.setText(String.valueOf(AppContainer.room.height));
        roomSquareFloor.setText(String.valueOf(AppContainer.room.squareFloor));
        roomSquareWall.setText(String.valueOf(AppContainer.room.squareWall));
        roomSquareCeiling.setText(String.valueOf(AppContainer.room.squareCeiling));
        roomPerimeterFloor.setText(String.valueOf(AppContainer.room.perimeterFloor));
        roomPerimeterWall.setText(String.valueOf(AppContainer.room.perimeterWall));
        roomPerimeterCeiling.setText(String.valueOf(AppContainer.room.perimeterCeiling));
        // Restores the room-shape choice; the spinner's listener then shows the matching block and
        // writes the same type back.
        spinner.setSelection(AppContainer.room.type);
    }

    /**
     * Sets up both lists with vertical linear layouts and fills them once; onResume fills them
     * again each time the fragment resumes.
     */
    private void initHoleList(){
        RecyclerView holeList = main.findViewById(R.id.recyclerHoles);
        holeList.setLayoutManager(new LinearLayoutManager(main.getContext()));
        holesAdapter = new HoleListAdapter();
        holeList.setAdapter(holesAdapter);
        updateHoleList();

        RecyclerView complexList = main.findViewById(R.id.recyclerComplex);
        complexList.setLayoutManager(new LinearLayoutManager(main.getContext()));
        // The adapter gets this fragment as its AdapterCallback, which is how onComplexListDelete
        // and onComplexListEdit are reached.
        complexListAdapter = new ComplexListAdapter(this);
        complexList.setAdapter(complexListAdapter);
        updateComplexList();
    }

    private void updateHoleList(){
        // Loads only the holes whose room column equals the current room's id and hands the whole
        // list to the adapter.
        List<Hole> holes = Select.from(Hole.class).where("room = ?", AppContainer.room.getId()).fetch();

        holesAdapter.setItems(holes);
    }

    private void updateComplexList(){
        List<Complex> complexes = Select.from(Complex.class).where("room = ?", AppContainer.room.getId()).fetch();
        // Logs the fetched list under the COMPLEX_LIST tag before it is shown.
        Log.d("COMPLEX_LIST", String.valueOf(complexes));
        complexListAdapter.setItems(complexes);
    }

    /**
     * Two separate id checks; a click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.hole_add){
            // Shown through the parent fragment manager; holeAddResult runs when the dialog
            // reports a result.
            holeAddDialog.show(getParentFragmentManager(), "holeAddDialog");
        }
        if(v.getId() == R.id.block_add){
            // Opens the complex editor with only roomId, unlike onComplexListEdit, which also
            // passes complexId.
            Intent intent = new Intent(main.getContext(), ComplexActivity.class);
            intent.putExtra("roomId", AppContainer.room.getId());
            startActivity(intent);
        }
    }

    /**
     * Copies the form back into the room while the views still exist, which is why this work comes
     * before super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        // Writes back only when a room is set and its id is above 0; otherwise the typed values
        // are not kept.
        if (AppContainer.room != null && AppContainer.room.getId() > 0) {
            // Each numeric field below is copied only when it holds more than spaces and
            // separators, so a cleared field keeps the room's previous value.
            AppContainer.room.title = roomTitle.getText().toString();
            if (!roomLength.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.length = Float.parseFloat(roomLength.getText().toString().replace(',', '.').replace(" ", ""));
            }
            if (!roomWidth.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.width = Float.parseFloat(roomWidth.getText().toString().replace(',', '.'));
            }
            if (!roomHeight.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.height = Float.parseFloat(roomHeight.getText().toString().replace(',', '.'));
            }
            if (!roomSquareFloor.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.squareFloor = Float.parseFloat(roomSquareFloor.getText().toString().replace(',', '.'));
            }
            if (!roomSquareWall.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.squareWall = Float.parseFloat(roomSquareWall.getText().toString().replace(',', '.'));
            }
            if (!roomSquareCeiling.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.squareCeiling = Float.parseFloat(roomSquareCeiling.getText().toString().replace(',', '.'));
            }
            if (!roomPerimeterFloor.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.perimeterFloor = Float.parseFloat(roomPerimeterFloor.getText().toString().replace(',', '.'));
            }
            if (!roomPerimeterWall.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.perimeterWall = Float.parseFloat(roomPerimeterWall.getText().toString().replace(',', '.'));
            }
            if (!roomPerimeterCeiling.getText().toString().replace(',', '.').replace(" ", "").replace(".", "").isEmpty()) {
                AppContainer.room.perimeterCeiling = Float.parseFloat(roomPerimeterCeiling.getText().toString().replace(',', '.'));
            }
            // With the raw values set, the room recalculates its measures, materials and works and
            // is saved, so the stored room matches what was on screen.
            AppContainer.room.updateMeasures();
            AppContainer.room.updateMaterials();
            AppContainer.room.updateWorks();
            AppContainer.room.save();
        }
        super.onDestroyView();
    }

    /**
     * Sets the three base values and derives the rest for a rectangular room. For length 4, width
     * 3 and height 2.5: floor and ceiling area 12, wall area 2.5 × 7 × 2 = 35, floor and ceiling
     * perimeter 14, and wall perimeter 28, which is four times length plus width.
     */
    private void updateRoomMeasures(float room_length, float room_width, float room_height){
        AppContainer.room.length = room_length;
        AppContainer.room.width = room_width;
        AppContainer.room.height = room_height;
        // Each setText runs that field's watcher, which stores the same value; the assignment on
        // the next line then sets it again from the room's own fields.
        roomSquareFloor.setText(String.valueOf(room_length * room_width));
        AppContainer.room.squareFloor = AppContainer.room.length * AppContainer.room.width;
        roomSquareWall.setText(String.valueOf(room_height * (room_length + room_width)* 2));
        AppContainer.room.squareWall = (AppContainer.room.length + AppContainer.room.width) * AppContainer.room.height * 2;
        roomSquareCeiling.setText(String.valueOf(room_length * room_width));
        AppContainer.room.squareCeiling = AppContainer.room.length * AppContainer.room.width;
        roomPerimeterFloor.setText(String.valueOf( (room_length + room_width) * 2 ));
        AppContainer.room.perimeterFloor = (AppContainer.room.length + AppContainer.room.width) * 2;
        roomPerimeterWall.setText(String.valueOf( (room_length + room_width) * 4 ));
        AppContainer.room.perimeterWall = (AppContainer.room.length + AppContainer.room.width) * 4;
        roomPerimeterCeiling.setText(String.valueOf( (room_length + room_width) * 2 ));
        AppContainer.room.perimeterCeiling = (AppContainer.room.length + AppContainer.room.width) * 2;
    }

    /**
     * Counts every occurrence of c; the watchers call it after turning commas into dots, so "1,5."
     * counts as 2.
     */
    private int countChar(String str, char c) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c) {
                count++;
            }
        }

        return count;
    }

    // Keeps the first decimal separator ('.' or ',') and drops the later ones, used when a second
    // decimal separator was typed
    private String clearDot(String str) {
        // Example: "1,5." has its first separator at index 1, so the result is "1," plus "5",
        // giving "1,5"; null or text without a separator comes back unchanged.
        if (str != null) {
            int first = str.replace(',', '.').indexOf('.');
            if (first >= 0) {
                str = str.substring(0, first + 1) + str.substring(first + 1).replace(".", "").replace(",", "");
            }
        }
        return str;
    }

    /**
     * Reloads both lists from the database, so holes and complexes changed in ComplexActivity or
     * the dialog appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateHoleList();
        updateComplexList();
    }

    /**
     * Called after a complex is removed from the list: the room recalculates and is saved, then
     * the list is reloaded and updateData writes the new values into the fields, which runs their
     * watchers.
     */
    @Override
    public void onComplexListDelete() {
        AppContainer.room.updateMeasures();
        AppContainer.room.updateWorks();
        AppContainer.room.updateMaterials();
        AppContainer.room.save();
        updateComplexList();
        updateData();
    }

    /**
     * Opens the complex editor for the tapped item, passing complexId as well as roomId.
     */
    @Override
    public void onComplexListEdit(Complex complex) {
        Intent intent = new Intent(main.getContext(), ComplexActivity.class);
        intent.putExtra("roomId", AppContainer.room.getId());
        intent.putExtra("complexId", complex.getId());
        startActivity(intent);
    }

    /**
     * Runs after the hole dialog reports a result: the room recalculates its measures, works and
     * materials and the hole list is reloaded. The room is not saved here; in this file that
     * happens in onDestroyView and onComplexListDelete.
     */
    @Override
    public void holeAddResult() {
        AppContainer.room.updateMeasures();
        AppContainer.room.updateWorks();
        AppContainer.room.updateMaterials();
        updateHoleList();
    }
}
