/*
 * Builds a shareable poster bitmap and sends share requests to other apps. initShareLayout
 * inflates a layout off-screen, fills in a random watermark picture, slogan and optional user
 * info, sizes it to a 9:16 frame, then measures, lays out and draws it into a JPEG-compressed
 * bitmap. The two shareByAdapter overloads check write-storage permission first; when it is
 * missing they only request it and share nothing, so the caller must try again after it is
 * granted. Sharing goes through the share center of a BaseActivity, and failures are shown in an
 * alert dialog with a name looked up from the adapter's channel number.
 */
package com.eltator.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.model.ShareModel;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.watermark.WatermarkResourceLoader;
import com.eltator.util.ShareRequest;
import com.eltator.view.LoadingDialog;

import info.tellerio.shareadapter.ShareAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.AppNotInstalledException;
import unnamed.FileExistException;

public class ShareUtils {
    /**
     * This request code is passed to requestPermissions and comes back with the permission result
     * delivered to the activity.
     */
    private final static int WRITE_EXTERNAL_PERMISSION = 11;

    /**
     * The holder class creates INSTANCE when it is first loaded, which happens on the first call
     * here. JVM class initialization makes this a lazy singleton without explicit locking.
     */
    public static ShareUtils getInstance() {
        return ShareUtils.ShareUtilsHolder.INSTANCE;
    }

    /**
     * Any result other than PERMISSION_DENIED counts as having the permission.
     */
    private boolean checkIfHasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Only an Activity can show the permission prompt. For any other context nothing is requested,
     * and the callers still return without sharing.
     */
    private void requestPermission(Context context) {
        if (context instanceof Activity)
            ActivityCompat.requestPermissions((Activity)context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_PERMISSION);
    }
    /**
     * Draws view into an ARGB_8888 bitmap of the given size, encodes it as JPEG at quality 90, and
     * decodes the bytes back, so the result is a JPEG-quality copy with no transparency. The view
     * must already be measured and laid out. Running out of memory at any step returns null.
     */
    private Bitmap compress(View view, int viewWidth, int viewHeight) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

