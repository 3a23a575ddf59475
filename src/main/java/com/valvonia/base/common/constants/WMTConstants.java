/*
 * Holds the shared values the app reads directly through static fields, without creating an
 * instance. These cover business identifiers, page and mode signs, date patterns, separator
 * strings with their regex-escaped forms, and keys whose comments describe saved login, user and
 * device settings. Almost every field is final. FILE_LOCAL_PATH is not final, so any assignment to
 * it changes the path for every later reader.
 */
package com.valvonia.base.common.constants;

/**
 * Has only static members, so the default public constructor adds nothing.
 */
public class WMTConstants {
    /** WMS 本地文件存放路径 */
    public static String FILE_LOCAL_PATH = "/sdcard/wms/";

    /** WMS 业务 标示符 */
    public static final String WMS_BUSSINESS_LOGIN = "login";
    /**
     * The business identifiers are four distinct strings, so code that compares them with equals
     * tells each business apart.
     */
    public static final String WMS_BUSSINESS_RECEIPT = "receipt";
    public static final String WMS_BUSSINESS_ISSUE = "issue";
    public static final String WMS_BUSSINESS_ISSUE_REPAIR = "issueRepair";

    /** 收货单ID 前缀*/
    public static final String RECEIPT_PREFIX = "";

    /** 收货单ID 长度*/
    public static final int RECEIPT_ID_LENGTH = 10;

    /** 收货单明细ID 前缀*/
    public static final String RECEIPT_ITEM_PREFIX = "";

    /** 收货单明细ID 长度*/
    public static final int RECEIPT_ITEM_ID_LENGTH = 10;

    /**
     * Has no comment of its own; REQUEST_IMPORT below uses the different value 1.
     */
    public static final int NEW_ADJUST = 2;

    /** Request 导入 */
    public static final int REQUEST_IMPORT = 1;

    /** PhysInventory difference*/
    public static final int PHYSINVENTORY_DIFFERENCE = 0x01;


    /** Request */
    public static final String REQUEST = "request";
    /**
     * Differs from REQUEST only by its "2" suffix, so the two can act as separate keys.
     */
    public static final String REQUEST_TWO = "request2";

    /** TODO Page sign */
    public static final String TODO_PAGE = "todoPage";
    /** GD TODO Page sign */
    public static final String GD_TODO_PAGE = "gd_todoPage";

    /** Inventory TODO Page sign */
    public static final String INVENTORY_TODO = "inventory_todo";

    /** Receipt TODO Page sign */
    public static final String RECEIPT_TODO = "receipt_todo";

    /** Inventory NEW Page sign */
    public static final String INVENTORY_NEW = "inventory_new";

    /** inventoryadj Page sign */
    public static final String INVENTORYADJ = "inventoryadj";

    /** Receipt NEW Page sign */
    public static final String RECEIPT_NEW = "receipt_new";

    /** Receipt Done Page sign */
    public static final String RECEIPT_DONE = "receipt_done";

    /** Page mode Page sign */
    public static final String PAGE_MODE = "pagemode";

    /** Page mode create */
    public static final String PAGE_CREATE = "create";


    /** protocol scheme */
    public static final String URI_SCHEME_HTTP = "http";
    /**
     * The scheme names have no "://" suffix, so they equal what java.net.URI.getScheme returns,
     * e.g. "http" for an address of that scheme.
     */
    public static final String URI_SCHEME_FILE = "file";

    public static final String STR_EMPTY = "";
    /**
     * The two five-character prefixes differ only in their last digit. startsWith on the full
     * prefix therefore tells a material code such as "00080123" from a warehouse code such as
     * "00081123", while "0008" alone would match both.
     */
    public static final String BARCODE_PREFIX_MATERIAL = "00080";
    public static final String BARCODE_PREFIX_WAREHOUSE = "00081";
    /**
     * Holds the Chinese word for "none".
     */
    public static final String NO_VALUE = "无";

    /** 事务中的状态*/
    public static final String FLOW_STATUS_NEW = "new";
    /**
     * The two flow states are distinct lowercase strings, so an equals check must match case
     * exactly.
     */
    public static final String FLOW_STATUS_FINISH = "finish";

    /** 时间格式 */
    public static final String DATE_HOUR_SECOND = "HH:mm";

    /** 日期格式 */
    public static final String DATE_YEAR_MONTH_DAY = "yyyy-MM-dd";
    /**
     * Joins DATE_YEAR_MONTH_DAY and the "HH:mm" pattern with one space. Under SimpleDateFormat, HH
     * is the 24-hour clock and mm is minutes, so the text has no seconds and no AM/PM marker.
     */
    public static final String DATE_FROMAT = "yyyy-MM-dd HH:mm";

    /** Button status */
    public static final String CONTROL_BTN_UP = "UP";
    public static final String CONTROL_BTN_MID = "MID";
    public static final String CONTROL_BTN_BOTTOM = "BOTTOM";

