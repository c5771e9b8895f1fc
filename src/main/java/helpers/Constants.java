/*
 * Gathers the app's shared compile-time values in one class of static final fields: a few fixed
 * texts, timing and count numbers, many short string keys grouped by feature under section
 * comments, and small byte and int codes for states and types. No method runs here. Other classes
 * read the fields directly, and the compiler inlines these constants into them, so a change only
 * reaches classes that are rebuilt. Because each key is plain text, editing a value makes it name
 * a different entry, and two fields holding equal text name the same entry.
 */
package helpers;

public class Constants {
    public static final String APP_BAZAR_LINK = "https://cafebazaar.ir/app/com.example.shop.android";
    public static final String APP_DOWNLOAD_LINK = "shop-maker.example/app.apk";
    public static final String SITE_LINK = "shop-maker.example";

    /**
     * 10 * 1000 is a constant expression folded to 10000 at compile time. Each interval field is
     * named as a pair with a REPETITION field of the same suffix, here 3.
     */
    public static final int APP_GENERAL_SERVICE_INTERVAL = 10 * 1000;
    public static final int APP_GENERAL_SERVICE_REPETITION = 3;

    /**
     * The _ONCE pair mirrors the one above with a smaller interval, 7 * 1000 = 7000, and the same
     * count of 3.
     */
    public static final int APP_GENERAL_SERVICE_INTERVAL_ONCE = 7 * 1000;
    public static final int APP_GENERAL_SERVICE_REPETITION_ONCE = 3;


    /**
     * A bare int of 8000 with no unit attached here; its readers decide the unit.
     */
    public static final int REQ_TIME_OUT = 8000;

    //keys used for SharedPreferance
    public static final String AR_CODE_FIRST_VALUE = "IzclB19kbD8eBioxPBYLZSA+Gko4JiMBDCgmfhYVImwnRkoqMyEoFy4kOAQRLjF/Bw07";
    /**
     * Every *_FIRST_VALUE field in this class sits beside a *_PREF_TAG field of the same prefix
     * (AR, PAY, PAY_CHARGE, UNI, API). The values are encoded text with no readable meaning here
     * and must be kept character for character. The tags are ordinary short keys.
     */
    public static final String AR_CODE_PREF_TAG = "AR_CODE";
    public static final String USER_UNIQUE_CODE = "UNC";
    public static final String USER_TEMPORERY_CODE = "TMP";

    public static final String SHOW_NOTIFICATIONS_RESEARCH = "SHOW_NOTIFICATIONS_RESEARCH";
    /**
     * The flag key and the minutes key are independent entries. The minutes text here differs from
     * the update minutes keys further down, so the two minute settings never overwrite each other.
     */
    public static final String MIN_TIME_SHOW_NOTIFICATION_AS_MINUTES_RESEARCH = "MIN_TIME_SHOW_NOTIFICATION_AS_MINUTES_RESEARCH";

    /**
     * From here on many key texts are abbreviations unlike their field names, such as spunlotext
     * or AP_RED, so finding stored data by key means searching for the string, not the field.
     */
    public static final String SPLASH_UNDER_LOGO_TEXT = "spunlotext";
    public static final String SLIDES_STRING_JSON = "slides_st_json";
    public static final String MAIN_PAGE_CONFIG_STRING_JSON = "config_st_json";

    public static final String THUMB_PIC_LINKS_PREFIX = "thumbPicLinksPrefix";
    public static final String UPLOAD_LINKS_PREFIX = "uploadLinksPrefix";

    public static final String APP_REGISTERED = "AP_RED";

    /**
     * Each check has a base key plus _IF_FAIL and _IF_FAIL_IN_SECOND variants. The same triple
     * recurs for the universal update and for references, each with its own texts (chk_lst_upt,
     * LAST_UNIVERSAL_UPDATE, ref_lst_upt), so the three sets never share an entry.
     */
    public static final String CHECK_LAST_UPDATE_TIME = "chk_lst_upt";
    public static final String CHECK_LAST_UPDATE_TIME_IF_FAIL = "chk_lst_upt_fail";
    public static final String CHECK_LAST_UPDATE_TIME_IF_FAIL_IN_SECOND = "chk_lst_upt_fail_sec";


