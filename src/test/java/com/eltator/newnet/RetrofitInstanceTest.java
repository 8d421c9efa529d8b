package com.eltator.newnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.eltator.model.DefaultRegionModel;
import com.eltator.newnet.model.ImeiReportReq;
import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.model.BaseModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class RetrofitInstanceTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** What a call delivered to its VersaSubscriber. */
    private static class Outcome<T> extends VersaSubscriber<T> {
        T success;
        String msg;
        String code;
        Throwable error;
        boolean ended;

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onFailure(String msg, @Nullable String code, @Nullable Throwable e) {
            this.msg = msg;
            this.code = code;
            this.error = e;
        }

        @Override
        public void onEnd() {
            ended = true;
        }
    }

    private static <T> Outcome<T> call(Observable<T> request) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        request.compose(RxUtil.applyScheduler()).subscribe(outcome);
        for (int i = 0; i < 500 && !outcome.ended; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", outcome.ended);
        return outcome;
    }

    @Test
    public void regionLookupAnswersTheDeviceCountry() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        Outcome<DefaultRegionModel> japan = call(RetrofitInstance.getInstance().baseService.getLocation());
        assertEquals("JP", japan.success.result.countryCode);
        assertTrue(!japan.success.result.isCommunity());

        Locale.setDefault(new Locale("zh", "HK"));
        Outcome<DefaultRegionModel> hongKong = call(RetrofitInstance.getInstance().baseService.getLocation());
        assertEquals("HK", hongKong.success.result.countryCode);
        assertTrue(hongKong.success.result.isCommunity());
    }

    @Test
    public void serverErrorCodeReachesOnFailure() throws Exception {
        Outcome<BaseModel> outcome = call(RetrofitInstance.getInstance().baseService
                .reportDeviceImei(new ImeiReportReq(Collections.emptyList())));
        assertNull(outcome.success);
        assertEquals("PARAM_01", outcome.code);
        assertEquals("no IMEI given", outcome.msg);
        assertNull(outcome.error);
    }

    @Test
    public void unreachableServerReachesOnFailureWithItsError() throws Exception {
        server.server().stop();
        Outcome<BaseModel> outcome = call(RetrofitInstance.getInstance().baseService
                .reportDeviceImei(new ImeiReportReq(Collections.singletonList("861234567890123"))));
        assertNull(outcome.success);
        assertNull(outcome.code);
        assertNotNull(outcome.error);
    }
}
