/*
 * Declares the app's HTTP calls as a Retrofit service interface. Each abstract method maps its
 * arguments onto a request path, a query string, a url-encoded form or a multipart body, and
 * Retrofit's generated proxy builds and sends the request when the returned Call is executed or
 * enqueued. Every method returns Call<ResponseBody>, so no JSON conversion happens here and
 * callers read and parse the raw body themselves. Most calls share a few paths such as
 * api/customer, api/booking, api/chatting and api/other, and the func value the caller passes is
 * what tells them apart on the wire. Relative paths resolve against the base URL the Retrofit
 * instance is built with, while a few methods use {placeholder} paths or take a full @Url instead.
 */
package in.co.brirebex.webservice;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit.create turns this interface into a proxy whose methods each return a fresh Call. A Call
 * runs once through execute or enqueue, and a retry needs clone(). Because the result type is
 * ResponseBody, the body is raw bytes that the caller must read once and close, or the pooled
 * connection is not released.
 */
public interface Api {


    String BASE_URL = "https://app.example/api/users/";

    /**
     * Sends mobile as the only url-encoded form field; a null mobile is left out by Retrofit,
     * which would post an empty form.
     */
    @POST("login")
    @FormUrlEncoded
    Call<ResponseBody> REGISTER_OTP(
            @Field("mobile") String mobile
    );

    /**
     * Every argument goes out as its own form field, so coordinates travel as text in whatever
     * format the caller gives. A character such as & in a value is percent-encoded as %26 and
     * cannot split the body into extra fields.
     */
    @POST("signup")
    @FormUrlEncoded
    Call<ResponseBody> SignUp(
            @Field("name") String name,
            @Field("mobile") String mobile,
            @Field("device_id") String device_id,
            @Field("lat") String lat,
            @Field("lng") String lng
    );

    /**
     * Retrofit writes fields in parameter order, giving a body like mobile=m&otp=1234&device_id=d;
     * device_id uses the same field name as in SignUp.
     */
    @POST("verify_otp")
    @FormUrlEncoded
    Call<ResponseBody> VERIFY_OTP(
            @Field("mobile") String mobile,
            @Field("otp") String otp,
            @Field("device_id") String device_id
    );

    /**
     * Has the same single-field shape as REGISTER_OTP but a different path, so only the URL tells
     * the two requests apart.
     */
    @POST("resend_otp")
    @FormUrlEncoded
    Call<ResponseBody> RESEND_OTP(
            @Field("mobile") String mobile
    );

    /**
     * A GET with user_id in the query string, for example profile?user_id=42. A null user_id drops
     * the parameter and requests the bare profile path.
     */
    @GET("profile")
    Call<ResponseBody> get_user_details(
            @Query("user_id") String user_id
    );


    @GET("")
    Call<ResponseBody> notificationApi(@Query("") String Param);

    /**
     * date, source and destination are sent verbatim as form fields; no date format or validation
     * is applied on this side.
     */
    @POST("search_bus")
    @FormUrlEncoded
    Call<ResponseBody> search_bus(@Field("date") String date, @Field("source") String source, @Field("destination") String destination);


    @POST("order")
    @FormUrlEncoded
    Call<ResponseBody> order_now(
            @Field("user_id") String user_id,
            @Field("name") String name,
            @Field("age") String age,
            @Field("gender") String gender,
            @Field("booking_id") String booking_id,
            @Field("b_id") String b_id,
            @Field("bd_id") String bd_id,
            @Field("j_date") String j_date,
            @Field("seat") String seat,
            @Field("amt") String amt,
            @Field("status") String status,
            @Field("txn_id") String txn_id,
            @Field("basic_amt") String basic_amt,
            @Field("con_amt") String con_amt
    );


    @GET("destination_autocomplete")
    Call<ResponseBody> destination_autocomplete(@Query("") String Param);

