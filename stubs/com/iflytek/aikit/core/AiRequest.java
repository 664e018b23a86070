// Stand-in for the iFlytek AIKit engine (com.iflytek.aikit.core): a plain speech engine stand-in, called members only.
package com.iflytek.aikit.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters or input data of an ability session. */
public class AiRequest {
    private final Map<String, Object> mParams;
    private final Map<String, String> mTexts;

    private AiRequest(Builder b) {
        mParams = b.params;
        mTexts = b.texts;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public Map<String, String> getTexts() {
        return mTexts;
    }

    public static class Builder {
        private final Map<String, Object> params = new LinkedHashMap<>();
        private final Map<String, String> texts = new LinkedHashMap<>();

        public Builder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder param(String key, int value) {
            params.put(key, value);
            return this;
        }

        public Builder param(String key, boolean value) {
            params.put(key, value);
            return this;
        }

        public Builder text(String key, String value) {
            texts.put(key, value);
            return this;
        }

        public AiRequest build() {
            return new AiRequest(this);
        }
    }
}
