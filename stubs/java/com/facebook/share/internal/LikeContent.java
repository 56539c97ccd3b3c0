// Stand-in for the Facebook SDK's like dialog content: the object to like.
package com.facebook.share.internal;

public class LikeContent {

    private String objectId;

    public static class Builder {
        private final LikeContent content = new LikeContent();

        public Builder setObjectId(String objectId) {
            content.objectId = objectId;
            return this;
        }

        public LikeContent build() {
            return content;
        }
    }
}
