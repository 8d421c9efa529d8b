/*
 * Builds a two-tab picker made of a ViewPager2 with photo and material pages, a header whose tabs
 * switch pages and change colour, and a bottom sheet that follows the current page's layout
 * manager. init wires all of this and, once the photo scan is finished, shows the first folder
 * that is not an AssetFolder. Tapping the active photo tab opens an AlbumTitlePop folder list, and
 * the chosen folder comes back through onAlbumSelect into the current page. currentFragment is the
 * shared state the page callback keeps in step with the visible page, so folder data goes to
 * whichever page is shown.
 */
package com.eltator.ui.imageedit.secondop.photo

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MotionEvent
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.eltator.R
import com.eltator.album.AlbumScanner
import com.eltator.album.AlbumType
import com.eltator.album.AssetFolder
import com.eltator.album.IAlbumFolder
import com.eltator.ui.photo.AlbumTitlePop
import com.eltator.ui.widget.BottomSheetView
import kotlinx.android.synthetic.main.view_select_photo.view.*

class SelectPhotoView : LinearLayoutCompat, AlbumTitlePop.AlbumTitlePopListener {

    // Passed on to the pager adapter, which hands it to the material fragment.
    var type: String
    var onSelectPhotoListener: OnSelectPhotoListener
    private var albumType = AlbumType.AlbumTypePhoto
    private lateinit var pageChangeCallback: ViewPager2.OnPageChangeCallback
    // Assigned in init before any folder data arrives, then reassigned on each page change.
    private lateinit var currentFragment: BaseSelectPhotoFragment
    var albumTitlePop: AlbumTitlePop? = null
    var activity: FragmentActivity
    var colorUnselected: Int = 0
    var colorSelected: Int = 0
    // When true, onInterceptTouchEvent takes every touch away from the children; @Volatile makes a
    // write from another thread visible here.
    @Volatile
    var intercept = false

    constructor(context: Context, type: String, onSelectPhotoListener: OnSelectPhotoListener) : super(context) {
        this.onSelectPhotoListener = onSelectPhotoListener
        activity = context as FragmentActivity
        this.type = type
        colorSelected = context.resources.getColor(R.color.font_color)
        colorUnselected = context.resources.getColor(R.color.font_gray)
        init()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (vp_content != null && this::pageChangeCallback.isInitialized) {
            vp_content.registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (vp_content != null && this::pageChangeCallback.isInitialized) {
            vp_content.unregisterOnPageChangeCallback(pageChangeCallback)
        }
    }

    private fun init() {
        inflate(context, R.layout.view_select_photo, this)
        orientation = LinearLayoutCompat.VERTICAL

        val adapter = SelectPhotoPagerAdapter(activity, type, onSelectPhotoListener)
        vp_content.adapter = adapter
        // On each page change, keeps currentFragment, the bottom sheet's layout manager and the
        // tab colours matched to the new page.
        pageChangeCallback = SelectPhotoView@ object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentFragment = adapter.getItem(position)
                bottomSheetView.setLayoutManager(currentFragment.getLayoutManager())
                switchTabTitle(position)
            }
        }
        vp_content.registerOnPageChangeCallback(pageChangeCallback)
        // Set directly because onPageSelected may not have run yet, and the folder load at the end
        // of init needs currentFragment initialised; a new pager starts at item 0, the photo page.
        currentFragment = adapter.getItem(vp_content.currentItem)
        bottomSheetView.setLayoutManager(currentFragment.getLayoutManager())


        llMaterial.setOnClickListener{
            // The material tab is page 1 of the pager adapter.
            vp_content.setCurrentItem(1, true)
        }

        llPhoto.setOnClickListener {
            // The title colour serves as tab state: the unselected colour means the material page
            // is showing, so the first tap only goes back to page 0, and only a tap on the already
            // active photo tab opens the folder list.
            if (tvTitle.currentTextColor == colorUnselected) {
                vp_content.setCurrentItem(0, true)
                return@setOnClickListener
            }
            // Built once and then reused, so the folder list is the one read on the first open.
            if (albumTitlePop == null) {
                val folders = ArrayList(AlbumScanner.getAlbumFolders(albumType))
                // Leave out a leading AssetFolder
                if (folders.size > 0) {
                    val albumType: AssetFolder? = folders.get(0) as? AssetFolder
                    if (albumType != null) {
                        folders.removeAt(0)
                    }
                }
                albumTitlePop = AlbumTitlePop(context, folders, this@SelectPhotoView, false)
            }
            // Switches to the up arrow while the list is open; onAlbumTitlePopDismiss puts the
            // down arrow back.
            if (!albumTitlePop!!.isShowing) {
                var drawable = context.resources.getDrawable(R.drawable.icon_arrow_up_black)
                changeArrow(drawable)
                val location = IntArray(2)
                llPhoto.getLocationOnScreen(location)
                albumTitlePop?.isClippingEnabled = true
                albumTitlePop?.showAsDropDown(llPhoto, 0, 0, Gravity.BOTTOM)
            }
        }

        llClose.setOnClickListener { onSelectPhotoListener?.onPhotoClose() }

        // Show the first photo folder, skipping an AssetFolder at index 0
        val type = AlbumType.AlbumTypePhoto;
        // Only runs once the photo scan is finished; otherwise the title and grid keep their
        // inflated state. Example: folders [AssetFolder, Camera, …] show Camera from index 1, and
        // a first folder that is not an AssetFolder is used as is.
        if (AlbumScanner.loadOver(type)) {
            var albumFolder: IAlbumFolder<*>? = AlbumScanner.getAlbumFolderByIndex(type, 0)
            if (albumFolder is AssetFolder) {
                albumFolder = AlbumScanner.getAlbumFolderByIndex(type, 1)
            }
            if (albumFolder == null) {
                // Leaves init early, but every listener has already been set by this point.
                return
            }
            tvTitle.text = albumFolder.getName()
            currentFragment.setData(albumFolder.getPhotos())
        }
    }

    private fun switchTabTitle(position: Int) {
        // Positions other than 0 and 1 leave the colours unchanged.
        when (position) {
            0 -> {
                tvTitle.setTextColor(colorSelected);
                ivArrow.setColorFilter(colorSelected);
                tvMaterial.setTextColor(colorUnselected);
            }
            1 -> {
                tvTitle.setTextColor(colorUnselected);
                ivArrow.setColorFilter(colorUnselected);
                tvMaterial.setTextColor(colorSelected);
            }
        }
    }

    private fun changeArrow(drawable: Drawable) {
        // Gives the drawable its minimum size as bounds before it is shown.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        ivArrow.setImageDrawable(drawable)
    }

    override fun onAlbumSelect(folder: IAlbumFolder<*>?) {
        fillPhoto(folder)
    }

    override fun onAlbumTitlePopDismiss() {
        var drawable = context.resources.getDrawable(R.drawable.icon_arrow_down_black)
        changeArrow(drawable)
    }

    // A null folder is ignored; otherwise its name goes to the title and its photos to the page
    // currently shown.
    private fun fillPhoto(folder: IAlbumFolder<*>?) {
        if (folder == null) {
            return
        }
        tvTitle.text = folder?.getName()
        tvTitle.text = folder.getName()
        currentFragment.setData(folder.getPhotos())
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true sends the gesture to this view instead of the pager and sheet inside it.
        return intercept || super.onInterceptTouchEvent(ev)
    }

    fun setIntecept(intecept : Boolean){
        this.intercept = intecept
    }

    fun setCallback(callback : BottomSheetView.ScrollCallback){
        // Forwards the scroll callback to the bottom sheet.
        bottomSheetView.setCallback(callback)
    }
}
