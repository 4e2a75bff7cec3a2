package solutions.lunalabs.hermes.transport.base;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;

/**
 * A file to store: its name and the content, Base64-encoded.
 */
@Data
public class StoredFileDtoRequest {
    private StoredFileDto storedFile;
    private String bytesInBase64;
}
