package com.liulishuo.filedownloader.u4ad;

/**
 * Process-wide download settings; set them before the first u141d.द().
 */
public class u4be_2 {

    private static final u4be_2 INSTANCE = new u4be_2();

    /**
     * true: downloads run in process (u16dd); false: through the bound download service (u993).
     */
    public boolean ᗲ;

    public static u4be_2 द() {
        return INSTANCE;
    }
}
