/*
 * Withdrawal record status, with a null-safe check for PENDING.
 */
package com.evleto.business.mine.data.bean;

public class WithDrawRecordBean {

    /**
     * status : PENDING
     */

    public String status;

    public boolean isPending(){
        return "PENDING".equals(status);
    }
}
