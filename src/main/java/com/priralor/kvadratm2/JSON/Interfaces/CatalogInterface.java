/*
 * Retrofit service for the product catalog. It lists rubrics, fetches one rubric's products and
 * runs a phrase search for a city, and each returns a Call.
 */
package com.priralor.kvadratm2.JSON.Interfaces;

import com.priralor.kvadratm2.JSON.Models.Items;
import com.priralor.kvadratm2.JSON.Models.ItemsSearch;
import com.priralor.kvadratm2.JSON.Models.Rubric;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CatalogInterface {

    @GET("categories/")
    Call<List<Rubric>> getRubrics();

    /**
     * Every query value but rubricId is fixed in the path: city 1000, offset 0, size 9000.
     */
    @GET("catalog_api/hierarchy/{rubricId}/products?city_id=1000&from=0&is_wholesale=False&price_type=price&size=9000")
    Call<Items> getItems(@Path("rubricId") Long rubricId);

    @GET("products/search?price_type=price&size=32&is_wholesale=False")
    Call<ItemsSearch> searchItems(@Query("city_id") String city, @Query("phrase") String search);
}
