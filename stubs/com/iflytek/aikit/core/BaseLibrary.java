// Stand-in for the iFlytek AIKit engine (com.iflytek.aikit.core): a plain speech engine stand-in, called members only.
package com.iflytek.aikit.core;

/** Engine set-up: the app's credentials, its work folder and the abilities it uses. */
public class BaseLibrary {

    public enum AuthType {
        DEVICE,
        APP
    }

    public static class Params {
        String appId;
        String apiKey;
        String apiSecret;
        String workDir;
        int iLogMaxCount;
        AuthType authType;
        int authInterval;
        String ability;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Params p = new Params();

            public Builder appId(String v) {
                p.appId = v;
                return this;
            }

            public Builder apiKey(String v) {
                p.apiKey = v;
                return this;
            }

            public Builder apiSecret(String v) {
                p.apiSecret = v;
                return this;
            }

            public Builder workDir(String v) {
                p.workDir = v;
                return this;
            }

            public Builder iLogMaxCount(int v) {
                p.iLogMaxCount = v;
                return this;
            }

            public Builder authType(AuthType v) {
                p.authType = v;
                return this;
            }

            public Builder authInterval(int v) {
                p.authInterval = v;
                return this;
            }

            public Builder ability(String v) {
                p.ability = v;
                return this;
            }

            public Params build() {
                return p;
            }
        }
    }
}
