/*
 * Turntable state and prize list; turn_count may be null, while force_video reads 0 when unset.
 */
package com.galmetra.bean;

import java.util.List;

public class LuckTurntableInfo {

    public Integer turn_count;
    public String desc;
    public String type;
    public int force_video;
    public List<PrizeList> prize_list;

    public static class PrizeList {
        public int id;

        public int reward;
        public String title;
        public int reward_type;

        /**
         * Prints id, title, reward_type and reward in that order, so reward is declared before
         * title but printed last.
         */
        @Override
        public String toString() {
            return "PrizeList{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", reward_type=" + reward_type +
                    ", reward=" + reward +
                    '}';
        }
    }
}
