package com.eltator.ui.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.eltator.R;
import com.eltator.album.AlbumScanner;
import com.eltator.album.AlbumType;
import com.eltator.album.IAlbumFolder;
import com.eltator.model.MaterialItem;
import com.eltator.newnet.FileDownloadUtil;
import com.eltator.ui.photo.album.OnPhotoClickListener;
import com.eltator.ui.selectphoto.SelectPhotoPagerAdapter;
import com.eltator.ui.videocamera.VideoCameraActivity;
import com.telmetor.baseframework.net.SimpleResponseListener;
import com.telmetor.baseframework.utils.StorageUtil;

import java.util.List;

/**
 * The photo picker's album (SelectPhotoActivity): a page of the album's pictures, a folder at a
 * time (the camera cell first in the first folder when the picker asks for it), and a page of
 * online materials. The title names the folder shown; a tap on it lists the folders
 * (AlbumTitlePop). A picked picture, a material once downloaded, or a photo the camera took goes
 * to the host (IAlbumController.toStylize) with where it sits on screen.
 */
public class AlbumPresenter implements OnPhotoClickListener, AlbumTitlePop.AlbumTitlePopListener {

    private static final int PAGE_PHOTO = 0;
    private static final int PAGE_MATERIAL = 1;

    private final IAlbumController mController;
    private final boolean mNeedCamera;
    private final AlbumType mAlbumType;
    private int mSize;

    private final ViewPager2 mPager;
    private final SelectPhotoPagerAdapter mAdapter;
    private final TextView mTitle;
    private final ImageView mArrow;
    private final TextView mMaterialTab;
    private AlbumTitlePop mAlbumTitlePop;
    /** The name of the folder shown, kept across rescans; null shows the first folder. */
    private String mFolderName;
    private okhttp3.Call mDownload;

