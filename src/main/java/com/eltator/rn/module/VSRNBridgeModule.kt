/*
 * Bridges React Native JavaScript to the Android app so scripts can close or open screens, check
 * login, report statistics, read request parameters, send HTTP requests, read membership expiry
 * and config, and start purchases. Methods that take a Promise resolve or reject it from a
 * callback or a catch block, and the rest print exceptions and return nothing. The iPay field is
 * shared state: initGoogleProducts stores it and getPay passes it to the pay handler, so products
 * should be initialised before paying. getExpireDate and getAppConfig both use local ProManager
 * data for logged-out users and call getBaseUserInfo for logged-in ones.
 */
package com.eltator.rn.module

import android.app.Activity
import android.content.Context
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.google.gson.reflect.TypeToken
import com.telmetor.baseframework.net.OpenApi
import com.telmetor.baseframework.net.ParamParser
import com.telmetor.baseframework.utils.AppUtil
import com.telmetor.baseframework.utils.LanguageUtils
import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.model.RnMapParse
import com.eltator.model.UserInfo
import com.eltator.newnet.RetrofitInstance
import com.eltator.newnet.RxUtil
import com.eltator.newnet.VersaSubscriberAdapter
import com.eltator.pay.manager.ProManager
import com.eltator.pay.pay.IPay
import com.eltator.push.Logger
import com.eltator.statistics.GsonUtils
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.home.tabs.adapter.BannerHelper
import com.eltator.ui.mine.LoginState
import com.eltator.ui.pro.model.ProductModel
import com.eltator.ui.workspce.ToolsConfigManager
import com.eltator.util.PageUtils
import com.eltator.util.PayHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import java.io.IOException
import java.net.URLEncoder
import java.util.HashMap

/**
 * The Context given to the constructor is used for every native call, and exitVC casts it to an
 * Activity.
 */
@ReactModule(name = VSRNBridgeModule.MODULE_NAME)
class VSRNBridgeModule(var context: Context) : BaseJavaModule() {
    var payHandler: PayHandler = PayHandler()
    /**
     * Stays null until initGoogleProducts runs, and getPay passes whatever value it holds at that
     * moment to startPay.
     */
    private var iPay: IPay<*, ProductModel>? = null

    override fun getName(): String = MODULE_NAME


