/*
 * Declares the backend's remote calls for Retrofit 1, which turns each annotated method into an
 * HTTP request against the endpoint set in ClassicAPICall. Every method returns void and takes a
 * Callback last, so the request runs asynchronously and the outcome reaches that callback instead
 * of the caller. Calls whose callback is typed with a list of model classes get the JSON body
 * mapped into those classes. Calls typed with Response hand back the raw response, whose body the
 * caller must read itself. All parameters, ids and page numbers included, are sent as strings.
 */
package app.classic.com.networking;

import app.classic.com.model.AboutUs;
import app.classic.com.model.GetBottomRandomAd;
import app.classic.com.model.GetCategories;
import app.classic.com.model.GetCountries;
import app.classic.com.model.GetOffers;
import app.classic.com.model.GetProducts;
import app.classic.com.model.GetSettings;
import app.classic.com.model.GetSliders;
import app.classic.com.model.GetUser;
import app.classic.com.model.GetReceiverMessages;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface ClassicAPIInterface {

    @GET("/GetCountries")
    void getCountries(Callback<ArrayList<GetCountries>> result);

    @GET("/GetCategories")
    void getCategories(@Query("categoryId") String categoryId, Callback<ArrayList<GetCategories>> result);

    /**
     * This call and GetTermsAndConditions both map into AboutUs, so each reply is read as a list
     * of Content holders.
     */
    @GET("/GetAboutUs")
    void GetAboutUs(Callback<ArrayList<AboutUs>> result);

    @GET("/GetTermsAndConditions")
    void GetTermsAndConditions(Callback<ArrayList<AboutUs>> result);

    /**
     * Register, Activate, ResendSMS, Login and ForgetPassword all take countryId together with
     * phone, and each reply arrives as a raw Response that the caller must parse.
     */
    @GET("/Register")
    void register(@Query("countryId") String countryId,
                  @Query("phone") String phone,
                  @Query("email") String email,
                  @Query("userName") String userName,
                  @Query("password") String password,
                  @Query("deviceToken") String deviceToken,
                  Callback<Response> result);

    @GET("/Activate")
    void activate(@Query("countryId") String countryId,
                  @Query("phone") String phone,
                  @Query("code") String code,
                  Callback<Response> result);

    @GET("/ResendSMS")
    void resendSMS(@Query("countryId") String countryId,
                   @Query("phone") String phone,
                   Callback<Response> result);

    @GET("/Login")
    void login(@Query("countryId") String countryId,
               @Query("phone") String phone,
               @Query("password") String password,
               @Query("deviceToken") String deviceToken,
               Callback<Response> result);

    @GET("/Logout")
    void logout(@Query("userId") String userId,
                @Query("deviceToken") String deviceToken,
                Callback<Response> result);

    @GET("/ForgetPassword")
    void forgetPassword(@Query("countryId") String countryId,
                        @Query("phone") String phone,
                        Callback<Response> result);

    @GET("/SendcontactUsEmail")
    void contactUs(@Query("email") String email,
                   @Query("title") String title,
                   @Query("message") String message,
                   Callback<Response> result);
    @GET("/GetSettings")
    void getSettings(Callback<ArrayList<GetSettings>> result);

    @GET("/GetSliders")
    void getSliders(@Query("sliderId") String sliderId,
                    @Query("countryId") String countryId,
                    @Query("pageIndex") String pageIndex,
                    Callback<ArrayList<GetSliders>> result);

    @GET("/GetOffers")
    void getOffers(@Query("offerId") String offerId,
                   @Query("countryId") String countryId,
                   @Query("pageIndex") String pageIndex,
                   @Query("loginUserId") String loginUserId,
                   Callback<ArrayList<GetOffers>> result);

    @GET("/GetOffersFavorites")
    void GetOffersFavorites(@Query("userId") String userId,
                   @Query("pageIndex") String pageIndex,
                   Callback<ArrayList<GetOffers>> result);

    /**
     * Product listings come back as GetProducts; GetProductsNew sends the same seven query
     * parameters plus PositionName, whose capitalised key goes out exactly as written.
     */
    @GET("/GetProducts")
    void getProducts(@Query("productId") String productId,
                     @Query("categoryId") String categoryId,
                     @Query("countryId") String countryId,
                     @Query("userId") String userId,
                     @Query("pageIndex") String pageIndex,
                     @Query("loginUserId") String loginUserId,
                     @Query("keyword") String keyword,
                     Callback<ArrayList<GetProducts>> result);

    @GET("/GetProductsNew")
    void GetProductsNew(@Query("productId") String productId,
                     @Query("categoryId") String categoryId,
                     @Query("countryId") String countryId,
                     @Query("userId") String userId,
                     @Query("pageIndex") String pageIndex,
                     @Query("loginUserId") String loginUserId,
                     @Query("keyword") String keyword,
                     @Query("PositionName") String PositionName,
                     Callback<ArrayList<GetProducts>> result);

    @GET("/SetProductFavorite")
    void setProductFavorite(@Query("userId") String userId,
                            @Query("productId") String productId,
                            Callback<Response> result);

    /**
     * Favourite products come back in the same GetProducts shape as ordinary listings, while
     * GetOffersFavorites returns GetOffers.
     */
    @GET("/GetFavorites")
    void getFavorites(@Query("userId") String userId,
                      @Query("pageIndex") String pageIndex,
                      Callback<ArrayList<GetProducts>> result);

    /**
     * Argument order differs from setProductFavorite, with offerId first and userId second;
     * because Java callers pass these by position, swapping them sends each value under the other
     * key.
     */
    @GET("/SetOfferFavorite")
    void SetOfferFavorite(@Query("offerId") String offerId,
                            @Query("userId") String userId,
                            Callback<Response> result);

    @GET("/ChangeMobileNumber")
    void changeMobileNumber(@Query("oldMobile") String oldMobile,
                     @Query("countryId") String countryId,
                     @Query("message") String message,
                     Callback<Response> result);

    /**
     * Only receiverId is sent, and each returned entry carries both the sender and receiver
     * details plus the product it concerns.
     */
    @GET("/GetReceiverMessages")
    void getReceiverMessages(@Query("receiverId") String receiverId,
                            Callback<ArrayList<GetReceiverMessages>> result);

    /**
     * The count arrives in a raw Response body rather than a parsed model, so the caller must read
     * and parse it.
     */
    @GET("/GetMessageCount")
    void getMessageCount(@Query("userId") String userId,
                             Callback<Response> result);


    /**
     * The reason text travels as a query value, which Retrofit URL-encodes, so spaces and symbols
     * in it are carried safely in the URL.
     */
    @GET("/SetProductReport")
    void setProductReport(@Query("userId") String userId,
                             @Query("productId") String productId,
                             @Query("reason") String reason,
                             Callback<Response> result);

    @GET("/GetBottomRandomAd")
    void GetBottomRandomAd(Callback<ArrayList<GetBottomRandomAd>> result);



    /**
     * Even for a single userId the reply is typed as a list of GetUser, so callers read entries
     * from a list that may be empty.
     */
    @GET("/GetUser")
    void getUser(@Query("userId") String userId,
                 Callback<ArrayList<GetUser>> result);

    /**
     * Every profile field, password included, is passed on each call, so a caller changing one
     * field still has to supply the rest.
     */
    @GET("/EditUser")
    void editUser(@Query("userId") String userId,
                  @Query("countryId") String countryId,
                  @Query("phone") String phone,
                  @Query("email") String email,
                  @Query("userName") String userName,
                  @Query("password") String password,
                  Callback<Response> result);



    /**
     * The Java name insertToken differs from the path AddTokenForAndroid; Retrofit uses only the
     * annotation path, so renaming the method is harmless but changing the string is not.
     */
    @GET("/AddTokenForAndroid")
    void insertToken(@Query("token") String token,
                     @Query("deviceType") String deviceType,
                     @Query("deviceId") String deviceId,
                     @Query("userId") String userId,
                     @Query("countryId") String countryId,
                     Callback<Response> result);


    /**
     * Messages are addressed here by productId, userId and productUserId together, whereas
     * DeleteMessage below sends a single id.
     */
    @GET("/DeleteMessageForProduct")
    void DeleteMessageForProduct(@Query("productId") String productId,
                                 @Query("userId") String userId,
                                 @Query("productUserId") String productUserId,
                                 Callback<Response> result);


    @GET("/DeleteMessage")
    void DeleteMessage(@Query("id") String id,
                                 Callback<Response> result);


    /**
     * Adds an ad (productId "0") or edits one; the photo part may be left out when editing.
     */
    @Multipart
    @POST("/AddEditProduct")
    void addEditProduct(@Part("productId") String productId,
                        @Part("userId") String userId,
                        @Part("categoryId") String categoryId,
                        @Part("countryId") String countryId,
                        @Part("title") String title,
                        @Part("price") String price,
                        @Part("details") String details,
                        @Part("isSold") String isSold,
                        @Part("photo") TypedFile photo,
                        Callback<Response> result);
}
