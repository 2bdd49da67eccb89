/*
 * Edits the floor shape (a Complex) of AppContainer.room on a DrawView and saves it together with
 * the room's updated measures. A shape is loaded by the "complexId" extra or created new. The
 * template buttons build fixed point lists as JSON and add each new shape to an undo history of at
 * most 21 entries, through which undo and redo move an index. The view calls showMeasurements and
 * setLocks to fill the wall fields, and values typed there go back to the view. Saving takes the
 * view's current shape, applies the height, calculates, saves it, then updates and saves the room.
 */
package com.priralor.kvadratm2.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.ActionsMenu;
import com.priralor.kvadratm2.Adapters.ComplexMenu;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Complex;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplexActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener, ComplexMenu.AdapterCallback, ActionsMenu.AdapterCallback {

    private DrawView mImage;
    private FirebaseAnalytics mFirebaseAnalytics;

    Complex complex;
    /**
     * History of shapes for undo and redo; entry 0 is the shape loaded or created in onCreate.
     */
    List<Complex> complexList = new ArrayList<Complex>();
    /**
     * Index in complexList of the shape on display; it starts at 0 for the initial shape.
     */
    int currentHistiryIndex = 0;

    ConstraintLayout i_measurement_container;
    EditText i_measure_length, i_measure_radius, i_measure_height;
    Button complex_save_button;
    ComplexMenu complexMenu;
    ActionsMenu actionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_complex);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Long complexId = getIntent().getLongExtra("complexId", 0);

        if (AppContainer.room == null)
            finish();

        // getLongExtra returns 0 when the extra is missing, so 0 or no extra means a new shape is
        // started.
        if (complexId > 0) {
            Log.d("COMPLEX_LIST", "COMPLEX_LIST "+ complexId);
            complex = Select.from(Complex.class).where("id = ?", complexId).fetchSingle();
        }
        // Also covers an id for which no row was found, so complex is non-null from here on.
        if (complex == null) {
            complex = new Complex();
            complex.room = AppContainer.room;
        }

        // The starting shape becomes history entry 0, so undo can always return to it.
        complexList.add(complex);

        initRecyclerView();
        initActionsMenu();


        mImage = findViewById(R.id.image);
        mImage.setComplex(complex);
        mImage.setActivity(this);


        i_measurement_container = findViewById(R.id.i_measurement_container);
        i_measure_length = findViewById(R.id.i_measure_length);
        i_measure_radius = findViewById(R.id.i_measure_radius);
        i_measure_height = findViewById(R.id.height);
        i_measure_height.setText(complex.height.toString());

        complex_save_button = findViewById(R.id.complex_save_button);


        complex_save_button.setOnClickListener(this);

        i_measure_length.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Key-up events are not consumed, so a single Enter press is handled only once, on
                // key-down.
                if ((event != null && (event.getAction() != KeyEvent.ACTION_DOWN)))
                    return false;

                // Handles the Done action, editor actions that come without a key event, and the
                // Enter key.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Accepts a comma as decimal separator, e.g. "2,5" becomes 2.5. Text that
                    // still isn't a number is ignored.
                    try {
                        mImage.setWallLength(Float.parseFloat(v.getText().toString().replace(',', '.')));
                    } catch (NumberFormatException e) {
                        // The event is consumed but focus and keyboard stay, so the user can
                        // correct the text.
                        return true;
                    }
                    // After a valid value, focus is cleared and the soft keyboard hidden.
                    i_measure_length.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(i_measure_length.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Works like the length listener, but passes the value to setWallRadius.
        i_measure_radius.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if ((event != null && (event.getAction() != KeyEvent.ACTION_DOWN)))
                    return false;

                if ((actionId == EditorInfo.IME_ACTION_DONE) || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    try {
                        mImage.setWallRadius(Float.parseFloat(v.getText().toString().replace(',', '.')));
                    } catch (NumberFormatException e) {
                        return true;
                    }
                    i_measure_radius.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(i_measure_radius.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });



        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complex_save_button) {
            // Drawing changes live in the view, which may hold a shape other than the field, so
            // the view's shape is taken.
            complex = mImage.getComplex();

            // A shape with no path (none, or no points) is not saved; the user is asked to draw one
            // first.
            if(complex.getPath() == null || complex.getPath().isEmpty()) {
                showToast("Перед сохранением, создайте форму помещения.");
                return;
            }

            // Shapes made by the template buttons are new objects without a room, so the room is
            // set on every save.
            complex.room = AppContainer.room;
            String heightEd = i_measure_height.getText().toString();
            // An empty height field keeps the shape's previous height. A comma is accepted as the
            // decimal separator, as in the length and radius fields.
            if (heightEd.length() > 0)
                complex.height = Float.parseFloat(heightEd.replace(',', '.'));

            // Runs after the height is set, so the calculation uses the value typed in.
            complex.calculate();

            complex.save();

            // The room is updated and saved only after the shape itself has been saved; then the
            // screen closes.
            AppContainer.room.updateMeasures();
            AppContainer.room.save();
            finish();

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Never consumes touch events.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRecyclerView() {
        RecyclerView menuRecyclerView = findViewById(R.id.menu_container);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        complexMenu = new ComplexMenu(this);
        menuRecyclerView.setAdapter(complexMenu);
    }

    private void initActionsMenu() {
        RecyclerView menuRecyclerView = findViewById(R.id.actions_container);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        actionsMenu = new ActionsMenu(this);
        menuRecyclerView.setAdapter(actionsMenu);
    }

    @Override
    public void onRoomClick() {

        // A new shape may have no data yet, so a fresh object is used. The four points form a 400
        // by 400 square from (200,200) to (600,600).
        complex = new Complex();
        JSONObject data = complex.getData();
        if (data == null)
            data = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put((new JSONObject()).put("x", 200).put("y", 200));
            jsonArray.put((new JSONObject()).put("x", 600).put("y", 200));
            jsonArray.put((new JSONObject()).put("x", 600).put("y", 600));
            jsonArray.put((new JSONObject()).put("x", 200).put("y", 600));
            data.put("points", jsonArray);
        } catch (Exception ex) {
            // On failure the shape is still stored and shown, possibly without points.
            showToast("Не удалось добавить комнату");
        }

        // addToHistory also sets this.complex, so the field and the history point to the same
        // shape.
        complex.setData(data);
        addToHistory(complex);

        mImage.setComplex(complex);
    }

    @Override
    public void onRoomLClick() {

        // Six corners: the top edge runs from x 200 to 400, steps down to y 400, continues to x
        // 600, then the outline closes along y 600 back to x 200.
        complex = new Complex();
        JSONObject data = complex.getData();
        if (data == null)
            data = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put((new JSONObject()).put("x", 200).put("y", 200));
            jsonArray.put((new JSONObject()).put("x", 400).put("y", 200));
            jsonArray.put((new JSONObject()).put("x", 400).put("y", 400));
            jsonArray.put((new JSONObject()).put("x", 600).put("y", 400));
            jsonArray.put((new JSONObject()).put("x", 600).put("y", 600));
            jsonArray.put((new JSONObject()).put("x", 200).put("y", 600));
            data.put("points", jsonArray);
        } catch (Exception ex) {
            showToast("Не удалось добавить комнату");
        }

        complex.setData(data);
        addToHistory(complex);

        mImage.setComplex(complex);
    }

    @Override
    public void onRoomTClick() {

        // Eight corners, spanning x from 0 to 600 and y from 200 to 600.
        complex = new Complex();
        JSONObject data = complex.getData();
        if (data == null)
            data = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put((new JSONObject()).put("x", 200).put("y", 200));
            jsonArray.put((new JSONObject()).put("x", 400).put("y", 200));
            jsonArray.put((new JSONObject()).put("x", 400).put("y", 400));
            jsonArray.put((new JSONObject()).put("x", 600).put("y", 400));
            jsonArray.put((new JSONObject()).put("x", 600).put("y", 600));
            jsonArray.put((new JSONObject()).put("x", 0).put("y", 600));
            jsonArray.put((new JSONObject()).put("x", 0).put("y", 400));
            jsonArray.put((new JSONObject()).put("x", 200).put("y", 400));
            data.put("points", jsonArray);
        } catch (Exception ex) {
            showToast("Не удалось добавить комнату");
        }

        complex.setData(data);
        addToHistory(complex);

        mImage.setComplex(complex);
    }

    @Override
    public void onWallsClick() {
        // The blank shape keeps the current zoom (mScaleFactor), and the view switches to pencil
        // mode 1. This shape is not added to the history.
        complex = new Complex();
        Float scaleFactor = mImage.getComplex().mScaleFactor;

        complex.mScaleFactor = scaleFactor;
        mImage.setComplex(complex);
        mImage.setActivePencil(1);
    }

    @Override
    public void onUndoClick() {
        // With three entries and the index at 2, undo shows entry 1; at entry 0 the same shape is
        // shown again.
        if (currentHistiryIndex > 0)
            currentHistiryIndex--;

        complex = complexList.get(currentHistiryIndex);
        mImage.setComplex(complex);
    }

    @Override
    public void onRedoLClick() {
        // Redo stops at the last entry. addToHistory always appends at the end, so after undoing
        // from entry 2 of 3 to entry 1, a new template becomes entry 3 and the index moves to it.
        if (currentHistiryIndex < complexList.size() - 1)
            currentHistiryIndex++;

        complex = complexList.get(currentHistiryIndex);
        mImage.setComplex(complex);
    }

    @Override
    public void onBasketClick() {

        try {
            mImage.basketClick();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onAngleClick() {
        mImage.angleClick();
    }

    @Override
    public void onLengthClick() {
        mImage.lengthClick();
    }

    @Override
    public void onPositionClick() {
        mImage.positionClick();
    }

    public void showToast(String text) {
        Context context = getApplicationContext();
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.BOTTOM, 0, -200);
        toast.show();
    }

    public void addToHistory(Complex complex) {

        this.complex = complex;
        complexList.add(complex);
        // When a 22nd shape arrives, the oldest is dropped, so the list never exceeds 21 entries.
        if (complexList.size() > 21) {
            complexList.remove(0);
        }
        currentHistiryIndex = complexList.size()-1;
        Log.d("COMPLEX_LIST", "" + currentHistiryIndex);
    }

    public void showMeasurements(boolean show, Float lineLength) {

         if(show) {
             // Formatted with the default locale, which may use a comma; the length listener turns
             // commas into dots, so such text reads back correctly.
             i_measure_length.setText(String.format("%.2f", lineLength));
             i_measurement_container.setVisibility(View.VISIBLE);
         } else {
             i_measurement_container.setVisibility(View.GONE);
         }
        // The actions menu gets the same flag that decides whether the measurement panel is
        // visible.
        actionsMenu.setWallActive(show);
    }

    public void setLocks(JSONObject data) {

        try {
            // getDouble throws when "radius" is missing or not numeric; the field then keeps its
            // old text.
            double radius = data.getDouble("radius");
            i_measure_radius.setText("" + radius);
        } catch (Exception ex) {
        }


        // The data is forwarded to the actions menu whether or not a radius was present.
        actionsMenu.setLocks(data);
    }
}
