/*
 * Serializable record of three strings, an id, an image and a type, each assigned through its own
 * setter and stored without checks.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 推荐视频
 */
public class RecommendInfo implements Serializable {
    private String recommendId;
    private String recommendImage;
    private String recommendType;

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setRecommendImage(String recommendImage) {
        this.recommendImage = recommendImage;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }
}
