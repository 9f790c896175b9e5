/*
 * Labels a group with fixed name, type and value strings plus a collapsed flag that starts false;
 * toString prints the three strings in brackets.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public final class GroupTag {
    public final String groupName;
    public final String groupType;
    public final String groupValue;
    public boolean collapsed = false;
    public GroupTag(String name, String type, String value) {
        super();
        groupName = name;
        groupType = type;
        groupValue = value;
    }

    @Override
    public final String toString() {
        return "GroupTag [" + groupName + ", " + groupType + ", "
                + groupValue + "]";
    }
}
