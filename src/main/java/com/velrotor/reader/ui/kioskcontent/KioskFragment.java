/*
 * Declares the title a kiosk tab shows and the callback through which it passes its position,
 * current offset and scroll delta.
 */
package com.velrotor.reader.ui.kioskcontent;

/**
 * A tab of the kiosk; it reports its scrolling to the hosting activity.
 */
public interface KioskFragment {

    String getTitle();

    interface OnScrolledListener {
        void onScrolled(int position, int y, int dy);
    }
}
