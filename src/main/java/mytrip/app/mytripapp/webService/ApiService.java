/*
 * Declares the server's endpoints as a Retrofit interface; RetrofitWebService.getService creates
 * the implementation, so each method only builds a Call that the caller runs. The place lists (by
 * city, ordered, search, offers, favourites) share PlacesResponse and take page and per_page as
 * query values. The single place, like and cancel calls carry the id in the path. The password and
 * register calls send form fields, and every call except Install answers with RootResponse or a
 * subclass of it, so its status can be read the same way.
 */
package mytrip.app.mytripapp.webService;

import java.util.Map;

import mytrip.app.mytripapp.Medol.Install.InstallClass;
import mytrip.app.mytripapp.webService.model.response.OrdersResponse;
import mytrip.app.mytripapp.webService.model.response.PlaceResponse;
import mytrip.app.mytripapp.webService.model.response.PlacesResponse;
import mytrip.app.mytripapp.webService.model.response.RootResponse;
import mytrip.app.mytripapp.webService.model.response.UserResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server's calls. Pages count from 1; per_page is the page size.
 */
public interface ApiService {

    @GET("api/install")
    Call<InstallClass> Install();

    /**
     * Same path as GetPlacesOrderBy, narrowed by the extra city_id query; the two calls differ
     * only in that value.
     */
    @GET("api/places")
    Call<PlacesResponse> GetPlacesByCity(@Query("city_id") int city, @Query("order_by") String order_by,
                                         @Query("page") int page, @Query("per_page") int per_page);

    @GET("api/places")
    Call<PlacesResponse> GetPlacesOrderBy(@Query("order_by") String order_by, @Query("page") int page,
                                          @Query("per_page") int per_page);

    /**
     * Each map entry is sent as its own query parameter beside page and per_page, so an empty map
     * sends only the paging values.
     */
    @GET("api/places/search")
    Call<PlacesResponse> SearchPlaces(@QueryMap Map<String, String> map, @Query("page") int page,
                                      @Query("per_page") int per_page);

    @GET("api/places/{id}")
    Call<PlaceResponse> GetPlace(@Path("id") int id);

    @GET("api/offers")
    Call<PlacesResponse> GetOffers(@Query("page") int page, @Query("per_page") int per_page);

    @GET("api/favourites")
    Call<PlacesResponse> FavouritesPlaces(@Query("page") int page, @Query("per_page") int per_page);

    /**
     * No body is sent, only the path id and the Authorization header that RetrofitWebService's
     * client adds when a token is saved.
     */
    @POST("api/places/{id}/like")
    Call<RootResponse> LikePlace(@Path("id") int id);

    @GET("api/orders")
    Call<OrdersResponse> GetOrders(@Query("page") int page, @Query("per_page") int per_page);

    @POST("api/orders/{id}/cancel")
    Call<RootResponse> CancelOrder(@Path("id") int id);

    @FormUrlEncoded
    @POST("api/forget-password")
    Call<RootResponse> ForgetPassword(@Field("phone") String phone);

    /**
     * The phone that the code was sent to goes in the field "email".
     */
    @FormUrlEncoded
    @POST("api/reset-password")
    Call<RootResponse> ResetPassword(@Field("email") String phone, @Field("password") String password,
                                     @Field("password_confirmation") String password_confirmation, @Field("code") String code);

    /**
     * The token in the UserResponse answer is the value that the client's interceptor sends as the
     * Bearer header once it is saved under "token".
     */
    @FormUrlEncoded
    @POST("api/register")
    Call<UserResponse> Register(@Field("name") String name, @Field("phone") String phone,
                                @Field("password") String password, @Field("city_id") int city_id);
}
