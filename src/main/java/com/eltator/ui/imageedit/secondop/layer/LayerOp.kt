/*
 * Runs the layer-ordering step of the image editor. On construction it resets the record's preview
 * order, switches the menu to a vertical panel whose close acts as confirm, titles the background
 * layer and builds thumbnails on a background thread. The panel and overlay it creates are handed
 * to a guide manager, and the overlay gets its geometry only after the panel animation ends. Swap,
 * lock, fold, select and scroll callbacks from the panel come back here to redraw, report
 * statistics or drive the guide. Confirm and cancel both end in onQuit, which restores the menu
 * flags and clears the thumbnails.
 */
package com.eltator.ui.imageedit.secondop.layer

import android.content.Context
import android.view.View

import com.telmetor.baseframework.utils.VersaExecutor
import com.eltator.statistics.StatisticWrapper
import com.eltator.ui.imageedit.IImageEditView
import com.eltator.ui.imageedit.ImageEditContext
import com.eltator.ui.imageedit.Paster
import com.eltator.ui.imageedit.cache.ImageEditRecord
import com.eltator.ui.imageedit.cache.ProSource
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.imageedit.secondop.AbsSecondLevelOp
import com.eltator.ui.imageedit.secondop.MenuController

class LayerOp(context: Context?, imageEditContext: ImageEditContext?, opId: String?, view: IImageEditView?, controller: MenuController?) : AbsSecondLevelOp(
    context, imageEditContext, opId, view, controller
), OnSwapListener,
    OnLockChangedListener,
    OnFoldListener,
    OnLayerSelectListener,
    OnFirstListener {
  /**
   * Stays null until createOperationView runs, so a thumbnail job that finishes earlier skips the
   * refresh.
   */
  private var layerOpView: LayerOpView? = null
  private var layerOverlayWrapper: LayerOverlayWrapper? = null
  private val layerGuideManager: LayerGuideManager
  internal val layerThumbnailGenerator: LayerThumbnailGenerator

  /**
   * Set only through setInPainted, and makes isChanged return true even when no order or lock
   * differs.
   */
  private var isInPainted = false

  init {
    layerGuideManager = LayerGuideManager(context!!)
    layerThumbnailGenerator = LayerThumbnailGenerator()
    currentEditRecord().resetPreviewOrder()
    mImageEditView.redraw()
    if (controller != null) {
      controller.setSecondOpViewVertical(true)
    }
    if (controller != null) {
      controller.setCloseAsConfirm(true)
    }

    // The background layer takes its title from the menu entry with code "BACKGROUND". If there is
    // no such entry, the title becomes empty.
    var bgName:String? = null
    Configs.get().menuEditingModel?.result?.firstOrNull{
      it.code ==  "BACKGROUND"
    }?.let {
      bgName = it.name
    }
    val editRecord = currentEditRecord()
    editRecord.background.title = bgName ?: ""

    // Generation runs off the UI thread, and only the panel refresh is posted back to it.
    VersaExecutor.background().execute {
      layerThumbnailGenerator.generate(context, currentEditRecord())
      VersaExecutor.runOnUiThread {
        layerOpView?.refreshLeftThumbnail()
      }
    }
  }

  /**
   * Shared by cancel and confirm, so both undo the vertical-panel and close-as-confirm flags set
   * in init.
   */
  private fun onQuit() {
    mMenuController?.setSecondOpViewVertical(false)
    mMenuController?.setCloseAsConfirm(false)
    layerThumbnailGenerator.clear()
    layerGuideManager.hideFirstGuide()
    StatisticWrapper.reportWithCredit(mContext, "LayerSequence_Done_BtnClick")
  }

  override fun createOperationView(): View? {
    val layerOpView = LayerOpView(
      mContext, this,this,this, this, this, layerGuideManager.haveUnlocked
    )
    layerGuideManager.setLayerOpView(layerOpView)
    this.layerOpView = layerOpView
    layerOpView.setData(
      currentEditRecord(), layerThumbnailGenerator.getThumbnailMap()
    )
    return layerOpView
  }

  override fun createOverlayView(view: IImageEditView?): View? {
    val wrapper = LayerOverlayWrapper(
      mContext, this
    )
    layerGuideManager.setLayerOverlayView(wrapper)
    layerOverlayWrapper = wrapper
    return wrapper
  }

  override fun getProSource(): String {
    val originEditRecord: ImageEditRecord = mImageEditView.getOriginRecord()
    val editRecord = currentEditRecord()
    // A paster counts as reordered when its order differs or when no paster with its id is left in
    // the current record. For example, original order 2 against current order 3 returns the
    // layer-order source, while a lock toggle alone falls through to the parent.
    if (originEditRecord.pasters.any { originPaster ->
          val paster = editRecord.pasters.firstOrNull {it.id == originPaster.id}
          paster?.let{
            originPaster.order != it.order
          } ?: true
        }) {
      return ProSource.getLayerOrder()
    }
    return super.getProSource()
  }

  override fun getTargetLabel(): String {
    return globalLabel()
  }

  override fun isChanged(): Boolean {
    val originEditRecord: ImageEditRecord = mImageEditView.getOriginRecord()
    val editRecord = currentEditRecord()
    // Unlike getProSource, a lock toggle also counts: original order 1 unlocked against current
    // order 1 locked gives true. Only the original list is walked, so a paster found only in the
    // current record is not checked here.
    return originEditRecord.pasters.any { originPaster ->
      val paster = editRecord.pasters.firstOrNull {it.id == originPaster.id}
      paster?.let{
        !(originPaster.order == it.order && originPaster.isLock == it.isLock)
      } ?: true
    } || isInPainted
  }

  override fun isProItem(): Boolean {
    val originRecord = mImageEditView.originRecord
    val editRecord = currentEditRecord()
    // Uses the same order-only test as getProSource, so a lock change alone does not make this a
    // pro item.
    return originRecord.pasters.any { originPaster ->
      val paster = editRecord.pasters.firstOrNull {it.id == originPaster.id}
      paster?.let{
        originPaster.order != it.order
      } ?: true
    }
  }

  override fun onAnimationEnd() {
    super.onAnimationEnd()
    // The overlay takes its paddings, base matrix and background size only here, after the panel
    // animation has ended.
    if (layerOverlayWrapper != null) {
      layerOverlayWrapper!!.setDrawPadding(mImageEditView.drawPaddings)
      layerOverlayWrapper!!.setup(
        mImageEditView.baseMatrix, currentEditRecord().bgWidth, currentEditRecord().bgHeight
      )
    }
    val rect = layerOpView?.getFirstSortView()
    // The guide is anchored at the first sortable row's top-left, or at 0,0 when that row's rect
    // is missing, and is created only when layers can be changed.
    if (layerOpView!!.canChangeLayer()) {
      layerGuideManager.createGuide(rect?.left?:0, rect?.top?:0)
    }
    layerOpView?.onSecondOpAnimationEnd()
  }

  override fun onCancel() {
    super.onCancel()
    onQuit()
  }

  override fun onConfirm(): ImageEditRecord? {
    // 确认编辑
    val editRecord = currentEditRecord()
    // Resetting the preview order and redrawing come before onQuit, and the same current record is
    // returned as the result.
    editRecord.resetPreviewOrder()
    mImageEditView.redraw()
    onQuit()
    return currentEditRecord()
  }

  override fun onDismiss() {
    layerGuideManager.hideFirstGuide(false)
  }

  override fun onFold() {
    // Folding the panel goes through the menu controller's confirm path rather than quitting here.
    mMenuController?.triggerConfirm()
  }

  override fun onLayerSelected(layerInfo: LayerInfo?, position: Int) {
    // A null selection is ignored and never reaches the menu controller.
    if (layerInfo == null) {
      return
    }
    mMenuController.onLayerSelected(layerInfo)

  }

  override fun onLockChanged(locked: Boolean) {
    mImageEditView.redraw()
    layerGuideManager.changeLockState()
    StatisticWrapper.reportWithCredit(
      mContext, "LayerSequence_Layer_Lock_BtnClick", "state", if (locked) "lock" else "unlock"
    )
  }

  override fun onScroll(scrollX: Int, scrollY: Int) {
    layerGuideManager.showFirstGuide(scrollX, scrollY)
  }

  override fun onSwap(fromPosition: Int, toPosition: Int) {
    mImageEditView.redraw()
    StatisticWrapper.reportWithCredit(mContext, "LayerSequence_Layer_Modified_Event")
  }

  fun selectBackgroundLayer() {
    layerOpView?.selectBackgroundLayer()
  }

  fun selectLayer(paster: Paster) {
    layerOpView?.selectLayer(paster)
  }

  /**
   * Pasters can be moved, scaled and selected while background clicks are refused, and only scale
   * and mirror corners are shown.
   */
  override fun setConerAndTouchConfig() {
    super.setConerAndTouchConfig()
    mImageEditView.setDraggableContainerTouchConfig(LayerOpTouchConfig())
    mImageEditView.setDraggableContainerCornerConfig(LayerOpCornerConfig())
  }

  fun setInPainted() {
    isInPainted = true
  }

  fun updateBgThumbnail() {
    // Rebuilds only the background thumbnail off the UI thread, then refreshes the left thumbnails
    // on the UI thread.
    VersaExecutor.background().execute {
      layerThumbnailGenerator.updateBackgroundBitmap(mContext, currentEditRecord())
      VersaExecutor.uiThread().execute {
        layerOpView?.refreshLeftThumbnail()
      }
    }
  }

  fun updatePasterThumbnail(updatePasterId: String) {
    // Same pattern as updateBgThumbnail, but rebuilds only the paster with the given id.
    VersaExecutor.background().execute {
      layerThumbnailGenerator.updatePaster(
        mContext, currentEditRecord(), updatePasterId
      )
      VersaExecutor.uiThread().execute {
        layerOpView?.refreshLeftThumbnail()
      }
    }
  }
}