    @GET("source_autocomplete")
    Call<ResponseBody> source_autocomplete(@Query("") String Param);


    @POST("refer_friend/user_id/")
    @FormUrlEncoded
    Call<ResponseBody> referFriend(
            @Field("user_id") String userId
    );
    /**
     * Sends exactly func and user_id to api/customer, the same shape as get_favorite below, so the
     * two requests differ only in the func value the caller passes.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> resendApi(@Field("func") String field, @Field("user_id") String user_id);

    /**
     * Identical on the wire to resendApi for the same arguments; the method name alone does not
     * select a server action.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> get_favorite(
            @Field("func") String func,
            @Field("user_id") String user_id
    );

    /**
     * Adds a token field to the func and user_id pair; a null token is omitted rather than sent
     * empty.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> confirmTokenApi(@Field("func") String field, @Field("user_id") String user_id, @Field("token") String token);

    @GET("app_version")
    Call<ResponseBody> app_versions(@Query("") String abc);


    /**
     * "api/other" also dispatches on the "func" field.
     */
    @POST("api/other")
    @FormUrlEncoded
    Call<ResponseBody> getQuestionApi(@Field("func") String func, @Field("services") String services);


    /**
     * Shares the api/other path with getQuestionApi; service_id here is a single field, whereas
     * getQuestionApi sends a services field.
     */
    @POST("api/other")
    @FormUrlEncoded
    Call<ResponseBody> serviceWithSubCategoryApi(@Field("func") String func, @Field("service_id") String service_id);


    @POST("api/other")
    @FormUrlEncoded
    Call<ResponseBody> getPreferencesApi(@Field("func") String func);


    /**
     * Coordinates and from go out as strings, so the caller decides their format and precision.
     */
    @POST("api/other")
    @FormUrlEncoded
    Call<ResponseBody> serviceWithSectionApi(@Field("func") String func, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("from") String from);


    //Register////
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> loginCheckApi(@Field("func") String field, @Field("cell_number") String cell_number);

    @POST("api/other")
    @FormUrlEncoded
    Call<ResponseBody> socket_ports(@Field("func") String field);

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> checkEmailApi(@Field("func") String field, @Field("email") String email);

    /**
     * Same path and shape as checkEmailApi, but it sends cell_number, the field name loginApi also
     * uses for the phone number.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> checkContactNumberApi(@Field("func") String field, @Field("cell_number") String cell_number);

    /**
     * from is a free-form string passed through unchanged; serviceWithSectionApi sends a field of
     * the same name.
     */
    @POST("api/other")
    @FormUrlEncoded
    Call<ResponseBody> allServiceApi(@Field("func") String field, @Field("from") String from);


    /**
     * action_date is passed as text, so the caller fixes the date format.
     */
    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> getTechNotAvailSlots(@Field("func") String func, @Field("book_id") String book_id, @Field("action_date") String action_date);

