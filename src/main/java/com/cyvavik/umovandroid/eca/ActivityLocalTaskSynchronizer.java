/*
 * A single shared holder for one string result. setResult stores the string on the shared instance
 * and raises published, and getResult reads it back. getInstance creates that instance the first
 * time it is called.
 */
package com.cyvavik.umovandroid.eca;

public class ActivityLocalTaskSynchronizer {

    public static ActivityLocalTaskSynchronizer instance;
    public String result;
    public boolean published;

    private ActivityLocalTaskSynchronizer() {
    }

    public static ActivityLocalTaskSynchronizer getInstance() {
        if (instance == null) {
            instance = new ActivityLocalTaskSynchronizer();
        }
        return instance;
    }

    public String getResult() {
        return instance.result;
    }

    public void setResult(String result) {
        instance.result = result;
        instance.published = true;
    }
}
