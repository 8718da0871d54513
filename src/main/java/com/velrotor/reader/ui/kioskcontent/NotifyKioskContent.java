/*
 * Two signals the kiosk pushes into its tabs: scroll back to the top, and content was updated.
 */
package com.velrotor.reader.ui.kioskcontent;

/**
 * What the kiosk tells its tabs.
 */
public interface NotifyKioskContent {

    void notifyScrollToTop();

    void notifyContentUpdated();
}
