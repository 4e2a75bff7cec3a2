/*
 * Wraps a list of simple user records in one response.
 */
package solutions.lunalabs.hermes.transport.base;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.UserSimpleDto;

@Data
public class UserDtoResponse {
    private List<UserSimpleDto> userSimpleDtos;
}
