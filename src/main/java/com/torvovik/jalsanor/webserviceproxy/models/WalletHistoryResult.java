package com.torvovik.jalsanor.webserviceproxy.models;

import java.util.List;

/**
 * Wraps a list of wallet history entries; histories stays null until setHistories is called.
 */
public class WalletHistoryResult {

    public WalletHistoryResult() {
    }

    private List<WalletHistoryModel> histories;

    public List<WalletHistoryModel> getHistories() {
        return histories;
    }

    public void setHistories(List<WalletHistoryModel> histories) {
        this.histories = histories;
    }
}
