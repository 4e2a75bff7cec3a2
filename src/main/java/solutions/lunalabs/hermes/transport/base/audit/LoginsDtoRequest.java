/*
 * Carries only the search text for the login audit list.
 */
package solutions.lunalabs.hermes.transport.base.audit;

import lombok.Data;

@Data
public class LoginsDtoRequest {
    private String searchString;
}
