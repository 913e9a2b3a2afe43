// Replacement for the image picker's image loader choice; the system picker needs none.
package cn.finalteam.rxgalleryfinal.b;

public enum d_2 {
    GLIDE
}
