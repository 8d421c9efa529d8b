/*
 * Picks an IPay implementation bound to the given activity from the requested PAY type.
 */
package unnamed;

import android.app.Activity;

import com.telmetor.baseframework.utils.Constant;
import com.eltator.pay.pay.AliPay;
import com.eltator.pay.pay.GpPay;
import com.eltator.pay.pay.IPay;
import com.eltator.pay.pay.WeixinPay;

public final class PayFactory {
    public static IPay createPay(Activity activity, Constant.PAY type) {
        if (type == Constant.PAY.ALIPAY) {
            return new AliPay(activity);
        } else if (type == Constant.PAY.WEIXIN) {
            return new WeixinPay(activity);
        } else {
            return new GpPay(activity);
        }
    }
}
