/*
 * Holds registration input, either a phone number with its code or an email; isTel starts true.
 */
package com.eltator.model;

import java.io.Serializable;

public class RegisterLoginInfo implements Serializable{
    public boolean isTel = true;
    public String tel;
    public String telCode;
    public boolean isInternational;
    public String email;

}
