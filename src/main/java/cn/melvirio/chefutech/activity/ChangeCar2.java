package cn.melvirio.chefutech.activity;

/**
 * Edits the car MyCar passes as the "Bean" extra; ChangeCar switches to UserModifyCars when that
 * extra is present.
 */
public class ChangeCar2 extends ChangeCar {
}
