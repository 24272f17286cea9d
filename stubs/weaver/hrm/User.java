package weaver.hrm;

/**
 * Stand-in for e-cology's signed-in user weaver.hrm.User; user 1 is the system administrator.
 */
public class User {
    private final int uid;

    public User(int uid) {
        this.uid = uid;
    }

    public int getUID() {
        return uid;
    }
}
