/*
 * One coin-history entry parsed from a response, with helpers that turn its status and creation
 * time into display text.
 */
package com.evleto.business.mine.data.bean;

import com.evleto.general.core.utils.DateUtils;

public class CoinHistoryBean {
    public static final String TYPE_MONEY = "MONEY";
    public static final String TYPE_COIN = "COIN";
    public static final String TYPE_OTHER ="OTHER";
    public String id;
    public String creditDesc;
    public String status;
    public String createdAt;
    public String title;
    public String remark;

    /**
     * FREEZE and CANCEL map to their labels; any other status, including null, gives an empty
     * string.
     */
    public String getFormatStatus() {
        if ("FREEZE".equals(status)) {
            return "交易冻结";
        }
        if ("CANCEL".equals(status)) {
            return "交易取消";
        }
        return "";
    }

    public String getFormatCreatedAt() {
        return DateUtils.stampUTCToDate(createdAt);
    }
}
