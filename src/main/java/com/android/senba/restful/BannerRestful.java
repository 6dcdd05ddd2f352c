/*
 * Fetches banners from the server, replaces the local banner table with them, prefetches the
 * launch-screen image and then tells registered listeners the request is done. Callers get the
 * shared object from newInstance, register listeners with addObserver and start the request with
 * getBannersFromNetWork. BaseCallback routes the reply back to onSuccess, onFail or onEmpty on
 * this object. The timestamp saved under "bannerTimestamp" is sent with the next request. After a
 * successful reply, listeners are notified once, and then the list, the context and the shared
 * instance are all cleared, so the next round needs newInstance and addObserver again.
 */
package com.android.senba.restful;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.database.helper.BannerModelDaoHelper;
import com.android.senba.util.AppPreferences;
import com.android.senba.model.BannerModel;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BannerResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public class BannerRestful implements RestfulResultCallback {

    public interface Banner {

        /**
         * GET /Banner with the id and timeStamp queries plus the common parameters map; the reply
         * arrives later through the callback.
         */
        @GET("/Banner")
        public void getBanners(@Query("id") int id,@Query("timeStamp") String timeStamp, @QueryMap Map<String, String> map, Callback<ResultData<BannerResultData>> callback);
    }
    public interface BannerRequestComplete{

        public void onBannerRequestComplete();
    }

    /**
     * Listeners run in the order they were added; addObserver rejects a second copy of an equal
     * listener.
     */
    private List<BannerRequestComplete> mBannerRequestCompletes =new ArrayList<BannerRequestComplete>();
    private Context mContext;
    /**
     * Shared instance, set by newInstance and reset to null by clearObservers.
     */
    private static BannerRestful mBannerRestful;
    private BannerModelDaoHelper mBannerModelDaoHelper;

    private BannerRestful(Context context){
        mContext=context;
        mBannerModelDaoHelper= BannerModelDaoHelper.newInstance(mContext);
    }

    /**
     * Synchronized, so two first calls at once still build only one object; while an instance
     * exists, the context passed in later calls is ignored.
     */
    public static synchronized BannerRestful newInstance(Context context){
        if(mBannerRestful==null){
            mBannerRestful=new BannerRestful(context);
        }
        return mBannerRestful;
    }

    /**
     * Linear scan with equals, so adding the same listener twice stores it once.
     */
    public void addObserver(BannerRequestComplete bannerRequestComplete){
        for (BannerRequestComplete bannerRequestComplete1:mBannerRequestCompletes){
            if(bannerRequestComplete1.equals(bannerRequestComplete)){
                return;
            }
        }
        mBannerRequestCompletes.add(bannerRequestComplete);
    }
    /**
     * Sends the stored timestamp, or "0" before any reply has been saved; BaseCallback hands the
     * result back to this object's callback methods.
     */
    public void getBannersFromNetWork(int id){
        RestApiInterfaceFactory.newInstance().createApiInterface(Banner.class).getBanners(id, AppPreferences.getString(mContext,"bannerTimestamp","0"),SenBaApplication.getInstance().getCommonParams(),new BaseCallback<BannerResultData>(BannerRestful.this));
    }
    private void notifyBannerRequestComplete(){
        for (BannerRequestComplete bannerRequestComplete:mBannerRequestCompletes){
            bannerRequestComplete.onBannerRequestComplete();
        }
    }
    @Override
    public void onSuccess(int id,final BaseRestfulResultData resultData) {
        final BannerResultData bannerResultData=(BannerResultData) resultData;
        // Saved even when the list is empty, so the next request sends the newer timestamp.
        AppPreferences.putString(mContext,"bannerTimestamp",bannerResultData.getTimeStamp()+"");
        List<BannerModel> bannerModels=bannerResultData.getList();
        // A null or empty list leaves the stored banners untouched and skips the image prefetch.
        if(bannerModels!=null && bannerModels.size()>0){
            // Delete then insert, in that order, on a background thread; reversed, the new rows
            // would be wiped. The listeners below may run before this thread has finished writing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mBannerModelDaoHelper.deleteAll();
                    mBannerModelDaoHelper.insertList(bannerResultData.getList());
                }
            }).start();
            downloadScreenAdvertisingImage(bannerResultData.getList());
        }
        // Reached for empty lists too, so listeners are told of completion whether or not anything
        // was stored.
        notifyBannerRequestComplete();
        clearObservers();
    }

    /**
     * 下载启动页
     */
    private void downloadScreenAdvertisingImage(List<BannerModel> bannerModels) {
        // Takes the first banner whose location is 2; with locations [1, 2, 2] it picks the second
        // element.
        BannerModel bannerModel=null;
        if(bannerModels!=null){
        for (BannerModel bannerModelTemp:bannerModels){
            if(bannerModelTemp.getLocation()==2){
                bannerModel=bannerModelTemp;
                break;
            }
        }
        }
        if(bannerModel!=null) {
            String url=bannerModel.getPic();
            // A null or empty URL skips the prefetch; otherwise Fresco downloads the image into
            // its disk cache without decoding it.
            if(!TextUtils.isEmpty(url)){
                ImageRequest imageRequest1 =ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                Fresco.getImagePipeline().prefetchToDiskCache(imageRequest1, null);
            }
        }
    }

    /**
     * Failure does nothing: listeners stay registered and are not notified.
     */
    @Override
    public void onFail(int id, ErrorType errorType, int errorCode, String resultMessage) {

    }

    @Override
    public void onEmpty(int id) {

    }

    /**
     * Besides emptying the listener list, it drops the context and the static instance, so the
     * next newInstance builds a new object around a new context.
     */
    public void clearObservers(){
        if(mBannerRequestCompletes!=null){
            mBannerRequestCompletes.clear();
        }
        mContext=null;
        mBannerRestful=null;
    }
}
