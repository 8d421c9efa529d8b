/*
 * Holds the WeChat IWXAPI, a mini program id and a preview flag, all fixed at construction and
 * read back unchanged through the getters.
 */
package unnamed;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The WeChat API with the mini program shares go to.
 */
public class WxApiHolder {

    private final IWXAPI api;
    private final String miniProgramId;
    private final boolean miniProgramPreview;

    public WxApiHolder(IWXAPI api, String miniProgramId, boolean miniProgramPreview) {
        this.api = api;
        this.miniProgramId = miniProgramId;
        this.miniProgramPreview = miniProgramPreview;
    }

    public IWXAPI getApi() {
        return api;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public boolean isMiniProgramPreview() {
        return miniProgramPreview;
    }
}
