/*
 * Keeps at most one SensorModule per SensorType code and pushes listener changes into the modules
 * by visiting them with a SensorUpdate. The varargs start and stop methods visit every registered
 * module with one shared update. The typed overloads visit only the module for that type and do
 * nothing when none is registered.
 */
package com.zalririx.sdk.core.tracking.sensor;

import android.util.SparseArray;

public class SensorRegistry implements SensorManager2 {

    final SparseArray<SensorModule> sensors = new SparseArray<>();

    public <T> SensorManager2 register(SensorModule<T> module) {
        // A second module with the same type code replaces the first; returning this allows
        // registrations to be chained.
        sensors.put(module.getType().code, module);
        return this;
    }

    @Override
    public void stopListening(SensorConfigurator... configurators) {
        dispatch(true, configurators);
    }

    // hands the collected listeners to every registered sensor module
    private void dispatch(boolean unregister, SensorConfigurator... configurators) {
        SensorUpdate update = new SensorUpdate(unregister, configurators);
        for (int i = 0; i < sensors.size(); i++) {
            int key = sensors.keyAt(i);
            SensorModule c = sensors.get(key);
            c.accept(update);
        }
    }

    @Override
    public void startListening(SensorConfigurator... configurators) {
        dispatch(false, configurators);
    }

    @Override
    public void stopListening(SensorType type, SensorConfigurator configurator) {
        SensorModule c = sensors.get(type.code);
        if (null != c) {
            // A single null configurator becomes a one-element array holding null, which
            // SensorUpdate skips, so the module is visited with no effect.
            c.accept(new SensorUpdate(true, configurator));
        }
    }

    @Override
    public void startListening(SensorType type, SensorConfigurator configurator) {
        SensorModule c = sensors.get(type.code);
        if (null != c) {
            c.accept(new SensorUpdate(false, configurator));
        }
    }

    @Override
    public <T> T get(SensorType type, Class<T> clazz) {
        SensorModule c = sensors.get(type.code);
        if (null != c) {
            // Returns null both when no module is registered for the type and when the registered
            // module is not an instance of clazz.
            if (clazz.isInstance(c)) {
                return clazz.cast(c);
            }
        }
        return null;
    }
}
