package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.eltator.newnet.RetrofitInstance;
import com.eltator.newnet.RxUtil;
import com.eltator.newnet.VersaSubscriberAdapter;
import com.eltator.pay.bind.IBind;
import com.eltator.pay.log.PLog;
import com.eltator.pay.manager.ProManager;
import com.eltator.pay.note.GpOrderNote;
import com.eltator.pay.note.LocalOrderNote;
import com.eltator.statistics.GsonUtils;
import com.eltator.ui.mine.LoginState;
import com.eltator.ui.pro.model.req.BindGpReq;
import com.eltator.ui.pro.model.req.BindIGpReq;
import com.telmetor.baseframework.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Binds the Pro purchases made on this device while signed out to the account, once the user is
 * signed in: orders paid through WeChat Pay or Alipay (LocalOrderNote) and Google Play purchases
 * (addUnBindPurchase; GpOrderNote leaves out those bound before).
 */
public final class BindCheckHelper {
    private static BindCheckHelper sInstance;

    private final Context mContext;
    private final List<Purchase> mUnBindPurchases = new ArrayList<>();

    private BindCheckHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized BindCheckHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BindCheckHelper(context);
        }
        return sInstance;
    }

    public void addUnBindPurchase(Purchase purchase) {
        mUnBindPurchases.add(purchase);
    }

    /**
     * Signed out, or nothing waits: the listener goes on at once. Otherwise what waits is bound
     * first; what the server does not bind stays for the next check, and the listener goes on all
     * the same.
     */
    public void checkBind(IBind.OnCheckBindListener listener) {
        List<String> orderIds = LocalOrderNote.getUnbindOrderIds(mContext);
        List<BindIGpReq> purchases = GpOrderNote.filter(mContext, mUnBindPurchases);
        if (!LoginState.isLogin(mContext) || (orderIds.isEmpty() && purchases.isEmpty())) {
            listener.onUnNeedBind();
            return;
        }
        String uid = LoginState.getUid(mContext);
        bind(orderIds.isEmpty() ? null : RetrofitInstance.getInstance().baseService.bindOrders(new BindGpReq(uid, TextUtils.join(",", orderIds))),
                () -> LocalOrderNote.clearUnbindList(mContext),
                () -> bind(purchases.isEmpty() ? null : RetrofitInstance.getInstance().baseService.bindGpOrders(new BindGpReq(uid, GsonUtils.parse(purchases))),
                        () -> bindPurchasesDone(purchases),
                        () -> {
                            ProManager.getInstance().refreshVip();
                            listener.onUnNeedBind();
                        }));
    }

    private void bindPurchasesDone(List<BindIGpReq> purchases) {
        Map<String, Boolean> bound = new HashMap<>();
        for (BindIGpReq purchase : purchases) {
            bound.put(purchase.getThirdOrderId(), true);
        }
        GpOrderNote.payed(mContext, bound);
        mUnBindPurchases.clear();
    }

    /** Runs call (none: nothing to bind), then onBound when the server bound it, then next. */
    private static void bind(@Nullable Observable<BaseModel> call, Runnable onBound, Runnable next) {
        if (call == null) {
            next.run();
            return;
        }
        call.compose(RxUtil.applyScheduler()).subscribe(new VersaSubscriberAdapter<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                PLog.log("绑定成功");
                onBound.run();
                next.run();
            }

            @Override
            public void onFailure(String msg, @Nullable String code, @Nullable Throwable e) {
                PLog.log("绑定失败:" + msg);
                next.run();
            }
        });
    }
}
