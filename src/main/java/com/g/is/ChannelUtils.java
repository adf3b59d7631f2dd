/*
 * Returns the channel string read by WalleChannelReader, or "no_sign" when that value is null or
 * empty.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

/**
 * 获取渠道信息
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "no_sign";
        }
        return channel;
    }

}
