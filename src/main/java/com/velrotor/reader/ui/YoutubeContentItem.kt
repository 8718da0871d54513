package com.velrotor.reader.ui

/**
 * A YouTube video shown as a kiosk card.
 */
class YoutubeContentItem(val title: String)
