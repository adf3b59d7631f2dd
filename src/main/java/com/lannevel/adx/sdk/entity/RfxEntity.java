/*
 * Parses the backend's reflection configuration into final fields, with one top-level switch and
 * one bean each for the tt and gdt keys. Every nested object is read through obj, which replaces a
 * missing or non-object value with an empty JSONObject. As a result, tt and all of its nested
 * beans always exist, holding empty strings and zeros where keys were absent. gdt itself always
 * exists too, but each of its beans is built only when its key is present and is null otherwise,
 * so callers must null-check every GdtBean getter.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告后台下发的反射解析配置：各渠道广告对象中标题、包名、链接、图片、视频等所在的字段名与父类层数。
 * sh 为总开关。
 */
public final class RfxEntity {
    /**
     * sh is false when the key is missing.
     */
    private final boolean sh;
    private final TtBean tt;
    private final GdtBean gdt;

    /**
     * Only bad top-level JSON syntax can throw; nested values are read with opt calls and never
     * make this constructor fail.
     */
    public RfxEntity(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sh = o.optBoolean("sh");
        // tt and gdt are never null: a missing key gives a bean parsed from an empty object.
        tt = new TtBean(obj(o, "tt"));
        gdt = new GdtBean(obj(o, "gdt"));
    }

    public boolean isSh() {
        return sh;
    }

    public TtBean getTt() {
        return tt;
    }

    public GdtBean getGdt() {
        return gdt;
    }

