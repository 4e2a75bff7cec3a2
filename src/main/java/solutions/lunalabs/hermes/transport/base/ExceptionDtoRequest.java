/*
 * Carries an exception and a tenant name; sendMail defaults to false.
 */
package solutions.lunalabs.hermes.transport.base;

import lombok.Data;

@Data
public class ExceptionDtoRequest {
    private Exception exception;
    private boolean sendMail;
    private String tenant;
}
