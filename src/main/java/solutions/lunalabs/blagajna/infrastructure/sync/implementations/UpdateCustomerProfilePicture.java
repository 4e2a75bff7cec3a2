/*
 * Uploads a stored file as a customer's profile picture. The constructor reads the file and
 * Base64-encodes it into a request built once, and the customer guid is appended to the path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.transport.base.StoredFileDtoRequest;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;

public class UpdateCustomerProfilePicture extends AbstractSyncer<StoredFileDtoRequest, CustomerDtoResponse> {

    private final StoredFileDtoRequest req = new StoredFileDtoRequest();
    private final String customerGuid;

    public UpdateCustomerProfilePicture(StoredFileDto storedFile, String customerGuid) throws IOException {
        req.setStoredFile(storedFile);
        // The whole file is read into memory, and a missing or unreadable path makes the
        // constructor throw IOException. Base64 turns every 3 bytes into 4 characters, so a
        // 300,000-byte image becomes a 400,000-character string.
        byte[] content = Files.readAllBytes(Path.of(storedFile.getAbsolutePath()));
        req.setBytesInBase64(Base64.getEncoder().encodeToString(content));
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/update_customer_profile_picture/" + customerGuid;
    }

    @Override
    protected StoredFileDtoRequest getRequestObject() {
        return req;
    }
}
