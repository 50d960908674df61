package com.torvovik.jalsanor.webserviceproxy.models;

import java.util.List;

/**
 * 每条曲线为 {x: 秒, y: 值}; hr_scatter 的 y 为一组值.
 */
public class RecordStatisticsResult {

    private List<Value> hr;
    private List<Value> rr;
    private List<Value> qt;
    private List<Value> qtc;
    private List<Value> qrs;
    private List<Value> stoplight;
    private List<List<Scatter>> hr_scatter;

    public List<Value> getHr() {
        return hr;
    }

    public List<Value> getRr() {
        return rr;
    }

    public List<Value> getQt() {
        return qt;
    }

    public List<Value> getQtc() {
        return qtc;
    }

    public List<Value> getQrs() {
        return qrs;
    }

    public List<Value> getStoplight() {
        return stoplight;
    }

    public List<List<Scatter>> getHr_scatter() {
        return hr_scatter;
    }

    public static class Value {

        private long x;
        private double y;

        public long getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    public static class Scatter {

        private long x;
        private List<Double> y;

        public long getX() {
            return x;
        }

        public List<Double> getY() {
            return y;
        }
    }
}
