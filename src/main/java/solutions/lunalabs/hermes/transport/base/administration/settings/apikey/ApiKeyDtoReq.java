/*
 * Carries an API key with search text and paging for key requests.
 */
package solutions.lunalabs.hermes.transport.base.administration.settings.apikey;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.base.administration.settings.apikey.ApiKeyDto;

/**
 * Built with builder(); the no-argument constructor is there for Jackson.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ApiKeyDtoReq {
    /**
     * Builder fields left unset stay null, so a request may carry only a key or only search data.
     */
    private ApiKeyDto apiKey;
    private String searchString;
    private PageInfo pageInfo;
}
