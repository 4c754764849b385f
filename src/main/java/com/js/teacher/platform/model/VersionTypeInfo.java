/*
 * Pairs a textbook version type id with its name, built either empty or with both values, and
 * exposes a getter and setter for each plus a toString.
 */
package com.js.teacher.platform.model;

/**
 * desc  : 教材版本类型实体
 */

public class VersionTypeInfo {
    /**
     * 版本类型编号（id）
     */
    private String versionTypeId;
    /**
     * 版本类型名称（name）
     */
    private String versionTypeName;

    public VersionTypeInfo() {
        super();
    }

    /**
     * Both values are assigned directly, with no null or empty check.
     */
    public VersionTypeInfo(String versionTypeId, String versionTypeName) {
        super();
        this.versionTypeId = versionTypeId;
        this.versionTypeName = versionTypeName;
    }

    public String getVersionTypeId() {
        return versionTypeId;
    }

    public void setVersionTypeId(String versionTypeId) {
        this.versionTypeId = versionTypeId;
    }

    public String getVersionTypeName() {
        return versionTypeName;
    }

    public void setVersionTypeName(String versionTypeName) {
        this.versionTypeName = versionTypeName;
    }

    @Override
    public String toString() {
        // Output uses the labels mStrVersionTypeId and mStrVersionTypeName and quotes each value.
        return "VersionTypeInfo{" +
                "mStrVersionTypeId='" + versionTypeId + '\'' +
                ", mStrVersionTypeName='" + versionTypeName + '\'' +
                '}';
    }
}
