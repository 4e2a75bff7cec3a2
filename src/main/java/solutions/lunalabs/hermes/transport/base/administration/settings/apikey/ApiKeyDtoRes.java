package solutions.lunalabs.hermes.transport.base.administration.settings.apikey;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.administration.settings.apikey.ApiKeyDto;

/**
 * A single key comes back as a one-element list.
 */
@Data
public class ApiKeyDtoRes {
    private List<ApiKeyDto> apiKeys;
}
