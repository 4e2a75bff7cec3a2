/*
 * Carries a username and password; Lombok adds no null checks.
 */
package solutions.lunalabs.hermes.transport.base;

import lombok.Data;

@Data
public class LoginDtoRequest {
    private String username;
    private String password;
}
