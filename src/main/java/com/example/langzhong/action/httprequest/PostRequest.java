/*
 * Builds one form parameter set per server action and passes it with a fixed URL to
 * HttsClientRequest.getClientRequest. Every method therefore returns at once, and the result
 * arrives later on the given Handler as SUCCESS with the response text, or as ERROR or UNNETWORK
 * with an empty string. Every call except login, code sending and the version check sends
 * therapist_id and token, and the list calls add a page number. A handler shared by two pending
 * calls cannot tell their replies apart, because the message carries only a status and a body.
 */
package com.example.langzhong.action.httprequest;

import android.os.Handler;

import com.loopj.android.http.RequestParams;

public class PostRequest {

    /**
     * Posts mobile and code; wx_openid is always sent as an empty string, so the server receives
     * the key with no value.
     */
    public static void getLogin(String userid, String code, Handler handler) {
        final String url = "https://m.service.example/AppServer/api/login/therapist/post";
        RequestParams params = new RequestParams();//参数
        // Each put is wrapped so that a failure while adding a value only prints a stack trace;
        // the request is still sent with whatever values were added.
        try {

            params.put("mobile", userid);
            params.put("code", code);
            params.put("wx_openid", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Posts only mobile and needs no therapist_id or token.
     */
    public static void getVarfCode(String telphone, Handler handler) {
        final String url = "https://m.service.example/AppServer/api/login/sendCode";
        RequestParams params = new RequestParams();//参数
        try {
            params.put("mobile", telphone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Sends the therapist_id and token pair that every signed-in call below repeats; RequestParams
     * sends int values as their decimal text.
     */
    public static void getUserCenterInfo(int therapist_id, String token, Handler handler) {//获取个人中心信息
        final String url = "https://m.service.example/AppServer/api/therapist/mainInfo";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Takes the same two fields as getUserCenterInfo; only the URL differs.
     */
    public static void getMyPackage(int therapist_id, String token, Handler handler) {//获取钱包信息
        final String url = "https://m.service.example/AppServer/api/therapist/myWallet";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * page is passed through unchanged, so zero or negative values reach the server as given and
     * paging starts wherever the caller starts it.
     */
    public static void getIncomeList(int therapist_id, String token, int page, Handler handler) {//获取收入列表
        final String url = "https://m.service.example/AppServer/api/therapist/incomeDetails";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("page", page);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Sends therapist_id and token only.
     */
    public static void getLevelInfo(int therapist_id, String token, Handler handler) {//获取等级信息
        final String url = "https://m.service.example/AppServer/api/therapist/upgradeInfo";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Takes the same parameters as getLevelInfo; calling it twice sends two requests, because
     * nothing here tracks a pending apply.
     */
    public static void getLeveUpApply(int therapist_id, String token, Handler handler) {//申请升级
        final String url = "https://m.service.example/AppServer/api/therapist/upgradeApply";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Sends seven fields. The dates go as the caller's strings without formatting or checks, and
     * start_period and end_period go as integers, so the caller owns the date format and the
     * period values.
     */
    public static void getLeaveReason(int therapist_id, String token, String startDate, int start_period, String endDate, int end_period, String reason, Handler handler) {//提交请假消息
        final String url = "https://m.service.example/AppServer/api/therapist/addVacation";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("startDate", startDate);
            params.put("start_period", start_period);
            params.put("endDate", endDate);
            params.put("end_period", end_period);
            params.put("reason", reason);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Sends the same three fields as getIncomeList to a different URL.
     */
    public static void getLeaveHistory(int therapist_id, String token, int page, Handler handler) {//请假消息列表
        final String url = "https://m.service.example/AppServer/api/therapist/vacationList";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("page", page);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Sends therapist_id and token only.
     */
    public static void getUserDetail(int therapist_id, String token, Handler handler) {//获取用户详细信息
        final String url = "https://m.service.example/AppServer/api/therapist/therapistInfo";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * page and type both go as integers; type is passed through without any check.
     */
    public static void getOderList(int therapist_id, String token, int page, int type, Handler handler) {//获取订单列表
        final String url = "https://m.service.example/AppServer/api/therapist/getTherapistOrderList";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("page", page);
            params.put("type", type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * order_id picks the single order to fetch.
     */
    public static void getOrderDetailInfo(int therapist_id, String token, int order_id, Handler handler) {//订单详细信息
        final String url = "https://m.service.example/AppServer/api/therapist/getTherapistOrderInfo";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("order_id", order_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Sends the same therapist_id, token and order_id triple as getFinshService, so only the URL
     * decides whether a service starts or ends.
     */
    public static void getStartService(int therapist_id, String token, int order_id, Handler handler) {//开始服务
        final String url = "https://m.service.example/AppServer/api/therapist/therapistStartOrder";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("order_id", order_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Sends the same triple as getStartService with a different URL.
     */
    public static void getFinshService(int therapist_id, String token, int order_id, Handler handler) {//完成服务
        final String url = "https://m.service.example/AppServer/api/therapist/therapistEndOrder";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("order_id", order_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * type and page go as given; their order in the form makes no difference to the request.
     */
    public static void getQuestionList(int therapist_id, String token, int type, int page, Handler handler) {//获取问题订单列表
        final String url = "https://m.service.example/AppServer/api/healthConsult/therapistHealthConsultList";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("type", type);
            params.put("page", page);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * type is sent together with consult_id; neither is checked here.
     */
    public static void getQuestionDetail(int therapist_id, String token, int type, int consult_id, Handler handler) {//问题详细信息
        final String url = "https://m.service.example/AppServer/api/healthConsult/therapistHealthConsultDetail";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("type", type);
            params.put("consult_id", consult_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * content is sent exactly as given, with no check for an empty value.
     */
    public static void getSolveQuestion(int therapist_id, String token, int consult_id, String content, Handler handler) {//回答问题
        final String url = "https://m.service.example/AppServer/api/healthConsult/response";
        RequestParams params = new RequestParams();//参数
        try {

            params.put("therapist_id", therapist_id);
            params.put("token", token);
            params.put("content", content);
            params.put("consult_id", consult_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttsClientRequest.getClientRequest(url, params, handler);
    }

    /**
     * Sends an empty RequestParams, so the POST carries no form fields.
     */
    public static void getUpdateVersion(Handler handler) {//更新版本
        final String url = "https://m.service.example/AppServer/api/common/getlatestAndroidVersion";
        RequestParams params = new RequestParams();//参数

        HttsClientRequest.getClientRequest(url, params, handler);
    }

}