    /**
     * Sends seven form fields in this fixed order. password is a form value, percent-encoded only
     * as url encoding requires, and device_type and the coordinates are strings the caller
     * formats.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> loginApi(@Field("func") String field,
                                @Field("cell_number") String cell_number,
                                @Field("password") String password,
                                @Field("device_id") String device_id,
                                @Field("device_type") String device_type,
                                @Field("latitude") String latitude,
                                @Field("longitude") String longitude);

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> saveFeedBackApi(@Field("func") String field, @Field("user_id") String userId, @Field("feedback") String feedback);

    /**
     * Extends saveFeedBackApi with book_id and thumb. thumb is a string, so whatever value the
     * caller passes is sent unchanged.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> saveTrackingFeedBackApi(@Field("func") String field, @Field("user_id") String userId, @Field("feedback") String feedback, @Field("book_id") String book_id, @Field("thumb") String thumb);

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> reschedule_by_customer_actions(@Field("func") String field, @Field("book_id") String book_id, @Field("action") String action);

    /**
     * reschedule_later_date_time is sent as the caller formats it. If reschedule_comment is null,
     * Retrofit leaves that field out.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> rescheduleByCustomer(@Field("func") String field, @Field("reschedule_later_date_time") String reschedule_later_date_time, @Field("book_id") String book_id, @Field("reschedule_comment") String reschedule_comment);

    /**
     * The Java parameter is named categories, but the field on the wire is services, because
     * Retrofit uses only the annotation value; renaming the parameter changes nothing that is
     * sent.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> getNearestTechApi(@Field("func") String field, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("services") String categories, @Field("preferences") String preferences);


    /**
     * A multipart form in which each named RequestBody becomes one part under its annotation name
     * with its own media type, and parts are added in parameter order. Null named parts and a null
     * images array are skipped, so optional fields may be null. Each element of images goes in
     * with the name and filename it was built with. Every PartMap entry becomes a part named by
     * its key; a null map or a null value throws, and a key repeated across maps produces repeated
     * parts.
     */
    @Multipart
    @POST("api/booking")
    Call<ResponseBody> bookingRequestApi(@Part("func") RequestBody func,
                                         @Part("user_id") RequestBody user_id,
                                         @Part("services") RequestBody services,
                                         @Part("preferences") RequestBody preferences,
                                         @Part("description") RequestBody description,
                                         @Part("special_instruction") RequestBody special_instruction,
                                         @Part("typed_address") RequestBody typed_address,
                                         @Part("google_address") RequestBody google_address,
                                         @Part("latitude") RequestBody latitude,
                                         @Part("longitude") RequestBody longitude,
                                         @Part("driver_ids") RequestBody driver_ids,
                                         @Part("distance") RequestBody distance,
                                         @Part("eta") RequestBody eta,
                                         @Part("lat_long_data") RequestBody lat_long_data,
                                         @Part MultipartBody.Part[] images,
                                         @PartMap Map<String, RequestBody> params1,
                                         @PartMap Map<String, RequestBody> params2,
                                         @PartMap Map<String, RequestBody> params3,
                                         @PartMap Map<String, RequestBody> params4,
                                         @Part("book_id") RequestBody book_id,
                                         @Part("reschedule_later_date_time") RequestBody reschedule_later_date_time,
                                         @Part("short_address_for_app") RequestBody short_address_for_app,
                                         @Part("reschedule_later_date_time1") RequestBody reschedule_later_date_time1,
                                         @Part("reschedule_later_date_time2") RequestBody reschedule_later_date_time2,
                                         @Part("reschedule_later_date_time3") RequestBody reschedule_later_date_time3
    );

    /**
     * This two-argument overload is picked by arity and posts only func and book_id.
     */
    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> BookingStatusAPI(@Field("func") String func, @Field("book_id") String bookId);


    /**
     * This three-argument overload adds driver_id; the path stays api/booking.
     */
    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> BookingStatusAPI(@Field("func") String func, @Field("book_id") String bookId, @Field("driver_id") String driverId);

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> customer_logout(@Field("func") String func, @Field("user_id") String userId);

    /**
     * The only method that posts to api/technician.
     */
    @POST("api/technician")
    @FormUrlEncoded
    Call<ResponseBody> GetTechNicianLatLng(@Field("func") String func, @Field("driver_id") String driverId);

    /**
     * user_Type is sent as user_type. newPassword and oldPassword go out as new_password and
     * old_password, so argument order, not variable name, decides which is which.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> changePasswordAPI(@Field("func") String field, @Field("user_id") String userId,
                                         @Field("new_password") String newPassword,
                                         @Field("old_password") String oldPassword,
                                         @Field("user_type") String user_Type);


    /**
     * forgot_data is a single field whose content the caller chooses.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> forgotPasswordApi(@Field("func") String field, @Field("forgot_data") String forgot_data
    );

    /**
     * Posts the new password with no old one, unlike changePasswordAPI.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> updateForgotPasswordApi(@Field("func") String field, @Field("user_id") String userId, @Field("new_password") String newPassword
    );


    /**
     * A POST with no body parameters: q is added to the URL and Retrofit sends an empty request
     * body, for example api?q=value with zero-length content.
     */
    @POST("api")
    Call<ResponseBody> profileUpdateApi(@Query("q") String param);

