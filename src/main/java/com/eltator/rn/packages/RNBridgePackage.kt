/*
 * Registers one native module, VSRNBridgeModule, with React Native and contributes no view
 * managers, so it adds no native UI components.
 */
package com.eltator.rn.packages

import android.content.Context
import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.eltator.rn.module.VSRNBridgeModule
import java.util.Collections

class RNBridgePackage(val context: Context) : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<VSRNBridgeModule> {
        // The module is built from the Context given to the package constructor, not from the
        // ReactApplicationContext passed in here.
        return listOf(VSRNBridgeModule(context))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return Collections.emptyList()
    }
}
