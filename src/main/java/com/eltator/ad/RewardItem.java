package com.eltator.ad;

/**
 * What a reward ad grants: its name and amount.
 */
public class RewardItem {
    private String mName;
    private int mAmount;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }
}
