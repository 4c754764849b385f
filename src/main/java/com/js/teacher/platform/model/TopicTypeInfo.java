/*
 * Plain holder for a topic type's id and name. It is not Serializable.
 */
package com.js.teacher.platform.model;

public class TopicTypeInfo {
    private String typeId;
    private String typeName;

    /**
     * Leaves both fields null for later setters.
     */
    public TopicTypeInfo(){

    }

    public TopicTypeInfo(String typeId, String typeName){
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "TopicTypeInfo{" +
                "mStrTypeId='" + typeId + '\'' +
                ", mStrTypeName='" + typeName + '\'' +
                '}';
    }
}