    //Profile///
    @Multipart
    @POST("api/update-profile")
    Call<ResponseBody> profileUp(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);


    /**
     * q is one opaque query value that Retrofit percent-encodes, so a caller passing a=b&c gets
     * q=a%3Db%26c rather than extra parameters.
     */
    @GET("api")
    Call<ResponseBody> commonApi(@Query("q") String param
    );

    /**
     * The driver calls below share this shape: a trailing-slash path plus one encoded q parameter,
     * for example driver/request-close-api/?q=value.
     */
    @GET("driver/request-close-api/")
    Call<ResponseBody> driverCloseApi(@Query("q") String param
    );

    @GET("driver/driver-reject-request/")
    Call<ResponseBody> driverRejectApi(@Query("q") String param
    );

    @GET("driver/driver-auto-reject-request/")
    Call<ResponseBody> driverAutoRejectApi(@Query("q") String param
    );
    @GET("driver/driver-reach-destination/")
    Call<ResponseBody> driverReachDestApi(@Query("q") String param
    );

    @GET("driver/request-cancel-api/")
    Call<ResponseBody> driverCancelApi(@Query("q") String param
    );

    /**
     * Both address and key travel in the query string and are percent-encoded; the path is
     * relative, so it resolves under the Retrofit base URL.
     */
    @GET("api/geocode/json")
    Call<ResponseBody> commonApiForLatLng(@Query("address") String param,
                                          @Query("key") String key
    );

    /**
     * origin and destination are free strings sent as percent-encoded query values alongside key.
     */
    @GET("api/directions/json")
    Call<ResponseBody> commonApiForDistance(@Query("origin") String origin,
                                            @Query("destination") String destination,
                                            @Query("key") String key
    );

    /**
     * image is a raw part that carries its own name from how the caller built it. If image is
     * null, Retrofit skips it and sends only the four text parts.
     */
    @Multipart
    @POST("api/customer")
    Call<ResponseBody> updateCustomerProfileApi(@Part("func") RequestBody field,
                                                @Part("user_id") RequestBody user_id,
                                                @Part("first_name") RequestBody first_name,
                                                @Part("last_name") RequestBody last_name,
                                                @Part MultipartBody.Part image
    );


    /**
     * Each map entry becomes a form field whose value is converted with toString; for example
     * {age=30} sends age=30. A null map, key or value makes Retrofit throw
     * IllegalArgumentException when the request is built, and an empty map sends an empty form.
     */
    @POST("api/update-profile")
    @FormUrlEncoded
    Call<ResponseBody> profileUpdate(@FieldMap Map<String, Object> param
    );

    /**
     * Uses the same map handling as profileUpdate, posted to a different path.
     */
    @POST("api/update-customer-default-view")
    @FormUrlEncoded
    Call<ResponseBody> customerDefaultViewApi(@FieldMap Map<String, Object> param
    );


    /**
     * CUSTOMER_ID is replaced by cust_id, so "abc" yields customers/abc/sources. A null cust_id
     * throws when the request is built, and params become the form body under the same rules as
     * profileUpdate.
     */
    @POST("customers/{CUSTOMER_ID}/sources")
    @FormUrlEncoded
    Call<ResponseBody> addCardApiToken(@Path("CUSTOMER_ID") String cust_id,
                                       @FieldMap Map<String, Object> params
    );

    /**
     * A GET with the id substituted into the path; no body or query is added.
     */
    @GET("customers/{CUSTOMER_ID}")
    Call<ResponseBody> getCardStripeApi(@Path("CUSTOMER_ID") String custId
    );

