/*
 * Returns the configuration that ConfigProvider.buildConfig builds from "cashier" and "main".
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierConfig extends ConfigProvider {
	@Override
	public JSONObject getConfig() throws JSONException {
		return ConfigProvider.buildConfig("cashier", "main");
	}
}
