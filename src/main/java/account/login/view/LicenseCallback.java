package account.login.view;

/**
 * Result of the license check in LoginFlow.checkLicenseStatus.
 */
public interface LicenseCallback {
    /**
     * User accepted
     */
    void onLicenseAccepted();

    /**
     * User rejected
     */
    void onLicenseRejected();
}
