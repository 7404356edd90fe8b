/*
 * Serializable pair of id and name, both public strings.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;

public class ChoseBean implements Serializable {
    /**
     * id : 1191
     * name : 中国建设银行
     */

    public String id;
    public String name;
}
