/*
 * Serializable address record with area text and double latitude and longitude, which stay 0.0
 * when unset.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;

public class History implements Serializable{

    /**
     * latitude : 34.768968
     * longitude : 113.699971
     * address : 河南省郑州市金水区农业路郑州科技大学
     * area : 金水区
     */

    public String address;
    public String area;
    public double latitude;
    public double longitude;
}
