/*
 * Runs the Google Play services availability check for a Context and turns its integer result into
 * a status name.
 */
package com.cyvavik.umovandroid.type

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

enum class StatusGooglePlayServicesType (val status : Int, val description : String)
{
    /**
     * Codes follow ConnectionResult's values, so 18 is SERVICE_UPDATING although it is listed
     * third.
     */
    SUCCESS(0, "SUCCESS"),
    SERVICE_MISSING(1, "SERVICE_MISSING"),
    SERVICE_UPDATING(18, "SERVICE_UPDATING"),
    SERVICE_VERSION_UPDATE_REQUIRED(2, "SERVICE_VERSION_UPDATE_REQUIRED"),
    SERVICE_DISABLED(3, "SERVICE_DISABLED"),
    SERVICE_INVALID(9, "SERVICE_INVALID");

    companion object
    {
        fun getStatusGooglePlayServices (context : Context) : String
        {
            var statusGooglePlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

            for (i in values())
            {
                if (i.status == statusGooglePlayServices)
                {
                    return i.description;
                }
            }

            // Any result code not listed here yields an empty string.
            return "";
        }
    }
}
