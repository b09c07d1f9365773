/*
 * Holds three shop scores that are set once in the constructor and read through getters. There are
 * no setters, so an instance never changes after it is built.
 */
package cn.drabevex.dailycoupon.ui.shop;

/**
 * A shop's scores: DSR, service and shipping.
 */
public class GoodsShop {
    private double dsrScore;
    private double serviceScore;
    private double shipScore;

    public GoodsShop(double dsrScore, double serviceScore, double shipScore) {
        this.dsrScore = dsrScore;
        this.serviceScore = serviceScore;
        this.shipScore = shipScore;
    }

    public double getDsrScore() {
        return dsrScore;
    }

    public double getServiceScore() {
        return serviceScore;
    }

    public double getShipScore() {
        return shipScore;
    }
}
