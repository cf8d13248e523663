/*
 * Base class for services bound to a Context. It keeps the Context given at construction and
 * lazily creates a ServiceProvider on that context unless one was injected through
 * setServiceProvider, which ServiceProvider.getService does for each service it hands out.
 */
package com.cyvavik.umovandroid.service;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

public abstract class Service {
    @SuppressLint( "StaticFieldLeak" )
    private final Context context;

    private ServiceProvider serviceProvider;


    public Service(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public ServiceProvider getServiceProvider() {
        if (serviceProvider == null) {
            serviceProvider = new ServiceProvider(context);
        }

        return serviceProvider;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
}
