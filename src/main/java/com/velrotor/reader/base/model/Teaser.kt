package com.velrotor.reader.base.model

/**
 * An article teaser shown as a kiosk card.
 */
class Teaser(val title: String)
