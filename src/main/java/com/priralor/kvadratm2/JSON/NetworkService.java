package com.priralor.kvadratm2.JSON;

import com.priralor.kvadratm2.App;
import com.priralor.kvadratm2.JSON.Interfaces.UserInterface;
import com.priralor.kvadratm2.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the app's own server. The base URL is the string resource server_url;
 * it must end in "/", because the UserInterface paths are relative.
 */
public class NetworkService {

    private static NetworkService mInstance;
    private final Retrofit mRetrofit;

    private NetworkService() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    // Reached from the main thread and from AsyncTasks, hence synchronized.
    public static synchronized NetworkService getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkService();
        }
        return mInstance;
    }

    public UserInterface getUserAPI() {
        return mRetrofit.create(UserInterface.class);
    }
}
