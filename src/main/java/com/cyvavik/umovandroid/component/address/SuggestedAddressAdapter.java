/*
 * Supplies address suggestions for an autocomplete list by looking up the typed text in one of two
 * ways, chosen by searchMode: a geocoder query widened with the stored city, state and country
 * context, or a zip code lookup. The Filter's performFiltering runs the lookup and gathers the
 * results in filteredList, which publishResults then installs as addressList, the list that
 * getCount and getItem read. Both lookups block the filtering thread on execute().get() until
 * their task finishes. Any error is printed and leaves the list empty.
 */
package com.cyvavik.umovandroid.component.address;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class SuggestedAddressAdapter extends ArrayAdapter<UMovAddress> implements Filterable {

    /**
     * Values for searchMode; the int default of 0 means a new adapter searches by address.
     */
    public static final int ADDRESS_SEARCH_MODE = 0;
    public static final int ZIPCODE_SEARCH_MODE = 1;

    private final Context context;
    private int searchMode;
    /**
     * Results last published by the filter; getCount and getItem read this list, not the base
     * adapter's own items.
     */
    private List<UMovAddress> addressList;
    /**
     * Scratch list shared by performFiltering and the two lookup helpers, and recreated on every
     * filter pass.
     */
    private List<UMovAddress> filteredList = new ArrayList<>();
    private String cityContext;
    private String stateContext;
    private String countryContext;

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public SuggestedAddressAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        addressList = new ArrayList<>();
        this.context = context;
    }

    private void addUMovAddressFromGeocoder(String addressReceivedFromInputField) {
        try {
            String textToSearch = "";

            // Appends the most specific context available, each part after a comma: with city "A",
            // state "B" and country "C", the input "Main St" becomes "Main St,A,B,C". A city is
            // ignored unless state and country are also set, and with no country no context is
            // added.
            if (TextUtils.isEmpty(cityContext) == false && TextUtils.isEmpty(stateContext) == false && TextUtils.isEmpty(countryContext) == false) {
                textToSearch = "," + cityContext + "," + stateContext + "," + countryContext;
            } else if (TextUtils.isEmpty(stateContext) == false && TextUtils.isEmpty(countryContext) == false) {
                textToSearch = "," + stateContext + "," + countryContext;
            } else if (TextUtils.isEmpty(countryContext) == false) {
                textToSearch = "," + countryContext;
            }

            GeocoderAsyncTaskByAddress geocoderAsyncTaskByAddress = new GeocoderAsyncTaskByAddress(context);
            List<UMovAddress> uMovAddressList = geocoderAsyncTaskByAddress.execute(addressReceivedFromInputField + textToSearch).get();
            // A null result keeps the empty list that performFiltering has just created.
            if (uMovAddressList != null) {
                filteredList = uMovAddressList;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void adduMovAddressFromZipcode(String addressReceivedFromInputField) {

        try {
            // Only exactly eight characters are looked up, so "01001000" is sent while
            // "01001-000", at nine characters, yields no suggestion.
            if (TextUtils.isEmpty(addressReceivedFromInputField) == false && addressReceivedFromInputField.length() == 8) {
                ViaCepApiAsyncTask viaCepAddress = new ViaCepApiAsyncTask();
                UMovAddress uMovAddress = viaCepAddress.execute(addressReceivedFromInputField).get();
                if (uMovAddress != null) {
                    filteredList.add(uMovAddress);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public UMovAddress getItem(int i) {
        // With no results an empty UMovAddress is returned without reading index i.
        if (addressList.size() > 0) {
            return addressList.get(i);
        } else {
            return new UMovAddress();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public Filter.FilterResults performFiltering(CharSequence chars) {

                // A fresh list on each pass, so results from an earlier query never carry over;
                // any searchMode other than the two constants leaves it empty.
                filteredList = new ArrayList<>();

                if (TextUtils.isEmpty(chars) == false) {

                    switch (searchMode) {
                        case ADDRESS_SEARCH_MODE:
                            addUMovAddressFromGeocoder(chars.toString());
                            break;

                        case ZIPCODE_SEARCH_MODE:
                            adduMovAddressFromZipcode(chars.toString());
                            break;

                    }

                }

                // Now assign the values and count to the FilterResults object
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence contraint, Filter.FilterResults results) {

                // Runs on the UI thread after performFiltering; missing results become an empty
                // list so getCount returns 0.
                addressList = results != null && results.values != null ? (List<UMovAddress>) results.values : new ArrayList<UMovAddress>();
                clear();
                // A non-empty result refreshes the list, and an empty one marks the data invalid.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    public void setCityContext(String cityContext) {
        this.cityContext = cityContext;
    }

    public void setStateContext(String stateContext) {
        this.stateContext = stateContext;
    }

    public void setCountryContext(String countryContext) {
        this.countryContext = countryContext;
    }
}
