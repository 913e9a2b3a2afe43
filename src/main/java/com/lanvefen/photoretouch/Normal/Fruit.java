package com.lanvefen.photoretouch.Normal;

/**
 * One item of a FruitAdapter list: a drawable or an asset image, and a title.
 */
public class Fruit {
    private int imageId;
    /**
     * When set, this is an asset path, and FruitAdapter shows it instead of imageId.
     */
    private String name;
    private String title;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
