/*
 * Keeps two task-routing filter flags, by radius and by current date, in a lazily created shared
 * instance. clear drops that instance, so the next getInstance starts with both flags false.
 */
package com.cyvavik.umovandroid.manager;

public class WebRouterManager
{
    public static WebRouterManager instance;

    public boolean filterTasksByRadiusRoute;
    public boolean filterTasksByCurrentDate;

    public static void clear()
    {
        instance = null;
    }

    public static synchronized WebRouterManager getInstance()
    {
        if (instance == null)
        {
            instance = new WebRouterManager();
        }

        return instance;
    }

    /**
     * True when either filter is on; false only when both are off.
     */
    public boolean isFilterTaskRoutingByRadiusOrCurrentDate()
    {
        return isFilterTasksByRadiusRoute() || isFilterTasksByCurrentDate();
    }

    public boolean isFilterTasksByCurrentDate()
    {
        return filterTasksByCurrentDate;
    }

    public boolean isFilterTasksByRadiusRoute()
    {
        return filterTasksByRadiusRoute;
    }

    public void setFilterTasksByCurrentDate(boolean filterTaskRoutingByCurrentDate)
    {
        this.filterTasksByCurrentDate = filterTaskRoutingByCurrentDate;
    }

    public void setFilterTasksByRadiusRoute(boolean filterTasksByRadiusRoute)
    {
        this.filterTasksByRadiusRoute = filterTasksByRadiusRoute;
    }
}
