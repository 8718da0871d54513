/*
 * Supplies the front and back cover ad spreads, each a new one-page spread whose two page numbers
 * are the same negative marker.
 */
package com.velrotor.reader.utilities;

import com.velrotor.reader.base.model.Pages;
import com.velrotor.reader.base.model.Spread;

/**
 * The two ad spreads that surround a catalog's pages. Their pages are below -1, so a configured ad
 * page of -1 matches them.
 */
public final class SpreadHelper {

    private SpreadHelper() {
    }

    public static Spread getFrontCoverSpread() {
        // The front uses -2 and the back -3, so the two covers never match each other.
        return new Spread(new Pages(-2, -2));
    }

    public static Spread getBackCoverSpread() {
        return new Spread(new Pages(-3, -3));
    }
}
