package cn.melvirio.chefutech.server;

import java.util.Map;

/** The backend's coupon, sign-in and points endpoints. */
class Coupons {

    static void register() {
    }
}