    @DELETE("customers/{CUSTOMER_ID}/sources/{CARD_ID}")
    Call<ResponseBody> deleteCardStripe(@Path("CUSTOMER_ID") String custId,
                                        @Path("CARD_ID") String cardId
    );

    /**
     * Has the same single q shape as commonApi on another path.
     */
    @GET("api/app-chat-count")
    Call<ResponseBody> chatApi(@Query("q") String param
    );


    /**
     * Sends twelve named text parts followed by one raw file part, and a null Image is skipped.
     * The parts sent include email, password and cell_number alongside the address data.
     */
    @Multipart
    @POST("api/customer")
    Call<ResponseBody> sendFeedbackWithImage(@Part("func") RequestBody func,
                                             @Part("email") RequestBody email,
                                             @Part("password") RequestBody password,
                                             @Part("cell_number") RequestBody cell_number,
                                             @Part("cell_country_code") RequestBody cell_country_code,
                                             @Part("device_id") RequestBody device_id,
                                             @Part("device_type") RequestBody device_type,
                                             @Part("first_name") RequestBody first_name,
                                             @Part("last_name") RequestBody last_name,
                                             @Part("address_title") RequestBody address_title,
                                             @Part("address") RequestBody address,
                                             @Part("latlng") RequestBody latlng,
                                             @Part MultipartBody.Part Image
    );

    @POST("api/upload-chat-document")
    @Multipart
    Call<ResponseBody> uploadChatDocumentApi(@Part("user_type") RequestBody user_type,
                                             @Part("user_id") RequestBody user_id,
                                             @Part MultipartBody.Part document
    );


    /**
     * Has the same three-part shape as uploadChatDocumentApi; only the path differs.
     */
    @POST("api/upload-customer-home-image")
    @Multipart
    Call<ResponseBody> sendHomeImageApi(@Part("user_type") RequestBody user_type,
                                        @Part("user_id") RequestBody user_id,
                                        @Part MultipartBody.Part document
    );

    /**
     * Posts account_id and message to api/chatting; a null message is omitted from the form.
     */
    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> StartChatAPI(@Field("func") String field,
                                    @Field("account_id") String account_id,
                                    @Field("message") String message
    );

    /**
     * Two-argument overload; the three-argument one below adds user_type on the same path.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> getSupportAndComplaintCounter(@Field("func") String field,
                                                     @Field("user_id") String user_id
    );

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> getSupportAndComplaintCounter(@Field("func") String field,
                                                     @Field("user_id") String user_id,
                                                     @Field("user_type") String user_type
    );

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> customerReviewAndRating(@Field("func") String field,
                                               @Field("customer_id") String customer_id
    );

    /**
     * Same shape as customerReviewAndRating but keyed by driver_id instead of customer_id.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> driverReviewAndRating(@Field("func") String field,
                                             @Field("driver_id") String driver_id
    );

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> deleteReviewAndRating(@Field("func") String field,
                                             @Field("rating_id") String rating_id
    );


    /**
     * Sends the same func and driver_id shape as driverReviewAndRating, so only func differs
     * between the two requests.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> getRatingAndReviewsAPI(@Field("func") String field,
                                              @Field("driver_id") String driver_id
    );

    /**
     * rating is a string, so a value like 4.5 is sent exactly as written; a null rating_id or
     * review is left out of the form.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> submitRatingAndReviewsAPI(@Field("func") String field,
                                                 @Field("driver_id") String driver_id,
                                                 @Field("customer_id") String customer_id,
                                                 @Field("book_id") String book_id,
                                                 @Field("rating") String rating,
                                                 @Field("review") String review,
                                                 @Field("rating_id") String rating_id
    );

    /**
     * thumb is sent as the caller's string against one rating_id; getDriverThumbUpAndDownAPI sends
     * the same rating_id with no thumb.
     */
    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> saveDriverThumbUpAndDownAPI(@Field("func") String field,
                                                   @Field("rating_id") String rating_id,
                                                   @Field("thumb") String thumb
    );

    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> getDriverThumbUpAndDownAPI(@Field("func") String field,
                                                  @Field("rating_id") String rating_id
    );

    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> customerChatingCounter(@Field("func") String field,
                                              @Field("user_id") String user_id,
                                              @Field("ticket_from") String ticket_from
    );


    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> getMemberListAPI(@Field("func") String field,
                                        @Field("group_id") String group_id,
                                        @Field("user_id") String user_id
    );

