// Replacement for the image picker's result subscriber: onEvent gets the picked image.
package cn.finalteam.rxgalleryfinal.e;

public abstract class c_2<T> {
    protected abstract void onEvent(T t);
}
