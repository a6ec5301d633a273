package com.dalrivik.kegoushang.bean;

/**
 * Fee of a withdrawal: the amount paid out, the service charge and the rate text.
 */
public class RateCalcuBean {

    private String computedTotal;
    private String serviceCharge;
    private String rate;

    public String getComputedTotal() {
        return computedTotal;
    }

    public void setComputedTotal(String computedTotal) {
        this.computedTotal = computedTotal;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

}
