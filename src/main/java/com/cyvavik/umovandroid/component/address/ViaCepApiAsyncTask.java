/*
 * Looks up a Brazilian zip code with the ViaCEP web service and maps the JSON reply to a
 * UMovAddress, returning null on an unsuccessful response or on any error. getAddress does the
 * work synchronously and can be called directly, while doInBackground runs it on AsyncTask's
 * worker thread for callers that use execute.
 */
package com.cyvavik.umovandroid.component.address;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.ViaCepAddress;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;

public class ViaCepApiAsyncTask extends AsyncTask<String, Void, UMovAddress> {

    private final Gson gson;

    public ViaCepApiAsyncTask() {
        gson = new Gson();
    }

    public UMovAddress getAddress(String zipCode) {
        try {
            HttpConnector connector = new HttpConnector(UMovApplication.getInstance());
            // The zip code is trimmed but otherwise sent as given, hyphen included.
            HttpConnectorResult viaCepResult = connector.connect("https://viacep.com.br/ws/" + zipCode.trim() + "/json/", "", "UTF-8");

            if (viaCepResult.isSuccess()) {

                ViaCepAddress viaCepAddress = gson.fromJson(viaCepResult.getReceivedDataAsString(), ViaCepAddress.class);
                UMovAddress uMovAddress = new UMovAddress();
                uMovAddress.setStreet(viaCepAddress.getLogradouro());
                // Street number and complement are not taken from the reply and are set empty, and
                // the country is fixed.
                uMovAddress.setStreetNumber("");
                uMovAddress.setComplement("");
                uMovAddress.setNeighborhood(viaCepAddress.getBairro());
                uMovAddress.setZipCode(viaCepAddress.getCep());
                uMovAddress.setCity(viaCepAddress.getLocalidade());
                uMovAddress.setState(viaCepAddress.getUf());
                uMovAddress.setCountry("Brasil");
                return uMovAddress;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public UMovAddress doInBackground(String... zipCode) {

        // Only the first argument is used.
        return getAddress(zipCode[0]);
    }

}
