/*
 * Hands out Service subclasses by class, building any that are missing from the map through
 * reflection on a public constructor that takes a Context.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ServiceProvider {

    public final Context context;
    public final HashMap<Class< ? extends Service>, Service> services;


    public ServiceProvider(Context context) {
        this.services = new HashMap<>();
        this.context = context;
    }

    public <T extends Service> T getService(Class<T> serviceClazz) {
        // A null class fails fast with NullPointerException.
        if (serviceClazz == null) {
            throw new NullPointerException("Can't create the service, class parameter is null.");
        }

        Service service = services.get(serviceClazz);

        if (service == null) {
            try {
                // getConstructor finds only a public constructor with a single Context parameter;
                // a missing constructor or one that throws is rethrown as
                // IllegalArgumentException, with the cause attached.
                Constructor<T> serviceConstructor = serviceClazz.getConstructor(Context.class);
                service = serviceConstructor.newInstance(context);
            } catch (Exception e) {
                throw new IllegalArgumentException(
                    "Can't create the service " + serviceClazz.getSimpleName() + ", check if it has a constructor with a Context object as parameter.", e);
            }
        }

        // Every returned service is pointed back at this provider, so services it reaches through
        // getServiceProvider share this provider and context.
        service.setServiceProvider(this);

        return (T) service;
    }
}
