// Stand-in for Play Games (play-services-games), which no registry serves.
// Wraps a loaded result. The stand-in clients never load anything, so none is made in practice.
package com.google.android.gms.games;

public class AnnotatedData<T> {

    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
