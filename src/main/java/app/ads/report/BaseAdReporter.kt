/*
 * Base class for the reporter objects. sendDataUser and sendAdDataUser each wrap one key and value
 * in a map and pass it to sendDataUM, which logs it, starts an encrypted upload and then records
 * the same event with Umeng. uploadEvent serializes a SendDataEvent to JSON, encrypts it with
 * AesUtils and posts it through the shared HTTP service, subscribing on the io scheduler and
 * observing on the main thread. The Umeng call does not wait for the upload to finish.
 */
package app.ads.report

import android.text.TextUtils
import app.analytics.events.ReportId
import app.crypto.AesUtils
import app.lib.base.App
import app.network.json.GsonHelper
import com.blankj.utilcode.util.LogUtils
import com.norrotor.quicklymake.utils.send.SendDataEvent
import com.umeng.analytics.MobclickAgent
import com.yunyuan.baselib.http.CommonHttpManager
import com.yunyuan.baselib.http2.model.BaseResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class BaseAdReporter {

    /**
     * 友盟事件上报，同时加密上传到服务器
     *
     * @param eventID 事件ID
     * @param map 上报参数
     * @param userId 不为空时作为error字段上传
     * @param params 附加上传参数
     */
    open fun sendDataUM(eventID: String, map: Map<String, String>, userId: String? = null, params: HashMap<String, String>? = null) {
        LogUtils.iTag("友盟上报", "$eventID-${GsonHelper.toJson(map)}")
        uploadEvent(eventID,map, userId, params)
        //非AES加密
        MobclickAgent.onEvent(App.getInstance(), eventID, map)
    }

    fun uploadEvent(eventID: String, map: Map<String, String>, userId: String?, params: HashMap<String, String>?) {
        try {
            // The map is copied so that adding the error and params entries leaves the caller's
            // map unchanged.
            val uploadParams = HashMap(map)
            // A null or empty userId adds nothing; otherwise it is sent under the "error" key.
            userId?.let {
                if(!TextUtils.isEmpty(it)){
                    uploadParams["error"] = it
                }
            }
            params?.let {
                // putAll runs last, so a params entry with the same key as the event pair or
                // "error" replaces that entry.
                uploadParams.putAll(params)
            }
            val payload = SendDataEvent(
                arrayOf(SendDataEvent.SendDataSub(eventID, uploadParams))
            )
            LogUtils.iTag("AesUtils", GsonHelper.toJson(payload))
            val encryptContent = AesUtils.encrypt(GsonHelper.toJson(payload))
            val httpService = CommonHttpManager.getInstance().httpService
            httpService.uploadEventNew(encryptContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: BaseResponse -> onUploadSuccess(response) }){
                    th ->onUploadError(th)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object{
        /**
         * Because an error consumer is supplied, even an empty one, RxJava does not send upload
         * failures to its global error handler.
         */
        private fun onUploadSuccess(response: BaseResponse?) {
        }

        private fun onUploadError(th: Throwable?) {
        }

    }


    /**
     * 上报用户某个操作
     * @param key 描述
     * @param value 行为说明
     */
    open fun sendAdDataUser(id: String = ReportId.ID_AD_NEW.name, key: String, value: String, userId: String? = null){
        // userId is passed on to sendDataUM, where uploadEvent uploads it as the "error" field.
        val map = HashMap<String, String>()
        map[key] = value
        sendDataUM(eventID = id, map, userId)
    }

    /**
     * 上报用户行为
     * @param key 描述
     * @param value 行为说明
     */
    open fun sendDataUser(id: String = ReportId.ID_APP.name, key: String, value: String){
        val map = HashMap<String, String>()
        map[key] = value
        // No userId or params are passed here, so these uploads carry only the single key and
        // value.
        sendDataUM(eventID = id, map)
    }
}
