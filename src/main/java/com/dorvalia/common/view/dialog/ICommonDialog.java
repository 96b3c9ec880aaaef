package com.dorvalia.common.view.dialog;

/**
 * Button callbacks of DialogCommonNotice.
 */
public interface ICommonDialog {
    void onSurePressed();

    void onCancelPressed();

    void onClosePressed();
}
