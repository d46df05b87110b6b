/*
 * Money entry that reuses CoinHistoryBean's fields, status labels and date formatting unchanged.
 */
package com.evleto.business.mine.data.bean;

public class MoneyHistoryBean extends CoinHistoryBean {
}
