/*
 * Sends real Retrofit calls to the AppServerRule server through RxUtil.applyScheduler. Results are
 * collected by Outcome, a VersaSubscriber that records success, the failure code and error, and
 * whether onEnd ran. call subscribes and waits for onEnd before anything is asserted. The tests
 * cover the region lookup following the default locale and a stopped server reaching onFailure.
 * They also cover an adapter passing an error answer to onResponse, and RxLive.bindLifeCycle
 * dropping the answer once the screen is destroyed.
 */
package com.eltator.newnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.eltator.model.DefaultRegionModel;
import com.eltator.newnet.model.ImeiReportReq;
import com.eltator.server.AppServerRule;
import com.telmetor.baseframework.model.BaseModel;
import com.telmetor.baseframework.net.SimpleResponseListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class RetrofitInstanceTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /** What a call delivered to its VersaSubscriber. */
    private static class Outcome<T> extends VersaSubscriber<T> {
        T success;
        String code;
        Throwable error;
        boolean ended;

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onFailure(String msg, @Nullable String code, @Nullable Throwable e) {
            this.code = code;
            this.error = e;
        }

        @Override
        public void onEnd() {
            ended = true;
        }
    }

    /**
     * Results are read only after onEnd has run, so success, code and error hold whatever the call
     * delivered before it ended.
     */
    private static <T> Outcome<T> call(Observable<T> request) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        request.compose(RxUtil.applyScheduler()).subscribe(outcome);
        AppServerRule.await(() -> outcome.ended);
        return outcome;
    }

    private static Observable<BaseModel> reportImeis(String... imeis) {
        return RetrofitInstance.getInstance().baseService.reportDeviceImei(new ImeiReportReq(Arrays.asList(imeis)));
    }

    @Test
    public void regionLookupAnswersTheDeviceCountry() throws Exception {
        // The answered country follows the default locale: JP for Japan and HK for zh-HK. Only HK
        // counts as community.
        Locale.setDefault(Locale.JAPAN);
        Outcome<DefaultRegionModel> japan = call(RetrofitInstance.getInstance().baseService.getLocation());
        assertEquals("JP", japan.success.result.countryCode);
        assertFalse(japan.success.result.isCommunity());

        Locale.setDefault(new Locale("zh", "HK"));
        Outcome<DefaultRegionModel> hongKong = call(RetrofitInstance.getInstance().baseService.getLocation());
        assertEquals("HK", hongKong.success.result.countryCode);
        assertTrue(hongKong.success.result.isCommunity());
    }

    @Test
    public void unreachableServerReachesOnFailureWithItsError() throws Exception {
        // With the server stopped no answer comes back, so onFailure gets a throwable and no
        // server code, and onSuccess never runs.
        server.server().stop();
        Outcome<BaseModel> outcome = call(reportImeis("861234567890123"));
        assertNull(outcome.success);
        assertNull(outcome.code);
        assertNotNull(outcome.error);
    }

    @Test
    public void listenerGetsErrorAnswersAsResponses() throws Exception {
        BaseModel[] answer = new BaseModel[1];
        // An empty IMEI list draws the answer PARAM_01, which the adapter still hands to
        // onResponse as a normal response.
        reportImeis().compose(RxUtil.applyScheduler()).subscribe(new VersaSubscriberAdapter<>(new SimpleResponseListener<BaseModel>() {
            @Override
            public void onResponse(BaseModel response) {
                answer[0] = response;
            }
        }));
        AppServerRule.await(() -> answer[0] != null);
        assertEquals("PARAM_01", answer[0].responseCode);
    }

    @Test
    public void destroyedScreenGetsNoAnswer() throws Exception {
        ActivityController<ComponentActivity> screen = Robolectric.buildActivity(ComponentActivity.class).setup();
        Outcome<BaseModel> outcome = new Outcome<>();
        // bindLifeCycle is composed after the scheduler, and the screen is destroyed right after
        // subscribing, before the answer can arrive.
        reportImeis("861234567890123").compose(RxUtil.applyScheduler())
                .compose(RxLive.bindLifeCycle(screen.get())).subscribe(outcome);
        screen.destroy();
        // onEnd must still run after destroy, or this wait never ends.
        AppServerRule.await(() -> outcome.ended);
        // The sleep and the extra await give a late answer time to reach the subscriber. A null
        // success therefore means the answer was dropped, not still in flight.
        Thread.sleep(300);
        AppServerRule.await(() -> true);
        assertNull(outcome.success);
    }
}
