/*
 * Plain holder for a token, an account name and an enabled flag, changed only through its setters
 * with no checks. The flag is a boxed Boolean, so it stays null until it is set.
 */
package model;

public class Credentials {
    private String token;
    private String account;
    private Boolean enabled;

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
