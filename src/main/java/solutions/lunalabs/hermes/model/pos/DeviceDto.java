package solutions.lunalabs.hermes.model.pos;

import lombok.Data;

import solutions.lunalabs.hermes.enums.Language;

/**
 * The device (POS) the program runs on: the language of its documents and where it stands.
 */
@Data
public class DeviceDto {
    private Language language;
    private String location;
}
