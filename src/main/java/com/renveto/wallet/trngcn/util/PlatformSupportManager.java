/*
 * Each subclass passes its interface and one implementation. Class.cast checks the implementation
 * against that interface, throwing ClassCastException on a mismatch, and build always returns that
 * same instance.
 */
package com.renveto.wallet.trngcn.util;

/**
 * Gives the implementation of an interface for the platform that runs the app.
 * No other implementation is registered, so it is the default one.
 */
public abstract class PlatformSupportManager<T> {

    private final T defaultImplementation;

    protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
        this.defaultImplementation = managedInterface.cast(defaultImplementation);
    }

    public T build() {
        return defaultImplementation;
    }
}
