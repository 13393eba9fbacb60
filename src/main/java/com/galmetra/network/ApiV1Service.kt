/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable. Methods
 * marked @FormUrlEncoded send their @Field arguments as a form body, and Retrofit leaves out any
 * field whose argument is null, so the server sees no key rather than an empty one. POST methods
 * without parameters send an empty body. Most paths are relative to the client's base URL and
 * start with a version segment, which CustomInterceptor reads to pick a signing version. The two
 * WeChat methods use absolute URLs that Retrofit sends as given. Responses are decoded into
 * BaseResponseModel<T>, ResponseModel, a raw ResponseBody or WxAuthInfo, depending on the method.
 */
package com.galmetra.network

import com.galmetra.bean.FeedBack
import com.galmetra.bean.HomeAbility
import com.galmetra.bean.HomeDialogConfig
import com.galmetra.bean.LimitTimeActivity
import com.galmetra.bean.Lottery
import com.galmetra.bean.LotteryResponse
import com.galmetra.bean.LuckTurntableInfo
import com.galmetra.bean.OSSToken
import com.galmetra.bean.QuestionEntity
import com.galmetra.bean.RedData
import com.galmetra.bean.ScrollMsgListBean
import com.galmetra.bean.SignWrap
import com.galmetra.bean.SubmitResponse
import com.galmetra.bean.Task
import com.galmetra.bean.UserAppConfig
import com.galmetra.bean.UserInfo
import com.galmetra.bean.Withdraw12Info
import com.galmetra.bean.Withdraw12Statistics
import com.galmetra.bean.WithdrawData
import com.galmetra.bean.WithdrawRecordWrap
import com.galmetra.bean.ad.AdStrategy
import com.galmetra.network.model.BaseResponseModel
import com.galmetra.network.model.ResponseModel
import com.galmetra.share.WxAuthInfo

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime. Calling a method only creates the Observable: the
 * HTTP call starts when it is subscribed, and each new subscription issues a fresh call. Callers
 * that subscribe twice therefore send the request twice, which matters for the reward and lottery
 * endpoints.
 */
interface ApiV1Service {

    // 获取配置
    @POST("v1/App_Start/config")
    fun fetchAppConfig(): Observable<BaseResponseModel<UserAppConfig>>

    // 反馈建议list
    @FormUrlEncoded
    @POST("v1/feedback/feedback_get")
    fun fetchFeedbackPage(@Field("page") page: Int): Observable<BaseResponseModel<FeedBack>>

    // 反馈建议
    @FormUrlEncoded
    @POST("v1/feedback/feedback_put")
    fun submitFeedback(@Field("type") type: Int, @Field("content") content: String?): Observable<BaseResponseModel<FeedBack>>

    // 领取连续红包奖励
    @FormUrlEncoded
    @POST("v1/task/continue_red_reward")
    fun submitContinueRedReward(@Field("rounds") rounds: Int?, @Field("click_count") clickCount: Int?): Observable<BaseResponseModel<SubmitResponse>>

    // 答题请求
    @FormUrlEncoded
    @POST("v1/game/get_question")
    fun fetchQuestion(@Field("is_relive") isReLIve: Int?, @Field("question_id") questionId: String?): Observable<BaseResponseModel<QuestionEntity>>

    // 上报游戏时长
    @FormUrlEncoded
    @POST("v1/game/play_time")
    fun reportPlayTime(@Field("time") time: Long?): Observable<ResponseModel>

    // 领取现金目标奖励
    @FormUrlEncoded
    @POST(" v1/task/cash_aim_reward")
    fun claimCashAimReward(@Field("action") action: String?): Observable<BaseResponseModel<SubmitResponse>>

    // 抽奖
    @FormUrlEncoded
    @POST("v1/task/go_lottery")
    fun goLottery(@Field("type") type: String?, @Field("need_num") needNum: Int?): Observable<BaseResponseModel<LotteryResponse>>

    // 领取任务奖励
    @FormUrlEncoded
    @POST("v1/task/cg_task_reward")
    fun claimCgTaskReward(@Field("type") type: String?, @Field("need_num") needNum: Int?, @Field("reward_type") rewardType: String?): Observable<BaseResponseModel<SubmitResponse>>

    // 领取签到奖励
    @FormUrlEncoded
    @POST("v1/task/sign_reward")
    fun claimSignReward(@Field("action") action: String?, @Field("reward_type") rewardType: String?): Observable<BaseResponseModel<SubmitResponse>>

