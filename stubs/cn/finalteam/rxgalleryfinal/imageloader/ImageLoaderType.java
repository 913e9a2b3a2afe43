// Replacement for the image picker's image loader choice; the system picker needs none.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
