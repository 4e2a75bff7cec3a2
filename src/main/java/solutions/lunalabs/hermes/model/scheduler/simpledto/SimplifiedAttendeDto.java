package solutions.lunalabs.hermes.model.scheduler.simpledto;

import lombok.Data;

@Data
public class SimplifiedAttendeDto {
}
