package cn.melvirio.chefutech.server;

import java.util.Map;

/** The backend's account, settings and app-text endpoints. */
class Account {

    static void register() {
    }
}
