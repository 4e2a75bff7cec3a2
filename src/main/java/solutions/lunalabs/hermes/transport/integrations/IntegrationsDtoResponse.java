/*
 * Response carrying binary content encoded as a Base64 string.
 */
package solutions.lunalabs.hermes.transport.integrations;

import lombok.Data;

@Data
public class IntegrationsDtoResponse {
    private String bytesInBase64;
}
