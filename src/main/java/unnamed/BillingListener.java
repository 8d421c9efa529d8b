package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * <p>
 *     监听支付服务的一些回调
 * </p>
 */
public interface BillingListener extends BillingClientStateListener {
    /**
     * 支付服务初始化完成
     */
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    /**<p>
     *     支付服务断开连接
     * </p>
     */
    void onBillingServiceDisconnected();
}
