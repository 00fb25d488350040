/*
 * Shares one question detail through getInstance, holding a single ResponseInfo and a MyConsult,
 * both created eagerly and never null at start.
 */
package com.example.langzhong.action.objects;

import java.io.Serializable;

public class QuestionDetailOne implements Serializable {

    public static QuestionDetailOne detail;
    public ResponseInfo reponse1 = new ResponseInfo();
    public MyConsult consult = new MyConsult();

    public static QuestionDetailOne getInstance() {
        if (detail == null) {
            detail = new QuestionDetailOne();
        }
        return detail;
    }
}
