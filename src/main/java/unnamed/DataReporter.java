/*
 * Contract for sending a data report request and receiving its result, plus a boolean check of a
 * JSON string.
 */
package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface DataReporter {
	DataReportResult reportData(DataReportRequest request)
			throws InterruptedException;

	boolean validateJson(String json) throws JSONException;
}
