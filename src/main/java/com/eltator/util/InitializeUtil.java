/*
 * Starts app-wide setup once per process, guarded by a static flag. It reports the app open, loads
 * configuration into shared singletons, and subscribes to three requests whose results fill
 * manager singletons. Each request subscribes through RxUtil.applyScheduler. Their failure
 * callbacks are empty, so on error the managers keep whatever they held before. Pending upload
 * work is started last.
 */
package com.eltator.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.model.BaseListResponse;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.core.GentleTipsLoader;
import com.eltator.model.HotWordManager;
import com.eltator.model.HotWordModel;
import com.eltator.model.ToolboxItem;
import com.eltator.model.ToolboxManager;
import com.eltator.model.ToolboxModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.newnet.model.ImeiReportReq;
import com.eltator.oss.OssInstance;
import com.eltator.statistics.StatisticMap;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.imageedit.ImageEditPresenter;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.imageedit.config.SharableTemplatesManager;
import com.eltator.ui.watermark.WatermarkResourceLoader;
import com.eltator.ui.workspce.lock.LockManager;
import com.eltator.ui.workspce.ToolsConfigManager;

import java.util.ArrayList;
import java.util.List;

public class InitializeUtil {
  /**
   * Set before any setup step runs, so a second call returns at once, even if an earlier run threw
   * partway through. Nothing here sets it back to false.
   */
  public static boolean appInitStarted = false;

  /**
   * Most steps receive the application context rather than the caller's context.
   */
  public static void initToolkit(Context context) {
    if (appInitStarted) {
      return;
    }
    appInitStarted = true;

    // 上报IMEI
    appInitReport(context);
    // 获取后台OSS上传密钥
    OssInstance.getInstance(context).initAuth(null);

    // 初始化水印
    WatermarkResourceLoader.loadWatermarkEraserResource(context.getApplicationContext());
    // 初始化锁定状态
    LockManager.getInstance().init(context.getApplicationContext());

    // 初始化文案
    GentleTipsLoader.getInstance(context.getApplicationContext()).loadTips();
    // 初始化Tools config
    ToolsConfigManager.getInstance().init(context.getApplicationContext());
    // 初始化magic配置
    Configs.get().init();
    // 可分享的template code
    getSharableTemplates();
    //更新用户下次magic进入对应分类
    ImageEditPresenter.updateMagicId(context);
    //首页热词
    getHotWord();
    // 获取tool box
    getToolbox();
    // Called after all the requests above have been subscribed. Their results are not guaranteed
    // to have arrived yet.
    UploadTask.uploadUnFinishWork(context);
  }

  /**
   * 上报IMEI
   */
  private static void appInitReport(Context context) {
    // IMEI标识
    RetrofitInstance.getInstance().baseService.reportDeviceImei(new ImeiReportReq(AppUtil.getIMEIsBySlot(context))).compose(RxUtil.applyScheduler()).subscribe(new VersaSubscriberAdapter<>());
    // 埋点

    if (SharedPrefUtil.getInstance(context).getInt("SPLASH_AB_TEST", 0) != 0) {
      // A nonzero stored A/B group adds a TutorialGroup property to App_Open. For example, group 2
      // is sent as "组2". A value of 0 means no group, and the plain event is sent.
      StatisticWrapper.report(context, "App_Open", StatisticMap.keyValue("TutorialGroup", "组" + SharedPrefUtil.getInstance(context).getInt("SPLASH_AB_TEST", 0)));
    } else {
      StatisticWrapper.report(context, "App_Open");
    }
  }

  /**
   * A null response is skipped. Otherwise getResult() is passed through unchanged.
   */
  private static void getSharableTemplates() {
    RetrofitInstance.getInstance().baseService.getSharableTemplates()
      .compose(RxUtil.applyScheduler())
      .subscribe(new VersaSubscriber<BaseListResponse<String>>() {

        // Errors are dropped, so the previously stored template codes stay in place.
        @Override
        public void onFailure(String code, @Nullable String message, @Nullable Throwable e) {

        }

        @Override
        public void onSuccess(BaseListResponse<String> result) {
          if (result != null) {
            SharableTemplatesManager.INSTANCE.setSharableTemplateCodes(result.getResult());
          }
        }
      });
  }

  /**
   * Stores the hot-word result only when the response object is non-null. Failures are ignored, as
   * with the other requests.
   */
  private static void getHotWord() {
    RetrofitInstance.getInstance().baseService.getHotWord()
      .compose(RxUtil.applyScheduler())
      .subscribe(new VersaSubscriber<HotWordModel>() {

        @Override
        public void onFailure(String code, @Nullable String message, @Nullable Throwable e) {

        }

        @Override
        public void onSuccess(HotWordModel model) {
          if (model != null) {
            HotWordManager.INSTANCE.setHotWordResult(model.getResult());
          }
        }
      });
  }

  /**
   * A non-null response with a null list stores an empty list, so ToolboxManager gets a non-null
   * list whenever a response arrives.
   */
  private static void getToolbox() {
    RetrofitInstance.getInstance().baseService.getToolbox()
      .compose(RxUtil.applyScheduler())
      .subscribe(new VersaSubscriber<ToolboxModel>() {

        @Override
        public void onFailure(String code, @Nullable String message, @Nullable Throwable e) {

        }

        @Override
        public void onSuccess(ToolboxModel model) {
          if (model != null) {
            List<ToolboxItem> result = model.getResult();
            if (result == null) {
              result = new ArrayList<>();
            }
            ToolboxManager.INSTANCE.setResult(result);
          }
        }
      });
  }


}
