/*
 * Carries the ad switch request as an immutable value. Builder collects the six fields through
 * chained setters, and build copies them once into final fields, so a request can't change after
 * it is built. The field names are the JSON keys the config server receives, as AdSwitchTest
 * checks for appName, appVersion, channel, packageName, switchType and deviceId, so renaming a
 * field changes the request.
 */
package com.minetra.recordscreennew.bean;

/**
 * Body of the ad switch request: who asks (app, version, channel, device, package) and for which
 * switch.
 */
public class WebRequest {
    private final String appName;
    private final String appVersion;
    private final String channel;
    private final String deviceId;
    private final String packageName;
    private final String switchType;

    /**
     * Reached only through Builder.build; any setter that was not called leaves its field null.
     */
    private WebRequest(Builder builder) {
        appName = builder.appName;
        appVersion = builder.appVersion;
        channel = builder.channel;
        deviceId = builder.deviceId;
        packageName = builder.packageName;
        switchType = builder.switchType;
    }

    @Override
    public String toString() {
        return "WebRequest{appName='" + appName + "', appVersion='" + appVersion + "', channel='"
                + channel + "', deviceId='" + deviceId + "', packageName='" + packageName
                + "', switchType='" + switchType + "'}";
    }

    public static class Builder {
        private String appName;
        private String appVersion;
        private String channel;
        private String deviceId;
        private String packageName;
        private String switchType;

        /**
         * Each setter returns the same Builder so calls chain, and a later call for the same field
         * replaces the earlier value.
         */
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSwitchType(String switchType) {
            this.switchType = switchType;
            return this;
        }

        /**
         * Each call builds a fresh request, so one Builder can be used again.
         */
        public WebRequest build() {
            return new WebRequest(this);
        }
    }
}
