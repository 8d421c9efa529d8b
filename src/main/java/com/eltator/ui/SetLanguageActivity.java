/*
 * Lets the user pick one of four app languages from a radio group, confirm the choice in a dialog,
 * and then apply it. The group's check listener opens the dialog. Confirming runs changeLanguage,
 * which moves the marker drawable, then saves and applies the language. It also drops cached
 * region and share data and shared fields, broadcasts a dismiss action, resets the page stack and
 * restarts the config. If a selected region is cached, it then refetches the country list in the
 * background to refresh both cached entries. Cancelling clears the radio check.
 */
package com.eltator.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.cache.ACache;
import com.telmetor.baseframework.utils.LanguageUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.base.activity.manager.immersion.ImmersionManager;
import com.eltator.model.RegionModel;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriber;
import com.eltator.ui.helper.RequestHelper;
import com.eltator.ui.imageedit.config.Configs;
import com.eltator.ui.watermark.WatermarkResourceLoader;
import com.eltator.util.InternationalHelper;
import com.eltator.util.ResetPageStackRouter;
import com.eltator.util.ShareRequest;

/**
 * The current language is shown by a trailing icon drawable on its radio button, not by the check
 * state. Checking a button only starts the confirm flow.
 */
public class SetLanguageActivity extends BaseActivity {

  @BindView(R.id.iv_close) public ImageView ivClose;
  @BindView(R.id.tv_big_title) public TextView tvBigTitle;
  @BindView(R.id.tv_simple_zh) public RadioButton tvSimpleZh;
  @BindView(R.id.tv_complex_zh) public RadioButton tvComplexZh;
  @BindView(R.id.tv_english) public RadioButton tvEnglish;
  @BindView(R.id.tv_japanese) public RadioButton tvJapanese;
  @BindView(R.id.rg_language) public RadioGroup rgLanguage;
  @BindView(R.id.toolbar_status) public View mStatus;
  @BindView(R.id.tv_save) public TextView tvSave;

