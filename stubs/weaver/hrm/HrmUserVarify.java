package weaver.hrm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for e-cology's sign-in check weaver.hrm.HrmUserVarify: the user's id comes from the request
 * header "userid"; without it (or with no number in it) nobody is signed in and the answer is null.
 */
public class HrmUserVarify {

    public static User getUser(HttpServletRequest request, HttpServletResponse response) {
        String userId = request.getHeader("userid");
        try {
            return userId == null ? null : new User(Integer.parseInt(userId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
