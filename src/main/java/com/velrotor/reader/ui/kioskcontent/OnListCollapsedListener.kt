package com.velrotor.reader.ui.kioskcontent

/**
 * Handed to the kiosk card list by its tab.
 */
interface OnListCollapsedListener
