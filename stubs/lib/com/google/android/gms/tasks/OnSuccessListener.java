// Stand-in for com.google.android.gms.tasks.OnSuccessListener (Google Play services tasks), which no reachable
// registry serves: the callback interface only.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
