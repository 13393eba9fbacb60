/*
 * Adds up daily app use time in preferences and reports it to the server and to a tracking SDK.
 * The current total is a stored running total plus the seconds since a stored session start.
 * updateTotalUseTime folds the session into the total and restarts the session. reportAppUseTime
 * sends the total once it passes the last reported value by more than 180 seconds.
 */
package com.galmetra.utils;

import com.reyun.tracking.sdk.Tracking;
import com.galmetra.control.util.DateUtils;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxActionSubscriber;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.model.ResponseModel;

public
class AppTrackUtil
{
    private
    String TAG = "AppTrackUtil" ;
    /**
     * The date is read once, when the singleton is built, so these keys keep that date for the
     * life of the process.
     */
    private
    String appUseTimeKey = DateUtils.getTodayDate() + "-app_use_time_2" ;
    private
    String appUseTimeTotalKey = DateUtils.getTodayDate() + "-app_use_time_total_2" ;
    //    结束总时长
    private
    String appUseTimeEndTotalKey = DateUtils.getTodayDate() + "-app_use_time_end_total_2" ;

    public static
    AppTrackUtil getInstance()
    {
        return SingletonHolder.INSTANCE ;
    }

    public
    void reportAppUseTime()
    {
        long endTotalSeconds = SP2Util.getLong( appUseTimeEndTotalKey , 0L ) ;
        long currentTotalSeconds = computeTotalUseTime() ;
        // 超过180秒才上报
        if ( (currentTotalSeconds - endTotalSeconds) > 180L )
        {
            updateTotalUseTime() ;
            ApiClient.INSTANCE.getApiService()
                     .reportPlayTime( currentTotalSeconds )
                     .compose( RxSchedulers.ioToMain() )
                     .subscribe( new
                                         RxActionSubscriber( responseModel -> saveEndTotalTime( currentTotalSeconds ,
                                                                                                responseModel ) ) ) ;
        }
    }

    /**
     * Runs from the response callback, so the next threshold is measured from the total that this
     * callback saved.
     */
    private
    void saveEndTotalTime( long endTotal , ResponseModel responseModel )
            throws Exception
    {
        SP2Util.saveLong( appUseTimeEndTotalKey , endTotal ) ;
    }

    public
    void updateTotalUseTime()
    {
        long totalSeconds = computeTotalUseTime() ;
        // The tracking SDK takes milliseconds, hence the factor of 1000.
        Tracking.setAppDuration( totalSeconds * 1000 ) ;
        SP2Util.saveLong( appUseTimeTotalKey , totalSeconds ) ;
        // The session's seconds are in the total now: count on from here.
        markSessionStart() ;
    }

    private
    long computeTotalUseTime()
    {
        // With no session start saved, the default is now, which gives a session of 0 s. For
        // example, a saved total of 500, a start of 1000 and now at 1060 give 560.
        long startSeconds = SP2Util.getLong( appUseTimeKey , System.currentTimeMillis() / 1000 ) ;
        long nowSeconds = System.currentTimeMillis() / 1000 ;
        long sessionSeconds = nowSeconds - startSeconds ;
        long savedTotalSeconds = SP2Util.getLong( appUseTimeTotalKey , 0L ) ;
        return savedTotalSeconds + sessionSeconds ;
    }

    public
    void markSessionStart()
    {
        SP2Util.saveLong( appUseTimeKey , System.currentTimeMillis() / 1000 ) ;
    }

    public
    void sendEvent( String name )
    {
        ApiClient.INSTANCE.getApiService()
                 .reportCount( name )
                 .compose( RxSchedulers.ioToMain() )
                 .subscribe( new RxActionSubscriber() ) ;
    }

    private static
    class SingletonHolder
    {
        private static final AppTrackUtil INSTANCE = new AppTrackUtil() ;
    }
}
