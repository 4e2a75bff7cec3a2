/*
 * Returns the login audit entries as one list, with no paging information.
 */
package solutions.lunalabs.hermes.transport.base.audit;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.audit.LoginEntryDto;

@Data
public class LoginsDtoResponse {
    private List<LoginEntryDto> logins;
}
