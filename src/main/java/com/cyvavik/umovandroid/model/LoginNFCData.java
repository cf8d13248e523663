/*
 * Reads workspace, user and password from a JSON string with Gson.
 */
package com.cyvavik.umovandroid.model;

import com.google.gson.Gson;

public class LoginNFCData {

	private String workspace;
	private String user;
	private String password;

	public String getWorkspace() {
		return workspace;
	}

	public String getUser() {
		return user;
	}
	
	public String getPassword() {
		return password;
	}
	
	/**
	 * Never returns null: a null Gson result or any exception while parsing yields an empty
	 * instance whose three fields are null.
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
