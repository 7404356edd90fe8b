package cn.melvirio.chefutech.utils;

// Same-package alias of the framework MD5 for EncryptUtils.
public class MD5 extends an.melvirio.appoaframework.utils.MD5 {
}