    /**
     * Returns the nested object, or a new empty JSONObject when the key is missing or its value is
     * not an object; for example, {"tt":5} gives an empty object for tt.
     */
    static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o.optJSONObject(key);
        return v != null ? v : new JSONObject();
    }

    /**
     * Holds the tt paths: sh, fl and rd share the NavBean layout, nfd holds a single field name
     * and cn names the fields of the content object. Each member is always built.
     */
    public static final class TtBean {
        private final NavBean sh;
        private final NavBean fl;
        private final NavBean rd;
        private final NfdBean nfd;
        private final CnBean cn;

        TtBean(JSONObject o) {
            sh = new NavBean(obj(o, "sh"));
            fl = new NavBean(obj(o, "fl"));
            rd = new NavBean(obj(o, "rd"));
            nfd = new NfdBean(obj(o, "nfd"));
            cn = new CnBean(obj(o, "cn"));
        }

        public NavBean getSh() {
            return sh;
        }

        public NavBean getFl() {
            return fl;
        }

        public NavBean getRd() {
            return rd;
        }

        public NfdBean getNfd() {
            return nfd;
        }

        public CnBean getCn() {
            return cn;
        }

        /** 取素材对象的路径：三层字段名与各层先上溯的父类层数 */
        public static final class NavBean {
            /**
             * Each count says how many parent classes to climb before reading the field of the
             * same level: oj_l for oj, oj2_l for oj2 and oj3_l for oj3. A missing count is 0,
             * meaning no climb.
             */
            public final int oj_l;
            public final int oj2_l;
            public final int oj3_l;
            public final String oj;
            public final String oj2;
            public final String oj3;

            NavBean(JSONObject o) {
                oj_l = o.optInt("oj_l");
                oj2_l = o.optInt("oj2_l");
                oj3_l = o.optInt("oj3_l");
                // Missing names become empty strings, so a level without a name reads as empty
                // here.
                oj = o.optString("oj");
                oj2 = o.optString("oj2");
                oj3 = o.optString("oj3");
            }
        }

        public static final class NfdBean {
            /**
             * oj is empty when the key is missing.
             */
            public final String oj;

            NfdBean(JSONObject o) {
                oj = o.optString("oj");
            }
        }

        /** 素材对象中的字段名 */
        public static final class CnBean {
            public final String te;
            public final String dc;
            public final AoBean ao;
            public final CioBean cio;
            public final IgoBean igo;
            public final InoBean ino;
            public final VoBean vo;

            CnBean(JSONObject o) {
                // te and dc are read as plain strings; the five beans below are nested objects of
                // the same cn object.
                te = o.optString("te");
                dc = o.optString("dc");
                // Each nested bean is built from obj, so it exists even when its key is absent.
                ao = new AoBean(obj(o, "ao"));
                cio = new CioBean(obj(o, "cio"));
                igo = new IgoBean(obj(o, "igo"));
                ino = new InoBean(obj(o, "ino"));
                vo = new VoBean(obj(o, "vo"));
            }

            /** 应用：对象、包名、应用名、链接 */
            public static final class AoBean {
                public final String oj;
                public final String pe;
                public final String ae;
                public final String lk;

                AoBean(JSONObject o) {
                    oj = o.optString("oj");
                    pe = o.optString("pe");
                    ae = o.optString("ae");
                    lk = o.optString("lk");
                }
            }

            /** 公司：对象、版本、开发者 */
            public static final class CioBean {
                public final String oj;
                public final String av;
                public final String ac;

                CioBean(JSONObject o) {
                    oj = o.optString("oj");
                    av = o.optString("av");
                    ac = o.optString("ac");
                }
            }

            /** 图片列表与图片地址 */
            public static final class IgoBean {
                public final String oj;
                public final String igl;

                IgoBean(JSONObject o) {
                    oj = o.optString("oj");
                    igl = o.optString("igl");
                }
            }

            /** 图标与地址 */
            public static final class InoBean {
                public final String oj;
                public final String iul;

                InoBean(JSONObject o) {
                    oj = o.optString("oj");
                    iul = o.optString("iul");
                }
            }

            /** 视频：两层对象、视频地址、试玩地址、时长 */
            public static final class VoBean {
                public final String oj;
                public final String oj2;
                public final String vul;
                public final String dul;
                public final String dn;

                VoBean(JSONObject o) {
                    // oj and oj2 name the two object levels, and the remaining three are field
                    // names; each is empty when missing.
                    oj = o.optString("oj");
                    oj2 = o.optString("oj2");
                    vul = o.optString("vul");
                    dul = o.optString("dul");
                    dn = o.optString("dn");
                }
            }
        }
    }

    /**
     * Unlike TtBean, each member is null unless its key is present in the gdt object.
     */
    public static final class GdtBean {
        private final FlBean fl;
        private final EfdBean efd;
        private final RdBean rd;
        private final ShBean sh;
        private final CnBean cn;

        GdtBean(JSONObject o) {
            // has() checks only that the key exists, so a key with a non-object value still builds
            // a bean from an empty object. For example, {"fl":{...},"rd":1} gives a parsed fl, an
            // rd with empty names and zero counts, and null efd, sh and cn.
            fl = o.has("fl") ? new FlBean(obj(o, "fl")) : null;
            efd = o.has("efd") ? new EfdBean(obj(o, "efd")) : null;
            rd = o.has("rd") ? new RdBean(obj(o, "rd")) : null;
            sh = o.has("sh") ? new ShBean(obj(o, "sh")) : null;
            cn = o.has("cn") ? new CnBean(obj(o, "cn")) : null;
        }

        /**
         * Null when the gdt object had no fl key; the four getters below work the same way for
         * their own keys.
         */
        public FlBean getFl() {
            return fl;
        }

        public EfdBean getEfd() {
            return efd;
        }

        public RdBean getRd() {
            return rd;
        }

        public ShBean getSh() {
            return sh;
        }

        public CnBean getCn() {
            return cn;
        }

        /** 逐层取素材JSON的路径：oj 下 l1..l7 为各层字段名，l1_l..l4_l 为各层先上溯的父类层数 */
        public static class PathBean {
            private final OjBean oj;

            PathBean(JSONObject o) {
                // oj is always built: a missing oj gives empty names and zero counts.
                oj = new OjBean(obj(o, "oj"));
            }

            public OjBean getOj() {
                return oj;
            }

            public static final class OjBean {
                private final String l1, l2, l3, l4, l5, l6, l7;
                /**
                 * Only the first four levels have a climb count; l5 to l7 have no count field.
                 */
                private final int l1_l, l2_l, l3_l, l4_l;

                OjBean(JSONObject o) {
                    l1 = o.optString("l1");
                    l2 = o.optString("l2");
                    l3 = o.optString("l3");
                    l4 = o.optString("l4");
                    l5 = o.optString("l5");
                    l6 = o.optString("l6");
                    l7 = o.optString("l7");
                    // Counts default to 0 when missing or unparsable.
                    l1_l = o.optInt("l1_l");
                    l2_l = o.optInt("l2_l");
                    l3_l = o.optInt("l3_l");
                    l4_l = o.optInt("l4_l");
                }

                public String getL1() {
                    return l1;
                }

                public String getL2() {
                    return l2;
                }

                public String getL3() {
                    return l3;
                }

                public String getL4() {
                    return l4;
                }

                public String getL5() {
                    return l5;
                }

                public String getL6() {
                    return l6;
                }

                public String getL7() {
                    return l7;
                }

                public int getL1_l() {
                    return l1_l;
                }

                public int getL2_l() {
                    return l2_l;
                }

                public int getL3_l() {
                    return l3_l;
                }

                public int getL4_l() {
                    return l4_l;
                }
            }
        }

        /** 插屏全屏 */
        public static final class FlBean extends PathBean {
            /**
             * Uses the same layout as every PathBean; this subclass and the three below it only
             * mark which ad form the path is for, and all four parse identically.
             */
            FlBean(JSONObject o) {
                super(o);
            }
        }

        /** 模板信息流 */
        public static final class EfdBean extends PathBean {
            EfdBean(JSONObject o) {
                super(o);
            }
        }

        /** 激励视频 */
        public static final class RdBean extends PathBean {
            RdBean(JSONObject o) {
                super(o);
            }
        }

        /** 开屏 */
        public static final class ShBean extends PathBean {
            ShBean(JSONObject o) {
                super(o);
            }
        }

        /** 素材JSON中的键名 */
        public static final class CnBean {
            /**
             * ao is always built, while the nine string key names each default to empty when
             * missing.
             */
            private final AoBean ao;
            private final String te, dc, rae, ac, igl, ig, vul, dn, ace;

            CnBean(JSONObject o) {
                // Built through obj, so ao exists even when the cn object has no ao key.
                ao = new AoBean(obj(o, "ao"));
                te = o.optString("te");
                dc = o.optString("dc");
                rae = o.optString("rae");
                ac = o.optString("ac");
                igl = o.optString("igl");
                ig = o.optString("ig");
                vul = o.optString("vul");
                dn = o.optString("dn");
                ace = o.optString("ace");
            }

            public AoBean getAo() {
                return ao;
            }

            public String getTe() {
                return te;
            }

            public String getDc() {
                return dc;
            }

            public String getRae() {
                return rae;
            }

            public String getAc() {
                return ac;
            }

            public String getIgl() {
                return igl;
            }

            public String getIg() {
                return ig;
            }

            public String getVul() {
                return vul;
            }

            public String getDn() {
                return dn;
            }

            public String getAce() {
                return ace;
            }

            public static final class AoBean {
                private final String oj, pe, ae, lk;

                AoBean(JSONObject o) {
                    // oj is read first, then pe, ae and lk; each one is empty when missing.
                    oj = o.optString("oj");
                    pe = o.optString("pe");
                    ae = o.optString("ae");
                    lk = o.optString("lk");
                }

                public String getOj() {
                    return oj;
                }

                public String getPe() {
                    return pe;
                }

                public String getAe() {
                    return ae;
                }

                public String getLk() {
                    return lk;
                }
            }
        }
    }
}
