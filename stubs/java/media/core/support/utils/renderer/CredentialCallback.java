// Stand-in for the credentials a protected stream is opened with.
package media.core.support.utils.renderer;

public class CredentialCallback {
    private final String username;
    private final String password;

    public CredentialCallback(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
