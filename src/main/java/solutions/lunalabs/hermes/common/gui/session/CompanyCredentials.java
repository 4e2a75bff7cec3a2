package solutions.lunalabs.hermes.common.gui.session;

import lombok.Getter;
import lombok.Setter;

/**
 * The company (tenant) this client works for; its domain goes with every call.
 */
@Getter
@Setter
public class CompanyCredentials {

    private static final CompanyCredentials instance = new CompanyCredentials();

    private String domain;

    private CompanyCredentials() {
    }

    public static CompanyCredentials getInstance() {
        return instance;
    }
}
