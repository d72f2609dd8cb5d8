/*
 * Retrofit declaration of the app's REST API: map clusters, sessions, users, messages, views,
 * favorites, listings, buildings, locations, device tokens, flags, alerts and renter cards.
 * ApiModule builds the proxy, so every call shares its endpoint, headers and snake_case Gson
 * converter. A void method with a trailing Callback runs asynchronously, an Observable return
 * sends nothing until subscription, and a plain return type blocks the calling thread. Several
 * endpoints are declared more than once to offer more than one of these styles.
 */
package com.welbetix.android.data.api;

import com.welbetix.android.data.api.model.LovelyAlert;
import com.welbetix.android.data.api.model.LovelyCluster;
import com.welbetix.android.data.api.model.LovelyDeviceToken;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyLocation;
import com.welbetix.android.data.api.model.LovelyMessage;
import com.welbetix.android.data.api.model.LovelyRenterCard;
import com.welbetix.android.data.api.model.LovelyResult;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.data.api.model.LovelySession;
import com.welbetix.android.data.api.model.LovelyUser;
import com.welbetix.android.data.api.model.LovelyViewed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * Path and query values bind by annotation name, not by parameter order or Java name. For example,
 * search(3, 5, 10, ...) requests /api/search/10/3/5.json.
 */
public interface LovelyService {
    // Clusters
    @GET("/api/search/{zoom}/{x}/{y}.json")
    void search(
            @Path("x") int x,
            @Path("y") int y,
            @Path("zoom") int zoom,
            @Query("max_listings_per_cluster") int limit,
            @QueryMap Map<String, Object> filters,
            Callback<List<LovelyCluster>> clusterDataCallback);

    // Session

    @POST("/api/session/")
    void createSession(Callback<LovelySession> callback);

    /**
     * Same request as the callback form above; this form sends nothing until it is subscribed.
     */
    @POST("/api/session/")
    Observable<LovelySession> createSession();

    /**
     * Gson writes the raw HashMap body with its keys exactly as given, because the naming policy
     * applies to object fields, not map keys. Null values are sent as JSON null.
     */
    @POST("/api/auth/")
    Observable<LovelySession> login(@Body HashMap loginData);


    /**
     * With a Void result, any response body is not converted.
     */
    @POST("/api/auth/forgot_password/")
    Observable<Void> forgotPassword(@Body HashMap loginData);

    @POST("/api/auth/exchange/")
    void exchangeSession(@Body HashMap tokenMap, Callback<LovelySession> callback);

    /**
     * Blocking form of the exchange. On a network or HTTP failure it throws RetrofitError instead
     * of calling back.
     */
    @POST("/api/auth/exchange/")
    LovelySession exchangeSession(@Body HashMap tokenMap);


    // User
    @POST("/api/users/")
    Observable<LovelyUser> createUser(@Body HashMap userData);

    /**
     * Three declarations share this path, one per call style. getUserSync needs its own name
     * because Java cannot overload on return type alone.
     */
    @GET("/api/users/{userId}/")
    Observable<LovelyUser> getUser(@Path("userId") String userId);

    @GET("/api/users/{userId}/")
    void getUser(@Path("userId") String userId, Callback<LovelyUser> callback);

    @GET("/api/users/{userId}/")
    LovelyUser getUserSync(@Path("userId") String userId);

    /**
     * PATCH with the map as the body; fields left out of the map are not sent.
     */
    @PATCH("/api/users/{userId}/")
    Observable<LovelyUser> updateUser(@Path("userId") String userId, @Body HashMap userData);

    // Messages

    @POST("/api/messages/")
    void createMessage(@Body HashMap messageData, Callback<LovelyMessage> callback);


    // Views

    @POST("/api/views/")
    void createViewed(@Body HashMap viewedData, Callback<LovelyViewed> callback);

    /**
     * Takes no user id; page chooses which result page is returned.
     */
    @GET("/api/views/")
    void getVieweds(@Query("page") int page, Callback<LovelyResultPage<LovelyViewed>> callback);

    // Favorite

    @GET("/api/users/{userId}/favorites/")
    Observable<LovelyResultPage<LovelyFavorite>> getFavorites(@Path("userId") String userId, @Query("page") int page);

    @GET("/api/users/{userId}/favorites/{id}/")
    void getFavorite(@Path("userId") String userId, @Path("id") String id, Callback<LovelyFavorite> callback);

    @POST("/api/users/{userId}/favorites/")
    void createFavorite(@Path("userId") String userId, @Body HashMap favData, Callback<LovelyFavorite> callback);