  /**
   * Starts as whatever LanguageUtils reports for the context. changeLanguage overwrites it with
   * "zh-cn", "zh-tw", "en" or "ja" before saving it.
   */
  private String mCurrentLanguage;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_language, true);
    // Binding must come before statusBar and initData, which both use the bound views.
    ButterKnife.bind(this);
    ImmersionManager.statusBar(mStatus);
    mCurrentLanguage = LanguageUtils.getLanguage(context);

    // initData only sets drawables and checks no button, so no confirm dialog opens during
    // creation.
    initData();
    rgLanguage.setOnCheckedChangeListener(
            (radioGroup, checkId) -> onLanguageChecked(radioGroup, checkId));
  }

  /**
   * Runs for checks and for clearCheck. clearCheck passes -1, and the checkId >= 0 test rejects it
   * before rb is used, since findViewById(-1) finds no view. Both branches report the group event
   * to analytics.
   */
  @SensorsDataInstrumented private void onLanguageChecked(RadioGroup radioGroup, int checkId) {
    RadioButton rb = findViewById(checkId);
    if (checkId >= 0 && rb.isChecked()) {
      String languageName = getLanguageName(checkId);
      String title = getDialogTitle(languageName);

      // Cancelling, by the negative button or by back, clears the check so the same language can
      // be picked again. Confirming goes through onLanguageConfirmed.
      AlertDialog alertDialog =
              new AlertDialog.Builder(context).setTitle(title)
                      .setPositiveButton(getString(R.string.confirm2),
                              (dialogInterface, i) -> onLanguageConfirmed(checkId, dialogInterface, i))
                      .setOnCancelListener(dialogInterface -> radioGroup.clearCheck())
                      .setNegativeButton(getString(R.string.cancel2), (dialogInterface, i) -> {
                        // Uses cancel() rather than dismiss() so the cancel listener runs and
                        // clears the radio check.
                        dialogInterface.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                      })
                      .create();
      alertDialog.show();
      SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkId);
    } else {
      SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkId);
    }
  }

  /**
   * The wording depends on the flavor reported by InternationalHelper, with the chosen language
   * name filled in. When neither flavor matches, the title is an empty string.
   */
  @NonNull private String getDialogTitle(String languageName) {
    final String title;
    if (InternationalHelper.isCommunity()) {
      title = getString(R.string.change_language_in_community, languageName);
    } else if (InternationalHelper.isUtil()) {
      title = getString(R.string.change_language_in_util, languageName);
    } else {
      title = "";
    }
    return title;
  }

  /**
   * Uses the radio button's own label text, so the dialog names the language exactly as the layout
   * shows it.
   */
  @NonNull private String getLanguageName(@IdRes int checkId) {
    RadioButton radioButton = findViewById(checkId);
    return radioButton.getText().toString();
  }

  /**
   * Applies the language before dismissing the dialog, then records the click.
   */
  @SensorsDataInstrumented private void onLanguageConfirmed(int checkId, DialogInterface dialogInterface,
                                   int i) {
    changeLanguage(checkId);
    dialogInterface.dismiss();
    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
  }

  /**
   * Only iv_close acts. tv_save is bound to this method too, but it reaches the default branch and
   * does nothing.
   */
  @OnClick({R.id.iv_close, R.id.tv_save}) public void onClickItem(View view) {
    switch (view.getId()) {
      case R.id.iv_close:
        finish();
        break;

      default:
        break;
    }
  }

  /**
   * resetStatus clears every marker first, so only the chosen button keeps one. Example:
   * tv_english sets mCurrentLanguage to "en" and puts icon_bund at the end of tvEnglish. An
   * unmatched id keeps the previous code, so the old language is saved again.
   */
  private void changeLanguage(@IdRes int checkId) {
    resetStatus();
    switch (checkId) {
      case R.id.tv_simple_zh:
        mCurrentLanguage = "zh-cn";
        Drawable drawable = getResources().getDrawable(R.drawable.icon_bund);
        tvSimpleZh.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        break;
      case R.id.tv_complex_zh:
        mCurrentLanguage = "zh-tw";
        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_bund);
        tvComplexZh.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable1, null);
        break;
      case R.id.tv_english:
        mCurrentLanguage = "en";
        Drawable drawable2 = getResources().getDrawable(R.drawable.icon_bund);
        tvEnglish.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable2, null);
        break;
      case R.id.tv_japanese:
        mCurrentLanguage = "ja";
        Drawable drawable3 = getResources().getDrawable(R.drawable.icon_bund);
        tvJapanese.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable3, null);
        break;
      default:
        break;
    }
    // The code is mapped through LanguageUtils.getLanguage to its stored value, saved, and then
    // applied to the context.
    LanguageUtils.saveLocalLanguage(this.context, LanguageUtils.getLanguage(mCurrentLanguage).value);
    LanguageUtils.changeLanguage(this.context);

    // Drops the cached region list and share content, plus the static share tips and shop model,
    // so later reads load them again after the change.
    ACache.get(this.context).remove("PKEY_REGION_DATA_V2");
    ACache.get(this.context).remove("PKEY_SHARE_CONTENT");
    WatermarkResourceLoader.mShareTips.clear();
    RequestHelper.mShopOpenModel = null;
    // Notifies receivers of the AKEY_DISMISS_GUIDE action before the page stack is reset.
    Intent actIntent = new Intent("AKEY_DISMISS_GUIDE");
    this.context.sendBroadcast(actIntent);
    ResetPageStackRouter.resetStackBottom(this);

    Configs.get().restart();
    ShareRequest.clearCache(this);

    // Reload the region list in the new language and refresh the cached selection
    ACache.CacheFeed cacheFeed = ACache.get(this.context).getAsObject("PKEY_SELECT_REGION_NEW");
    // Refetches only when a region is selected. The selection is replaced by the entry with the
    // same countryCode; if none matches, the old Reg stays. The full list is cached either way. A
    // failed request leaves PKEY_REGION_DATA_V2 empty, since it was removed above.
    if (cacheFeed != null && cacheFeed.object != null) {
      RetrofitInstance.getInstance()
              .baseService
              .getCountryList()
              .compose(RxUtil.applyScheduler())
              .subscribe(new VersaSubscriber<RegionModel>() {

                @Override public void onFailure(String code, @Nullable String code1, @Nullable Throwable throwable) {

                }

                @Override public void onSuccess(RegionModel data) {
                  RegionModel.Reg reg = (RegionModel.Reg) cacheFeed.object;
                  for (RegionModel.Reg r : data.result.countryInfoList) {
                    if (r.countryCode.equals(reg.countryCode)) {
                      ACache.get(SetLanguageActivity.this.context).put("PKEY_SELECT_REGION_NEW", r);
                      break;
                    }
                  }

                  ACache.get(SetLanguageActivity.this.context).put("PKEY_REGION_DATA_V2", data);
                }
              });
    }
  }

  /**
   * Removes the trailing drawable from all four buttons.
   */
  private void resetStatus() {
    tvSimpleZh.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    tvComplexZh.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    tvEnglish.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    tvJapanese.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
  }

  /**
   * Marks the saved language, matched case-insensitively. Any other value leaves all four buttons
   * unmarked.
   */
  private void initData() {
    resetStatus();
    String lang = LanguageUtils.getLanguage(getApplicationContext());

    if ("en".equalsIgnoreCase(lang)) {
      Drawable enDrawable = getResources().getDrawable(R.drawable.icon_bund);
      tvEnglish.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, enDrawable, null);
    } else if ("zh-cn".equalsIgnoreCase(lang)) {
      Drawable enDrawable = getResources().getDrawable(R.drawable.icon_bund);
      tvSimpleZh.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, enDrawable, null);
    } else if ("zh-tw".equalsIgnoreCase(lang)) {
      Drawable enDrawable = getResources().getDrawable(R.drawable.icon_bund);
      tvComplexZh.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, enDrawable, null);
    } else if ("ja".equalsIgnoreCase(lang)) {
      Drawable enDrawable = getResources().getDrawable(R.drawable.icon_bund);
      tvJapanese.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, enDrawable, null);
    }
  }
}
