// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
