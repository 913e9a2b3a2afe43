// Replacement for the image picker's result subscriber: onNext hands the picked image to onEvent.
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultDisposable<T> {
    public void onNext(T t) {
        onEvent(t);
    }

    protected abstract void onEvent(T t);
}
