/*
 * Converts question and answer status codes into localized strings. getStatus and
 * getQuestionStatus agree on codes 1 and 2 and differ only at 3. ViewText chooses an answer label
 * from status, and for status 2 also from type and text. Unmatched codes give the empty string.
 */
package com.example.langzhong.action.utils;

import android.content.Context;

import com.example.langzhong.action.R;

/**
 *  问题状态工具类
 */
public class QuestionStatus {
    /**
     * Code 3 here gives replied_best, while getQuestionStatus gives uneffect for the same code.
     */
    public static String getStatus(int status,Context context){
        String result="";
        switch (status){
            case 1:
                result=context.getString(R.string.unsolve);
                break;
            case 2:
                result=context.getString(R.string.solve);
                break;
            case 3:
                result=context.getString(R.string.replied_best);
                break;
        }
        return result;
    }

    /**
     * 回答状态
     * @return
     */
    public static String ViewText(int status,Context context,int type,int text){
        // Statuses 1 and 3 ignore type and text; only status 2 consults them, and an unknown type
        // under status 2 leaves the result empty.
        String result="";
        switch (status){
            case 1:
                result=context.getString(R.string.answer_new);
                break;
            case  2:
                switch (type){
                    // For types 1 and 2, only text values 1 and 2 set a label, and any other text
                    // leaves the result empty; for example, status 2, type 2 and text 1 gives
                    // answer_best.
                    case 1:
                        if(text==1) {
                            result = context.getString(R.string.answer_new);
                        }else if(text==2){
                            result=context.getString(R.string.answer_mine);
                        }
                        break;
                    case 2:
                        if(text==1){
                            result=context.getString(R.string.answer_best);
                        }else if(text==2) {
                            result = context.getString(R.string.answer_mine);
                        }
                        break;
                    // Type 3 has a plain else, so any text other than 1, even 0, gives answer_mine
                    // rather than empty.
                    case 3:
                        if(text==1) {
                            result = context.getString(R.string.answer_new);
                        }else{
                            result = context.getString(R.string.answer_mine);
                        }
                        break;
                }
                break;
            case 3:
                result=context.getString(R.string.answer_agress);
                break;
        }
        return result;
    }

    /**
     * 获取问题状态
     * @param status
     * @param context
     * @return
     */
    public static String getQuestionStatus(int status,Context context){
        String result="";
        switch (status){
            case 1:
                result=context.getString(R.string.unsolve);
                break;
            case 2:
                result=context.getString(R.string.solve);
                break;
            case 3:
                result=context.getString(R.string.uneffect);
                break;
        }
        return result;
    }
}
