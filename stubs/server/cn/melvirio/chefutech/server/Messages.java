package cn.melvirio.chefutech.server;

import java.util.Map;

/** The backend's message, notice, feedback and chat-room endpoints. */
class Messages {

    static void register() {
    }
}