            return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the rendered poster, or null when no watermark resource is available or when
     * rendering runs out of memory.
     */
    public Bitmap initShareLayout(Context context, boolean isVersa, Bitmap mBitmap, String nick) {
        String randomRes = WatermarkResourceLoader.getRandomRes();
        if (StringUtils.isBlank(randomRes)) {
            Utils.showToast(context.getApplicationContext(), context.getString(R.string.share_fail));
            return null;
        }
        // The view is inflated with no parent and is never attached to a window, so it must be
        // measured and laid out by hand further down before it can be drawn.
        View shareView = LayoutInflater.from(context).inflate(R.layout.layout_shareapp, null);
        ImageView share_pic = (ImageView)shareView.findViewById(R.id.share_pic);
        /**
         * 挂件的宽高，模板默认的宽高
         */
        int default_wight = 630;
        int default_height = 800;

        /** 计算挂件的宽高 **/

        // view的宽度和高度
        int shareView_width = SysUtil.getScreenWidth(context);

        // The width is capped at 1080 px and the height follows a 9:16 ratio: a 720 px screen
        // gives 720×1280, and any wider screen gives 1080×1920.
        if (shareView_width > 1080) {
            shareView_width = 1080;
        }
        int shareView_height = (16 * shareView_width) / 9;

        //View的PaddingLeft/PaddingRight
        int padding_width = Utils.dip2px(25);
        //无用户信息时，View的PaddingTop
        int padding_top = Utils.dip2px(45);

        Bitmap waterMap = null;
        //背景分辨率
        if (StringUtils.isNotBlank(randomRes)) {
            waterMap = BitmapUtils.decodeFile(randomRes, true);
            share_pic.setImageBitmap(waterMap);

            // The decoded watermark's own size replaces the 630×800 defaults, so the picture area
            // below keeps that image's aspect ratio.
            default_wight = waterMap.getWidth();
            default_height = waterMap.getHeight();
        }
        int default_all_width = shareView_width - padding_width * 2;
        // The picture area is the view width minus the side padding on both sides, with its height
        // scaled to match. For example, a width of 930 and an 630×800 image give 800 * 930 / 630 =
        // 1180.95, which truncates to 1180. The 1.0f factor forces floating-point division.
        int default_all_height = (int)(default_height * default_all_width * 1.0f / default_wight);

        View userInfoView = shareView.findViewById(R.id.share_userinfo);
        View slogan_root = shareView.findViewById(R.id.share_slogan);
        View share_pic_layout = shareView.findViewById(R.id.share_pic_layout);
        //分享时图片大小
        if (LoginState.isLogin(context)) {
            ImageView share_userinfo_avatar = (ImageView)shareView.findViewById(R.id.share_userinfo_avatar);
            TextView share_userinfo_name = (TextView)shareView.findViewById(R.id.share_userinfo_name);
            share_userinfo_avatar.setImageResource(R.mipmap.icon_versa);
            LayoutParams params = (LayoutParams)share_pic_layout.getLayoutParams();
            params.topMargin = padding_width;
            params.width = default_all_width;
            params.height = default_all_height;
            //用户头像
            if (mBitmap != null && !mBitmap.isRecycled()) {
                share_userinfo_avatar.setImageBitmap(mBitmap);
            } else {
                share_userinfo_avatar.setImageResource(R.drawable.bk_default);
            }
            share_userinfo_name.setText(nick);
        } else {
            // When the user is not logged in, the user-info row is hidden, and the picture gets
            // the larger 45dp top margin while the slogan gets a 20dp margin to fill the space.
            userInfoView.setVisibility(View.GONE);
            LayoutParams params = (LayoutParams)share_pic_layout.getLayoutParams();
            params.topMargin = padding_top;
            params.width = default_all_width;
            params.height = default_all_height;

            LayoutParams p = (LayoutParams)slogan_root.getLayoutParams();
            p.topMargin = Utils.dip2px(20);
        }

        ImageView slogan_left = (ImageView)shareView.findViewById(R.id.share_slogan_left);
        ImageView slogan_right = (ImageView)shareView.findViewById(R.id.share_slogan_right);
        // Measuring with UNSPECIFIED specs gives the natural widths of the two slogan icons, which
        // are needed for the fit check below.
        slogan_left.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slogan_right.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int left_width = slogan_left.getMeasuredWidth();
        int right_width = slogan_right.getMeasuredWidth();

        TextView slogan = (TextView)shareView.findViewById(R.id.share_slogan_txt);
        String randomTxt = WatermarkResourceLoader.getRandomTxt();
        if (StringUtils.isNotBlank(randomTxt)) {
            slogan.setText(randomTxt);
        }
        slogan.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int slogan_width = slogan.getMeasuredWidth();

        int default_v_padding = Utils.dip2px(25) * 2;
        // When the slogan, both icons and 25dp on each side would reach the full view width, the
        // text is re-measured at exactly the remaining width so that it wraps. Its width is then
        // shrunk to the first line's width so the icons sit next to the text. For example, a 1080
        // px view with 100 px icons and 150 px of padding leaves 730 px for the slogan.
        if (slogan_width + left_width + right_width + default_v_padding >= shareView_width) {
            slogan.measure(View.MeasureSpec.makeMeasureSpec(shareView_width - left_width - right_width - default_v_padding,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int line_width = (int)slogan.getLayout().getLineWidth(0);
            slogan.setLayoutParams(new LayoutParams(line_width, LayoutParams.WRAP_CONTENT));
        }

        ImageView shareLogo = (ImageView)shareView.findViewById(R.id.share_logo);
        View shareQrCode = shareView.findViewById(R.id.share_qrcode);
        View shareWatemark = shareView.findViewById(R.id.share_watermark);

        // When isVersa is false, the QR code is shown and the logo hidden. Otherwise the watermark
        // section is hidden. Any view not touched here keeps the visibility set in the layout
        // file.
        if (!isVersa) {
            shareQrCode.setVisibility(View.VISIBLE);
            shareLogo.setVisibility(View.GONE);
        } else {
            shareWatemark.setVisibility(View.GONE);
        }

        int shareview_width_specs = View.MeasureSpec.makeMeasureSpec(shareView_width, View.MeasureSpec.EXACTLY);
        int shareview_height_specs = View.MeasureSpec.makeMeasureSpec(shareView_height, View.MeasureSpec.EXACTLY);

        // Exact specs force the root to the computed 9:16 size. layout() then places the children,
        // which is required before draw() in compress can render them.
        shareView.measure(shareview_width_specs, shareview_height_specs);

        final int measuredHeight = shareView.getMeasuredHeight();
        final int measuredWidth = shareView.getMeasuredWidth();
        int viewWidth = measuredWidth;
        int viewHeight = measuredHeight;
        shareView.layout(0, 0, viewWidth, viewHeight);
        Bitmap mBitmap1 = compress(shareView, viewWidth, viewHeight);

        // The watermark bitmap is only needed until the ImageView has been drawn into the output.
        // The returned bitmap is decoded from separate JPEG bytes, so recycling the watermark here
        // does not affect it.
        if (waterMap != null) {
            waterMap.recycle();
        }
        return mBitmap1;
    }

    public static class ShareUtilsHolder {
        private static final ShareUtils INSTANCE = new ShareUtils();

        private ShareUtilsHolder() {
        }
    }

    /**
     * Looks up the share content for shareType, shows a toast if there is none, and returns
     * silently if the type is not one of the listed keys. WeChat, Weibo and QQ receive
     * description, title, link and image. The timeline variant omits the description, and
     * Facebook, Instagram and Twitter receive only the link.
     */
    public void shareByAdapter(ShareRequest shareRequest, Context context, String shareType) {
        ShareModel.Share share = shareRequest.getShare(shareType);
        if (null == share) {
            Utils.showToast(context, R.string.video_record_error);
            return;
        }
        ShareAdapter shareAdapter = null;
        if ("wechat".equals(shareType)) {
            shareAdapter = ShareAdapter.newWechatText(share.description, share.title, share.link, share.imageUrl);
        } else if ("wechatTimeline".equals(shareType)) {
            shareAdapter = ShareAdapter.newTimelineText(share.title, share.link, share.imageUrl);
        } else if ("weibo".equals(shareType)) {
            shareAdapter = ShareAdapter.newWeiboText(share.description, share.title, share.link, share.imageUrl);
        } else if ("qq".equals(shareType)) {
            shareAdapter = ShareAdapter.newQqText(share.description, share.title, share.link, share.imageUrl);
        } else if ("fb".equals(shareType)) {
            shareAdapter = ShareAdapter.newFacebookLink(share.link);
        } else if ("ins".equals(shareType)) {
            shareAdapter = ShareAdapter.newInstagramLink(share.link);
        } else if ("twitter".equals(shareType)) {
            shareAdapter = ShareAdapter.newTwitterLink(share.link);
        }

        if (shareAdapter == null) return;

        // When the permission is missing, the method only requests it. The share is not queued, so
        // it must be triggered again after the permission is granted.
        if (!checkIfHasPermission(context)) {
            requestPermission(context);
        } else {
            // A context that is not a BaseActivity passes the permission check but gets no share
            // and no message.
            if (context instanceof BaseActivity) {
                final LoadingDialog loadingDialog = new LoadingDialog(context);
                loadingDialog.show();

                try {
                    ((BaseActivity)context).getShareCenter().setCallback(() -> loadingDialog.dismiss());
                    ((BaseActivity)context).getShareCenter().share(context, shareAdapter);
                } catch (AppNotInstalledException e) {
                    e.printStackTrace();
                    showAlertDialog(context, context.getString(R.string.app_not_installed, getNameByType(context, shareAdapter)));
                    loadingDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException is reported with the same app-not-installed message as a
                    // missing app.
                    showAlertDialog(context, context.getString(R.string.app_not_installed, getNameByType(context, shareAdapter)));
                    loadingDialog.dismiss();
                } catch (FileExistException e) {
                    e.printStackTrace();
                    showAlertDialog(context, context.getString(R.string.file_exist));
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Maps the adapter's channel number to a display name for error messages. Channels 5 and 6
     * both give the WeChat name, channel 1 uses a fixed "LINE" string instead of a resource, and
     * any unlisted channel gives an empty name inside the message.
     */
    private String getNameByType(Context context, ShareAdapter shareAdapter) {
        String name = "";
        // channel id of the adapter
        switch (shareAdapter.getChannel()) {
            case 5:
            case 6:
                name = context.getString(R.string.wechat);
                break;
            case 8:
                name = context.getString(R.string.qq);
                break;
            case 4:
                name = context.getString(R.string.facebook);
                break;
            case 3:
                name = context.getString(R.string.instagram);
                break;
            case 2:
                name = context.getString(R.string.twitter);
                break;
            case 1:
                name = "LINE";
                break;
            case 7:
                name = context.getString(R.string.weibo);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Does nothing for a null context or a finishing activity, so no dialog is created for a
     * window that is going away. Both buttons only dismiss the dialog and report the click to the
     * Sensors analytics helper.
     */
    private void showAlertDialog(final Context context, String title) {
        if (context == null)
            return;

        if (context instanceof Activity && ((Activity)context).isFinishing())
            return;

        AlertDialog.Builder materialDialogBuilder = new AlertDialog.Builder(context);
        materialDialogBuilder.setTitle(title);
        materialDialogBuilder.setPositiveButton(context.getString(R.string.confirm2), (dialog, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        materialDialogBuilder.setNegativeButton(context.getString(R.string.cancel2), (dialog, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        materialDialogBuilder.create().show();
    }

    /**
     * Shares an adapter that the caller has already built. A null adapter is ignored. Only the
     * first callback is used, and it runs only after share returns without throwing; it does not
     * run when permission is requested or when the context is not a BaseActivity. Unlike the
     * string overload, this one shows no loading dialog.
     */
    public void shareByAdapter(ShareAdapter shareAdapter, Context context, ShareNoExceptionCallback... shareNoExceptionCallback) {
        if (shareAdapter == null) return;
        if (!checkIfHasPermission(context)) {
            requestPermission(context);
        } else {
            try {
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).getShareCenter().share(context, shareAdapter);
                    if (shareNoExceptionCallback != null && shareNoExceptionCallback.length > 0)
                        shareNoExceptionCallback[0].noException();
                }
            } catch (AppNotInstalledException e) {
                e.printStackTrace();
                showAlertDialog(context, context.getString(R.string.app_not_installed, getNameByType(context, shareAdapter)));
            } catch (IOException e) {
                e.printStackTrace();
                showAlertDialog(context, context.getString(R.string.app_not_installed, getNameByType(context, shareAdapter)));
            } catch (FileExistException e) {
                e.printStackTrace();
                showAlertDialog(context, context.getString(R.string.file_exist));
            }
        }
    }

    /**
     * Lets the caller react once a share call has returned without one of the caught exceptions.
     */
    public interface ShareNoExceptionCallback {
        void noException();
    }
}
