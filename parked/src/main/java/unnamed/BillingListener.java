package unnamed;

import androidx.annotation.NonNull;

/**
 * <p>
 *     监听支付服务的一些回调
 * </p>
 */
public interface BillingListener {
    /**
     * 支付服务初始化完成
     */
    void onBillingSetupFinished(@NonNull ym billingResult);

    /**<p>
     *     支付服务断开连接
     * </p>
     */
    void onBillingServiceDisconnected();
}
