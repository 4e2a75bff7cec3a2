/*
 * Sends a report of a caught exception through AbstractSyncer to the "instance/upload_exception"
 * path with the loader hidden. The request body is rebuilt on each getRequestObject call from the
 * stored exception, the mail flag and, when known, the company domain.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.session.CompanyCredentials;
import solutions.lunalabs.hermes.transport.base.ExceptionDtoRequest;
import solutions.lunalabs.hermes.transport.base.ExceptionDtoResponse;

public class UploadException extends AbstractSyncer<ExceptionDtoRequest, ExceptionDtoResponse> {

    private Exception exception;
    private boolean sendMail;

    public UploadException(Exception exception) {
        // Reports without requesting a mail by default.
        this(exception, false);
    }

    public UploadException(Exception exception, boolean sendMail) {
        this.exception = exception;
        this.sendMail = sendMail;
        // Keeps the loader hidden, so sending the report shows no progress indicator.
        this.setShowLoader(false);
    }

    @Override
    protected String getUrlExtension() {
        return "instance/upload_exception";
    }

    @Override
    protected String getTenant() {
        return null; //Tenant is sent in the request body instead
    }

    @Override
    protected ExceptionDtoRequest getRequestObject() {
        ExceptionDtoRequest req = new ExceptionDtoRequest();
        req.setException(exception);
        req.setSendMail(sendMail);
        // When CompanyCredentials holds no domain, the tenant field of the request is left unset
        // rather than set to null explicitly.
        if(CompanyCredentials.getInstance().getDomain()!=null) {
            req.setTenant(CompanyCredentials.getInstance().getDomain());
        }
        return req;
    }


}
