package com.lannevel.adx.sdk;

/**
 * Listener an adx ad hands on with its click (the click opens the download).
 */
public interface LiquidAdDownloadListener {
}
