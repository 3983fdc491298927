/*
 * User data parsed by Gson; details and its class_id come from JSON keys with those names.
 */
package com.elretra.manager.commonmodule.response;

public class UserInfoModel {

    private Details details;

    public Details getDetails() {
        return details;
    }

    public static class Details {

        private int class_id;

        public int getClass_id() {
            return class_id;
        }
    }
}