    // 领取看视频任务奖励
    @FormUrlEncoded
    @POST("v1/task/video_ad_v109")
    fun reportVideoAd(@Field("type") type: String?, @Field("action") action: String?, @Field("need_num") needNum: String?): Observable<BaseResponseModel<SubmitResponse>>

    // 主动上报反馈视频
    @FormUrlEncoded
    @POST("v1/feedback/feedback_video")
    fun uploadFeedbackVideo(@Field("appid") appid: String?, @Field("positionid") positionid: String?, @Field("code") code: String?, @Field("desc") desc: String?): Observable<ResponseBody>

    // 绑定微信
    @FormUrlEncoded
    @POST("v1/user/wechat_bind")
    fun bindWechat(@Field("action") action: String?, @Field("platform") platform: String?,
                   @Field("nickname") nickname: String?, @Field("avatar") avatar: String?,
                   @Field("sex") sex: Int?, @Field("openid") openid: String?,
                   @Field("unionid") unionid: String?, @Field("country") country: String?,
                   @Field("province") province: String?, @Field("city") city: String?,
                   @Field("mac") mac: String?, @Field("original_id") originalId: String?,
                   @Field("auto_gen_uid") autoGenUid: String?): Observable<ResponseBody>

    // 获取广告策略
    @POST("v1/app_start/ad_config")
    fun fetchAdStrategy(): Observable<BaseResponseModel<AdStrategy>>

    // 领取答题奖励
    @FormUrlEncoded
    @POST("v1/game/get_reward")
    fun claimGameReward(@Field("question_id") questionId: String?): Observable<BaseResponseModel<SubmitResponse>>

    // 领取每日任务奖励
    @FormUrlEncoded
    @POST("v1/task/daily_reward")
    fun claimDailyReward(@Field("action") action: String?, @Field("reward_type") rewardType: String?): Observable<BaseResponseModel<SubmitResponse>>

    // 抽奖
    @FormUrlEncoded
    @POST("v1/task/lottery_draw")
    fun drawLottery(@Field("type") type: String?, @Field("need_num") needNum: String?, @Field("money") money: String?): Observable<BaseResponseModel<LotteryResponse>>

    // 获取用户的 accessToken
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    fun fetchWxAccessToken(@Query("grant_type") grantType: String?, @Query("appid") appid: String?, @Query("secret") secret: String?, @Query("code") code: String?): Observable<WxAuthInfo>

    /**
     * Takes no arguments, so the POST carries an empty body. If CustomInterceptor runs on this
     * client, that body is not a FormBody, so it is replaced by a form of device fields plus the
     * sign, with the same sign value in the Token header.
     */
    @POST("v1/home/home_ability")
    fun fetchHomeAbility(): Observable<BaseResponseModel<HomeAbility>>

    // 领取视频奖励
    @FormUrlEncoded
    @POST("v1/task/video_reward")
    fun claimVideoReward(@Field("video_reward_info") videoRewardInfo: String?): Observable<BaseResponseModel<SubmitResponse>>

    // 兑换提现
    @FormUrlEncoded
    @POST("v1/cash/wechat")
    fun submitWechatCash(@Field("money") money: String?, @Field("action") action: String?): Observable<BaseResponseModel<SubmitResponse>>

    /**
     * Another POST with no arguments and an empty body. The data is decoded as HomeDialogConfig.
     */
    @POST("v1/home/home_conf")
    fun fetchHomeConfig(): Observable<BaseResponseModel<HomeDialogConfig>>



    // 计数
    @FormUrlEncoded
    @POST("v1/count/count")
    fun reportCount(@Field("type") type: String?): Observable<ResponseBody>

    // 领取打破红包奖励
    @FormUrlEncoded
    @POST("v1/task/break_red_reward")
    fun claimBreakRedReward(@Field("action") action: String?, @Field("reward_type") rewardType: String?): Observable<BaseResponseModel<SubmitResponse>>

    // 获取限时活动
    @POST("v1/task/act_time_limit")
    fun fetchLimitTimeActivity(): Observable<BaseResponseModel<LimitTimeActivity>>

    // 兑换提现
    @FormUrlEncoded
    @POST("v1/cash/wechat_new")
    fun submitWechatCashNew(@Field("money") money: String?, @Field("action") action: String?): Observable<ResponseBody>

    // 限时活动签到
    @POST("v1/task/act_time_limit_sign")
    fun signLimitTimeActivity(): Observable<ResponseModel>

    // 答题提交接口
    @FormUrlEncoded
    @POST("v1/game/submit_answer")
    fun submitAnswer(@Field("question_id") questionId: String?, @Field("answer_id") answerId: String?): Observable<BaseResponseModel<SubmitResponse>>

