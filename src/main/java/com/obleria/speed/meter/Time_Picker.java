/*
 * Has no constructor or checks; fields that are never set stay null.
 */
package com.obleria.speed.meter;

/**
 * One row of the usage list: the day and its formatted Wi-Fi, mobile and total usage.
 */
public class Time_Picker {
    String Date, Wifi, Mobile, Total;
}
