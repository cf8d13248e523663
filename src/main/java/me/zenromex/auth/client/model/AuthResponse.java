package me.zenromex.auth.client.model;

/**
 * Status code and message that every reply of the auth server carries.
 */
public abstract class AuthResponse {

	private Integer status;
	private String message;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return status != null && status == 200;
	}
}
