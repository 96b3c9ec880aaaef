package com.ss.android.downloadlib.addownload.preconnect;

/** Marks a url whose preconnect ended in a jump; its callbacks are all optional. */
public interface PreconnectListener {
}
