/*
 * Invitation code data: the code, its share link, title, description and image, plus the total and
 * used counts.
 */
package com.eltator.model;

import java.io.Serializable;

public class InvitationCode implements Serializable {
    public String shareLink; // 链接
    public String shareTitle;
    public String shareDesc;
    public String shareImage;

    public int total;  // 总数
    public int use;  // 已经使用了多少个
    public String invitationCode;  // 邀请码

    /**
     * Plain difference with no clamping, e.g. total 10 and use 3 gives 7; a use above total gives
     * a negative result.
     */
    public int getNumLeft() {
        return total - use;
    }
}
