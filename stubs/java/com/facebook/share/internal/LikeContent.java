// Stand-in for the Facebook SDK's like dialog content: the object to like.
package com.facebook.share.internal;

public class LikeContent {

    private final String objectId;

    private LikeContent(Builder builder) {
        objectId = builder.objectId;
    }

    public static class Builder {
        private String objectId;

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public LikeContent build() {
            return new LikeContent(this);
        }
    }
}