    public AlbumPresenter(IAlbumController controller, boolean needCamera, AlbumType albumType) {
        mController = controller;
        mNeedCamera = needCamera;
        mAlbumType = albumType;
        mTitle = (TextView) controller.findView(R.id.workspace_album_title);
        mArrow = (ImageView) controller.findView(R.id.workspace_album_arrow);
        mMaterialTab = (TextView) controller.findView(R.id.workspace_material_tab);
        mPager = (ViewPager2) controller.findView(R.id.workspace_album_pager);
        mAdapter = new SelectPhotoPagerAdapter((FragmentActivity) controller.getContext(), this);
        mPager.setAdapter(mAdapter);
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                int selected = controller.getContext().getResources().getColor(R.color.tool_bar_title);
                int unselected = controller.getContext().getResources().getColor(R.color.font_gray);
                mTitle.setTextColor(position == PAGE_PHOTO ? selected : unselected);
                mMaterialTab.setTextColor(position == PAGE_MATERIAL ? selected : unselected);
            }
        });
        controller.findView(R.id.workspace_album_title_layout).setOnClickListener(v -> {
            if (mPager.getCurrentItem() != PAGE_PHOTO) {
                mPager.setCurrentItem(PAGE_PHOTO, true);
            } else {
                showAlbumTitlePop(v);
            }
        });
        mMaterialTab.setOnClickListener(v -> mPager.setCurrentItem(PAGE_MATERIAL, true));
        // Opened before any scan has listed the album (its lists are still unset): scan it now;
        // the scan's end (ALBUM_SCAN_OVER) fills the grid.
        if (AlbumScanner.getAlbumFolders(albumType) == null) {
            new AlbumScanner(controller.getContext()).startScanTask(albumType);
        }
    }

    private void showAlbumTitlePop(View anchor) {
        List<IAlbumFolder> folders = AlbumScanner.getAlbumFolders(mAlbumType);
        if (folders == null || folders.isEmpty()) {
            return;
        }
        if (mAlbumTitlePop == null) {
            mAlbumTitlePop = new AlbumTitlePop(mController.getContext(), folders, this, true);
        }
        if (!mAlbumTitlePop.isShowing()) {
            mArrow.setImageResource(R.drawable.icon_arrow_up_black);
            mAlbumTitlePop.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        }
    }

    /**
     * Shows the folder of the last choice (or the first folder) of the album as scanned now.
     */
    public void fillContent() {
        List<IAlbumFolder> folders = AlbumScanner.getAlbumFolders(mAlbumType);
        IAlbumFolder folder = null;
        if (folders != null) {
            for (IAlbumFolder f : folders) {
                if (f.getName() != null && f.getName().equals(mFolderName)) {
                    folder = f;
                }
            }
            if (folder == null && !folders.isEmpty()) {
                folder = folders.get(0);
            }
        }
        // A new scan lists new folders: the list is built again on the next tap.
        mAlbumTitlePop = null;
        show(folder, folders != null && !folders.isEmpty() && folder == folders.get(0));
    }

    private void show(IAlbumFolder folder, boolean first) {
        if (folder == null) {
            return;
        }
        mFolderName = folder.getName();
        mTitle.setText(folder.getName());
        mAdapter.getItem(PAGE_PHOTO).setData(folder, mNeedCamera && first);
    }

    @Override
    public void onAlbumSelect(IAlbumFolder folder) {
        List<IAlbumFolder> folders = AlbumScanner.getAlbumFolders(mAlbumType);
        show(folder, folders != null && !folders.isEmpty() && folders.get(0) == folder);
    }

    /** The folder list closed (or is to close: the album is read again). */
    @Override
    public void onAlbumTitlePopDismiss() {
        mArrow.setImageResource(R.drawable.icon_arrow_down_black);
        if (mAlbumTitlePop != null && mAlbumTitlePop.isShowing()) {
            mAlbumTitlePop.dismiss();
        }
    }

    private static Rect rectOf(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    @Override
    public void onPhotoClick(View itemView, String path) {
        Rect rect = rectOf(itemView);
        mController.showPhotoSelectCirclePop(rect);
        mController.toStylize(path, null, null, rect);
    }

    @Override
    public void onVideoClick(View itemView, String path) {
        mController.toStylize(path, null, null, rectOf(itemView));
    }

    /** The camera cell: the app's camera, which hands back the photo it took (IMG_PATH). */
    @Override
    public void onCameraClick() {
        if (!mController.checkPermission(Manifest.permission.CAMERA)) {
            mController.setShouldOpenCamera();
            return;
        }
        VideoCameraActivity.enterForH5((Activity) mController.getContext());
    }

    /** A material is downloaded into the app's files, then handed on as a picked picture. */
    @Override
    public void onMaterialSelect(View itemView, MaterialItem item) {
        Rect rect = rectOf(itemView);
        mController.showPhotoSelectCirclePop(rect);
        String path = StorageUtil.createDataFile(mController.getContext(), "material_" + item.getMaterialId());
        if (mDownload != null) {
            mDownload.cancel();
            mDownload = null;
        }
        final okhttp3.Call[] self = new okhttp3.Call[1];
        self[0] = mDownload = new FileDownloadUtil.Builder(mController.getContext())
                .setUrl(item.getUrl())
                .setFilePath(path)
                .setResponseListener(new SimpleResponseListener<String>() {
                    @Override
                    public void onResponse(String file) {
                        if (self[0] != mDownload) {
                            return;
                        }
                        mController.toStylize(file, null, null, rect);
                    }

                    @Override
                    public void onErrorResponse(String url, Throwable throwable) {
                        if (self[0] != mDownload) {
                            return;
                        }
                        if (mController.getPhotoSelectCirclePop() != null) {
                            mController.getPhotoSelectCirclePop().dismiss();
                        }
                    }
                })
                .start();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VideoCameraActivity.REQUEST_CODE_FOR_H5 && data != null && data.getStringExtra("IMG_PATH") != null) {
            mController.toStylize(data.getStringExtra("IMG_PATH"), null, null, rectOf(mPager));
        }
    }

    public void switchSize(int size) {
        mSize = size;
    }

    public void onDestroy() {
        if (mDownload != null) {
            mDownload.cancel();
        }
        if (mAlbumTitlePop != null && mAlbumTitlePop.isShowing()) {
            mAlbumTitlePop.dismiss();
        }
    }
}
