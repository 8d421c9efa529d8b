/*
 * A vertical style panel for a word sticker, holding a color picker, a horizontal font list and
 * radio groups for text direction and alignment. The constructor runs initView and then initItems,
 * and that order is required because initItems dereferences the adapter that initView creates.
 * Color changes go straight to the style listener passed in. Direction and alignment clicks go to
 * two optional listeners that callers assign after construction. Callers refresh the panel in
 * place through the update methods rather than rebuilding it.
 */
package com.eltator.ui.imageedit.secondop.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.ui.imageedit.cache.WordStickerDefault
import com.eltator.ui.imageedit.config.Configs
import com.eltator.ui.imageedit.secondop.sticker.adapter.WordStickerFontSelectAdapter
import com.eltator.ui.imageedit.secondop.sticker.listener.OnWordStickerStyleSelectedListener
import com.eltator.ui.imageedit.secondop.sticker.model.WordStickerItemDefault
import com.eltator.ui.imageedit.secondop.sticker.view.ColorPickerView
import com.eltator.ui.imageedit.secondop.word.WordAlignment
import com.eltator.ui.imageedit.secondop.word.WordArrangementView
import com.eltator.ui.imageedit.secondop.word.WordDirection

/**
 * The only constructor takes extra arguments, so this view cannot be inflated from XML, and the
 * lint check for the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class WordStickerStyleSelectView : LinearLayout, ColorPickerView.OnColorPickerChangeListener {

     private val currentStickerDefault: WordStickerDefault
     private val mOnTextStickerSelectedListener: OnWordStickerStyleSelectedListener

    private var clWordStickerColorSelect: ColorPickerView? = null
    private var rvWordStickerFontSelect: RecyclerView? = null

    private var rgArrangement: RadioGroup? = null
    private var rbHorizontal: RadioButton? = null
    private var rbVertical: RadioButton? = null

    private var rgAlignment: RadioGroup? = null
    private var rbAlignLeft: RadioButton? = null
    private var rbAlignCenter: RadioButton? = null
    private var rbAlignRight: RadioButton? = null

    var onDirectionChangedListener: WordArrangementView.OnDirectionChangedListener? = null
    var onAlignmentChangedListener: WordArrangementView.OnAlignmentChangedListener? = null

    private var itemAdapter: WordStickerFontSelectAdapter? = null
    /**
     * Filled by initItems: index 0 is a default entry with empty font path and code, followed by
     * the configured sticker fonts.
     */
    private val items: MutableList<WordStickerItemDefault> = ArrayList()

    constructor(context: Context?, currentStickerDefault: WordStickerDefault, mOnTextStickerSelectedListener: OnWordStickerStyleSelectedListener) : super(context) {
        this.currentStickerDefault = currentStickerDefault
        this.mOnTextStickerSelectedListener = mOnTextStickerSelectedListener
        initView()
        initItems()
    }

    /**
     * Maps the sticker's state onto the radio groups. Any direction other than VERTICAL checks
     * horizontal, and a null alignment falls back to center. RadioGroup.check does not invoke the
     * buttons' click listeners, so this sync never reaches the direction or alignment listeners.
     */
    private fun checkArrangementAndDirection(wsd: WordStickerDefault) {
        rgArrangement?.check(
            when (wsd.wordDirection) {
                WordDirection.VERTICAL -> {
                    R.id.rbVertical
                }
                else -> {
                    R.id.rbHorizontal
                }
            }
        )

        rgAlignment?.check(
            when (wsd.wordAlignment) {
                WordAlignment.NORMAL -> {
                    R.id.rbAlignLeft
                }
                WordAlignment.CENTER -> {
                    R.id.rbAlignCenter
                }
                WordAlignment.OPPOSITE -> {
                    R.id.rbAlignRight
                }
                null -> {
                    R.id.rbAlignCenter
                }
            }
        )
    }

    /**
     * Clears isSelect on every configured item and prepends a default item marked selected. It
     * then passes the current font code to the adapter to choose the highlighted entry.
     */
    private fun initItems() {
        val stickerItems = Configs.get().wordStickerList
        // These objects come from the shared Configs list, so the flag is reset on the same
        // instances every panel sees.
        for (item in stickerItems) {
            item.isSelect = false
        }
        val defaultItem = WordStickerItemDefault().apply {
            fontPath = ""
            code = ""
            isDownloading = false
            isSelect = true
        }
        items.add(defaultItem)
        items.addAll(stickerItems)
        // The non-null assertion holds only because initView has already run.
        itemAdapter!!.updateSelect(currentStickerDefault.textFontCode)
    }

    private fun initView() {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        // The layout is inflated with this view as its root, so the findViewById calls below
        // search this panel's own children.
        inflate(context, R.layout.view_select_word_sticker_style, this)
        clWordStickerColorSelect = findViewById<ColorPickerView>(R.id.clWordStickerColorSelect)
        rvWordStickerFontSelect = findViewById<RecyclerView>(R.id.rvWordStickerFontSelect)

        // Seeds the picker from the sticker being edited. Later color changes come back through
        // onColorChanged.
        clWordStickerColorSelect?.setCurrentColor(currentStickerDefault.textColor)
        clWordStickerColorSelect?.setOnColorPickerChangeListener(this)
        rvWordStickerFontSelect?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        itemAdapter = WordStickerFontSelectAdapter(
                mOnTextStickerSelectedListener)
        // The adapter receives the items list while it is still empty; initItems fills it
        // afterwards.
        itemAdapter?.setItems(items)
        rvWordStickerFontSelect?.adapter = itemAdapter

        rgArrangement = findViewById(R.id.rgArrangement)
        rbHorizontal = findViewById(R.id.rbHorizontal)
        rbVertical = findViewById(R.id.rbVertical)

        rgAlignment = findViewById(R.id.rgAlignment)
        rbAlignLeft = findViewById(R.id.rbAlignLeft)
        rbAlignCenter = findViewById(R.id.rbAlignCenter)
        rbAlignRight = findViewById(R.id.rbAlignRight)

        checkArrangementAndDirection(currentStickerDefault)

        // Click listeners rather than checked-change listeners, so only taps report a new
        // direction or alignment.
        rbHorizontal?.setOnClickListener { onDirectionChangedListener?.onDirectionChanged(WordDirection.HORIZONTAL) }
        rbVertical?.setOnClickListener { onDirectionChangedListener?.onDirectionChanged(WordDirection.VERTICAL) }

        rbAlignLeft?.setOnClickListener { onAlignmentChangedListener?.onAlignmentChanged(WordAlignment.NORMAL) }
        rbAlignCenter?.setOnClickListener { onAlignmentChangedListener?.onAlignmentChanged(WordAlignment.CENTER) }
        rbAlignRight?.setOnClickListener { onAlignmentChangedListener?.onAlignmentChanged(WordAlignment.OPPOSITE) }
    }

    override fun onColorChanged(picker: ColorPickerView,
                                @ColorInt color: Int,
                                fromUser: Boolean) {
        // Forwards the color with its fromUser flag unchanged, so the receiver can tell picker
        // drags apart from programmatic updates.
        mOnTextStickerSelectedListener.onTextColorSelected(color, fromUser)
    }

    /**
     * Start and stop of tracking are ignored; only the color value is acted on.
     */
    override fun onStartTrackingTouch(picker: ColorPickerView) {
    }

    override fun onStopTrackingTouch(picker: ColorPickerView) {
    }

    /**
     * Passing true disables every alignment button, and false re-enables them. The index runs up
     * to childCount inclusive. For three buttons it visits 0 to 3, and getChildAt(3) returns null,
     * which the safe call skips.
     */
    fun updateAlign(disabledAlignment: Boolean = true) {
        rgAlignment?.run {
            for (index in 0..childCount) {
                getChildAt(index)?.isEnabled = !disabledAlignment
            }
        }
    }

    /**
     * Refreshes the picker color, passes the download key and code to the adapter's progress
     * update, then selects that code.
     */
    fun updateDownloadView(@ColorInt selectTextColor: Int, downloadKey: String?, code: String?) {
        clWordStickerColorSelect?.updateColor(selectTextColor)
        itemAdapter?.updateProgress(downloadKey, code)
        itemAdapter?.updateSelect(code)
    }

    /**
     * Like updateDownloadView but without the progress update; radio groups are left untouched.
     */
    fun updateView(@ColorInt selectTextColor: Int, code: String?) {
        clWordStickerColorSelect?.updateColor(selectTextColor)
        itemAdapter?.updateSelect(code)
    }

    /**
     * Full resync from a sticker: color, font selection, alignment enablement, then the radio
     * checks for direction and alignment.
     */
    fun updateView(wordSticker: WordStickerDefault, disableAlignment: Boolean) {
        clWordStickerColorSelect?.updateColor(wordSticker.textColor)
        itemAdapter?.updateSelect(wordSticker.textFontCode)
        updateAlign(disableAlignment)

        checkArrangementAndDirection(wordSticker)
    }

}
