package cn.melvirio.chefutech.server;

import java.util.Map;

/** The backend's car, insurance and rescue endpoints. */
class Cars {

    static void register() {
    }
}
