/*
 * Holds one type/content pair set in the constructor; the class has no setters, so an instance
 * keeps its pair once built.
 */
package cn.drabevex.android.circle.content;

/**
 * One piece of a post's content: its type ("text", "image", ...) and its text or image URL.
 */
public class ContentInfo {
    private String dataType;
    private String dataContent;

    public ContentInfo(String dataType, String dataContent) {
        this.dataType = dataType;
        this.dataContent = dataContent;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataContent() {
        return dataContent;
    }
}
