/*
 * Holds a central id and a description for a new location in static fields, so every instance
 * reads and writes the same two values. The instance getters and setters only wrap those fields.
 */
package com.cyvavik.umovandroid.service;

public class NewLocationService {

    public static long newLocationCentralId;
    public static String newLocationDescription;
    
    public long getNewLocationCentralId() {
        return newLocationCentralId;
    }

    public String getNewLocationDescription() {
        return newLocationDescription;
    }

    public void setNewLocationCentralId(long newLocationCentralId) {
        NewLocationService.newLocationCentralId = newLocationCentralId;
    }

    public void setNewLocationDescription(String newLocationDescription) {
        NewLocationService.newLocationDescription = newLocationDescription;
    }

}
