/*
 * Like QuestionDetailOne but with two ResponseInfo slots, reponse1 and reponse2; the single shared
 * instance creates all three fields eagerly.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

public class QuestionDetailTwo implements Serializable {
    public static QuestionDetailTwo detail;
    public ResponseInfo reponse1 = new ResponseInfo();
    public ResponseInfo reponse2 = new ResponseInfo();
    public MyConsult consult = new MyConsult();

    public static QuestionDetailTwo getInstance() {
        if (detail == null) {
            detail = new QuestionDetailTwo();
        }
        return detail;
    }
}