    /**
     * 签到 list
     */
    @POST("v1/task/day_sign_list")
    fun fetchSignList(): Observable<BaseResponseModel<SignWrap>>

    // 使用 access_token 获取微信用户的基本信息
    @GET("https://api.weixin.qq.com/sns/userinfo")
    fun fetchWxUserInfo(@Query("access_token") accessToken: String?, @Query("openid") openid: String?): Observable<WxAuthInfo>

    /**
     * The result is decoded as ResponseModel, not BaseResponseModel, as for reportPlayTime and
     * signLimitTimeActivity. Callers of these three methods get no typed payload from the wrapper.
     */
    @POST("v1/user/logout_user")
    fun logoutUser(): Observable<ResponseModel>

    // 主动领取猪猪奖励
    @POST("v1/game/piggy_get_reward")
    fun claimPiggyReward(): Observable<BaseResponseModel<SubmitResponse>>

    // 领取定时红包
    @POST("v1/game/time_red_packet")
    fun claimTimeRedPacket(): Observable<BaseResponseModel<SubmitResponse>>

    // 获取用户信息
    @POST("v1/user/user_info")
    fun fetchUserInfo(): Observable<BaseResponseModel<UserInfo>>

    /**
     * The user-center response is decoded into WithdrawData, not UserInfo. Code that reads it must
     * use that type; fetchUserInfo is the method that returns UserInfo.
     */
    @POST("v1/user/user_center")
    fun fetchUserCenter(): Observable<BaseResponseModel<WithdrawData>>

    /**
     * Sends no fields. The records come back inside a WithdrawRecordWrap, not as a bare list,
     * unlike fetchLotteryList and fetchDanmu.
     */
    @POST("v1/cash/cash_record")
    fun fetchCashRecords(): Observable<BaseResponseModel<WithdrawRecordWrap>>

    // 获取任务列表
    @POST("v1/task/task_list")
    fun fetchTaskList(): Observable<BaseResponseModel<Task>>

    // 获取弹幕内容
    @POST("v1/game/danmu")
    fun fetchDanmu(): Observable<BaseResponseModel<ArrayList<ScrollMsgListBean>>>

    /**
     * Returns the turntable state as LuckTurntableInfo. spinLuckyTurntable is a separate
     * argumentless POST that returns a SubmitResponse.
     */
    @POST("v1/task/lucky_turntable_init")
    fun fetchLuckyTurntableInfo(): Observable<BaseResponseModel<LuckTurntableInfo>>

    // 幸运转盘转动
    @POST("v1/task/lucky_turntable_turn")
    fun spinLuckyTurntable(): Observable<BaseResponseModel<SubmitResponse>>

    // 获取现金目标信息
    @POST(" v1/task/cash_aim_info")
    fun fetchCashAimInfo(): Observable<BaseResponseModel<Withdraw12Info>>

    /**
     * Decoded as Withdraw12Statistics. fetchCashAimInfo returns Withdraw12Info, and
     * claimCashAimReward posts only an action field.
     */
    @POST("v1/task/cash_aim_census")
    fun fetchCashAimStatistics(): Observable<BaseResponseModel<Withdraw12Statistics>>

    /**
     * The list is decoded as RedData. claimBreakRedReward posts action and reward_type for the
     * same feature.
     */
    @POST("v1/task/break_red_list")
    fun fetchBreakRedList(): Observable<BaseResponseModel<RedData>>

    /**
     * The data type parameter is Any, so this interface gives the payload no declared shape, and
     * callers must check whatever object they receive.
     */
    @POST("v1/task/qy_cash")
    fun requestQyCash(): Observable<BaseResponseModel<Any>>

    /**
     * Decoded straight into a List<Lottery>. goLottery and drawLottery both submit type and
     * need_num, but drawLottery sends need_num as a String and also sends money.
     */
    @POST("v1/task/lottery_list")
    fun fetchLotteryList(): Observable<BaseResponseModel<List<Lottery>>>

    /**
     * Sends no fields, so the amount to exchange is not passed from the client.
     */
    @POST("v1/cash/exchange_score")
    fun exchangeScore(): Observable<BaseResponseModel<SubmitResponse>>

    /**
     * The only GET here with a relative path. If CustomInterceptor handles it, the device fields
     * and the sign are added as query parameters instead of a body.
     */
    @GET("v1/oss/getToken")
    fun fetchOssToken(): Observable<BaseResponseModel<OSSToken>>
}
