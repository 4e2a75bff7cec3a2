package solutions.lunalabs.hermes.common.gui.session;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;

/**
 * The logged-in user, the employee linked to that user (null when there is none), and the names
 * of the permissions the user's groups grant.
 */
@Getter
@Setter
public class UserSessionV2 {

    private static final UserSessionV2 instance = new UserSessionV2();

    private UserSimpleDto user;
    private EmployeeSimpleDto employee;
    private String[] groupSettings = new String[0];

    private UserSessionV2() {
    }

    public static UserSessionV2 getInstance() {
        return instance;
    }
}
