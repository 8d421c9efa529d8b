/*
 * Lists word-sticker fonts in a RecyclerView, keeps one row selected, and downloads and unpacks a
 * font package when a row without a local font file is tapped. A tap on a ready row moves the
 * selection and tells the listener. A tap on a missing font starts a download, reports percent
 * progress by font code, then hands the saved zip to UnzipTask on a background thread. UnzipTask
 * returns the path of the single unpacked file, which updateProgress stores on the matching item
 * before the listener hears the font is downloaded. Selection changes are redrawn with a marker
 * payload so only the selected dot is refreshed.
 */
package com.eltator.ui.imageedit.secondop.sticker.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetor.baseframework.GlideApp;
import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltator.R;
import com.eltator.ui.imageedit.secondop.sticker.listener.OnWordStickerStyleSelectedListener;
import com.eltator.ui.imageedit.secondop.sticker.model.WordStickerItemDefault;
import com.eltator.util.ZipUtil;
import com.eltator.view.VersaDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadListener;
import unnamed.Downloader;
import unnamed.DownloadTask2;

public class WordStickerFontSelectAdapter extends RecyclerView.Adapter<WordStickerFontSelectAdapter.TextStickerFontViewHolder> {

    /**
     * Held by reference from setItems, not copied. Row 0 is selected without any download; every
     * other row is a downloadable font.
     */
    private List<WordStickerItemDefault> items = new ArrayList<>();
    /**
     * Index of the row currently marked selected. It starts at 0 and is changed only by
     * updateSelect and the row tap handler. setItems leaves it as is, so a new list needs at least
     * lastSelectPosition + 1 rows before the next selection change.
     */
    private int lastSelectPosition = 0;
    /**
     * Identity marker passed as a change payload. The payload overload of onBindViewHolder
     * compares payloads by reference and, on a match, refreshes only the selected dot without
     * reloading the preview image.
     */
    private Object UPDATE_SELECT = new Object();
    /**
     * Receives selection, pending-download, progress and downloaded events. The tap handler checks
     * it for null on the two select paths.
     */
    private OnWordStickerStyleSelectedListener mOnTextStickerSelectedListener;

    public WordStickerFontSelectAdapter(OnWordStickerStyleSelectedListener listener) {
        mOnTextStickerSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TextStickerFontViewHolder holder, int position) {

        holder.bind(items.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull TextStickerFontViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which the base class routes to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Pending payloads for a row can accumulate, so the marker may appear more than once;
            // each match just re-sets the dot's visibility, and other payloads are ignored.
            for (Object payload : payloads) {
                if (payload == UPDATE_SELECT) {
                    holder.showSelectedDot();
                }
            }
        }
    }