    /**
     * The four named parts are followed by every params entry as its own part, so the number of
     * extra parts equals the number of keys the caller puts in the map; a null map throws.
     */
    @Multipart
    @POST("api/chatting")
    Call<ResponseBody> addMemberAPI(@Part("func") RequestBody func,
                                    @Part("group_id") RequestBody group_id,
                                    @Part("book_id") RequestBody book_id,
                                    @Part("from_id") RequestBody from_id,
                                    @PartMap Map<String, RequestBody> params
    );

    /**
     * driver_ids is one string field, so a list must be joined by the caller before the call.
     */
    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> BookingMoreEstimatesAPI(@Field("func") String func,
                                               @Field("book_id") String book_id,
                                               @Field("new_book_id") String new_book_id,
                                               @Field("driver_ids") String driver_ids,
                                               @Field("from") String from
    );

    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> BookingRequestHaveToProContactMeAPI(@Field("func") String field,
                                                           @Field("book_id") String book_id,
                                                           @Field("from") String from
    );

    /**
     * action is a free string sent with the member fields; LeftMemberAPI has the same fields
     * except action.
     */
    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> InExMemberAPI(@Field("func") String field,
                                     @Field("group_id") String group_id,
                                     @Field("from_id") String from_id,
                                     @Field("from_type") String from_type,
                                     @Field("member_id") String member_id,
                                     @Field("member_name") String member_name,
                                     @Field("action") String action
    );

    /**
     * Like addMemberAPI's named parts but with a single raw file part; a null file is skipped and
     * only the text parts go out.
     */
    @Multipart
    @POST("api/chatting")
    Call<ResponseBody> fileSendAPI(@Part("func") RequestBody func,
                                   @Part("group_id") RequestBody group_id,
                                   @Part("book_id") RequestBody book_id,
                                   @Part("from_type") RequestBody from_type,
                                   @Part("from_id") RequestBody from_id,
                                   @Part("member_id") RequestBody member_id,
                                   @Part MultipartBody.Part file
    );

    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> LeftMemberAPI(@Field("func") String field,
                                     @Field("group_id") String group_id,
                                     @Field("from_id") String from_id,
                                     @Field("from_type") String from_type,
                                     @Field("member_id") String member_id,
                                     @Field("member_name") String member_name
    );

    /**
     * page is text, for example "1"; a null page is left out of the form rather than sent as zero.
     */
    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> LoadSupportChatAPI(@Field("func") String field,
                                          @Field("group_id") String group_id,
                                          @Field("account_id") String account_id,
                                          @Field("page") String page
    );

    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> getGroupSupportAPI(@Field("func") String field,
                                          @Field("account_id") String account_id,
                                          @Field("page") String page
    );

    /**
     * Adds book_id and from_id to the group_id and page pair used by LoadSupportChatAPI.
     */
    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> LoadChatAPI(@Field("func") String field,
                                   @Field("group_id") String group_id,
                                   @Field("book_id") String book_id,
                                   @Field("from_id") String from_id,
                                   @Field("page") String page
    );

    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> getGroupMemberAPI(@Field("func") String field,
                                         @Field("user_id") String user_id,
                                         @Field("page") String page
    );

