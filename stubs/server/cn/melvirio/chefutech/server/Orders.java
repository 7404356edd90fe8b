package cn.melvirio.chefutech.server;

import java.util.Map;

/** The backend's order, payment, review, refund and bank-card endpoints. */
class Orders {

    static void register() {
    }
}
