/*
 * Reports the result of writing a file: the file name with its path, a success flag and a message,
 * each in a public field with a plain getter and setter.
 */
package com.cyvavik.umovandroid.model;

public class WriteFileResult {
	
    public String fileNameWithPath;

    public boolean success;

    public String message;
    
	public String getFileNameWithPath() {
		return fileNameWithPath;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setFileNameWithPath(String fileNameWithPath) {
		this.fileNameWithPath = fileNameWithPath;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
	
}
