/*
 * Carries the input of a login call, serialized by XStream as loginRequest. Its constructors
 * support either password login through domain, login and password, or token login through an
 * access token and a module type. The remaining fields are set one by one through setters.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import me.zenromex.auth.client.types.ModuleType;

@XStreamAlias("loginRequest")
public class LoginRequest extends AuthRequest {

  private String accessToken;

  private String authorizationCode;

  private String password;

  private String redirect;

  private UserAgent userAgent;

  public LoginRequest() {
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getAuthorizationCode() {
    return authorizationCode;
  }

  public String getPassword() {
    return password;
  }

  public String getRedirect() {
    return redirect;
  }

  public UserAgent getUserAgent() {
    return userAgent;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setAuthorizationCode(String authorizationCode) {
    this.authorizationCode = authorizationCode;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setRedirect(String redirect) {
    this.redirect = redirect;
  }

  public void setUserAgent(UserAgent userAgent) {
    this.userAgent = userAgent;
  }

  /**
   * Password login: domain and login go to the inherited AuthRequest fields, and the access token
   * stays null.
   */
  public LoginRequest(String domain, String login, String password) {
    setDomain(domain);
    setLogin(login);
    this.password = password;
  }

  /**
   * Token login: only the access token and the inherited module type are set, and password stays
   * null.
   */
  public LoginRequest(String accessToken, ModuleType moduleType) {
    this.accessToken = accessToken;
    setModuleType(moduleType);
  }
}
