/*
 * Adapts a DataReporter service to the ReportClient interface: sendReport converts the report data
 * to a DataReportRequest, sends it through the service and converts the response back to a
 * ReportResult, while isEnabled asks the service to validate the product code.
 */
package unnamed;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

public class ReportClientImpl implements ReportClient {

    public static ReportClient instance;

    public static DataReporter service;

    public static ReportClient getInstance(Context context, String appID) {
        if (context == null) {
            return null;
        }

        // Only the first call with a non-null context creates the service and the instance; later
        // calls return that instance and ignore their own context and appID.
        if (instance == null) {
            service = ServiceFactory.createService(context, appID);
            instance = new ReportClientImpl();
        }

        return instance;
    }

    @Override
    public ReportResult sendReport(ReportData data) throws InterruptedException {
        DataReportRequest request = ReportConverter.toRequest(data);
        return ReportConverter.toResult(service.reportData(request));
    }

    @Override
    public boolean isEnabled(String productCode) throws JSONException {
        return service.validateJson(productCode);
    }
}
