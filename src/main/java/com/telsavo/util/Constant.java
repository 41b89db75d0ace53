/*
 * Collects the app's shared constants in one class: the local database and table names, key
 * strings for stored or passed values, two visibility flags, server request addresses and two
 * default text values. Every field is a public static final String or int set from a literal, so
 * each is a compile-time constant that javac copies into the classes that read it. Changing a
 * value therefore needs those classes rebuilt as well.
 */
package com.telsavo.util;

public class Constant {
    /**
     * MySQLiteOpenHelper passes this as the database file name. A different name makes the helper
     * open a separate database, which onCreate then builds empty.
     */
    public static final String DB_NAME = "db_telsavo";

    public static final String TABLE_NAME_USER = "user_info";

    public static final String PHONE = "phone";

    public static final String MIMA = "password";

    public static final String CURRENT_CITY_KEY = "current_city";

    public static final String DESTINATION_KEY = "destination";

    public static final String UID = "uid";

    public static final String NI_CHENG = "nicheng";

    public static final String BANK = "bank";

    public static final String KEY_TIAOMU = "tiaomu";
    public static final String KEY_SHUOMING = "shuoming";

    public static final String LAST_NUM_4 = "last4number";
    public static final String TYPE = "type";

    public static final String SERVICE_IMAGE_URL = "imageUrl";

    /**
     * The values 1 and 0 fit the integer(1) width of the _isVisible column that MySQLiteOpenHelper
     * creates.
     */
    public static final int VISIBLE = 1;
    public static final int INVISIBLE = 0;

    /**
     * It has no trailing slash, unlike HTTP_IP, so a path appended to it must start with one.
     */
    public static final String HTTP_AD_URL = "http://203.0.113.10";

    public static final String HTTP_AD = "http://203.0.113.10/index.php?ctrl=member&action=getImgByqs";
    public static final String HTTP_IP = "http://203.0.113.10/";
    /**
     * Addresses ending in '=' or '&' expect the caller to append a value or more parameters, e.g.
     * HTTP_ORDER + uid. Those ending in an action name take nothing appended in that form.
     */
    public static final String HTTP_LOGIN = "http://203.0.113.10/index.php?ctrl=member&action=login_yd&";
    public static final String HTTP_REGEDIT = "http://203.0.113.10/index.php?ctrl=member&action=saveregester_yd&";
    public static final String HTTP_ORDER = "http://203.0.113.10/index.php?ctrl=member&action=showOrderByUid&uid=";
    public static final String HTTP_QUERY_ORDER = "http://203.0.113.10/index.php?ctrl=member&action=showOrderInfo&orderid=";
    public static final String HTTP_QUERY_USER_INFO = "http://203.0.113.10/index.php?ctrl=member&action=findUinfoByUid&uid=";
    public static final String HTTP_ALERT_USER_INFO = "http://203.0.113.10/index.php?ctrl=member&action=updateForinfo";
    public static final String HTTP_ALERT_USER_PWD = "http://203.0.113.10/index.php?ctrl=member&action=updatepwdByUid";
    public static final String HTTP_IS_EXIST = "http://203.0.113.10/index.php?ctrl=member&action=findByPhone&phone=";
    public static final String HTTP_ACCEPT_ORDER = "http://203.0.113.10/index.php?ctrl=member&action=receiveOrder&oid=";
    public static final String HTTP_HAS_ACCEPT = "http://203.0.113.10/index.php?ctrl=member&action=showReceiveOrder&uid=";

    public static final String HTTP_STATION = "http://203.0.113.10/index.php?ctrl=member&action=updateStateByUid";

    public static final String HTTP_INDN_CODE = "http://203.0.113.10/new_sms.php?&wx_mobile=";

    public static final String HTTP_HAS_POST = "http://203.0.113.10/index.php?ctrl=member&action=finishOrder&oid=";

    /**
     * This is the same string as HTTP_QUERY_ORDER.
     */
    public static final String HTTP_HAS_DONE_INFO = "http://203.0.113.10/index.php?ctrl=member&action=showOrderInfo&orderid=";

    public static final String HTTP_HAS_DONE = "http://203.0.113.10/index.php?ctrl=member&action=showFinshOrder&uid=";

    public static final String HTTP_UPLOAD_PIC = "http://203.0.113.10/update.php";

    public static final String HTTP_FORGET_PWD = "http://203.0.113.10/index.php?ctrl=member&action=findPwdByPhone";

    public static final String TEST_DESTINATION = "七里河小区";

    public static final String DEFAULT_CITY = "郑州市";

    public static final String ORDER_KEY = "xiangqingbean";
}
