package model;

/**
 * A promoted app: logo URL, name, Play Store link and its place in the list.
 */
public class MoreApp {
    public String icon;
    public String name;
    public String link;
    /**
     * Fields are public and unchecked; strings never set stay null.
     */
    public int order;
}
