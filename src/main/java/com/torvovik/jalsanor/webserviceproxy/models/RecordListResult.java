package com.torvovik.jalsanor.webserviceproxy.models;

import java.util.List;

public class RecordListResult {

    private List<RecordModel> records;

    public List<RecordModel> getRecords() {
        return records;
    }
}
