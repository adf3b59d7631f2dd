// Stand-in for the gdt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// The SDK keeps an ad's server JSON several objects deep; these nodes carry each field name (and
// superclass depth) that the ad SDK's reflection walks to reach it.
package com.qq.e.comm.chain;

import adnet.AdJson;
import org.json.JSONObject;

public final class Nodes {
    private Nodes() {
    }

    public enum AdType { IMAGE, VIDEO }

    public static class A {
        private final Object a;

        public A(Object a) {
            this.a = a;
        }
    }

    /** a on the superclass. */
    public static class A1 extends A {
        public A1(Object a) {
            super(a);
        }
    }

    /** a two classes up. */
    public static class A2 extends A1 {
        public A2(Object a) {
            super(a);
        }
    }

    public static class B {
        private final Object b;

        public B(Object b) {
            this.b = b;
        }
    }

    public static class C {
        private final Object c;

        public C(Object c) {
            this.c = c;
        }
    }

    public static class D {
        private final Object d;

        public D(Object d) {
            this.d = d;
        }
    }

    public static class E {
        private final Object e;

        public E(Object e) {
            this.e = e;
        }
    }

    public static class F {
        private final Object f;

        public F(Object f) {
            this.f = f;
        }
    }

    public static class I {
        private final Object i;

        public I(Object i) {
            this.i = i;
        }
    }

    public static class J {
        private final Object j;

        public J(Object j) {
            this.j = j;
        }
    }

    public static class O {
        private final Object o;

        public O(Object o) {
            this.o = o;
        }
    }

    public static class V {
        private final Object v;

        public V(Object v) {
            this.v = v;
        }
    }

    public static class KNode {
        private final Object K;

        public KNode(Object k) {
            this.K = k;
        }
    }

    /** K on the superclass. */
    public static class KSub extends KNode {
        public KSub(Object k) {
            super(k);
        }
    }

    public static class LowK {
        private final Object k;

        public LowK(Object k) {
            this.k = k;
        }
    }

    /** The interstitial's controller: y here, k on the superclass. */
    public static class YOverK extends LowK {
        private final Object y;

        public YOverK(Object y, Object k) {
            super(k);
            this.y = y;
        }
    }

    public static class RJson {
        private final JSONObject R;

        public RJson(JSONObject r) {
            this.R = r;
        }
    }

    public static class MJson {
        private final JSONObject M;
        private final JSONObject L;

        public MJson(JSONObject m, JSONObject l) {
            this.M = m;
            this.L = l;
        }
    }

    /** M (and L) on the superclass. */
    public static class MSub extends MJson {
        public MSub(JSONObject m) {
            super(m, null);
        }
    }

    public static class LJson {
        private final JSONObject L;

        public LJson(JSONObject l) {
            this.L = l;
        }
    }

    /** L on the superclass. */
    public static class LSub extends LJson {
        public LSub(JSONObject l) {
            super(l);
        }
    }

    /** A full-screen ad's data: its type and playable url here, the JSON on the superclass. */
    public static class FullData extends MJson {
        private final AdType a1;
        private final AdType f1;
        private final String V0;
        private final JSONObject I;

        public FullData(JSONObject json) {
            super(json, json);
            a1 = json.optString("video", "").isEmpty() ? AdType.IMAGE : AdType.VIDEO;
            f1 = a1;
            V0 = json.optString("playable_url", "");
            I = json;
        }
    }

    /**
     * The server JSON (adnet.AdJson) of a plain material JSON, with what only this network adds: desc, playable,
     * category, icon, ecpm, ecpm_level, request_id, and the link as rl when the ad is no app.
     */
    public static JSONObject json(JSONObject m) {
        JSONObject json = AdJson.of(m);
        try {
            json.put("txt", m.optString("desc", ""));
            json.put("appcategoryname", m.optString("category", ""));
            json.put("playable_url", m.optString("playable", ""));
            json.put("icon", m.optString("icon", ""));
            json.put("ecpm", m.optInt("ecpm", 0));
            json.put("ecpm_level", m.optString("ecpm_level", ""));
            json.put("request_id", m.optString("request_id", ""));
            if (m.optString("package", "").isEmpty()) {
                json.put("rl", m.optString("link", ""));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
