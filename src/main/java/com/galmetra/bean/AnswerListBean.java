/*
 * One answer option of a question. It is Serializable, so a list of them can travel in an Intent
 * or Bundle.
 */
package com.galmetra.bean;

import java.io.Serializable;

/**
 * One answer of a question. wrong_mask 1 marks an answer already known to be wrong.
 */
public class AnswerListBean implements Serializable {

    public String answer_id;
    public String answer_name;
    public int wrong_mask;
    public int view_type;

    /**
     * The getters return the raw fields, which are also public.
     */
    public String getAnswer_id() {
        return answer_id;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public int getWrong_mask() {
        return wrong_mask;
    }

    public int getViewType() {
        return view_type;
    }
}
