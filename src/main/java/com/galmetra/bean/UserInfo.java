/*
 * Holds user profile data that Android can pass between components as a Parcelable. writeToParcel
 * and the Parcel constructor must write and read fields in exactly the same order, since a Parcel
 * carries no field names. CREATOR is the entry point the platform calls to rebuild an instance.
 * Small getters turn the string flags into ints or booleans, and two static helpers format money
 * and score strings for display.
 */
package com.galmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galmetra.utils.BaseDataParse;
import com.galmetra.utils.StringUtils;

public class UserInfo implements Parcelable {
    public String uid;
    public String invite_code;
    public String mobile;
    public String flag;
    public String gender;
    public String phone_status;
    public String qq_status;
    public String wx_status;
    public String nickname;
    public String avatar;
    public String token_sign;
    public String is_register;
    public NoticeInfo notice_info;

    public String money;//金币
    public String score;//平台币
    public String userstype;//用户类型,0=普通用户 1=测试用户,

    public String piggy_score;//储蓄罐当前金币, null:未开通
    public int piggy_status;//0关闭 1开通

    //目标进度 null：未开通
    public String cash_progress;

    /**
     * Twelve int counters, each starting at 0 and carried through the Parcel in numbered order
     * after the strings.
     */
    public int event_1 = 0;
    public int event_2 = 0;
    public int event_3 = 0;
    public int event_4 = 0;
    public int event_5 = 0;
    public int event_6 = 0;
    public int event_7 = 0;
    public int event_8 = 0;
    public int event_9 = 0;
    public int event_10 = 0;
    public int event_11 = 0;
    public int event_12 = 0;


    /**
     * Reads in the order writeToParcel writes: twelve strings, notice_info, three more strings,
     * then event_1 to event_12. Adding a field means inserting it at the same position in both
     * methods.
     */
    protected UserInfo(Parcel in) {
        uid = in.readString();
        invite_code = in.readString();
        mobile = in.readString();
        flag = in.readString();
        gender = in.readString();
        phone_status = in.readString();
        qq_status = in.readString();
        wx_status = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        token_sign = in.readString();
        is_register = in.readString();
        // The class loader of NoticeInfo is passed so readParcelable can find its CREATOR; a null
        // written by writeParcelable reads back as null.
        notice_info = in.readParcelable(NoticeInfo.class.getClassLoader());
        money = in.readString();
        score = in.readString();
        userstype = in.readString();

        event_1 = in.readInt();
        event_2 = in.readInt();
        event_3 = in.readInt();
        event_4 = in.readInt();
        event_5 = in.readInt();
        event_6 = in.readInt();
        event_7 = in.readInt();
        event_8 = in.readInt();
        event_9 = in.readInt();
        event_10 = in.readInt();
        event_11 = in.readInt();
        event_12 = in.readInt();
    }

    /**
     * This comparison is null-safe; only the exact string "1" marks a test user.
     */
    public boolean isTest() {
        return "1".equals(userstype);
    }

    public UserInfo() {

    }

    /**
     * These getters parse the string flag through BaseDataParse.parseInt with 0 as the fallback
     * argument, so a status can be compared as a number.
     */
    public int getGender() {
        return BaseDataParse.parseInt(gender, 0);
    }

    public int getPhone_status() {
        return BaseDataParse.parseInt(phone_status, 0);
    }

    public int getQq_status() {
        return BaseDataParse.parseInt(qq_status, 0);
    }

    public int getWx_status() {
        return BaseDataParse.parseInt(wx_status, 0);
    }

    /**
     * Parcel readers use this to build UserInfo objects; newArray only allocates an array of nulls
     * of the given size.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Parses money as an int, scales it by 0.00001 and appends the approximate yuan value to the
     * formatted original string. For example, "250000" parses to 250000, and times 0.00001 gives
     * about 2.5, so the result is the formatted "250000" followed by "≈", the formatted 2.5 and
     * "元". The parse uses 0 as its fallback.
     */
    public static CharSequence getUserMoneyString(String money) {
        int score = BaseDataParse.parseInt(money, 0);

        float true_money = score * 0.00001f;

        String valueRMB = "≈" + StringUtils.formatNumber(true_money) + "元";
        return StringUtils.formatNumber(money) + valueRMB;
    }

    /**
     * Values up to and including 10000 are shown as the plain parsed int; larger values are
     * multiplied by 0.0001 and given the suffix "万". For example, "25000" gives the formatted 2.5
     * plus "万", while "10000" stays "10000".
     */
    public static String getUserScoreString(String score) {
        int scoreValue = BaseDataParse.parseInt(score, 0);


        String scoreString = String.valueOf(scoreValue);
        if (scoreValue > 10000) {
            scoreString = StringUtils.formatNumber(scoreValue * 0.0001f) + "万";
        }
        return scoreString;
    }

    @Override
    public String toString() {
        return "uid:" + uid + " phone:" + mobile + " nickname:" + nickname;
    }

    public boolean isBindMobile() {
        return "1".equals(phone_status);
    }

    /**
     * Four int counters, written and read in the same order by writeToParcel and the Parcel
     * constructor.
     */
    public static class NoticeInfo implements Parcelable {
        public int break_red_dlq_count;
        public int cg_task_dlq_count;
        public int daily_task_dlq_count;
        public int lottery_dlq_count;

        protected NoticeInfo(Parcel in) {
            break_red_dlq_count = in.readInt();
            cg_task_dlq_count = in.readInt();
            daily_task_dlq_count = in.readInt();
            lottery_dlq_count = in.readInt();
        }

        public NoticeInfo() {

        }

        public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
            @Override
            public NoticeInfo createFromParcel(Parcel in) {
                return new NoticeInfo(in);
            }

            @Override
            public NoticeInfo[] newArray(int size) {
                return new NoticeInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(break_red_dlq_count);
            dest.writeInt(cg_task_dlq_count);
            dest.writeInt(daily_task_dlq_count);
            dest.writeInt(lottery_dlq_count);
        }
    }

    /**
     * Carries two strings through writeToParcel and its Parcel constructor, in the order username
     * then account.
     */
    public class AlipayInfo implements Parcelable {
        public String username;
        public String account;

        protected AlipayInfo(Parcel in) {
            username = in.readString();
            account = in.readString();
        }

        public AlipayInfo() {

        }

        public final Creator<AlipayInfo> CREATOR = new Creator<AlipayInfo>() {
            @Override
            public AlipayInfo createFromParcel(Parcel in) {
                return new AlipayInfo(in);
            }

            @Override
            public AlipayInfo[] newArray(int size) {
                return new AlipayInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(username);
            dest.writeString(account);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change of order here must be mirrored in the Parcel constructor, or every later field is
     * read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(invite_code);
        dest.writeString(mobile);
        dest.writeString(flag);
        dest.writeString(gender);
        dest.writeString(phone_status);
        dest.writeString(qq_status);
        dest.writeString(wx_status);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(token_sign);
        dest.writeString(is_register);
        dest.writeParcelable(notice_info, flags);
        dest.writeString(money);
        dest.writeString(score);
        dest.writeString(userstype);

        dest.writeInt(event_1);
        dest.writeInt(event_2);
        dest.writeInt(event_3);
        dest.writeInt(event_4);
        dest.writeInt(event_5);
        dest.writeInt(event_6);
        dest.writeInt(event_7);
        dest.writeInt(event_8);
        dest.writeInt(event_9);
        dest.writeInt(event_10);
        dest.writeInt(event_11);
        dest.writeInt(event_12);
    }
}
