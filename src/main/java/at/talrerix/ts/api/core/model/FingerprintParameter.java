/*
 * Carries device details as plain string fields: app id, MAC address, operating system and
 * version, platform and screen size. The object is assembled through the nested Builder, whose
 * methods each store one value and return the same builder so calls can be chained. build copies
 * every field into a new FingerprintParameter, and values never set stay null. A builder can be
 * reused, and each build produces a separate object holding the values set at that moment.
 */
package at.talrerix.ts.api.core.model;

public final class FingerprintParameter {
    public String appId;
    public String macAddress;
    public String os;
    public String osVersion;
    public String platform;
    public String video;

    @Override
    public String toString() {
        return "FingerprintParameter{" +
                "appId='" + appId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", platform='" + platform + '\'' +
                ", video='" + video + '\'' +
                '}';
    }

    public static final class Builder {
        public String appId;
        public String macAddress;
        public String os;
        public String osVersion;
        public String platform;
        public String video;

        public Builder() {
        }

        public Builder appId(String val) {
            appId = val;
            return this;
        }

        public Builder macAddress(String val) {
            macAddress = val;
            return this;
        }

        public Builder os(String val) {
            os = val;
            return this;
        }

        public Builder osVersion(String val) {
            osVersion = val;
            return this;
        }

        public Builder platform(String val) {
            platform = val;
            return this;
        }

        /**
         * Writes the width, a lowercase x, then the height; for example, 1080 and 1920 give
         * "1080x1920". Both numbers are written as given, with no check on their sign or order.
         */
        public Builder video(int width, int height) {
            video = String.valueOf(width) + "x" + String.valueOf(height);
            return this;
        }

        public FingerprintParameter build() {
            FingerprintParameter fingerprintParameter = new FingerprintParameter();
            fingerprintParameter.appId = this.appId;
            fingerprintParameter.macAddress = this.macAddress;
            fingerprintParameter.os = this.os;
            fingerprintParameter.osVersion = this.osVersion;
            fingerprintParameter.platform = this.platform;
            fingerprintParameter.video = this.video;
            return fingerprintParameter;
        }
    }
}
