/*
 * Release record read from a response's data object; Gson fills each field from the JSON key of
 * the same name, and a missing key leaves 0 or null.
 */
package com.elretra.manager.commonmodule.response;

public class UpdateVersionModel {

    private int number;
    private String version;
    private String url;
    private int mandatory;
    private String description;

    public int getNumber() {
        return number;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public int getMandatory() {
        return mandatory;
    }

    public String getDescription() {
        return description;
    }
}