    /**
     * Same as getGroupMemberAPI plus a status_id field.
     */
    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> getChatGroupMemberAPI(@Field("func") String field,
                                             @Field("user_id") String user_id,
                                             @Field("status_id") String status_id,
                                             @Field("page") String page
    );

    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> haveProContactMeCounter(@Field("func") String field,
                                               @Field("type") String type,
                                               @Field("user_id") String user_id
    );

    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> getJobHistoryAPI(@Field("func") String field,
                                        @Field("type") String type,
                                        @Field("user_id") String user_id,
                                        @Field("page") String page
    );

    /**
     * Six-argument overload; the seven-argument one below adds pagination, and a null pagination
     * there sends the same body as this one.
     */
    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> getJobHistoryWithSortingAPI(@Field("func") String field,
                                                   @Field("type") String type,
                                                   @Field("user_id") String user_id,
                                                   @Field("job_type") String job_type,
                                                   @Field("sort") String sort,
                                                   @Field("page") String page
    );

    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> getJobHistoryWithSortingAPI(@Field("func") String field,
                                                   @Field("type") String type,
                                                   @Field("user_id") String user_id,
                                                   @Field("job_type") String job_type,
                                                   @Field("sort") String sort,
                                                   @Field("page") String page,
                                                   @Field("pagination") String pagination
    );

    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> cancelRequestByCustomer(@Field("func") String field,
                                               @Field("book_id") String book_id
    );

    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> GetCancelReason(@Field("func") String field,
                                       @Field("type") String type
    );

    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> close_request(@Field("func") String field,
                                     @Field("book_id") String book_id,
                                     @Field("close_by_user_type") String close_by_user_type
    );

    /**
     * amt and user_id go to generate_checksum, a path with no func field; amt is sent exactly as
     * the caller formats it.
     */
    @POST("generate_checksum")
    @FormUrlEncoded
    Call<ResponseBody> generate_checksum(
            @Field("amt") String amt,
            @Field("user_id") String user_id
    );



    /**
     * Same as the seven-argument getJobHistoryWithSortingAPI except the last field is
     * have_pro_contact instead of pagination.
     */
    @POST("api/booking")
    @FormUrlEncoded
    Call<ResponseBody> getJobHistoryWaitingForProWithSortingAPI(@Field("func") String field,
                                                                @Field("type") String type,
                                                                @Field("user_id") String user_id,
                                                                @Field("job_type") String job_type,
                                                                @Field("sort") String sort,
                                                                @Field("page") String page,
                                                                @Field("have_pro_contact") String have_pro_contact
    );


    /**
     * Resolves to order/ with a trailing slash, a different URL from the order path of
     * getOrderApi. image and order_audio are raw parts skipped when null, so either file can be
     * left out.
     */
    @Multipart
    @POST("order/")
    Call<ResponseBody> orderNowApi(@Part("user_id") RequestBody user_id,
                                   @Part("delivery_address") RequestBody delivery_address,
                                   @Part("receiver_mobile") RequestBody receiver_mobile,
                                   @Part("coupon") RequestBody coupon,
                                   @Part("preference_store") RequestBody preference_store,
                                   @Part MultipartBody.Part image,
                                   @Part MultipartBody.Part order_audio);

    /**
     * Builds GET order?user_id=..., the same request ORDER_HISTORY builds.
     */
    @GET("order")
    Call<ResponseBody> getOrderApi(@Query("user_id") String user_id);


