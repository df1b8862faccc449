/*
 * Holds one parsed sales record: category, quantity sold, area, and the local sale date and hour
 * as strings. Implements Serializable so Spark can ship instances between driver and executors.
 */
package com.huawei.bigdata.spark.examples;

import java.io.Serializable;

public class SalesData implements Serializable{
    private String category;
    /**
     * Boxed so a record never filled from a sales entry reads null; the statistics job filters on
     * that.
     */
    private Integer saleNumber;
    private String area;
    /**
     * Date as yyyyMMdd and hour as HH, both in the default time zone of the JVM that parsed the
     * record.
     */
    private String saleDate;
    private String saleTime;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getSaleNumber() {
        return saleNumber;
    }

    public void setSaleNumber(int saleNumber) {
        this.saleNumber = saleNumber;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }
}