    /**
     * Observable twin of the callback deleteFavorite declared further down; both call the same
     * path.
     */
    @DELETE("/api/users/{userId}/favorites/{id}/")
    Observable<LovelyFavorite> deleteFavorite(@Path("userId") String userId, @Path("id") String id);

    // Listing

    @GET("/api/listings/{id}/")
    void getListing(@Path("id") String listingId, Callback<LovelyInventory> callback);

    /**
     * Blocking form. It returns LovelyInventory, the same type the getBuilding methods return.
     */
    @GET("/api/listings/{id}/")
    LovelyInventory getListing(@Path("id") String listingId);

    @DELETE("/api/users/{userId}/favorites/{id}/")
    void deleteFavorite(@Path("userId") String userId, @Path("id") String id, Callback<LovelyFavorite> callback);

    // buildings

    @GET("/api/buildings/{id}/")
    void getBuilding(@Path("id") String listingId, Callback<LovelyInventory> callback);

    @GET("/api/buildings/{id}/")
    LovelyInventory getBuilding(@Path("id") String listingId);

    // Locations

    @GET("/api/locations/")
    void getLocations(
            @Query("search") String search,
            @Query("tile") String tile,
            @Query("type") String type,
            @Query("page") int page,
            Callback<LovelyResultPage<LovelyLocation>> callback);

    /**
     * Overload for coordinate search. Latitude and longitude are boxed so callers can pass null,
     * and Retrofit 1 leaves out query parameters whose value is null.
     */
    @GET("/api/locations/")
    void getLocations(
            @Query("search") String search,
            @Query("latitude") Float latitude,
            @Query("longitude") Float longitude,
            @Query("in_bbox") String inBbox,
            @Query("type") String type,
            @Query("page") int page,
            Callback<LovelyResultPage<LovelyLocation>> callback);

    // Device Token

    @GET("/api/users/{userId}/device_tokens/")
    Observable<LovelyResultPage<LovelyDeviceToken>> getDeviceTokens(@Path("userId") String userId, @Query("page") int page);

    @POST("/api/users/{userId}/device_tokens/")
    Observable<LovelyDeviceToken> createDeviceToken(@Path("userId") String userId, @Body HashMap deviceTokenData);

    @DELETE("/api/users/{userId}/device_tokens/{id}/")
    Observable<LovelyDeviceToken> deleteDeviceToken(@Path("userId") String userId, @Path("id") String id);

    // Flags

    @POST("/api/flags/")
    void report(@Body HashMap reportData, Callback<Void> callback);


    // Alerts

    @GET("/api/users/{userId}/alerts/")
    Observable<LovelyResultPage<LovelyAlert>> getAlerts(@Path("userId") String userId, @Query("page") int page);

    @GET("/api/users/{userId}/alerts/{id}/")
    Observable<LovelyAlert> getAlert(@Path("userId") String userId, @Path("id") String alertId);

    /**
     * Alert bodies take Map<String, Object> rather than HashMap, so any Map implementation is
     * accepted.
     */
    @POST("/api/users/{userId}/alerts/")
    Observable<LovelyAlert> createAlert(@Path("userId") String userId, @Body Map<String, Object> alertData);

    @PATCH("/api/users/{userId}/alerts/{id}/")
    Observable<LovelyAlert> updateAlert(@Path("userId") String userId, @Path("id") String alertId, @Body Map<String, Object> alertData);

    @DELETE("/api/users/{userId}/alerts/{id}/")
    Observable<LovelyAlert> deleteAlert(@Path("userId") String userId, @Path("id") String alertId);

    /**
     * Wrapped in LovelyResult rather than LovelyResultPage, so this call takes no page parameter.
     */
    @GET("/api/users/{userId}/alerts/{id}/inventory/")
    Observable<LovelyResult<LovelyInventory>> getAlertInventory(@Path("userId") String userId, @Path("id") String alertId);

    // Renter Card
    @GET("/api/users/{userId}/renter_card/")
    Observable<LovelyRenterCard> getRenterCard(@Path("userId") String userId);

    @PATCH("/api/users/{userId}/renter_card/")
    Observable<LovelyRenterCard> updateRenterCard(@Path("userId") String userId, @Body HashMap rentercardData);

    /**
     * PUT with a map body. As with forgotPassword, the Void result discards any response body.
     */
    @PUT("/api/users/{userId}/renter_card/photo/")
    Observable<Void> updateRenterCardPicture(@Path("userId") String userId, @Body HashMap pictureData);
}
