/*
 * Turns a numeric result code from a server response into a localized message, with one static
 * method per request type. Each method compares the code against
 * MyContentValue.CODE_RESULT_SUCCESS and a fixed set of error numbers, then loads the matching
 * string resource through the given Context. In the switch-based methods, a code with no case
 * leaves the result as an empty string, so callers get "" rather than null. The methods share no
 * state and can be called in any order.
 */
package com.example.langzhong.action.constances;

import android.content.Context;

import com.example.langzhong.action.R;

public class CodeMessage {
    /**
     * Four codes are known here; for example 10002 returns the text of
     * R.string.code_verf_error_more, while 20000 matches no case and returns "". The context is
     * only used when a case matches.
     */
    public static String getVefCodeResut(int code,Context context){
     String result = "";
     switch (code){
         case MyContentValue.CODE_RESULT_SUCCESS:
             result = context.getString(R.string.code_verf_success);
             break;
         case 10001:
             result = context.getString(R.string.code_verf_error_telphone);
             break;
         case 10002:
             result = context.getString(R.string.code_verf_error_more);
             break;
         case 10003:
             result = context.getString(R.string.code_verf_error_sys);
             break;
     }
    return result;
    }
    /**
     * 10001 reuses the code_verf_error_telphone message, the same text the verification lookup
     * returns for that code.
     */
    public static String getLoginResult(int code,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_login_success);
                break;
            case 10001:
                result = context.getString(R.string.code_verf_error_telphone);
                break;
            case 10004:
                result = context.getString(R.string.code_login_varf_error_timeout);
                break;
            case 30001:
                result = context.getString(R.string.code_login_error_therath);
                break;
        }
        return result;
    }
    /**
     * Only success and 30001 are mapped; any other code, such as 30201, yields an empty string.
     */
    public static String getuUserCenterResult(int code , Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
        }
        return result;
    }
    /**
     * Same mapping as getuUserCenterResult: 0 gives code_success, 30001 gives code_error, anything
     * else "".
     */
    public static String getMyPackageResult(int code , Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
        }
        return result;
    }
    /**
     * Identical two-case mapping; unlisted codes give an empty string.
     */
    public static String getIncomeResult(int code , Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
        }
        return result;
    }
    /**
     * Two-case mapping shared with the user-center, wallet and income lookups.
     */
    public static String getLeveInfoResult(int code,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
        }
        return result;
    }

    /**
     * Adds three level-up codes to the common pair; for example 30202 maps to
     * code_leveup_error_top while 30203 maps to code_leveup_error_no.
     */
    public static String getLeveUpResult(int code,Context context){
        String result = "";
       switch (code){
           case MyContentValue.CODE_RESULT_SUCCESS:
               result = context.getString(R.string.code_success);
                 break;
           case 30001:
               result = context.getString(R.string.code_error);
               break;
           case 30201:
               result = context.getString(R.string.code_leveup_error_status);
               break;
           case 30202:
               result = context.getString(R.string.code_leveup_error_top);
               break;
           case 30203:
               result = context.getString(R.string.code_leveup_error_no);
               break;
       }
        return result;
    }
    /**
     * Success uses code_leave_success instead of the generic code_success; 15001 and 35001 are
     * recognised only by this lookup.
     */
    public static String getLeaveResult(int code,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_leave_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
            case 15001:
                result = context.getString(R.string.code_leave_error_time);
                 break;
            case 35001:
                result = context.getString(R.string.code_leave_error_wrok);
                break;
        }
        return result;
    }
    /**
     * Unlike the switch-based methods, any non-zero code falls into the generic code_error branch,
     * so this method never returns an empty string and the initial "" is always overwritten.
     */
    public static String getLeaveHistoryResult(int code,Context context){
        String result = "";
        if (code == MyContentValue.CODE_RESULT_SUCCESS){
            result = context.getString(R.string.code_success);
        }else {
            result = context.getString(R.string.code_error);
        }
      return result;
    }
    /**
     * Same two-branch rule: 0 gives code_success and every other value gives code_error.
     */
    public static String getUserInfoResult(int code,Context context){
        String result = "";
        if (code == MyContentValue.CODE_RESULT_SUCCESS){
            result = context.getString(R.string.code_success);
        }else {
            result = context.getString(R.string.code_error);
        }
        return result;
    }
    /**
     * Two-branch rule again; both 30001 and 53001 give code_error here, whereas
     * getOrderDetailResult gives 53001 its own message.
     */
    public static String getOrderListResult(int code,Context context){
        String result = "";
        if (code == MyContentValue.CODE_RESULT_SUCCESS){
            result = context.getString(R.string.code_success);
        }else {
            result = context.getString(R.string.code_error);
        }
        return result;
    }
    /**
     * 53001 maps to code_order_detail_error; the start and finish lookups reuse that same resource
     * for 53001.
     */
    public static String getOrderDetailResult(int code,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
            case 53001:
                result = context.getString(R.string.code_order_detail_error);
                break;
        }
        return result;
    }
    /**
     * Success maps to code_success_submit rather than code_success; 53002 is the only code unique
     * to this lookup.
     */
    public static String getStartServiceResult(int code,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success_submit);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
            case 53001:
                result = context.getString(R.string.code_order_detail_error);
                break;
            case 53002:
                result = context.getString(R.string.code_start_service_error);
                break;
        }
        return result;
    }
    /**
     * Mirrors getStartServiceResult except that 53003 takes the place of 53002, mapping to
     * code_finish_service_error.
     */
    public static String getFinishServiceResult(int code,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success_submit);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
            case 53001:
                result = context.getString(R.string.code_order_detail_error);
                break;
            case 53003:
                result = context.getString(R.string.code_finish_service_error);
                break;
        }
        return result;
    }
    /**
     * Only 0 and 30001 are recognised; other codes return "".
     */
    public static String getQuestionList(int code ,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
        }
        return result;
    }

    /**
     * 70001 and 70002 have their own messages; getSolveQuestionResult maps 70001 to the same
     * resource.
     */
    public static String getQuestionDetailResult(int code ,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
            case 70001:
                result = context.getString(R.string.code_question_detail_error_unalive);
                break;
            case 70002:
                result = context.getString(R.string.code_question_detail_error);
                break;
        }
        return result;
    }
    /**
     * Success maps to code_submit_success, a different resource from the code_success_submit used
     * by the service lookups.
     */
    public static String getSolveQuestionResult(int code,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_submit_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
            case 70001:
                result = context.getString(R.string.code_question_detail_error_unalive);
                break;
            case 70003:
                result = context.getString(R.string.code_solve_question_error);
                break;
            case 70004:
                result = context.getString(R.string.code_solve_question_error_pass);
                break;
        }
        return result;

    }
    /**
     * Two-case mapping; any other code returns an empty string.
     */
    public static String getUpdateVersion(int code,Context context){
        String result = "";
        switch (code){
            case MyContentValue.CODE_RESULT_SUCCESS:
                result = context.getString(R.string.code_success);
                break;
            case 30001:
                result = context.getString(R.string.code_error);
                break;
        }
        return result;
    }
}
