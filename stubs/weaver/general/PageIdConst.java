package weaver.general;

/**
 * Stand-in for e-cology's weaver.general.PageIdConst: every page has the default page size.
 */
public class PageIdConst {

    public static String getPageSize(String pageId, int uid) {
        return "10";
    }
}
