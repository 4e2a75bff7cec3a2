package solutions.lunalabs.hermes.transport.base;

import lombok.Data;

/**
 * Reply to an uploaded exception: the number the server logged it under.
 */
@Data
public class ExceptionDtoResponse {
    private Integer id;
}
