/*
 * Holds three bonus values, one for registration and two for sharing, kept as strings with plain
 * getters and setters.
 */
package com.eltator.model;

import java.io.Serializable;

public class ShareConfigItem implements Serializable {
    /**
     * Values are stored exactly as received; nothing here parses or checks them.
     */
    private String reg_eraser_bonus;

    private String share_eraser_bonus;

    private String share_money_bonus;

    public String getReg_eraser_bonus() {
        return reg_eraser_bonus;
    }

    public String getShare_eraser_bonus() {
        return share_eraser_bonus;
    }

    public String getShare_money_bonus() {
        return share_money_bonus;
    }

    public void setReg_eraser_bonus(String reg_eraser_bonus) {
        this.reg_eraser_bonus = reg_eraser_bonus;
    }

    public void setShare_eraser_bonus(String share_eraser_bonus) {
        this.share_eraser_bonus = share_eraser_bonus;
    }

    public void setShare_money_bonus(String share_money_bonus) {
        this.share_money_bonus = share_money_bonus;
    }
}