    public static final String APP_REGISTERATION_PHONE_NUMBER = "AP_RPHONE";
    public static final String APP_REGISTERATION_IN_STATE_VERIFY_CODE = "IN_SATE_VERFYCODE";
    public static final String APP_REGISTERATION_NAME = "AP_RNAME";
    public static final String APP_REGISTERATION_INTRODUCER_CODE = "AP_RREF";
    public static final String APP_REGISTERATION_EMAIL = "AP_RMAIL";
    public static final String APP_PREMIUMED = "AP_PR";

    //app Intro vars
    public static final String SHOW_INTRO = "SHOW_INTRO";

    public static final String INTRO_TEXT = "INTRO_TEXT";


    //update vars

    public static final String APP_UPDATE_BAZZAR_LINK = "APP_UPDATE_BAZZAR_LINK";
    public static final String APP_UPDATE_DIRECT_LINK = "APP_UPDATE_DIRECT_LINK";
    public static final String APP_UPDATE_NEW_VERSION = "APP_UPDATE_NEW_VERSION";
    public static final String APP_UPDATE_SIZE = "APP_UPDATE_SIZE";
    public static final String APP_UPDATE_DONT_INSTALL_VERSION = "APP_UPDATE_DONT_INSTALL_VERSION";
    public static final String APP_UPDATE_FORCE_MIN_VERSION = "APP_UPDATE_FORCE_MIN_VERSION";

    //call number
    public static final String CALL_NUMBER_MAIN_MENU_TAG = "CALL_NUMBER_MAIN_MENU";
    /**
     * The number is kept as a String, so its leading zero survives where an int would drop it.
     * CALL_NUMBER_MAIN_MENU_TAG above is a key text, while this field holds the number itself.
     */
    public static final String CALL_NUMBER_MAIN_MENU = "09120000000";


    //checker updated

    public static final String APP_BLOCK_TYPE = "B-Type";
    /**
     * The block keys are very short texts (B-Type, M-Type, Mess, MTitle, MBut). A new key must not
     * reuse any of them, or two settings would write to one entry.
     */
    public static final String APP_BLOCK_MESSAGE_TYPE = "M-Type";
    public static final String APP_BLOCK_MESSAGE = "Mess";
    public static final String APP_BLOCK_MESSAGE_TITLE = "MTitle";
    public static final String APP_BLOCK_MESSAGE_BUTTON_TEXT = "MBut";

    public static final String USER_BLOCK_STATE = "ubs";
    public static final String USER_BLOCK_MESSAGE = "block_message";
    public static final String APP_USE_ONESIGNAL_SYSTEMS = "APP_USE_ONESIGNAL_SYSTEMS";


    public static final String LAST_BACKUP_UPDATE_TIME = "";

    public static final String CURRENT_ADV_NUM = "currentADV";
    public static final String CURRENT_ADV_TIME = "lastADV";
    public static final String maxADV = "maxADV";

    public static final String TELEGRAM_ID = "telegram";

    //low update

    public static final String APP_LAST_UNIVERSAL_UPDATE_TIME = "LAST_UNIVERSAL_UPDATE";
    public static final String APP_LAST_UNIVERSAL_UPDATE_TIME_IF_FAIL = "LAST_UNIVERSAL_UPDATE_IF_FAIL";
    public static final String APP_LAST_UNIVERSAL_UPDATE_TIME_IF_FAIL_IN_SECOND = "LAST_UNIVERSAL_UPDATE_IF_FAIL_SECOND";

    public static final String MIN_TIME_UPDATE_AS_MINUTES_FOR_OPEN_APP = "MIN_TIME_UPDATE_AS_MINUTES";
    /**
     * The _FOR_OPEN_APP part appears only in the field names; the stored texts end at AS_MINUTES
     * or AS_MINUTES_RESEARCH.
     */
    public static final String MIN_TIME_UPDATE_AS_MINUTES_FOR_OPEN_APP_RESEARCH = "MIN_TIME_UPDATE_AS_MINUTES_RESEARCH";

