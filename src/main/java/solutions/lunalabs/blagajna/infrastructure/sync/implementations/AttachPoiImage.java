/*
 * Uploads a stored file as an image of a point of interest. The constructor reads the file from
 * disk and puts its metadata and Base64 content into one request, which getRequestObject then
 * returns.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.transport.base.StoredFileDtoRequest;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class AttachPoiImage extends AbstractSyncer<StoredFileDtoRequest, PoiDtoResponse> {

    /**
     * Built once; every getRequestObject call returns this same instance.
     */
    private final StoredFileDtoRequest req = new StoredFileDtoRequest();
    private final String poiGuid;

    public AttachPoiImage(String poiGuid, StoredFileDto storedFile) throws IOException {
        this.poiGuid = poiGuid;
        req.setStoredFile(storedFile);
        // Reads the whole file into memory at construction, so an unreadable path throws
        // IOException before anything is sent.
        byte[] content = Files.readAllBytes(Path.of(storedFile.getAbsolutePath()));
        // Base64 grows the payload by a third: a 3-byte file becomes 4 characters.
        req.setBytesInBase64(Base64.getEncoder().encodeToString(content));
    }

    @Override
    protected String getUrlExtension() {
        return "poi/attach_poi_image/" + poiGuid;
    }

    @Override
    protected StoredFileDtoRequest getRequestObject() {
        return req;
    }
}
