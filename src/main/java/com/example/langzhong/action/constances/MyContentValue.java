/*
 * Holds app-wide constants: SharedPreferences names and keys, a server base address and the
 * request paths appended to it, the response field and value that signal success, a date pattern
 * and three integer status values. All fields are static final and fixed once the class
 * initializes.
 */
package com.example.langzhong.action.constances;

public class MyContentValue {
    public static final String  SP_DATABASE_Login = "LangNGZHANG_Login"; //保存的地点
    public static final String SP_PASSWORD = "langzhong_passwords";//保存的密码
    public static final String SP_THREAD_ID = "jishiid";
    public static final String SP_USERID = "langzhong_userid"; //保存的userId
    public static final String SP_TOKEN = "sptoken"; //共享参数token
    public static final String SP_FIRST = "new_app"; //第一次启动app
    public static final String SP_newApp = "isfirstInsert";
    /**
     * A bare host name with no scheme, unlike HTTP and IMAGE_URL.
     */
    public static final String Compy_HTTPS = "www.company.example";

    /**
     * The request paths below all begin with a slash and this base ends without one, so base plus
     * path joins into a full address.
     */
    public static final String HTTP = "https://m.company.example/AppServer"; //服务器地址
    public static final String IMAGE_URL = "http://m.company.example";
    public static final String PHONE_NUMBER = "400-000-0000"; //客服热线
    public static final String ACTION_LOGIN = "/api/login/therapist/post"; //登陆接口
    public static final String ACTION_SEND_CODE = "/api/login/sendCode"; //获取验证码
    public static final String ACTION_USERCENTER = "/api/therapist/mainInfo";//个人中心接口
    public static final String ACTION_MY_PACKAGE = "/api/therapist/myWallet"; // 我的钱包接口
    public static final String ACTION_INCOME_LIST = "/api/therapist/incomeDetails"; //技师收入明细
    public static final String ACTION_LEVE_INFO = "/api/therapist/upgradeInfo"; //技师升级列表
    public static final String ACTION_LEVE_INFO_UP = "/api/therapist/upgradeApply";//技师申请升级
    public static final String ACTION_LEAVE_REASON = "/api/therapist/addVacation"; //请假
    public static final String ACTION_LEAVE_HISTORY = "/api/therapist/vacationList"; //请假历史
    public static final String ACTION_USER_DETAIL = "/api/therapist/therapistInfo"; //用户详情
    public static final String ACTION_ORDER_lIST = "/api/therapist/getTherapistOrderList"; //订单列表
    public static final String ACTION_ORDER_DETAIL = "/api/therapist/getTherapistOrderInfo"; //订单详情
    public static final String ACTION_START_SERVICE = "/api/therapist/therapistStartOrder"; //开始服务
    public static final String ACTION_FINISH_SERVICE = "/api/therapist/therapistEndOrder"; //结束服务
    public static final String ACTION_QUESTION_LIST = "/api/healthConsult/therapistHealthConsultList"; //咨询列表
    public static final String ACTION_QUESTION_DETAIL = "/api/healthConsult/therapistHealthConsultDetail"; //咨询详情
    public static final String ACTION_QUESTION_SOLVE = "/api/healthConsult/response"; //回复咨询
    public static final String ACTION_UPDATEVERSION = "/api/common/getlatestAndroidVersion"; //获取最新版本
    /**
     * Evaluated once at class initialization, so it holds the moment the class was first loaded,
     * not the time of each read.
     */
    public static final long SYSTIME=System.currentTimeMillis(); // 获取系统时间（创建时间）
    public static final String  resutCode = "error_code"; //请求执行状态对应的字段
    /**
     * Every lookup in CodeMessage checks this value first.
     */
    public static final int CODE_RESULT_SUCCESS = 0; //成功状态码
    /**
     * A SimpleDateFormat-style pattern with a four-digit year and 24-hour HH field.
     */
    public static final String TIME_SimpData_TYPE = "yyyy-MM-dd HH:mm:ss";
    /**
     * The three values are distinct from each other and from CODE_RESULT_SUCCESS, so none can be
     * mistaken for another in a comparison.
     */
    public static final int ERROR  = 500;
    public static final int UNNETWORK = 300;
    public static final int SUCCESS = 200;
}
