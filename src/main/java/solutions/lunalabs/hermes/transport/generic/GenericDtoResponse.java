/*
 * Wraps a single ViewDataDto, in a field named viewComponent.
 */
package solutions.lunalabs.hermes.transport.generic;

import lombok.Data;

import solutions.lunalabs.hermes.model.generic.layout.ViewDataDto;

@Data
public class GenericDtoResponse {
    private ViewDataDto viewComponent;
}
