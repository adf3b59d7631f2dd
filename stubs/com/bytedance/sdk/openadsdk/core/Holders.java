// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// The object chains between an ad and its material, as the ad SDK's reflection walks them.
package com.bytedance.sdk.openadsdk.core;

final class Holders {
    private Holders() {
    }

    /** Declares the material itself. */
    static class Holder {
        private final AdMeta e;

        Holder(AdMeta e) {
            this.e = e;
        }
    }

    /** The splash's holder: the material sits on its superclass. */
    static final class SplashHolder extends Holder {
        SplashHolder(AdMeta e) {
            super(e);
        }
    }

    /** The reward ad's session: h -> r -> d. */
    static final class Session {
        private final Renderer r;

        Session(AdMeta meta) {
            r = new Renderer(meta);
        }
    }

    static final class Renderer {
        private final AdMeta d;

        Renderer(AdMeta d) {
            this.d = d;
        }
    }
}
