/*
 * Retrofit callback that logs each synced project's title and room count under the _SYNC_ tag when
 * a body arrives; it stores nothing and does nothing on failure.
 */
package com.priralor.kvadratm2.JSON.Response;

import android.util.Log;

import com.priralor.kvadratm2.JSON.Models.Sync.Projects;
import com.priralor.kvadratm2.JSON.Models.Sync.SyncProject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncProjectsCallback implements Callback<Projects> {

    @Override
    public void onResponse(Call<Projects> call, Response<Projects> response) {

        // Retrofit gives a null body for non-success responses, so those end here with nothing
        // logged.
        if (response.body() == null) {
            return;
        }
        for (SyncProject project:response.body().projects) {
            Log.d("_SYNC_", "PROJECT: " + project.title);
            Log.d("_SYNC_", "ROOMS: " + project.rooms.size());
        }
    }

    @Override
    public void onFailure(Call<Projects> call, Throwable t) {

    }
}
