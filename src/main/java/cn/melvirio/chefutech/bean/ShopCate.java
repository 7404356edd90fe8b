/*
 * Empty class with no fields or methods, and not Serializable.
 */
package cn.melvirio.chefutech.bean;

public class ShopCate {
}
