/*
 * Builds a login request from the username and password once, at construction, and hands it to the
 * AbstractSyncer base under the "login" path, expecting a String back and marking itself as a JWT
 * login.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.base.LoginDtoRequest;

public class JWTLogin extends AbstractSyncer<LoginDtoRequest, String> {

    private final LoginDtoRequest req;

    public JWTLogin(String username, String password) {
        this.req = new LoginDtoRequest();
        this.req.setUsername(username);
        this.req.setPassword(password);
    }

    @Override
    protected String getUrlExtension() {
        return "login";
    }

    @Override
    protected LoginDtoRequest getRequestObject() {
        // The same request object is returned on every call, so the credentials stay fixed for the
        // life of this instance.
        return req;
    }

    @Override
    public boolean isJwtLogin() {
        return true;
    }
}
