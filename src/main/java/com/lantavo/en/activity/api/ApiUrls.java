package com.lantavo.en.activity.api;

import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * The En endpoint table. Fields are not final: DialogDebug rewrites every value that starts with
 * BASE_URL by reflection to switch environments. BASE_URL comes from the same setting as the
 * Global program, the system property lantavo.api.base (see app.network.ApiHostInterceptor).
 */
public class ApiUrls {

    private static final String BASE_PROPERTY = "lantavo.api.base";
    private static final String DEFAULT_BASE_URL = "https://api.example/";

    public static String BASE_URL = baseUrl();

    public static String ACTIVATE_ACCOUNT = BASE_URL + "en/activate_account";
    public static String ACTIVATE_ACCOUNT_LOGGED_IN = BASE_URL + "en/activate_account_logged_in";
    public static String ACTIVATE_DETAILS = BASE_URL + "en/activate_details";
    public static String ACTIVATE_MEMBERSHIP = BASE_URL + "en/activate_membership";
    public static String ACTIVATE_PASSWORD = BASE_URL + "en/activate_password";
    public static String AGREEMENT = BASE_URL + "en/agreement";
    public static String APPLY_VOUCHER_URL = BASE_URL + "en/apply_voucher_url";
    public static String CANCEL_ORDER = BASE_URL + "en/cancel_order";
    public static String CARD_BRAND_LIST = BASE_URL + "en/card_brand_list";
    public static String CARD_RENEW = BASE_URL + "en/card_renew";
    public static String CHANGE_PASSWORD = BASE_URL + "en/change_password";
    public static String CHARGE_POINT = BASE_URL + "en/charge_point";
    public static String CHECK_EMAIL = BASE_URL + "en/check_email";
    public static String CHECK_FLIGHT_STATUS = BASE_URL + "en/check_flight_status";
    public static String CHECK_SIGNATURE = BASE_URL + "en/check_signature";
    public static String CHECK_VERIFY_CODE = BASE_URL + "en/check_verify_code";
    public static String CONFIRM_ACTIVATION = BASE_URL + "en/confirm_activation";
    public static String COUNTRY_LIST = BASE_URL + "en/country_list";
    public static String CREATE_SETUP_INTENT = BASE_URL + "en/create_setup_intent";
    public static String DELETE_MEMBERSHIP = BASE_URL + "en/delete_membership";
    public static String DELETE_PAYMENT_CARDS = BASE_URL + "en/delete_payment_cards";
    public static String DINING_COUPON_DETAIL = BASE_URL + "en/dining_coupon_detail";
    public static String DINING_COUPON_LIST = BASE_URL + "en/dining_coupon_list";
    public static String DINING_DETAIL = BASE_URL + "en/dining_detail";
    public static String DINING_DISCOUNT = BASE_URL + "en/dining_discount";
    public static String DINING_DISCOUNT_REPORT = BASE_URL + "en/dining_discount_report";
    public static String DINING_ORDER_DETAIL = BASE_URL + "en/dining_order_detail";
    public static String DOCUMENT = BASE_URL + "en/document";
    public static String DRAGON_IMAGE = BASE_URL + "en/dragon_image";
    public static String EXPIRY_CARD = BASE_URL + "en/expiry_card";
    public static String EXPIRY_CARD_REMIND = BASE_URL + "en/expiry_card_remind";
    public static String FAQ_LIST_URL = BASE_URL + "en/faq_list_url";
    public static String FEEDBACK_URL = BASE_URL + "en/feedback_url";
    public static String FILL_MEMBERSHIP_INFO = BASE_URL + "en/fill_membership_info";
    public static String FLASH_PAY_CALCULATE = BASE_URL + "en/flash_pay_calculate";
    public static String FLASH_PAY_INIT = BASE_URL + "en/flash_pay_init";
    public static String FLASH_PAY_SUBMIT = BASE_URL + "en/flash_pay_submit";
    public static String FORGOT_PASSWORD_EMAIL = BASE_URL + "en/forgot_password_email";
    public static String HOME_INDEX = BASE_URL + "en/home_index";
    public static String HOTLINE_URL = BASE_URL + "en/hotline_url";
    public static String LANGUAGE_LIST = BASE_URL + "en/language_list";
    public static String LAUNCH_MESSAGE = BASE_URL + "en/launch_message";
    public static String LIKE_STATE = BASE_URL + "en/like_state";
    public static String LIMOUSINE_CANCEL_ORDER = BASE_URL + "en/limousine_cancel_order";
    public static String LIMOUSINE_CAR_LIST = BASE_URL + "en/limousine_car_list";
    public static String LIMOUSINE_ORDER_DETAIL = BASE_URL + "en/limousine_order_detail";
    public static String LIMOUSINE_ORDER_SAVE = BASE_URL + "en/limousine_order_save";
    public static String LIMOUSINE_PASSENGER_DETAILS = BASE_URL + "en/limousine_passenger_details";
    public static String LIMOUSINE_REVIEW_ORDER = BASE_URL + "en/limousine_review_order";
    public static String LIMOUSINE_USE_VOUCHER = BASE_URL + "en/limousine_use_voucher";
    public static String LIMOUSINE_VALID_TIME = BASE_URL + "en/limousine_valid_time";
    public static String LOGIN_CHECK = BASE_URL + "en/login_check";
    public static String LOUNGE_ACTION = BASE_URL + "en/lounge_action";
    public static String LOUNGE_DETAIL = BASE_URL + "en/lounge_detail";
    public static String LOUNGE_FILTER = BASE_URL + "en/lounge_filter";
    public static String LOUNGE_NOTES = BASE_URL + "en/lounge_notes";
    public static String LOUNGE_PRICE = BASE_URL + "en/lounge_price";
    public static String LOUNGE_PURCHASE = BASE_URL + "en/lounge_purchase";
    public static String MEET_GREET_FEEDBACK_URL = BASE_URL + "en/meet_greet_feedback_url";
    public static String MEET_GREET_ORDER_DETAIL = BASE_URL + "en/meet_greet_order_detail";
    public static String MEET_GREET_SERVICE_LIST = BASE_URL + "en/meet_greet_service_list";
    public static String MEET_GREET_SERVICE_TYPE = BASE_URL + "en/meet_greet_service_type";
    public static String MEET_GREET_VALID_TIME = BASE_URL + "en/meet_greet_valid_time";
    public static String MEMBERSHIP_ORDER_DETAILS = BASE_URL + "en/membership_order_details";
    public static String MEMBERSHIP_PLAN_LIST_URL = BASE_URL + "en/membership_plan_list_url";
    public static String OFFLINE_LIST = BASE_URL + "en/offline_list";
    public static String ORDER_DETAIL = BASE_URL + "en/order_detail";
    public static String ORDER_HISTORY_LIST = BASE_URL + "en/order_history_list";
    public static String ORDER_LIST_URL = BASE_URL + "en/order_list_url";
    public static String ORDER_QUERY = BASE_URL + "en/order_query";
    public static String ORDER_SAVE = BASE_URL + "en/order_save";
    public static String PAY = BASE_URL + "en/pay";
    public static String PAYMENT_CARDS = BASE_URL + "en/payment_cards";
    public static String PAYMENT_CARD_LIST_URL = BASE_URL + "en/payment_card_list_url";
    public static String PAYMENT_PUB_KEY = BASE_URL + "en/payment_pub_key";
    public static String PHOTO_LIST = BASE_URL + "en/photo_list";
    public static String POINT_PRICE = BASE_URL + "en/point_price";
    public static String PREPARE_USER = BASE_URL + "en/prepare_user";
    public static String PRODUCT_LIST = BASE_URL + "en/product_list";
    public static String PURCHASE_MEMBERSHIP_URL = BASE_URL + "en/purchase_membership_url";
    public static String REGISTER = BASE_URL + "en/register";
    public static String REGISTER_ACCOUNT = BASE_URL + "en/register_account";
    public static String REGISTER_ACTIVATION = BASE_URL + "en/register_activation";
    public static String REGISTER_DETAILS = BASE_URL + "en/register_details";
    public static String REGISTER_EMAIL = BASE_URL + "en/register_email";
    public static String REGISTER_INFO_URL = BASE_URL + "en/register_info_url";
    public static String REGISTER_MORE = BASE_URL + "en/register_more";
    public static String REGISTER_NAME = BASE_URL + "en/register_name";
    public static String REGISTER_TIP_URL = BASE_URL + "en/register_tip_url";
    public static String REPORT_PHOTO = BASE_URL + "en/report_photo";
    public static String REQUEST_UUID_URL = BASE_URL + "en/request_uuid_url";
    public static String RESEND_ACTIVATION_CODE = BASE_URL + "en/resend_activation_code";
    public static String RESEND_VERIFICATION_CODE = BASE_URL + "en/resend_verification_code";
    public static String RESET_PASSWORD = BASE_URL + "en/reset_password";
    public static String REVIEW_LIST = BASE_URL + "en/review_list";
    public static String REVIEW_ORDER_URL = BASE_URL + "en/review_order_url";
    public static String SEARCH_FLIGHT = BASE_URL + "en/search_flight";
    public static String SELECT_PAYMENT_CARD = BASE_URL + "en/select_payment_card";
    public static String SEND_EMAIL_CODE = BASE_URL + "en/send_email_code";
    public static String SEND_REQUEST_TYPE = BASE_URL + "en/send_request_type";
    public static String SEND_VERIFY_CODE = BASE_URL + "en/send_verify_code";
    public static String SERVICE_CONTENT = BASE_URL + "en/service_content";
    public static String SERVICE_DETAIL = BASE_URL + "en/service_detail";
    public static String SERVICE_PRICE = BASE_URL + "en/service_price";
    public static String SETUP_INTENT_SUCCESS = BASE_URL + "en/setup_intent_success";
    public static String SET_CARD_IN_USE = BASE_URL + "en/set_card_in_use";
    public static String SHARE_COMMENT_LIST = BASE_URL + "en/share_comment_list";
    public static String SHARE_DETAIL = BASE_URL + "en/share_detail";
    public static String SHARE_FAVOUR = BASE_URL + "en/share_favour";
    public static String SHARE_LIKE_LIST = BASE_URL + "en/share_like_list";
    public static String SHARE_LIKE_STATE = BASE_URL + "en/share_like_state";
    public static String SHARE_REPLY = BASE_URL + "en/share_reply";
    public static String SUBMIT_FEEDBACK = BASE_URL + "en/submit_feedback";
    public static String SUBMIT_REVIEW = BASE_URL + "en/submit_review";
    public static String SUBMIT_VERIFICATION_CODE = BASE_URL + "en/submit_verification_code";
    public static String TOGGLE_LIKE = BASE_URL + "en/toggle_like";
    public static String UPLOAD_AVATAR = BASE_URL + "en/upload_avatar";
    public static String URL_NEARBY_AIRPORT = BASE_URL + "en/url_nearby_airport";
    public static String USAGE_LIST = BASE_URL + "en/usage_list";
    public static String USER_IDENTITY = BASE_URL + "en/user_identity";
    public static String USE_ORDER = BASE_URL + "en/use_order";
    public static String VERIFY_ACTIVATION_CODE = BASE_URL + "en/verify_activation_code";
    public static String VOUCHER_LIST = BASE_URL + "en/voucher_list";
    public static String VOUCHER_SUMMARY = BASE_URL + "en/voucher_summary";
    public static String VVIP_SERVICE_LIST = BASE_URL + "en/vvip_service_list";
    public static String VVIP_SERVICE_TYPE = BASE_URL + "en/vvip_service_type";
    public static String WEB_PAY_ORDER = BASE_URL + "en/web_pay_order";
    public static String YANDEX_CARD_LIST = BASE_URL + "en/yandex_card_list";
    public static String YANDEX_CARD_PAYMENT = BASE_URL + "en/yandex_card_payment";
    public static String YANDEX_CARD_REMOVE = BASE_URL + "en/yandex_card_remove";
    public static String YANDEX_CARD_SET_DEFAULT = BASE_URL + "en/yandex_card_set_default";
    public static String YANDEX_PAYMENT_LINK = BASE_URL + "en/yandex_payment_link";
    public static String YANDEX_PAYMENT_STATUS = BASE_URL + "en/yandex_payment_status";
    public static String YANDEX_PAYMENT_VERIFY = BASE_URL + "en/yandex_payment_verify";
    public static String YANDEX_PUBLIC_KEY = BASE_URL + "en/yandex_public_key";
    public static String documentUrl = BASE_URL + "en/documenturl";

    private static String baseUrl() {
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            return DEFAULT_BASE_URL;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * The current UI language; sent as the lang header and used to store airports and countries
     * per language.
     */
    public static String getLanguage() {
        return LanguageUtils.getLanguage();
    }

    /**
     * The offline pack of the current language: the param of its OFFLINE_LIST entry and the name
     * of its files.
     */
    public static String getOfflineKey() {
        return getLanguage();
    }
}
