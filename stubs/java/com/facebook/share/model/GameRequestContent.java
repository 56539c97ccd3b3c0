// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {

    private final String message;
    private final String title;
    private final List<String> recipients;
    private final String data;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        recipients = builder.recipients;
        data = builder.data;
    }

    public static class Builder {
        private String message;
        private String title;
        private List<String> recipients;
        private String data;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