    @NonNull
    @Override
    public TextStickerFontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextStickerFontViewHolder(parent);
    }

    /**
     * Rows are not redrawn here, and lastSelectPosition is not reset.
     */
    public void setItems(List<WordStickerItemDefault> items) {
        this.items = items;
    }

    /**
     * Called once a font has been unpacked. Every row after 0 whose code matches, ignoring case,
     * gets the path, leaves the downloading state and is fully rebound. Example: code "abc"
     * matches an item coded "ABC".
     */
    public void updateProgress(String path, String code) {
        int size = items.size();
        // Starts at 1 because row 0 is never downloaded; the tap handler selects it directly.
        for (int i = 1; i < size; i++) {
            WordStickerItemDefault item = items.get(i);
            if (item.getCode().equalsIgnoreCase(code)) {
                item.setDownloading(false);
                item.setFontPath(path);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Selects the first row whose code matches, ignoring case, and redraws only the dots of the
     * old and new rows. The old row is deselected first even when no code matches; in that case no
     * row is left selected and lastSelectPosition keeps its old index.
     */
    public void updateSelect(String code) {
        WordStickerItemDefault itemDefault = items.get(lastSelectPosition);
        itemDefault.setSelect(false);
        notifyItemChanged(lastSelectPosition, UPDATE_SELECT);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getCode().equalsIgnoreCase(code)) {
                items.get(i).setSelect(true);
                notifyItemChanged(i, UPDATE_SELECT);
                lastSelectPosition = i;
                break;
            }
        }
    }

    /**
     * Holds the views of one row and the item it is currently bound to. The item field changes on
     * every bind, so the tap handler always acts on the row's current font.
     */
    public class TextStickerFontViewHolder extends RecyclerView.ViewHolder {
        private TextView tvWordStickerFont;
        private ImageView ivWordStickerFont;
        private ImageView ivDownload;
        private ProgressBar pbProgress;
        private View viewSelected;

        private WordStickerItemDefault item;

        private TextStickerFontViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_word_sticker_select_font, parent, false));

            tvWordStickerFont = itemView.findViewById(R.id.tvWordStickerFont);
            ivWordStickerFont = itemView.findViewById(R.id.ivWordStickerFont);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            pbProgress = itemView.findViewById(R.id.pbProgress);
            viewSelected = itemView.findViewById(R.id.viewSelected);

            itemView.setOnClickListener(v -> {
                // Tapping the row that is already selected does nothing except report the click.
                int position = getAdapterPosition();
                if (position != lastSelectPosition) {
                    // Row 0 and rows whose font file exists are selected at once: the old row's
                    // dot is cleared, the new one is set, and then the listener is told.
                    if (position == 0) {
                        if (mOnTextStickerSelectedListener != null) {
                            items.get(lastSelectPosition).setSelect(false);
                            notifyItemChanged(lastSelectPosition, UPDATE_SELECT);
                            lastSelectPosition = position;
                            items.get(lastSelectPosition).setSelect(true);
                            notifyItemChanged(lastSelectPosition, UPDATE_SELECT);
                            mOnTextStickerSelectedListener.onCurrentTextFontSelected(item);
                        }
                    } else if (item.hasFontPathFile()) {
                        if (mOnTextStickerSelectedListener != null) {
                            items.get(lastSelectPosition).setSelect(false);
                            notifyItemChanged(lastSelectPosition, UPDATE_SELECT);
                            lastSelectPosition = position;
                            items.get(lastSelectPosition).setSelect(true);
                            notifyItemChanged(lastSelectPosition, UPDATE_SELECT);
                            mOnTextStickerSelectedListener.onCurrentTextFontSelected(item);
                        }
                    } else {
                        // A missing font is fetched straight away on Wi-Fi. On another connection
                        // the user first confirms a dialog showing the package size. With no
                        // connection only a toast is shown, and the selection does not move in any
                        // of these cases.
                        Context context = itemView.getContext();
                        if (AppUtil.isWifiContected(context)) {
                            mOnTextStickerSelectedListener.onTextFontPendingDownload(item);
                            downloadTextStickerFont(context);
                        } else if (AppUtil.isNetContected(context)) {
                            // 无WIFI，提示消耗流量
                            VersaDialog.create(context, context.getString(R.string.download_text_font_without_wifi, item.getFontPkgSize()))
                                    .setCancelText(context.getString(R.string.cancel2))
                                    .setOkText(context.getString(R.string.confirm2))
                                    .setOkListener(v2 -> {
                                        mOnTextStickerSelectedListener.onTextFontPendingDownload(item);
                                        downloadTextStickerFont(context);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v2);
                                    }).show();
                        } else {
                            Utils.showToast(context, R.string.net_has_problem_try_again_later);
                        }
                    }
                }
                // Reports every tap to the Sensors Data analytics SDK, whichever branch ran.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }


        /**
         * Starts the package download for the bound font, swapping the download icon for the
         * progress bar.
         */
        private void downloadTextStickerFont(Context context) {
            // The tapped font is kept, so the download ends on it even if this holder is bound to
            // another font meanwhile.
            WordStickerItemDefault font = item;
            // A font whose package is still downloading is not fetched again: that download ends
            // on it.
            if (font.isDownloading()) {
                return;
            }
            String url = item.getFontPackageUrl();
            // Only URLs ending in "zip" are fetched; any other URL gets a failure toast and leaves
            // the row unchanged.
            if (url.endsWith("zip")) {
                ivDownload.setVisibility(View.GONE);
                pbProgress.setVisibility(View.VISIBLE);
                // Set before the download starts, so a second tap while it runs returns early at
                // the isDownloading check.
                item.setDownloading(true);
                DownloadTask2 downloader = Downloader.getInstance().create(url);
                // The font code is the tag, so progress is reported by code rather than by row,
                // and updateProgress later finds the row by the same code.
                downloader.setTag(item.getCode());
                downloader.setPath(item.getWordStickerZipDiskCacheStr());
                downloader.setProgressStep(100);
                downloader.setListener(new DownloadListener() {
                    @Override
                    public void pending(DownloadTask2 task, int startedLength, int totalLength) {

                    }

                    @Override
                    public void progress(DownloadTask2 task, int finishedLength, int totalLength) {
                        if (mOnTextStickerSelectedListener != null) {
                            // Widened to long before multiplying so large sizes do not overflow
                            // int: 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000
                            // = 50, whereas an int product would wrap.
                            mOnTextStickerSelectedListener.onTextFontDownloadProgress((String) task.getTag(), (int) (((long) finishedLength) * 100 / totalLength));
                        }
                    }

                    @Override
                    public void paused(DownloadTask2 task, int finishedLength, int totalLength) {

                    }

                    @Override
                    public void completed(DownloadTask2 task) {
                        // Only an error-free download is unpacked. The unzip runs off the main
                        // thread and reports back through weak references.
                        if (!task.isError()) {
                            new UnzipTask(context, WordStickerFontSelectAdapter.this,
                                    mOnTextStickerSelectedListener, font)
                                    .execute(task.getSavePath());
                        }
                    }

                    @Override
                    public void error(DownloadTask2 task, Throwable e) {
                        // The row shows its download icon again, so the font can be tapped anew.
                        font.setDownloading(false);
                        notifyItemChanged(items.indexOf(font));
                        Utils.showToast(context, R.string.net_has_problem_try_again_later);
                    }

                    @Override
                    public void warn(DownloadTask2 task) {

                    }
                });
                downloader.start();
            } else {
                Utils.showToast(context, context.getString(R.string.work_video_fail));
            }
        }

        /**
         * Used for payload binds: updates only the selected dot from the bound item's flag.
         */
        private void showSelectedDot() {
            viewSelected.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        }

        /**
         * Full bind. The progress bar first follows the download state; row 0 then hides it, along
         * with the preview and download icon, and shows the text label instead.
         */
        public void bind(WordStickerItemDefault item, int position) {
            this.item = item;

            pbProgress.setVisibility(item.isDownloading() ? View.VISIBLE : View.GONE);

            if (position == 0) {
                tvWordStickerFont.setVisibility(View.VISIBLE);
                ivWordStickerFont.setVisibility(View.GONE);
                pbProgress.setVisibility(View.GONE);
                ivDownload.setVisibility(View.GONE);
            } else {
                tvWordStickerFont.setVisibility(View.GONE);
                ivWordStickerFont.setVisibility(View.VISIBLE);
                if (item.getPreviewUrl() != null) {
                    GlideApp.with(itemView.getContext())
                            .load(this.item.getPreviewUrl())
                            .into(ivWordStickerFont);
                }

                // The download icon shows exactly when no local font file is present.
                if (item.hasFontPathFile()) {
                    ivDownload.setVisibility(View.GONE);
                } else {
                    ivDownload.setVisibility(View.VISIBLE);
                }
            }

            viewSelected.setVisibility(this.item.isSelect() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unpacks a downloaded font zip off the main thread and reports the result. The context,
     * adapter and listener are held weakly, so the task does not keep them alive, and any that
     * were collected are skipped in onPostExecute. The item is held strongly so its state can
     * still be updated.
     */
    public static class UnzipTask extends AsyncTask<String, Void, String> {

        private WeakReference<OnWordStickerStyleSelectedListener> mListenerWr;

        private WeakReference<WordStickerFontSelectAdapter> mAdapterWr;

        private WeakReference<Context> mContextWr;

        private WordStickerItemDefault item;

        private UnzipTask(Context context, WordStickerFontSelectAdapter adapter,
                          OnWordStickerStyleSelectedListener listener,
                          WordStickerItemDefault item) {
            mContextWr = new WeakReference<>(context);
            mListenerWr = new WeakReference<>(listener);
            mAdapterWr = new WeakReference<>(adapter);

            this.item = item;
        }

        @Override
        public String doInBackground(String... params) {
            // A failure from ZipUtil shows as a null or empty path. This and every check below
            // yield null, which onPostExecute treats as a failed download.
            String unzipPath = ZipUtil.unzip(params[0], null);
            if (TextUtils.isEmpty(unzipPath)) {
                return null;
            }
            File unzipDir = new File(unzipPath);
            if (!unzipDir.exists()) {
                return null;
            }
            // 解压目录下只能有一个文件
            if (unzipDir.listFiles().length != 1) {
                return null;
            }
            // The single entry is taken as the font file. Example: a folder holding one file
            // returns that file's absolute path; a folder with two entries returned null above.
            return unzipDir.listFiles()[0].getAbsolutePath();
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            // Runs on the main thread, so the adapter can be notified directly.
            if (path == null) {
                // The font can be tapped anew.
                item.setDownloading(false);
                Context context = mContextWr.get();
                if (context != null) {
                    Utils.showToast(context, context.getString(R.string.work_video_fail));
                }
            } else {
                WordStickerFontSelectAdapter adapter = mAdapterWr.get();
                if (adapter != null) {
                    // Stores the path on every matching row and rebinds them, so the item already
                    // carries its font path when the listener is called.
                    adapter.updateProgress(path, item.getCode());
                }
                OnWordStickerStyleSelectedListener listener = mListenerWr.get();
                if (listener != null) {
                    listener.onTextFontDownloaded(item);
                }
            }
        }
    }


}
