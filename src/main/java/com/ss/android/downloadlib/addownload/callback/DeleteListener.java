/*
 * The callback a prompt's delete button runs.
 */
package com.ss.android.downloadlib.addownload.callback;

public interface DeleteListener {
    void delete();
}