    /**
     * 退出当前界面
     */
    @ReactMethod
    fun exitVC(params: ReadableMap) {
        Logger.i("exitVC", "")
        try {
            // onBackPressed is posted to the UI thread because it touches the Activity's views.
            VersaExecutor.runOnUiThread { (context as Activity).onBackPressed() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * app内打开链接，RN 调起 native 页面（导航、Activity）
     */
    @ReactMethod
    fun goWebView(params: ReadableMap) {
        try {
            Logger.i("goWebView", params.toString())
            VersaExecutor.runOnUiThread {
                // The url is read from params inside the UI-thread lambda, so BannerHelper
                // receives it on the main thread.
                BannerHelper.getInstance().handleUrl(context, params.getString("url"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开登录界面
     */
    @ReactMethod
    fun goLogin(params: ReadableMap, promise: Promise) {
        try {
            PageUtils.startLoginActivity(context)
            // Resolves as soon as startLoginActivity returns, without waiting for the user to
            // finish logging in.
            promise.resolve(null)
        } catch (e: Exception) {
            e.printStackTrace()
            promise.reject("error", "goLogin error")
        }
    }

    /**
     * 是否登录
     */
    @ReactMethod
    fun isLogin(promise: Promise?) {
        Logger.i("isLogin", "")
        try {
            // When JavaScript passes no promise, the login check still runs but nothing is
            // reported back.
            promise?.resolve(LoginState.isLogin(context))
        } catch (e: Exception) {
            e.printStackTrace()
            promise?.reject("error", "")
        }
    }

    @ReactMethod
    fun eventTrack(map: ReadableMap?) {
        try {
            // A null map sends a null event name and null value to StatisticWrapper. The nested
            // value map is converted to a HashMap.
            StatisticWrapper.report(
                context,
                map?.getString("event"),
                map?.getMap("value")?.toHashMap()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取 RN 请求的参数信息
     */
    @ReactMethod
    fun getUserInfo(params: ReadableMap, promise: Promise) {
        try {
            val map: WritableMap = Arguments.createMap()
            for (pair in ParamParser.getRNparams()) {
                // Both parts of each pair are cast to String, so a pair holding any other type
                // throws and rejects the whole call.
                map.putString(pair.first as String, pair.second as String)
            }
            promise.resolve(map)
        } catch (e: Exception) {
            e.printStackTrace()
            promise.reject("error", "getUserInfo error")
        }
    }

    /**
     * RN 通过 native 发起网络请求
     */
    @ReactMethod
    fun fetchData(map: ReadableMap?, promise: Promise) {
        Logger.i("fetchData", map?.toString())
        var params: HashMap<String, Any>?
        try {
            // A missing or unreadable params entry leaves params null, so a GET adds no query
            // string and a POST sends a null body.
            params = map?.getMap("params")?.toHashMap()
        } catch (e: Exception) {
            e.printStackTrace()
            params = null
        }
        var method: String
        try {
            // A missing httpMethod becomes an empty string, which is not "GET", so the request is
            // sent as a POST.
            method = map?.getString("httpMethod") ?: throw java.lang.NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
            method = ""
        }
        var url: String
        try {
            url = map?.getString("interfaceName") ?: throw java.lang.NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
            url = ""
        }

        val isGet = method == "GET"
        if (isGet && params != null) {
            try {
                val stringBuilder = StringBuilder()
                // The separator depends on the URL. "/a" gets "?k=v&k2=v2", "/a?x=1" gets "&k=v",
                // and "/a?" gets "k=v" with no extra "?".
                var isFirst = !url.contains("?") || url.endsWith("?") || url.endsWith("&")
                if (!url.contains("?")) stringBuilder.append("?")
                for (key in params.keys) {
                    stringBuilder.append(if (!isFirst) "&" else "")
                        .append(URLEncoder.encode(key, "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(params[key].toString(), "UTF-8"))
                    isFirst = false
                }
                // If encoding throws, the partly built query is thrown away and url keeps its
                // earlier value.
                url += stringBuilder.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val request =
            Request.Builder().url(OpenApi.getRouter() + url).let {
                if (isGet) {
                    it.get().build()
                } else {
                    // Any method other than GET becomes a POST with params as a JSON body, and
                    // Gson writes a null params as the text "null".
                    it.post(
                        RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            GsonUtils.mGson.toJson(params)
                        )
                    ).build()
                }
            }

        // enqueue runs the call asynchronously, and the promise is settled later from OkHttp's
        // callback.
        RetrofitInstance.getInstance().client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                Log.i(this.javaClass.canonicalName, e?.message ?: "")
                var message: String = "数据获取失败，请重新尝试！"
                promise.reject("error", message)
            }

            // The body is resolved as a raw string whatever the HTTP status, and JavaScript is
            // left to parse it.
            override fun onResponse(call: Call?, response: Response) {
                try {
                    // A null body throws here and is reported as the same failure as a network
                    // error.
                    val res =
                        response.body()?.string() ?: throw java.lang.NullPointerException()
                    Log.i("info", "$res")
                    promise.resolve(res)
                } catch (e: Exception) {
                    e.printStackTrace()
                    var message: String = "数据获取失败，请重新尝试！"
                    promise.reject("error", message)
                }
            }

        })
    }

    @ReactMethod
    fun getExpireDate(promise: Promise) {
        Logger.i("getExpireDate", "")
        try {
            // Logged-out users get the locally stored ProManager expiry, and logged-in users get
            // the value from the server.
            if (!LoginState.isLogin(context)) {
                promise.resolve(ProManager.getInstance().expireDate)
                return
            }

            // The callbacks run after this method returns, so the surrounding try only covers
            // starting the request.
            getBaseUserInfo({
                promise.resolve(it?.result?.vipExpireDate)
            }, { _, _, e ->
                promise.reject(e)
            })

        } catch (e: Exception) {
            e.printStackTrace()
            promise.reject("error", "过期时间获取失败")
        }
    }

    /**
     * Requests the current user's base info by uid. b is called with the UserInfo on success, and
     * g with the adapter's two strings and the error on failure.
     */
    private fun getBaseUserInfo(
        b: (userInfo: UserInfo?) -> Unit,
        g: (s: String?, s1: String?, e: Throwable?) -> Unit
    ) {
        RetrofitInstance.getInstance().baseService
            .getSelfUserBaseInfo(LoginState.getUid(AppUtil.context))
            .compose(RxUtil.applyScheduler())
            .subscribe(object : VersaSubscriberAdapter<UserInfo?>() {
                override fun onFailure(s: String?, s1: String?, e: Throwable?) {
                    super.onFailure(s, s1, e)
                    g.invoke(s, s1, e)
                }

                override fun onSuccess(t: UserInfo?) {
                    super.onSuccess(t)
                    b.invoke(t)
                }

            })
    }

    /**
     * 获取 App 配置信息，包括 VIP 状态以及过期时间
     */
    @ReactMethod
    fun getAppConfig(params: ReadableMap, promise: Promise) {
        Logger.i("getAppConfig", "")
        // The map is first filled from local state, and the server values replace expireDate and
        // isVip only for logged-in users.
        val parmas = Arguments.createMap()
        parmas.putString("AppVersion", AppUtil.getAPPVersion(context))
        parmas.putString("languageCode", LanguageUtils.getLanguage(context))
        parmas.putString("RNVersion", "0.61.2")
        var proActivityModel = ToolsConfigManager.getInstance().proActivityModel
        parmas.putString("linkUrl", proActivityModel.linkUrl)
        parmas.putBoolean("isVip", LoginState.isUserPro(context))
        parmas.putString("expireDate", ProManager.getInstance().expireDate.toString())
        if (!LoginState.isLogin(context)) {
            promise.resolve(parmas)
            return
        }
        getBaseUserInfo({
            // A missing result or date becomes the text "null", because toString on a null value
            // returns "null".
            parmas.putString("expireDate", it?.result?.vipExpireDate.toString())
            // isVip is true only when the server reports 1. A missing result gives false.
            parmas.putBoolean("isVip", it?.result?.isVip == 1)
            promise.resolve(parmas)
        }, { _, _, e ->
            promise.reject(e)
        })
    }

    /*
     * 拉起支付
     */
    @ReactMethod
    fun getPay(map: ReadableMap?, promise: Promise) {
        try {
            if (map == null) {
                promise.reject("error", "支付参数异常")
                return
            }
            val type =
                object : TypeToken<RnMapParse<ProductModel>>() {}.type
            val result =
                GsonUtils.mGson.fromJson<RnMapParse<ProductModel>>(map.toString(), type)
            val obj: ProductModel = result.NativeMap ?: return
            // iPay is passed as it stands and is still null if initGoogleProducts has not run.
            // startPay's success value resolves the promise, and its error text rejects it.
            payHandler.startPay(context, obj, iPay,
                {
                    promise?.resolve(it)
                }, {
                    promise?.reject("支付失败", it.toString())
                })
        } catch (e: Exception) {
            e.printStackTrace()
            promise?.reject("error", "支付失败")
        }
    }

    @ReactMethod
    fun restorePurchase(params: ReadableArray, promise: Promise) {
        // Android always rejects restore requests, whatever the arguments.
        promise.reject("error", "Android does not support")
    }

    @ReactMethod
    fun initGoogleProducts(params: ReadableMap, promise: Promise) {
        // The promise is not settled here. It is passed to payHandler.initGoogleProducts together
        // with the context.
        iPay = payHandler.initGoogleProducts(context, promise)
    }

    /**
     * Only delegates to the base class. No module state is released.
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
    }

    companion object {
        /**
         * This name is what JavaScript uses to find the module among the native modules.
         */
        const val MODULE_NAME = "VSRNBridge"
    }

}
