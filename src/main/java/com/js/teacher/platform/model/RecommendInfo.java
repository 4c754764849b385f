package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 推荐视频
 */
public class RecommendInfo implements Serializable {
    private String recommendId;
    private String recommendImage;
    private String recommendType;

    public String getRecommendId() { return recommendId; }
    public void setRecommendId(String recommendId) { this.recommendId = recommendId; }
    public String getRecommendImage() { return recommendImage; }
    public void setRecommendImage(String recommendImage) { this.recommendImage = recommendImage; }
    public String getRecommendType() { return recommendType; }
    public void setRecommendType(String recommendType) { this.recommendType = recommendType; }
}