    /**
     * Holds the literal bar, used for joining text.
     */
    public static final String STR_VERTICAL_LINE = "|";
    /**
     * String.split takes a regex, and a bare "|" matches the empty string, so it would split
     * between characters; the escaped form gives "a|b".split("\\|") = ["a", "b"].
     */
    public static final String STR_VERTICAL_LINE_REG = "\\|";
    /**
     * Holds the literal dot, used for joining text.
     */
    public static final String STR_DOT = ".";
    /**
     * An unescaped "." matches any character, so "1.5".split(".") returns an empty array;
     * "1.5".split("\\.") returns ["1", "5"].
     */
    public static final String STR_DOT_REG = "\\.";
    public static final String STR_SPACE = " ";
    /**
     * Holds the CJK enumeration comma, not the ASCII comma.
     */
    public static final String STR_COMMA = "、";
    /**
     * This is the single newline character.
     */
    public static final String STR_WRAP = "\n";
    /**
     * This is backslash plus n. As a regex it also matches a newline, but a literal String.replace
     * with it only matches those two typed characters.
     */
    public static final String STR_WRAP_REG = "\\n";

    /**
     * Holds a forward slash, the same character that ends FILE_LOCAL_PATH.
     */
    public static final String STR_BACK_SLASH = "/";
    /**
     * Prepending gives "0." + "5" = "0.5".
     */
    public static final String STR_PRREFIX_DECIMAL = "0.";
    /**
     * Prepending gives "00" + "5" = "005".
     */
    public static final String STR_PRREFIX_00 = "00";
    /**
     * Prepending gives "0" + "12" = "012".
     */
    public static final String STR_PRREFIX_0 = "0";

    /** 滚动延时 */
    public static final int SCROLL_DELAY_TIME = 18;

    /** 每页显示条数 */
    public static final int PAGE_SIZE = 10;

    /** 皮肤包存放的目录 */
    public static final String SKIN_FILES_PATH = "skins";

    /** Share */
    public static final String SHARE_APP_FIRSTLAUCH = "app_first_lauch";
    /** 系统配置信息 */
    public static final String SHARE_CURRENT_SYSTEM_CONFIG = "currentSystemConfig";
    /** Share，是否自动登录 */
    public static final String SHARE_LOGIN_AUTO_LOGIN = "loginAutoLogin";
    /** Share，自动登录是 */
    public static final String SHARE_LOGIN_AUTO_LOGIN_YES = "1";
    /** Share，是否记住密码 */
    public static final String SHARE_LOGIN_REMEMBER_PASSWORD = "loginRememberPassword";
    /** Share，记住密码是 */
    public static final String SHARE_LOGIN_REMEMBER_PASSWORD_YES = "1";
    /** 手机号 */
    public static final String SHARE_USER_PHONE = "user_phone";
    /** 服务器地址 */
    public static final String SHARE_SERVER_ADDRESS = "serverAddress";
    /** 皮肤包文件名称 */
    public static final String SKIN_FILE_NAME = "skinFileName";
    /** 当前版本信息 */
    public static final String SHARE_CURRENT_VERSION = "currentVersion";
    /** 当前登录用户名 （登陆后） */
    public static final String SHARE_CURRENT_USER_NAME = "currentUserName";
    /** 当前用户账号 */
    public static final String SHARE_CURRENT_USER_ACCOUNT = "currentUserAccount";
    /** 当前用户密码 */
    public static final String SHARE_CURRENT_USER_PASSWORD = "currentUserPassword";
    /** 当前用户角色 （登陆后） */
    public static final String SHARE_CURRENT_USER_ROLE = "currentUserRole";
    /** GPS信息 */
    public static final String SHARE_GPS_INFORMATION = "gps_information";
    /** 默认打印机 （登陆后） */
    public static final String SHARE_DEFAULT_PRINTER = "defaultPrinter";
    /** 当前登录用户*/
    public static final String SHARE_CURRENT_LOGIN_USER = "currentLoginUser";
    /** 是否登录状态  */
    public static final String SHARE_CURRENT_LOGIN_STATUS = "currentLoginStatus";
    /** 当前登录用户ID */
    public static final String SHARE_CURRENT_USER_ID = "currentUserId";
    /** 当前登录用户部门ID */
    public static final String SHARE_CURRENT_DEPT_ID = "currentDeptId";
    /** 当前登录用户部门编码 */
    public static final String SHARE_CURRENT_DEPT_CODE = "currentDeptCode";
    /** 当前登录用户部门名称  */
    public static final String SHARE_CURRENT_DEPT_NAME = "currentDeptName";
    /** 当前登录用户数据域  */
    public static final String SHARE_CURRENT_DATA_AREA = "currentDataArea";
    /** 是否有消息推送过来  */
    public static final String SHARE_MESSAGE_ON_OFF = "message_on_off";
    /** 是否有通知推送过来  */
    public static final String SHARE_NOTIFIY_ON_OFF = "nofity_on_off";
    /** 用户中心地址 */
    public static final String SHARE_ENV_URL = "env_url";
    /** 是否需要oauth登录 */
    public static final String SHARE_QQ_OAUTH = "qq_oauth";

}
