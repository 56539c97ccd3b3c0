// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {

    private String message;
    private String title;
    private List<String> recipients;
    private String data;

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            content.recipients = recipients;
            return this;
        }

        public Builder setData(String data) {
            content.data = data;
            return this;
        }

        /**
         * Returns the builder's own object, so setters called after build still alter it, unlike
         * the SDK.
         */
        public GameRequestContent build() {
            return content;
        }
    }
}
