/*
 * A stored file's record: file name and absolute path, with guid and version.
 */
package solutions.lunalabs.hermes.model.base.storage;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class StoredFileDto extends BaseDtoModel {
    private String filename;
    private String absolutePath;
}
