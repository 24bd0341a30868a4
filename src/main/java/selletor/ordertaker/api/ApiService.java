/*
 * Declares, for Retrofit, the client calls to a store backend: sign-in and OTP flows, account and
 * status checks, the catalog (categories, groups, fields, options, products, stock, variants,
 * brands, GST), addresses, orders, payments, offers, notifications, customers and subowners. Each
 * method maps to one relative path on whatever base URL the Retrofit instance that builds the
 * implementation was given. Calling a method sends nothing; it returns a Call that the caller must
 * execute or enqueue, and a Call runs at most once (clone it to retry). Many paths are declared
 * more than once: as a form-encoded call, as a multipart call that adds a file, or with a
 * different field set or reply type. The interface holds no state, and no call depends on another
 * having run first.
 */
package selletor.ordertaker.api;

import java.util.HashMap;

import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.AmountSummaryListResponse;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.BaseWrapperResponse;
import selletor.ordertaker.model2.BundleResponse;
import selletor.ordertaker.model2.CartResponse;
import selletor.ordertaker.model2.ReportDataResponse;
import selletor.ordertaker.model2.ProductListResponse;
import selletor.ordertaker.model2.CouponResponse;
import selletor.ordertaker.model2.CustomViewResponse;
import selletor.ordertaker.model2.DetailResponse;
import selletor.ordertaker.model2.DetailResponse2;
import selletor.ordertaker.model2.FilterResponse;
import selletor.ordertaker.model2.GroupResponse;
import selletor.ordertaker.model2.ItemsResponse;
import selletor.ordertaker.model2.ItemDetailResponse;
import selletor.ordertaker.model2.ItemListResponse;
import selletor.ordertaker.model2.ListResponse;
import selletor.ordertaker.model2.MessageResponse;
import selletor.ordertaker.model2.MessageResponse2;
import selletor.ordertaker.model2.MessagesResponse;
import selletor.ordertaker.model2.NestedListResponse;
import selletor.ordertaker.model2.ObjectResponse;
import selletor.ordertaker.model2.OptionsListResponse;
import selletor.ordertaker.model2.OptionsResponse;
import selletor.ordertaker.model2.OrderAmountSummary;
import selletor.ordertaker.model2.OrderAmountSummaryResponse;
import selletor.ordertaker.model2.OrderDetailResponse;
import selletor.ordertaker.model2.OrderItemListResponse;
import selletor.ordertaker.model2.PagedCustomerResponse;
import selletor.ordertaker.model2.OrderTransactionsResponse;
import selletor.ordertaker.model2.PagedAmountSummaryResponse;
import selletor.ordertaker.model2.PagedEntryResponse;
import selletor.ordertaker.model2.PagedItemListResponse;
import selletor.ordertaker.model2.PagedMixedResponse;
import selletor.ordertaker.model2.PaymentResponse;
import selletor.ordertaker.model2.ProfileResponse;
import selletor.ordertaker.model2.QueriesResponse;
import selletor.ordertaker.model2.ItemListResponse2;
import selletor.ordertaker.model2.QueryResponse;
import selletor.ordertaker.model2.RecordResponse;
import selletor.ordertaker.model2.RecordWrapperResponse;
import selletor.ordertaker.model2.RecordsResponse;
import selletor.ordertaker.model2.ReportResponse;
import selletor.ordertaker.model2.SearchResponse;
import selletor.ordertaker.model2.SingleItemResponse;
import selletor.ordertaker.model2.SingleItemResponse2;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.model2.StringResponse;
import selletor.ordertaker.model2.SummaryResponse;
import selletor.ordertaker.model2.TextResponse;
import selletor.ordertaker.model2.UnitResponse;
import selletor.ordertaker.model2.VariantResponse;
import selletor.ordertaker.model2.VendorResponse;
import selletor.ordertaker.model2.WalletResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    // Retrofit API definitions of the backend

    // Authentication
    @POST("signin")
    @FormUrlEncoded
    Call<String> signIn(@Field("email") String email, @Field("password") String password);

    /**
     * Posts to the same signin path as signIn; only the identifying field changes, mobile in place
     * of email. Like every Call<String> here, the reply is read as raw text, so the Retrofit
     * instance needs a converter that can produce a String.
     */
    @POST("signin")
    @FormUrlEncoded
    Call<String> signInByMobile(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * The four sign-up values go as separate form fields. A null argument drops that field from
     * the body entirely rather than sending it as an empty string.
     */
    @POST("signup")
    @FormUrlEncoded
    Call<String> signUp(@Field("name") String name, @Field("email") String email, @Field("mobile") String mobile, @Field("password") String password);

    /**
     * Sends the device identity (app_id, platform_type, device_model) with the sign-out. The same
     * three field names reappear in the status checks below.
     */
    @POST("sign_out")
    @FormUrlEncoded
    Call<BaseResponse> signOut(@Field("app_id") String appId, @Field("platform_type") String platformType, @Field("device_model") String deviceModel);

    /**
     * Pairs the data value with an otp in one request. checkUser, below, sends the same data field
     * alone, to a different path.
     */
    @POST("check_user_existence")
    @FormUrlEncoded
    Call<MessageResponse> checkUserExistence(@Field("data") String data, @Field("otp") String otp);

    /**
     * Sends only the data field, with no otp; the reply is parsed into the same MessageResponse
     * type as checkUserExistence.
     */
    @POST("check_user")
    @FormUrlEncoded
    Call<MessageResponse> checkUser(@Field("data") String data);

    /**
     * Sends the email form field; forgotPasswordByMobile uses the same path but sends a mobile
     * field instead, so the two differ only in that field's name.
     */
    @POST("forgot_password")
    @FormUrlEncoded
    Call<BaseResponse> forgotPassword(@Field("email") String email);

    /**
     * The mobile-based twin of forgotPassword, posted to the same forgot_password path.
     */
    @POST("forgot_password")
    @FormUrlEncoded
    Call<BaseResponse> forgotPasswordByMobile(@Field("mobile") String mobile);

    /**
     * The email, the new password and the otp go together in one form; resetPasswordWithOtp posts
     * to the same path but swaps email for mobile.
     */
    @POST("reset_password")
    @FormUrlEncoded
    Call<BaseResponse> resetPassword(@Field("email") String email, @Field("password") String password, @Field("otp") String otp);

    /**
     * Same reset_password path and field set as resetPassword, except the account is named by
     * mobile rather than email.
     */
    @POST("reset_password")
    @FormUrlEncoded
    Call<BaseResponse> resetPasswordWithOtp(@Field("mobile") String mobile, @Field("password") String password, @Field("otp") String otp);

    /**
     * All three password values are sent exactly as given. Nothing here compares new_password with
     * confirm_password before sending.
     */
    @POST("change_password")
    @FormUrlEncoded
    Call<BaseResponse> changePassword(@Field("current_password") String currentPassword, @Field("new_password") String newPassword, @Field("confirm_password") String confirmPassword);

    /**
     * Posts email and otp to verify and returns the raw reply text; verifyMobile shares the path
     * and sends mobile instead.
     */
    @POST("verify")
    @FormUrlEncoded
    Call<String> verifyEmail(@Field("email") String email, @Field("otp") String otp);

    /**
     * The mobile form of verifyEmail, on the same verify path, with the reply read as a raw
     * String.
     */
    @POST("verify")
    @FormUrlEncoded
    Call<String> verifyMobile(@Field("mobile") String mobile, @Field("otp") String otp);

    /**
     * Uses its own path, verify_user_email, distinct from verify, though it sends the same email
     * and otp field names as verifyEmail.
     */
    @POST("verify_user_email")
    @FormUrlEncoded
    Call<String> verifyUserEmail(@Field("email") String email, @Field("otp") String otp);

    /**
     * The mobile counterpart of verifyUserEmail, on the verify_user_mobile path, sending mobile
     * and otp.
     */
    @POST("verify_user_mobile")
    @FormUrlEncoded
    Call<String> verifyUserMobile(@Field("mobile") String mobile, @Field("otp") String otp);

    /**
     * Sends the password alongside the email when asking for a new OTP; resendOtpSms does the same
     * with mobile on a separate path.
     */
    @POST("resend_otp")
    @FormUrlEncoded
    Call<BaseResponse> resendOtp(@Field("email") String email, @Field("password") String password);

    /**
     * Posts mobile and password to resend_otp_sms, a separate path from resend_otp rather than a
     * field variant of it.
     */
    @POST("resend_otp_sms")
    @FormUrlEncoded
    Call<BaseResponse> resendOtpSms(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * Sends a single email field and reads the reply as a BaseResponse.
     */
    @POST("send_mail")
    @FormUrlEncoded
    Call<BaseResponse> sendMail(@Field("email") String email);

    /**
     * The country code goes in its own country_code field, apart from the mobile number.
     */
    @POST("send_sms")
    @FormUrlEncoded
    Call<BaseResponse> sendSms(@Field("mobile") String mobile, @Field("country_code") String countryCode);

    // Account status
    @POST("check_admin_status")
    @FormUrlEncoded
    Call<AdminResponse> checkAdminStatus(@Field("app_id") String appId, @Field("platform_type") String platformType, @Field("device_model") String deviceModel, @Field("version") String version, @Field("token") String token);

    /**
     * Sends the same five fields as checkAdminStatus (app and device identity, version and token)
     * to the superadmin path; the reply type is again AdminResponse.
     */
    @POST("check_superadmin_status")
    @FormUrlEncoded
    Call<AdminResponse> checkSuperadminStatus(@Field("app_id") String appId, @Field("platform_type") String platformType, @Field("device_model") String deviceModel, @Field("version") String version, @Field("token") String token);

    /**
     * Same five fields and reply type as the other status checks, posted to check_customer_status.
     */
    @POST("check_customer_status")
    @FormUrlEncoded
    Call<AdminResponse> checkCustomerStatus(@Field("app_id") String appId, @Field("platform_type") String platformType, @Field("device_model") String deviceModel, @Field("version") String version, @Field("token") String token);

    /**
     * Builds exactly the request checkCustomerStatus builds, to the same path with the same
     * fields. Only the type the converter parses the reply into differs: BaseResponse rather than
     * AdminResponse.
     */
    @POST("check_customer_status")
    @FormUrlEncoded
    Call<BaseResponse> checkCustomerStatusAgain(@Field("app_id") String appId, @Field("platform_type") String platformType, @Field("device_model") String deviceModel, @Field("version") String version, @Field("token") String token);

    /**
     * The subowner form of the status check, with the same five form fields and an AdminResponse
     * reply.
     */
    @POST("check_subowner_status")
    @FormUrlEncoded
    Call<AdminResponse> checkSubownerStatus(@Field("app_id") String appId, @Field("platform_type") String platformType, @Field("device_model") String deviceModel, @Field("version") String version, @Field("token") String token);

    // Categories
    @GET("get_subcategories/{id}")
    Call<PagedEntryResponse> getSubcategories(@Path("id") String id, @Query("page") String page);

    /**
     * The _open path twin of getSubcategories. The id fills the path, and page goes in the query
     * string; a null page leaves the page parameter out of the URL.
     */
    @GET("get_subcategories_open/{id}")
    Call<PagedEntryResponse> getSubcategoriesOpen(@Path("id") String id, @Query("page") String page);

    /**
     * Form-encoded add with five text fields and no file. addCategoryWithImages and
     * addCategoryMultipart post to the same category_add path when images are involved.
     */
    @POST("category_add")
    @FormUrlEncoded
    Call<BundleResponse> addCategory(@Field("parent_id") String parentId, @Field("name") String name, @Field("description") String description, @Field("priority") String priority, @Field("is_list") String isList);

    /**
     * Multipart add carrying two file parts, image and icon, after the five text parts. Retrofit
     * skips null parts, so passing a null icon yields the same request as addCategoryMultipart.
     * The name a file part has on the wire comes from the MultipartBody.Part the caller builds,
     * not from this declaration.
     */
    @POST("category_add")
    @Multipart
    Call<BundleResponse> addCategoryWithImages(@Part("parent_id") RequestBody parentId, @Part("name") RequestBody name, @Part("description") RequestBody description, @Part("priority") RequestBody priority, @Part("is_list") RequestBody isList, @Part MultipartBody.Part image, @Part MultipartBody.Part icon);

    /**
     * Form-encoded update; the category id goes in the path and every other value is a form field,
     * so a null field is simply not sent.
     */
    @POST("category_update/{id}")
    @FormUrlEncoded
    Call<BundleResponse> updateCategory(@Path("id") String id, @Field("parent_id") String parentId, @Field("name") String name, @Field("description") String description, @Field("priority") String priority, @Field("is_list") String isList);

    /**
     * Multipart update with optional image and icon parts. A null file part is left out, and the
     * text parts are still sent.
     */
    @POST("category_update/{id}")
    @Multipart
    Call<BundleResponse> updateCategoryWithImages(@Path("id") String id, @Part("parent_id") RequestBody parentId, @Part("name") RequestBody name, @Part("description") RequestBody description, @Part("priority") RequestBody priority, @Part("is_list") RequestBody isList, @Part MultipartBody.Part image, @Part MultipartBody.Part icon);

    /**
     * Same path and text parts as addCategoryWithImages, with only one file part. Because null
     * parts are skipped, it matches that call with a null icon.
     */
    @Multipart
    @POST("category_add")
    Call<BundleResponse> addCategoryMultipart(@Part("parent_id") RequestBody parentId, @Part("name") RequestBody name, @Part("description") RequestBody description, @Part("priority") RequestBody priority, @Part("is_list") RequestBody isList, @Part MultipartBody.Part image);

    /**
     * Single-image multipart update on category_update, matching updateCategoryWithImages called
     * with a null icon.
     */
    @Multipart
    @POST("category_update/{id}")
    Call<BundleResponse> updateCategoryMultipart(@Path("id") String id, @Part("parent_id") RequestBody parentId, @Part("name") RequestBody name, @Part("description") RequestBody description, @Part("priority") RequestBody priority, @Part("is_list") RequestBody isList, @Part MultipartBody.Part image);

    /**
     * An HTTP DELETE with no request body; the category id travels only in the path.
     */
    @DELETE("category_delete/{id}")
    Call<BaseResponse> deleteCategory(@Path("id") String id);

    /**
     * GET with the id in the path; getCategoryDetailOpen sends the same request to the _open path
     * and parses the same BundleResponse.
     */
    @GET("get_category_detail/{id}")
    Call<BundleResponse> getCategoryDetail(@Path("id") String id);

    /**
     * The _open twin of getCategoryDetail, with the same path id and reply type.
     */
    @GET("get_category_detail_open/{id}")
    Call<BundleResponse> getCategoryDetailOpen(@Path("id") String id);

    /**
     * fields and variants are each sent as one opaque string, so the caller must encode any list
     * into that string before the call.
     */
    @POST("category_filter_add")
    @FormUrlEncoded
    Call<BaseResponse> addCategoryFilter(@Field("category_id") String categoryId, @Field("fields") String fields, @Field("variants") String variants);

    /**
     * A GET with no parameters at all; the reply is parsed into a ListResponse.
     */
    @GET("get_recent_category")
    Call<ListResponse> getRecentCategories();

    /**
     * A POST with no body annotation, so Retrofit sends an empty request body. The categoryId
     * argument fills the {id} path segment.
     */
    @POST("add_recent_category/{id}")
    Call<BaseResponse> addRecentCategory(@Path("id") String categoryId);

    /**
     * page goes in the query string, and the _open path below takes the same parameter and reply
     * type.
     */
    @GET("top_categories")
    Call<PagedMixedResponse> getTopCategories(@Query("page") String page);

    /**
     * The _open twin of getTopCategories.
     */
    @GET("top_categories_open")
    Call<PagedMixedResponse> getTopCategoriesOpen(@Query("page") String page);

    /**
     * Sends the source product id and a name for the copy as two form fields.
     */
    @POST("copy_product")
    @FormUrlEncoded
    Call<BaseResponse> copyProduct(@Field("id") String id, @Field("name") String name);

    // Category Groups
    @POST("category_group_add")
    @FormUrlEncoded
    Call<OrderDetailResponse> addCategoryGroup(@Field("category_id") String categoryId, @Field("name") String name);

    /**
     * Multipart twin of addCategoryGroup that adds a file part. A null image is skipped, leaving
     * just the two text parts.
     */
    @POST("category_group_add")
    @Multipart
    Call<OrderDetailResponse> addCategoryGroupMultipart(@Part("category_id") RequestBody categoryId, @Part("name") RequestBody name, @Part MultipartBody.Part image);

    /**
     * Only the name can be changed through this form call; the group id is in the path.
     */
    @POST("category_group_update/{id}")
    @FormUrlEncoded
    Call<OrderDetailResponse> updateCategoryGroup(@Path("id") String id, @Field("name") String name);

    /**
     * Multipart update carrying the name part plus an optional image part; a null image is
     * dropped.
     */
    @POST("category_group_update/{id}")
    @Multipart
    Call<OrderDetailResponse> updateCategoryGroupMultipart(@Path("id") String id, @Part("name") RequestBody name, @Part MultipartBody.Part image);

    /**
     * DELETE with the group id in the path and no body.
     */
    @DELETE("category_group_delete/{id}")
    Call<BaseResponse> deleteCategoryGroup(@Path("id") String id);

    // Category Group Fields
    @POST("category_group_field_add")
    @FormUrlEncoded
    Call<RecordWrapperResponse> addCategoryGroupField(@Field("category_group_id") String categoryGroupId, @Field("name") String name, @Field("type") String type, @Field("is_required") String isRequired);

    /**
     * Same path and text values as addCategoryGroupField, sent as multipart parts with an extra
     * file part. is_required travels as text, like every other flag in this interface.
     */
    @Multipart
    @POST("category_group_field_add")
    Call<RecordWrapperResponse> addCategoryGroupFieldMultipart(@Part("category_group_id") RequestBody categoryGroupId, @Part("name") RequestBody name, @Part("type") RequestBody type, @Part("is_required") RequestBody isRequired, @Part MultipartBody.Part image);

    /**
     * Updates the name, type and is_required of the field named by the path id, all sent as form
     * fields.
     */
    @POST("category_group_field_update/{id}")
    @FormUrlEncoded
    Call<RecordWrapperResponse> updateCategoryGroupField(@Path("id") String id, @Field("name") String name, @Field("type") String type, @Field("is_required") String isRequired);

    /**
     * Multipart version of updateCategoryGroupField; passing a null image sends the text parts
     * only.
     */
    @Multipart
    @POST("category_group_field_update/{id}")
    Call<RecordWrapperResponse> updateCategoryGroupFieldMultipart(@Path("id") String id, @Part("name") RequestBody name, @Part("type") RequestBody type, @Part("is_required") RequestBody isRequired, @Part MultipartBody.Part image);

    /**
     * DELETE with the field id in the path and no body.
     */
    @DELETE("category_group_field_delete/{id}")
    Call<BaseResponse> deleteCategoryGroupField(@Path("id") String id);

    /**
     * Adds one option string to the field named by field_id; the reply is parsed into
     * RecordResponse.
     */
    @POST("category_group_field_option_add")
    @FormUrlEncoded
    Call<RecordResponse> addCategoryGroupFieldOption(@Field("field_id") String fieldId, @Field("option") String option);

    /**
     * Multipart twin of addCategoryGroupFieldOption with an optional file part.
     */
    @Multipart
    @POST("category_group_field_option_add")
    Call<RecordResponse> addCategoryGroupFieldOptionMultipart(@Part("field_id") RequestBody fieldId, @Part("option") RequestBody option, @Part MultipartBody.Part image);

    /**
     * Replaces the text of the option named in the path.
     */
    @POST("category_group_field_option_update/{id}")
    @FormUrlEncoded
    Call<RecordResponse> updateCategoryGroupFieldOption(@Path("id") String id, @Field("option") String option);

    /**
     * Multipart form of updateCategoryGroupFieldOption, adding an optional image.
     */
    @Multipart
    @POST("category_group_field_option_update/{id}")
    Call<RecordResponse> updateCategoryGroupFieldOptionMultipart(@Path("id") String id, @Part("option") RequestBody option, @Part MultipartBody.Part image);

    /**
     * DELETE with the option id in the path and no body.
     */
    @DELETE("category_group_field_option_delete/{id}")
    Call<BaseResponse> deleteCategoryGroupFieldOption(@Path("id") String id);

    // Products
    @POST("get_product")
    @FormUrlEncoded
    Call<OptionsResponse> getProduct(@Field("category_id") String categoryId, @Field("search") String search, @Field("sort_by") String sortBy, @Field("order_by") String orderBy, @Field("filters") String filters, @Field("brand") String brand, @Field("from") String from, @Field("to") String to, @Field("favourite") String favourite, @Field("is_recent") String isRecent, @Field("page") String page);

    /**
     * The _open twin of getProduct, with the same eleven form fields. Filters, price range (from,
     * to), favourite and is_recent all travel as strings, and any null one is left out of the
     * form.
     */
    @POST("get_product_open")
    @FormUrlEncoded
    Call<OptionsResponse> getProductOpen(@Field("category_id") String categoryId, @Field("search") String search, @Field("sort_by") String sortBy, @Field("order_by") String orderBy, @Field("filters") String filters, @Field("brand") String brand, @Field("from") String from, @Field("to") String to, @Field("favourite") String favourite, @Field("is_recent") String isRecent, @Field("page") String page);

    /**
     * GET with the product id in the path; the _open path below returns the same StoreResponse.
     */
    @GET("product_detail/{id}")
    Call<StoreResponse> getProductDetail(@Path("id") String id);

    /**
     * The _open twin of getProductDetail.
     */
    @GET("product_detail_open/{id}")
    Call<StoreResponse> getProductDetailOpen(@Path("id") String id);

    /**
     * Sends sixteen form fields in one request, with variants, group and tags each as a single
     * string the caller has already encoded.
     */
    @POST("product_add")
    @FormUrlEncoded
    Call<StoreResponse> addProduct(@Field("category_id") String categoryId, @Field("name") String name, @Field("hsn_code") String hsnCode, @Field("inventory_threshold") String inventoryThreshold, @Field("gst_rate") String gstRate, @Field("is_gst_included") String isGstIncluded, @Field("brand_id") String brandId, @Field("variants") String variants, @Field("group") String group, @Field("tags") String tags, @Field("minimum_qty") String minimumQty, @Field("maximum_qty") String maximumQty, @Field("status") String status, @Field("price_hide") String priceHide, @Field("product_type") String productType, @Field("product_label") String productLabel);

    /**
     * Takes the same filter fields as getProduct, but selects by an id field instead of
     * category_id, posted to get_products_based_on_promo.
     */
    @POST("get_products_based_on_promo")
    @FormUrlEncoded
    Call<OptionsResponse> getProductsBasedOnPromo(@Field("id") String id, @Field("search") String search, @Field("sort_by") String sortBy, @Field("order_by") String orderBy, @Field("filters") String filters, @Field("brand") String brand, @Field("from") String from, @Field("to") String to, @Field("favourite") String favourite, @Field("is_recent") String isRecent, @Field("page") String page);

    /**
     * Same field set as getProductsBasedOnPromo, posted to get_products; the only difference
     * between the two is the path.
     */
    @POST("get_products")
    @FormUrlEncoded
    Call<OptionsResponse> getProducts(@Field("id") String id, @Field("search") String search, @Field("sort_by") String sortBy, @Field("order_by") String orderBy, @Field("filters") String filters, @Field("brand") String brand, @Field("from") String from, @Field("to") String to, @Field("favourite") String favourite, @Field("is_recent") String isRecent, @Field("page") String page);

    /**
     * DELETE with the product id in the path and no body.
     */
    @DELETE("product_delete/{id}")
    Call<BaseResponse> deleteProduct(@Path("id") String id);

    /**
     * Deletes by the id in the path, with no body, on a path separate from product_delete.
     */
    @DELETE("product_images_delete/{id}")
    Call<BaseResponse> deleteProductImages(@Path("id") String id);

    /**
     * Multipart update with the same sixteen values as updateProduct plus a file part; a null
     * image leaves just the text parts.
     */
    @POST("product_update/{id}")
    @Multipart
    Call<StoreResponse> updateProductMultipart(@Path("id") String id, @Part("category_id") RequestBody categoryId, @Part("name") RequestBody name, @Part("hsn_code") RequestBody hsnCode, @Part("inventory_threshold") RequestBody inventoryThreshold, @Part("gst_rate") RequestBody gstRate, @Part("is_gst_included") RequestBody isGstIncluded, @Part("brand_id") RequestBody brandId, @Part("variants") RequestBody variants, @Part("group") RequestBody group, @Part("tags") RequestBody tags, @Part("minimum_qty") RequestBody minimumQuantity, @Part("maximum_qty") RequestBody maximumQuantity, @Part("status") RequestBody status, @Part("price_hide") RequestBody priceHide, @Part("product_type") RequestBody productType, @Part("product_label") RequestBody productLabel, @Part MultipartBody.Part image);

    /**
     * Form-encoded update posted to the same product_update path as updateProductMultipart,
     * sending no file.
     */
    @POST("product_update/{id}")
    @FormUrlEncoded
    Call<StoreResponse> updateProduct(@Path("id") String id, @Field("category_id") String categoryId, @Field("name") String name, @Field("hsn_code") String hsnCode, @Field("inventory_threshold") String inventoryThreshold, @Field("gst_rate") String gstRate, @Field("is_gst_included") String isGstIncluded, @Field("brand_id") String brandId, @Field("variants") String variants, @Field("group") String group, @Field("tags") String tags, @Field("minimum_qty") String minimumQty, @Field("maximum_qty") String maximumQty, @Field("status") String status, @Field("price_hide") String priceHide, @Field("product_type") String productType, @Field("product_label") String productLabel);

    /**
     * Multipart add with the sixteen product values and an image part, on the same product_add
     * path as addProduct.
     */
    @POST("product_add")
    @Multipart
    Call<StoreResponse> addProductMultipart(@Part("category_id") RequestBody categoryId, @Part("name") RequestBody name, @Part("hsn_code") RequestBody hsnCode, @Part("inventory_threshold") RequestBody inventoryThreshold, @Part("gst_rate") RequestBody gstRate, @Part("is_gst_included") RequestBody isGstIncluded, @Part("brand_id") RequestBody brandId, @Part("variants") RequestBody variants, @Part("group") RequestBody group, @Part("tags") RequestBody tags, @Part("minimum_qty") RequestBody minimumQty, @Part("maximum_qty") RequestBody maximumQty, @Part("status") RequestBody status, @Part("price_hide") RequestBody priceHide, @Part("product_type") RequestBody productType, @Part("product_label") RequestBody productLabel, @Part MultipartBody.Part image);

    /**
     * Looks a product up by a code field rather than by its id.
     */
    @POST("product_detail_based_on_code")
    @FormUrlEncoded
    Call<StoreResponse> getProductByCode(@Field("code") String code);

    /**
     * The _open twin of getProductByCode.
     */
    @POST("product_detail_based_on_code_open")
    @FormUrlEncoded
    Call<StoreResponse> getProductByCodeOpen(@Field("code") String code);

    /**
     * is_product is sent as a string flag next to the search text; the reply is parsed into
     * ItemListResponse2.
     */
    @POST("search")
    @FormUrlEncoded
    Call<ItemListResponse2> search(@Field("search") String search, @Field("is_product") String isProduct);

    /**
     * Favouriting is a form POST with product_id, while removeFavourite below uses a DELETE with
     * the id in the path.
     */
    @POST("favourite")
    @FormUrlEncoded
    Call<BaseResponse> addFavourite(@Field("product_id") String productId);

    /**
     * DELETE with the id in the path and no body.
     */
    @DELETE("unfavourite/{id}")
    Call<BaseResponse> removeFavourite(@Path("id") String id);

    // Product Stock
    @POST("stock_add")
    @FormUrlEncoded
    Call<ReportResponse> addStock(@Field("product_id") String productId, @Field("qty") String qty, @Field("barcode") String barcode, @Field("alternate_barcode") String alternateBarcode, @Field("price_sale") String priceSale, @Field("price_purchase") String pricePurchase, @Field("price_mrp") String priceMrp, @Field("discount") String discount, @Field("discount_on_sale") String discountOnSale, @Field("variant_detail") String variantDetail, @Field("minimum_qty") String minimumQty, @Field("maximum_qty") String maximumQty);

    /**
     * Updates a stock row without the variant_detail field; updateStockFull posts to the same path
     * and adds it. Since null fields are dropped, calling updateStockFull with a null
     * variantDetail sends this same request.
     */
    @POST("stock_update/{id}")
    @FormUrlEncoded
    Call<ReportResponse> updateStock(@Path("id") String id, @Field("qty") String qty, @Field("barcode") String barcode, @Field("alternate_barcode") String alternateBarcode, @Field("price_sale") String priceSale, @Field("price_purchase") String pricePurchase, @Field("price_mrp") String priceMrp, @Field("discount") String discount, @Field("discount_on_sale") String discountOnSale, @Field("minimum_qty") String minimumQty, @Field("maximum_qty") String maximumQty);

    /**
     * Sends all of updateStock's fields plus variant_detail, so it is the call to use when the
     * variant detail itself changes.
     */
    @POST("stock_update/{id}")
    @FormUrlEncoded
    Call<ReportResponse> updateStockFull(@Path("id") String id, @Field("qty") String qty, @Field("barcode") String barcode, @Field("alternate_barcode") String alternateBarcode, @Field("price_sale") String priceSale, @Field("price_purchase") String pricePurchase, @Field("price_mrp") String priceMrp, @Field("discount") String discount, @Field("discount_on_sale") String discountOnSale, @Field("variant_detail") String variantDetail, @Field("minimum_qty") String minimumQty, @Field("maximum_qty") String maximumQty);

    /**
     * DELETE with the stock id in the path and no body.
     */
    @DELETE("stock_delete/{id}")
    Call<BaseResponse> deleteStock(@Path("id") String id);

    // Product Updates
    @POST("update_product_gst_hsn")
    @FormUrlEncoded
    Call<BaseResponse> updateProductGstHsn(@Field("category_id") String categoryId, @Field("gst_rate") String gstRate);

    /**
     * Sets status for the single product named in the path, unlike the category-wide update calls
     * around it.
     */
    @POST("update_product_status/{id}")
    @FormUrlEncoded
    Call<BaseResponse> updateProductStatus(@Path("id") String id, @Field("status") String status);

    /**
     * Posts to the same update_product_gst_hsn path as updateProductGstHsn, but sends hsn_code
     * instead of gst_rate. Each call carries just one of the two values.
     */
    @POST("update_product_gst_hsn")
    @FormUrlEncoded
    Call<BaseResponse> updateProductHsn(@Field("category_id") String categoryId, @Field("hsn_code") String hsnCode);

    /**
     * A category-wide setting, sent as category_id plus the is_gst_included flag as a string.
     */
    @POST("update_product_is_gst_included")
    @FormUrlEncoded
    Call<BaseResponse> updateProductIsGstIncluded(@Field("category_id") String categoryId, @Field("is_gst_included") String isGstIncluded);

    /**
     * Sends discount for a whole category; updateProductStockDiscountOnSale uses the same path
     * with discount_on_sale instead.
     */
    @POST("update_product_stock_discount")
    @FormUrlEncoded
    Call<BaseResponse> updateProductStockDiscount(@Field("category_id") String categoryId, @Field("discount") String discount);

    /**
     * Same path as updateProductStockDiscount; only the field name, discount_on_sale, differs.
     */
    @POST("update_product_stock_discount")
    @FormUrlEncoded
    Call<BaseResponse> updateProductStockDiscountOnSale(@Field("category_id") String categoryId, @Field("discount_on_sale") String discountOnSale);

    /**
     * Sets a priority on the image named in the path; the value is sent as a string.
     */
    @POST("image_priority/{id}")
    @FormUrlEncoded
    Call<BaseResponse> updateImagePriority(@Path("id") String id, @Field("priority") String priority);

    /**
     * Same shape as updateImagePriority, applied to a stock row.
     */
    @POST("stock_priority/{id}")
    @FormUrlEncoded
    Call<BaseResponse> updateStockPriority(@Path("id") String id, @Field("priority") String priority);

    /**
     * The file is the only part. If it is null, Retrofit skips it, and OkHttp refuses to build a
     * multipart body with no parts, so the call fails before anything is sent.
     */
    @POST("upload_product_image/{id}")
    @Multipart
    Call<BaseResponse> uploadProductImage(@Path("id") String id, @Part MultipartBody.Part file);

    /**
     * Declared as GET although it deletes, so no body is sent and the id travels only in the path.
     */
    @GET("delete_alternate_image/{id}")
    Call<BaseResponse> deleteAlternateImage(@Path("id") String id);

    // Account
    @GET("get_auth_user")
    Call<ItemDetailResponse> getAuthUser();

    /**
     * A GET with no parameters, parsed into ObjectResponse.
     */
    @GET("get_my_data_plan")
    Call<ObjectResponse> getMyDataPlan();

    // Wallet
    @GET("get_credit_point_history")
    Call<WalletResponse> getCreditPointHistory(@Query("page") String page);

    /**
     * A POST with no fields, so Retrofit sends an empty body; getWalletBalanceForCustomer adds a
     * for_customer field on the same path.
     */
    @POST("get_wallet_balance")
    Call<StringResponse> getWalletBalance();

    /**
     * Same path as getWalletBalance, with one for_customer form field added.
     */
    @FormUrlEncoded
    @POST("get_wallet_balance")
    Call<StringResponse> getWalletBalanceForCustomer(@Field("for_customer") String forCustomer);

    // Addresses
    @POST("add_address")
    @FormUrlEncoded
    Call<PaymentResponse> addAddress(@Field("name") String name, @Field("mobile") String mobile, @Field("address") String address, @Field("landmark") String landmark, @Field("city") String city, @Field("state") String state, @Field("country") String country, @Field("gst_no") String gstNo);

    /**
     * Same add_address path and fields as addAddress, with a customer_id field added first to name
     * the customer the address is for.
     */
    @POST("add_address")
    @FormUrlEncoded
    Call<PaymentResponse> addAddressForCustomer(@Field("customer_id") String customerId, @Field("name") String name, @Field("mobile") String mobile, @Field("address") String address, @Field("landmark") String landmark, @Field("city") String city, @Field("state") String state, @Field("country") String country, @Field("gst_no") String gstNo);

    /**
     * Updates the address whose id is in the path; all eight values are resent as form fields, and
     * any null one is omitted.
     */
    @POST("update_address/{id}")
    @FormUrlEncoded
    Call<PaymentResponse> updateAddress(@Path("id") String id, @Field("name") String name, @Field("mobile") String mobile, @Field("address") String address, @Field("landmark") String landmark, @Field("city") String city, @Field("state") String state, @Field("country") String country, @Field("gst_no") String gstNo);

    /**
     * Same as updateAddress with a customer_id field added.
     */
    @FormUrlEncoded
    @POST("update_address/{id}")
    Call<PaymentResponse> updateAddressForCustomer(@Path("id") String id, @Field("customer_id") String customerId, @Field("name") String name, @Field("mobile") String mobile, @Field("address") String address, @Field("landmark") String landmark, @Field("city") String city, @Field("state") String state, @Field("country") String country, @Field("gst_no") String gstNo);

    /**
     * DELETE with the address id in the path and no body.
     */
    @DELETE("delete_address/{id}")
    Call<BaseResponse> deleteAddress(@Path("id") String id);

    // Orders
    @POST("place_order")
    @FormUrlEncoded
    Call<String> placeOrder(@Field("sku") String sku, @Field("delivery_address") String deliveryAddress, @Field("charge_disable") String chargeDisable, @Field("source") String source, @Field("credit_point") String creditPoint, @Field("coupon") String coupon, @Field("payment_method") String paymentMethod, @Field("pick_up_at_store") String pickUpAtStore);

    /**
     * Sends placeOrder's fields plus customer_id and status to the same place_order path. Form
     * fields are named, so the differing argument order of the two methods does not matter to the
     * request.
     */
    @POST("place_order")
    @FormUrlEncoded
    Call<String> placeOrderWithCustomer(@Field("sku") String sku, @Field("delivery_address") String deliveryAddress, @Field("source") String source, @Field("customer_id") String customerId, @Field("charge_disable") String chargeDisable, @Field("status") String status, @Field("credit_point") String creditPoint, @Field("coupon") String coupon, @Field("payment_method") String paymentMethod, @Field("pick_up_at_store") String pickUpAtStore);

    /**
     * A GET whose reply is read as raw text through the String converter, not as a binary stream.
     */
    @GET("download_invoice/{id}")
    Call<String> downloadInvoice(@Path("id") String id);

    /**
     * Forwards the three razorpay_ values (order id, payment id, signature) unchanged as form
     * fields.
     */
    @POST("verify_payment_online")
    @FormUrlEncoded
    Call<VendorResponse> verifyPaymentOnline(@Field("razorpay_order_id") String razorpayOrderId, @Field("razorpay_payment_id") String razorpayPaymentId, @Field("razorpay_signature") String razorpaySignature);

    /**
     * Each map entry becomes one form field. Entries go in HashMap iteration order, not insertion
     * order, and a null key or value makes building the request fail.
     */
    @POST("validate_checksum")
    @FormUrlEncoded
    Call<VendorResponse> validateChecksum(@FieldMap HashMap<String, String> fields);

    /**
     * All filters, including by_customer, date range and page, are form strings, and any null one
     * is left out of the body.
     */
    @POST("my_orders")
    @FormUrlEncoded
    Call<PagedCustomerResponse> getMyOrders(@Field("by_customer") String byCustomer, @Field("customer_id") String customerId, @Field("from") String from, @Field("to") String to, @Field("status") String status, @Field("page") String page);

    /**
     * Sends the sku string together with the offer id; applyCouponForCustomer adds a for_customer
     * field on the same path.
     */
    @POST("apply_coupon")
    @FormUrlEncoded
    Call<CouponResponse> applyCoupon(@Field("sku") String sku, @Field("offer_id") String offerId);

    /**
     * Same as applyCoupon, with a for_customer field added.
     */
    @POST("apply_coupon")
    @FormUrlEncoded
    Call<CouponResponse> applyCouponForCustomer(@Field("sku") String sku, @Field("offer_id") String offerId, @Field("for_customer") String forCustomer);

    /**
     * product, transport_detail and adjustments are each sent as one pre-encoded string.
     */
    @POST("invoice_create")
    @FormUrlEncoded
    Call<BaseResponse> createInvoice(@Field("order_id") String orderId, @Field("invoice_id") String invoiceId, @Field("product") String product, @Field("transport_detail") String transportDetail, @Field("adjustments") String adjustments);

    // Vendors
    @POST("get_all_vendors")
    @FormUrlEncoded
    Call<CartResponse> getAllVendors(@Field("search") String search, @Field("city") String city, @Field("page") String page);

    /**
     * Same fields as getAllVendors, posted to the _open path.
     */
    @POST("get_all_vendors_open")
    @FormUrlEncoded
    Call<CartResponse> getAllVendorsOpen(@Field("search") String search, @Field("city") String city, @Field("page") String page);

    /**
     * Builds exactly the same request as getAllVendorsOpen: same path, same three fields, same
     * reply type.
     */
    @POST("get_all_vendors_open")
    @FormUrlEncoded
    Call<CartResponse> getVendorsOpen(@Field("search") String search, @Field("city") String city, @Field("page") String page);

    /**
     * Uses the same search, city and page fields as the vendor lists, on the
     * user_attached_admin_list path.
     */
    @POST("user_attached_admin_list")
    @FormUrlEncoded
    Call<CartResponse> getUserAttachedAdminList(@Field("search") String search, @Field("city") String city, @Field("page") String page);

    /**
     * A POST with no fields, so Retrofit sends an empty body.
     */
    @POST("city_list")
    Call<ProductListResponse> getCityList();

    /**
     * A GET with no parameters; vendorDetailFull below returns the same FilterResponse type from a
     * different path.
     */
    @GET("vendor_detail")
    Call<FilterResponse> getVendorDetail();

    /**
     * Same reply type as getVendorDetail, from the vendor_detail_full path.
     */
    @GET("vendor_detail_full")
    Call<FilterResponse> getVendorDetailFull();

    /**
     * The reply is read as raw text through the String converter.
     */
    @GET("get_term_condition")
    Call<String> getTermCondition();

    // Extra Charges
    @POST("extra_charges_add")
    @FormUrlEncoded
    Call<BaseResponse> addExtraCharges(@Field("order_id") String orderId, @Field("description") String description, @Field("amount") String amount, @Field("adjustment") String adjustment, @Field("is_verification_off") String isVerificationOff);

    // Extra Charges Update
    @POST("extra_charges_update/{id}")
    @FormUrlEncoded
    Call<BaseResponse> updateExtraCharges(@Path("id") String id, @Field("status") String status);

    /**
     * DELETE with the charge id in the path and no body.
     */
    @DELETE("extra_charges_delete/{id}")
    Call<BaseResponse> deleteExtraCharges(@Path("id") String id);

    // Adjustments
    @POST("add_new_adjustment")
    @FormUrlEncoded
    Call<BaseResponse> addNewAdjustment(@Field("description") String description, @Field("amount") String amount);

    /**
     * Same as addNewAdjustment, with a customer_id field added, posted to the _vendor path.
     */
    @POST("add_new_adjustment_vendor")
    @FormUrlEncoded
    Call<BaseResponse> addNewAdjustmentVendor(@Field("customer_id") String customerId, @Field("description") String description, @Field("amount") String amount);

    /**
     * addNewAdjustment and addNewAdjustmentVendor with a picture of the payment as the "image" part.
     */
    @POST("add_new_adjustment")
    @Multipart
    Call<BaseResponse> addNewAdjustmentMultipart(@Part("description") RequestBody description, @Part("amount") RequestBody amount, @Part MultipartBody.Part image);

    /**
     * Multipart form of addNewAdjustmentVendor: customer_id, description and amount as text parts
     * plus a file part, which is dropped if null.
     */
    @POST("add_new_adjustment_vendor")
    @Multipart
    Call<BaseResponse> addNewAdjustmentVendorMultipart(@Part("customer_id") RequestBody customerId, @Part("description") RequestBody description, @Part("amount") RequestBody amount, @Part MultipartBody.Part image);

    /**
     * Posts only an operation field for the adjustment named in the path; the values operation
     * accepts are not fixed here.
     */
    @POST("new_adjustment_approved_or_rejected_by_retailer/{id}")
    @FormUrlEncoded
    Call<BaseResponse> approveNewAdjustment(@Path("id") String id, @Field("operation") String operation);

    /**
     * A GET with no parameters, though the path names a deletion.
     */
    @GET("delete_greetings_image")
    Call<BaseResponse> deleteGreetingsImage();

    // Demo requests
    @POST("demo_request")
    @FormUrlEncoded
    Call<BaseResponse> createDemoRequest(@Field("name") String name, @Field("business_name") String businessName, @Field("business_type") String businessType, @Field("email") String email, @Field("mobile_number") String mobile, @Field("whatsapp_number") String whatsappNumber, @Field("city") String city, @Field("country") String country, @Field("country_code") String countryCode);

    // Payments
    @FormUrlEncoded
    @POST("get_payment")
    Call<OrderAmountSummary> getPayments(@Field("search") String search, @Field("start_date") String startDate, @Field("end_date") String endDate, @Field("status") String status, @Field("page") String page);

    /**
     * DELETE with the payment id in the path and no body.
     */
    @DELETE("payment_delete/{id}")
    Call<BaseResponse> deletePayment(@Path("id") String id);

    /**
     * DELETE with the order id in the path and no body.
     */
    @DELETE("order_delete/{id}")
    Call<BaseResponse> deleteOrder(@Path("id") String id);

    // Brands
    @POST("add_brand")
    @FormUrlEncoded
    Call<BaseWrapperResponse> addBrand(@Field("brand") String brand);

    /**
     * Form update of the brand named in the path; only the brand text field is sent.
     */
    @POST("update_brand/{id}")
    @FormUrlEncoded
    Call<BaseWrapperResponse> updateBrand(@Path("id") String id, @Field("brand") String brand);

    /**
     * Multipart add with the brand text plus an optional image part.
     */
    @Multipart
    @POST("add_brand")
    Call<BaseWrapperResponse> addBrandMultipart(@Part("brand") RequestBody brand, @Part MultipartBody.Part image);

    /**
     * Multipart update with an optional image part; a null image sends only the brand text.
     */
    @Multipart
    @POST("update_brand/{id}")
    Call<BaseWrapperResponse> updateBrandMultipart(@Path("id") String id, @Part("brand") RequestBody brand, @Part MultipartBody.Part image);

    /**
     * search and page go as form fields in a POST, not as query parameters.
     */
    @POST("get_all_brands")
    @FormUrlEncoded
    Call<SearchResponse> getAllBrands(@Field("search") String search, @Field("page") String page);

    // Promo images
    @POST("add_promo_image")
    @Multipart
    Call<CustomViewResponse> addPromoImageMultipart(@Part("product_id") RequestBody productId, @Part("category_id") RequestBody categoryId, @Part MultipartBody.Part image);

    /**
     * Same parts as addPromoImageMultipart, with the promo image id in the path.
     */
    @POST("update_promo_image/{id}")
    @Multipart
    Call<CustomViewResponse> updatePromoImageMultipart(@Path("id") String id, @Part("product_id") RequestBody productId, @Part("category_id") RequestBody categoryId, @Part MultipartBody.Part image);

    /**
     * DELETE with the promo image id in the path and no body.
     */
    @DELETE("delete_promo_image/{id}")
    Call<BaseResponse> deletePromoImage(@Path("id") String id);

    // GST
    @POST("add_gst")
    @FormUrlEncoded
    Call<SingleItemResponse> addGst(@Field("name") String name);

    /**
     * Form update of the GST entry named in the path; only name is sent.
     */
    @POST("update_gst/{id}")
    @FormUrlEncoded
    Call<SingleItemResponse> updateGst(@Path("id") String id, @Field("name") String name);

    /**
     * Multipart add with a name part and an optional image part.
     */
    @POST("add_gst")
    @Multipart
    Call<SingleItemResponse> addGstMultipart(@Part("name") RequestBody name, @Part MultipartBody.Part image);

    /**
     * Multipart update; a null image leaves just the name part.
     */
    @POST("update_gst/{id}")
    @Multipart
    Call<SingleItemResponse> updateGstMultipart(@Path("id") String id, @Part("name") RequestBody name, @Part MultipartBody.Part image);

    /**
     * DELETE with the brand id in the path and no body.
     */
    @DELETE("delete_brand/{id}")
    Call<BaseResponse> deleteBrand(@Path("id") String id);

    /**
     * DELETE with the GST id in the path and no body.
     */
    @DELETE("delete_gst/{id}")
    Call<BaseResponse> deleteGst(@Path("id") String id);

    /**
     * is_pagination is sent as a string next to page; listGstRates sends the same request and
     * parses it into ItemsResponse instead.
     */
    @POST("list_gst")
    @FormUrlEncoded
    Call<ItemListResponse> listGst(@Field("search") String search, @Field("page") String page, @Field("is_pagination") String isPagination);

    /**
     * Builds the same list_gst request as listGst; only the reply type differs.
     */
    @POST("list_gst")
    @FormUrlEncoded
    Call<ItemsResponse> listGstRates(@Field("search") String search, @Field("page") String page, @Field("is_pagination") String isPagination);

    // Notification
    @POST("notification_add")
    @FormUrlEncoded
    Call<SingleItemResponse2> addNotification(@Field("type") String type, @Field("title") String title, @Field("description") String description, @Field("expiry_date") String expiryDate, @Field("product_id") String productId, @Field("category_id") String categoryId, @Field("multiple_product_ids") String multipleProductIds, @Field("send_notification") String sendNotification, @Field("is_test") String isTest);

    /**
     * Multipart add with nine text parts and an optional image; is_test and send_notification
     * travel as text parts.
     */
    @POST("notification_add")
    @Multipart
    Call<SingleItemResponse2> addNotificationMultipart(@Part("type") RequestBody type, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("expiry_date") RequestBody expiryDate, @Part("product_id") RequestBody productId, @Part("category_id") RequestBody categoryId, @Part("multiple_product_ids") RequestBody multipleProductIds, @Part("send_notification") RequestBody sendNotification, @Part("is_test") RequestBody isTest, @Part MultipartBody.Part image);

    /**
     * Multipart update with the notification id in the path and the same parts as
     * addNotificationMultipart.
     */
    @POST("notification_update/{id}")
    @Multipart
    Call<SingleItemResponse2> updateNotificationMultipart(@Path("id") String id, @Part("type") RequestBody type, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("expiry_date") RequestBody expiryDate, @Part("product_id") RequestBody productId, @Part("category_id") RequestBody categoryId, @Part("multiple_product_ids") RequestBody multipleProductIds, @Part("send_notification") RequestBody sendNotification, @Part("is_test") RequestBody isTest, @Part MultipartBody.Part image);

    /**
     * Form-encoded update with the same fields as updateNotificationMultipart and no file.
     */
    @POST("notification_update/{id}")
    @FormUrlEncoded
    Call<SingleItemResponse2> updateNotification(@Path("id") String id, @Field("type") String type, @Field("title") String title, @Field("description") String description, @Field("expiry_date") String expiryDate, @Field("product_id") String productId, @Field("category_id") String categoryId, @Field("multiple_product_ids") String multipleProductIds, @Field("send_notification") String sendNotification, @Field("is_test") String isTest);

    /**
     * Sends only title and description; the multipart twin below adds a file.
     */
    @POST("send_general_notification")
    @FormUrlEncoded
    Call<BaseResponse> sendGeneralNotification(@Field("title") String title, @Field("description") String description);

    /**
     * Multipart form of sendGeneralNotification; a null file is skipped, leaving the two text
     * parts.
     */
    @POST("send_general_notification")
    @Multipart
    Call<BaseResponse> sendGeneralNotificationMultipart(@Part("title") RequestBody title, @Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * DELETE with the notification id in the path and no body.
     */
    @DELETE("notification_delete/{id}")
    Call<BaseResponse> deleteNotification(@Path("id") String id);

    // Greetings
    @POST("upload_greetings_image")
    @Multipart
    Call<TextResponse> uploadGreetingsImage(@Part MultipartBody.Part file);

    // Status updates
    @POST("update_customer_status")
    @FormUrlEncoded
    Call<BaseResponse> updateCustomerStatus(@Field("customer_id") String customerId, @Field("status") String status);

    /**
     * Sets status on the category named in the path.
     */
    @POST("update_category_status/{id}")
    @FormUrlEncoded
    Call<BaseResponse> updateCategoryStatus(@Path("id") String id, @Field("status") String status);

    /**
     * The flag goes in an is_active field, not in a status field as in the other status updates.
     */
    @POST("update_offer_status/{id}")
    @FormUrlEncoded
    Call<BaseResponse> updateOfferStatus(@Path("id") String id, @Field("is_active") String isActive);

    /**
     * Looks promo images up by an admin_id form field.
     */
    @POST("get_promo_image")
    @FormUrlEncoded
    Call<GroupResponse> getPromoImage(@Field("admin_id") String adminId);

    // Attached users
    @POST("attach_user")
    Call<BaseResponse> getAttachedUser();

    /**
     * Same attach_user path as getAttachedUser, which sends an empty body, but this call sends one
     * customer_id field.
     */
    @POST("attach_user")
    @FormUrlEncoded
    Call<BaseResponse> attachUser(@Field("customer_id") String customerId);

    // Subowners
    @POST("subowner_add")
    @FormUrlEncoded
    Call<QueryResponse> addSubowner(@Field("name") String name, @Field("email") String email, @Field("mobile") String mobile, @Field("address") String address, @Field("type") String type, @Field("is_notify") String isNotify, @Field("password") String password);

    /**
     * Multipart add with seven text parts, password included, and an optional image.
     */
    @POST("subowner_add")
    @Multipart
    Call<QueryResponse> addSubownerMultipart(@Part("name") RequestBody name, @Part("email") RequestBody email, @Part("mobile") RequestBody mobile, @Part("address") RequestBody address, @Part("type") RequestBody type, @Part("is_notify") RequestBody isNotify, @Part("password") RequestBody password, @Part MultipartBody.Part image);

    /**
     * Unlike addSubowner, the address value goes in a form field named addresses.
     */
    @POST("subowner_update/{id}")
    @FormUrlEncoded
    Call<QueryResponse> updateSubowner(@Path("id") String id, @Field("name") String name, @Field("email") String email, @Field("mobile") String mobile, @Field("addresses") String addresses, @Field("type") String type, @Field("is_notify") String isNotify, @Field("password") String password);

    /**
     * Multipart update with the same addresses part name as updateSubowner and an optional image.
     */
    @Multipart
    @POST("subowner_update/{id}")
    Call<QueryResponse> updateSubownerMultipart(@Path("id") String id, @Part("name") RequestBody name, @Part("email") RequestBody email, @Part("mobile") RequestBody mobile, @Part("addresses") RequestBody addresses, @Part("type") RequestBody type, @Part("is_notify") RequestBody isNotify, @Part("password") RequestBody password, @Part MultipartBody.Part image);

    /**
     * Filters by status and search, with page sent as a form field; the reply is QueriesResponse.
     */
    @POST("get_subowner")
    @FormUrlEncoded
    Call<QueriesResponse> getSubowners(@Field("status") String status, @Field("search") String search, @Field("page") String page);

    /**
     * Same filters as getPayments, with a customer_id field added, posted to get_vendor_payment.
     */
    @POST("get_vendor_payment")
    @FormUrlEncoded
    Call<OrderAmountSummary> getVendorPayments(@Field("customer_id") String customerId, @Field("search") String search, @Field("start_date") String startDate, @Field("end_date") String endDate, @Field("status") String status, @Field("page") String page);

    /**
     * DELETE with the subowner id in the path and no body.
     */
    @DELETE("subowner_delete/{id}")
    Call<BaseResponse> deleteSubowner(@Path("id") String id);

    // Customers and profile
    @POST("get_customer")
    @FormUrlEncoded
    Call<DetailResponse2> getCustomers(@Field("search") String search, @Field("status") String status, @Field("request_status") String requestStatus, @Field("page") String page);

    /**
     * The password is sent as a plain form field alongside the other four values.
     */
    @POST("customer_add")
    @FormUrlEncoded
    Call<ItemDetailResponse> addCustomer(@Field("name") String name, @Field("email") String email, @Field("password") String password, @Field("mobile") String mobile, @Field("gst") String gst);

    /**
     * Multipart form of addCustomer with an optional image part.
     */
    @POST("customer_add")
    @Multipart
    Call<ItemDetailResponse> addCustomerMultipart(@Part("name") RequestBody name, @Part("email") RequestBody email, @Part("password") RequestBody password, @Part("mobile") RequestBody mobile, @Part("gst") RequestBody gst, @Part MultipartBody.Part image);

    /**
     * Sends four text fields and parses the reply as BaseResponse.
     */
    @POST("update_profile")
    @FormUrlEncoded
    Call<BaseResponse> updateProfile(@Field("name") String name, @Field("city") String city, @Field("gst") String gst, @Field("pan") String pan);

    /**
     * Posts only a file part to the same update_profile path and parses an ItemDetailResponse. A
     * null file leaves the multipart body with no parts, which OkHttp refuses to build.
     */
    @POST("update_profile")
    @Multipart
    Call<ItemDetailResponse> updateProfileWithImage(@Part MultipartBody.Part file);

    // Customer requests and orders
    @POST("update_request_status")
    @FormUrlEncoded
    Call<BaseResponse> updateRequestStatus(@Field("customer_id") String customerId, @Field("request_status") String requestStatus);

    /**
     * status, note and amount are sent as form fields for the order named in the path.
     */
    @POST("update_order/{id}")
    @FormUrlEncoded
    Call<OrderTransactionsResponse> updateOrder(@Path("id") String id, @Field("status") String status, @Field("note") String note, @Field("amount") String amount);

    /**
     * Multipart form of updateOrder; a null image leaves the three text parts.
     */
    @POST("update_order/{id}")
    @Multipart
    Call<OrderTransactionsResponse> updateOrderMultipart(@Path("id") String id, @Part("status") RequestBody status, @Part("note") RequestBody note, @Part("amount") RequestBody amount, @Part MultipartBody.Part image);

    /**
     * GET with the order id in the path, parsed into VendorResponse.
     */
    @GET("order_detail/{id}")
    Call<VendorResponse> getOrderDetail(@Path("id") String id);

    // Store lookup
    @POST("find_admin")
    @FormUrlEncoded
    Call<MessageResponse2> findAdmin(@Field("subdomain") String subdomain);

    // Category group lists
    @POST("get_all_category_groups/{category_id}")
    @FormUrlEncoded
    Call<ReportDataResponse> getAllCategoryGroups(@Path("category_id") String categoryId, @Field("search") String search, @Field("page") String page);

    /**
     * The group id fills the {group_id} path segment, while search and page are form fields.
     */
    @POST("get_all_category_group_fields/{group_id}")
    @FormUrlEncoded
    Call<RecordsResponse> getAllCategoryGroupFields(@Path("group_id") String groupId, @Field("search") String search, @Field("page") String page);

    /**
     * The field id fills {field_id}; search and page are form fields.
     */
    @POST("get_all_category_group_field_options/{field_id}")
    @FormUrlEncoded
    Call<MessagesResponse> getAllCategoryGroupFieldOptions(@Path("field_id") String fieldId, @Field("search") String search, @Field("page") String page);

    // Retailers and promotions
    @DELETE("vendor/delete_retailer/{id}")
    Call<BaseResponse> deleteRetailer(@Path("id") String id);

    /**
     * getAllPromotionsList posts the same fields to the same path and parses a SummaryResponse;
     * the order of the named form fields does not change their meaning.
     */
    @POST("get_all_promotions")
    @FormUrlEncoded
    Call<PagedItemListResponse> getAllPromotions(@Field("type") String type, @Field("search") String search, @Field("page") String page, @Field("is_pagination") String isPagination);

    /**
     * Same request as getAllPromotions apart from the order of the form fields; the reply type
     * differs.
     */
    @POST("get_all_promotions")
    @FormUrlEncoded
    Call<SummaryResponse> getAllPromotionsList(@Field("type") String type, @Field("search") String search, @Field("is_pagination") String isPagination, @Field("page") String page);

    // Coupon Management
    @POST("get_all_offer_admin")
    @FormUrlEncoded
    Call<NestedListResponse> getAllOfferAdmin(@Field("customer_type") String customerType, @Field("search") String search, @Field("page") String page, @Field("is_pagination") String isPagination);

    /**
     * Same as getAllOfferAdmin, with a for_customer field added.
     */
    @POST("get_all_offer_admin")
    @FormUrlEncoded
    Call<NestedListResponse> getAllOfferAdminForCustomer(@Field("customer_type") String customerType, @Field("search") String search, @Field("page") String page, @Field("is_pagination") String isPagination, @Field("for_customer") String forCustomer);

    /**
     * Same four fields as getAllOfferAdmin, posted to get_all_offer_user.
     */
    @POST("get_all_offer_user")
    @FormUrlEncoded
    Call<NestedListResponse> getAllOfferUsers(@Field("customer_type") String customerType, @Field("search") String search, @Field("page") String page, @Field("is_pagination") String isPagination);

    /**
     * DELETE with the offer id in the path and no body.
     */
    @DELETE("delete_offer/{id}")
    Call<BaseResponse> deleteOffer(@Path("id") String id);

    /**
     * All eleven offer values are multipart text parts, with a file part at the end.
     */
    @Multipart
    @POST("add_offer")
    Call<UnitResponse> addOfferMultipart(@Part("coupon_code") RequestBody couponCode, @Part("description") RequestBody description, @Part("customer_type") RequestBody customerType, @Part("coupon_type") RequestBody couponType, @Part("coupon_value") RequestBody couponValue, @Part("discount_type") RequestBody discountType, @Part("start_date") RequestBody startDate, @Part("end_date") RequestBody endDate, @Part("minimum_amount_of_order") RequestBody minimumAmountOfOrder, @Part("maximum_discount") RequestBody maximumDiscount, @Part("is_active") RequestBody isActive, @Part MultipartBody.Part image);

    /**
     * Same parts as addOfferMultipart without the file. It matches addOfferMultipart called with a
     * null image, since null parts are skipped.
     */
    @Multipart
    @POST("add_offer")
    Call<UnitResponse> addOfferWithoutImageMultipart(@Part("coupon_code") RequestBody couponCode, @Part("description") RequestBody description, @Part("customer_type") RequestBody customerType, @Part("coupon_type") RequestBody couponType, @Part("coupon_value") RequestBody couponValue, @Part("discount_type") RequestBody discountType, @Part("start_date") RequestBody startDate, @Part("end_date") RequestBody endDate, @Part("minimum_amount_of_order") RequestBody minimumAmountOfOrder, @Part("maximum_discount") RequestBody maximumDiscount, @Part("is_active") RequestBody isActive);

    /**
     * Multipart update with the offer id in the path, the eleven text parts and an image part.
     */
    @Multipart
    @POST("update_offer/{id}")
    Call<UnitResponse> updateOfferMultipart(@Path("id") String id, @Part("coupon_code") RequestBody couponCode, @Part("description") RequestBody description, @Part("customer_type") RequestBody customerType, @Part("coupon_type") RequestBody couponType, @Part("coupon_value") RequestBody couponValue, @Part("discount_type") RequestBody discountType, @Part("start_date") RequestBody startDate, @Part("end_date") RequestBody endDate, @Part("minimum_amount_of_order") RequestBody minimumAmountOfOrder, @Part("maximum_discount") RequestBody maximumDiscount, @Part("is_active") RequestBody isActive, @Part MultipartBody.Part image);

    /**
     * Same as updateOfferMultipart without the file part.
     */
    @Multipart
    @POST("update_offer/{id}")
    Call<UnitResponse> updateOfferWithoutImage(@Path("id") String id, @Part("coupon_code") RequestBody couponCode, @Part("description") RequestBody description, @Part("customer_type") RequestBody customerType, @Part("coupon_type") RequestBody couponType, @Part("coupon_value") RequestBody couponValue, @Part("discount_type") RequestBody discountType, @Part("start_date") RequestBody startDate, @Part("end_date") RequestBody endDate, @Part("minimum_amount_of_order") RequestBody minimumAmountOfOrder, @Part("maximum_discount") RequestBody maximumDiscount, @Part("is_active") RequestBody isActive);

    /**
     * GET with the offer id in the path, parsed into UnitResponse, the same type the add and
     * update calls return.
     */
    @GET("offer_detail/{id}")
    Call<UnitResponse> getOfferDetail(@Path("id") String id);

    /**
     * Both ids go in the path; the customerId argument fills the {customer} segment.
     */
    @DELETE("delete_offer_customer/{offers_master_id}/{customer}")
    Call<BaseResponse> deleteOfferCustomer(@Path("offers_master_id") String offersMasterId, @Path("customer") String customerId);

    /**
     * All target customers go in one customers field, so any list must be encoded into that string
     * before the call.
     */
    @POST("add_offer_for_customer")
    @FormUrlEncoded
    Call<BaseResponse> addOfferForCustomer(@Field("offers_master_id") String offersMasterId, @Field("customers") String customerIds);

    /**
     * DELETE with the state id in the path and no body.
     */
    @DELETE("state_delete/{id}")
    Call<BaseResponse> deleteState(@Path("id") String id);

    // Variant
    @POST("get_variant/{id}")
    @FormUrlEncoded
    Call<VariantResponse> getVariant(@Path("id") String id, @Field("search") String search, @Field("page") String page);

    /**
     * Form add with only the name field; the reply is OrderAmountSummaryResponse.
     */
    @POST("add_variant")
    @FormUrlEncoded
    Call<OrderAmountSummaryResponse> addVariant(@Field("name") String name);

    /**
     * Multipart add with a name part and an optional image.
     */
    @Multipart
    @POST("add_variant")
    Call<OrderAmountSummaryResponse> addVariantMultipart(@Part("name") RequestBody name, @Part MultipartBody.Part image);

    /**
     * The delete reply is parsed into OrderItemListResponse rather than BaseResponse.
     */
    @DELETE("delete_variant/{id}")
    Call<OrderItemListResponse> deleteVariant(@Path("id") String id);

    // Variant updates and values
    @POST("update_variant/{id}")
    @Multipart
    Call<OrderAmountSummaryResponse> updateVariantMultipart(@Path("id") String id, @Part("name") RequestBody name, @Part MultipartBody.Part image);

    /**
     * Form-encoded twin of updateVariantMultipart, sending only name.
     */
    @POST("update_variant/{id}")
    @FormUrlEncoded
    Call<OrderAmountSummaryResponse> updateVariant(@Path("id") String id, @Field("name") String name);

    /**
     * getAllVariantsPaged builds the same request and parses it into AmountSummaryListResponse
     * instead.
     */
    @POST("get_all_variants")
    @FormUrlEncoded
    Call<PagedAmountSummaryResponse> getAllVariants(@Field("search") String search, @Field("page") String page, @Field("is_pagination") String isPagination);

    /**
     * Same fields and path as getAllVariants; only the reply type differs.
     */
    @POST("get_all_variants")
    @FormUrlEncoded
    Call<AmountSummaryListResponse> getAllVariantsPaged(@Field("search") String search, @Field("page") String page, @Field("is_pagination") String isPagination);

    /**
     * Adds one value string under the variant named by variant_id.
     */
    @POST("add_variant_value")
    @FormUrlEncoded
    Call<OptionsListResponse> addVariantValue(@Field("variant_id") String variantId, @Field("value") String value);

    /**
     * Multipart form of addVariantValue with an optional image part.
     */
    @POST("add_variant_value")
    @Multipart
    Call<OptionsListResponse> addVariantValueMultipart(@Part("variant_id") RequestBody variantId, @Part("value") RequestBody value, @Part MultipartBody.Part image);

    /**
     * Multipart update with the value id in the path; a null image sends only the value part.
     */
    @POST("update_variant_value/{id}")
    @Multipart
    Call<OptionsListResponse> updateVariantValueMultipart(@Path("id") String id, @Part("value") RequestBody value, @Part MultipartBody.Part image);

    /**
     * Form-encoded twin of updateVariantValueMultipart.
     */
    @POST("update_variant_value/{id}")
    @FormUrlEncoded
    Call<OptionsListResponse> updateVariantValue(@Path("id") String id, @Field("value") String value);

    /**
     * Like deleteVariant, the reply is parsed into OrderItemListResponse.
     */
    @DELETE("delete_variant_value/{id}")
    Call<OrderItemListResponse> deleteVariantValue(@Path("id") String id);

    // Demo request list
    @FormUrlEncoded
    @POST("get_demo_request")
    Call<ProfileResponse> getDemoRequests(@Field("search") String search, @Field("page") String page);

    /**
     * DELETE with the demo request id in the path and no body.
     */
    @DELETE("delete_demo_request/{id}")
    Call<BaseResponse> deleteDemoRequest(@Path("id") String id);

    // States
    @POST("state_data")
    @FormUrlEncoded
    Call<DetailResponse> getStateData(@Field("search") String search, @Field("page") String page);
}
