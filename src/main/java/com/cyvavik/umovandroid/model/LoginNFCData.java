package com.cyvavik.umovandroid.model;

import com.google.gson.Gson;

public class LoginNFCData {

	public String getWorkspace() {
		return "";
	}

	public String getUser() {
		return "";
	}
	
	public String getPassword() {
		return "";
	}
	
	/**
	 * This never returns null: a null result from Gson, as for null or empty input, or any parse
	 * error both give a fresh instance.
	 */
	public static LoginNFCData fromJson(String json) {

		try {

			Gson gson = new Gson();

			LoginNFCData data = gson.fromJson(json, LoginNFCData.class);

			if (data == null) {
				data = new LoginNFCData();
			}

			return data;

		} catch (Exception err) {

			err.printStackTrace();
		}

		return new LoginNFCData();
	}
}
