package com.cynerix.modules.storefront.testanalysis.model;

import java.io.Serializable;

/** The coins and points a submitted test earned the user. */
public class EarnedCoins implements Serializable {
    private float coins;
    private float points;

    public float getCoins() {
        return coins;
    }

    public float getPoints() {
        return points;
    }
}