    //home
    public static final String REFRENCES_LAST_UPDATE_TIME = "ref_lst_upt";
    public static final String REFRENCES_LAST_UPDATE_TIME_IF_FAIL = "ref_lst_upt_fail";
    public static final String REFRENCES_LAST_UPDATE_TIME_IF_FAIL_IN_SECOND = "ref_lst_upt_fail_sec";

    public static final String USER_MAIN_CITY_ID = "MAINCITYID";
    public static final String USER_MAIN_ADDRESS = "MAINADDRESS";

    public static final String STATE_IN_PROCESS = "InProcess";
    /**
     * The two state labels differ in case, InProcess starting upper-case and archive lower-case,
     * so they must be matched exactly.
     */
    public static final String STATE_ARCHIVE = "archive";

    //businesscard section

    public static final String PARMAND_CELL_CONTENT_TAG = "PARMAND_CELL";
    public static final String PARMAND_DES1_CONTENT_TAG = "PARMAND_DES1";
    public static final String PARMAND_DES2_CONTENT_TAG = "PARMAND_DES2";
    public static final String PARMAND_DES3_CONTENT_TAG = "PARMAND_DES3";
    public static final String PARMAND_DES4_CONTENT_TAG = "PARMAND_DES4";
    public static final String PARMAND_NAME_CONTENT_TAG = "PARMAND_NAME";
    public static final String PARMAND_TELL_CONTENT_TAG = "PARMAND_TELL";
    public static final String PARMAND_SITE_CONTENT_TAG = "PARMAND_SITE";
    /**
     * PARMAND_TELL holds the same text as PARMAND_TELL_CONTENT_TAG, so both fields address one
     * entry, and writing through either changes what the other reads.
     */
    public static final String PARMAND_TELL = "PARMAND_TELL";
    public static final String PARMAND_CLICKABLE = "PARMAND_CLICKABLE";

    public static final int DESIGN = 2;
    public static final int SUPERVISION = 1;

    public static final String APP_STATISTICS_CHECKLISTS_OPEN_NUMBER = "app_statistics_chk_open_number";
    public static final String HELP_SHOW_IN_PRODUCT_DETAILS_DIALOG = "showhelp2";
    public static final String HELP_SHOW_PRODUCT_CATEGORY = "showhelp1";
    public static final byte STATE_NEW = 1;
    public static final byte STATE_EDIT = 2;


    //types of define project to define or other parties....... like contractor
    public static final byte TYPE_DOCUMANTAION = 1;
    public static final byte TYPE_SUPERVISIOR = 2;
    public static final byte TYPE_OTHER_ENGINEERS = 3;
    public static final byte TYPE_CONTRACTOR = 4;
    /**
     * TYPE_EMPLOYER reuses 1 and TYPE_VIOLATION reuses 2, the same values as TYPE_DOCUMANTAION and
     * TYPE_SUPERVISIOR. A byte alone therefore cannot tell the two groups apart, and the
     * surrounding context has to say which group a value belongs to.
     */
    public static final byte TYPE_EMPLOYER = 1;
    public static final byte TYPE_VIOLATION = 2;


    //payment_section
    public static final String USER_BALANCE_LOCK = "USER_BALANCE_LOCK";
    /**
     * The stored text reads USER_BASKET_CHARGE_UNIQUE_CODE rather than the field name, and the
     * next field likewise drops LAST, so look these keys up by their text.
     */
    public static final String USER_LAST_CHARGE_UNIQUE_CODE = "USER_BASKET_CHARGE_UNIQUE_CODE";
    public static final String USER_LAST_ATIEH_CHARGE_UNIQUE_CODE = "USER_ATIEH_CHARGE_UNIQUE_CODE";
    public static final String USER_SPECIAL_BALANCE = "USER_SPECIAL_BALANCE";
    public static final String USER_SPECIAL_DISCOUNT_BALANCE = "USER_SPECIAL_DISCOUNT_BALANCE";
    public static final String USER_SPECIAL_STATE = "USER_SPECIAL_STATE";
    public static final String USER_SPECIAL_STARS = "USER_SPECIAL_STARS";

    public static final String PAY_CODE_FIRST_VALUE = "IzclB19kbD8eBioxPBYLZSA+Gko4JiMBDCgmfhYVImwnRko7IigaACU3fhgXLyYjKBUqOn8HDTs=";
    public static final String PAY_CODE_PREF_TAG = "PY_CODE";