    /**
     * Besides the three named parts, each params entry becomes a part named by its key; a null
     * params map throws when the request is built.
     */
    @Multipart
    @POST("api/booking")
    Call<ResponseBody> SubmitCancelAPI(@Part("func") RequestBody func,
                                       @Part("book_id") RequestBody book_id,
                                       @Part("reason_text_area") RequestBody reason_text_area,
                                       @PartMap Map<String, RequestBody> params
    );
    /**
     * Sends seven form fields, including category, title and description; null values are omitted.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> addComplaintAPI(@Field("func") String func,
                                       @Field("user_id") String user_id,
                                       @Field("user_type") String user_type,
                                       @Field("book_id") String book_id,
                                       @Field("category") String category,
                                       @Field("title") String title,
                                       @Field("description") String description
    );


    @GET("order")
    Call<ResponseBody> ORDER_HISTORY(@Query("user_id") String user_id);
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> addAndFavoriteAPI(@Field("func") String field,
                                         @Field("user_id") String user_id,
                                         @Field("service_id") String service_id

    );

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> GetSavedAddress(@Field("func") String field,
                                       @Field("user_id") String user_id
    );

    /**
     * lat_lng is one field, so latitude and longitude are combined into a single string by the
     * caller; add_id is the same field that MakeDefaultAddress and DeleteAddress send.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> AddUpdateSavedAddress(@Field("func") String field,
                                             @Field("user_id") String user_id,
                                             @Field("add_id") String add_id,
                                             @Field("address_title") String address_title,
                                             @Field("address") String address,
                                             @Field("lat_lng") String lat_lng
    );

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> MakeDefaultAddress(@Field("func") String field,
                                          @Field("user_id") String user_id,
                                          @Field("add_id") String add_id
    );

    /**
     * Sends only func and add_id, with no user_id.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> DeleteAddress(@Field("func") String field,
                                     @Field("add_id") String add_id
    );


    /**
     * A direct path with no func field; user_id and invoice_id are the only two form fields.
     */
    @POST("cancel_order")
    @FormUrlEncoded
    Call<ResponseBody>  CancelOrderApi(@Field("user_id") String user_id, @Field("invoice_id") String invoice_id);



    /**
     * Sends nine form fields; ticket_priority and category are strings, so their allowed values
     * are not checked here.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> addSupportTicketAPI(@Field("func") String field,
                                           @Field("user_id") String user_id,
                                           @Field("user_name") String user_name,
                                           @Field("user_type") String user_type,
                                           @Field("ticket_title") String ticket_title,
                                           @Field("ticket_desc") String ticket_desc,
                                           @Field("ticket_priority") String ticket_priority,
                                           @Field("category") String category,
                                           @Field("book_id") String book_id
    );

    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> addSuggestionAPI(@Field("func") String field,
                                        @Field("user_id") String user_id,
                                        @Field("suggestion_category") String suggestion_category,
                                        @Field("title") String title,
                                        @Field("description") String description
    );

    /**
     * Six-argument overload on api/chatting; the four-argument complaintListAPI below posts to
     * api/customer instead, so the argument count chosen decides the endpoint.
     */
    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> complaintListAPI(@Field("func") String field,
                                        @Field("ticket_id") String ticket_id,
                                        @Field("ticket_from") String ticket_from,
                                        @Field("book_id") String book_id,
                                        @Field("from_id") String from_id,
                                        @Field("page") String page
    );

    @POST("api/chatting")
    @FormUrlEncoded
    Call<ResponseBody> complaintChatAPI(@Field("func") String field,
                                        @Field("complaint_id") String complaint_id,
                                        @Field("book_id") String book_id,
                                        @Field("from_id") String from_id
    );

    /**
     * Sends the same four fields to the same path as the four-argument complaintListAPI, so only
     * the func value separates them.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> ticketListAPI(@Field("func") String field,
                                     @Field("user_id") String user_id,
                                     @Field("status") String status,
                                     @Field("user_type") String user_type
    );


    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> complaintListAPI(@Field("func") String field,
                                        @Field("user_id") String user_id,
                                        @Field("status") String status,
                                        @Field("user_type") String user_type
    );

    /**
     * Posts only func and user_id, with no status or user_type filter, unlike ticketListAPI.
     */
    @POST("api/customer")
    @FormUrlEncoded
    Call<ResponseBody> suggestionListAPI(@Field("func") String field,
                                         @Field("user_id") String user_id
    );

}
