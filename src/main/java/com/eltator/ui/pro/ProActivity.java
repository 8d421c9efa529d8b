package com.eltator.ui.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.pay.manager.ProManager;
import com.eltator.ui.pro.module.pro.IProModule;
import com.eltator.ui.pro.module.pro.ProOaModule;
import com.eltator.ui.pro.module.pro.ProPayModule;
import com.eltator.ui.workspce.ToolsConfigManager;

/**
 * The Pro page. A Pro user sees when Pro ends and where to get help (ProOaModule); everyone else
 * sees the products and buys one (ProPayModule). Where the user came from and which edit needs
 * Pro go with the purchase statistics.
 */
public class ProActivity extends BaseActivity {
    private static final String EXTRA_USER_COME_FROM = "userComeFrom";
    private static final String EXTRA_PRO_SOURCE = "proSource";
    private static final String EXTRA_SHOW_ACTIVITY = "showActivity";

    private IProModule mModule;

    public static void enter(Activity activity, String userComeFrom, String proSource) {
        enter(activity, userComeFrom, proSource, false);
    }

    /**
     * @param showActivity the page also shows the picture of the current promotion (the server
     *                     config "subscribe.page"), as when a sale's page opens it
     */
    public static void enter(Activity activity, String userComeFrom, String proSource, boolean showActivity) {
        Intent intent = new Intent(activity, ProActivity.class);
        intent.putExtra(EXTRA_USER_COME_FROM, userComeFrom);
        intent.putExtra(EXTRA_PRO_SOURCE, proSource);
        intent.putExtra(EXTRA_SHOW_ACTIVITY, showActivity);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        findViewById(R.id.tvClose).setOnClickListener(v -> onBackPressed());
        String imageUrl = ToolsConfigManager.getInstance().getProActivityModel().getImageUrl();
        if (getIntent().getBooleanExtra(EXTRA_SHOW_ACTIVITY, false) && !TextUtils.isEmpty(imageUrl)) {
            ImageView ivActivity = findViewById(R.id.ivActivity);
            ivActivity.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).into(ivActivity);
        }
        mModule = ProManager.getInstance().isVip() ? new ProOaModule(this) : new ProPayModule(this);
        mModule.init();
    }

    public String getUserComeFrom() {
        return getIntent().getStringExtra(EXTRA_USER_COME_FROM);
    }

    public String getProSource() {
        return getIntent().getStringExtra(EXTRA_PRO_SOURCE);
    }

    @Override
    public void onBackPressed() {
        mModule.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        mModule.destroy();
        super.onDestroy();
    }
}
