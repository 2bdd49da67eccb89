/*
 * Shows a push message whose title, desc, image, video and promo arrive as intent extras; a
 * missing key becomes an empty string, and an empty value drops or changes its part of the screen.
 * The main button opens the video link when there is one and closes the screen otherwise, and the
 * copy button puts the promo code on the clipboard.
 */
package com.priralor.kvadratm2.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priralor.kvadratm2.R;
import com.squareup.picasso.Picasso;

import java.util.Objects;
import java.util.Set;

public class PushActivity extends AppCompatActivity implements View.OnClickListener {
    Bundle extras;
    String title, desc, image, video, promo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry extras, because they are read here with no null check.
        extras = getIntent().getExtras();
        title = extras.getString("title", "");
        desc = extras.getString("desc", "");
        image = extras.getString("image", "");
        video = extras.getString("video", "");
        promo = extras.getString("promo", "");

        TextView titleTxt = this.findViewById(R.id.title);
        titleTxt.setText(title);
        TextView descTxt = this.findViewById(R.id.desc);
        descTxt.setText(desc);

        TextView promoTxt = this.findViewById(R.id.promo);
        // The promo text and its copy button are made visible and wired up only when a promo code
        // was sent.
        if (promo.length() > 0) {
            promoTxt.setText(promo);
            promoTxt.setVisibility(View.VISIBLE);

            Button btnCopy = this.findViewById(R.id.btn_copy);
            btnCopy.setOnClickListener(this);
            btnCopy.setVisibility(View.VISIBLE);
        }

        ImageView imageView = this.findViewById(R.id.image);
        if (image.length() > 0) {
            // Picasso loads the image from the given address into the view in the background.
            Picasso.get().load(image).into(imageView);
        } else{
            // INVISIBLE keeps the image's space in the layout rather than collapsing it.
            imageView.setVisibility(View.INVISIBLE);
        }

        Button button = this.findViewById(R.id.btn);
        // Without a video the button keeps its layout label and, when tapped, closes the screen.
        if (video.length() > 0) {
            button.setText("Посмотреть видео");
        }
        button.setOnClickListener(this);


        // Each extra key is logged under "PUSH_ACTIVITY" to show what the push carried.
        Set<String> keys = extras.keySet();
        for (String key : keys) {
            Log.d("PUSH_ACTIVITY", key + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (video.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no installed app can open the link, the error is only logged and
                        // the screen stays open.
                        Log.w("PUSH_ACTIVITY", "No app can open the video link", e);
                    }
                } else {
                    this.finish();
                }
                break;
            case R.id.btn_copy:
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                // The promo code is copied as plain text under the label "PROMO".
                ClipData clip = ClipData.newPlainText("PROMO", promo);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(this, "Промокод скопирован", Toast.LENGTH_LONG).show();
                break;
        }
    }

}
