// Stand-in for the ad service's request: an ad service is not rebuilt here. It is built as the
// caller asks and sent nowhere.
package com.google.android.gms.ads;

public class AdRequest {

    /** The name that marks an emulator as a test device. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
