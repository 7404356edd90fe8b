// Stand-in for the Alipay SDK's PayTask, written from the app's payment needs: nothing is ever paid
// ("6001", cancelled) unless a test calls setResultStatus, e.g. "9000" (paid) or "8000" (pending).
// On a paid answer it first sends the payment notice to the order string's notify_url, with its
// out_trade_no and total_fee, as Alipay tells the merchant's server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static String resultStatus = "6001";

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if ("9000".equals(resultStatus)) {
            notifyPaid(orderInfo);
        }
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }

    /** Posts the notice of a successful trade to the notify_url of the order string (key="value"&...). */
    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
        while (m.find()) {
            order.put(m.group(1), m.group(2));
        }
        try {
            byte[] notice = ("out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(notice);
            out.close();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
