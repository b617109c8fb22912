/*
 * Stand-in for okhttpfinal's OkHttpFinalConfiguration (cn.finalteam:okhttpfinal, not served by any
 * registry): the settings OkHttpFinal builds its client from. Only the default build is used.
 */
package cn.finalteam.okhttpfinal;

public class OkHttpFinalConfiguration {
    final long timeoutMs;

    private OkHttpFinalConfiguration(Builder builder) {
        timeoutMs = builder.timeoutMs;
    }

    public static class Builder {
        private long timeoutMs = 30_000;

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
