// Stand-in for the Pangle ad SDK's ad slot (see TTAdSdk): what the app asks an ad for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String mCodeId;

    private AdSlot(Builder builder) {
        mCodeId = builder.codeId;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        /**
         * Only the code id reaches the built slot; the other setters drop their values, which the
         * SDK's AdSlot carries into the ad request.
         */
        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
