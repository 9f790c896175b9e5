/*
 * Base for row listeners; position -1 means no row has been assigned yet.
 */
package app.ui.click2;

/**
 * Knows the list position of the group row it toggles.
 */
public abstract class ExpandHelper {
    public int position = -1;
}
