// Stand-in for Google Play services ads (com.google.android.gms.ads.doubleclick.PublisherAdRequest):
// no registry serves Play services. An empty ad request.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    /** The ad request was fine, but no ad was returned (the code the real service uses). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private PublisherAdRequest() {
    }

    /**
     * This builder has no targeting setters, unlike the SDK's builder.
     */
    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