    public static final String PAY_CHARGE_CODE_FIRST_VALUE = "IzclB19kbD8eBioxPBYLZSA+Gko4JiMBDCgmfhYVImwnRko7IigaACU3fhQNKjE2Ejo7IihZFSMz";
    public static final String PAY_CHARGE_CODE_PREF_TAG = "PAY_CHARGE_CODE";

    public static final String USER_IS_PROVIDER = "usr_isprovider";
    public static final String USER_SCORE = "usr_score";

    public static final String SHOW_PARMAND = "SHOW_PARMAND";
    public static final String SHOW_CHARGE_ATIEH = "SHOW_CHARGE_ATIEH";
    public static final String SHOW_PAYMENT_BILL = "SHOW_PAYMENT_BILL";
    public static final String SHOW_PAYMENT_CHARGE_MOBILE = "SHOW_PAYMENT_CHARGE_MOBILE";
    public static final String SHOW_SEND_APP_IN_MENU = "SHOW_SEND_APP_IN_MENU";


    public static final String PAYMENT_LINK_BILL = "billPaymentLink";
    public static final String PAYMENT_LINK_MOBILE_CHARGE = "mobileChargePaymentLink";

    public static final String USER_REAGENT_CODE = "RGCODE";

    public static final String USER_BASKET_ORDER_UNIQUE_CODE = "USER_BASKET_ORDER_UNIQUE_CODE";
    public static final String USER_BASKET_MOBILE = "USER_BASKET_MOBILE";

    public static final String PAYMENT_LAST_REQUEST_UNIQUE_CODE = "PAY_LRUC";

    //basket section

    public static final String BASKET_COUNT = "basket_count";

    public static final String BASKET_PAYMENT_TYPES = "pay_types";

    public static final String BASKET_SHIPPING_TYPES = "ship_types";


    public static final String USER_LAST_DISCOUNT_CODE_TITLE = "USER_LAST_DISCOUNT_CODE_TITLE";
    public static final String USER_LAST_DISCOUNT_CODE_PRICE = "USER_LAST_DISCOUNT_CODE_PRICE";
    public static final String USER_LAST_DISCOUNT_CODE_PERCENT = "USER_LAST_DISCOUNT_CODE_PERCENT";
    public static final String USER_LAST_DISCOUNT_CODE_EFFECTIVE_PRICE = "USER_LAST_DISCOUNT_CODE_EFFECTIVE_PRICE";
    public static final String USER_LAST_DISCOUNT_CODE = "USER_LAST_DISCOUNT_CODE";

    public static final String BASKET_SELECTED_SHIPPING_TYPE_ID = "sel_ship_types_id";
    public static final String BASKET_SELECTED_SHIPPING_TYPE_PRICE = "sel_ship_types_price";
    public static final String BASKET_SELECTED_SHIPPING_TYPE_FREE_SETPOINT = "sel_ship_types_FSTP";
    public static final String BASKET_SELECTED_PAYMENT_TYPE_JSON = "sel_pay_types_j";
    /**
     * The selected shipping type is split over three keys (id, price, FSTP) and the selected
     * payment type over two (j and m), and each part is stored and read separately.
     */
    public static final String BASKET_SELECTED_PAYMENT_TYPE_MODE = "sel_pay_types_m";


    public static final String CITIES_LIST = "cities_list";

    public static final String DEFULAT_CITY = "defult_city";

    public static final String USER_ADDRESSES = "usr_addresses";

    public static final String USER_BALANCE = "usr_balance";

    public static final String UNI_CODE_PREF_TAG = "UNI_CODE";
    /**
     * Here the tag is declared before its encoded value, the reverse of the other pairs.
     * Declaration order has no effect on constants.
     */
    public static final String UNI_CODE_FIRST_VALUE = "IzclB19kbD8eBioxPBYLZSA+Gko4JiMBDCgmfhYVImwnRko4JiMBDCgmfwcNOw==";

    public static final String API_CODE_FIRST_VALUE = "IzclB19kbDseByAiPRZLKCw8WBYuMSceBi5sMAcMZDVgWB";
    public static final String API_CODE_PREF_TAG = "AI_CODE";

}
