package solutions.lunalabs.hermes.transport.versioning;

import lombok.Data;

/**
 * The newest version the server offers for one application type, and the file that holds it.
 */
@Data
public class GetLatestVersionResponse {
    private String version;
    private String fileName;
}
