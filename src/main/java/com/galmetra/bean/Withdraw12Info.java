/*
 * Holds money totals in info and a list of entries, each carrying its own task_list.
 */
package com.galmetra.bean;

public class Withdraw12Info {
    public Info info;
    /**
     * The nested class named List hides java.util.List inside this file, so the collection type
     * must be written fully qualified.
     */
    public java.util.List<List> list;

    public static class Info {
        public float total_money;
        public float cash_aim_money;
    }

    public static class List {
        public String title;
        public String msg;
        public String type;
        /**
         * status is a nullable Integer, while can_status is a primitive that reads 0 when unset.
         */
        public Integer status;
        public int can_status;
        public java.util.List<TaskList> task_list;

        public static class TaskList {
            public String title;
            public String action; //正常规则- union：聚合平台，  custom：自定义              特殊规则- continue：连续规则,    share：平台服务费
            // 搜索： sq_wx_share：搜狐微信分享, sq_qq_share：搜狐QQ分享, sq_kj_share：搜狐空间分享, sq_pyp_share：搜狐朋友圈分享
            // 智推： tt_wx_share：头条微信分享, tt_qq_share：头条QQ分享, tt_kj_share：头条空间分享, tt_pyp_share：头条朋友圈分享
            public int status;
            public Integer complete_num;
            public Integer limit;
            public Double money;
        }
    }
}
