/*
 * Hosts a React Native screen whose module and initial props come from the launching intent.
 * onCreate and onNewIntent read the extras, then ask RnUpdateHelper to check the module's zipped
 * bundle. The outcome comes back through onUpdateResult: 2 builds a fresh ReactInstanceManager and
 * root view, and -2 shows a native empty layout with a close button. Once built, the manager
 * receives the activity's resume, pause, back, result and destroy events, and each rebuild tears
 * down the previous manager and root view first.
 */
package com.eltator.rn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.facebook.infer.annotation.Assertions
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactInstanceManagerBuilder
import com.facebook.react.ReactRootView
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.uimanager.UIImplementationProvider
import com.telmetor.baseframework.utils.SysUtil
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView
import com.eltator.R
import com.eltator.rn.packages.RNBridgePackage
import com.eltator.rn.update.RnUpdateHelper
import com.eltator.ui.template.TemplateParserIntoEdit
import java.io.File
import unnamed.AddonReactPackage
import unnamed.ExtensionReactPackage
import unnamed.PluginReactPackage

/**
 * @desc 内置rn页面
 */
class RNActivity : TemplateParserIntoEdit(),
    DefaultHardwareBackBtnHandler,
    RnUpdateHelper.OnRnUpdateListener {

    /**
     * Created in renderComponent; stays null until the first build and is unmounted before each
     * later one.
     */
    private var mReactRootView: ReactRootView? = null

    /**
     * Null until onUpdateResult reports 2; every lifecycle forward uses a safe call, so events
     * before that are dropped.
     */
    private var mReactInstanceManager: ReactInstanceManager? = null

    /**
     * Component name started on the root view; set from the moduleName extra and defaults to
     * subscribePage.
     */
    private lateinit var mModuleName: String

    /**
     * Folder name under the rn cache directory, also handed to RnUpdateHelper; defaults to
     * subscribe.
     */
    private lateinit var mModuleFileName: String

    private var mInitProp: Bundle? = null

    /**
     * When true, the cached bundle is skipped and developer support is enabled; nothing in this
     * class sets it.
     */
    private var debug = false

    /**
     * 检测本地的js bundle版本
     */
    private fun checkLocalJsBundle() {
        // The result does not come back from this call; it arrives later in onUpdateResult.
        val rnUpdateHelper = RnUpdateHelper(this)
        rnUpdateHelper.dispatchModule(mModuleFileName,"main.jsbundle.zip","version.txt")
            .setRnUpdateListener(this)
    }

    private fun getBundleAssetName(): String {
        return "index.android.bundle"
    }

    /**
     * 获取 jsBundleFile路径 从本地补丁路径查找
     */
    private fun getJSBundleFile(): String? {
        // For moduleFileName subscribe this is
        // <externalCacheDir>/rn/subscribe/bundle/main.jsbundle.
        val jsBundleFile = "${applicationContext.externalCacheDir}${File.separator}rn${File.separator}${mModuleFileName}${File.separator}bundle/main.jsbundle"
        Log.d("rn","getJSBundleFile: $jsBundleFile")
        val file = File(jsBundleFile)
        // Canonicalising resolves .. segments, so a moduleFileName such as ../x, which would leave
        // the rn folder, yields null and the packaged asset is used.
        val baseDir = File("${applicationContext.externalCacheDir}${File.separator}rn").canonicalFile
        if (!file.canonicalPath.startsWith(baseDir.path + File.separator)) {
            return null
        }
        return if (file.exists()) {
            jsBundleFile
        } else null
    }

    private fun getUIImplementationProvider(): UIImplementationProvider {
        return UIImplementationProvider()
    }

    private fun initRnParams(intent: Intent?) {
        // getString with a default also returns the default when the extra is present but null, so
        // start with a null router lands on subscribePage.
        mModuleName = intent?.extras?.getString("moduleName", "subscribePage") ?: "subscribePage"
        mModuleFileName = intent?.extras?.getString("moduleFileName", "subscribe") ?: "subscribe"
        mInitProp = intent?.extras?.getBundle("initProp")
    }

    private fun renderComponent() {
        // Tearing down in this order before building means a repeated update result does not leave
        // two managers attached to the activity.
        mReactInstanceManager?.onHostDestroy(this)
        mReactRootView?.unmountReactApplication()
        mReactInstanceManager?.destroy()

        val mBuilder: ReactInstanceManagerBuilder = ReactInstanceManager.builder()
            .setApplication(application)
            .setCurrentActivity(this)
            .setJSMainModulePath("index")
            .addPackage(MainReactPackage())
            .addPackage(AddonReactPackage())
            .addPackage(ExtensionReactPackage())
            .addPackage(PluginReactPackage())
            .addPackage(RNBridgePackage(this))
            .setUIImplementationProvider(getUIImplementationProvider())
            .setUseDeveloperSupport(debug)
            .setInitialLifecycleState(LifecycleState.RESUMED)
        val jsBundleFile = getJSBundleFile()
        // The cached bundle is used only when it exists and debug is off; otherwise the packaged
        // asset is loaded.
        if (jsBundleFile != null && !debug) {
            mBuilder.setJSBundleFile(jsBundleFile)
        } else {
            mBuilder.setBundleAssetName(
                Assertions.assertNotNull(
                    getBundleAssetName()
                )
            )
        }

        mReactInstanceManager = mBuilder.build()
        // Matches the RESUMED initial state and registers this activity as the back-button
        // handler.
        mReactInstanceManager?.onHostResume(this, this)

        mReactRootView = RNGestureHandlerEnabledRootView(this)
        setContentView(mReactRootView)

        // A start failure is only printed, leaving an empty root view on screen.
        try {
            mReactRootView?.startReactApplication(mReactInstanceManager, mModuleName, mInitProp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun renderEmptyView() {
        this.setContentView(R.layout.activity_rn_empty)
        val toolbarStatus: View = findViewById<View>(R.id.toolbar_status)!!
        // With no manager built, this reaches the normal activity back handling.
        findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            onBackPressed()
        }
        val statusParams = toolbarStatus.layoutParams as LinearLayout.LayoutParams
        statusParams.height = SysUtil.getStatusBarHeight(context)
        toolbarStatus.layoutParams = statusParams
    }

    /**
     * React calls this when JS does not consume the back press; calling super avoids looping into
     * the overridden onBackPressed.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mReactInstanceManager?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager!!.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRnParams(intent)
        checkLocalJsBundle()
    }

    /**
     * activity 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        mReactInstanceManager?.onHostDestroy(this)
        mReactRootView?.unmountReactApplication()
        mReactInstanceManager?.destroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Opens the dev options dialog whenever a manager exists, regardless of debug.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager?.showDevOptionsDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * A reused activity rereads the extras and rechecks the bundle, and a later result replaces
     * the current screen.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initRnParams(intent)
        checkLocalJsBundle()
    }

    override fun onPause() {
        super.onPause()
        mReactInstanceManager?.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        mReactInstanceManager?.onHostResume(this, this)
    }

    companion object {
        /**
         * 启动 rn
         */
        @JvmStatic
        fun start(context: Context, moduleName: String, router: String?, bundle: Bundle?) {
            val open = Intent(context, RNActivity::class.java)
                .putExtra("initProp", bundle)
                .putExtra("moduleFileName", moduleName)
                .putExtra("moduleName", router)
            context.startActivity(open)
        }
    }

    /**
     * Only 2 and -2 are acted on; any other result leaves the current content unchanged.
     */
    override fun onUpdateResult(result: Int) {
        when (result) {
            2 -> renderComponent()

            -2 -> renderEmptyView()
        }
    }
}
